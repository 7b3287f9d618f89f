/*
 * Wraps android.util.Base64 for the app's encode and decode calls.
 */
package com.SYRAVIA.stream.Common;

/**
 * Base64 (standard alphabet, padded, no line breaks) of the server protocol's DES data and of the
 * device-model key of the camera parameters.
 */
public class Base64 {

    public static String encode(byte[] aData) {
        // NO_WRAP keeps the output on one line, without newline characters.
        return android.util.Base64.encodeToString(aData, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String astrData) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException, which is
        // passed to the caller.
        return android.util.Base64.decode(astrData, android.util.Base64.DEFAULT);
    }
}
