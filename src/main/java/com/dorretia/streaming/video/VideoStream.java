/*
 * Captures camera preview frames, or test bitmaps in push-test mode, and converts them into the
 * encoder's YUV layout. It runs them through a MediaCodec H.264 encoder on a dedicated thread and
 * passes each output buffer to the packetizer. Camera callbacks and the encode thread communicate
 * only through a two-slot frame queue and volatile flags. configure() must run before start(),
 * which builds the codec, opens the camera if no preview holds it, and launches the thread; stop()
 * ends the thread before releasing the codec. mMimeType, mCameraImageFormat and mPacketizer must
 * be set before start().
 */
package com.dorretia.streaming.video;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;

import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpH264Packetizer;
import com.dorretia.streaming.base.AbstractPacketizer;
import com.dorretia.streaming.exceptions.ConfNotSupportedException;
import com.dorretia.streaming.gl.SurfaceView;
import com.dorretia.streaming.hw.EncoderDebugger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 视频流基类：摄像头（打开、预览、切换、闪光灯、缩放、截图）和 MediaCodec 编码。
 * 预览帧（推流测试时为 BitmapUtils 的测试画面）按编码尺寸、方向转换后送进编码器，
 * 编码输出交给打包器；推流中每秒通过 VSCallback 报告 kbps、检查发送队列。
 */
public abstract class VideoStream {
	public final static String TAG = "VideoStream";

	public final static int DEF_VIDEO_STREAM_HORIZONTAL = 0;
	public final static int DEF_VIDEO_STREAM_VERTICAL = 1;

	/**
	 * 视频流向外查询、通知
	 */
	public interface VSCallback {
		int onVideoStreamGetWindowManagerOrientation();
		int onVideoStreamOrientationLandscape();
		void onVideoStreamGetPic(Bitmap aBitmap);
		long OnVideoStreamGetSpeed(int aiType);
		long OnVideoStreamGetTransByte();
		long OnVideoStreamGetTransTime();
		boolean OnVideoStreamGetRtmpTestStop();
		int onVideoStreamGetJobQueueCount();
		long onVideoStreamCallCleanJob();
		void onVideoStreamBitrateChange(boolean abNeedStop, int aiChangeToBitrate);
		void onVideoStreamkbps(int aikbps);
	}

	protected String mMimeType;
	protected int mCameraImageFormat;
	protected int mVideoEncoder;
	protected AbstractPacketizer mPacketizer;
	protected boolean mStreaming = false;
	protected RtmpClientParam mSetQualityParam = null;
	protected RtmpClientParam mTestSuccessQualityParam = new RtmpClientParam();
	/**
	 * configure() copies mRequestedMode into mMode, and start() rejects mode 1.
	 */
	protected byte mMode = 3;
	protected byte mRequestedMode = 3;
	/**
	 * The requested size and rates, before the orientation and output overrides that
	 * getVideoQuality applies.
	 */
	protected VideoQuality mQuality = VideoQuality.DEFAULT_VIDEO_QUALITY.clone();
	protected VideoQuality mRequestedQuality = VideoQuality.DEFAULT_VIDEO_QUALITY.clone();
	protected VSCallback mpCallback = null;
	protected int mCameraId = 0;
	protected boolean mFlashEnabled = false;
	protected boolean mPreviewStarted = false;
	protected Camera mCamera = null;
	protected MediaRecorder mMediaRecorder = null;
	protected SurfaceView mSurfaceView = null;

	/** 推流输出尺寸、码率、帧率，-1 为未设 */
	protected int miOutWidth = -1;
	protected int miOutHeight = -1;
	protected int miOutBitrate = -1;
	protected int miOutFrameRate = -1;
	/**
	 * Speed-test values take precedence over the SetOutSize values in getVideoQuality; -1 means
	 * unset.
	 */
	protected int miSpeedBitrate = -1;
	protected int miSpeedFps = -1;
	protected boolean mbPushTest = false;

