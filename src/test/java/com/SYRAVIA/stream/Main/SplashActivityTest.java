/*
 * Drives SplashActivity under Robolectric as a fresh launch each time: Launch clears LogicLayer's
 * splash flag and builds the activity from the package's launch intent. Tests then advance the
 * paused main looper with Idle, or poll with WaitFor while real threads talk to StandInApp's
 * server. setUp and tearDown save and restore release.properties, which WriteRelease overwrites so
 * the server announces a forced or optional release. Exits catches System.exit through a temporary
 * security manager. Choose runs the chooser up to the RecordActivity intent, which the orientation
 * tests then build.
 */
package com.SYRAVIA.stream.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.SYRAVIA.stream.CKDialog.DialogContextDoubleButton;
import com.SYRAVIA.stream.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.StandInApp;
import com.dorretia.NginxRtmp;
import com.dorretia.RtmpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The launcher as a user meets it (jobs 1–4): splash then chooser, quitting with back, the update
 * dialogs at launch against the stand-in server, and the orientation choice opening RecordActivity.
 * Each test is one start of the app (the splash-once flag of LogicLayer is cleared).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest {

    /**
     * The server's release file that WriteRelease rewrites; mOldRelease holds its bytes from
     * before the test so tearDown can put them back.
     */
    private File mRelease;
    private byte[] mOldRelease;
    /**
     * Set only by Launch, so every helper that reads views, fragments or started intents needs
     * Launch to have run first.
     */
    private SplashActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Points the app at StandInApp's server; the update check made at launch goes there, as
        // the update.php request in sServer.requests() shows.
        StandInApp.UseStandInServer();
        mRelease = new File(StandInApp.sServerData, "release.properties");
        // Read before any test writes the file, so tearDown restores exactly these bytes.
        mOldRelease = Files.readAllBytes(mRelease.toPath());
    }

    @After
    public void tearDown() throws Exception {
        // Runs after a failed test too, so a forced release written by one test cannot reach the
        // next test's launch.
        Files.write(mRelease.toPath(), mOldRelease);
    }

    @Test
    public void splashThenChooserAndBackTwiceWithin2sQuits() throws Exception {
        // The first fragment stays for about 1.5 s of looper time: it is still an ExistFragment at
        // 1400 ms and a SplashFragment by 1600 ms.
        Launch();
        assertTrue(Shown() instanceof ExistFragment);
        Idle(1400);
        assertTrue(Shown() instanceof ExistFragment);
        Idle(200);
        assertTrue(Shown() instanceof SplashFragment);

        // The first press only shows the double-click toast; Exits gives false because no
        // System.exit(0) was reached.
        assertFalse(Exits(this::Back));
        assertEquals(mActivity.getString(R.string.double_click_quit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);  // the presses are timed by the wall clock
        assertFalse(Exits(this::Back));  // too late: the toast again
        // The first press and the late press each showed a toast, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        // This press follows the second at once, well inside 2 s, so it ends the process with
        // status 0.
        assertTrue(Exits(this::Back));
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        // Only requests after this index count, because the server's log keeps requests from
        // earlier tests.
        int liBefore = StandInApp.sServer.requests().size();
        Launch();
        WaitFor(() -> StandInApp.sServer.requests().subList(liBefore, StandInApp.sServer.requests().size())
                .toString().contains("update.php"));
        // The wait is in wall-clock time because the reply arrives on another thread; WaitFor
        // keeps idling the looper meanwhile.
        long llEnd = System.currentTimeMillis() + 1500;  // the reply reaches the activity
        WaitFor(() -> System.currentTimeMillis() > llEnd);
        Idle(1000);
        // With the server's own release file the app creates no dialog at all, so the latest
        // dialog stays null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCancelledQuits() throws Exception {
        // Version 2.0 with update_type force; the 1000 zero bytes are only the file the release
        // names.
        WriteRelease("2.0", "force", new byte[1000]);
        Launch();
        Dialog loDialog = WaitForDialog();
        assertTrue(loDialog instanceof DialogContextSingleButton);
        // A forced update has no cancel button, so back on the dialog is the only way to decline
        // it.
        assertNull(loDialog.findViewById(R.id.ck_dialog_cancel));
        assertEquals(mActivity.getString(R.string.find_new_version), Text(loDialog, R.id.ck_dialog_content));
        // Back on the dialog must end the process with status 0; the Idle inside the action lets
        // posted work run while the security manager is still in place.
        assertTrue(Exits(() -> {
            loDialog.onBackPressed();
            Idle(100);
        }));
    }

    @Test
    public void forcedUpdateConfirmedDownloadsAndStartsTheInstaller() throws Exception {
        // 200 KiB of seeded random bytes, so the downloaded copy is compared byte for byte and a
        // short or altered download fails.
        byte[] lApk = new byte[200 * 1024];
        new Random(3).nextBytes(lApk);
        WriteRelease("2.1", "force", lApk);
        Launch();
        Dialog loDialog = WaitForDialog();
        assertEquals(mActivity.getString(R.string.make_sure), Text(loDialog, R.id.ck_dialog_confirm));
        loDialog.findViewById(R.id.ck_dialog_confirm).performClick();

        Intent[] loInstall = new Intent[1];
        // The download runs off the main thread; the one-element array lets the lambda hand back
        // the intent it found.
        WaitFor(() -> (loInstall[0] = shadowOf(mActivity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, loInstall[0].getAction());
        // The install intent names the system package installer directly, and its data URI is the
        // path of the downloaded file.
        assertEquals("com.android.packageinstaller", loInstall[0].getComponent().getPackageName());
        File loApk = new File(loInstall[0].getData().getPath());
        // The name follows WriteRelease's pattern for version 2.1: CKKJStream-2.1.apk.
        assertEquals("CKKJStream-2.1.apk", loApk.getName());
        assertArrayEquals(lApk, Files.readAllBytes(loApk.toPath()));
    }

    @Test
    public void optionalUpdateShowsTwoButtonsAndCancelDownloadsNothing() throws Exception {
        // Version 1.1 with update_type optional gets the two-button dialog instead.
        WriteRelease("1.1", "optional", new byte[1000]);
        Launch();
        Dialog loDialog = WaitForDialog();
        assertTrue(loDialog instanceof DialogContextDoubleButton);
        assertEquals(mActivity.getString(R.string.is_update_new_version), Text(loDialog, R.id.ck_dialog_content));
        // the labels are swapped in the app: the cancel button downloads
        assertEquals(mActivity.getString(R.string.make_sure), Text(loDialog, R.id.ck_dialog_cancel));
        // The confirm label carries three leading spaces, so the comparison includes them.
        assertEquals("   " + mActivity.getString(R.string.cancle), Text(loDialog, R.id.ck_dialog_confirm));
        // Clicking confirm, which cancels here, must close the dialog without fetching the release
        // file.
        loDialog.findViewById(R.id.ck_dialog_confirm).performClick();
        Idle(500);
        assertFalse(loDialog.isShowing());
        // One more second of wall-clock time gives a download started anyway a chance to reach the
        // server's log before it is checked.
        long llEnd = System.currentTimeMillis() + 1000;
        WaitFor(() -> System.currentTimeMillis() > llEnd);
        assertFalse(StandInApp.sServer.requests().toString().contains("/files/CKKJStream-1.1.apk"));
    }

    @Test
    public void landscapeChoiceOpensRecordActivityInLandscape() throws Exception {
        Intent loIntent = Choose(R.id.img_right);
        // The right image picks landscape; the -1 default makes a missing extra fail the test.
        assertEquals(LogicLayer.ORIENTATION_LAND, loIntent.getIntExtra("orientation", -1));
        RecordActivity loRecord = Robolectric.buildActivity(RecordActivity.class, loIntent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, loRecord.getRequestedOrientation());
    }

    @Test
    public void portraitChoiceOpensRecordActivityInPortraitAndReturnsToTheChooser() throws Exception {
        Intent loIntent = Choose(R.id.img_left);
        assertEquals(LogicLayer.ORIENTATION_VERTICAL, loIntent.getIntExtra("orientation", -1));
        // Starting RecordActivity hides the chooser; it is shown again once the result comes back.
        SplashFragment loChooser = (SplashFragment) Shown();
        assertTrue(loChooser.isHidden());
        RecordActivity loRecord = Robolectric.buildActivity(RecordActivity.class, loIntent).setup().get();
        // nothing requested over the manifest's portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, loRecord.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                loRecord.getPackageManager().getActivityInfo(loRecord.getComponentName(), 0).screenOrientation);

        loRecord.onBackPressed();
        // The result is handed to the splash activity by hand, with the code the record screen set
        // on back, as the system would do on return.
        shadowOf(mActivity).receiveResult(loIntent, shadowOf(loRecord).getResultCode(), null);
        Idle(500);
        assertFalse(loChooser.isHidden());
    }

    @Test
    public void whileAPushRunsTheChooserOnlyShowsTheNotice() throws Exception {
        Launch();
        Idle(2000);  // the chooser, and the start button's 2 s debounce (the test clock starts near 0)
        // The shared LogicLayer record client is configured asynchronously, so the push starts
        // only after it reports STATE_CFG_CONFIGED.
        RtmpClient loClient = LogicLayer.Instance().GetRecordClient();
        WaitFor(() -> loClient.GetConfigState() == RtmpClient.STATE_CFG_CONFIGED);
        loClient.SetUrlOrFileName(0, NginxRtmp.get().url("splash"));
        loClient.Start();
        // finally stops the push even when an assertion fails, so the shared client is idle for
        // later tests.
        try {
            WaitFor(loClient::IsStarted);
            mActivity.findViewById(R.id.btn_i_know).performClick();
            assertEquals(mActivity.getString(R.string.speed_test_text_16), ShadowToast.getTextOfLatestToast());
            // With a push running, the start button only shows a toast: no activity is started and
            // the chooser stays visible.
            assertNull(shadowOf(mActivity).getNextStartedActivity());
            assertFalse(Shown().isHidden());
        } finally {
            loClient.Stop();
            WaitFor(() -> !loClient.IsStarted());
        }
    }

    /** Launches the chooser, taps an orientation image and the start button; returns the intent started. */
    private Intent Choose(int aiImage) {
        Launch();
        Idle(2000);  // the chooser, and the start button's 2 s debounce (the test clock starts near 0)
        // The image selects the orientation, then the start button starts RecordActivity; the 500
        // ms idle lets the click's posted work run.
        mActivity.findViewById(aiImage).performClick();
        mActivity.findViewById(R.id.btn_i_know).performClick();
        Idle(500);
        Intent loIntent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), loIntent.getComponent().getClassName());
        return loIntent;
    }

    private void Launch() {
        Context loApp = RuntimeEnvironment.getApplication();
        // LogicLayer is a process-wide singleton that outlives each test, so the flag is cleared
        // or later tests would start as if the splash had already been shown.
        LogicLayer.Instance().m_isShownSplash = false;  // a fresh start of the process
        Intent loLaunch = loApp.getPackageManager().getLaunchIntentForPackage(loApp.getPackageName());
        // Checks that the manifest makes SplashActivity the launcher before building it with that
        // same intent.
        assertEquals(SplashActivity.class.getName(), loLaunch.getComponent().getClassName());
        mActivity = Robolectric.buildActivity(SplashActivity.class, loLaunch).setup().get();
    }

    private android.app.Fragment Shown() {
        // The first screen and the chooser both occupy rela_splash2, so the fragment found there
        // tells which one is shown.
        return mActivity.getFragmentManager().findFragmentById(R.id.rela_splash2);
    }

    private void Back() {
        // A down event alone is sent, and it is enough for the double-press check that the first
        // test times.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Writes the file under the name the properties point to, then the version, file, update_type
     * and description fields.
     */
    private void WriteRelease(String astrVersion, String astrType, byte[] aFile) throws Exception {
        String lstrName = "CKKJStream-" + astrVersion + ".apk";
        Files.write(new File(StandInApp.sServerData, lstrName).toPath(), aFile);
        Files.write(mRelease.toPath(), ("version=" + astrVersion + "\nfile=" + lstrName + "\nupdate_type=" + astrType
                + "\ndescription=test release\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String Text(Dialog aDialog, int aiId) {
        return ((TextView) aDialog.findViewById(aiId)).getText().toString();
    }

    private static Dialog WaitForDialog() throws Exception {
        // The dialog must be showing as well as created before it is returned.
        WaitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void Idle(long alMillis) {
        // Moves the paused main looper's clock ahead and runs what falls due; it takes no real
        // time, so work on other threads needs WaitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(alMillis));
    }

    /** Runs the main looper (100 ms of its time a step) until the condition holds, 20 s at most. */
    private static void WaitFor(BooleanSupplier aoCondition) throws Exception {
        // The 20 s limit is wall-clock time, while each step moves looper time by 100 ms; the 20
        // ms sleep gives background threads real time to post their results.
        long llEnd = System.currentTimeMillis() + 20000;
        while (!aoCondition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < llEnd);
            Idle(100);
            Thread.sleep(20);
        }
    }

    /**
     * Whether the action ends the process: System.exit is stopped by a security manager that is in
     * place only around the action.
     */
    private static boolean Exits(Runnable aoAction) {
        // checkPermission allows everything so the action can run normally; only checkExit throws,
        // turning System.exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission aoPerm) {
            }

            @Override
            public void checkExit(int aiStatus) {
                throw new SecurityException("exit " + aiStatus);
            }
        });
        try {
            aoAction.run();
            return false;
        } catch (RuntimeException e) {
            // The exit may come wrapped in another runtime exception, so the whole cause chain is
            // searched for status 0; any other failure is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if ("exit 0".equals(t.getMessage())) {
                    return true;
                }
            }
            throw e;
        } finally {
            // Removed in finally so only the action runs under it, whether it returned or threw.
            System.setSecurityManager(null);
        }
    }
}
