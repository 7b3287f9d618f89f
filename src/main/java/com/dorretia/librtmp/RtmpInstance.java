/*
 * Owns one native librtmp session and turns encoded H.264 and AAC into FLV tags written with
 * RTMP_Write. Connect must succeed before any Send call. Each Send clamps its timestamp against
 * the last one and throws LibRtmpException when not connected or when the write fails. Audio needs
 * an AAC sequence header before any frame, so the first ADTS frame also yields an
 * AudioSpecificConfig tag. All public methods lock the instance, so sends from several threads are
 * serialized tag by tag.
 */
package com.dorretia.librtmp;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.io.ByteArrayOutputStream;

/**
 * 一路 RTMP 推流连接：H.264 和 AAC 打成 FLV tag，用 librtmp 的 RTMP_Write 发出。
 * AAC 帧带 ADTS 头，第一帧前先发 AAC 序列头；时间戳不回退。
 */
public class RtmpInstance {
    private final LibRtmp mpLibRtmp;
    /**
     * The native RTMP handle; it is non-null only between a successful Connect and RTMPClose.
     */
    private Pointer mpRtmp = null;
    /**
     * Keeping this reference stops the Memory from being garbage-collected and its native block
     * freed while the session is open.
     */
    private Memory mpUrl = null;
    /**
     * Reset on every Connect, so each new connection starts with a fresh AAC sequence header.
     */
    private boolean mbAACHeaderSent = false;
    /**
     * The highest tick sent so far, shared by audio and video.
     */
    private int miLastTick = 0;

    public RtmpInstance(LibRtmp apLibRtmp) {
        mpLibRtmp = apLibRtmp;
    }

    public synchronized void Connect(String astrUrl) throws LibRtmpException {
        // Any previous session is closed first, so a failed Connect leaves the instance
        // disconnected rather than still on the old stream.
        RTMPClose();
        LibRtmp.Api loApi = mpLibRtmp.Get();
        Pointer lpRtmp = loApi.RTMP_Alloc();
        loApi.RTMP_Init(lpRtmp);
        // librtmp 保留指向 URL 串的指针，串要活到连接关闭
        byte[] lpUrl = astrUrl.getBytes();
        // One extra byte holds the terminating NUL that the C string needs; getBytes uses the
        // platform default charset.
        Memory lpMem = new Memory(lpUrl.length + 1);
        lpMem.write(0, lpUrl, 0, lpUrl.length);
        lpMem.setByte(lpUrl.length, (byte) 0);
        // RTMP_SetupURL returns 0 on failure. The handle is freed here because it was never stored
        // in mpRtmp.
        if (loApi.RTMP_SetupURL(lpRtmp, lpMem) == 0) {
            loApi.RTMP_Free(lpRtmp);
            throw new LibRtmpException("RTMP_SetupURL failed: " + astrUrl);
        }
        loApi.RTMP_EnableWrite(lpRtmp);
        // Both calls return 0 on failure, and ConnectStream runs only if Connect succeeded. Either
        // failure closes and frees the local handle before throwing.
        if (loApi.RTMP_Connect(lpRtmp, null) == 0 || loApi.RTMP_ConnectStream(lpRtmp, 0) == 0) {
            loApi.RTMP_Close(lpRtmp);
            loApi.RTMP_Free(lpRtmp);
            throw new LibRtmpException("RTMP connect failed: " + astrUrl);
        }
        // State is stored only after every step has succeeded, and the tick restarts at 0.
        mpRtmp = lpRtmp;
        mpUrl = lpMem;
        mbAACHeaderSent = false;
        miLastTick = 0;
    }

    public synchronized void RTMPClose() {
        if (mpRtmp != null) {
            LibRtmp.Api loApi = mpLibRtmp.Get();
            loApi.RTMP_Close(mpRtmp);
            loApi.RTMP_Free(mpRtmp);
            mpRtmp = null;
            // The Memory reference is dropped only after RTMP_Free, so the URL stays valid until
            // librtmp is done with the handle.
            mpUrl = null;
        }
    }

    public synchronized void SendH264Packet(byte[] aBuff, int aiLen, int aiKeyFrame, int aiTick) throws LibRtmpException {
        write(VideoTag(aBuff, aiLen, aiKeyFrame != 0, tick(aiTick)));
    }

    public synchronized void SendAACPacket(byte[] aAAC, int aiLen, int aiTick) throws LibRtmpException {
        // The tick is clamped and recorded even if the frame is then dropped.
        int liTick = tick(aiTick);
        int liHead = AdtsHeaderLength(aAAC, aiLen);
        if (!mbAACHeaderSent) {
            // Until the sequence header has gone out, a frame without an ADTS header is dropped,
            // because no AudioSpecificConfig can be built from it.
            if (liHead == 0) {
                return;
            }
            // The config tag and the first frame share liTick.
            write(AudioTag(AdtsToConfig(aAAC), 0, 2, true, liTick));
            mbAACHeaderSent = true;
        }
        // Only the payload after the header is sent. When there is no ADTS header, liHead is 0 and
        // the whole buffer goes out.
        write(AudioTag(aAAC, liHead, aiLen - liHead, false, liTick));
    }

