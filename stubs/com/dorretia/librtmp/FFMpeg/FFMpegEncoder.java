package com.dorretia.librtmp.FFMpeg;

/**
 * Stand-in for the native ffmpeg encoder front end (JNI, not available here).
 * Nothing calls a member of it; only the type is used.
 */
public class FFMpegEncoder {
}
