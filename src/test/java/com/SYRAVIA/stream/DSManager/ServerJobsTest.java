/*
 * Drives DSManager's server jobs against a StandInServer whose data folder each test fills first:
 * release.properties and the APK for the update check, and bitrateconfig.cfg for the push-tool
 * config. The application loads lazily, so setUp can start the server and store its address in
 * StandInApp.sServerHost before the first getApplication() call starts the app and reads it.
 * Update results arrive through a callback on the main looper, which the waits idle by hand.
 * Downloads run on other threads and are watched through the files they leave and the request log
 * the server keeps.
 */
package com.SYRAVIA.stream.DSManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.SYRAVIA.stream.DSData.BitrateConfigInfo;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
import com.SYRAVIA.stream.DownManager.AppDownInfo;
import com.SYRAVIA.stream.DownManager.DownApkHandler;
import com.SYRAVIA.stream.DownManager.FileDownloader;
import com.SYRAVIA.stream.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import server.StandInServer;

/**
 * The server jobs of DSManager (update check, APK download, push-tool config) and its request
 * wrapping (MD5 s, DES/Base64 d) against the stand-in server. Each test arranges the server's
 * data, then starts the app, whose start (CikeApplication → DSManager.Init) reads the server host
 * from its settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServerJobsTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private StandInServer mServer;
    private File mData;

    @Before
    public void setUp() throws Exception {
        mData = mTmp.newFolder("server");
        // The server gets the same config file the app ships in its assets, so the config it
        // offers is unchanged.
        Files.copy(new File("src/main/assets/bitrateconfig.cfg").toPath(), new File(mData, "bitrateconfig.cfg").toPath());
        mServer = new StandInServer(mData);
        // start() returns the bound port; the host must be set before any test calls
        // getApplication().
        StandInApp.sServerHost = "127.0.0.1:" + mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void forcedUpdateIsOffered() throws Exception {
        WriteRelease("2.0", "force", RandomBytes(1000));
        DSUpdateResult loResult = StartAndCheckUpdate();
        // miNetError 1 is what these tests see for an answered request, against 0 for a refused
        // one.
        assertEquals(1, loResult.miNetError);
        assertTrue(loResult.mbHasUpdate);
        // update_type force gives miVerType 1 here, and optional gives 2 in the next test.
        assertEquals(1, loResult.miVerType);
        assertTrue(loResult.mstrDownUrl.endsWith("/files/CKKJStream-2.0.apk"));
        assertTrue(loResult.mstrLocalFile.endsWith("/CKKJStream/APK/CKKJStream-2.0.apk"));
    }

    @Test
    public void optionalUpdateIsOffered() throws Exception {
        WriteRelease("1.1", "optional", RandomBytes(1000));
        DSUpdateResult loResult = StartAndCheckUpdate();
        // the request reached the server wrapped (it decrypted d and found s to be its MD5), the reply
        // came back unwrapped and URL-decoded
        assertTrue(mServer.requests().toString(),
                mServer.requests().contains("POST /api/update.php client_ver=1.0&platform=android_pushtool"));
        assertTrue(loResult.mbHasUpdate);
        assertEquals(2, loResult.miVerType);
        assertEquals("1.1", loResult.mstrVer);
        // The description holds +, &, = and %, which arrive intact only if the reply's encoding
        // and its decoding here match.
        assertEquals("fixes: a+b & c=d 100%", loResult.mstrLog);
    }

    @Test
    public void refusedRequestArrivesAsAFailure() throws Exception {
        // no release on the server: it answers rs=0
        DSResult loResult = CheckUpdate();
        // With an empty data folder there is no release.properties, yet the callback still gets a
        // result of type E_DS_UPDATE, with miNetError 0.
        assertEquals(IDSManager.DS_TYPE.E_DS_UPDATE, loResult.miType);
        assertEquals(0, loResult.miNetError);
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        WriteRelease("1.0", "force", RandomBytes(1000));  // the app's versionName
        DSUpdateResult loResult = StartAndCheckUpdate();
        assertEquals(1, loResult.miNetError);
        assertFalse(loResult.mbHasUpdate);
    }

    @Test
    public void apkDownloadResumesWithRangeAndPassesTheMD5Check() throws Exception {
        // 300 KiB is 307200 bytes; the drop after 102400 bytes leaves two thirds for the resumed
        // request.
        byte[] lApk = RandomBytes(300 * 1024);
        WriteRelease("2.0", "force", lApk);
        DSUpdateResult loResult = StartAndCheckUpdate();
        mServer.dropNextRangeTransferAfter(100 * 1024);  // the connection breaks a third of the way

        DSManager.Instance().DownCK();

        File loApk = new File(loResult.mstrLocalFile);
        WaitFor(loApk::exists, 60000);
        assertArrayEquals(lApk, Files.readAllBytes(loApk.toPath()));
        // The .dl file holds the partial download; it is gone once the verified APK sits under its
        // final name.
        assertFalse(new File(loResult.mstrLocalFile + ".dl").exists());
        List<String> lRequests = mServer.requests();
        // Both ranges end at the file length as the server logs them. The first starts at 0 and
        // the resume at the 102400 bytes already in the .dl file, which shows the partial file was
        // kept, not fetched again.
        assertTrue(lRequests.toString(), lRequests.contains("GET /files/CKKJStream-2.0.apk bytes=0-" + lApk.length));
        assertTrue(lRequests.toString(), lRequests.contains("GET /files/CKKJStream-2.0.apk bytes=" + 100 * 1024 + "-" + lApk.length));
    }

    @Test
    public void apkDownloadRestartsWhenTheServerIgnoresTheRange() throws Exception {
        byte[] lApk = RandomBytes(300 * 1024);
        WriteRelease("2.0", "force", lApk);
        DSUpdateResult loResult = StartAndCheckUpdate();
        mServer.dropNextRangeTransferAfter(100 * 1024);

        DSManager.Instance().DownCK();
        // Waiting for the first ranged request before calling ignoreRange means only the resume
        // gets a full 200 body. The equal bytes below show that body was not appended to the
        // 102400 bytes already held.
        WaitFor(() -> mServer.requests().toString().contains("bytes=0-"), 20000);
        mServer.ignoreRange();  // the resume is answered 200 with the whole file

        File loApk = new File(loResult.mstrLocalFile);
        WaitFor(loApk::exists, 60000);
        assertArrayEquals(lApk, Files.readAllBytes(loApk.toPath()));
    }

    @Test
    public void apkThatFailsTheMD5CheckIsNotKept() throws Exception {
        byte[] lApk = RandomBytes(64 * 1024);
        WriteRelease("2.0", "force", lApk);
        DSUpdateResult loResult = StartAndCheckUpdate();
        // the release file changes after the update check: the download no longer has its MD5
        lApk[0]++;
        // Only the file is rewritten; the MD5 the update check reported still belongs to the old
        // bytes.
        Files.write(new File(mData, "CKKJStream-2.0.apk").toPath(), lApk);

        DSManager.Instance().DownCK();

        File loTemp = new File(loResult.mstrLocalFile + ".dl");
        // length() is 0 while the temp file is missing, so this waits for all 65536 bytes to be on
        // disk.
        WaitFor(() -> loTemp.length() == 64 * 1024 && mServer.requests().toString().contains("bytes=0-"), 30000);
        Thread.sleep(3000);  // the progress thread checks the MD5 once a second
        assertArrayEquals(lApk, Files.readAllBytes(loTemp.toPath()));  // fully downloaded, yet
        // Once the MD5 checks have had time to run, the temp file keeps the mismatching bytes and
        // no APK appears under the final name.
        assertFalse(new File(loResult.mstrLocalFile).exists());
    }

    @Test
    public void stoppedDownloadIsReportedAsStopped() throws Exception {
        byte[] lApk = RandomBytes(300 * 1024);
        WriteRelease("2.0", "force", lApk);
        AppDownInfo loInfo = new AppDownInfo();
        loInfo.miAPKType = 1;
        loInfo.mstrDownUrl = "http://" + StandInApp.sServerHost + "/files/CKKJStream-2.0.apk";
        loInfo.mstrLocalUrl = new File(mTmp.getRoot(), "CKKJStream-2.0.apk").getPath();
        loInfo.miDownSize = 100 * 1024;  // a download resumed a third of the way
        final List<AppDownInfo> lReports = new ArrayList<>();
        // The handler only records each reported AppDownInfo; reports reach it through the main
        // looper, which the wait below idles.
        FileDownloader loLoader = new FileDownloader(new DownApkHandler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { lReports.add((AppDownInfo) msg.obj); }
        }, loInfo, mTmp.getRoot(), lApk.length);

        loLoader.StopDownloading();  // the user stops it before more arrives
        // Stopping before starting means the first pass already sees the stop: one progress
        // report, then a stop report still at the 102400 bytes the info started with.
        loLoader.StartDownload(true);

        WaitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return lReports.size() == 2;
        }, 10000);
        assertEquals(AppDownInfo.DOWN_PROGRESS, lReports.get(0).mAppDownType);
        assertEquals(AppDownInfo.DOWN_STOP, lReports.get(1).mAppDownType);
        assertEquals(100 * 1024, lReports.get(1).miDownSize);
    }

    @Test
    public void unchangedPushToolConfigIsNotDownloaded() throws Exception {
        RuntimeEnvironment.getApplication();
        // The app's start asks for the push-tool config; the extra 1.5 s gives any follow-up
        // download time to show in the log.
        WaitFor(() -> mServer.requests().toString().contains("/pushtoolapi/pushtoolconfig.php platform=android"), 15000);
        Thread.sleep(1500);
        assertFalse(mServer.requests().toString(), mServer.requests().toString().contains("/files/bitrateconfig.cfg"));
        // the presets come from the copy of the app's own asset
        assertNotNull(FindPreset(1, 3, 2430));
        // Presets are matched on direction, type and bitrate; both must be present in the list
        // DSManager loaded.
        assertNotNull(FindPreset(2, 1, 518));
    }

    @Test
    public void socketMessageReachesEveryListenerOfItsType() throws Exception {
        RuntimeEnvironment.getApplication();
        final int[] liCalls = new int[2];
        DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_HEARTBEAT, new IDSCallBack() {
            public void OnCallBack(IDSManager.DS_TYPE aoType, DSResult aoResult) { liCalls[0]++; }
        });
        DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_HEARTBEAT, new IDSCallBack() {
            public void OnCallBack(IDSManager.DS_TYPE aoType, DSResult aoResult) { liCalls[1]++; }
        });
        // The result is delivered through the main looper, so nothing is counted until idle() runs
        // it.
        DSManager.Instance().OnTCPMessage(1, IDSManager.DS_TYPE.E_DS_HEARTBEAT, "{\"result\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        // One call each shows the message went to both listeners registered for the type, not only
        // to the last.
        assertArrayEquals(new int[] {1, 1}, liCalls);
    }

    private DSUpdateResult StartAndCheckUpdate() throws Exception {
        return (DSUpdateResult) CheckUpdate();
    }

    /**
     * Starts the app, asks DSManager for the update check and idles the main looper until the
     * callback has stored its result, failing after 20 s. The one-element array lets the lambda
     * write the result.
     */
    private DSResult CheckUpdate() throws Exception {
        RuntimeEnvironment.getApplication();  // the start (CikeApplication → DSManager.Init) reads the server host
        final DSResult[] loResult = new DSResult[1];
        DSManager.Instance().Update((aoType, aoResult) -> loResult[0] = aoResult);
        WaitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return loResult[0] != null;
        }, 20000);
        return loResult[0];
    }

    /**
     * The APK is written under the name the properties point to, so the download URL and the local
     * file both end in CKKJStream-<version>.apk.
     */
    private void WriteRelease(String astrVersion, String astrType, byte[] aApk) throws Exception {
        String lstrName = "CKKJStream-" + astrVersion + ".apk";
        Files.write(new File(mData, lstrName).toPath(), aApk);
        Files.write(new File(mData, "release.properties").toPath(), ("version=" + astrVersion + "\nfile=" + lstrName
                + "\nupdate_type=" + astrType + "\ndescription=fixes: a+b & c=d 100%\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Linear scan of DSManager's current presets; returns null when no entry matches all three
     * fields.
     */
    private static BitrateConfigInfo FindPreset(int aiDirection, int aiType, int aiBitrate) {
        for (BitrateConfigInfo loInfo : DSManager.Instance().GetBitrateConfig()) {
            if (loInfo.miDirection == aiDirection && loInfo.miType == aiType && loInfo.miBitrate == aiBitrate) {
                return loInfo;
            }
        }
        return null;
    }

    /**
     * Seeding Random with the size makes the bytes repeatable: the same size always gives the same
     * content.
     */
    private static byte[] RandomBytes(int aiSize) {
        byte[] lData = new byte[aiSize];
        new Random(aiSize).nextBytes(lData);
        return lData;
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Checks the condition first, then every 50 ms, and throws an AssertionError once the deadline
     * has passed. It does not idle the main looper itself, so a condition that needs main-thread
     * work does that inside the lambda.
     */
    private static void WaitFor(Condition aoCondition, long alMillis) throws Exception {
        long llEnd = System.currentTimeMillis() + alMillis;
        while (!aoCondition.met()) {
            if (System.currentTimeMillis() > llEnd) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
