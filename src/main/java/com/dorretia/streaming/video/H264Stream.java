/*
 * Probes the device's H.264 encoder before streaming to get SPS and PPS parameter sets for
 * horizontal and vertical orientation, kept in a map keyed by orientation. configure either runs a
 * fresh probe through testH264, or applies a preset marked as set and probes with it. testH264
 * picks MediaCodec or MediaRecorder by mMode, and any exception in the MediaCodec probe falls back
 * to MediaRecorder. A successful probe is copied into mTestSuccessQualityParam and
 * mRequestedQuality. SetSPSPPS later decodes the stored Base64 strings for the current orientation
 * and hands them to the RTMP packetizer, so configure must run first.
 */
package com.dorretia.streaming.video;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpH264Packetizer;
import com.dorretia.streaming.exceptions.ConfNotSupportedException;
import com.dorretia.streaming.exceptions.StorageUnavailableException;
import com.dorretia.streaming.hw.EncoderDebugger;
import com.dorretia.streaming.mp4.MP4Config;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** 
 * 
 * A class that represents a video stream encoded in H.264.
 * <br/>
 * The stream parameters (SPS, PPS) are obtained either from the MediaCodec API test
 * or, as a fallback, from a short test recording made with the MediaRecorder API.
 * 
 */
public class H264Stream extends VideoStream {
	public final static String TAG = "H264Stream";

	/**
	 * Starts with zero permits, so tryAcquire in testMediaRecorderAPI waits until the recorder's
	 * info callback releases one or the timeout passes.
	 */
	private Semaphore mLock = new Semaphore(0);
	/**
	 * Keyed by DEF_VIDEO_STREAM_HORIZONTAL and DEF_VIDEO_STREAM_VERTICAL; stays null until
	 * configure has run a probe.
	 */
	private Map<Integer, MP4Config> mConfig;

	/**
	 * Constructor method
	 * @param cameraId (Constant for difference cameras)
	 */
	public H264Stream(int cameraId) {
		super(cameraId);
		mMimeType = "video/avc";// h264类型码
		mCameraImageFormat = ImageFormat.NV21;
		mVideoEncoder = MediaRecorder.VideoEncoder.H264;
		// Both SetSPSPPS overloads cast mPacketizer to RtmpH264Packetizer, so they rely on this
		// assignment.
		mPacketizer = new RtmpH264Packetizer();
	}

	/**
	 * Constructor method, Config default cameraId  => back main camera
	 */
	public H264Stream() {
		this(0);
	}
	
	/**
	 * 开始推流（未在推流时）
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	@Override
	public synchronized void start() throws IllegalStateException, IOException {
		// Calls made while already streaming do nothing, so a second start never restarts the base
		// stream.
		if (!mStreaming) {
            super.start();
        }
	}

	/**
	 * 设置Sps，Pps
	 * @param sps
	 * @param pps
     */
	@Override
	public synchronized void SetSPSPPS(byte[] sps, byte[] pps) {
		((RtmpH264Packetizer) mPacketizer).setStreamParameters(pps, sps);
	}

	/**
	 * 设置Sps，Pps
     */
	@Override
	public synchronized void SetSPSPPS() {
		int i ;
		if (IsHorizontal()) {
			i = DEF_VIDEO_STREAM_HORIZONTAL;
		} else {
			i = DEF_VIDEO_STREAM_VERTICAL;
		}
		// Needs configure to have filled mConfig; before that mConfig is null and this lookup
		// cannot succeed.
		String	lstrPPS = mConfig.get(i).getB64PPS();
		String	lstrSPS = mConfig.get(i).getB64SPS();
		// Strings were stored without line breaks, hence NO_WRAP; the packetizer takes PPS first,
		// then SPS, in both overloads.
		byte[]	larrPPS = android.util.Base64.decode(lstrPPS, android.util.Base64.NO_WRAP);
		byte[]	larrSPS = Base64.decode(lstrSPS, Base64.NO_WRAP);
		((RtmpH264Packetizer) mPacketizer).setStreamParameters(larrPPS, larrSPS);
	}

