/*
 * Pushes H.264 and AAC packets from a streaming Session either to an RTMP server through
 * RtmpInstance, optionally also into a local FLV file, or only into an FLV file, as chosen by
 * miSendType. Setters stage values in mTmpParameters on the caller's thread. Config, startStream,
 * stopStream and release post work to a private HandlerThread, which copies the staged values into
 * mParameters, configures and starts the session, then opens the connection or file. Packetizer
 * callbacks copy each buffer into a SendMess job on moJobs; a job writes only while mState is
 * STARTED and feeds the throughput counters. Errors reach the Callback on the main looper.
 */
package com.dorretia.librtmp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.dorretia.RCLog;
import com.dorretia.RtmpClient;
import com.dorretia.librtmp.FFMpeg.FFMpegEncoder;
import com.dorretia.librtmp.FFMpeg.LibFFMpegEncode;
import com.dorretia.streaming.Session;
import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.audio.AudioStream;
import com.dorretia.streaming.base.AbstractPacketizer;
import com.dorretia.streaming.video.VideoQuality;
import com.dorretia.streaming.video.VideoStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RtmpClientImpl implements RtmpH264Packetizer.Callback,RtmpAudioAbstractPacketizer.Callback {

	
	
	public interface Callback
	{
		/**
		 * Receives one of the ERROR_ codes below, with the exception that caused it or null.
		 */
		void onRtmpUpdate(int message,Exception error);
	}
	
	public static final int ERROR_CONNECTION_FAILED = 0x2711;
	public static final int ERROR_CONNECTION_LOST = 0x2712;
	
	public static final int ERROR_FLV_OPEN_ERROR = 0x4e21;
	public static final int ERROR_FLV_SAVE_ERROR = 0x4e22;
	
	/**
	 * Configuration states, reported to callers through GetConfigState.
	 */
	public static final int STATE_CFG_NOCONFIG  		= 0x01;
	public static final int STATE_CFG_CONFIGING 		= 0x02;
	public static final int STATE_CFG_CONFIGED  		= 0x03;
	
	/**
	 * Push states; mState starts at STOPPED in the constructor, and jobs and packetizers act only
	 * in STARTED.
	 */
	private static final int STATE_STARTED  			= 0x00;
	private static final int STATE_STARTING 			= 0x01;
	private static final int STATE_STOPPING 			= 0x02;
	private static final int STATE_STOPPED  			= 0x03;
	

	/**
	 * Indexes into the three speed windows, which are 2, 5 and 10 seconds long in miSpeedTestTime.
	 */
	private static final int DEF_SPEED_2 = 0;
	private static final int DEF_SPEED_5 = 1;
	private static final int DEF_SPEED_10 = 2;
	
	
	private static final String TAG = "RTMPCLIENTIMPL";
	
	/**
	 * Values staged by the setters; they are copied into mParameters only on the handler thread,
	 * so later setter calls do not affect a running push.
	 */
	private Parameters mTmpParameters;
	private Parameters mParameters;
	private  Handler mHandler; 	
	private Callback mCallback;
	private Handler mMainHandler;
	
	private boolean mbSendAAC = true;
	private boolean mbSendH264 = true;
	
	private Integer mState = STATE_STARTED;
	
	private Integer mCfgState = STATE_CFG_NOCONFIG;

	/**
	 * One permit: Config or startStream takes it, and syncConfig hands it back on the handler
	 * thread.
	 */
	Semaphore mConfigLock = new Semaphore(1);		
	
	String mstrTestSpeedUrl = "";
	private boolean isRtmpTestStop=false;
	
	
	
	/**
	 * Ordered queue of send jobs built by the packetizer callbacks.
	 */
	private RtmpClientJob moJobs=new RtmpClientJob();
	
	private FlvFile mpFlvFile= null;
	private LibRtmp mpLibRtmp = null;	
	private long mpFlvHandle = 0;
	private RtmpClientImpl mpThis = this;
	
	private RtmpInstance mpRtmpInstance = null;
	
	private boolean mbSaveLocalFlv = false;
	private int  miSendType = RtmpClient.USE_LIBRTMP;

	
	protected FFMpegEncoder mpMpegEncoder=null;
	protected LibFFMpegEncode mpLibFFMpegEncode = null;
	/**
	 * Last audio timestamp, used to stamp video packets when audio is also sent.
	 */
	protected long  m_VTS = 0;
	protected long  m_ATS = 0;
	
	protected long  miTransByte  = 0;
	protected long  miTransTime  = 0;
	
	/**
	 * Window lengths in milliseconds for CalcSpeed; miLastSpeed holds each window's last result.
	 */
	protected final long[] miSpeedTestTime ={2 * 1000,5 * 1000,10* 1000};	
	protected long[] 		miLastCalcTime = new long[3];	
	protected long[]		miTestTotalByte = new long[3];
	protected long[]		miTestTotalTime = new long[3];
	protected long[]		miLastSpeed	= new long[3];
	
	private int 	m_Audio_Channel=0;
	private int		m_Audio_Sample_rate=0;
	
	/**
	 * Blocks until the handler thread has built mHandler, so every later post finds a non-null
	 * handler.
	 */
	public RtmpClientImpl()
	{
		miSendType = RtmpClient.USE_LIBRTMP;
		mbSaveLocalFlv = false;
		mTmpParameters = new Parameters();
		mCallback = null;
		mMainHandler =  new Handler(Looper.getMainLooper());
		mState = STATE_STOPPED;
		this.mpLibRtmp = new LibRtmp();
		
		this.mpRtmpInstance = new RtmpInstance(this.mpLibRtmp);
		
		this.mpFlvFile = new FlvFile();
		final Semaphore signal = new Semaphore(0);
		
		// The Handler is built inside onLooperPrepared so it binds to this thread's looper and not
		// to the caller's.
		new HandlerThread("com.dorretia.streaming.clientClient") {
			protected void onLooperPrepared()
			{
				mHandler = new Handler();
				signal.release();
			}
		}.start();
		
		signal.acquireUninterruptibly();
		
		 moJobs.Start();
	}
	
	public void RemoveAllRtmpPack()
	{
		moJobs.Clear();
	}
	public void SetTestSpeedUrl(String astrUrl)
	{
		mstrTestSpeedUrl = astrUrl;
	}

	public void SetTrans(boolean abSendH264,boolean abSendAAC)
	{
		mbSendH264 = abSendH264;
		mbSendAAC  = abSendAAC;
	}
	public FFMpegEncoder GetFFMpegEncoder() 
	{
		return mpMpegEncoder ;
	}
	
	
	public void setCallback(Callback cb)
	{
		mCallback = cb;
	}
	
	
	public void  setSession(Session session)
	{
		mTmpParameters.session = session;
	}
	
	public Session getSession() {
		return mTmpParameters.session;
	}
		
	public int   GetType()
	{
		return this.miSendType;
	}
	
	
	public void setUrl(int aiType,String astrURL) {
		miSendType = aiType;
		mTmpParameters.url = astrURL;
		RCLog.i(TAG, "setUrl=" + astrURL);
	}
	
	public void setSaveLocalFlv(boolean isTrue,String astrURL)
	{
		mbSaveLocalFlv = isTrue;
		mTmpParameters.localFlvPath = astrURL; 
	}
	
	public void SetOutSize(int aiWidth,int aiHeight,int aiBitRate,int aiFrameRate)
	{
		mTmpParameters.miOutWidth = aiWidth;
		mTmpParameters.miOutHeight = aiHeight;
		mTmpParameters.miOutBitrate = aiBitRate;
		mTmpParameters.miOutFrameRate = aiFrameRate;
	
	}
	
	/**
	 * Counts jobs queued but not yet run, which shows how far sending lags behind capture.
	 */
	public int GetSendQueueSize()
	{
		return moJobs.Size();
	}
	
	public boolean isStreaming()
	{
		return ((this.mState == STATE_STARTED) | (this.mState == STATE_STARTING));
	}

	public long GetTransByte()
	{
		return miTransByte;
	}
	
	public long GetTransTime()
	{
		return miTransTime;
	}
	
	public  boolean GetRtmpTestStop()
	{
		return isRtmpTestStop;
	}
	
	/**
	 * aiType must be 0, 1 or 2 (the DEF_SPEED_ values); the result is bytes per second from the
	 * last finished window, or 0 before one finishes.
	 */
	public long GetSpeed(int aiType)
	{
		return miLastSpeed[aiType];
	}
	
	public int GetConfigState()
	{
		return mCfgState;
	}
	
	
	/**
	 * Returns -1 with no URL or on any failure; otherwise a clamped bits-per-second estimate from
	 * one 500 KiB upload.
	 */
	public long	 TestSpeed()
	{
		if (mstrTestSpeedUrl.isEmpty())
		{
			return  -1;
		}
		
		long liResult = -1; 
		try {
			String lstrGuid = UUID.randomUUID().toString();
			// 1024 * 500 = 512000 bytes of zeros are sent as a multipart "file" part.
			long liSetSize = 1024 *500;			
			byte[] lpTest = new byte[(int)liSetSize];

			
			HttpClient httpclient = new DefaultHttpClient();
			
			ByteArrayBody loBody = new ByteArrayBody(lpTest, "multipart/form-data", lstrGuid+""+"_speed.dat");  
			HttpPost post = new HttpPost(mstrTestSpeedUrl);  
			MultipartEntity  entity = new  MultipartEntity  ();   
			
			entity.addPart("file", loBody);
			post.setEntity(entity);
			

			long liBegin = System.nanoTime() / (1000 * 1000);
		
			HttpResponse response = httpclient.execute(post);			
			
			// Elapsed milliseconds for the whole request and response; a zero here makes the
			// division below throw, which the generic catch turns into -1.
			long liUse = System.nanoTime() / (1000 * 1000) - liBegin;
			int liPostRet = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == liPostRet) { 
				HttpEntity entitys = response.getEntity();  
				if (entitys != null) { 
					//是否返回了正确的长度
					String lstrFindSize = String.valueOf(liSetSize);
					String lstrResult = EntityUtils.toString(entitys);					
					// The upload counts only if the reply body contains the decimal size "512000".
					int liFind = lstrResult.indexOf(lstrFindSize);
					if (liFind >= 0) {						
						// Example: 5000 ms gives 1000 * 512000 * 8 / 5000 = 819200; keeping 80%
						// gives 655360, inside the 256000 to 819200 bounds and already a multiple
						// of 1024.
						liResult = 1000 * liSetSize * 8 / liUse;
						//留20%
						liResult = 80 * liResult / 100;						
						if (liResult > 1024*800)
						{
							liResult = 1024 * 800;
						} else if (liResult < 1024 * 250)
						{
							liResult = 1024 * 250;
						}
						//取1024整数
						liResult = 1024 * (liResult / 1024);
						RCLog.i(TAG, "Bitrate=" + liResult);
					}
				}
			}
			// 关闭连接 ,释放资源  
			httpclient.getConnectionManager().shutdown(); 			
			
				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		
		
		
		return  liResult;
	}
	
	/**
	 * From NOCONFIG, snapshots the staged parameters, wires this object into the packetizers,
	 * configures the session and releases mConfigLock on success or failure. From CONFIGED, it
	 * releases mConfigLock and only re-posts the configured event.
	 */
	protected void syncConfig() throws Exception {
		if (mCfgState.intValue() == STATE_CFG_CONFIGED)
		{
			// the permit Config took is handed back here too, or the next Config would wait forever
			mConfigLock.release();
			if (mParameters.session == null)
			{
				return;
			}
			mParameters.session.postSessionConfigured();
		}
		if (mCfgState.intValue() == STATE_CFG_NOCONFIG)
		{
			mCfgState = STATE_CFG_CONFIGING;
			// The copy is shallow, so mParameters and mTmpParameters share one Session object.
			mParameters = mTmpParameters.clone();
			mParameters.session.setDestination(mTmpParameters.url);
			RtmpH264Packetizer lpPacketizer = (RtmpH264Packetizer) mParameters.session.getVideoTrack().getPacketizer();
			lpPacketizer.SetCallBack(mpThis);
			
			AudioStream lpAudioStream = mParameters.session.getAudioTrack();
			lpAudioStream. mAACCallBack = mpThis;			
		
			VideoStream lpVideoStream=  mParameters.session.getVideoTrack();
			// Marks the video track for reconfiguration before syncConfigure runs.
			lpVideoStream.NeedUpdate();
			
			// Configure the session
			try {
				mParameters.session.syncConfigure();
				mCfgState = STATE_CFG_CONFIGED;
				mConfigLock.release();
			} catch (Exception e) {
				// Dropping the session and returning to NOCONFIG lets a later Config or
				// startStream start over.
				mParameters.session = null;
				mCfgState = STATE_CFG_NOCONFIG;
				this.mConfigLock.release();
				throw e;
			}
		}		
	}
	
	/**
	 * The permit is taken on the caller's thread, so a second Config blocks its caller until the
	 * first has run on the handler thread.
	 */
	public void Config()
	{
		mConfigLock.acquireUninterruptibly();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					syncConfig();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Checks for a URL and a session on the caller's thread and throws there; the rest runs on the
	 * handler thread and does nothing unless mState is STOPPED.
	 */
	public void startStream() 
	{
		miTransByte  = 0;
		miTransTime  = 0;		
		InitSpeed();
		// a connection error of an earlier push must not stop this one
		isRtmpTestStop = false;
		
		
		if (mTmpParameters.url == null) {
			throw new IllegalStateException("setServerAddress(String,int) has not been called !");
		}
		if (mTmpParameters.session == null) {
			throw new IllegalStateException("setSession() has not been called !");		
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mState.intValue() == STATE_STOPPED) {
					mState = STATE_STARTING;		
					//获取上行带宽
					int liTestSpeedBitrate = (int)TestSpeed();
					
					
					//清除所有原来的配置、修改成新的配置
					mParameters = mTmpParameters.clone();
					mParameters.session.setDestination(mTmpParameters.url);
					RtmpH264Packetizer lpPacketizer = (RtmpH264Packetizer) mParameters.session.getVideoTrack().getPacketizer();
					lpPacketizer.SetCallBack(mpThis);
					
					AudioStream lpAudioStream = mParameters.session.getAudioTrack();
					lpAudioStream. mAACCallBack = mpThis;			
					
					VideoStream lpVideoStream=  mParameters.session.getVideoTrack();
					//可能会影响配置参数
					lpVideoStream.SetOutSize(mTmpParameters.miOutWidth, mParameters.miOutHeight, mParameters.miOutBitrate, mParameters.miOutFrameRate);
					lpVideoStream.NeedUpdate();
					
					// An explicit output bitrate wins: zeroing the measured value skips the branch
					// below, and frame rate falls back to 15 when none was set.
					if (mParameters.miOutBitrate > 0)
					{
						liTestSpeedBitrate = 0;
						int liFrameRate = 15;
						if (mParameters.miOutFrameRate > 0)
						{
							liFrameRate = mParameters.miOutFrameRate;
						}
						
						lpVideoStream.setSpeedTestBitrateAndFps(mParameters.miOutBitrate, liFrameRate);
					}
					
					if (liTestSpeedBitrate > 0)
					{
						int liFPS = 15;
						if (liTestSpeedBitrate >= (100 * 8 * 1024))
						{
							liFPS = 15;
						}			
						lpVideoStream.setSpeedTestBitrateAndFps(liTestSpeedBitrate, liFPS);
					}
					
					//修改目标IP					
					try {						
						// syncConfig releases mConfigLock, so the permit is taken first here; a
						// session already configured through Config is used as is.
						if (mCfgState.intValue() != STATE_CFG_CONFIGED)
						{
							mConfigLock.acquireUninterruptibly();
							syncConfig();
						}						
					} catch (Exception e) {
						mParameters.session = null;
						mCfgState = STATE_CFG_NOCONFIG;
						mState = STATE_STOPPED;
						return;
					}
					
					//获取设定的音频信息
					AudioQuality lpAQuality = mParameters.session.getAudioTrack().getAudioQuality();
					// The audio channel count is always 1 here; only the sampling rate comes from
					// the track.
					m_Audio_Channel = 1;
					m_Audio_Sample_rate = lpAQuality.samplingRate;
					
					VideoQuality lpVQuality= mParameters.session.getVideoTrack().getVideoQuality();
					
					
					try {						
						// Start the Session
						mParameters.session.syncStart();
						
						// With USE_LIBRTMP the URL is the server address; otherwise the same field
						// is treated as the FLV file path.
						if (miSendType == RtmpClient.USE_LIBRTMP)
						{
							//正规rmtp推流
							// Connect to the server
							try {
								mpRtmpInstance .Connect(mTmpParameters.url);
							} catch (Exception e) {
								postError(RtmpClientImpl.ERROR_CONNECTION_FAILED,e);
								// Each failure path calls abort, which stops the session started
								// above and resets mState to STOPPED.
								abort();
								return ;
							}
							
							
							
							if (mbSaveLocalFlv == true)
							{
								//在本地保存一个文件								
								if (mTmpParameters.localFlvPath.isEmpty())
								{
									postError(RtmpClientImpl.ERROR_CONNECTION_FAILED,null);
									abort();
									return;
								}								
								// The random key passed to SaveOpenFile is seeded from the current
								// time.
								Random ran = new Random(System.currentTimeMillis());								
								int liKey = ran.nextInt(100) * 18506;								
								mpFlvHandle = mpFlvFile.SaveOpenFile(mTmpParameters.localFlvPath,liKey);
								if (mpFlvHandle == 0)
								{
									postError(RtmpClientImpl.ERROR_FLV_OPEN_ERROR,null);
									abort();
									return;
								}		
								
								mpFlvFile.SaveOpenSetVideoInfo(mpFlvHandle, lpVQuality.resX, lpVQuality.resY, lpVQuality.framerate, lpVQuality.bitrate);
								mpFlvFile.SaveOpenSetAudioInfo(mpFlvHandle, lpAQuality.samplingRate,1,0, lpAQuality.bitRate);
										
								
							}						
						
							
						}else
						{
							//保存为FLV文件
							if (mTmpParameters.url.isEmpty())
							{
								postError(RtmpClientImpl.ERROR_CONNECTION_FAILED,null);
								abort();
								return;
							}
							
							Random ran = new Random(System.currentTimeMillis());
							int liKey = ran.nextInt(100) * 18506;							
							mpFlvHandle = mpFlvFile.SaveOpenFile(mTmpParameters.url,liKey);
							if (mpFlvHandle == 0)
							{
								postError(RtmpClientImpl.ERROR_FLV_OPEN_ERROR,null);
								abort();
								return;
							}							
							mpFlvFile.SaveOpenSetVideoInfo(mpFlvHandle, lpVQuality.resX, lpVQuality.resY, lpVQuality.framerate, lpVQuality.bitrate );
							mpFlvFile.SaveOpenSetAudioInfo(mpFlvHandle, lpAQuality.samplingRate, 1,0, lpAQuality.bitRate);
						}
						// STARTED is set only after the connection or file is open, so the
						// Startable checks and queued jobs act only from here on.
						mState = STATE_STARTED;						
						mParameters.session.postSessionStarted();
					}catch(Exception e)
					{
						postError(RtmpClientImpl.ERROR_CONNECTION_FAILED,e);
						abort();						
					}
				}				
			}
		});
	}

	/**
	 * The stop runs on the handler thread after any job posted earlier, such as a pending start,
	 * and only when the push is not already STOPPED.
	 */
	public void stopStream() 
	{		
		Log.d("onRtmpMessage", "stopStream  begin");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}).start();
		//执行
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mState.intValue() != STATE_STOPPED) 
				{					
					mState = STATE_STOPPING;
					abort();
				}
			}
		});
		Log.d("onRtmpMessage", "stopStream  end");
	}

	
	/**
	 * Posted to the handler thread so it runs after any pending configuration or start has set
	 * mParameters.
	 */
	public void setAudioMute(boolean abMute)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mParameters != null && mParameters.session != null)
				{
					AudioStream lpAudioStream = mParameters.session.getAudioTrack();
					if (lpAudioStream != null)
					{
						lpAudioStream.setAudioMute(abMute);
					}
				}
					
			}
		});
	}
	
	/**
	 * Reads on the caller's thread, without posting, and returns false when no session or audio
	 * track exists.
	 */
	public boolean getAudioMute()
	{
		
		boolean isMute = false;
		if (mParameters.session != null)
		{
			AudioStream lpAudioStream = mParameters.session.getAudioTrack();
			if (lpAudioStream != null)
			{
				isMute = lpAudioStream.getAudioMute();
			}
		}
		return isMute;						
		
	}	
	
	public void release() 
	{
		this.stopStream();
		// quits after the stop job posted above has run
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mHandler.getLooper().quit();
			}
		});
		
 		// These run on the caller's thread at once, possibly before the posted stop job has run.
 		moJobs.Clear();
 		moJobs.Stop();
 				
	}

	
	/**
	 * Runs on the handler thread; exceptions are printed, and mState then keeps its earlier value.
	 */
	private void abort() 
	{	
		try {
			Log.d("RtmpClientImpl", "abort  beigin");
			InitSpeed();
			// The queue is cleared before and again after stopping, so packets queued while the
			// session stops are dropped too.
			moJobs.Clear();
			if (mParameters != null)
			{
				if (mParameters.session != null )
				{
					mParameters.session.syncStop();
				}
			}		
				
			if (miSendType == RtmpClient.USE_LIBRTMP)
			{
				if (mpRtmpInstance != null)
				{
					mpRtmpInstance.RTMPClose();
				}
								
				if (mbSaveLocalFlv == true)
				{
					if(mpFlvHandle != 0)
					{
						// Closing under the mpFlvFile lock, which every send job also holds while
						// it checks the handle, keeps jobs from writing to a handle that is being
						// closed.
						synchronized (this.mpFlvFile) {
							mpFlvFile.SaveCloseFile(mpFlvHandle);
							mpFlvHandle = 0;
							
						}						
					}		
				}
			}else
			{
				if (mpFlvHandle != 0)
				{
					synchronized (this.mpFlvFile) {
						mpFlvFile.SaveCloseFile(mpFlvHandle);
						mpFlvHandle = 0;
						
					}									
				}
			}				
		
			moJobs.Clear();		

			mState = STATE_STOPPED;
			Log.d("RtmpClientImpl", "abort  end");
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	private void tryConnection() throws IOException {
		
	}

	
	private void postMessage(final  int message) 
	{
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null)	{
					mCallback.onRtmpUpdate(message,null);
				}
			}
		});
	}
		
	/**
	 * Delivered on the main looper; connection errors also set the flag read by GetRtmpTestStop,
	 * but only when a callback is set.
	 */
	private void postError(final int message,final Exception e) 
	{
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) 
				{
					if (message == ERROR_CONNECTION_FAILED || message == ERROR_CONNECTION_LOST)
					{
						isRtmpTestStop = true;
					}
					mCallback.onRtmpUpdate(message,e);
				}
			}
		});
	}


	
	/**
	 * A snapshot of push settings; -1 in the size, bitrate and frame-rate fields means not set.
	 */
	private class Parameters  {
		public  	String 			url;
		public 		String 			localFlvPath;
		public  	Session 			session;
		public	int				miOutWidth  = -1;
		public	int				miOutHeight = -1;
		public	int				miOutBitrate = -1;
		public	int				miOutFrameRate = -1;
		
		@Override
		public Parameters clone()
		{
			Parameters lpParameter = new Parameters();
			lpParameter.url = url;
			lpParameter.localFlvPath = localFlvPath;
			lpParameter.session = session;
			lpParameter.miOutWidth = miOutWidth;
			lpParameter.miOutHeight = miOutHeight;
			lpParameter.miOutBitrate = miOutBitrate;
			lpParameter.miOutFrameRate = miOutFrameRate;
			return lpParameter;
		}		
		
	}

	/**
	 * Resets all three windows; a finished speed reads 0 until a window completes again.
	 */
	void InitSpeed()
	{
		for(int i=0;i<3;i++)
		{
			miLastCalcTime[i] = 0;
			miTestTotalTime[i] = 0;
			miTestTotalByte[i] = 0;
			miLastSpeed[i]	= 0;
		}
	}
	
	/**
	 * liBegin and liEnd are microseconds and liNow is milliseconds; the first call only stamps
	 * each window's start time.
	 */
	void CalcSpeed(long liBegin,long liEnd,int aiDataLen)
	{
		long liUse = liEnd - liBegin;
		long liNow = System.nanoTime() / (1000 * 1000);

		for(int i=0;i<3;i++)
		{
			if (miLastCalcTime[i] == 0)
			{
				miLastCalcTime[i] = liNow;
			}
			else
			{
				// When a window has run out, the result is bytes per microsecond times 1000000,
				// for example 250000 bytes over 500000 microseconds gives 500000 bytes per second.
				if (liNow - miLastCalcTime[i] > miSpeedTestTime[i])
				{
					if (miTestTotalTime[i] == 0)
					{
						// Setting the total to 1 keeps the division defined when no time was
						// recorded.
						miTestTotalTime[i] = 1;
					}
					miLastSpeed[i] = 1000 * 1000 * miTestTotalByte[i] / miTestTotalTime[i] ; 
					miTestTotalTime[i] = 0;
					miTestTotalByte[i] = 0;
					miLastCalcTime[i] = liNow;
				}
				// The current sample is added after any reset, so it counts toward the new window.
				miTestTotalTime[i] = miTestTotalTime[i] + liUse;
				miTestTotalByte[i] = miTestTotalByte[i] + aiDataLen; 			
			}
		}
	}
	
	/**
	 * Queued video frame; its fields are filled by OnRtmpH264PacketizerData before it is queued.
	 */
	class SendMessH264 implements Runnable
	{
		public int 		miDataLen;
		public byte[] 	mpBuff;
		public int		miKeyFrame;
		public int		miTickSend;
		public void run()
		{
			if (mState.intValue() == STATE_STARTED)
			{
				// miTransByte accumulates over the push, while miTransTime holds only the last
				// packet's timestamp.
				miTransByte  += miDataLen;
				miTransTime  = miTickSend;
				
				long liBegin = System.nanoTime() / 1000;
				
				if (miSendType == RtmpClient.USE_LIBRTMP)
				{
					if (mpRtmpInstance != null)
					{
						try {
							mpRtmpInstance.SendH264Packet(mpBuff, miDataLen, miKeyFrame,miTickSend);						
						} catch (LibRtmpException e) {
							// A send failure is reported but the push keeps running; stopping is
							// left to the callback's receiver.
							postError(RtmpClientImpl.ERROR_CONNECTION_LOST,e);							
						}
					}
					if (mbSaveLocalFlv)
					{				
						synchronized (mpFlvFile) {
							if (mpFlvHandle != 0)
							{
								int liRet = mpFlvFile.SendH264Packet(mpFlvHandle, mpBuff, miDataLen,miTickSend);
								if (liRet != 0)
								{
									FLVException loex =new FLVException("SendH264Packet",liRet);
									postError(RtmpClientImpl.ERROR_FLV_SAVE_ERROR,loex);
								}
							}					
						}
					}
				}else
				{
					synchronized (mpFlvFile) 
					{
						if (mpFlvHandle != 0)
						{
							int liRet = mpFlvFile.SendH264Packet(mpFlvHandle, mpBuff, miDataLen,miTickSend);
							if (liRet != 0)
							{
								FLVException loex =new FLVException("SendH264Packet",liRet);
								postError(RtmpClientImpl.ERROR_FLV_SAVE_ERROR,loex);
							}
						}					
					}				
				}	
				long liEnd = System.nanoTime() / 1000;
				CalcSpeed(liBegin,liEnd,miDataLen);
			}						
		}		
	}
	
	/**
	 * Queued audio frame; it writes to the same targets as SendMessH264 and also feeds CalcSpeed.
	 */
	class SendMessAAC implements Runnable
	{
		public byte[] 	mpAAC;
		public int		miTickSend;
		public void run()
		{
			if (mState.intValue() == STATE_STARTED)
			{
				long liBegin = System.nanoTime() / 1000;
				
				miTransByte  += mpAAC.length;
				miTransTime  = miTickSend;
				if (miSendType == RtmpClient.USE_LIBRTMP)
				{

					if (mpRtmpInstance != null )
					{
						try {
							mpRtmpInstance.SendAACPacket(mpAAC, mpAAC.length, miTickSend);						
						} catch (LibRtmpException e) {
							postError(RtmpClientImpl.ERROR_CONNECTION_LOST,e);
						}		
					}
									
					if (mbSaveLocalFlv)
					{
						synchronized (mpFlvFile) 
						{
							if (mpFlvHandle != 0)
							{
								int liRet = mpFlvFile.SendACCPacket(mpFlvHandle, mpAAC, mpAAC.length,miTickSend);
								if (liRet != 0)
								{
									FLVException loex =new FLVException("SendACCPacket",liRet);
									postError(RtmpClientImpl.ERROR_FLV_SAVE_ERROR,loex);
								}
							}						
						}				
					}
				}else
				{
					synchronized (mpFlvFile) 
					{
						if (mpFlvHandle != 0)
						{
							int liRet = mpFlvFile.SendACCPacket(mpFlvHandle, mpAAC, mpAAC.length,miTickSend);
							if (liRet != 0)
							{
								FLVException loex =new FLVException("SendACCPacket",liRet);
								postError(RtmpClientImpl.ERROR_FLV_SAVE_ERROR,loex);
							}
						}						
					}				
				}					
				long liEnd = System.nanoTime() / 1000;
				CalcSpeed(liBegin,liEnd,mpAAC.length);
			}				
		}
	}
	
	/**
	 * Queued decoder setup; unlike the frame jobs, it records no speed sample.
	 */
	class SendMessSPSPPS implements Runnable
	{
		public byte[] 	mpSPS;
		public byte[] 	mpPPS;		
		public int		miTickSend;
		public void run()
		{
			if (mState.intValue() == STATE_STARTED)
			{
				miTransByte  += mpSPS.length ;
				miTransByte  += mpPPS.length; 
				miTransTime  = miTickSend;
				if (miSendType == RtmpClient.USE_LIBRTMP)
				{
					if (mpRtmpInstance != null)
					{
						try {
							mpRtmpInstance.SendSetSpsPps(mpSPS,mpPPS,miTickSend);						
						} catch (LibRtmpException e) {
							postError(RtmpClientImpl.ERROR_CONNECTION_LOST,e);
						}	
					}				
									
					if (mbSaveLocalFlv)
					{
						synchronized (mpFlvFile) 
						{
							if (mpFlvHandle != 0)
							{
								int liRet = mpFlvFile.SendSetSpsPps(mpFlvHandle, mpSPS, mpPPS,miTickSend);
								if (liRet != 0)
								{
									FLVException loex =new FLVException("SendSetSpsPps",liRet);
									postError(RtmpClientImpl.ERROR_FLV_SAVE_ERROR,loex);
								}
							}					
						}				
					}
				}else
				{
					synchronized (mpFlvFile) 
					{
						if (mpFlvHandle != 0)
					{
							int liRet = mpFlvFile.SendSetSpsPps(mpFlvHandle, mpSPS, mpPPS,miTickSend);							
							if (liRet != 0)
							{
								FLVException loex =new FLVException("SendSetSpsPps",liRet);
								postError(RtmpClientImpl.ERROR_FLV_SAVE_ERROR,loex);
							}
						}					
					}				
				}									
			}				
		}	
	}
	
	@Override
	public boolean OnRtmpH264PacketizerStartable() {
		return (mState.intValue() == STATE_STARTED);		
	}

	@Override
	public void OnRtmpH264PacketizerData(AbstractPacketizer apThis, byte[] aBuff,int aiDataLen, int aiKeyFrame, long aiTS) {	
		if (mbSendH264)
		{
			//需要推送
			m_VTS = (int)aiTS;
			SendMessH264 lpH264 = new SendMessH264();
			lpH264.miDataLen = aiDataLen;
			lpH264.miKeyFrame = aiKeyFrame;
			lpH264.mpBuff = new byte[lpH264.miDataLen];
			System.arraycopy(aBuff, 0, lpH264.mpBuff, 0, lpH264.miDataLen);
			lpH264.miTickSend = (int)aiTS;
			// video rides the audio clock, so the two tracks stay in step; without audio it keeps its own
			if (mbSendAAC)
				lpH264.miTickSend = (int)m_ATS;
			this.moJobs.AddJob(lpH264);			
		}
		return;		
	}

	@Override
	public void OnRtmpH264PacketizerSpsPps(AbstractPacketizer apThis,byte[] asps,byte[] apps,long aiTS)
	{
		if (mbSendH264)
		{			
			//需要推送
			SendMessSPSPPS lpSPSPPS = new SendMessSPSPPS();
			lpSPSPPS.mpPPS = new byte[apps.length];
			lpSPSPPS.mpSPS = new byte[asps.length];			
			lpSPSPPS.miTickSend = (int)aiTS;			
			System.arraycopy(apps, 0, lpSPSPPS.mpPPS, 0, apps.length);
			System.arraycopy(asps, 0, lpSPSPPS.mpSPS, 0, asps.length);			
			this.moJobs.AddJob(lpSPSPPS);											
		}		
	}


	@Override
	public void OnRtmpH264PacketizerStart(AbstractPacketizer apThis) {
		return;		
	}

	@Override
	public void OnRtmpH264PacketizerStop(AbstractPacketizer apThis) {
		return;		
	}

	@Override
	public void RtmpAACPacketizerData(AbstractPacketizer apThis, byte[] aBuff,int aiDataLen, long aiTS) {
		// The whole of aBuff is copied, and m_ATS is updated before queuing so later video frames
		// take this timestamp.
		if (mbSendAAC)
		{
			//需要推送			
			m_ATS = aiTS;			
			SendMessAAC lpAAC = new SendMessAAC();
			lpAAC.mpAAC = new byte[aBuff.length];
			lpAAC.miTickSend = (int)aiTS;
			System.arraycopy(aBuff, 0, lpAAC.mpAAC, 0, aBuff.length);			
			this.moJobs.AddJob(lpAAC);							
		}		
	}

	@Override
	public void RtmpAACPacketizerStart(AbstractPacketizer apThis) {
		return;		
	}

	@Override
	public void RtmpAACPacketizerStop(AbstractPacketizer apThis) {
		return;		
	}

	/**
	 * Lets the audio packetizer ask whether data is wanted; true only while mState is STARTED.
	 */
	@Override
	public boolean RtmpAACPacketizerStartable() {
		return (mState.intValue() == STATE_STARTED);
	}	

	
}
