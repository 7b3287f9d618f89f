/*
 * Couples one VideoStream and one AudioStream and reports their life cycle to a Callback. The sync
 * methods call both streams on the caller's thread and throw on failure. Every callback, errors
 * included, is posted to the main looper and null-checked when it runs, so a callback set later
 * still receives events that are already queued. syncStart posts no onSessionStarted; that event
 * comes only through postSessionStarted.
 */
package com.dorretia.streaming;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorretia.RtmpClient;
import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.streaming.audio.AudioStream;
import com.dorretia.streaming.exceptions.ConfNotSupportedException;
import com.dorretia.streaming.exceptions.StorageUnavailableException;
import com.dorretia.streaming.gl.SurfaceView;
import com.dorretia.streaming.video.VideoStream;

/**
 * 一次推流会话：一路视频（H264Stream）和一路音频（AAC）。
 * configure/start/stop 在调用线程同步执行；回调都转到主线程。
 */
public class Session {

	/**
	 * The only stream type this class puts in error reports, even when the audio stream failed.
	 */
	public final static int STREAM_VIDEO = 0x01;

	/** 摄像头打不开（被占用、不存在） */
	public final static int ERROR_CAMERA_ALREADY_IN_USE = 1;
	public final static int ERROR_CONFIGURATION_NOT_SUPPORTED = 2;
	public final static int ERROR_STORAGE_NOT_READY = 3;
	public final static int ERROR_CAMERA_HAS_NO_FLASH = 4;
	public final static int ERROR_INVALID_SURFACE = 5;
	public final static int ERROR_OTHER = 7;

