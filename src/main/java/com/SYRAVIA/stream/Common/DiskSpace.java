/*
 * Reports the total size of external storage as formatted text.
 */
package com.SYRAVIA.stream.Common;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Storage sizes as text: whole MB with thousands commas and the unit "MB", e.g. "12,345MB".
 */
public class DiskSpace {

    //外部存储总空间
    public static String getTotalExternalMemorySize() {
        StatFs loStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long comes before the multiplication, so block count times block size cannot
        // overflow int.
        long llTotal = (long) loStat.getBlockCount() * loStat.getBlockSize();
        // The division rounds down, so 1,610,612,736 bytes give "1,536MB"; Locale.US fixes the
        // comma as the grouping sign.
        return String.format(Locale.US, "%,dMB", llTotal / (1024 * 1024));
    }
}
