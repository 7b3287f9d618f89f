package com.dorretia.librtmp;

import com.dorretia.streaming.audio.AudioStream;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native FLV writer (JNI, handle-based): writes a real FLV file in Java.
 * Handles are non-zero on success, calls return 0 for OK. AAC frames come with an ADTS header;
 * the AAC sequence header is written before the first frame, and timestamps never go back.
 */
public class FlvFile {

    private static class Writer {
        FileOutputStream mOut;
        boolean mbAACHeader = false;
        int miLastTick = 0;
        int miSamplingRate = 44100;
        int miChannel = 1;
    }

    private final Map<Long, Writer> mFiles = new HashMap<>();
    private long miNextHandle = 1;

    public long SaveOpenFile(String astrPath, int aiKey) {
        try {
            Writer loWriter = new Writer();
            loWriter.mOut = new FileOutputStream(astrPath);
            // FLV header: audio + video, then PreviousTagSize0
            loWriter.mOut.write(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0});
            long liHandle = miNextHandle++;
            mFiles.put(liHandle, loWriter);
            return liHandle;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int SaveOpenSetVideoInfo(long aiHandle, int aiWidth, int aiHeight, int aiFrameRate, int aiBitrate) {
        return mFiles.containsKey(aiHandle) ? 0 : -1;
    }

    public int SaveOpenSetAudioInfo(long aiHandle, int aiSamplingRate, int aiChannel, int aiReserved, int aiBitrate) {
        Writer loWriter = mFiles.get(aiHandle);
        if (loWriter == null) {
            return -1;
        }
        loWriter.miSamplingRate = aiSamplingRate;
        loWriter.miChannel = aiChannel;
        return 0;
    }

    public int SendH264Packet(long aiHandle, byte[] aBuff, int aiLen, int aiTick) {
        Writer loWriter = mFiles.get(aiHandle);
        if (loWriter == null) {
            return -1;
        }
        return write(loWriter, RtmpInstance.VideoTag(aBuff, aiLen, isKey(aBuff, aiLen), tick(loWriter, aiTick)));
    }

    public int SendACCPacket(long aiHandle, byte[] aAAC, int aiLen, int aiTick) {
        Writer loWriter = mFiles.get(aiHandle);
        if (loWriter == null) {
            return -1;
        }
        int liTick = tick(loWriter, aiTick);
        int liHead = RtmpInstance.AdtsHeaderLength(aAAC, aiLen);
        if (!loWriter.mbAACHeader) {
            byte[] lpConfig;
            if (liHead > 0) {
                lpConfig = RtmpInstance.AdtsToConfig(aAAC);
            } else {
                int liConfig = (AudioStream.AAC_PROFILE << 11) | (RtmpAACPacketizer.samplingRateIndex(loWriter.miSamplingRate) << 7) | (loWriter.miChannel << 3);
                lpConfig = new byte[]{(byte) (liConfig >> 8), (byte) liConfig};
            }
            int liRet = write(loWriter, RtmpInstance.AudioTag(lpConfig, 0, 2, true, liTick));
            if (liRet != 0) {
                return liRet;
            }
            loWriter.mbAACHeader = true;
        }
        return write(loWriter, RtmpInstance.AudioTag(aAAC, liHead, aiLen - liHead, false, liTick));
    }

    public int SendSetSpsPps(long aiHandle, byte[] aSPS, byte[] aPPS, int aiTick) {
        Writer loWriter = mFiles.get(aiHandle);
        if (loWriter == null) {
            return -1;
        }
        return write(loWriter, RtmpInstance.AvcHeaderTag(aSPS, aPPS, tick(loWriter, aiTick)));
    }

    public int SaveCloseFile(long aiHandle) {
        Writer loWriter = mFiles.remove(aiHandle);
        if (loWriter == null) {
            return -1;
        }
        try {
            loWriter.mOut.close();
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    private static int tick(Writer aWriter, int aiTick) {
        if (aiTick < aWriter.miLastTick) {
            aiTick = aWriter.miLastTick;
        }
        aWriter.miLastTick = aiTick;
        return aiTick;
    }

    private static boolean isKey(byte[] aBuff, int aiLen) {
        int liStart = RtmpH264Packetizer.nextStartCode(aBuff, 0, aiLen);
        while (liStart >= 0) {
            int liNal = liStart + (aBuff[liStart + 2] == 1 ? 3 : 4);
            if (liNal < aiLen && (aBuff[liNal] & 0x1f) == 5) {
                return true;
            }
            liStart = RtmpH264Packetizer.nextStartCode(aBuff, liNal, aiLen);
        }
        return false;
    }

    private static int write(Writer aWriter, byte[] aTag) {
        try {
            aWriter.mOut.write(aTag);
            return 0;
        } catch (IOException e) {
            return -3;
        }
    }
}