    public synchronized void SendSetSpsPps(byte[] aSPS, byte[] aPPS, int aiTick) throws LibRtmpException {
        write(AvcHeaderTag(aSPS, aPPS, tick(aiTick)));
    }

    /**
     * Keeps timestamps non-decreasing; for example, ticks 100, 90, 120 go out as 100, 100, 120.
     */
    private int tick(int aiTick) {
        if (aiTick < miLastTick) {
            aiTick = miLastTick;
        }
        miLastTick = aiTick;
        return aiTick;
    }

    private void write(byte[] aTag) throws LibRtmpException {
        if (mpRtmp == null) {
            throw new LibRtmpException("not connected");
        }
        LibRtmp.Api loApi = mpLibRtmp.Get();
        // RTMP_IsConnected is checked first, so a dropped link reports failure without a write. A
        // RTMP_Write result of zero or less counts as failure.
        if (loApi.RTMP_IsConnected(mpRtmp) == 0 || loApi.RTMP_Write(mpRtmp, aTag, aTag.length) <= 0) {
            throw new LibRtmpException("RTMP_Write failed");
        }
    }

    // ---- FLV tag（FlvFile 写文件也用同样的 tag）----

    /** tag 头 11 字节 + 数据 + 前一 tag 长度 4 字节 */
    static byte[] Tag(int aiType, byte[] aData, int aiTick) {
        // The data length must fit in 24 bits.
        int liLen = aData.length;
        byte[] lpTag = new byte[11 + liLen + 4];
        lpTag[0] = (byte) aiType;
        // Data size is written as 24-bit big-endian; for example, 300 gives 00 01 2C.
        lpTag[1] = (byte) (liLen >> 16);
        lpTag[2] = (byte) (liLen >> 8);
        lpTag[3] = (byte) liLen;
        // The timestamp's low 24 bits go big-endian into bytes 4–6 and bits 24–31 into byte 7; for
        // example, 0x01234567 gives 23 45 67, then 01. Bytes 8–10, the stream ID, stay zero.
        lpTag[4] = (byte) (aiTick >> 16);
        lpTag[5] = (byte) (aiTick >> 8);
        lpTag[6] = (byte) aiTick;
        lpTag[7] = (byte) (aiTick >> 24);
        System.arraycopy(aData, 0, lpTag, 11, liLen);
        // PreviousTagSize counts the header plus the data; for example, 300 data bytes give 311,
        // written as 00 00 01 37.
        int liPrev = 11 + liLen;
        lpTag[11 + liLen] = (byte) (liPrev >> 24);
        lpTag[12 + liLen] = (byte) (liPrev >> 16);
        lpTag[13 + liLen] = (byte) (liPrev >> 8);
        lpTag[14 + liLen] = (byte) liPrev;
        return lpTag;
    }

    /** AVCDecoderConfigurationRecord；SPS/PPS 可带或不带起始码 */
    static byte[] AvcHeaderTag(byte[] aSPS, byte[] aPPS, int aiTick) {
        // Start codes are removed because the record stores bare NAL units behind 16-bit lengths.
        byte[] lpSPS = StripStartCode(aSPS);
        byte[] lpPPS = StripStartCode(aPPS);
        ByteArrayOutputStream loOut = new ByteArrayOutputStream();
        // 0x17 means key frame with AVC codec ID 7; the following 0 marks an AVC sequence header,
        // then a zero composition time.
        loOut.write(0x17);
        loOut.write(0);
        loOut.write(0); loOut.write(0); loOut.write(0);
        loOut.write(1);
        // Profile, compatibility and level are SPS bytes 1–3, right after the one-byte NAL header,
        // so the stripped SPS must be at least 4 bytes long.
        loOut.write(lpSPS[1]);
        loOut.write(lpSPS[2]);
        loOut.write(lpSPS[3]);
        // 0xFF sets lengthSizeMinusOne to 3, which matches the 4-byte lengths WriteNal writes;
        // 0xE1 declares one SPS.
        loOut.write(0xFF);
        loOut.write(0xE1);
        loOut.write(lpSPS.length >> 8); loOut.write(lpSPS.length);
        loOut.write(lpSPS, 0, lpSPS.length);
        // Exactly one PPS follows.
        loOut.write(1);
        loOut.write(lpPPS.length >> 8); loOut.write(lpPPS.length);
        loOut.write(lpPPS, 0, lpPPS.length);
        return Tag(9, loOut.toByteArray(), aiTick);
    }

