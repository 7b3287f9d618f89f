/*
 * Hashes UTF-8 text with MD5 and formats digests as hex; FileMD5 also uses HexString for file
 * digests.
 */
package com.SYRAVIA.stream.Common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a request's plain text, as 32 lower-case hex digits. It is sent as the "s" parameter
 * and a slice of it keys the DES wrapping (see DESCipher).
 */
public class MD5Code {

    private static MD5Code instance = null;

    public static synchronized MD5Code Instance() {
        if (instance == null) {
            instance = new MD5Code();
        }
        return instance;
    }

    //字符串(UTF-8)的MD5, 32位小写十六进制
    public String encode(String astrSource) {
        try {
            MessageDigest loDigest = MessageDigest.getInstance("MD5");
            return HexString(loDigest.digest(astrSource.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Both exceptions happen only if the platform lacks MD5 or UTF-8; the caller then gets
            // an empty string instead of a hash.
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    static String HexString(byte[] aBytes) {
        StringBuilder lstr = new StringBuilder();
        for (byte b : aBytes) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 gives "ff", not
            // "ffffffff". %02x pads to two digits, so 0x0a gives "0a" and 16 bytes always make 32
            // characters.
            lstr.append(String.format("%02x", b & 0xff));
        }
        return lstr.toString();
    }
}
