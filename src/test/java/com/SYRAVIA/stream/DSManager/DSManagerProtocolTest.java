package com.SYRAVIA.stream.DSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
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

import server.StandInServer;

/**
 * DSManager's request wrapping (s = MD5 of the parameters, d = their DES/Base64) and reply
 * unwrapping ({"s","d"} → {"rs","data"} → URL-decoded JSON), through the update check against the
 * stand-in server, which accepts a request only when s matches the decrypted d.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DSManagerProtocolTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private StandInServer mServer;
    private File mData;

    @Before
    public void setUp() throws Exception {
        mData = mTmp.newFolder("server");
        mServer = new StandInServer(mData);
        StandInApp.sServerHost = "127.0.0.1:" + mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void requestIsWrappedAndReplyIsUnwrapped() throws Exception {
        Files.write(new File(mData, "app-2.0.apk").toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mData, "release.properties").toPath(),
                "version=2.0\nfile=app-2.0.apk\nupdate_type=optional\ndescription=fixes: a+b & c=d 100%\n".getBytes(StandardCharsets.UTF_8));

        DSUpdateResult loResult = (DSUpdateResult) CheckUpdate();

        // the server decrypted d and found s to be its MD5
        assertTrue(mServer.requests().toString(),
                mServer.requests().contains("POST /api/update.php client_ver=1.0&platform=android_pushtool"));
        assertEquals(1, loResult.miNetError);
        assertEquals("2.0", loResult.mstrVer);
        assertEquals("fixes: a+b & c=d 100%", loResult.mstrLog);
    }

    @Test
    public void refusedRequestArrivesAsAFailure() throws Exception {
        // no release on the server: it answers rs=0
        DSResult loResult = CheckUpdate();

        assertEquals(IDSManager.DS_TYPE.E_DS_UPDATE, loResult.miType);
        assertEquals(0, loResult.miNetError);
    }

    private DSResult CheckUpdate() throws Exception {
        RuntimeEnvironment.getApplication();  // the start (CikeApplication → DSManager.Init) reads the server host
        final DSResult[] loResult = new DSResult[1];
        DSManager.Instance().Update((aoType, aoResult) -> loResult[0] = aoResult);
        long llEnd = System.currentTimeMillis() + 20000;
        while (loResult[0] == null && System.currentTimeMillis() < llEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no reply", loResult[0] != null);
        return loResult[0];
    }
}