    /** Annex-B 帧改成 4 字节长度前缀的 NALU */
    static byte[] VideoTag(byte[] aBuff, int aiLen, boolean abKey, int aiTick) {
        ByteArrayOutputStream loOut = new ByteArrayOutputStream(aiLen + 16);
        // 0x17 marks a key frame and 0x27 an inter frame, both AVC. Packet type 1 (NAL units) and
        // composition time 0 follow, so PTS equals DTS.
        loOut.write(abKey ? 0x17 : 0x27);
        loOut.write(1);
        loOut.write(0); loOut.write(0); loOut.write(0);
        int liStart = RtmpH264Packetizer.nextStartCode(aBuff, 0, aiLen);
        if (liStart < 0) {
            // 已是单个不带起始码的 NALU
            WriteNal(loOut, aBuff, 0, aiLen);
        }
        // Each NAL unit from the Annex-B input is rewritten as a 4-byte length plus its body;
        // empty units between adjacent start codes are skipped.
        while (liStart >= 0) {
            int liNal = liStart + (aBuff[liStart + 2] == 1 ? 3 : 4);
            int liNext = RtmpH264Packetizer.nextStartCode(aBuff, liNal, aiLen);
            int liEnd = liNext < 0 ? aiLen : liNext;
            if (liEnd > liNal) {
                WriteNal(loOut, aBuff, liNal, liEnd - liNal);
            }
            liStart = liNext;
        }
        return Tag(9, loOut.toByteArray(), aiTick);
    }

    private static void WriteNal(ByteArrayOutputStream aOut, byte[] aBuff, int aiOff, int aiLen) {
        // Writes a big-endian 32-bit length; ByteArrayOutputStream.write keeps only the low 8 bits
        // of each shifted value.
        aOut.write(aiLen >> 24); aOut.write(aiLen >> 16); aOut.write(aiLen >> 8); aOut.write(aiLen);
        aOut.write(aBuff, aiOff, aiLen);
    }

    /** AAC：abHeader 为序列头（AudioSpecificConfig），否则为原始帧 */
    static byte[] AudioTag(byte[] aBuff, int aiOff, int aiLen, boolean abHeader, int aiTick) {
        byte[] lpData = new byte[aiLen + 2];
        // 0xAF marks AAC with the fixed rate, size and stereo flags that FLV uses for AAC; the
        // real rate and channel count come from the AudioSpecificConfig.
        lpData[0] = (byte) 0xAF;
        // Packet type 0 is the sequence header and 1 is a raw frame.
        lpData[1] = (byte) (abHeader ? 0 : 1);
        System.arraycopy(aBuff, aiOff, lpData, 2, aiLen);
        return Tag(8, lpData, aiTick);
    }

    /** 有 ADTS 头时返回头长（7 或 9），否则 0 */
    static int AdtsHeaderLength(byte[] aBuff, int aiLen) {
        // Needs more than 7 bytes and the 12-bit sync word. When protection_absent is set there is
        // no CRC and the header is 7 bytes; when it is clear, a 2-byte CRC follows, giving 9.
        if (aiLen > 7 && (aBuff[0] & 0xFF) == 0xFF && (aBuff[1] & 0xF0) == 0xF0) {
            return (aBuff[1] & 1) == 1 ? 7 : 9;
        }
        return 0;
    }

    /** ADTS 头 → 2 字节 AudioSpecificConfig */
    static byte[] AdtsToConfig(byte[] aBuff) {
        // With the packetizer's header bytes 0x50 0x40: profile is 1+1 = 2, index is (0x50>>2)&15
        // = 4, channels are (0x50&1)<<2 | 0x40>>6 = 1. So the config is (2<<11)|(4<<7)|(1<<3) =
        // 0x1208, giving bytes 12 08.
        int liProfile = ((aBuff[2] & 0xFF) >> 6) + 1;
        int liFreqIdx = ((aBuff[2] & 0xFF) >> 2) & 0x0F;
        int liChannel = ((aBuff[2] & 1) << 2) | ((aBuff[3] & 0xFF) >> 6);
        int liConfig = (liProfile << 11) | (liFreqIdx << 7) | (liChannel << 3);
        return new byte[]{(byte) (liConfig >> 8), (byte) liConfig};
    }

    static byte[] StripStartCode(byte[] aNal) {
        int liSkip = 0;
        // Only arrays longer than 4 bytes are checked. Shorter ones, and ones without a leading
        // start code, come back as the same array.
        if (aNal.length > 4 && aNal[0] == 0 && aNal[1] == 0) {
            if (aNal[2] == 1) liSkip = 3;
            else if (aNal[2] == 0 && aNal[3] == 1) liSkip = 4;
        }
        if (liSkip == 0) {
            return aNal;
        }
        byte[] lpRet = new byte[aNal.length - liSkip];
        System.arraycopy(aNal, liSkip, lpRet, 0, lpRet.length);
        return lpRet;
    }
}