	/**
	 * Config  encode result 编码配置回调结果类
	 */
    public synchronized void configureResult(){
   		// Only logs: a change is reported when no preset exists or when the preset's current video
   		// differs from the last successful probe.
   		if (mSetQualityParam != null) {
   			if (!mSetQualityParam.GetCurrentVideo().Equals(mTestSuccessQualityParam.GetCurrentVideo())) {
				Log.i("Change", "VideoChange");
   			}
   		} else {
			Log.i("Change", "VideoChange");
		}
    }

	// 推流配置
	@Override
	public synchronized void configure() throws IllegalStateException, IOException {
		super.configure();
		// Probe afresh when there is no preset or its current video is not marked as set;
		// otherwise take the preset's values as they are.
		if (mSetQualityParam == null || !mSetQualityParam.GetCurrentVideo().mbSet) {
			mMode = mRequestedMode;
			mQuality = mRequestedQuality.clone();
			// With exactly two cameras, camera 1 is probed and released first; camera 0 is probed
			// last, so mConfig ends up holding camera 0's result.
			if (Camera.getNumberOfCameras() == 2) {
				setCamera(1);
				mConfig = testH264(false);
				configureResult();
				destroyCamera();
			}
			setCamera(0);
			mConfig = testH264(false);
			configureResult();
			// 1: MediaRecorder API
			if (mMode == 1 && mpCallback != null) {
				mpCallback.onVideoStreamOrientationLandscape();	// 是否能支持横屏的推流
			}
		} else {
			RtmpClientParam.Video loVideo = mSetQualityParam.GetCurrentVideo();
			mMode = loVideo.miMode;
			mQuality.bitrate = loVideo.miBitRate;
			mQuality.framerate =loVideo.miFPS;
			mQuality.resX = loVideo.miWidth;
			mQuality.resY = loVideo.miHeight;
			// The preset becomes the recorded success values before probing, so the probe starts
			// from them.
			loVideo.CopyTo(mTestSuccessQualityParam.GetCurrentVideo());
			mRequestedQuality = mQuality.clone();
			mConfig = testH264(true);
		}
	}

	// Mode 1 uses the MediaRecorder API, any other mode the MediaCodec API
	private Map<Integer, MP4Config> testH264(boolean abStartPreview) throws IllegalStateException, IOException {
		// Mode 1 selects the MediaRecorder probe; every other mode value goes to MediaCodec.
		return mMode != 1 ? testMediaCodecAPI(abStartPreview, mMode) : testMediaRecorderAPI(abStartPreview);
	}

	/**
	 * Tests H.264 encoding with the MediaCodec API and collects SPS & PPS for both orientations.
	 * @throws RuntimeException
	 * @throws IOException
	 */
	@SuppressLint("NewApi")
	private Map<Integer, MP4Config> testMediaCodecAPI(boolean abStartPreview, byte aiMode) throws RuntimeException, IOException {
		CalcCameraParam();
		Map<Integer, MP4Config>	loRetMap;
		try {
			loRetMap = new HashMap<>();
			EncoderDebugger debugger = EncoderDebugger.debug(mSetQualityParam, mCameraId, mQuality.resX, mQuality.resY, aiMode);	// EncoderDebugger.debug 测试编码图像

			loRetMap.put(VideoStream.DEF_VIDEO_STREAM_HORIZONTAL, new MP4Config(debugger.getB64SPS_H(), debugger.getB64PPS_H()));
			loRetMap.put(VideoStream.DEF_VIDEO_STREAM_VERTICAL, new MP4Config(debugger.getB64SPS_V(), debugger.getB64PPS_V()));
			// The debugger's outcome is stored as the success record that configureResult later
			// compares against.
			debugger.GetResult().CopyTo(mTestSuccessQualityParam.GetCurrentVideo());

			mRequestedQuality = mQuality.clone();

			Log.e(TAG, "Video 0");
		} catch (Exception e) {
			Log.e(TAG,"Resolution not supported with the MediaCodec API, we fallback on the old streamign method.");
			Log.e(TAG, "Video MODE_MEDIARECORDER_API");
			// Switching mMode to 1 makes the recursive testH264 call take the MediaRecorder path,
			// so the recursion goes only one level deep.
			mMode = 1;
			loRetMap = testH264(abStartPreview);
		}
		return loRetMap;
	}


