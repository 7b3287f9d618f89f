/*
 * Streams a file through an MD5 digest in 8 KB chunks and returns the hash through
 * MD5Code.HexString, so a large file never has to be held in memory at once.
 */
package com.SYRAVIA.stream.Common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's bytes as lower-case hex, compared with the md5 the server gives for a download.
 */
public class FileMD5 {

    private static FileMD5 instance = null;

    public static synchronized FileMD5 Instance() {
        if (instance == null) {
            instance = new FileMD5();
        }
        return instance;
    }

    public String fileMD5(String astrPath) throws IOException {
        MessageDigest loDigest;
        try {
            loDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is reported as an IOException, so callers handle only one
            // exception type.
            throw new IOException(e);
        }
        // A missing or unreadable file throws FileNotFoundException, an IOException, to the
        // caller.
        InputStream loIn = new FileInputStream(astrPath);
        try {
            byte[] buffer = new byte[8192];
            int liRead;
            while ((liRead = loIn.read(buffer)) != -1) {
                // Only the liRead bytes are hashed, since the end of the buffer may still hold
                // bytes from an earlier read.
                loDigest.update(buffer, 0, liRead);
            }
        } finally {
            // Closed in finally, so a read error does not leave the stream open.
            loIn.close();
        }
        return MD5Code.HexString(loDigest.digest());
    }
}
