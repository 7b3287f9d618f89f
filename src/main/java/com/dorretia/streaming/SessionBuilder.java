/*
 * Process-wide singleton that collects session settings through chained setters and assembles a
 * Session in build. Settings stay in the singleton between builds, so a value set for one session
 * carries into the next until it is changed. build always creates an H264Stream for the chosen
 * camera and an AudioStream, gives both the same RtmpClientParam, and makes the RtmpClient the
 * video stream's callback.
 */
package com.dorretia.streaming;

import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.audio.AudioStream;
import com.dorretia.streaming.video.H264Stream;
import com.dorretia.streaming.video.VideoQuality;

/**
 * 建 Session 的单例构造器：记下各项设置，build() 建出 H.264 视频流和 AAC 音频流
 */
public class SessionBuilder {
	/** 视频编码 H.264 */
	public final static int VIDEO_H264 = 1;
	/** 音频编码 AAC */
	public final static int AUDIO_AAC = 5;

	/**
	 * volatile, so the double-checked getInstance hands other threads a fully constructed object.
	 */
	private static volatile SessionBuilder sInstance = null;

	private RtmpClientParam mParam = null;
	private int mCamera = 0;
	private int mAudioEncoder = AUDIO_AAC;
	private int mVideoEncoder = VIDEO_H264;
	private VideoQuality mVideoQuality = VideoQuality.DEFAULT_VIDEO_QUALITY.clone();
	/**
	 * A copy of the shared default; AudioQuality.clone makes a new object, so changes here leave
	 * DEFAULT_AUDIO_QUALITY untouched.
	 */
	private AudioQuality mAudioQuality = AudioQuality.DEFAULT_AUDIO_QUALITY.clone();
	private int mOrientation = 0;
	private Session.Callback mCallback = null;
	private RtmpClient mRtmpClient = null;
	private RtmpClientImpl mRtmpTrans = null;

	public static SessionBuilder getInstance() {
		// The first check avoids locking once the instance exists. The second, under the class
		// lock, stops two threads from each creating one.
		if (sInstance == null) {
			synchronized (SessionBuilder.class) {
				if (sInstance == null) {
					sInstance = new SessionBuilder();
				}
			}
		}
		return sInstance;
	}

	public SessionBuilder SetRtmpClientParam(RtmpClientParam aParam) {
		mParam = aParam;
		return this;
	}

	public SessionBuilder setCamera(int aiCamera) {
		mCamera = aiCamera;
		return this;
	}

	public SessionBuilder setAudioEncoder(int aiEncoder) {
		mAudioEncoder = aiEncoder;
		return this;
	}

	public SessionBuilder setVideoEncoder(int aiEncoder) {
		mVideoEncoder = aiEncoder;
		return this;
	}

	public SessionBuilder setVideoQuality(VideoQuality aQuality) {
		// The quality is stored through clone(), so a null argument throws NullPointerException
		// here.
		mVideoQuality = aQuality.clone();
		return this;
	}

	public SessionBuilder setAudioQuality(AudioQuality aQuality) {
		mAudioQuality = aQuality.clone();
		return this;
	}

	public SessionBuilder setPreviewOrientation(int aiOrientation) {
		mOrientation = aiOrientation;
		return this;
	}

	public SessionBuilder setCallback(Session.Callback aCallback) {
		mCallback = aCallback;
		return this;
	}

	public SessionBuilder setRtmpClient(RtmpClient aClient) {
		mRtmpClient = aClient;
		return this;
	}

	public SessionBuilder setRtmpTrans(RtmpClientImpl aTrans) {
		mRtmpTrans = aTrans;
		return this;
	}

	/**
	 * Each call makes new stream objects; the builder's quality objects go to setters, and
	 * AudioStream stores its own clones of them.
	 */
	public Session build() {
		H264Stream loVideo = new H264Stream(mCamera);
		loVideo.setVideoQuality(mVideoQuality);
		loVideo.setRtmpClientParam(mParam);
		loVideo.setCallback(mRtmpClient);
		AudioStream loAudio = new AudioStream();
		loAudio.setAudioQuality(mAudioQuality);
		loAudio.setRtmpClientParam(mParam);
		// The session gets the callback and both clients only after its streams are wired.
		Session loSession = new Session(loVideo, loAudio);
		loSession.setCallback(mCallback);
		loSession.setRtmpClient(mRtmpClient);
		loSession.setRtmpTrans(mRtmpTrans);
		return loSession;
	}
}