	/**
	 * Cache for getVideoQuality: recomputed whenever mbNeedUpdate is set or nothing has been
	 * computed yet.
	 */
	private boolean mbNeedUpdate = true;
	private VideoQuality mEncodeQuality = null;
	/**
	 * Set by unlockCamera; lockCamera reconnects and clears it.
	 */
	private boolean mbUnlocked = false;
	/**
	 * True when the camera is held open only for encoding; stop() releases it in that case if no
	 * preview is running.
	 */
	private boolean mbCameraForStream = false;
	/**
	 * These flags are written on the caller's thread and read on the camera callback and encode
	 * threads, hence volatile.
	 */
	private volatile boolean mbGetPic = false;
	private volatile boolean mbEncoding = false;
	private MediaCodec mMediaCodec = null;
	private Thread mEncodeThread = null;
	/**
	 * Replaced in encodeWithMediaCodec; the encode thread reads it to pick I420 or NV12 output.
	 */
	private int miColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
	/**
	 * Capacity 2: the preview callback uses offer, so surplus frames are dropped instead of
	 * blocking the camera thread.
	 */
	private final LinkedBlockingQueue<Frame> mFrames = new LinkedBlockingQueue<>(2);

	/** 一帧 NV21 */
	private static class Frame {
		byte[] data;
		int width;
		int height;
	}

	public VideoStream(int cameraId) {
		setCamera(cameraId);
	}

	public void setCamera(int aiCameraId) {
		mCameraId = aiCameraId;
		// Also selects the matching video entry in the tested-parameter set, so encoder lookups
		// follow the camera.
		mTestSuccessQualityParam.SetCurrentVideo(aiCameraId);
	}

	public int getCamera() {
		return mCameraId;
	}

	public void setStreamingMethod(byte aiMode) {
		mRequestedMode = aiMode;
	}

	public void setVideoQuality(VideoQuality aQuality) {
		// Both the requested and current qualities are replaced by independent copies.
		mRequestedQuality = aQuality.clone();
		mQuality = aQuality.clone();
	}

	public VideoQuality getVideoQuality() {
		if (mbNeedUpdate || mEncodeQuality == null) {
			VideoQuality loQuality = mQuality.clone();
			// Orientation and output-size rules come from CalcRtmpEncodeImage; for example,
			// 640x480 on a portrait window becomes 480x640.
			Size loSize = CalcRtmpEncodeImage(mQuality.resX, mQuality.resY);
			loQuality.resX = loSize.x;
			loQuality.resY = loSize.y;
			// Bitrate and frame rate each take the speed-test value first, then the output value,
			// and otherwise keep the requested one.
			if (miSpeedBitrate > 0) {
				loQuality.bitrate = miSpeedBitrate;
			} else if (miOutBitrate > 0) {
				loQuality.bitrate = miOutBitrate;
			}
			if (miSpeedFps > 0) {
				loQuality.framerate = miSpeedFps;
			} else if (miOutFrameRate > 0) {
				loQuality.framerate = miOutFrameRate;
			}
			mEncodeQuality = loQuality;
			mbNeedUpdate = false;
		}
		return mEncodeQuality;
	}

	public void setRtmpClientParam(RtmpClientParam aParam) {
		mSetQualityParam = aParam;
	}

	public void setCallback(VSCallback apCallback) {
		mpCallback = apCallback;
	}

	public void setSurfaceView(SurfaceView aView) {
		mSurfaceView = aView;
	}

	public void setRtmpPushTest(boolean abTest) {
		mbPushTest = abTest;
	}

	public AbstractPacketizer getPacketizer() {
		return mPacketizer;
	}

	public RtmpClientParam GetTestSuccessRtmpClientParam() {
		return mTestSuccessQualityParam;
	}

	/** 输出参数有变，下次开始推流时重新计算编码参数 */
	public void NeedUpdate() {
		mbNeedUpdate = true;
	}

	public void SetOutSize(int aiWidth, int aiHeight, int aiBitrate, int aiFrameRate) {
		miOutWidth = aiWidth;
		miOutHeight = aiHeight;
		miOutBitrate = aiBitrate;
		miOutFrameRate = aiFrameRate;
		mbNeedUpdate = true;
	}

	public void setSpeedTestBitrateAndFps(int aiBitrate, int aiFps) {
		miSpeedBitrate = aiBitrate;
		miSpeedFps = aiFps;
		mbNeedUpdate = true;
	}

	public void SetSPSPPS(byte[] sps, byte[] pps) {
	}

	public void SetSPSPPS() {
	}

	/** 窗口转了 90 或 270 度为横屏 */
	public boolean IsHorizontal() {
		// Without a callback, the window counts as rotated 90 degrees, i.e. horizontal.
		int liRotation = Surface.ROTATION_90;
		if (mpCallback != null) {
			liRotation = mpCallback.onVideoStreamGetWindowManagerOrientation();
		}
		return liRotation == Surface.ROTATION_90 || liRotation == Surface.ROTATION_270;
	}

