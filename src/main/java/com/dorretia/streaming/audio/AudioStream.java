/*
 * Records 16-bit PCM from the microphone, encodes it to AAC-LC with a MediaCodec encoder on a
 * dedicated thread, and hands each encoded frame to an RtmpAACPacketizer. The packetizer adds ADTS
 * headers and forwards the frames to mAACCallBack. configure copies the requested mode and quality
 * and fills mTestSuccessQualityParam; start builds the recorder, codec and thread from mQuality;
 * stop joins the thread before releasing them. setStreamingMethod takes effect only at the next
 * configure. Mute zeroes the captured samples, so timing and frame flow continue unchanged.
 */
package com.dorretia.streaming.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpAACPacketizer;
import com.dorretia.librtmp.RtmpAudioAbstractPacketizer;
import com.dorretia.streaming.exceptions.ConfNotSupportedException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音频流：麦克风 PCM 用 MediaCodec 编成 AAC-LC，交给 AAC 打包器。
 * 静音时送进编码器的是全零 PCM。
 */
public class AudioStream {
    public final static String TAG = "AudioStream";
    public final static String MIME_TYPE = "audio/mp4a-latm";
    /** AAC-LC */
    public final static int AAC_PROFILE = 2;

    /** 打包后的 AAC 交给它（开始推流时交给打包器） */
    public RtmpAudioAbstractPacketizer.Callback mAACCallBack = null;

    protected RtmpAACPacketizer mPacketizer = new RtmpAACPacketizer();
    protected AudioQuality mQuality = AudioQuality.DEFAULT_AUDIO_QUALITY.clone();
    protected AudioQuality mRequestedQuality = AudioQuality.DEFAULT_AUDIO_QUALITY.clone();
    protected byte mMode = 2;
    protected byte mRequestedMode = 2;
    protected RtmpClientParam mSetQualityParam = null;
    /**
     * Filled by configure with the values the encoder will use, including the 2-byte
     * AudioSpecificConfig.
     */
    protected RtmpClientParam mTestSuccessQualityParam = new RtmpClientParam();
    protected boolean mStreaming = false;

    /**
     * volatile because callers write these while the encode thread reads them on every pass of its
     * loop.
     */
    private volatile boolean mbMute = false;
    private volatile boolean mbRun = false;
    private AudioRecord mAudioRecord = null;
    private MediaCodec mMediaCodec = null;
    private Thread mThread = null;

    public void setAudioQuality(AudioQuality aQuality) {
        // Both the requested and the active quality are replaced, so start uses the new values
        // even without configure.
        mRequestedQuality = aQuality.clone();
        mQuality = aQuality.clone();
    }

    public AudioQuality getAudioQuality() {
        return mQuality;
    }

    public void setStreamingMethod(byte aiMode) {
        mRequestedMode = aiMode;
    }

    public void setRtmpClientParam(RtmpClientParam aParam) {
        mSetQualityParam = aParam;
    }

    public RtmpClientParam GetTestSuccessRtmpClientParam() {
        return mTestSuccessQualityParam;
    }

    public void setAudioMute(boolean abMute) {
        mbMute = abMute;
    }

    public boolean getAudioMute() {
        return mbMute;
    }

    /** 检查有 AAC 编码器，记下所用的音频参数 */
    public synchronized void configure() throws IllegalStateException, IOException {
        // Refuses to reconfigure while the encode thread is running.
        if (mStreaming) {
            throw new IllegalStateException("Can't be called while streaming.");
        }
        mMode = mRequestedMode;
        mQuality = mRequestedQuality.clone();
        if (findEncoder() == null) {
            throw new ConfNotSupportedException("No AAC encoder");
        }
        RtmpClientParam.Audio loAudio = mTestSuccessQualityParam.mAudio;
        loAudio.miMode = mMode;
        loAudio.miSamplingRate = mQuality.samplingRate;
        loAudio.miBitRate = mQuality.bitRate;
        loAudio.miChannel = mQuality.channel;
        loAudio.mProfile = AAC_PROFILE;
        // Packs profile, rate index and channel count as AudioSpecificConfig bits. For 44100 Hz
        // mono: (2<<11)|(4<<7)|(1<<3) = 4616 = 0x1208. An unlisted rate uses index 4.
        loAudio.mConfig = (AAC_PROFILE << 11) | (RtmpAACPacketizer.samplingRateIndex(mQuality.samplingRate) << 7) | (mQuality.channel << 3);
    }

