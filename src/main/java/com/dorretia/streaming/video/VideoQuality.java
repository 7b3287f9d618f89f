/*
 * Mutable bundle of resolution, frame rate and bitrate. clone copies all four fields, and
 * VideoStream clones the shared default so that its edits never reach DEFAULT_VIDEO_QUALITY.
 */
package com.dorretia.streaming.video;

/**
 * 视频质量：分辨率、帧率、码率(bps)
 */
public class VideoQuality {
    public final static VideoQuality DEFAULT_VIDEO_QUALITY = new VideoQuality(640, 480, 15, 500000);

    public int resX = 0;
    public int resY = 0;
    public int framerate = 0;
    public int bitrate = 0;

    public VideoQuality(int resX, int resY, int framerate, int bitrate) {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
    }

    @Override
    public VideoQuality clone() {
        return new VideoQuality(resX, resY, framerate, bitrate);
    }
}
