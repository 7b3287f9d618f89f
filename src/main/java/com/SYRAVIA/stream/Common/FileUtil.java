/*
 * Groups stateless static helpers over java.io.File, Environment and StatFs. The create, delete
 * and read helpers do not report failure: mkdirs and delete results are dropped, and a read error
 * gives an empty string.
 */
package com.SYRAVIA.stream.Common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static file helpers: paths of the app's folders, existence and deletion, reading a text file,
 * the file name of a URL and free storage in MB.
 */
public class FileUtil {

    //文件或目录是否存在
    public static boolean IsFileExist(String astrPath) {
        return new File(astrPath).exists();
    }

    //创建目录(包括上级目录)
    public static void CreateSDDir(String astrPath) {
        // mkdirs returns false both when the directory already exists and when it cannot be made;
        // since the result is dropped, callers cannot tell the two apart.
        new File(astrPath).mkdirs();
    }

    //外部存储根目录(不带结尾的"/"), 未挂载时用应用的私有目录
    public static String getExternalStoragePath(Context aoContext) {
        // Only MEDIA_MOUNTED counts, so a read-only or missing card also falls back to the private
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return aoContext.getFilesDir().getAbsolutePath();
    }

    //应用私有数据目录(/data/data/包名), 数据库文件存放于此
    public static String getDataDataPath(Context aoContext) {
        return aoContext.getApplicationInfo().dataDir;
    }

    //目录为空或不存在
    public static boolean IsFilePathEmpty(String astrPath) {
        // list() returns null for a missing path or for a plain file, so both count as empty.
        String[] lstrFiles = new File(astrPath).list();
        return lstrFiles == null || lstrFiles.length == 0;
    }

    public static void deleteFile(String astrPath) {
        deleteFile(new File(astrPath));
    }

    //删除文件, 目录连同其内容一起删除
    public static void deleteFile(File aoFile) {
        // listFiles() is null for a plain file, which ends the recursion. Children go first
        // because delete() removes a directory only once it is empty.
        File[] loChildren = aoFile.listFiles();
        if (loChildren != null) {
            for (File loChild : loChildren) {
                deleteFile(loChild);
            }
        }
        // A failed delete is ignored.
        aoFile.delete();
    }

    //读取整个文本文件(UTF-8), 失败时返回空串
    public static String ReadStringFromFile(String astrPath) {
        try {
            InputStream loIn = new FileInputStream(astrPath);
            ByteArrayOutputStream loOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int liRead;
            // The whole file is collected before decoding, so a multi-byte character split between
            // two reads still decodes correctly.
            while ((liRead = loIn.read(buffer)) != -1) {
                loOut.write(buffer, 0, liRead);
            }
            loIn.close();
            return loOut.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    //URL路径的最后一段, 例如 http://a/b/c.apk?x=1 -> c.apk
    public static String GetFileNameByUrl(String astrUrl) {
        String lstr = astrUrl;
        // The query is cut off first, so a '/' inside it cannot be taken as the last path
        // separator.
        int liPos = lstr.indexOf('?');
        if (liPos >= 0) {
            lstr = lstr.substring(0, liPos);
        }
        // With no '/', lastIndexOf gives -1 and the whole string is returned; a URL ending in '/'
        // gives an empty name.
        return lstr.substring(lstr.lastIndexOf('/') + 1);
    }

    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //外部存储可用空间(MB)
    public static long getAvailableExternalMemorySize() {
        return AvailableMB(Environment.getExternalStorageDirectory());
    }

    //内部存储可用空间(MB)
    public static long getAvailableInternalMemorySize() {
        return AvailableMB(Environment.getDataDirectory());
    }

    private static long AvailableMB(File aoPath) {
        StatFs loStat = new StatFs(aoPath.getPath());
        // Multiplied as long to avoid int overflow; the division rounds down, so 3,000,000 free
        // bytes report 2 MB.
        return (long) loStat.getAvailableBlocks() * loStat.getBlockSize() / (1024 * 1024);
    }
}
