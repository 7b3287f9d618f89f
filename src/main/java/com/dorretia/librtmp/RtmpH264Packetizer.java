/*
 * Splits each Annex-B frame from the H.264 encoder into NAL units, takes SPS and PPS out of the
 * stream, and re-emits the other units behind 4-byte start codes. Nothing goes out until the
 * callback reports it can start and a frame with an IDR slice arrives while both SPS and PPS are
 * known. SPS/PPS are then sent once, ahead of that frame. A changed SPS or PPS,
 * setStreamParameters, start, or a call made while sending isn't possible resets that gate, so the
 * receiver gets parameters again before the next key frame.
 */
package com.dorretia.librtmp;

import com.dorretia.streaming.base.AbstractPacketizer;

import java.io.ByteArrayOutputStream;

/**
 * H.264 打包器：收编码器输出的 Annex-B 帧，只在发送方可发送时交出去。
 * 开始后等到第一个关键帧，先交 SPS/PPS，再交各帧（去掉带内的 SPS/PPS）。
 * SPS/PPS 由 setStreamParameters 给出（测试结果），编码器带内给出不同的则改用它的。
 */
public class RtmpH264Packetizer extends AbstractPacketizer {

    public interface Callback {
        boolean OnRtmpH264PacketizerStartable();
        void OnRtmpH264PacketizerData(AbstractPacketizer apThis, byte[] aBuff, int aiDataLen, int aiKeyFrame, long aiTS);
        void OnRtmpH264PacketizerSpsPps(AbstractPacketizer apThis, byte[] asps, byte[] apps, long aiTS);
        void OnRtmpH264PacketizerStart(AbstractPacketizer apThis);
        void OnRtmpH264PacketizerStop(AbstractPacketizer apThis);
    }

    private Callback mpCallBack = null;
    private byte[] mSPS = null;
    private byte[] mPPS = null;
    /**
     * True once the current SPS/PPS have gone to the callback. While false, every frame is dropped
     * until a key frame can carry fresh parameters.
     */
    private boolean mbSpsPpsSent = false;

    public RtmpH264Packetizer() {
    }

    public void SetCallBack(Callback apCallBack) {
        mpCallBack = apCallBack;
    }

    /**
     * Note the argument order: PPS comes first, then SPS.
     */
    public synchronized void setStreamParameters(byte[] pps, byte[] sps) {
        mPPS = pps;
        mSPS = sps;
        mbSpsPpsSent = false;
    }

    @Override
    public synchronized void start() {
        super.start();
        mbSpsPpsSent = false;
        if (mpCallBack != null) {
            mpCallBack.OnRtmpH264PacketizerStart(this);
        }
    }

    @Override
    public synchronized void stop() {
        if (mpCallBack != null) {
            mpCallBack.OnRtmpH264PacketizerStop(this);
        }
    }

    /**
     * 一帧编码输出（Annex-B）
     */
    public synchronized void send(byte[] aBuff, int aiLen, long aiPtsUs) {
        long liTS = toTick(aiPtsUs);
        if (mpCallBack == null || !mpCallBack.OnRtmpH264PacketizerStartable()) {
            // 未开始推流时丢弃，开始后重新从关键帧和 SPS/PPS 发起
            mbSpsPpsSent = false;
            return;
        }
        // Becomes true if any NAL unit in the frame is an IDR slice (type 5).
        boolean lbKey = false;
        ByteArrayOutputStream loOut = new ByteArrayOutputStream(aiLen);
        int liStart = nextStartCode(aBuff, 0, aiLen);
        while (liStart >= 0) {
            // The start code is 3 bytes when its third byte is 1, otherwise 4. nextStartCode only
            // returns i where i+2 < aiLen, so reading liStart+2 stays in range.
            int liNal = liStart + (aBuff[liStart + 2] == 1 ? 3 : 4);
            int liNext = nextStartCode(aBuff, liNal, aiLen);
            int liEnd = liNext < 0 ? aiLen : liNext;
            // An empty unit, from two start codes back to back, is skipped.
            if (liNal < liEnd) {
                int liType = aBuff[liNal] & 0x1f;
                if (liType == 5) {
                    lbKey = true;
                }
                if (liType == 7 || liType == 8) {
                    // 编码器带内给出的 SPS/PPS 与所存的不同（如输出尺寸变了）时以它为准，重发
                    byte[] lpNal = new byte[liEnd - liNal];
                    System.arraycopy(aBuff, liNal, lpNal, 0, lpNal.length);
                    if (!java.util.Arrays.equals(lpNal, liType == 7 ? mSPS : mPPS)) {
                        if (liType == 7) mSPS = lpNal; else mPPS = lpNal;
                        mbSpsPpsSent = false;
                    }
                } else {
                    // Other NAL types are kept behind a 4-byte start code whatever the input used;
                    // for example, 00 00 01 65 … becomes 00 00 00 01 65 ….
                    loOut.write(0); loOut.write(0); loOut.write(0); loOut.write(1);
                    loOut.write(aBuff, liNal, liEnd - liNal);
                }
            }
            liStart = liNext;
        }
        if (!mbSpsPpsSent) {
            // A P frame that arrives before the first IDR is dropped whole. An IDR frame with SPS
            // and PPS known sends the parameters first and then itself in the same call, both
            // stamped with liTS.
            if (!lbKey || mSPS == null || mPPS == null) {
                return;
            }
            mpCallBack.OnRtmpH264PacketizerSpsPps(this, mSPS, mPPS, liTS);
            mbSpsPpsSent = true;
        }
        // A frame made only of SPS/PPS, or one with no start code at all, leaves loOut empty and
        // sends no data.
        if (loOut.size() > 0) {
            byte[] lpData = loOut.toByteArray();
            mpCallBack.OnRtmpH264PacketizerData(this, lpData, lpData.length, lbKey ? 1 : 0, liTS);
        }
    }

    /** 00 00 01 或 00 00 00 01 的位置，找不到为 -1 */
    public static int nextStartCode(byte[] aBuff, int aiFrom, int aiLen) {
        // Scans from aiFrom for two zero bytes followed by 01, or by 00 01, and returns the index
        // of the first zero. In 00 00 00 01 at index 0, the 3-byte test fails and the 4-byte test
        // returns 0. The i+3 < aiLen check keeps the 4-byte test inside aiLen.
        for (int i = aiFrom; i + 2 < aiLen; i++) {
            if (aBuff[i] == 0 && aBuff[i + 1] == 0) {
                if (aBuff[i + 2] == 1) {
                    return i;
                }
                if (aBuff[i + 2] == 0 && i + 3 < aiLen && aBuff[i + 3] == 1) {
                    return i;
                }
            }
        }
        return -1;
    }
}
