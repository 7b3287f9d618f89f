/*
 * Wraps an RtmpClientImpl transport and a capture Session behind one object and relays events
 * between them and a single outer Callback. The transport exists from construction, but the
 * session is only created by build(), which registers this object as the session's callback and
 * RTMP client and links session and transport to each other. Methods that use the session check it
 * for null and then do nothing or return a fallback such as 0, -1 or false. Session and transport
 * events go up to the outer Callback when one is set, while video-stream queries go down to the
 * transport. The configuration result is kept in moOutParam, which onSessionConfigured refills
 * before reporting it.
 */
package com.dorretia;

import android.graphics.Bitmap;

import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.streaming.Session;
import com.dorretia.streaming.SessionBuilder;
import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.gl.SurfaceView;
import com.dorretia.streaming.video.VideoQuality;
import com.dorretia.streaming.video.VideoStream;

public class RtmpClient implements Session.Callback,
        RtmpClientImpl.Callback,
        VideoStream.VSCallback
{
    public int GetType() { return mClient.GetType(); }
    public int GetSendQueueSize() { return  mClient.GetSendQueueSize(); }

    public final static int STATE_CFG_NOCONFIG = 1;
    public final static int STATE_CFG_CONFIGING = 2;
    public final static int STATE_CFG_CONFIGED = 3;
    /**
     * The video-stream queries below compare GetType against USE_FLV and answer -1 or false when
     * they match, so speed and byte counts are only read from the transport in the other mode.
     */
    public final static int USE_LIBRTMP = 0;
    public final static int USE_FLV = 1;
    public void Config() { mClient.Config(); }
    public int GetConfigState() { return mClient.GetConfigState(); }
    /**
     * Returns the same moOutParam instance on every call; it holds defaults until
     * onSessionConfigured has filled it, and later configurations overwrite it in place.
     */
    public RtmpClientParam GetConfigResult() { return moOutParam; }
    /**
     * Null in two cases: auto-select, or test mode (apParam.mbIsTest). Only an explicit, non-test
     * parameter set stays here. onSessionConfigured relies on this to decide whether to report a
     * change.
     */
    public RtmpClientParam mpFinalParam = null;//自己设置的参数，可能是AUTOSELECT or 指定参数
    /**
     * Shared result object: onSessionConfigured copies the tested video and audio settings into
     * it, onVideoStreamOrientationLandscape sets its orientation, and it is the very object passed
     * to onRtmpClientConfiged and onRtmpClientUseParamChange.
     */
    protected RtmpClientParam moOutParam = new RtmpClientParam();
    protected int miSendQueueDelayCount = 0;

    public void  SetCallBack(Callback apCallBack)
    {
        mpCallBack = apCallBack;
    }
    public void SetTestSpeedUrl(String astrUrl) { mClient.SetTestSpeedUrl(astrUrl);}
    public void Start() { mClient.startStream(); }
    public void Stop() { mClient.stopStream(); }
    public long TestSpeed() { return mClient.TestSpeed(); }
    public long GetTransByte(){return mClient.GetTransByte();}
    public long GetTransTime(){return mClient.GetTransTime();}
    public boolean IsStarted(){return mClient.isStreaming();}
    public int GetCamera() { return mSession == null ? 0 : mSession.getCamera();}

    /**
     * Synchronized like the zoom methods. No image is returned here; onVideoStreamGetPic hands a
     * Bitmap to the session and onVideoGetPic passes one on to the outer callback.
     */
    public synchronized void GetPic()
    {
        if(mSession != null)
        {
            mSession.getVideoTrack().GetPic();
        }
    }
    public void ToggleFlash()
    {
        if(mSession != null)
        {
            mSession.toggleFlash();
        }
    }
    public void SwitchCamera()
    {
        if(mSession != null)
        {
            mSession.switchCamera();
        }
    }

    /**
     * 通知外部设置成横屏
     */
    public void SetOrientationLandscape()
    {
        if(mpCallBack != null)
        {
            mpCallBack.onRtmpClientOrientationLandscape();
        }
    }
    public void SetUrlOrFileName(int aiType, String astrURL)
    {
        mClient.setUrl(aiType,astrURL);
    }
    public void setSaveLocalFlvOrFileName(boolean isTrue,String astrURL)
    {
        mClient.setSaveLocalFlv(isTrue,astrURL);
    }
    public void setVideoOutSize(int aiWidth,int aiHeight,int aiBitrate,int aiFrameRate)
    {
        mClient.SetOutSize(aiWidth, aiHeight, aiBitrate, aiFrameRate);
    }
    public void setAudioMute(boolean abMute)
    {
        mClient.setAudioMute(abMute);
    }
    public boolean getAudioMute()
    {
        return mClient.getAudioMute();
    }
    /**
     * Ignored; bitrate changes reach the outer callback through onClientVideoBitrateChange
     * instead.
     */
    @Override
    public void onBitrateUpdate(long aBitrate)
    {
    }
    @Override
    public void onSessionError(int message,int streamType, Exception exception)
    {
        if(mpCallBack != null){
            mpCallBack.onRtmpClientError(message,streamType,exception);
        }
    }
    @Override
    public void onPreviewStarted()
    {
        if(mpCallBack != null){
            mpCallBack.onRtmpClientPreviewStarted();
        }
    }
    @Override
    public void onSessionConfigured()
    {
        // Requires both a session and a callback; without a callback moOutParam is not refreshed
        // either.
        if(mSession != null && mpCallBack != null){
            RtmpClientParam lpVideoParam = mSession.getVideoTrack().GetTestSuccessRtmpClientParam();
            RtmpClientParam lpAudioParam = mSession.getAudioTrack().GetTestSuccessRtmpClientParam();
            // The current camera id is copied first so that moOutParam.GetCurrentVideo selects the
            // same side as the tested video track.
            moOutParam.SetCurrentVideo(lpVideoParam.miCameraID);
            lpVideoParam.mVideoFront.CopyTo(moOutParam.mVideoFront);
            lpVideoParam.mVideoBack.CopyTo(moOutParam.mVideoBack);
            lpAudioParam.mAudio.CopyTo(moOutParam.mAudio);
            mpCallBack.onRtmpClientConfiged(moOutParam);
            // With explicit settings a change is reported only if audio or the current video
            // differs. Video.Equals ignores frame rate, bitrate, mode and mbSet, so a difference
            // in those alone triggers no report. In auto-select or test mode the tested settings
            // are always reported.
            if(mpFinalParam != null)
            {
                //如果参数有变化，
                if(    !mpFinalParam.mAudio.Equals(lpAudioParam.mAudio)
                    || !mpFinalParam.GetCurrentVideo().Equals(lpVideoParam.GetCurrentVideo()) ) {
                    mpCallBack.onRtmpClientUseParamChange(moOutParam);
                }
            }else{
                //自动选择时，通知外面使用测试出来的配置
                mpCallBack.onRtmpClientUseParamChange(moOutParam);
            }
        }
    }
    /**
     * Transport events share the error callback with streamType fixed at 0, so the outer side
     * tells them apart from session errors only by that value and the message code.
     */
    @Override
    public void onRtmpUpdate(int message, Exception exception)
    {
        if(mpCallBack != null){
            mpCallBack.onRtmpClientError(message,0,exception);
        }
    }
    @Override
    public int onVideoStreamGetWindowManagerOrientation()
    {
        int liRet = 0;
        if(mpCallBack != null)
        {
            liRet = mpCallBack.onRtmpGetWindowOrientation();
        }
        return liRet;
    }
    /**
     * Records landscape (orientation 0) in moOutParam even without a callback; returns 0 when no
     * callback is set.
     */
    @Override
    public int onVideoStreamOrientationLandscape()
    {
        int liRet = 0;
        moOutParam.mOrientation = 0;
        if(mpCallBack != null)
        {
            liRet = mpCallBack.onRtmpClientOrientationLandscape();
        }
        return liRet;
    }
    @Override
    public void onVideoStreamGetPic(Bitmap aBitmap)
    {
        if(mSession != null)
        {
            mSession.onVideoStreamGetPic(aBitmap);
        }
    }
    @Override
    public long OnVideoStreamGetSpeed(int aiType)
    {
        // -1 means either no session yet or FLV output, where no network speed is measured.
        long llRet = -1;
        if(mSession != null && mClient.GetType() != RtmpClient.USE_FLV)
        {
            llRet = mClient.GetSpeed(aiType);
        }

        return llRet;
    }
    @Override
    public long OnVideoStreamGetTransByte()
    {
        long llRet = -1;
        if(mSession != null && mClient.GetType() != RtmpClient.USE_FLV)
        {
            llRet = mClient.GetTransByte();
        }
        return llRet;
    }
    @Override
    public long OnVideoStreamGetTransTime()
    {
        long llRet = -1;
        if(mSession != null && mClient.GetType() != RtmpClient.USE_FLV)
        {
            llRet = mClient.GetTransTime();
        }
        return llRet;
    }
    @Override
    public boolean OnVideoStreamGetRtmpTestStop()
    {
        // False when there is no session or the output is FLV.
        boolean lbRet = false;
        if(mSession != null && mClient.GetType() != RtmpClient.USE_FLV)
        {
            lbRet = mClient.GetRtmpTestStop();
        }
        return lbRet;
    }
    @Override
    public int onVideoStreamGetJobQueueCount()
    {
        return mClient.GetSendQueueSize();
    }
    /**
     * Drops every packet queued in the transport; the return value is always 0.
     */
    @Override
    public long onVideoStreamCallCleanJob()
    {
        mClient.RemoveAllRtmpPack();
        return 0;
    }
    /**
     * Requests arriving from the video stream go down to the session; onClientVideoBitrateChange
     * further below carries the same values up to the outer callback.
     */
    @Override
    public void onVideoStreamBitrateChange(boolean abNeedStop,int aiChangeToBitrate)
    {
        if(mSession != null)
        {
            mSession.onRtmpClientVideoBitrateChange(abNeedStop,aiChangeToBitrate);
        }
    }
    @Override
    public void onVideoStreamkbps(int aikbps)
    {
        if(mSession != null)
        {
            mSession.onRtmpClientVideokbps(aikbps);
        }
    }

    @Override
    public void onVideoGetPic(Bitmap aBitmap)
    {
        if(mpCallBack != null)
        {
            mpCallBack.onRtmpClientGetPic(aBitmap);
        }
    }
    @Override
    public void onClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate)
    {
        if(mpCallBack != null)
        {
            mpCallBack.onRtmpClientVideoBitrateChange(abNeedStop,aiChangeToBitrate);
        }
    }
    @Override
    public void onClientVideokbps(int aikbps)
    {
        if(mpCallBack != null)
        {
            mpCallBack.onRtmpClientVideokbps(aikbps);
        }
    }
    @Override
    public void onSessionStarted()
    {
        if(mpCallBack != null){
            mpCallBack.onRtmpClientStarted();
        }
    }
    @Override
    public void onSessionStopped()
    {
        if(mpCallBack != null){
            mpCallBack.onRtmpClientStopped();
        }
    }
    /**
     * Releases resources used by the session.
     **/
    public void release()
    {
        // The transport is released before the session; the session may still be null if build()
        // never ran.
        mClient.release();
        if(mSession != null) {
            mSession.release();
            }
    }
    public void setPreview2(SurfaceView aSurfaceView)
    {
        if(mSession!= null){
            mSession.setSurfaceView2(aSurfaceView);
        }
    }
    public void setRtmpPushTest(boolean isTrue)
    {
        if(mSession!= null){
            mSession.setRtmpPushTest(isTrue);
        }
    }
    public void setSubStream(boolean isTrue)
    {
        if(mSession!= null){
            mSession.setSubStream(isTrue);
        }
    }
    /**
     * 设置裁剪参数,相对原窗口的参数
     */
    public void setSubStreamClipParams(int x,int y,int viewWidth,int viewHeight,int outWidth,int outHeight,int shearWidth,int shearHeight)
    {
        if(mSession!= null){
            mSession.setSubStreamClipParams(x,y,viewWidth,viewHeight,outWidth,outHeight,shearWidth,shearHeight);
        }
    }
    /**
     * Starts the camera preview on the given SurfaceView.
     *
     * @param aSurfaceView The SurfaceView that displays the camera feed
     **/
    public void startPreview(SurfaceView aSurfaceView)
    {
        if(mSession!= null) {
            mSession.setSurfaceView(aSurfaceView);
            mSession.startPreview();
        }
    }
    /**
     * stop the video capture.
     **/
    public void stopPreview()
    {
        // Only stops when a preview is running, so repeated calls do nothing.
        if(mSession!= null && IsPreviewStarted()) {
            mSession.stopPreviewExt();
        }
    }
    /**
     * Return true if the preview is started.
     * @return true if the preview is started.
     */
    public boolean IsPreviewStarted()
    {
        return mSession == null ? false : mSession.IsPreviewStarted();
    }

    /**
     * Passing null (AUTOSELECT) tests with the shared TESTMODE defaults. A set with mbIsTest tests
     * with its own values. Any other set is used as is. Always returns 0.
     */
    public int build(RtmpClientParam apParam)
    {
        int liRet = 0;
        RtmpClientParam lpUse = null;
        // AUTOSELECT is null, so this is a null test; it must come first because the else branch
        // reads apParam.mbIsTest.
        if(apParam == RtmpClientParam.AUTOSELECT)
        {
            mpFinalParam = RtmpClientParam.AUTOSELECT;
            lpUse = RtmpClientParam.TESTMODE;
        }else{
            if(apParam.mbIsTest)//如果启用测试模式，使用传入的参数测试
            {
                // Test mode leaves mpFinalParam null like auto-select, but the caller's own values
                // drive the test instead of TESTMODE.
                mpFinalParam = RtmpClientParam.AUTOSELECT;
                lpUse = apParam;
            }else{
                mpFinalParam = apParam;
                lpUse = apParam;
            }
        }
        // The camera id is always 0 here, so GetCurrentVideo on both parameter sets picks
        // mVideoBack.
        int liCurrentCameraID = 0;
        if(mpFinalParam != null)
        {
            mpFinalParam.SetCurrentVideo(liCurrentCameraID);
            // An orientation of -1 means not configured; any other value asks the outer callback
            // to switch to landscape.
            if(mpFinalParam.mOrientation != -1 && mpCallBack != null)
                mpCallBack.onRtmpClientOrientationLandscape();

        }
        if(lpUse != null)
        {
            // When lpUse is TESTMODE this writes to the shared static instance, which every client
            // sees.
            lpUse.SetCurrentVideo(liCurrentCameraID);
        }

        // The session receives mpFinalParam, which may be null, while the encoder quality comes
        // from lpUse; for example a back video of 1280x720 at 30 fps and 2000000 bps yields
        // VideoQuality(1280, 720, 30, 2000000).
        mSession = SessionBuilder.getInstance().SetRtmpClientParam(mpFinalParam)
                .setCamera(liCurrentCameraID).setAudioEncoder(SessionBuilder.AUDIO_AAC)
                .setVideoQuality(new VideoQuality(lpUse.GetCurrentVideo().miWidth,lpUse.GetCurrentVideo().miHeight, lpUse.GetCurrentVideo().miFPS,lpUse.GetCurrentVideo().miBitRate))
                .setAudioQuality(new AudioQuality(lpUse.mAudio.miSamplingRate,lpUse.mAudio.miBitRate,lpUse.mAudio.miChannel))
                .setVideoEncoder(SessionBuilder.VIDEO_H264)
                .setPreviewOrientation(0)
                .setCallback(this)
                .setRtmpClient(this)
                .setRtmpTrans(mClient)
                .build();
        // Links the transport back to the new session and routes transport events to this object,
        // completing the two-way wiring set up by the builder.
        mClient.setSession(mSession);
        mClient.setCallback(this);

        // Streaming methods come from the mode fields of lpUse; unchanged defaults give audio mode
        // 2 and video mode 3.
        mSession.getAudioTrack().setStreamingMethod(lpUse.mAudio.miMode);
        mSession.getVideoTrack().setStreamingMethod(lpUse.GetCurrentVideo().miMode);

        return liRet;
    }
    public synchronized int GetZoomCameraMaxSize()
    {
        if(mSession == null)
        {
            // -1 signals that build() has not run yet.
            return -1;
        }else {
            return mSession.getVideoTrack().GetZoomCameraMaxSize();
        }
    }
    public synchronized void ZoomCamera(int aiSet)
    {
        if(mSession != null)
        {
            mSession.getVideoTrack().ZoomCamera(aiSet);
        }
    }
    public Session getSession()
    {
        return mSession;
    }
    /**
     * Receives everything this client reports; every method is called only when a callback has
     * been set with SetCallBack.
     */
    public static interface Callback {
        public void onRtmpClientConfiged(  RtmpClientParam aResult);
        public void onRtmpClientUseParamChange(RtmpClientParam aResult);
        public void onRtmpClientError(int message, int streamType, Exception exception);
        public void onRtmpClientPreviewStarted();
        public void onRtmpClientStarted();
        public void onRtmpClientStopped();
        public int onRtmpClientOrientationLandscape();
        public int onRtmpGetWindowOrientation();
        public void onRtmpClientGetPic(Bitmap bmp);
        public void onRtmpClientVideoBitrateChange(boolean abNeedStop,int aiChangeToBitrate);
        public void onRtmpClientVideokbps(int aikbps);

    }
    /**
     * Null until build(); replaced by each later build() without releasing the previous session.
     */
    private Session mSession = null;
    private Callback mpCallBack = null;
    /**
     * Created with the object and reused across builds; build() rebinds it to each new session.
     */
    private RtmpClientImpl mClient = new RtmpClientImpl();
}
