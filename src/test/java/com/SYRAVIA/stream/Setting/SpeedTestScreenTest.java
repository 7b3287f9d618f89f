/*
 * Drives the settings screen's speed-test popup under Robolectric and checks both of the tests it
 * offers. setUp opens the record activity, opens the settings activity from it, idles and clicks
 * the settings row that shows the popup; each test then clicks one popup row and takes the
 * FullscreenActivity that row started. The broadband test counts POSTs to speed.php on the shared
 * StandInServer before and after the run, reads the gauge texts and hands the finished activity's
 * result back to the settings activity by hand. The push test publishes to an NginxRtmp instance
 * and inspects the recording file it writes. waitFor mixes looper idling with real sleeps so that
 * background work can finish.
 */
package com.SYRAVIA.stream.Setting;

import static com.SYRAVIA.stream.Setting.SettingScreenTest.idle;
import static com.SYRAVIA.stream.Setting.SettingScreenTest.popup;
import static com.SYRAVIA.stream.Setting.SettingScreenTest.started;
import static com.SYRAVIA.stream.Setting.SettingScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.SYRAVIA.stream.Main.LogicLayer;
import com.SYRAVIA.stream.Main.RecordActivity;
import com.SYRAVIA.stream.Main.SpeedFragment;
import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.StandInApp;
import com.dorretia.NginxRtmp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The settings' speed-test popup: the broadband test (FullscreenActivity uploading to the stand-in
 * speed.php) and the push test (against nginx-rtmp), started as the settings page starts them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpeedTestScreenTest {
    /**
     * The settings activity opened in setUp; popup, started and returnResult all work against it,
     * so each test's state lives in this one instance.
     */
    private SettingActivity mSet;

    @Before
    public void setUp() throws Exception {
        RecordActivity loRecord = SettingScreenTest.openRecord();
        mSet = SettingScreenTest.openSettings(loRecord).get();
        // past the popup's 2 s tap guard
        idle(2000);
        // This click is what shows the popup that popup(mSet) looks up in every test.
        mSet.m_fragSetting.getView().findViewById(R.id.rela_setting_item_2).performClick();
    }

    @Test
    public void broadbandTestUploadsToTheSpeedServerAndReturnsItsQuality() throws Exception {
        // Taken before the click so that the assertion below counts only this test's uploads,
        // because the static server and its request log are shared across the run.
        int liUploads = speedRequests();
        popup(mSet).findViewById(R.id.line_kuandai).performClick();
        ActivityController<FullscreenActivity> loFull = started(mSet, FullscreenActivity.class);
        // A default of true makes a missing extra fail this assertion, so it proves the broadband
        // row passes isPush as false.
        assertFalse(loFull.getIntent().getBooleanExtra("isPush", true));
        View loGauge = loFull.get().m_fragmentSpeedTest.getView();
        // The finish button showing marks the end of the gauge run; 20 s of wall time bounds the
        // ten uploads.
        waitFor(() -> loGauge.findViewById(R.id.btn_finish_setting).isShown(), 20000);

        // ten 512 KiB uploads; on the loopback every one is far above the super preset's 2430 kbps
        assertEquals(10, speedRequests() - liUploads);
        assertTrue(StandInApp.sServer.requests().contains("POST /api/speed.php size=" + 512 * 1024));
        assertEquals(mSet.getString(R.string.speed_test_text_10), text(loGauge, R.id.text_top));
        assertEquals(mSet.getString(R.string.speed_test_result_7), text(loGauge, R.id.text_bottom5));
        assertEquals("2430kbps", text(loGauge, R.id.text_bottom2));

        loGauge.findViewById(R.id.btn_finish_setting).performClick();
        assertTrue(loFull.get().isFinishing());
        // A default of -1 keeps a missing extra from passing the check against 2430 below.
        int liKbps = shadowOf(loFull.get()).getResultIntent().getIntExtra(FullscreenActivity.SPEED_TEST_RESULT, -1);
        assertTrue("kbps " + liKbps, liKbps >= 2430);
        // The result reaches the settings activity only through returnResult, which destroys the
        // finished activity and delivers its result code and intent by hand.
        returnResult(loFull);
        assertEquals(mSet.getString(R.string.setting_activity_3), text(mSet.m_fragSetting.getView(), R.id.setting_text_1));
        // and the push takes the super preset from it
        assertEquals(2, LogicLayer.Instance().m_userSettingData.m_userCustomizeData.m_nSelectedItem);
    }

    @Test
    public void pushTestWithoutAPushAddressIsRefused() {
        // A null push address is the refused case, so both the toast text and the absence of any
        // started activity are checked.
        LogicLayer.Instance().SetLivePushUrl(null);
        popup(mSet).findViewById(R.id.line_push).performClick();
        assertEquals(mSet.getString(R.string.speed_test_text_15), ShadowToast.getTextOfLatestToast());
        // Null here means no activity was started for a result, so no test page opened.
        assertNull(shadowOf(mSet).getNextStartedActivityForResult());
    }

    @Test
    public void pushTestPublishesToNginx() throws Exception {
        NginxRtmp loNginx = NginxRtmp.get();
        // This stream name must match the one passed to recording() below, because that file is
        // where this publish is expected to land.
        LogicLayer.Instance().SetLivePushUrl(loNginx.url("settings-push-test"));
        popup(mSet).findViewById(R.id.line_push).performClick();
        ActivityController<FullscreenActivity> loFull = started(mSet, FullscreenActivity.class);
        assertTrue(loFull.getIntent().getBooleanExtra("isPush", false));
        SpeedFragment loTest = loFull.get().m_fragmentSpeedTest;

        File loRecording = loNginx.recording("settings-push-test");
        // Requires at least two speed callbacks and a non-empty recording, so that both the client
        // side and the receiving side have seen data.
        waitFor(() -> loTest.m_nCallBackTimes >= 2 && loRecording.length() > 0, 15000);
        assertTrue(LogicLayer.Instance().GetRecordClient().IsStarted());
        // Finding h264 among the recording's codecs shows that video frames reached the server,
        // not just a connection.
        assertTrue(NginxRtmp.codecs(loRecording).contains("h264"));

        // leaving the test page ends the push
        loFull.get().onBackPressed();
        // Destroying the activity runs the teardown whose end is awaited next; the client stops
        // asynchronously, so the check polls instead of asserting at once.
        loFull.pause().stop().destroy();
        waitFor(() -> !LogicLayer.Instance().GetRecordClient().IsStarted(), 10000);
    }

    private void returnResult(ActivityController<? extends Activity> aDone) {
        Activity loDone = aDone.get();
        aDone.pause().stop().destroy();
        // The finished activity's own launch intent is passed so that receiveResult can match it
        // to the request that started it.
        shadowOf(mSet).receiveResult(loDone.getIntent(), shadowOf(loDone).getResultCode(), shadowOf(loDone).getResultIntent());
        // Half a second of looper time lets the settings page apply the result before the caller
        // reads its text.
        idle(500);
    }

    private static int speedRequests() {
        // Counts every POST whose request line starts with the speed path, whatever its size field
        // says.
        return (int) StandInApp.sServer.requests().stream().filter(r -> r.startsWith("POST /api/speed.php")).count();
    }

    /** Runs the main looper until the condition holds. */
    private static void waitFor(BooleanSupplier aCondition, long aiTimeoutMs) throws InterruptedException {
        long liEnd = System.currentTimeMillis() + aiTimeoutMs;
        // The deadline uses wall time because the condition often depends on real threads, so each
        // round both advances the looper by 20 ms and sleeps 20 ms.
        while (!aCondition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition that already holds never
            // fails, even past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < liEnd);
            idle(20);
            Thread.sleep(20);
        }
    }
}
