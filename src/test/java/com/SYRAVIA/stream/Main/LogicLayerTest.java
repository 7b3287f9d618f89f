/*
 * Brings LogicLayer up the way a process start does and checks what it loads: disk size from
 * StatFs, bitrate presets from the config, and the record client's camera parameters. NewStart
 * clears the static singleton, so each call builds a fresh LogicLayer over the same settings
 * store, and one test can act out two starts. The record client's setup and the config reload
 * finish asynchronously, so the waits idle the main looper between checks.
 */
package com.SYRAVIA.stream.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.SYRAVIA.stream.ConfigManager.ConfigConstant;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.StandInApp;
import com.dorretia.DeviceStandIns;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * LogicLayer as the app brings it up: StandInApp (CikeApplication → DSManager.Init) starts, then
 * LogicLayer.Instance() as SplashActivity.onCreate calls it. Each test is one process start: the
 * LogicLayer of an earlier start (kept by this class's JVM) is dropped first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogicLayerTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void startComesUpWholeAndTheNextStartUsesTheSavedCameraParameters() throws Exception {
        StandInApp.UseStandInServer();
        RuntimeEnvironment.getApplication();
        // With Robolectric's 4096-byte blocks this is 8 GiB, which LogicLayer is expected to
        // report as 8192, that is, in MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * 1024 * 1024, 0, 0);  // 8 GiB
        LogicLayer loFirst = NewStart();
        assertEquals(8192, loFirst.m_nTotalDiskSpace);
        assertEquals(2430, loFirst.m_config_H_Super.miBitrate);  // the presets of the app's bitrate config
        assertEquals(518, loFirst.m_config_V_Normal.miBitrate);
        // the record client is configured through the library, and the encoder test's choice saved
        WaitFor(() -> loFirst.GetRecordClient().GetConfigState() == RtmpClient.STATE_CFG_CONFIGED && !Saved().isEmpty(), 30000);
        // The saved string parses back into an RtmpClientParam with both cameras set.
        RtmpClientParam loSaved = new RtmpClientParam();
        loSaved.fromString(Saved());
        assertTrue(loSaved.mVideoBack.mbSet && loSaved.mVideoFront.mbSet);
        assertEquals(DeviceStandIns.H264_ENCODER, loSaved.mVideoBack.mEncoderName);
        // The encoder test produces distinct landscape and portrait SPS, which is what makes the
        // marking below detectable.
        assertTrue(!loSaved.mVideoBack.mSPS_H.isEmpty() && !loSaved.mVideoBack.mSPS_H.equals(loSaved.mVideoBack.mSPS_V));

        // the next start takes the saved set as given, no new encoder test: a marked SPS (the
        // portrait one in the landscape place) stays
        loSaved.mVideoBack.mSPS_H = loSaved.mVideoBack.mSPS_V;
        ConfigManager.Instance().setValue(ConfigConstant.KEY_CAMERAPARAM, loSaved.toString());
        // The first client is released before a second LogicLayer builds its own.
        loFirst.GetRecordClient().release();
        RtmpClient loNext = NewStart().GetRecordClient();
        WaitFor(() -> loNext.GetConfigState() == RtmpClient.STATE_CFG_CONFIGED, 20000);
        // A fresh encoder test on the second start would give a landscape SPS different from the
        // marked one, so equality shows none ran.
        assertEquals(loSaved.mVideoBack.mSPS_H, loNext.getSession().getVideoTrack().GetTestSuccessRtmpClientParam().mVideoBack.mSPS_H);
        // The saved string is also left unchanged, so the second start wrote nothing back.
        assertEquals(loSaved.toString(), Saved());
    }

    @Test
    public void changedPushToolConfigReloadsLogicLayersPresets() throws Exception {
        File loData = mTmp.newFolder("server");
        // Only the entry whose bitrate 2430 sits beside resolutionW 1280 changes, to 3000, so the
        // server offers a config that differs from the app's asset.
        String lstrConfig = new String(Files.readAllBytes(new File("src/main/assets/bitrateconfig.cfg").toPath()), StandardCharsets.UTF_8)
                .replace("\"bitrate\": 2430, \"resolutionW\": 1280", "\"bitrate\": 3000, \"resolutionW\": 1280");
        Files.write(new File(loData, "bitrateconfig.cfg").toPath(), lstrConfig.getBytes(StandardCharsets.UTF_8));
        StandInServer loServer = new StandInServer(loData);
        StandInApp.sServerHost = "127.0.0.1:" + loServer.start();
        try {
            RuntimeEnvironment.getApplication();  // the start asks for the push-tool config
            LogicLayer loLayer = NewStart();
            // Right after the start the asset's preset is still in place; the reload arrives
            // later.
            assertEquals(2430, loLayer.m_config_H_Super.miBitrate);
            WaitFor(() -> loLayer.m_config_H_Super.miBitrate == 3000, 30000);
            assertEquals(1280, loLayer.m_config_H_Super.miResolutionW);
            // VERY_WELL follows the reloaded Super preset's bitrate.
            assertEquals(3000, loLayer.VERY_WELL);
        } finally {
            loServer.stop();
        }
    }

    @Test
    public void speedTestUploadToTheSpeedServerGivesABitrate() throws Exception {
        // The returned server records the requests made to it.
        StandInServer loServer = StandInApp.UseStandInServer();
        RuntimeEnvironment.getApplication();
        long llBitrate = NewStart().GetRecordClient().TestSpeed();
        // The 512000-byte upload must have reached the server, and the returned bitrate must lie
        // between 256000 and 819200.
        assertTrue(loServer.requests().toString(), loServer.requests().contains("POST /api/speed.php size=512000"));
        assertTrue("bitrate " + llBitrate, llBitrate >= 250 * 1024 && llBitrate <= 800 * 1024);
    }

    /** A new process start: the singleton of an earlier start dropped, then LogicLayer.Instance(). */
    private static LogicLayer NewStart() {
        // The static field is named instance; setting it to null makes Instance() build a new
        // LogicLayer, as a fresh process would.
        ReflectionHelpers.setStaticField(LogicLayer.class, "instance", null);
        return LogicLayer.Instance();
    }

    private static String Saved() {
        return (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_CAMERAPARAM, "");
    }

    /** Runs the main looper until the condition holds. */
    private static void WaitFor(BooleanSupplier aCondition, long alMillis) throws InterruptedException {
        // Unlike a plain poll, this runs the main looper before every check, so posted callbacks
        // can make the condition true. It asserts on timeout and polls every 50 ms.
        long llEnd = System.currentTimeMillis() + alMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (aCondition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < llEnd);
            Thread.sleep(50);
        }
    }
}