	/**
	 * 会话事件
	 */
	public interface Callback {
		void onBitrateUpdate(long bitrate);
		void onSessionError(int reason, int streamType, Exception e);
		void onPreviewStarted();
		void onSessionConfigured();
		void onSessionStarted();
		void onSessionStopped();
		void onVideoGetPic(Bitmap aBitmap);
		void onClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate);
		void onClientVideokbps(int aikbps);
	}

	private final VideoStream mVideoStream;
	private final AudioStream mAudioStream;
	/**
	 * Bound to the main looper, so every Callback method runs on the UI thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Callback mCallback = null;
	private RtmpClient mRtmpClient = null;
	private RtmpClientImpl mRtmpTrans = null;
	private String mDestination = null;
	private SurfaceView mSurfaceView2 = null;
	private boolean mbSubStream = false;
	private int[] mSubStreamClip = new int[8];

	/**
	 * Package-private; SessionBuilder creates sessions and wires in the callback and clients.
	 */
	Session(VideoStream aVideo, AudioStream aAudio) {
		mVideoStream = aVideo;
		mAudioStream = aAudio;
	}

	void setCallback(Callback aCallback) {
		mCallback = aCallback;
	}

	void setRtmpClient(RtmpClient aClient) {
		mRtmpClient = aClient;
	}

	void setRtmpTrans(RtmpClientImpl aTrans) {
		mRtmpTrans = aTrans;
	}

	public VideoStream getVideoTrack() {
		return mVideoStream;
	}

	public AudioStream getAudioTrack() {
		return mAudioStream;
	}

	public int getCamera() {
		return mVideoStream.getCamera();
	}

	public void setDestination(String astrDestination) {
		mDestination = astrDestination;
	}

	public void setSurfaceView(SurfaceView aView) {
		mVideoStream.setSurfaceView(aView);
	}

	/** 第二个预览窗口，只记下 */
	public void setSurfaceView2(SurfaceView aView) {
		mSurfaceView2 = aView;
	}

	public void setRtmpPushTest(boolean abTest) {
		mVideoStream.setRtmpPushTest(abTest);
	}

	public void setSubStream(boolean abSub) {
		mbSubStream = abSub;
	}

	/** 裁剪参数，相对原窗口 */
	public void setSubStreamClipParams(int x, int y, int viewWidth, int viewHeight, int outWidth, int outHeight, int shearWidth, int shearHeight) {
		mSubStreamClip = new int[]{x, y, viewWidth, viewHeight, outWidth, outHeight, shearWidth, shearHeight};
	}

	public void toggleFlash() {
		try {
			mVideoStream.toggleFlash();
		} catch (RuntimeException e) {
			// Any RuntimeException from the flash toggle is reported as missing flash and not
			// rethrown.
			postError(ERROR_CAMERA_HAS_NO_FLASH, STREAM_VIDEO, e);
		}
	}

	public void switchCamera() {
		try {
			mVideoStream.switchCamera();
			// 预览已在另一个摄像头上重新开始：通知应用（它据此重读摄像头）
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null) mCallback.onPreviewStarted();
				}
			});
		} catch (RuntimeException e) {
			// A camera switch failure is reported but not rethrown; no onPreviewStarted is posted.
			postError(ERROR_CAMERA_ALREADY_IN_USE, STREAM_VIDEO, e);
		}
	}

	public void startPreview() {
		try {
			// IllegalArgumentException is caught before its superclass RuntimeException, so a bad
			// surface is told apart from a camera that can't be opened; swapping the catches would
			// not compile.
			mVideoStream.startPreview();
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null) mCallback.onPreviewStarted();
				}
			});
		} catch (IllegalArgumentException e) {
			postError(ERROR_INVALID_SURFACE, STREAM_VIDEO, e);
		} catch (RuntimeException e) {
			postError(ERROR_CAMERA_ALREADY_IN_USE, STREAM_VIDEO, e);
		}
	}

	public void stopPreviewExt() {
		mVideoStream.stopPreview();
	}

	public boolean IsPreviewStarted() {
		return mVideoStream.IsPreviewStarted();
	}

	/** 配置两路流；失败时报告错误再抛出 */
	public void syncConfigure() throws Exception {
		try {
			// Video is configured first; if it throws, audio is never configured. The error is
			// posted, then the same exception is rethrown.
			mVideoStream.configure();
			mAudioStream.configure();
		} catch (Exception e) {
			postError(errorOf(e), STREAM_VIDEO, e);
			throw e;
		}
		// Posted only when both configure calls have returned.
		postSessionConfigured();
	}

	public void syncStart() throws Exception {
		try {
			mVideoStream.start();
			mAudioStream.start();
		} catch (Exception e) {
			// Both streams are stopped even if only one failed, so a half-started session doesn't
			// keep capturing.
			mVideoStream.stop();
			mAudioStream.stop();
			postError(errorOf(e), STREAM_VIDEO, e);
			throw e;
		}
	}

	public void syncStop() {
		// Audio stops before video, and onSessionStopped is posted once both stop calls return.
		mAudioStream.stop();
		mVideoStream.stop();
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) mCallback.onSessionStopped();
			}
		});
	}

	/**
	 * Stops both streams and the preview without posting any callback.
	 */
	public void release() {
		mAudioStream.stop();
		mVideoStream.stop();
		mVideoStream.stopPreview();
	}

	public void postSessionConfigured() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) mCallback.onSessionConfigured();
			}
		});
	}

	/**
	 * Nothing in this class calls this, so onSessionStarted reaches the app only when this is
	 * called.
	 */
	public void postSessionStarted() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) mCallback.onSessionStarted();
			}
		});
	}

	/**
	 * The bitmap is handed over as is, and the callback receives it later on the main thread.
	 */
	public void onVideoStreamGetPic(final Bitmap aBitmap) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) mCallback.onVideoGetPic(aBitmap);
			}
		});
	}

	public void onRtmpClientVideoBitrateChange(final boolean abNeedStop, final int aiChangeToBitrate) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) mCallback.onClientVideoBitrateChange(abNeedStop, aiChangeToBitrate);
			}
		});
	}

	public void onRtmpClientVideokbps(final int aikbps) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) mCallback.onClientVideokbps(aikbps);
			}
		});
	}

	/**
	 * Maps the known exception types to error codes; anything else, such as IllegalStateException,
	 * becomes ERROR_OTHER.
	 */
	private static int errorOf(Exception e) {
		if (e instanceof StorageUnavailableException) return ERROR_STORAGE_NOT_READY;
		if (e instanceof ConfNotSupportedException) return ERROR_CONFIGURATION_NOT_SUPPORTED;
		return ERROR_OTHER;
	}

	/**
	 * The Runnable runs later on the main thread and passes the exception object through
	 * unchanged.
	 */
	private void postError(final int aiReason, final int aiStreamType, final Exception e) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) mCallback.onSessionError(aiReason, aiStreamType, e);
			}
		});
	}
}