	/** 编码尺寸：设了输出尺寸用它，否则按屏幕方向摆放的请求尺寸；取偶数 */
	public Size CalcRtmpEncodeImage(int aiWidth, int aiHeight) {
		int liX, liY;
		// An explicit output size wins regardless of orientation; both dimensions must be
		// positive.
		if (miOutWidth > 0 && miOutHeight > 0) {
			liX = miOutWidth;
			liY = miOutHeight;
		} else if (IsHorizontal()) {
			liX = Math.max(aiWidth, aiHeight);
			liY = Math.min(aiWidth, aiHeight);
		} else {
			liX = Math.min(aiWidth, aiHeight);
			liY = Math.max(aiWidth, aiHeight);
		}
		// Clearing the low bit rounds down to even, e.g. 641x481 becomes 640x480, as YUV420 chroma
		// needs even dimensions.
		return new Size(liX & ~1, liY & ~1);
	}

	/** 测试前把请求的分辨率调成编码器能接受的偶数尺寸 */
	protected void CalcCameraParam() {
		mQuality.resX &= ~1;
		mQuality.resY &= ~1;
	}

	public synchronized void configure() throws IllegalStateException, IOException {
		// Settings can only change while idle; the requested values are copied so later setters
		// don't affect the running stream.
		if (mStreaming) {
			throw new IllegalStateException("Can't be called while streaming.");
		}
		mMode = mRequestedMode;
		mQuality = mRequestedQuality.clone();
	}

	public synchronized void start() throws IllegalStateException, IOException {
		if (mMode == 1) {
			// 1: MediaRecorder API
			throw new ConfNotSupportedException("Streaming with the MediaRecorder API is not available");
		}
		encodeWithMediaCodec();
		// Set only after the encoder and thread are up, so a failure in encodeWithMediaCodec
		// leaves the stream marked as stopped.
		mStreaming = true;
	}

	public synchronized void stop() {
		if (!mStreaming) {
			return;
		}
		// Clearing the flag and interrupting wakes the loop from its sleep or poll; the codec is
		// released only after the join, so the thread normally stops using it first.
		mbEncoding = false;
		if (mEncodeThread != null) {
			mEncodeThread.interrupt();
			try {
				// Waits at most 2 s; afterwards the thread reference is dropped even if the thread
				// hasn't finished.
				mEncodeThread.join(2000);
			} catch (InterruptedException e) {
			}
			mEncodeThread = null;
		}
		if (mMediaCodec != null) {
			try {
				// A failing stop() is ignored so that release() always runs.
				mMediaCodec.stop();
			} catch (Exception e) {
			}
			mMediaCodec.release();
			mMediaCodec = null;
		}
		// Assumes mPacketizer is non-null, as start() does.
		mPacketizer.stop();
		mStreaming = false;
		// Closes the camera only if streaming opened it and no visible preview needs it.
		if (mbCameraForStream && !mPreviewStarted) {
			destroyCamera();
		}
		mbCameraForStream = false;
	}

	private void encodeWithMediaCodec() throws IOException {
		SetSPSPPS();
		VideoQuality loQuality = getVideoQuality();
		// Uses the tested encoder name if it still exists, otherwise the first H.264 encoder.
		RtmpClientParam.Video loTested = mTestSuccessQualityParam.GetCurrentVideo();
		MediaCodecInfo loInfo = EncoderDebugger.findEncoder(loTested.mEncoderName);
		if (loInfo == null) {
			loInfo = EncoderDebugger.findEncoder(null);
		}
		if (loInfo == null) {
			throw new ConfNotSupportedException("No H.264 encoder");
		}
		// A colour format of 0 in the tested entry means "not recorded", so one is chosen from the
		// codec.
		miColorFormat = loTested.miColorFormat != 0 ? loTested.miColorFormat : EncoderDebugger.chooseColorFormat(loInfo);
		mMediaCodec = MediaCodec.createByCodecName(loInfo.getName());
		MediaFormat loFormat = MediaFormat.createVideoFormat(mMimeType, loQuality.resX, loQuality.resY);
		loFormat.setInteger(MediaFormat.KEY_BIT_RATE, loQuality.bitrate);
		loFormat.setInteger(MediaFormat.KEY_FRAME_RATE, loQuality.framerate);
		loFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, miColorFormat);
		loFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		mMediaCodec.configure(loFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();
		mPacketizer.start();
		// Drops frames left from a previous run so that stale images aren't encoded.
		mFrames.clear();
		// Push tests use generated bitmaps, and a running preview already feeds the callback, so
		// the camera is opened only when neither holds.
		if (!mbPushTest && !mPreviewStarted) {
			createCamera();
			mCamera.startPreview();
			mbCameraForStream = true;
		}
		mbEncoding = true;
		// The thread captures this codec and quality, so it keeps using the instance it started
		// with.
		final VideoQuality loEncode = loQuality;
		final MediaCodec loCodec = mMediaCodec;
		mEncodeThread = new Thread("com.dorretia.streaming.video.encode") {
			@Override
			public void run() {
				encodeLoop(loCodec, loEncode);
			}
		};
		mEncodeThread.start();
	}

