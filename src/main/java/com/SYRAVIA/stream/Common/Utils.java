/*
 * Offers a root check that only looks for an su binary at five fixed paths.
 */
package com.SYRAVIA.stream.Common;

import java.io.File;

/**
 * Device checks for the report data.
 */
public class Utils {

    //是否已root: 系统路径中有su程序
    public static boolean isRoot() {
        String[] lstrPaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String lstrPath : lstrPaths) {
            // The first match ends the search; an su at any other path is not detected.
            if (new File(lstrPath).exists()) {
                return true;
            }
        }
        return false;
    }
}
