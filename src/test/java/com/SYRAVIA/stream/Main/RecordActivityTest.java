/*
 * Drives RecordActivity under Robolectric against the NginxRtmp server and the app's LogicLayer
 * singleton. Settings and codes are seeded through LogicLayer before each open, the activity is
 * built from the intent the chooser sends, and its preview surface is brought up by hand. Each
 * interaction is a click followed by real-time running of the main looper, because the push runs
 * on other threads. Results are read from views, toasts and dialogs, and from the FLV files the
 * server and the app write. tearDown destroys the screen and waits for the record client to stop.
 */
package com.SYRAVIA.stream.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.Setting.ClassSpace;
import com.SYRAVIA.stream.Setting.UserSettingData;
import com.SYRAVIA.stream.StandInApp;
import com.dorretia.NginxRtmp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The record screen (issue 5) as the orientation chooser opens it: the push-address form, the
 * first-run push speed test, the start checks, the live push to nginx-rtmp, record while live,
 * the live controls and a refused connection.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordActivityTest {

    private Application mApp;
    private NginxRtmp mServer;
    private ActivityController<RecordActivity> mController;
    private RecordActivity mActivity;
    /**
     * Sent as the orientation extra by open(); only the landscape test changes it.
     */
    private int mOrientation = LogicLayer.ORIENTATION_VERTICAL;

    @Before
    public void setUp() throws Exception {
        // UseStandInServer runs before getApplication() because, with lazy loading, the
        // application starts on that call.
        StandInApp.UseStandInServer();
        mApp = RuntimeEnvironment.getApplication();
        mServer = NginxRtmp.get();
        network(ConnectivityManager.TYPE_WIFI);
        // The speed-test screen stays off by default; the tests that need it turn it back on.
        LogicLayer.Instance().setIsSpeedShow(false);
        // An empty edit saves default settings with both warnings off, so no start check warns
        // unless a test asks for it.
        settings(s -> { });
    }

    @After
    public void tearDown() throws Exception {
        if (mController != null) {
            mController.pause().stop().destroy();
            // The wait holds teardown until the client reports IsStarted false after the screen is
            // destroyed, failing after 10 s.
            waitFor("stopped", () -> !LogicLayer.Instance().GetRecordClient().IsStarted(), 10000);
        }
    }

    // ---- the jobs ----

    @Test
    public void firstRunFormRunsThePushSpeedTestAndThePresetFollowsIt() throws Exception {
        LogicLayer.Instance().setIsSpeedShow(true);
        // Empty codes make this a first run, so the URL form opens and the speed test follows it.
        LogicLayer.Instance().savePushAndLiveCode("", "");
        open();
        assertTrue(mActivity.m_fragmentUrlSet.isVisible());
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        // Confirming with no address is refused with a toast.
        assertEquals(mActivity.getString(R.string.speed_test_text_15), ShadowToast.getTextOfLatestToast());
        // the address pasted (trimmed), the live code typed
        ClipboardManager loClipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        loClipboard.setPrimaryClip(ClipData.newPlainText("", " rtmp://127.0.0.1:" + mServer.port + "/live\n"));
        click(mActivity.m_fragmentUrlSet, R.id.btn_cop_url_code);
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        // A second toast means an address alone, without a live code, is still refused.
        assertEquals(2, ShadowToast.shownToastCount());
        ((EditText) mActivity.findViewById(R.id.edit_live_code)).setText("speedtest");
        click(mActivity.m_fragmentUrlSet, R.id.line_click_here);
        // The click-here link starts an ACTION_VIEW activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(mActivity).getNextStartedActivity().getAction());
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);

        // the push speed test: 10 kbps samples from the push, then the result
        waitFor("speed test result", () -> mActivity.findViewById(R.id.btn_finish_setting).getVisibility() == View.VISIBLE, 30000);
        // m_nAverMbps is compared below with LogicLayer's WELL and VERY_WELL thresholds.
        int liKbps = mActivity.m_fragmentSpeedTest.m_nAverMbps;
        assertTrue("measured " + liKbps, liKbps > 0);
        // The speed test pushes to the live code typed above, so the server holds a recording
        // under that name.
        assertTrue(mServer.recording("speedtest").length() > 0);
        click(R.id.btn_finish_setting);
        LogicLayer loLogic = LogicLayer.Instance();
        // Below WELL gives preset 0, below VERY_WELL gives 1, otherwise 2. With WELL under 2500
        // and VERY_WELL at 3000, a measured 2500 gives 1.
        int liPreset = liKbps < loLogic.WELL ? 0 : liKbps < loLogic.VERY_WELL ? 1 : 2;
        assertEquals(liPreset, loLogic.m_userSettingData.m_userCustomizeData.m_nSelectedItem);
        // The same choice is persisted as SettingData_1.
        assertEquals(liPreset, ConfigManager.Instance().getValueFromConfigFile("SettingData_1", -1));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.fram_record_control).getVisibility());

        // the form again from the controls
        click(R.id.main_record_set_rtmp);
        assertTrue(mActivity.m_fragmentUrlSet.isVisible());
        assertEquals("speedtest", ((EditText) mActivity.findViewById(R.id.edit_live_code)).getText().toString());
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        // the controls still hear the client: the front camera has no flash
        click(R.id.main_record_camera);
        // The camera button stays disabled for a while after a switch; 700 ms lets that pass
        // before the flash button is read.
        runFor(700);
        assertFalse(mActivity.findViewById(R.id.main_record_flash).isEnabled());

        // next start: the codes come back, no speed test
        mController.pause().stop().destroy();
        // The codes were saved, so this open is not a first run.
        open();
        assertEquals("rtmp://127.0.0.1:" + mServer.port + "/live", ((EditText) mActivity.findViewById(R.id.edit_push_code)).getText().toString());
        assertEquals("speedtest", ((EditText) mActivity.findViewById(R.id.edit_live_code)).getText().toString());
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        // No speed-test fragment is created on a start that has codes saved.
        assertEquals(null, mActivity.m_fragmentSpeedTest);
        assertFalse(mActivity.m_fragmentUrlSet.isVisible());
        // The push URL is the address and the live code joined by a slash.
        assertEquals("rtmp://127.0.0.1:" + mServer.port + "/live/speedtest", LogicLayer.Instance().GetLivePushUrl());
    }

    @Test
    public void pushReachesNginxAndStopShowsTheSummary() throws Exception {
        // On a mobile network the screen shows the flow counter checked below.
        network(ConnectivityManager.TYPE_MOBILE);
        openWithAddress("live1");
        File loCovers = new File(DSManager.Instance().GetLocalPath(5));
        // The count before the push; exactly one new file must appear in this folder once the push
        // runs.
        int liCovers = count(loCovers);
        click(R.id.main_record_star_record);
        waitFor("started", () -> mActivity.findViewById(R.id.main_record_stop_record).getVisibility() == View.VISIBLE, 15000);
        // The settings row hides while live.
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.line_setting).getVisibility());
        runFor(2500);
        assertFalse(text(R.id.text_time).startsWith("00:00:00"));
        // The flow text is a number followed by KB or MB, with one space on each side.
        assertTrue(text(R.id.text_3g_4g_flow).matches(" [0-9.]+[KM]B "));
        assertEquals(liCovers + 1, count(loCovers));

        click(R.id.main_record_stop_record);
        // m_fragmentFinish may still be null until the summary is first shown.
        waitFor("summary", () -> mActivity.m_fragmentFinish != null && mActivity.m_fragmentFinish.isVisible(), 10000);
        View loSummary = mActivity.m_fragmentFinish.getView();
        assertTrue(((TextView) loSummary.findViewById(R.id.text_1)).getText().toString().endsWith(mActivity.getString(R.string.second1)));
        assertTrue(((TextView) loSummary.findViewById(R.id.text_2)).getText().toString().matches("[0-9.]+[KM]B "));
        assertEquals(View.VISIBLE, loSummary.findViewById(R.id.text_2).getVisibility());
        assertTrue(((TextView) loSummary.findViewById(R.id.text_3)).getText().toString().endsWith(DSManager.Instance().GetLocalPath(6)));
        // line_3 stays hidden because record-while-live is off in this test.
        assertEquals(View.GONE, loSummary.findViewById(R.id.line_3).getVisibility());
        File loRecord = mServer.recording("live1");
        waitFor("nginx recording", () -> loRecord.length() > 0, 5000);
        // The sort makes the check independent of the order the probe reports codecs in; the
        // stream must carry AAC audio and H.264 video.
        assertEquals(Arrays.asList("aac", "h264"), sorted(NginxRtmp.codecs(loRecord)));

        click(mActivity.m_fragmentFinish, R.id.btn_i_know);
        assertFalse(mActivity.m_fragmentFinish.isVisible());
        // Dismissing the summary brings back the start button.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.main_record_star_record).getVisibility());
    }

    @Test
    public void recordWhileLiveWritesAPlayableFlvToTheVideoFolder() throws Exception {
        // With record-while-live on, the app writes its own copy beside the push.
        settings(s -> s.m_isRecordWhileLiving = true);
        openWithAddress("live2");
        File loVideos = new File(DSManager.Instance().GetLocalPath(6));
        int liVideos = count(loVideos);
        push(2000);
        View loSummary = mActivity.m_fragmentFinish.getView();
        assertEquals(View.VISIBLE, loSummary.findViewById(R.id.line_3).getVisibility());
        // Exactly one new file appears in the folder GetLocalPath(6) returns, the same path the
        // summary names.
        assertEquals(liVideos + 1, count(loVideos));
        File loFlv = newest(loVideos);
        assertTrue(loFlv.getName().endsWith(".flv"));
        assertEquals(Arrays.asList("aac", "h264"), sorted(NginxRtmp.codecs(loFlv)));
    }

    @Test
    public void liveControlsChangeWhatTheyName() throws Exception {
        openWithAddress("live3");
        com.dorretia.RtmpClient loClient = LogicLayer.Instance().GetRecordClient();
        View loFlashTop = mActivity.findViewById(R.id.main_record_flash_top);
        click(R.id.main_record_flash_top);
        // The top flash button marks its state in the tag and shows the flash_close image while
        // the light is on.
        assertEquals("on", loFlashTop.getTag());
        assertEquals(R.drawable.flash_close, shadowOf(((android.widget.ImageView) loFlashTop).getDrawable()).getCreatedFromResId());
        assertTrue(loClient.getSession().getVideoTrack().getFlashState());
        click(R.id.main_record_flash);
        assertEquals("on", mActivity.findViewById(R.id.main_record_flash).getTag());
        assertEquals(R.drawable.ic_flash_off_holo_light, resId(R.id.main_record_flash));
        // The bottom button toggles the same light, so after it the client's flash is off again.
        assertFalse(loClient.getSession().getVideoTrack().getFlashState());

        click(R.id.main_record_camera);
        assertEquals(1, loClient.GetCamera());
        // A switch disables the camera button until it completes; by 700 ms it is enabled again.
        assertFalse(mActivity.findViewById(R.id.main_record_camera).isEnabled());
        runFor(700);
        assertTrue(mActivity.findViewById(R.id.main_record_camera).isEnabled());
        assertEquals(View.INVISIBLE, loFlashTop.getVisibility());
        // On camera 1 both flash controls are withdrawn.
        assertFalse(mActivity.findViewById(R.id.main_record_flash).isEnabled());

        click(R.id.main_record_audio_mute);
        // Muting reaches the client asynchronously, hence the wait before the icon is checked.
        waitFor("muted", loClient::getAudioMute, 5000);
        assertEquals(R.drawable.audio_close, resId(R.id.main_record_audio_mute));

        click(R.id.img_lock);
        // The lock hides the control panel and shows the lock image; a second click restores both.
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.rela_record_control).getVisibility());
        assertEquals(R.drawable.lock, resId(R.id.img_lock));
        click(R.id.img_lock);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.rela_record_control).getVisibility());
        assertEquals(R.drawable.unlock, resId(R.id.img_lock));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreensOpen() throws Exception {
        LogicLayer.Instance().setIsSpeedShow(true);
        // Codes are saved but the speed screen is on, so the first open leads to the landscape
        // speed test.
        LogicLayer.Instance().savePushAndLiveCode("rtmp://127.0.0.1:" + mServer.port + "/live", "land");
        mOrientation = LogicLayer.ORIENTATION_LAND;
        open();
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        assertEquals(View.VISIBLE, mActivity.m_fragmentSpeedTest.getView().findViewById(R.id.rela_left).getVisibility());
        mController.pause().stop().destroy();

        // The second open runs a real push in landscape.
        open();
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        push(1000);
        assertTrue(((TextView) mActivity.m_fragmentFinish.getView().findViewById(R.id.text_1)).getText().length() > 0);
        // the landscape Normal preset
        File loRecord = mServer.recording("land");
        waitFor("nginx recording", () -> loRecord.length() > 0, 5000);
        // The recorded stream must be 640 by 360.
        assertTrue(NginxRtmp.probe(loRecord, "stream=width,height").contains("640,360"));
    }

    // ---- the start checks ----

    @Test
    public void noNetworkRefusesTheStart() throws Exception {
        openWithAddress("none");
        // The network goes away only after the form is confirmed, so the refusal comes from the
        // start check.
        network(null);
        click(R.id.main_record_star_record);
        assertDialog(R.string.setting_activity_20);
        // The client stays idle while the dialog is up.
        assertFalse(LogicLayer.Instance().GetRecordClient().IsStarted());
    }

    @Test
    public void incompleteCustomQualityRefusesTheStart() throws Exception {
        // Selecting item 3 with no custom values filled in is what this start check refuses.
        settings(s -> s.m_userCustomizeData.m_nSelectedItem = 3);
        openWithAddress("none");
        click(R.id.main_record_star_record);
        assertDialog(R.string.setting_activity_19);
    }

    @Test
    public void usedUpMobilePackageWarnsAndItsStartButtonStillStarts() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        settings(s -> { s.m_is3G4GWarning = true; s.m_spaceFlowSet = new ClassSpace(1, 0); });
        // 1024 of flow counts as used up against ClassSpace(1, 0) in this test.
        LogicLayer.Instance().setFlowValue(1024);
        openWithAddress("flow");
        click(R.id.main_record_star_record);
        Dialog loDialog = assertDialog(R.string.setting_activity_18);
        assertFalse(LogicLayer.Instance().GetRecordClient().IsStarted());
        // The cancel button of this warning is the one that goes ahead with the push.
        loDialog.findViewById(R.id.ck_dialog_cancel).performClick();
        waitFor("started", () -> mActivity.findViewById(R.id.main_record_stop_record).getVisibility() == View.VISIBLE, 15000);
    }

    @Test
    public void startFromTheIntentChecksOnlyThisMonthsFlow() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        settings(s -> { s.m_is3G4GWarning = true; s.m_spaceFlowSet = new ClassSpace(1, 0); });
        int liMonth = Calendar.getInstance().get(Calendar.MONTH);
        // The stored month is the current one, so the stored flow counts against the limit.
        LogicLayer.Instance().setDateValue(liMonth);
        LogicLayer.Instance().setFlowValue(1024);
        // With isShowBeginTip false, the screen tries the start while opening, so the warning
        // shows without a click.
        open(false);
        assertDialog(R.string.setting_activity_18);
        mController.pause().stop().destroy();

        // last month's total: reset before the start checks
        LogicLayer.Instance().setDateValue((liMonth + 11) % 12);
        // The month set just before is (m + 11) % 12, the previous month; January (0) wraps to
        // December (11).
        LogicLayer.Instance().setFlowValue(1024);
        // Clearing the dialog record means a null latest dialog shows this open raised none.
        ShadowDialog.reset();
        open(false);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(mActivity.getString(R.string.speed_test_text_15), ShadowToast.getTextOfLatestToast());
        // The earlier month's total is reset to 0 before the checks, so no warning appears.
        assertEquals(0, LogicLayer.Instance().getFlowValue());
    }

    @Test
    public void recordWhileLiveWithTooLittleDiskWarns() throws Exception {
        // ClassSpace(9, 95) is the disk limit this test expects the free space to fall short of.
        settings(s -> { s.m_isRecordWhileLiving = true; s.m_isDiskSpaceWarning = true; s.m_spaceDiskSet = new ClassSpace(9, 95); });
        openWithAddress("disk");
        click(R.id.main_record_star_record);
        assertDialog(R.string.setting_activity_17);
        assertFalse(LogicLayer.Instance().GetRecordClient().IsStarted());
    }

    @Test
    public void refusedConnectionBringsTheControlsBack() throws Exception {
        // freePort gives a port nothing listens on, so the connection is refused.
        LogicLayer.Instance().savePushAndLiveCode("rtmp://127.0.0.1:" + NginxRtmp.freePort() + "/live", "refused");
        open();
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        click(R.id.main_record_star_record);
        // The progress bar going away marks the end of the failed attempt.
        waitFor("error", () -> mActivity.findViewById(R.id.main_record_progress_bar).getVisibility() != View.VISIBLE, 15000);
        waitFor("stopped", () -> !LogicLayer.Instance().GetRecordClient().IsStarted(), 5000);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.line_setting).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.main_record_star_record).getVisibility());
        assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.main_record_stop_record).getVisibility());

        // the address mended, the next push keeps running
        if (mActivity.m_fragmentFinish != null && mActivity.m_fragmentFinish.isVisible()) {
            // Closed only when visible: a summary may or may not follow a refused push.
            click(mActivity.m_fragmentFinish, R.id.btn_i_know);
        }
        click(R.id.main_record_set_rtmp);
        ((EditText) mActivity.findViewById(R.id.edit_push_code)).setText("rtmp://127.0.0.1:" + mServer.port + "/live");
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        click(R.id.main_record_star_record);
        // m_isUpdateTime turning true marks the live timer as running.
        waitFor("started", () -> mActivity.m_isUpdateTime, 15000);
        runFor(2200);
        // After 2.2 s the client is still started, so the mended push holds.
        assertTrue(LogicLayer.Instance().GetRecordClient().IsStarted());
        assertFalse(text(R.id.text_time).startsWith("00:00:00"));
    }

    // ---- helpers ----

    /** Opens the record screen as SplashFragment does and lets the URL form come up. */
    private void open() {
        open(true);
    }

    /** ABSHOWBEGINTIP false: the intent asks the screen to start the push at once. */
    private void open(boolean abShowBeginTip) {
        Intent loIntent = new Intent(mApp, RecordActivity.class);
        // Both extras are read by the activity; orientation comes from mOrientation.
        loIntent.putExtra("orientation", mOrientation);
        loIntent.putExtra("isShowBeginTip", abShowBeginTip);
        // setup() takes the activity through create, start, resume and visible.
        mController = Robolectric.buildActivity(RecordActivity.class, loIntent).setup();
        mActivity = mController.get();
        // the preview surface comes up
        android.view.SurfaceView loSurface = mActivity.findViewById(R.id.main_record_surface);
        // The fake holder only stores the callbacks, so surfaceCreated is called by hand to start
        // the preview.
        for (SurfaceHolder.Callback c : shadowOf(loSurface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(loSurface.getHolder());
        }
        runFor(300);
    }

    /** Opens the screen with the push address of nginx-rtmp stream NAME saved, and confirms the form. */
    private void openWithAddress(String astrName) {
        LogicLayer.Instance().savePushAndLiveCode("rtmp://127.0.0.1:" + mServer.port + "/live", astrName);
        open();
        click(mActivity.m_fragmentUrlSet, R.id.btn_i_know);
        // The form must close on confirm, which shows the saved codes were accepted.
        assertFalse(mActivity.m_fragmentUrlSet.isVisible());
    }

    private void push(long aiMs) throws InterruptedException {
        click(R.id.main_record_star_record);
        // The start counts as done once the stop button shows.
        waitFor("started", () -> mActivity.findViewById(R.id.main_record_stop_record).getVisibility() == View.VISIBLE, 15000);
        runFor(aiMs);
        click(R.id.main_record_stop_record);
        waitFor("summary", () -> mActivity.m_fragmentFinish != null && mActivity.m_fragmentFinish.isVisible(), 10000);
    }

    /** Seeds the settings as the settings screen saves them (warnings off unless asked). */
    private static void settings(Consumer<UserSettingData> aEdit) {
        // The edit runs after the warnings are cleared, so a test can switch them back on; the
        // result replaces the saved settings through LogicLayer.
        UserSettingData loData = new UserSettingData();
        loData.m_is3G4GWarning = false;
        loData.m_isDiskSpaceWarning = false;
        aEdit.accept(loData);
        LogicLayer.Instance().saveUserSetting(loData);
    }

    /** The active network as NetUtils reads it: null = none, else TYPE_WIFI / TYPE_MOBILE. */
    private void network(Integer aiType) {
        ConnectivityManager loManager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type clears the active network; otherwise a connected, available network of that
        // type with subtype 0 is reported.
        shadowOf(loManager).setActiveNetworkInfo(aiType == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, aiType, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Takes the latest dialog Robolectric saw, requires it to be showing with content text
     * matching the string resource, and returns it so the caller can press its buttons.
     */
    private Dialog assertDialog(int aiText) {
        Dialog loDialog = ShadowDialog.getLatestDialog();
        assertTrue(loDialog.isShowing());
        assertEquals(mActivity.getString(aiText), ((TextView) loDialog.findViewById(R.id.ck_dialog_content)).getText().toString());
        return loDialog;
    }

    private void click(int aiId) {
        // performClick returns true only when a click listener ran, so an unwired button fails
        // here; 200 ms of looper time then lets posted work run.
        assertTrue(mActivity.findViewById(aiId).performClick());
        runFor(200);
    }

    private void click(android.app.Fragment aFragment, int aiId) {
        assertTrue(aFragment.getView().findViewById(aiId).performClick());
        runFor(200);
    }

    private String text(int aiId) {
        return ((TextView) mActivity.findViewById(aiId)).getText().toString();
    }

    private int resId(int aiId) {
        // Robolectric records the resource a drawable was created from, which identifies the icon
        // shown.
        return shadowOf(((android.widget.ImageView) mActivity.findViewById(aiId)).getDrawable()).getCreatedFromResId();
    }

    private static int count(File aDir) {
        // list() is null for a missing folder, which counts as empty.
        String[] l = aDir.list();
        return l == null ? 0 : l.length;
    }

    private static File newest(File aDir) {
        File loRet = null;
        for (File f : aDir.listFiles()) {
            // With >=, a tie on modification time goes to the file listed later.
            if (loRet == null || f.lastModified() >= loRet.lastModified()) loRet = f;
        }
        return loRet;
    }

    private static java.util.List<String> sorted(java.util.List<String> aList) {
        // Sorts a copy, so the caller's list is left as it is.
        java.util.List<String> l = new java.util.ArrayList<>(aList);
        java.util.Collections.sort(l);
        return l;
    }

    /** Runs the main looper (and its clock) in real time for about aiMs. */
    private static void runFor(long aiMs) {
        // The do-while idles at least once, even for 0 ms.
        long liEnd = System.currentTimeMillis() + aiMs;
        do {
            // Each pass advances the paused main looper's clock by 20 ms and runs what falls due,
            // then sleeps 20 ms of real time so the push threads move on; looper time thus stays
            // close to real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        } while (System.currentTimeMillis() < liEnd);
    }

    private static void waitFor(String astrWhat, BooleanSupplier aCondition, long aiTimeoutMs) {
        long liEnd = System.currentTimeMillis() + aiTimeoutMs;
        // The condition is checked before each idle, so one already true returns at once; the
        // error names what was awaited.
        while (!aCondition.getAsBoolean()) {
            if (System.currentTimeMillis() > liEnd) {
                throw new AssertionError("timed out waiting for " + astrWhat);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the interrupt is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
