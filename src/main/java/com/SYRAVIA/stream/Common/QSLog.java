/*
 * Appends timestamped log lines to a text file on external storage, and saves one-off text dumps
 * to separate files. Each logging call runs checkLog first. checkLog tests a marker file once,
 * then calls createLogFile, which creates the log file or rotates it once it is too large.
 * writeLogFile then appends the line. File creation, rotation and appending share one lock on
 * LOG_FILENAME, so a rotation cannot run in the middle of a write. Every method does nothing
 * unless mbPrint is true, and mbPrint starts false.
 */
package com.SYRAVIA.stream.Common;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QSLog {
    /**
     * The limit is 1,000,000 bytes. The check is strictly greater-than, so a file of exactly that
     * size is not rotated yet.
     */
    private static final long LOGFILE_LIMIT = 1 * 1000 * 1000; //log文件限制大小
    private static final String LOG_FILENAME = "mmlog"; //存放的文件
    private static final String LOG_FILEEXT = ".txt"; //存放的文件扩展名
    /**
     * The path is relative to mSdcardRootPath; with a '/' separator it reads "CKKJStream/log/".
     */
    private static final String LOG_FILEPATH = "CKKJStream" + File.separator + "log"
            + File.separator; //存放的路径

    /**
     * Stays null until createLogFile finds mounted storage, and writeLogFile drops lines while it
     * is null.
     */
    private static File mLogFile;
    /**
     * Holds a default until createLogFile replaces it with the external storage directory plus a
     * separator.
     */
    private static String mSdcardRootPath = "/sdcard/";
    private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Gives 17 digits down to milliseconds, used for line prefixes and archive names. Both uses
     * run inside the LOG_FILENAME lock, which matters because SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat DATEFORMAT1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    public static final String STARTUP_TAG = "startup_log";

    /**
     * If this marker file exists, isPrintLog is set to true.
     */
    private static String path = "/sdcard/CKKJStream/mmdebugversion_com.mm.txt";
    /**
     * Makes checkLog look for the marker file only on its first call.
     */
    private static boolean isFirst = true;
    private static boolean mbPrint = false;

    /**
     * Checks the marker file again on demand. Like checkLog, it can only turn isPrintLog on, never
     * off.
     */
    public static void setIsPrintLog() {
        if (mbPrint) {
            try {
                File logFile = new File(path);
                if (logFile.exists()) {
                    isPrintLog = true;
                }
                isFirst = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Controls only the console echo in print; the other methods write to the file whatever its
     * value.
     */
    public static boolean isPrintLog = true;
    public static boolean isPrintSDcardLog = true;//默认输出到日志中

    /**
     * The marker is checked once, but createLogFile runs on every call, so the size limit is
     * tested before each write.
     */
    private static void checkLog() {
        if (mbPrint) {
            if (isFirst) {
                File logFile = new File(path);
                if (logFile.exists()) {
                    isPrintLog = true;
                }
                isFirst = false;
            }
            createLogFile();
        }
    }

    /**
     * Echoes msg to standard output with no newline, printing an empty string for null. The file
     * line for a null msg reads "null", because StringBuffer appends null that way.
     */
    public static void print(String msg) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
                System.out.print(msg == null ? "" : msg);
            }
            writeLogFile("", "", msg);
        }
    }

    /**
     * On the first call it sets up the directory and file; on later calls it only checks the size
     * for rotation.
     */
    private static void createLogFile() {
        if (mbPrint) {
            synchronized (LOG_FILENAME) {
                if (mLogFile == null) { //判断日志文件是否存在
                    try {
                        // When storage is not mounted, mLogFile stays null and the next call tries
                        // again.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            mSdcardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator; //获取SD卡路径
                            //如果日志路径不存在则创建
                            File file = new File(mSdcardRootPath + LOG_FILEPATH);
                            if (!file.exists()) {
                                // mkdir creates only the last directory level, so the CKKJStream
                                // parent must already exist for the log directory to be created.
                                file.mkdir();
                            }
                            //创建日志文件
                            mLogFile = new File(mSdcardRootPath + LOG_FILEPATH + LOG_FILENAME + LOG_FILEEXT);
                            if (!mLogFile.exists()) {
                                mLogFile.createNewFile();
                            }
                        }
                    } catch (Exception e) {

                    }
                } else { //判断文件是否超过规定大小
                    // For example, a 1,000,001-byte mmlog.txt is renamed to mmlog followed by 17
                    // timestamp digits and .txt, and an empty mmlog.txt takes its place.
                    if (mLogFile.isFile() && mLogFile.length() > LOGFILE_LIMIT) {
                        StringBuffer sb1 = new StringBuffer(mSdcardRootPath);
                        sb1.append(LOG_FILEPATH);
                        sb1.append(LOG_FILENAME);
                        sb1.append(DATEFORMAT1.format(new Date()));
                        sb1.append(LOG_FILEEXT);

                        mLogFile.renameTo(new File(sb1.toString())); //重命名存档
                        //重新创建日志文件
                        StringBuffer sb2 = new StringBuffer(mSdcardRootPath);
                        sb2.append(LOG_FILEPATH);
                        sb2.append(LOG_FILENAME);
                        sb2.append(LOG_FILEEXT);
                        mLogFile = new File(sb2.toString());
                        if (!mLogFile.exists()) {
                            try {
                                mLogFile.createNewFile();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "timestamp: type: tag: msg" plus a newline and appends it as UTF-8 bytes. It seeks to
     * the current file length, so existing content is kept. Failures are swallowed and the line is
     * lost.
     */
    private static void writeLogFile(String type, String tag, String msg) {
        if (mbPrint) {
            synchronized (LOG_FILENAME) {
                if (mLogFile != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(DATEFORMAT1.format(new Date()));
                    sb.append(": ");
                    sb.append(type);
                    sb.append(": ");
                    sb.append(tag);
                    sb.append(": ");
                    sb.append(msg);
                    sb.append("\n");
                    RandomAccessFile raf = null;
                    try {
                        // The "rw" mode creates the file if a rotation or deletion has removed it.
                        raf = new RandomAccessFile(mLogFile, "rw");
                        raf.seek(mLogFile.length());
                        raf.write(sb.toString().getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {

                    } catch (IOException e) {

                    } finally {
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike print, this writes only to the file; the isPrintLog branch is empty.
     */
    public static void println(String msg) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("", "", msg);
        }
    }

    /**
     * The level methods below differ only in the type label they pass: INFO, DEBUG, ERROR, VERBOSE
     * or WARN.
     */
    public static void i(String tag, String msg) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("INFO", tag, msg);
        }
    }

    /**
     * The Throwable argument is not written; only tag and msg reach the file, as in the
     * two-argument form.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("INFO", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("DEBUG", tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("DEBUG", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("ERROR", tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("ERROR", tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("VERBOSE", tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("VERBOSE", tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("WARN", tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mbPrint) {
            checkLog();
            if (isPrintLog) {
            }
            writeLogFile("WARN", tag, msg);
        }
    }

    public static void save2sd(String file, String info) {
        if (mbPrint) {
            File dir = new File("/sdcard/mm");
            // A plain file named mm is deleted so that a directory of that name can be created.
            if (!dir.isDirectory()) {
                if (dir.exists()) {
                    dir.delete();
                }
                dir.mkdir();
            }

            File fpath = new File("/sdcard/mm/" + file);

            String name = file;
            int pos_name = file.lastIndexOf('/');
            // The test is > 0, so a slash at index 0 is not stripped. For "/x.txt" the name stays
            // "/x.txt", giving filename "/x" and extension ".txt".
            if (pos_name > 0) {
                name = file.substring(pos_name + 1);
            }
            String filename;
            String ext;
            int pos_ext = name.lastIndexOf('.');
            // A name that starts with a dot, such as ".cfg", is treated as having no extension.
            if (pos_ext > 0) {
                filename = name.substring(0, pos_ext);
                ext = name.substring(pos_ext);
            } else {
                filename = name;
                ext = "";
            }

            int i = 0;
            while (fpath.exists()) {
                fpath = new File("/sdcard/mm/" + filename + (i++) + ext);
            }

            FileOutputStream out = null;
            try {
                fpath.createNewFile();
                out = new FileOutputStream(fpath, true);
                // Uses the platform default charset, in append mode, on the new file.
                out.write(info.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
