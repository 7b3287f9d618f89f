/*
 * Mutable holder for audio sampling rate, bit rate and channel count; clone gives an independent
 * copy.
 */
package com.dorretia.streaming.audio;

/**
 * 音频质量：采样率、码率(bps)、声道数
 */
public class AudioQuality {
    /**
     * A shared default with public mutable fields; callers in this code take clone() of it rather
     * than changing it.
     */
    public final static AudioQuality DEFAULT_AUDIO_QUALITY = new AudioQuality(44100, 64000, 1);

    public int samplingRate = 0;
    public int bitRate = 0;
    public int channel = 0;

    public AudioQuality(int samplingRate, int bitRate, int channel) {
        this.samplingRate = samplingRate;
        this.bitRate = bitRate;
        this.channel = channel;
    }

    @Override
    public AudioQuality clone() {
        return new AudioQuality(samplingRate, bitRate, channel);
    }
}
