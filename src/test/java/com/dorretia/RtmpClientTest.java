package com.dorretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.dorretia.streaming.gl.SurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The streaming library through RtmpClient, joined the way LogicLayer joins it:
 * new RtmpClient(), SetTestSpeedUrl, build(...), Config().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIns.FrameCamera.class, application = android.app.Application.class)
public class RtmpClientTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    /** Records what RtmpClient reports (delivered on the main looper). */
    static class Listener implements RtmpClient.Callback {
        final List<RtmpClientParam> configed = new ArrayList<>();
        final List<RtmpClientParam> paramChange = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        final List<Bitmap> pics = new ArrayList<>();
        final List<Integer> kbps = new ArrayList<>();
        int previewStarted, started, stopped;

        public void onRtmpClientConfiged(RtmpClientParam aResult) { configed.add(aResult); }
        public void onRtmpClientUseParamChange(RtmpClientParam aResult) { paramChange.add(aResult); }
        public void onRtmpClientError(int message, int streamType, Exception exception) { errors.add(message); }
        public void onRtmpClientPreviewStarted() { previewStarted++; }
        public void onRtmpClientStarted() { started++; }
        public void onRtmpClientStopped() { stopped++; }
        public int onRtmpClientOrientationLandscape() { return 0; }
        public int onRtmpGetWindowOrientation() { return android.view.Surface.ROTATION_90; }
        public void onRtmpClientGetPic(Bitmap bmp) { pics.add(bmp); }
        public void onRtmpClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate) { }
        public void onRtmpClientVideokbps(int aikbps) { kbps.add(aikbps); }
    }

    private Listener mListener;
    private final List<RtmpClient> mClients = new ArrayList<>();

    @Before
    public void setUp() {
        DeviceStandIns.install();
        mListener = new Listener();
    }

    @After
    public void tearDown() {
        for (RtmpClient loClient : mClients) {
            loClient.release();
        }
    }

    /** As LogicLayer.Init: new RtmpClient, SetTestSpeedUrl, build, Config. */
    private RtmpClient newClient(RtmpClientParam aParam) throws Exception {
        RtmpClient loClient = new RtmpClient();
        mClients.add(loClient);
        loClient.SetTestSpeedUrl("http://127.0.0.1:" + NginxRtmp.freePort() + "/speed.php");
        loClient.SetCallBack(mListener);
        loClient.build(aParam);
        loClient.Config();
        waitFor("configured", () -> !mListener.configed.isEmpty() || !mListener.errors.isEmpty(), 20000);
        assertEquals("errors", new ArrayList<Integer>(), mListener.errors);
        return loClient;
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(String astrWhat, BooleanSupplier aCondition, long aiTimeoutMs) throws InterruptedException {
        long liEnd = System.currentTimeMillis() + aiTimeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (aCondition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > liEnd) {
                throw new AssertionError("timed out waiting for " + astrWhat);
            }
            Thread.sleep(20);
        }
    }

    static void runFor(long aiMs) throws InterruptedException {
        long liEnd = System.currentTimeMillis() + aiMs;
        while (System.currentTimeMillis() < liEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void push(RtmpClient aClient, long aiMs) throws InterruptedException {
        aClient.Start();
        waitFor("started", () -> mListener.started > 0 || !mListener.errors.isEmpty(), 15000);
        assertEquals("errors", new ArrayList<Integer>(), mListener.errors);
        assertTrue(aClient.IsStarted());
        runFor(aiMs);
        aClient.Stop();
        waitFor("stopped", () -> mListener.stopped > 0, 10000);
        assertFalse(aClient.IsStarted());
    }

    @Test
    public void autoselectConfigRunsEncoderTestAndReportsTestedSpsPps() throws Exception {
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        assertEquals(RtmpClient.STATE_CFG_CONFIGED, loClient.GetConfigState());
        assertEquals(1, mListener.paramChange.size());
        RtmpClientParam loResult = mListener.paramChange.get(0);
        for (RtmpClientParam.Video v : Arrays.asList(loResult.mVideoBack, loResult.mVideoFront)) {
            assertTrue(v.mbSet);
            assertEquals(DeviceStandIns.H264_ENCODER, v.mEncoderName);
            // the SPS the encoder produced for the tested size, landscape and portrait
            assertEquals(Base64.encodeToString(DeviceStandIns.sps(v.miWidth, v.miHeight), Base64.NO_WRAP), v.mSPS_H);
            assertEquals(Base64.encodeToString(DeviceStandIns.sps(v.miHeight, v.miWidth), Base64.NO_WRAP), v.mSPS_V);
            assertEquals(Base64.encodeToString(DeviceStandIns.pps(), Base64.NO_WRAP), v.mPPS_H);
        }
    }

    @Test
    public void savedParameterSetIsUsedAsGiven() throws Exception {
        newClient(RtmpClientParam.AUTOSELECT);
        String lstrSaved = mListener.paramChange.get(0).toString();
        mListener = new Listener();
        RtmpClientParam loSaved = new RtmpClientParam();
        loSaved.fromString(lstrSaved);
        loSaved.mVideoBack.mSPS_H = Base64.encodeToString(DeviceStandIns.sps(176, 144), Base64.NO_WRAP);

        newClient(loSaved);
        // no re-test: the stored SPS (not the encoder's) is what the session reports, and no change
        assertEquals(loSaved.mVideoBack.mSPS_H, mListener.configed.get(0).mVideoBack.mSPS_H);
        assertTrue(mListener.paramChange.isEmpty());
    }

    @Test
    public void configAgainOnAConfiguredClientDoesNotBlock() throws Exception {
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        Thread loCaller = new Thread(() -> {
            loClient.Config();
            loClient.Config();
        });
        loCaller.setDaemon(true);
        loCaller.start();
        loCaller.join(10000);
        assertFalse("the second Config still waits", loCaller.isAlive());
    }

    @Test
    public void previewStartsAndStops() throws Exception {
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        loClient.startPreview(new SurfaceView(RuntimeEnvironment.getApplication()));
        waitFor("preview", () -> mListener.previewStarted > 0, 5000);
        assertTrue(loClient.IsPreviewStarted());
        loClient.stopPreview();
        assertFalse(loClient.IsPreviewStarted());
    }

    @Test
    public void pushPublishesH264AndAacToNginx() throws Exception {
        NginxRtmp loServer = NginxRtmp.get();
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        loClient.setVideoOutSize(320, 240, 300 * 1024, 15);
        loClient.SetUrlOrFileName(0, loServer.url("push1"));
        push(loClient, 2500);
        File loRecord = loServer.recording("push1");
        waitFor("recording", () -> loRecord.length() > 0, 5000);
        assertEquals(Arrays.asList("h264", "aac"), sorted(NginxRtmp.codecs(loRecord)));
        // the output size asked for, not the tested one
        assertEquals(Arrays.asList("320,240"), NginxRtmp.probe(loRecord, "stream=width,height").stream()
                .filter(l -> !l.isEmpty() && Character.isDigit(l.charAt(0)) && l.contains(",")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void recordWhileLiveWritesTheStreamToFlv() throws Exception {
        NginxRtmp loServer = NginxRtmp.get();
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        File loFlv = new File(mTmp.getRoot(), "live.flv");
        loClient.setVideoOutSize(320, 240, 300 * 1024, 15);
        loClient.SetUrlOrFileName(0, loServer.url("push2"));
        loClient.setSaveLocalFlvOrFileName(true, loFlv.getPath());
        push(loClient, 2000);
        assertEquals(Arrays.asList("h264", "aac"), sorted(NginxRtmp.codecs(loFlv)));
    }

    @Test
    public void recordToLocalFlvOnly() throws Exception {
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        File loFlv = new File(mTmp.getRoot(), "local.flv");
        loClient.SetUrlOrFileName(1, loFlv.getPath());
        push(loClient, 2000);
        assertEquals(Arrays.asList("h264", "aac"), sorted(NginxRtmp.codecs(loFlv)));
    }

    @Test
    public void noServerReportsConnectionFailed() throws Exception {
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        loClient.SetUrlOrFileName(0, "rtmp://127.0.0.1:" + NginxRtmp.freePort() + "/live/none");
        loClient.Start();
        waitFor("error", () -> !mListener.errors.isEmpty(), 15000);
        assertEquals(Integer.valueOf(10001), mListener.errors.get(0));
        assertEquals(0, mListener.started);
        waitFor("stopped state", () -> !loClient.IsStarted(), 5000);
    }

    @Test
    public void liveControls() throws Exception {
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        loClient.startPreview(new SurfaceView(RuntimeEnvironment.getApplication()));
        waitFor("preview", () -> mListener.previewStarted > 0, 5000);

        loClient.GetPic();
        waitFor("picture", () -> !mListener.pics.isEmpty(), 5000);
        assertNotNull(mListener.pics.get(0));

        assertEquals(30, loClient.GetZoomCameraMaxSize());
        loClient.ZoomCamera(12);
        loClient.ToggleFlash();     // the back camera has a flash
        runFor(100);
        assertTrue(mListener.errors.isEmpty());

        assertEquals(0, loClient.GetCamera());
        loClient.SwitchCamera();
        assertEquals(1, loClient.GetCamera());
        assertTrue(loClient.IsPreviewStarted());
        loClient.ToggleFlash();     // the front one has none
        waitFor("no-flash error", () -> !mListener.errors.isEmpty(), 5000);
        assertEquals(Integer.valueOf(4), mListener.errors.get(0));

        assertFalse(loClient.getAudioMute());
        loClient.setAudioMute(true);
        waitFor("mute", loClient::getAudioMute, 5000);
    }

    @Test
    public void pushTestSendsTheTestPictureAndReportsKbps() throws Exception {
        NginxRtmp loServer = NginxRtmp.get();
        RtmpClient loClient = newClient(RtmpClientParam.AUTOSELECT);
        loClient.SetCallBack(mListener);
        loClient.setRtmpPushTest(true);
        loClient.setVideoOutSize(320, 240, 300 * 1024, 15);
        loClient.SetUrlOrFileName(0, loServer.url("pushtest"));
        push(loClient, 2500);
        assertFalse(mListener.kbps.isEmpty());
        assertTrue(mListener.kbps.get(mListener.kbps.size() - 1) > 0);
        File loRecord = loServer.recording("pushtest");
        waitFor("recording", () -> loRecord.length() > 0, 5000);
        assertTrue(NginxRtmp.codecs(loRecord).contains("h264"));
    }

    @Test
    public void failedMediaCodecTestFallsBackToMediaRecorderOnce() throws Exception {
        // no H.264 encoder: the MediaCodec test fails, the MediaRecorder test runs (and fails here)
        ShadowMediaCodecList.reset();
        RtmpClient loClient = new RtmpClient();
        mClients.add(loClient);
        loClient.SetCallBack(mListener);
        loClient.build(RtmpClientParam.AUTOSELECT);
        loClient.Config();
        waitFor("config error", () -> !mListener.errors.isEmpty(), 30000);
        assertTrue(mListener.configed.isEmpty());
        assertNotEquals(RtmpClient.STATE_CFG_CONFIGED, loClient.GetConfigState());
    }

    private static List<String> sorted(List<String> aList) {
        List<String> l = new ArrayList<>(aList);
        l.sort((a, b) -> a.equals("h264") ? -1 : b.equals("h264") ? 1 : a.compareTo(b));
        return l;
    }
}
