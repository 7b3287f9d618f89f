/*
 * Checks that DBController's local-video, user and per-device camera-parameter data persist.
 * Writes go through the app's controller, which applies them on its own threads, so each step
 * polls the read side until the change shows. The controller is then closed with Uninit, and a
 * fresh DBController is opened with Init. Its reads must return exactly what survived: the updated
 * video but not the deleted one, the user fields, and the camera string, with an unknown device
 * giving null.
 */
package com.SYRAVIA.stream.DBManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import com.SYRAVIA.stream.CikeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = CikeApplication.class)
public class DBControllerTest {

    @Test
    public void localVideosUserAndCameraParamsSurviveARestart() throws Exception {
        RuntimeEnvironment.getApplication();    // the app's start opens the database
        DBController loDB = DBController.Instance();

        LocalVideoInfo loKept = NewVideo("v1", 120, 4096);
        LocalVideoInfo loDropped = NewVideo("v2", 60, 2048);
        // the writes run on the controller's own threads, one chain at a time: each waits for the last
        loDB.AddToLocalVideoDB(loKept);
        WaitFor(() -> loDB.GetLocalVideoList().size() == 1);
        loDB.AddToLocalVideoDB(loDropped);
        WaitFor(() -> loDB.GetLocalVideoList().size() == 2);
        loKept.mlUploadSize = 1024;
        loKept.miUploadType = LocalVideoInfo.UPLOAD_PROGRESS;
        loDB.UpdateLocalVideoDB(loKept);
        // Index 0 is v1 because it was added first; the update must be visible before the delete
        // of v2 is issued.
        WaitFor(() -> loDB.GetLocalVideoList().get(0).mlUploadSize == 1024);
        loDB.DeleteLocalVideoDB(loDropped);
        WaitFor(() -> loDB.GetLocalVideoList().size() == 1);

        CKUserLoginInfo loUser = new CKUserLoginInfo();
        loUser.mstrCikeID = "u42";
        loUser.mstrNickName = "主播";
        loUser.mstrClientID = "device-1";
        loUser.mbIsThird = true;
        loDB.AddUserInfoDB(loUser);
        WaitFor(() -> loDB.GetUserInfo() != null);
        // No wait follows this call; the test expects the value to be readable from the reopened
        // controller all the same.
        loDB.AddDeviceCameraParameter("bw9kzwwx", "back=1280x720;front=640x480");
        loDB.Uninit();

        // A second instance, not Instance(), so only data that reached storage can reach the
        // asserts below.
        DBController loReopened = new DBController();
        loReopened.Init();
        ArrayList<LocalVideoInfo> lList = loReopened.GetLocalVideoList();
        assertEquals(1, lList.size());
        assertEquals("v1", lList.get(0).mstrVideoID);
        assertEquals(120, lList.get(0).mlTotalTime);
        assertEquals(4096, lList.get(0).mlTotalSize);
        assertEquals(1024, lList.get(0).mlUploadSize);
        assertEquals(LocalVideoInfo.UPLOAD_PROGRESS, lList.get(0).miUploadType);
        assertEquals("/sdcard/CKKJStream/video/v1.flv", lList.get(0).mstrVideoUrl);

        CKUserLoginInfo loRead = loReopened.GetUserInfo();
        assertEquals("u42", loRead.mstrCikeID);
        assertEquals("主播", loRead.mstrNickName);
        assertEquals("device-1", loRead.mstrClientID);
        assertTrue(loRead.mbIsThird);

        assertEquals("back=1280x720;front=640x480", loReopened.GetDeviceCameraParameter("bw9kzwwx"));
        assertNull(loReopened.GetDeviceCameraParameter("other"));
        loReopened.Uninit();
    }

    /**
     * Polls every 20 ms for up to 10 s and returns either way, so a condition that never holds
     * shows up as a failing assertion afterwards rather than here.
     */
    private static void WaitFor(java.util.function.BooleanSupplier aoDone) throws InterruptedException {
        long llEnd = System.currentTimeMillis() + 10000;
        while (!aoDone.getAsBoolean() && System.currentTimeMillis() < llEnd) {
            Thread.sleep(20);
        }
    }

    private static LocalVideoInfo NewVideo(String astrID, long alTime, long alSize) {
        LocalVideoInfo loInfo = new LocalVideoInfo();
        loInfo.mstrVideoID = astrID;
        loInfo.mstrVideoUrl = "/sdcard/CKKJStream/video/" + astrID + ".flv";
        loInfo.mlTotalTime = alTime;
        loInfo.mlTotalSize = alSize;
        return loInfo;
    }
}