	private void encodeLoop(MediaCodec aCodec, VideoQuality aQuality) {
		// A non-positive frame rate falls back to 15, giving an interval of 1000/15 = 66 ms
		// between frames.
		int liFps = aQuality.framerate > 0 ? aQuality.framerate : 15;
		long liInterval = 1000 / liFps;
		long liLastFrame = 0;
		long liLastReport = System.currentTimeMillis();
		long liLastByte = -1;
		boolean lbStopReported = false;
		// Input buffer in YUV420 size for the encode dimensions, e.g. 460800 bytes for 640x480.
		int liSize = aQuality.resX * aQuality.resY * 3 / 2;
		byte[] lpInput = new byte[liSize];
		MediaCodec.BufferInfo loInfo = new MediaCodec.BufferInfo();
		try {
			while (mbEncoding) {
				Frame loFrame;
				if (mbPushTest) {
					// Push-test pacing: sleeps out the rest of the interval since the last frame
					// before generating the next.
					long liWait = liInterval - (System.currentTimeMillis() - liLastFrame);
					if (liWait > 0) {
						Thread.sleep(liWait);
					}
					// A null bitmap restarts the loop without updating the frame time, so the next
					// pass retries at once.
					Bitmap loBitmap = BitmapUtils.getBitmap(aQuality.resX, aQuality.resY);
					if (loBitmap == null) {
						continue;
					}
					// A screenshot request is served here in push-test mode; the preview callback
					// ignores it then.
					if (mbGetPic) {
						mbGetPic = false;
						if (mpCallback != null) mpCallback.onVideoStreamGetPic(loBitmap);
					}
					loFrame = BitmapToNV21(loBitmap);
				} else {
					loFrame = mFrames.poll(100, TimeUnit.MILLISECONDS);
					// Camera frames arriving sooner than the interval after the last encoded one
					// are discarded, capping the encoded rate.
					if (loFrame == null || System.currentTimeMillis() - liLastFrame < liInterval) {
						continue;
					}
				}
				liLastFrame = System.currentTimeMillis();
				// Rotation is needed when the frame and the encode size have different
				// orientations, e.g. a 640x480 preview encoded at 480x640.
				boolean lbRotate = (aQuality.resX < aQuality.resY) != (loFrame.width < loFrame.height);
				ConvertNV21(loFrame.data, loFrame.width, loFrame.height, lpInput, aQuality.resX, aQuality.resY, lbRotate,
						miColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
				// Waits up to 10 ms for an input buffer; if none is free, this frame is skipped.
				int liIn = aCodec.dequeueInputBuffer(10000);
				if (liIn >= 0) {
					ByteBuffer loIn = aCodec.getInputBuffer(liIn);
					loIn.clear();
					int liLen = Math.min(loIn.remaining(), lpInput.length);
					loIn.put(lpInput, 0, liLen);
					// Timestamps come from the monotonic clock in microseconds; the packetizer
					// rebases them.
					aCodec.queueInputBuffer(liIn, 0, liLen, System.nanoTime() / 1000, 0);
				}
				int liOut;
				// Drains all ready output without waiting. mPacketizer must be an
				// RtmpH264Packetizer for the cast to succeed.
				while ((liOut = aCodec.dequeueOutputBuffer(loInfo, 0)) >= 0) {
					ByteBuffer loOut = aCodec.getOutputBuffer(liOut);
					byte[] lpData = new byte[loInfo.size];
					loOut.position(loInfo.offset);
					loOut.get(lpData, 0, loInfo.size);
					aCodec.releaseOutputBuffer(liOut, false);
					((RtmpH264Packetizer) mPacketizer).send(lpData, lpData.length, loInfo.presentationTimeUs);
				}
				// 每秒：报告实际 kbps，连接断开时通知停止，发送队列积压过多时清掉
				long liNow = System.currentTimeMillis();
				if (mpCallback != null && liNow - liLastReport >= 1000) {
					long liByte = mpCallback.OnVideoStreamGetTransByte();
					if (liByte >= 0) {
						if (liLastByte >= 0) {
							// Bytes times 8 divided by milliseconds gives kbit/s: 125000 bytes
							// over 1000 ms reports 1000.
							mpCallback.onVideoStreamkbps((int) ((liByte - liLastByte) * 8 / (liNow - liLastReport)));
						}
						liLastByte = liByte;
					}
					// The stop notification is sent only once per run, however long the condition
					// lasts.
					if (!lbStopReported && mpCallback.OnVideoStreamGetRtmpTestStop()) {
						lbStopReported = true;
						mpCallback.onVideoStreamBitrateChange(true, 0);
					}
					// The backlog limit is three seconds of frames, e.g. 45 at 15 fps.
					if (mpCallback.onVideoStreamGetJobQueueCount() > liFps * 3) {
						mpCallback.onVideoStreamCallCleanJob();
					}
					liLastReport = liNow;
				}
			}
		} catch (InterruptedException e) {
		} catch (IllegalStateException e) {
			// Codec calls that throw IllegalStateException end the loop with a log entry instead
			// of escaping the thread; an interrupt from stop() ends it silently.
			Log.e(TAG, "encoder stopped: " + e);
		}
	}

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size loSize = camera.getParameters().getPreviewSize();
			// Buffers shorter than one YUV420 frame at the current preview size are ignored.
			if (data == null || data.length < loSize.width * loSize.height * 3 / 2) {
				return;
			}
			// Screenshots come from the preview only outside push-test mode.
			if (mbGetPic && !mbPushTest) {
				mbGetPic = false;
				if (mpCallback != null) {
					mpCallback.onVideoStreamGetPic(NV21ToBitmap(data, loSize.width, loSize.height));
				}
			}
			if (mbEncoding && !mbPushTest) {
				Frame loFrame = new Frame();
				// The frame is read later on the encode thread, so the queue gets its own copy.
				loFrame.data = data.clone();
				loFrame.width = loSize.width;
				loFrame.height = loSize.height;
				// If both slots are full, this frame is dropped.
				mFrames.offer(loFrame);
			}
		}
	};

	// ---- 摄像头 ----

	protected synchronized void createCamera() throws RuntimeException {
		// Idempotent: an open camera is left as is.
		if (mCamera != null) {
			return;
		}
		mCamera = Camera.open(mCameraId);
		mbUnlocked = false;
		Camera.Parameters loParams = mCamera.getParameters();
		loParams.setPreviewFormat(mCameraImageFormat);
		// 摄像头输出横向画面，取与编码尺寸（横放）最接近的预览尺寸
		Size loWant = CalcRtmpEncodeImage(mQuality.resX, mQuality.resY);
		// The wanted size is laid out landscape, so 480x640 is matched as 640x480.
		int liWantW = Math.max(loWant.x, loWant.y);
		int liWantH = Math.min(loWant.x, loWant.y);
		List<Camera.Size> loSizes = loParams.getSupportedPreviewSizes();
		if (loSizes != null && !loSizes.isEmpty()) {
			Camera.Size loBest = loSizes.get(0);
			for (Camera.Size loSize : loSizes) {
				// Picks the size with the smallest sum of width and height differences; for a
				// 640x480 target, 640x480 scores 0 and 720x480 scores 80. Ties keep the earlier
				// entry.
				if (Math.abs(loSize.width - liWantW) + Math.abs(loSize.height - liWantH)
						< Math.abs(loBest.width - liWantW) + Math.abs(loBest.height - liWantH)) {
					loBest = loSize;
				}
			}
			loParams.setPreviewSize(loBest.width, loBest.height);
		}
		// Torch is applied only if the camera reports a flash mode at all.
		if (mFlashEnabled && loParams.getFlashMode() != null) {
			loParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		mCamera.setParameters(loParams);
		// Every preview frame passes through mPreviewCallback, which feeds the encoder queue.
		mCamera.setPreviewCallback(mPreviewCallback);
		if (mSurfaceView != null) {
			try {
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			} catch (IOException e) {
				// The camera is released before throwing, so a failed surface doesn't leave it
				// open.
				destroyCamera();
				throw new IllegalArgumentException("Invalid surface !", e);
			}
		}
	}

	protected synchronized void destroyCamera() {
		if (mCamera != null) {
			// Reconnects an unlocked camera before release.
			lockCamera();
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			// With the camera gone, no preview can be running.
			mPreviewStarted = false;
		}
	}

	protected void lockCamera() {
		if (mbUnlocked && mCamera != null) {
			try {
				// A failed reconnect is only logged, and the flag is cleared anyway.
				mCamera.reconnect();
			} catch (Exception e) {
				Log.e(TAG, "reconnect: " + e);
			}
			mbUnlocked = false;
		}
	}

	protected void unlockCamera() {
		if (mCamera != null) {
			mCamera.unlock();
			mbUnlocked = true;
		}
	}

	public synchronized void startPreview() throws RuntimeException {
		createCamera();
		if (mSurfaceView != null) {
			try {
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			} catch (IOException e) {
				throw new IllegalArgumentException("Invalid surface !", e);
			}
		}
		if (!mPreviewStarted) {
			// If streaming already started the camera preview, it isn't started again; only the
			// flag changes.
			if (!mbCameraForStream) {
				mCamera.startPreview();
			}
			mPreviewStarted = true;
		}
	}

	/** 停止预览；推流中摄像头继续供帧 */
	public synchronized void stopPreview() {
		// While the camera feeds a stream, it stays open and is marked as stream-held, so stop()
		// releases it later.
		if (mStreaming && !mbPushTest) {
			mPreviewStarted = false;
			mbCameraForStream = true;
		} else {
			destroyCamera();
		}
	}

	public boolean IsPreviewStarted() {
		return mPreviewStarted;
	}

	public synchronized void switchCamera() throws RuntimeException {
		if (Camera.getNumberOfCameras() < 2) {
			throw new IllegalStateException("Phone only has one camera !");
		}
		boolean lbPreview = mPreviewStarted;
		// Whether the closed camera was serving a stream; destroyCamera leaves mbCameraForStream
		// untouched.
		boolean lbStream = mCamera != null && mbCameraForStream;
		destroyCamera();
		// Camera 0 switches to 1, and any other id switches to 0.
		setCamera(mCameraId == 0 ? 1 : 0);
		if (lbPreview || lbStream) {
			createCamera();
			mCamera.startPreview();
			// The new camera previews in both cases, but mPreviewStarted is restored only if a
			// visible preview was running.
			mPreviewStarted = lbPreview;
		}
	}

	public synchronized void toggleFlash() throws RuntimeException {
		setFlashState(!mFlashEnabled);
	}

	public synchronized void setFlashState(boolean abState) throws RuntimeException {
		if (mCamera != null) {
			Camera.Parameters loParams = mCamera.getParameters();
			// The error is raised only when a camera is open and has no flash modes; with no
			// camera, the state is just remembered.
			if (loParams.getFlashMode() == null) {
				throw new RuntimeException("Can't turn the flash on !");
			}
			loParams.setFlashMode(abState ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(loParams);
		}
		// Remembered for createCamera, which turns the torch on when a camera is next opened.
		mFlashEnabled = abState;
	}

	public boolean getFlashState() {
		return mFlashEnabled;
	}

	/** 最大缩放级别；摄像头未打开或不支持缩放为 0 */
	public synchronized int GetZoomCameraMaxSize() {
		if (mCamera == null) {
			return 0;
		}
		Camera.Parameters loParams = mCamera.getParameters();
		// Zero when zoom isn't supported.
		return loParams.isZoomSupported() ? loParams.getMaxZoom() : 0;
	}

	public synchronized void ZoomCamera(int aiZoom) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters loParams = mCamera.getParameters();
		if (loParams.isZoomSupported()) {
			// Clamped to [0, max]: with a maximum of 30, 50 becomes 30 and -5 becomes 0.
			loParams.setZoom(Math.max(0, Math.min(aiZoom, loParams.getMaxZoom())));
			mCamera.setParameters(loParams);
		}
	}

	/** 截图：下一帧画面转成 Bitmap 交给 VSCallback.onVideoStreamGetPic */
	public void GetPic() {
		// Consumed by whichever path produces the next frame: the preview callback, or the encode
		// loop in push-test mode.
		mbGetPic = true;
	}

	// ---- 图像转换 ----

	/** NV21（sw x sh）缩放（横竖不同时旋转 90 度）成 dw x dh 的 NV12 或 I420 */
	static void ConvertNV21(byte[] src, int sw, int sh, byte[] dst, int dw, int dh, boolean abRotate, boolean abPlanar) {
		for (int y = 0; y < dh; y++) {
			for (int x = 0; x < dw; x++) {
				int sx, sy;
				if (abRotate) {
					// Nearest-pixel sampling. When rotating, the destination's top-left comes from
					// the source's bottom-left: for 640x480 into 480x640, dst (0,0) reads src
					// (0,479).
					sx = y * sw / dh;
					sy = (dw - 1 - x) * sh / dw;
				} else {
					sx = x * sw / dw;
					sy = y * sh / dh;
				}
				dst[y * dw + x] = src[sy * sw + sx];
			}
		}
		// Chroma planes are half size in each direction; dst must hold dw*dh*3/2 bytes.
		int cw = dw / 2, ch = dh / 2, csw = sw / 2, csh = sh / 2;
		int liY = dw * dh;
		for (int y = 0; y < ch; y++) {
			for (int x = 0; x < cw; x++) {
				int sx, sy;
				if (abRotate) {
					sx = y * csw / ch;
					sy = (cw - 1 - x) * csh / cw;
				} else {
					sx = x * csw / cw;
					sy = y * csh / ch;
				}
				// NV21 chroma starts after sw*sh luma bytes, with V before U in each pair.
				int s = sw * sh + (sy * csw + sx) * 2;
				byte v = src[s], u = src[s + 1];
				// I420 writes a full U plane then a V plane; otherwise NV12 interleaves U before
				// V.
				if (abPlanar) {
					dst[liY + y * cw + x] = u;
					dst[liY + cw * ch + y * cw + x] = v;
				} else {
					dst[liY + (y * cw + x) * 2] = u;
					dst[liY + (y * cw + x) * 2 + 1] = v;
				}
			}
		}
	}

	static Frame BitmapToNV21(Bitmap aBitmap) {
		// Dimensions are rounded down to even, so a 641-pixel-wide bitmap yields a 640-wide frame.
		int w = aBitmap.getWidth() & ~1, h = aBitmap.getHeight() & ~1;
		int[] lpArgb = new int[w * h];
		aBitmap.getPixels(lpArgb, 0, w, 0, 0, w, h);
		byte[] lpOut = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = lpArgb[y * w + x];
				int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
				// BT.601 limited-range integer conversion: white (255,255,255) gives
				// ((220*255+128)>>8)+16 = 235.
				lpOut[y * w + x] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
				// Chroma is taken from the top-left pixel of each 2x2 block and written V then U,
				// in NV21 order.
				if ((y & 1) == 0 && (x & 1) == 0) {
					int i = w * h + (y / 2) * w + x;
					lpOut[i] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
					lpOut[i + 1] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
				}
			}
		}
		Frame loFrame = new Frame();
		loFrame.data = lpOut;
		loFrame.width = w;
		loFrame.height = h;
		return loFrame;
	}

	static Bitmap NV21ToBitmap(byte[] data, int w, int h) {
		int[] lpArgb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int Y = (data[y * w + x] & 0xFF) - 16;
				// x & ~1 makes both pixels of a pair share one V/U pair, which sits after w*h luma
				// bytes.
				int i = w * h + (y / 2) * w + (x & ~1);
				int V = (data[i] & 0xFF) - 128, U = (data[i + 1] & 0xFF) - 128;
				// The inverse conversion: Y 235 with neutral chroma gives (298*219+128)>>8 = 255
				// per channel; results are clamped to 0..255.
				int r = (298 * Y + 409 * V + 128) >> 8;
				int g = (298 * Y - 100 * U - 208 * V + 128) >> 8;
				int b = (298 * Y + 516 * U + 128) >> 8;
				lpArgb[y * w + x] = 0xFF000000 | (Math.max(0, Math.min(255, r)) << 16)
						| (Math.max(0, Math.min(255, g)) << 8) | Math.max(0, Math.min(255, b));
			}
		}
		return Bitmap.createBitmap(lpArgb, w, h, Bitmap.Config.ARGB_8888);
	}
}