	/**
	 * Records a short MPEG-4 test clip with the MediaRecorder API and reads SPS & PPS
	 * and other MP4 metadata from it.
	 */
	private Map<Integer, MP4Config> testMediaRecorderAPI(boolean abStartPreview) throws RuntimeException, IOException {
		Map<Integer, MP4Config>	loRetMap = null;
		// A set preset already carries profile level, SPS and PPS for each orientation, so no test
		// recording is made.
		if (mSetQualityParam != null && mSetQualityParam.GetCurrentVideo().mbSet) {
			loRetMap = new HashMap<>();
			loRetMap.put(VideoStream.DEF_VIDEO_STREAM_HORIZONTAL, new MP4Config(mSetQualityParam.GetCurrentVideo().mProfileLevel_H, mSetQualityParam.GetCurrentVideo().mSPS_H, mSetQualityParam.GetCurrentVideo().mPPS_H));
			loRetMap.put(VideoStream.DEF_VIDEO_STREAM_VERTICAL, new MP4Config(mSetQualityParam.GetCurrentVideo().mProfileLevel_V, mSetQualityParam.GetCurrentVideo().mSPS_V, mSetQualityParam.GetCurrentVideo().mPPS_V));
		} else {
			// The test clip is written to external storage, so it must be mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				throw new StorageUnavailableException("No external storage or external storage not ready !");

			final String TESTFILE = Environment.getExternalStorageDirectory().getPath()+"/dorretia-test.mp4";

			Log.i(TAG,"Testing H264 support... Test file saved at: "+TESTFILE);

			try {
				File file = new File(TESTFILE); file.createNewFile();
			} catch (IOException e) {
				throw new StorageUnavailableException(e.getMessage());
			}

			// Save flash state & set it to false so that led remains off while testing h264
			boolean savedFlashState = mFlashEnabled;
			mFlashEnabled = false;
			boolean cameraOpen;
			// Save the current preview state
			boolean previewStarted = mPreviewStarted;
			// Records whether a camera already existed, so the finally block destroys only the
			// temporary instance created below.
			if (mCamera != null)
				cameraOpen = true;
			else
				cameraOpen = false;
			createCamera();	// Create a temporary camera instance
			// Stops the preview if needed
			if (mPreviewStarted) {
				lockCamera();
				try {
					mCamera.stopPreview();
				} catch (Exception e) {}
				mPreviewStarted = false;
			} 
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Unlock the camera for the MediaRecorder
			unlockCamera();

			try {
				// The recorder uses the encode size derived from the requested resolution, not
				// resX and resY directly.
				Size loSize = CalcRtmpEncodeImage(mQuality.resX, mQuality.resY);
				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.setCamera(mCamera);
				mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mMediaRecorder.setVideoEncoder(mVideoEncoder);
				mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
				mMediaRecorder.setVideoSize(loSize.x, loSize.y);
				mMediaRecorder.setVideoFrameRate(mRequestedQuality.framerate);
				// Records at 80% of the requested bitrate, e.g. 1,000,000 bit/s gives 800,000.
				mMediaRecorder.setVideoEncodingBitRate((int)(mRequestedQuality.bitrate*0.8));
				mMediaRecorder.setOutputFile(TESTFILE);
				// After 3000 ms the recorder raises MAX_DURATION_REACHED, which the listener below
				// turns into a semaphore release.
				mMediaRecorder.setMaxDuration(3000);

				// We wait a little and stop recording
				mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						Log.d(TAG,"MediaRecorder callback called !");
						if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
							Log.d(TAG,"MediaRecorder: MAX_DURATION_REACHED");
						} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
							Log.d(TAG,"MediaRecorder: MAX_FILESIZE_REACHED");
						} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN) {
							Log.d(TAG,"MediaRecorder: INFO_UNKNOWN");
						}	else {
							Log.d(TAG,"WTF ?");
						}
						// Every info event releases the lock, whatever its type, so any callback
						// ends the wait.
						mLock.release();
					}
				});

				mMediaRecorder.prepare();
				mMediaRecorder.start();

				// Waits up to 6 seconds for the callback, then 400 ms more before stopping; on
				// timeout it goes straight on to stop.
				if (mLock.tryAcquire(6,TimeUnit.SECONDS)) {
					Log.d(TAG,"MediaRecorder callback was called :)");
					Thread.sleep(400);
				} else {
					Log.d(TAG,"MediaRecorder callback was not called after 6 seconds... :(");
				}
			} catch (IOException e) {
				// Setup or recording failures surface as ConfNotSupportedException; an interrupt
				// is only logged, and the test file is still parsed.
				throw new ConfNotSupportedException(e.getMessage());
			} catch (RuntimeException e) {
				throw new ConfNotSupportedException(e.getMessage());
			} catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
				try {
					// Stop errors are ignored so release, camera relock, flash restore and preview
					// restart always run.
					mMediaRecorder.stop();
				} catch (Exception e) {}
				mMediaRecorder.release();
				mMediaRecorder = null;
				lockCamera();
				// in case mCamera != null 
				if (!cameraOpen) {
					destroyCamera();
				}
				mFlashEnabled = savedFlashState;
				if (previewStarted) {
					try {
						startPreview();
					} catch (Exception e) {} // This will silently fail if we cannot restart the preview
				}	
			}

			// SPS, PPS and profile level are read back out of the recorded clip.
			MP4Config config = new MP4Config(TESTFILE);

			// Delete dummy video
			File file = new File(TESTFILE);
			if (!file.delete()) Log.e(TAG, "Temp file could not be erased");

			Log.i(TAG, "H264 Test succeded...");

			// A single recording yields one parameter set, so the same values fill both the
			// horizontal and the vertical entries.
			mTestSuccessQualityParam.GetCurrentVideo().miWidth = mQuality.resX;
			mTestSuccessQualityParam.GetCurrentVideo().miHeight = mQuality.resY;
			mTestSuccessQualityParam.GetCurrentVideo().miMode = 1;	// MediaRecorder API
			mTestSuccessQualityParam.GetCurrentVideo().mProfileLevel_H = config.getProfileLevel();
			mTestSuccessQualityParam.GetCurrentVideo().mSPS_H = config.getB64SPS();
			mTestSuccessQualityParam.GetCurrentVideo().mPPS_H = config.getB64PPS();
			mTestSuccessQualityParam.GetCurrentVideo().mProfileLevel_V = config.getProfileLevel();
			mTestSuccessQualityParam.GetCurrentVideo().mSPS_V = config.getB64SPS();
			mTestSuccessQualityParam.GetCurrentVideo().mPPS_V = config.getB64PPS();
			mRequestedQuality = mQuality.clone();

			loRetMap = new HashMap<>();
			loRetMap.put(VideoStream.DEF_VIDEO_STREAM_HORIZONTAL, new MP4Config(config.getProfileLevel(), config.getB64SPS(), config.getB64PPS()));
			loRetMap.put(VideoStream.DEF_VIDEO_STREAM_VERTICAL, new MP4Config(config.getProfileLevel(), config.getB64SPS(), config.getB64PPS()));

		}
		return loRetMap;
	}
}
