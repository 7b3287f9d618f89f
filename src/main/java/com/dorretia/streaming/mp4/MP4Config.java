/*
 * Holds an H.264 SPS and PPS as base64 strings plus the profile-level string. These come either
 * from the caller or from scanning a recorded MP4/3GP file for its avcC record. The file
 * constructor reads the whole file, finds the first "avcC" bytes and takes the first SPS and first
 * PPS. profileLevelOf is shared with EncoderDebugger to derive the profile-level string from raw
 * SPS bytes.
 */
package com.dorretia.streaming.mp4;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * H.264 的 SPS、PPS（base64）和 profile-level-id。
 * 可以直接给出，也可以从 MediaRecorder 录的 MP4/3GP 文件里的 avcC 读出。
 */
public class MP4Config {
    private String mProfileLevel = "";
    private String mSPS;
    private String mPPS;

    public MP4Config(String b64SPS, String b64PPS) {
        mSPS = b64SPS;
        mPPS = b64PPS;
        // Derives the profile level by decoding the base64 SPS; the PPS is stored undecoded.
        mProfileLevel = profileLevelOf(Base64.decode(b64SPS, Base64.NO_WRAP));
    }

    /**
     * Takes all three values as given, with no decoding or checks.
     */
    public MP4Config(String profileLevel, String b64SPS, String b64PPS) {
        mProfileLevel = profileLevel;
        mSPS = b64SPS;
        mPPS = b64PPS;
    }

    /**
     * 读取录好的文件，找到 avcC 盒取 SPS、PPS
     */
    public MP4Config(String path) throws IOException {
        File loFile = new File(path);
        // The whole file is held in memory, sized from its length cast to int.
        byte[] lpData = new byte[(int) loFile.length()];
        try (FileInputStream loIn = new FileInputStream(loFile)) {
            int liRead = 0;
            // read may return fewer bytes than asked, hence the loop; an early end of file leaves
            // the remaining bytes zero.
            while (liRead < lpData.length) {
                int n = loIn.read(lpData, liRead, lpData.length - liRead);
                if (n < 0) break;
                liRead += n;
            }
        }
        int liPos = -1;
        // Linear scan for the first "avcC" byte sequence, starting at index 4 because a box type
        // follows a 4-byte size. liPos ends up at the byte right after the type.
        for (int i = 4; i + 4 <= lpData.length; i++) {
            if (lpData[i] == 'a' && lpData[i + 1] == 'v' && lpData[i + 2] == 'c' && lpData[i + 3] == 'C') {
                liPos = i + 4;
                break;
            }
        }
        // The first 8 bytes after the type are needed to reach the SPS length field.
        if (liPos < 0 || liPos + 8 > lpData.length) {
            throw new IOException("SPS and PPS not found in " + path);
        }
        // avcC: version, profile, compat, level, lengthSize, numSPS, spsLen(2), sps, numPPS, ppsLen(2), pps
        int p = liPos + 5;
        // Skips the five fixed header bytes, then the SPS count byte; only the first SPS is read.
        p++;
        int liSpsLen = ((lpData[p] & 0xFF) << 8) | (lpData[p + 1] & 0xFF);
        p += 2;
        // The extra 3 bytes leave room for the PPS count byte and the 2-byte PPS length that
        // follow the SPS.
        if (p + liSpsLen + 3 > lpData.length) {
            throw new IOException("Bad avcC in " + path);
        }
        byte[] lpSPS = new byte[liSpsLen];
        System.arraycopy(lpData, p, lpSPS, 0, liSpsLen);
        p += liSpsLen;
        // Skips the PPS count byte; only the first PPS is read.
        p++;
        int liPpsLen = ((lpData[p] & 0xFF) << 8) | (lpData[p + 1] & 0xFF);
        p += 2;
        if (p + liPpsLen > lpData.length) {
            throw new IOException("Bad avcC in " + path);
        }
        byte[] lpPPS = new byte[liPpsLen];
        System.arraycopy(lpData, p, lpPPS, 0, liPpsLen);
        mSPS = Base64.encodeToString(lpSPS, Base64.NO_WRAP);
        mPPS = Base64.encodeToString(lpPPS, Base64.NO_WRAP);
        mProfileLevel = profileLevelOf(lpSPS);
    }

    /** SPS 第 1..3 字节的十六进制 */
    public static String profileLevelOf(byte[] aSPS) {
        // Null or shorter than 4 bytes yields an empty string rather than an exception.
        if (aSPS == null || aSPS.length < 4) {
            return "";
        }
        // For an SPS starting 67 42 C0 1E, this gives "42c01e": the three bytes after the NAL
        // header, in lowercase hex.
        return String.format("%02x%02x%02x", aSPS[1] & 0xFF, aSPS[2] & 0xFF, aSPS[3] & 0xFF);
    }

    public String getProfileLevel() {
        return mProfileLevel;
    }

    public String getB64PPS() {
        return mPPS;
    }

    public String getB64SPS() {
        return mSPS;
    }
}
