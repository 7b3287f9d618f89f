/*
 * Stands in for the phone's camera, microphone and encoders inside Robolectric: install()
 * registers camera infos, two encoder configs and a microphone source with Robolectric's shadows.
 * The encoders build real bitstreams. H264Codec and AacCodec write every field through the shared
 * Bits writer. The H.264 side also passes each NAL payload through emulationPrevent and takes its
 * parameter sets from sps() and pps(). H264Codec keeps a frame counter that picks IDR or skip
 * pictures, and configure resets it. ToneSource paces its reads against the wall clock, and
 * FrameCamera runs one daemon thread per running preview to feed frames to the preview callback.
 */
package com.dorretia;

import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The device's camera, microphone and H.264 / AAC encoders, stood in for on Robolectric's shadows.
 * The single place for device stand-ins: the tests and the app's start call {@link #install()}
 * (idempotent; Robolectric resets shadows between tests, so call it per test / per app start).
 *
 * - Cameras: 0 = back (flash, zoom), 1 = front (zoom, no flash).
 * - Camera frames: {@link FrameCamera} (a shadow, must be listed in @Config(shadows=...) or in
 *   robolectric.properties as {@code shadows=com.dorretia.DeviceStandIns$FrameCamera}) delivers
 *   NV21 preview frames (a moving gradient) at 15 fps while the preview runs.
 * - H.264 encoder {@link #H264_ENCODER}: frames the input pictures as Annex-B NAL units of a
 *   decodable Baseline stream: SPS/PPS for the configured size and an IDR picture holding the
 *   input (I_PCM) once per I-frame interval, P pictures of skipped macroblocks in between.
 *   Input pictures up to 1280x720 (NV12).
 * - AAC encoder {@link #AAC_ENCODER}: each PCM input becomes one decodable AAC-LC frame (silence)
 *   whose fill element carries bytes sampled from the input, about bitrate * 1024 / samplerate / 8
 *   bytes long.
 * - Microphone: a 440 Hz tone, 16-bit PCM, delivered in real time.
 */
public final class DeviceStandIns {
    /**
     * The same two names go into ShadowMediaCodecList and ShadowMediaCodec.addEncoder, so each
     * listed codec has a codec function behind it.
     */
    public static final String H264_ENCODER = "OMX.standin.h264.encoder";
    public static final String AAC_ENCODER = "OMX.standin.aac.encoder";

    /**
     * One NV12 picture at the largest supported size: 1280 * 720 * 3 / 2 = 1,382,400 bytes.
     */
    private static final int VIDEO_IN_SIZE = 1280 * 720 * 3 / 2;
    /**
     * At 1280x720 an IDR picture is 80 * 45 = 3600 I_PCM macroblocks of 384 sample bytes, exactly
     * VIDEO_IN_SIZE, so the extra 64 KiB covers the parameter sets, the per-macroblock header bits
     * and any emulation prevention bytes.
     */
    private static final int VIDEO_OUT_SIZE = VIDEO_IN_SIZE + 64 * 1024;
    private static final int AUDIO_IN_SIZE = 16 * 1024;
    /**
     * An AAC frame stays far below this: with at most 254 data bytes, a stereo frame comes to
     * about 265 bytes.
     */
    private static final int AUDIO_OUT_SIZE = 4 * 1024;

    private DeviceStandIns() {
    }

    /**
     * Safe to repeat: camera infos are set again under the same ids, the codecs go into the list
     * only if their names are missing, and the encoder configs and audio source provider are
     * registered again.
     */
    public static synchronized void install() {
        Camera.CameraInfo loBack = new Camera.CameraInfo();
        loBack.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        loBack.orientation = 90;
        ShadowCamera.addCameraInfo(0, loBack);
        Camera.CameraInfo loFront = new Camera.CameraInfo();
        loFront.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        loFront.orientation = 270;
        ShadowCamera.addCameraInfo(1, loFront);

        // (asking MediaCodecList here would cache the list before the codecs are in it)
        boolean lbH264 = false, lbAAC = false;
        // Reads Robolectric's static codec list directly and scans it under its lock, because a
        // check through MediaCodecList would build that class's cached list too early.
        List<MediaCodecInfo> loInfos = ReflectionHelpers.getStaticField(ShadowMediaCodecList.class, "mediaCodecInfos");
        synchronized (loInfos) {
            for (MediaCodecInfo loInfo : loInfos) {
                lbH264 |= loInfo.getName().equals(H264_ENCODER);
                lbAAC |= loInfo.getName().equals(AAC_ENCODER);
            }
        }
        // The H.264 entry offers only the semi-planar colour format, which is the NV12 layout that
        // idrSlice reads.
        if (!lbH264) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                    .setName(H264_ENCODER).setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                            .setIsEncoder(true)
                            .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                            .build())
                    .build());
        }
        if (!lbAAC) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                    .setName(AAC_ENCODER).setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2))
                            .setIsEncoder(true)
                            .build())
                    .build());
        }
        // Nulled only when a codec was just added, so that any list built before this call is
        // dropped and the new encoders show up.
        if (!lbH264 || !lbAAC) {
            ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
            ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
        }
        // Registered under both the codec name and the MIME type with one shared CodecConfig, so
        // both registrations drive the same H264Codec and its frame counter.
        ShadowMediaCodec.CodecConfig loVideo = new ShadowMediaCodec.CodecConfig(VIDEO_IN_SIZE, VIDEO_OUT_SIZE, new H264Codec());
        ShadowMediaCodec.addEncoder(H264_ENCODER, loVideo);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, loVideo);
        ShadowMediaCodec.CodecConfig loAudio = new ShadowMediaCodec.CodecConfig(AUDIO_IN_SIZE, AUDIO_OUT_SIZE, new AacCodec());
        ShadowMediaCodec.addEncoder(AAC_ENCODER, loAudio);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, loAudio);

        // ToneSource::new builds a fresh source each time the provider is asked, so tone phase and
        // pacing start from zero for each recorder.
        ShadowAudioRecord.setSourceProvider(ToneSource::new);
    }

    /**
     * The H.264 encoder's codec function: a real, if simple, Baseline stream. Each I-frame interval
     * starts with SPS, PPS and an IDR picture carrying the input picture (NV12) as I_PCM macroblocks;
     * the frames in between are P pictures of skipped macroblocks (they repeat the IDR picture).
     */
    static final class H264Codec implements ShadowMediaCodec.CodecConfig.Codec {
        /**
         * Annex-B start code, written before every NAL unit that process emits.
         */
        private static final byte[] START = {0, 0, 0, 1};
        /**
         * Used until onConfigured or configure runs: 320x240 with an IDR every 15 frames.
         */
        private int miWidth = 320, miHeight = 240, miKeyInterval = 15;
        /**
         * Frames processed since the last configure; process derives the position within the
         * I-frame interval from it.
         */
        private long miFrame = 0;
        private byte[] mSPS = sps(320, 240), mPPS = pps();

        @Override
        public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
            // Key interval = interval seconds * fps, at least 1. With 30 fps and 2 s that is 60
            // frames. With an interval of 0, or a negative one, every frame is an IDR.
            int liFps = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? Math.max(1, format.getInteger(MediaFormat.KEY_FRAME_RATE)) : 15;
            int liInterval = format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL) ? format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL) : 1;
            configure(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), Math.max(1, liInterval * liFps));
        }

        /**
         * Resets the counter so that the next process call starts a new interval with SPS, PPS and
         * IDR, and rebuilds the SPS for the new size.
         */
        synchronized void configure(int aiWidth, int aiHeight, int aiKeyInterval) {
            miWidth = aiWidth;
            miHeight = aiHeight;
            miKeyInterval = aiKeyInterval;
            miFrame = 0;
            mSPS = sps(miWidth, miHeight);
            mPPS = pps();
        }

        @Override
        public synchronized void process(ByteBuffer in, ByteBuffer out) {
            // Example with key interval 60: frames 0, 60, 120 give index 0 and so an IDR; frame 61
            // gives index 1.
            int liIndex = (int) (miFrame % miKeyInterval);
            miFrame++;
            if (liIndex == 0) {
                out.put(START).put(mSPS);
                out.put(START).put(mPPS);
                out.put(START).put((byte) 0x65).put(idrSlice(in));
            } else {
                // A P picture carries none of the input, yet the whole buffer is marked as
                // consumed.
                in.position(in.limit());
                // frame_num is a 4-bit field, so the index wraps with & 15: index 17 is written as
                // 1.
                out.put(START).put((byte) 0x41).put(pSkipSlice(liIndex & 15));
            }
        }

        private byte[] idrSlice(ByteBuffer in) {
            int w = miWidth, h = miHeight, mbw = (w + 15) / 16, mbh = (h + 15) / 16;
            byte[] yuv = new byte[w * h * 3 / 2];
            // Reads at most one picture of the configured size. A shorter input leaves the rest of
            // yuv to the fill below, and any excess is skipped by the position change.
            int n = Math.min(in.remaining(), yuv.length);
            in.get(yuv, 0, n);
            in.position(in.limit());
            // 128 is mid-level for the missing samples, giving grey luma and neutral chroma.
            java.util.Arrays.fill(yuv, n, yuv.length, (byte) 128);
            Bits b = new Bits();
            b.ue(0);            // first_mb_in_slice
            b.ue(7);            // slice_type: I
            b.ue(0);            // pic_parameter_set_id
            b.u(4, 0);          // frame_num
            b.ue(0);            // idr_pic_id
            b.u(1, 0);          // no_output_of_prior_pics_flag
            b.u(1, 0);          // long_term_reference_flag
            b.se(0);            // slice_qp_delta
            b.ue(1);            // disable_deblocking_filter_idc
            // Covers whole macroblocks. Coordinates past the right or bottom edge are clamped to
            // the last column or row, so padding macroblocks repeat edge pixels that the SPS crop
            // then hides.
            for (int my = 0; my < mbh; my++) {
                for (int mx = 0; mx < mbw; mx++) {
                    b.ue(25);   // mb_type: I_PCM
                    // pcm writes straight to the byte stream, bypassing the bit buffer, so the bit
                    // position must be on a byte boundary first.
                    b.align();
                    for (int y = 0; y < 16; y++) {
                        int sy = Math.min(my * 16 + y, h - 1);
                        for (int x = 0; x < 16; x++) {
                            b.pcm(yuv[sy * w + Math.min(mx * 16 + x, w - 1)]);
                        }
                    }
                    // NV12 chroma follows the w*h luma bytes as interleaved pairs: c = 0 takes the
                    // first byte of a pair and c = 1 the second. A chroma row holds w bytes.
                    for (int c = 0; c < 2; c++) {
                        for (int y = 0; y < 8; y++) {
                            int sy = Math.min(my * 8 + y, h / 2 - 1);
                            for (int x = 0; x < 8; x++) {
                                b.pcm(yuv[w * h + sy * w + Math.min(mx * 8 + x, w / 2 - 1) * 2 + c]);
                            }
                        }
                    }
                }
            }
            // pcm never writes 0, so the sample bytes cannot form the 00 00 runs that
            // emulationPrevent breaks up; only header and padding bits can.
            b.trailing();
            return emulationPrevent(b.bytes());
        }

        private byte[] pSkipSlice(int aiFrameNum) {
            Bits b = new Bits();
            b.ue(0);            // first_mb_in_slice
            b.ue(5);            // slice_type: P
            b.ue(0);            // pic_parameter_set_id
            b.u(4, aiFrameNum); // frame_num
            b.u(1, 0);          // num_ref_idx_active_override_flag
            b.u(1, 0);          // ref_pic_list_modification_flag_l0
            b.u(1, 0);          // adaptive_ref_pic_marking_mode_flag
            b.se(0);            // slice_qp_delta
            b.ue(1);            // disable_deblocking_filter_idc
            // A single run skips every macroblock. At 320x240 that is 20 * 15 = 300.
            b.ue(((miWidth + 15) / 16) * ((miHeight + 15) / 16));   // mb_skip_run: all
            b.trailing();
            return emulationPrevent(b.bytes());
        }
    }

    /**
     * The AAC encoder's codec function: one AAC-LC raw data block per PCM input, decodable: a
     * silent channel element (SCE, or CPE for stereo) and a fill element whose data element
     * carries bytes sampled from the input, then END.
     */
    static final class AacCodec implements ShadowMediaCodec.CodecConfig.Codec {
        /**
         * Mono until onConfigured or configure runs.
         */
        private int miChannels = 1;
        private int miDataBytes = 64;

        @Override
        public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
            // Divides by the sample rate, so a format with rate 0 throws ArithmeticException here.
            int liRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int liBitrate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 64000;
            configure(format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1,
                    (int) ((long) liBitrate * 1024 / liRate / 8));
        }

        /** aiFrameBytes: the frame size the bitrate allows. */
        synchronized void configure(int aiChannels, int aiFrameBytes) {
            miChannels = aiChannels;
            // Clamped to 1..254. A frame budget of 170 gives 162 data bytes. At 254 the fill count
            // is 256, whose escape value 242 fits in 8 bits, and the length byte below fits too.
            miDataBytes = Math.max(1, Math.min(254, aiFrameBytes - 8));
        }

        @Override
        public synchronized void process(ByteBuffer in, ByteBuffer out) {
            // Consumes the whole input whatever its size.
            byte[] lpData = sample(in, miDataBytes);
            Bits b = new Bits();
            // Only exactly 2 channels get a pair element; any other count is written as one single
            // channel.
            if (miChannels == 2) {
                b.u(3, 1);      // ID_CPE
                b.u(4, 0);      // element_instance_tag
                b.u(1, 0);      // common_window
                silentIcs(b);
                silentIcs(b);
            } else {
                b.u(3, 0);      // ID_SCE
                b.u(4, 0);
                silentIcs(b);
            }
            // The count covers the data bytes plus one byte holding extension_type and
            // data_element_version and one length byte.
            int liCount = lpData.length + 2;
            b.u(3, 6);          // ID_FIL
            // Counts of 15 or more use the escape: 15, then count - 14 in 8 bits. Example: 162
            // data bytes give count 164, written as 15 then 150.
            if (liCount < 15) {
                b.u(4, liCount);
            } else {
                b.u(4, 15);
                b.u(8, liCount - 14);
            }
            b.u(4, 2);          // extension_type: EXT_DATA_ELEMENT
            b.u(4, 0);          // data_element_version: ANC_DATA
            b.u(8, lpData.length);
            for (byte v : lpData) {
                b.u(8, v & 0xFF);
            }
            b.u(3, 7);          // ID_END
            // Pads the final partial byte with zeros so that bytes() returns the whole frame.
            b.align();
            out.put(b.bytes());
        }

        /**
         * Also used for each of the two channels of the pair element, which carries no shared
         * window (common_window 0).
         */
        private static void silentIcs(Bits b) {
            b.u(8, 100);        // global_gain
            b.u(1, 0);          // ics_reserved_bit
            b.u(2, 0);          // window_sequence: ONLY_LONG_SEQUENCE
            b.u(1, 0);          // window_shape
            b.u(6, 0);          // max_sfb: no bands
            b.u(1, 0);          // predictor_data_present
            b.u(1, 0);          // pulse_data_present
            b.u(1, 0);          // tns_data_present
            b.u(1, 0);          // gain_control_data_present
        }
    }

    /** The microphone: a 440 Hz tone in real time. */
    static final class ToneSource implements ShadowAudioRecord.AudioRecordSource {
        private final int miRate;
        private final int miChannels;
        /**
         * Frames delivered so far. It keeps the sine phase continuous across reads and drives
         * pace.
         */
        private long miSamples = 0;
        /**
         * -1 until the first read, which starts the real-time clock.
         */
        private long miStartNs = -1;

        ToneSource(AudioRecord aRecord) {
            // Falls back to 44100 Hz when the record reports no positive rate.
            miRate = aRecord.getSampleRate() > 0 ? aRecord.getSampleRate() : 44100;
            miChannels = Math.max(1, aRecord.getChannelCount());
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Only whole frames are written and counted. With stereo 16-bit data, 4101 bytes give
            // 1025 frames and a return of 4100.
            int liFrames = sizeInBytes / (2 * miChannels);
            pace(liFrames);
            for (int i = 0; i < liFrames; i++) {
                // Amplitude 8000 out of the 16-bit range 32767. The same sample goes to every
                // channel.
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * (miSamples + i) / miRate));
                for (int c = 0; c < miChannels; c++) {
                    int o = offsetInBytes + (i * miChannels + c) * 2;
                    // Little-endian: low byte first.
                    audioData[o] = (byte) s;
                    audioData[o + 1] = (byte) (s >> 8);
                }
            }
            miSamples += liFrames;
            return liFrames * 2 * miChannels;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            // Leftover shorts that don't fill a whole frame are left untouched and not counted.
            int liFrames = sizeInShorts / miChannels;
            pace(liFrames);
            for (int i = 0; i < liFrames; i++) {
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * (miSamples + i) / miRate));
                for (int c = 0; c < miChannels; c++) {
                    audioData[offsetInShorts + i * miChannels + c] = s;
                }
            }
            miSamples += liFrames;
            return liFrames * miChannels;
        }

        /** Blocks until these samples would have been captured. */
        private void pace(int aiFrames) {
            long liNow = System.nanoTime();
            if (miStartNs < 0) {
                miStartNs = liNow;
            }
            // Due time is the start plus the duration of all frames including this read. Example:
            // 4410 frames at 44100 Hz on the first read are due 100 ms after it, so the read
            // sleeps about 100 ms. A reader that has fallen behind gets no sleep until it catches
            // up.
            long liDue = miStartNs + (miSamples + aiFrames) * 1000000000L / miRate;
            if (liDue > liNow) {
                try {
                    // Splits the wait into milliseconds and a nanosecond remainder in 0..999999.
                    Thread.sleep((liDue - liNow) / 1000000, (int) ((liDue - liNow) % 1000000));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns the data early rather than failing
                    // the read.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * The camera: Robolectric's ShadowCamera plus preview frames (a moving gradient, NV21 at the
     * preview size, 15 fps) while the preview runs, a flash on the back camera and zoom on both.
     */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * The Camera instance this shadow stands for; its parameters give the preview size for
         * each frame.
         */
        @RealObject
        private Camera mReal;
        /**
         * The running pump thread, or null. A pump loops only while it is still the one stored
         * here, so replacing or clearing the field ends it.
         */
        private volatile Thread mPump;

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            synchronized (this) {
                // A second startPreview while frames are pumping keeps the existing thread.
                if (mPump != null) {
                    return;
                }
                mPump = new Thread("standin-camera-frames") {
                    @Override
                    public void run() {
                        int n = 0;
                        while (mPump == this) {
                            // The preview size is read for each frame, so a size change takes
                            // effect on the next frame.
                            Camera.Size loSize = mReal.getParameters().getPreviewSize();
                            int w = loSize.width, h = loSize.height;
                            byte[] lpFrame = new byte[w * h * 3 / 2];
                            for (int y = 0; y < h; y++) {
                                for (int x = 0; x < w; x++) {
                                    // Luma wraps through the byte range along diagonals and shifts
                                    // by 4 levels per frame. Chroma stays at the neutral 128
                                    // below.
                                    lpFrame[y * w + x] = (byte) (x + y + n * 4);
                                }
                            }
                            java.util.Arrays.fill(lpFrame, w * h, lpFrame.length, (byte) 128);
                            n++;
                            // Callbacks run on the pump thread, not on the thread that started the
                            // preview.
                            invokePreviewCallback(lpFrame);
                            try {
                                // About 15 fps: 1000 / 66 ≈ 15.2, not counting the time spent
                                // building the frame.
                                Thread.sleep(66);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                };
                // Daemon, so a preview left running doesn't keep the JVM alive.
                mPump.setDaemon(true);
                mPump.start();
            }
        }

        @Implementation
        @Override
        protected void stopPreview() {
            // The pump is stopped before the shadow's own preview state changes, so no frame is
            // delivered after stopPreview returns, unless the 1 s join times out.
            stopPump();
            super.stopPreview();
        }

        @Implementation
        @Override
        protected void release() {
            stopPump();
            super.release();
        }

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters loParams = super.getParameters();
            // The extra keys go in only when zoom-supported is absent, so parameters that already
            // carry it come back unchanged, along with any zoom or flash values set on them.
            if (loParams.get("zoom-supported") == null) {
                // ShadowCamera's private id field decides which camera this is: id 0 gets
                // off/torch flash modes, and any other id has the flash keys removed.
                int liId = ReflectionHelpers.getField(this, "id");
                loParams.set("preview-size-values", "320x240,640x480,1280x720");
                loParams.set("zoom-supported", "true");
                loParams.set("max-zoom", "30");
                loParams.set("zoom", "0");
                if (liId == 0) {
                    loParams.set("flash-mode-values", "off,torch");
                    loParams.set("flash-mode", "off");
                } else {
                    loParams.remove("flash-mode-values");
                    loParams.remove("flash-mode");
                }
            }
            return loParams;
        }

        private void stopPump() {
            Thread loPump;
            synchronized (this) {
                // Swapped out under the lock, so a concurrent startPreview either sees the old
                // pump or starts a fresh one.
                loPump = mPump;
                mPump = null;
            }
            // Skips the join when a preview callback on the pump thread stops the preview itself,
            // since a thread cannot wait for its own end.
            if (loPump != null && loPump != Thread.currentThread()) {
                loPump.interrupt();
                try {
                    // The wait is bounded at 1 s so that a stuck callback cannot hang stopPreview
                    // or release.
                    loPump.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    // ---- helpers of the codec functions ----

    /** aiCount bytes picked evenly from what remains of the input. */
    static byte[] sample(ByteBuffer in, int aiCount) {
        int liLen = in.remaining();
        byte[] lpOut = new byte[aiCount];
        // Empty input gives aiCount zero bytes and leaves the position unchanged.
        if (liLen == 0) {
            return lpOut;
        }
        int liBase = in.position();
        for (int i = 0; i < aiCount; i++) {
            // Absolute reads at index i * len / count, with a long product against overflow.
            // Example: 4096 bytes and 162 picks read offsets 0, 25, 50 and so on.
            lpOut[i] = in.get(liBase + (int) ((long) i * liLen / aiCount));
        }
        // Marks the whole input as consumed after the absolute reads.
        in.position(in.limit());
        return lpOut;
    }

    /** Emulation prevention: 00 00 0x (x <= 3) becomes 00 00 03 0x. */
    static byte[] emulationPrevent(byte[] aData) {
        ByteArrayOutputStream loOut = new ByteArrayOutputStream(aData.length + 16);
        int liZeros = 0;
        for (byte b : aData) {
            // Example: 00 00 00 00 becomes 00 00 03 00 00. The counter resets at the inserted
            // byte, so the third zero starts a new run.
            if (liZeros >= 2 && (b & 0xFF) <= 3) {
                loOut.write(3);
                liZeros = 0;
            }
            loOut.write(b);
            liZeros = b == 0 ? liZeros + 1 : 0;
        }
        return loOut.toByteArray();
    }

    /** A Baseline SPS for the size (cropped to it when not a multiple of 16). */
    static byte[] sps(int aiWidth, int aiHeight) {
        Bits b = new Bits();
        b.u(8, 0x67);
        b.u(8, 66);
        b.u(8, 0xC0);
        b.u(8, 31);
        b.ue(0);
        b.ue(0);
        b.ue(2);
        b.ue(1);
        b.u(1, 0);
        // Size is in whole macroblocks minus one. 320x240 gives 20 x 15, written as 19 and 14.
        int liMbW = (aiWidth + 15) / 16, liMbH = (aiHeight + 15) / 16;
        b.ue(liMbW - 1);
        b.ue(liMbH - 1);
        b.u(1, 1);
        b.u(1, 1);
        // Crop is counted in two-pixel units, hence the halving. 1000x562 gives 63 x 36
        // macroblocks, so right crop (1008 - 1000) / 2 = 4 and bottom crop (576 - 562) / 2 = 7.
        int liCropR = (liMbW * 16 - aiWidth) / 2, liCropB = (liMbH * 16 - aiHeight) / 2;
        if (liCropR > 0 || liCropB > 0) {
            b.u(1, 1);
            b.ue(0);
            b.ue(liCropR);
            b.ue(0);
            b.ue(liCropB);
        } else {
            b.u(1, 0);
        }
        b.u(1, 0);
        b.trailing();
        return emulationPrevent(b.bytes());
    }

    /**
     * Takes no size, so it is identical on every call; only the SPS depends on the configured
     * picture.
     */
    static byte[] pps() {
        Bits b = new Bits();
        b.u(8, 0x68);
        b.ue(0);
        b.ue(0);
        b.u(1, 0);
        b.u(1, 0);
        b.ue(0);
        b.ue(0);
        b.ue(0);
        b.u(1, 0);
        b.u(2, 0);
        b.se(0);
        b.se(0);
        b.se(0);
        b.u(1, 1);
        b.u(1, 0);
        b.u(1, 0);
        b.trailing();
        return emulationPrevent(b.bytes());
    }

    /**
     * MSB-first bit writer. Only complete bytes reach mOut, so trailing() or align() must run
     * before bytes() or the last bits are lost.
     */
    private static final class Bits {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
        /**
         * miCur holds the pending bits and miCount their number, always 0..7 between calls.
         */
        private int miCur = 0, miCount = 0;

        void u(int n, int v) {
            // Writes the low n bits of v, highest first. For example, u(3, 6) writes 110.
            for (int i = n - 1; i >= 0; i--) {
                miCur = (miCur << 1) | ((v >> i) & 1);
                if (++miCount == 8) {
                    mOut.write(miCur);
                    miCur = 0;
                    miCount = 0;
                }
            }
        }

        void ue(int v) {
            // Exp-Golomb: x = v + 1 with bit length n, written as n - 1 zeros then x in n bits.
            // ue(0) writes 1; ue(7) writes 0001000.
            int x = v + 1, n = 32 - Integer.numberOfLeadingZeros(x);
            u(n - 1, 0);
            u(n, x);
        }

        void se(int v) {
            // Maps signed to unsigned: 0 → 0, 1 → 1, -1 → 2, 2 → 3.
            ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        void align() {
            while (miCount != 0) {
                u(1, 0);
            }
        }

        /** One PCM sample at a byte boundary (0 is not a valid sample: 1 instead). */
        void pcm(byte v) {
            mOut.write(v == 0 ? 1 : v);
        }

        void trailing() {
            // A 1 stop bit, then zeros up to the byte boundary, so this always adds at least one
            // bit, unlike align.
            u(1, 1);
            while (miCount != 0) {
                u(1, 0);
            }
        }

        byte[] bytes() {
            return mOut.toByteArray();
        }
    }
}
