/*
 * Passes info-level messages straight to Android's Log.i under the caller's tag.
 */
package com.dorretia;

import android.util.Log;

/**
 * 库内日志输出
 */
public class RCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