    public synchronized void start() throws IllegalStateException, IOException {
        if (mStreaming) {
            // A second start while streaming returns without error.
            return;
        }
        MediaCodecInfo loInfo = findEncoder();
        if (loInfo == null) {
            throw new ConfNotSupportedException("No AAC encoder");
        }
        // Only a channel count of exactly 2 records stereo; every other value, including 0,
        // records mono.
        final int liChannel = mQuality.channel == 2 ? 2 : 1;
        final int liRate = mQuality.samplingRate;
        int liMin = AudioRecord.getMinBufferSize(liRate,
                liChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // One AAC frame is 1024 samples of 2 bytes per channel: 2048 bytes mono, 4096 stereo. This
        // is also the size of each read and the encoder's maximum input.
        final int liFrameBytes = 1024 * 2 * liChannel;
        // The record buffer holds at least four frames, or the platform minimum if that is larger.
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, liRate,
                liChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(liMin, liFrameBytes * 4));
        mMediaCodec = MediaCodec.createByCodecName(loInfo.getName());
        MediaFormat loFormat = MediaFormat.createAudioFormat(MIME_TYPE, liRate, liChannel);
        loFormat.setInteger(MediaFormat.KEY_BIT_RATE, mQuality.bitRate);
        loFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        loFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, liFrameBytes);
        mMediaCodec.configure(loFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        mAudioRecord.startRecording();
        // The callback is taken from mAACCallBack at this moment; a later change to that field
        // doesn't reach the packetizer until the next start.
        mPacketizer.SetCallBack(mAACCallBack);
        mPacketizer.setAudioInfo(AAC_PROFILE, liRate, liChannel);
        mPacketizer.start();
        mbRun = true;
        // The thread works on these captured locals, so stop can null the fields without the loop
        // seeing null.
        final AudioRecord loRecord = mAudioRecord;
        final MediaCodec loCodec = mMediaCodec;
        mThread = new Thread("com.dorretia.streaming.audio.encode") {
            @Override
            public void run() {
                byte[] lpPcm = new byte[liFrameBytes];
                long liSamples = 0;
                // Timestamps count samples read from this wall-clock base, not from the recorder's
                // own clock.
                long liBaseUs = System.nanoTime() / 1000;
                MediaCodec.BufferInfo loInfo = new MediaCodec.BufferInfo();
                try {
                    while (mbRun) {
                        int liRead = loRecord.read(lpPcm, 0, lpPcm.length);
                        // A read of zero or less (no data or an error code) waits 10 ms and
                        // retries instead of ending the thread.
                        if (liRead <= 0) {
                            Thread.sleep(10);
                            continue;
                        }
                        if (mbMute) {
                            java.util.Arrays.fill(lpPcm, 0, liRead, (byte) 0);
                        }
                        // Waits up to 10 ms for an input buffer. If none frees up, this chunk of
                        // PCM is dropped, but liSamples still advances, so later timestamps stay
                        // aligned with capture time.
                        int liIn = loCodec.dequeueInputBuffer(10000);
                        if (liIn >= 0) {
                            ByteBuffer loIn = loCodec.getInputBuffer(liIn);
                            loIn.clear();
                            // If the input buffer is smaller than the read, the excess bytes are
                            // dropped.
                            int liLen = Math.min(loIn.remaining(), liRead);
                            loIn.put(lpPcm, 0, liLen);
                            // PTS = base + samples × 1 000 000 / rate. For example, at 44100 Hz
                            // mono, one 2048-byte read is 1024 samples, so the next PTS is base +
                            // 23219 µs.
                            loCodec.queueInputBuffer(liIn, 0, liLen, liBaseUs + liSamples * 1000000L / liRate, 0);
                        }
                        // 2 bytes per sample per channel, so a 4096-byte stereo read is 1024
                        // samples.
                        liSamples += liRead / (2 * liChannel);
                        int liOut;
                        // With a timeout of 0, this drains all ready output without blocking, then
                        // returns to reading.
                        while ((liOut = loCodec.dequeueOutputBuffer(loInfo, 0)) >= 0) {
                            // Codec-config buffers are skipped because the packetizer's ADTS
                            // header carries profile, rate and channels with every frame.
                            if ((loInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && loInfo.size > 0) {
                                ByteBuffer loOut = loCodec.getOutputBuffer(liOut);
                                byte[] lpData = new byte[loInfo.size];
                                loOut.position(loInfo.offset);
                                loOut.get(lpData, 0, loInfo.size);
                                mPacketizer.send(lpData, 0, lpData.length, loInfo.presentationTimeUs);
                            }
                            // Every dequeued buffer is released, skipped ones included; otherwise
                            // the encoder would run out of output buffers.
                            loCodec.releaseOutputBuffer(liOut, false);
                        }
                    }
                } catch (InterruptedException e) {
                } catch (IllegalStateException e) {
                    // An IllegalStateException from a codec stopped under the loop ends the thread
                    // with a log line; an InterruptedException from sleep ends it quietly.
                    Log.e(TAG, "encoder stopped: " + e);
                }
            }
        };
        mThread.start();
        mStreaming = true;
    }

    public synchronized void stop() {
        if (!mStreaming) {
            return;
        }
        // Clearing mbRun and interrupting end the loop. join waits at most 2 s before the recorder
        // and codec are released.
        mbRun = false;
        if (mThread != null) {
            mThread.interrupt();
            try {
                mThread.join(2000);
            } catch (InterruptedException e) {
            }
            mThread = null;
        }
        try {
            // A failed stop is ignored so that release still runs.
            mAudioRecord.stop();
        } catch (Exception e) {
        }
        mAudioRecord.release();
        mAudioRecord = null;
        try {
            mMediaCodec.stop();
        } catch (Exception e) {
        }
        mMediaCodec.release();
        mMediaCodec = null;
        // The packetizer is stopped last, after capture and encoding have ended, so its stop
        // callback follows the final frame.
        mPacketizer.stop();
        mStreaming = false;
    }

    private static MediaCodecInfo findEncoder() {
        // Returns the first encoder in the regular codec list whose supported types include the
        // AAC MIME type, compared ignoring case, or null if none does. configure and start each
        // search again.
        for (MediaCodecInfo loInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!loInfo.isEncoder()) continue;
            for (String lstrType : loInfo.getSupportedTypes()) {
                if (lstrType.equalsIgnoreCase(MIME_TYPE)) {
                    return loInfo;
                }
            }
        }
        return null;
    }
}
