/*
 * Wraps each raw AAC frame from the encoder in a 7-byte ADTS header without CRC and forwards the
 * new array, with the converted timestamp, to the callback. setAudioInfo must run before frames
 * arrive, because profile, rate index and channel count are written into every header. Frames are
 * dropped while the callback is absent or reports that sending can't start.
 */
package com.dorretia.librtmp;

/**
 * AAC 打包器：给 MediaCodec 输出的原始 AAC 帧加上 ADTS 头（采样率、声道数由头带给发送方），
 * 每帧一个刚好等长的数组
 */
public class RtmpAACPacketizer extends RtmpAudioAbstractPacketizer {
    /**
     * A rate's position in this table is its ADTS sampling-frequency index; for example, 44100 is
     * index 4.
     */
    private static final int[] AUDIO_SAMPLING_RATES = {96000, 88200, 64000, 48000, 44100, 32000,
            24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private int miProfile = 2;
    private int miFreqIdx = 4;
    private int miChannel = 1;

    /**
     * A rate not in the table leaves the previous miFreqIdx unchanged, which is 4 by default.
     */
    public void setAudioInfo(int aiProfile, int aiSamplingRate, int aiChannel) {
        miProfile = aiProfile;
        miChannel = aiChannel;
        for (int i = 0; i < AUDIO_SAMPLING_RATES.length; i++) {
            if (AUDIO_SAMPLING_RATES[i] == aiSamplingRate) {
                miFreqIdx = i;
            }
        }
    }

    /**
     * A rate not in the table falls back to 4, the index of 44100.
     */
    public static int samplingRateIndex(int aiSamplingRate) {
        for (int i = 0; i < AUDIO_SAMPLING_RATES.length; i++) {
            if (AUDIO_SAMPLING_RATES[i] == aiSamplingRate) {
                return i;
            }
        }
        return 4;
    }

    @Override
    public void send(byte[] aBuff, int aiOffset, int aiLen, long aiPtsUs) {
        long liTS = toTick(aiPtsUs);
        if (mpCallBack == null || !mpCallBack.RtmpAACPacketizerStartable() || aiLen <= 0) {
            return;
        }
        // The 13-bit frame length includes the 7 header bytes. For example, aiLen 100 gives 107,
        // so byte 3 gets 107>>11 = 0, byte 4 = 107>>3 = 13, and byte 5 = (107&7)<<5 | 0x1F = 0x7F.
        int liFrameLen = aiLen + 7;
        byte[] lpFrame = new byte[liFrameLen];
        // 0xFF and the top of 0xF1 form the 12-bit sync word; the low bits mark MPEG-4, layer 0
        // and protection_absent = 1, so no CRC follows.
        lpFrame[0] = (byte) 0xFF;
        lpFrame[1] = (byte) 0xF1;
        // For profile 2, index 4 and mono this byte is (1<<6)|(4<<2)|0 = 0x50. Bit 2 of the
        // channel count goes here and its low two bits open byte 3.
        lpFrame[2] = (byte) (((miProfile - 1) << 6) | (miFreqIdx << 2) | (miChannel >> 2));
        lpFrame[3] = (byte) (((miChannel & 3) << 6) | (liFrameLen >> 11));
        lpFrame[4] = (byte) ((liFrameLen >> 3) & 0xFF);
        lpFrame[5] = (byte) (((liFrameLen & 7) << 5) | 0x1F);
        // The low 5 bits of byte 5 and the top 6 bits here set buffer fullness to all ones; the
        // last two zero bits mean one raw data block per frame.
        lpFrame[6] = (byte) 0xFC;
        System.arraycopy(aBuff, aiOffset, lpFrame, 7, aiLen);
        mpCallBack.RtmpAACPacketizerData(this, lpFrame, liFrameLen, liTS);
    }
}
