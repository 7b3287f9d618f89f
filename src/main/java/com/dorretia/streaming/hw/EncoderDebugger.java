/*
 * Probes the device's H.264 MediaCodec encoder and produces an RtmpClientParam.Video describing
 * it. debug() either reuses an already configured entry whose encoder still exists, or picks the
 * first H.264 encoder and a YUV420 colour format. It then encodes a synthetic test picture twice,
 * once in landscape and once with width and height swapped, to obtain each orientation's SPS and
 * PPS. The results are stored in base64 with their profile-level strings. Every failure is raised
 * as IllegalStateException, so callers handle a single unchecked type.
 */
package com.dorretia.streaming.hw;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpH264Packetizer;
import com.dorretia.streaming.mp4.MP4Config;

import java.nio.ByteBuffer;

/**
 * 测试 MediaCodec 的 H.264 编码器：横屏(resX x resY)、竖屏(resY x resX)各编几帧测试图像，
 * 取出 SPS/PPS，和编码器名、颜色格式等一起填进一个 RtmpClientParam.Video。
 * 给出的参数已配置过(mbSet)且编码器还在时直接用它，不再测试。测试失败抛出异常。
 */
public class EncoderDebugger {
    public final static String TAG = "EncoderDebugger";
    public final static String MIME_TYPE = "video/avc";
    /** 测试程序版本，存进 miLastVersion */
    public final static int VERSION = 1;

    /**
     * Wait of 10 ms for each input or output buffer during the probe.
     */
    private final static long TIMEOUT_US = 10000;
    /**
     * Upper bound on frames fed per orientation; if no SPS/PPS has appeared by then, encode()
     * fails.
     */
    private final static int TEST_FRAMES = 50;

    private final RtmpClientParam.Video mResult;

    private EncoderDebugger(RtmpClientParam.Video aResult) {
        mResult = aResult;
    }

    /**
     * Static and synchronized, so only one probe touches the codecs at a time. The result always
     * lives in a fresh RtmpClientParam whose current video is aiCameraId, and aSetParam is never
     * modified.
     */
    public static synchronized EncoderDebugger debug(RtmpClientParam aSetParam, int aiCameraId, int aiResX, int aiResY, byte aiMode) {
        RtmpClientParam loParam = new RtmpClientParam();
        loParam.SetCurrentVideo(aiCameraId);
        RtmpClientParam.Video loVideo = loParam.GetCurrentVideo();
        // Shortcut: a previously filled entry is copied as is, but only if its encoder name still
        // resolves on this device; otherwise a full probe runs.
        if (aSetParam != null && aSetParam.GetCurrentVideo().mbSet && findEncoder(aSetParam.GetCurrentVideo().mEncoderName) != null) {
            aSetParam.GetCurrentVideo().CopyTo(loVideo);
            return new EncoderDebugger(loVideo);
        }
        MediaCodecInfo loInfo = findEncoder(null);
        if (loInfo == null) {
            throw new IllegalStateException("No H.264 encoder");
        }
        // chooseColorFormat returns 0 when the encoder lists neither planar nor semi-planar
        // YUV420.
        int liColorFormat = chooseColorFormat(loInfo);
        if (liColorFormat == 0) {
            throw new IllegalStateException("No usable color format in " + loInfo.getName());
        }
        byte[][] lpH = encode(loInfo.getName(), liColorFormat, aiResX, aiResY);
        // The second call swaps the dimensions, so a 640x480 request is also probed at 480x640 to
        // get the vertical SPS/PPS.
        byte[][] lpV = encode(loInfo.getName(), liColorFormat, aiResY, aiResX);

        loVideo.mbSet = true;
        loVideo.miWidth = aiResX;
        loVideo.miHeight = aiResY;
        loVideo.miMode = aiMode;
        // Records a tightly packed layout: rows exactly aiResX bytes, aiResY rows per plane, no
        // padding.
        loVideo.miSliceHeight = aiResY;
        loVideo.miStride = aiResX;
        loVideo.miPadding = 0;
        // Anything other than I420 here is the semi-planar format, because chooseColorFormat
        // accepts only these two.
        loVideo.mbPlanar = liColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        loVideo.mbReversed = false;
        loVideo.mEncoderName = loInfo.getName();
        loVideo.miColorFormat = liColorFormat;
        // NO_WRAP keeps each base64 string on one line.
        loVideo.mSPS_H = Base64.encodeToString(lpH[0], Base64.NO_WRAP);
        loVideo.mPPS_H = Base64.encodeToString(lpH[1], Base64.NO_WRAP);
        loVideo.mProfileLevel_H = MP4Config.profileLevelOf(lpH[0]);
        loVideo.mSPS_V = Base64.encodeToString(lpV[0], Base64.NO_WRAP);
        loVideo.mPPS_V = Base64.encodeToString(lpV[1], Base64.NO_WRAP);
        loVideo.mProfileLevel_V = MP4Config.profileLevelOf(lpV[0]);
        // Stores the SDK level and probe VERSION alongside the results.
        loVideo.miLastSDK = Build.VERSION.SDK_INT;
        loVideo.miLastVersion = VERSION;
        Log.i(TAG, "H.264 encoder " + loInfo.getName() + " ok, color format " + liColorFormat);
        return new EncoderDebugger(loVideo);
    }

