/*
 * Extracts a zip stored in the app's assets into a directory, creating that directory and each
 * entry's parent folders as needed. Existing files of the same name are overwritten, since
 * FileOutputStream truncates by default.
 */
package com.SYRAVIA.stream.DSManager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*
 * 把 assets 中的 zip 包解压到指定目录 (DSManager.ReleaseCatch 使用)
 */
public class UnzipAssets {

    public static void unZip(Context context, String assetName, String outputDirectory) throws IOException {
        File loDir = new File(outputDirectory);
        if (!loDir.exists()) {
            loDir.mkdirs();
        }
        InputStream inputStream = context.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        byte[] buffer = new byte[1024];
        // getNextEntry returns null after the last entry, which ends the loop; each call also
        // closes the previous entry.
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        while (zipEntry != null) {
            File loFile = new File(outputDirectory, zipEntry.getName());
            if (zipEntry.isDirectory()) {
                loFile.mkdirs();
            } else {
                loFile.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(loFile);
                int count;
                // read returns -1 at the end of the current entry rather than of the whole
                // archive, so this loop copies exactly one file.
                while ((count = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.close();
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        // Closing the ZipInputStream also closes the asset stream beneath it.
        zipInputStream.close();
    }
}