    public String getB64SPS_H() { return mResult.mSPS_H; }
    public String getB64PPS_H() { return mResult.mPPS_H; }
    public String getB64SPS_V() { return mResult.mSPS_V; }
    public String getB64PPS_V() { return mResult.mPPS_V; }

    public RtmpClientParam.Video GetResult() {
        return mResult;
    }

    /** 名字为 null 时取第一个 H.264 编码器 */
    public static MediaCodecInfo findEncoder(String astrName) {
        // Only regular codecs are scanned, and the first encoder advertising video/avc
        // (case-insensitive) that matches the name wins, so the choice depends on the platform's
        // list order.
        for (MediaCodecInfo loInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!loInfo.isEncoder()) continue;
            for (String lstrType : loInfo.getSupportedTypes()) {
                if (lstrType.equalsIgnoreCase(MIME_TYPE)) {
                    if (astrName == null || astrName.equals(loInfo.getName())) {
                        return loInfo;
                    }
                }
            }
        }
        return null;
    }

    /** 支持的 YUV420 半平面或平面格式 */
    public static int chooseColorFormat(MediaCodecInfo aInfo) {
        // Returns the first acceptable format in the encoder's own listed order, not a fixed
        // preference between the two.
        int[] lpFormats = aInfo.getCapabilitiesForType(MIME_TYPE).colorFormats;
        for (int liFormat : lpFormats) {
            if (liFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || liFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                return liFormat;
            }
        }
        return 0;
    }

    /** 编测试图像直到拿到 SPS 和 PPS；返回 {sps, pps}（不带起始码） */
    private static byte[][] encode(String astrName, int aiColorFormat, int aiWidth, int aiHeight) {
        MediaCodec loCodec = null;
        try {
            loCodec = MediaCodec.createByCodecName(astrName);
            MediaFormat loFormat = MediaFormat.createVideoFormat(MIME_TYPE, aiWidth, aiHeight);
            // Probe settings (1 Mbps, 15 fps, key frame every second) only need to make the
            // encoder emit parameter sets; they are not the streaming settings.
            loFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
            loFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            loFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, aiColorFormat);
            loFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            loCodec.configure(loFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            loCodec.start();
            // One YUV420 frame is width*height luma bytes plus half that again for chroma; for
            // example, 640x480 gives 307200 + 153600 = 460800 bytes.
            byte[] lpFrame = new byte[aiWidth * aiHeight * 3 / 2];
            for (int i = 0; i < aiWidth * aiHeight; i++) {
                // Luma is a horizontal ramp: at width 640, column 320 gets 320*255/640 = 127.
                lpFrame[i] = (byte) ((i % aiWidth) * 255 / aiWidth);
            }
            for (int i = aiWidth * aiHeight; i < lpFrame.length; i++) {
                // Chroma 128 keeps the picture grey, and that value works for both planar and
                // semi-planar layouts.
                lpFrame[i] = (byte) 128;
            }
            byte[] lpSPS = null, lpPPS = null;
            MediaCodec.BufferInfo loInfo = new MediaCodec.BufferInfo();
            // The same frame is fed repeatedly until both SPS and PPS are seen or TEST_FRAMES
            // frames have gone in.
            for (int liFrame = 0; liFrame < TEST_FRAMES && (lpSPS == null || lpPPS == null); liFrame++) {
                int liIn = loCodec.dequeueInputBuffer(TIMEOUT_US);
                if (liIn >= 0) {
                    ByteBuffer loIn = loCodec.getInputBuffer(liIn);
                    loIn.clear();
                    // The copy is cut to the input buffer's capacity, so a smaller buffer receives
                    // a truncated frame rather than an overflow.
                    int liLen = Math.min(loIn.remaining(), lpFrame.length);
                    loIn.put(lpFrame, 0, liLen);
                    // Timestamps are spaced for 15 fps: frame 3 gets 3*1000000/15 = 200000 µs.
                    loCodec.queueInputBuffer(liIn, 0, liLen, liFrame * 1000000L / 15, 0);
                }
                int liOut;
                // Drains every output ready within the timeout; the buffer is copied out and
                // released before parsing.
                while ((liOut = loCodec.dequeueOutputBuffer(loInfo, TIMEOUT_US)) >= 0) {
                    ByteBuffer loOut = loCodec.getOutputBuffer(liOut);
                    byte[] lpData = new byte[loInfo.size];
                    loOut.position(loInfo.offset);
                    loOut.get(lpData, 0, loInfo.size);
                    loCodec.releaseOutputBuffer(liOut, false);
                    // Splits the output at Annex B start codes, treating a negative result from
                    // nextStartCode as "no more start codes". Each NAL runs to the next start code
                    // or to the end of the data.
                    int liStart = RtmpH264Packetizer.nextStartCode(lpData, 0, lpData.length);
                    while (liStart >= 0) {
                        // Skips either a 3-byte (00 00 01) or 4-byte start code, depending on
                        // whether the third byte is already 1.
                        int liNal = liStart + (lpData[liStart + 2] == 1 ? 3 : 4);
                        int liNext = RtmpH264Packetizer.nextStartCode(lpData, liNal, lpData.length);
                        int liEnd = liNext < 0 ? lpData.length : liNext;
                        // A start code with nothing after it produces no NAL.
                        if (liNal < liEnd) {
                            // The low five bits of the NAL header give the H.264 unit type: 7 is
                            // SPS and 8 is PPS. A later one overwrites an earlier one, and stored
                            // copies exclude the start code.
                            int liType = lpData[liNal] & 0x1f;
                            byte[] lpNal = new byte[liEnd - liNal];
                            System.arraycopy(lpData, liNal, lpNal, 0, lpNal.length);
                            if (liType == 7) lpSPS = lpNal;
                            if (liType == 8) lpPPS = lpNal;
                        }
                        liStart = liNext;
                    }
                }
            }
            if (lpSPS == null || lpPPS == null) {
                throw new IllegalStateException("No SPS/PPS from " + astrName + " at " + aiWidth + "x" + aiHeight);
            }
            return new byte[][]{lpSPS, lpPPS};
        } catch (java.io.IOException e) {
            // Wraps the checked IOException from codec creation, so debug() only ever throws
            // unchecked exceptions.
            throw new IllegalStateException(e);
        } finally {
            if (loCodec != null) {
                // A failing stop() is ignored so that release() always runs.
                try { loCodec.stop(); } catch (Exception e) {}
                loCodec.release();
            }
        }
    }
}
