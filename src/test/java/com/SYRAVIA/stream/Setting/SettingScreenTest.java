/*
 * Exercises the settings flow end to end under Robolectric. setUp fakes the external storage size
 * and opens RecordActivity in portrait; openSettings clicks its setting button and builds the
 * SettingActivity it started for a result; closeSettings finishes that activity and feeds the
 * result back, so the test can read what the record screen then uses. Views are driven with real
 * clicks, key events and synthesized drags, while idle advances the paused main looper so posted
 * work runs. mSetting must be set by openSettings before recreate or closeSettings use it, and
 * LogicLayer's singleton carries the saved settings between screens.
 */
package com.SYRAVIA.stream.Setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.Main.LogicLayer;
import com.SYRAVIA.stream.Main.RecordActivity;
import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.StandInApp;
import com.SYRAVIA.stream.Wheel.WheelVerticalView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The settings screens as the app opens them: RecordActivity's setting button starts SettingActivity
 * for a result; its pages (settings, me), the quality page with its pickers, the warning switches and
 * pickers; what is saved is read back by the record screen (its user setting data and start checks).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingScreenTest {
    /**
     * Opened in setUp; closeSettings delivers results to it, and the warning test presses its
     * record button.
     */
    private RecordActivity mRecord;
    /**
     * Controller of the latest settings screen, replaced on each openSettings and kept so its
     * lifecycle can be driven (recreate, then pause, stop and destroy).
     */
    private ActivityController<SettingActivity> mSetting;

    @Before
    public void setUp() throws Exception {
        // external storage of 4 GB (in 4 KiB blocks), shown as the total on the settings page
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024 * 1024, 0, 0);
        mRecord = openRecord();
    }

    /** The record screen as the orientation chooser starts it, with the app on the stand-in server. */
    static RecordActivity openRecord() throws Exception {
        StandInApp.UseStandInServer();
        Intent loIntent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        // Portrait, the orientation the chooser's left image picks.
        loIntent.putExtra("orientation", LogicLayer.ORIENTATION_VERTICAL);
        RecordActivity loRecord = Robolectric.buildActivity(RecordActivity.class, loIntent).setup().get();
        // Lets work posted during setup run before a test touches the screen.
        idle(500);
        return loRecord;
    }

    @Test
    public void pagesSwitchByTabAndBySwipeWithTheFooter() {
        SettingActivity loSet = openSettings();
        ViewPager loPager = loSet.findViewById(R.id.vp_main);
        // Page 0, the settings page, is the start page.
        assertFooter(loSet, 0);

        // A footer tap switches the ViewPager, and each switch must also recolor both labels and
        // swap both icons.
        loSet.findViewById(R.id.ll_me).performClick();
        assertEquals(1, loPager.getCurrentItem());
        assertFooter(loSet, 1);
        loSet.findViewById(R.id.text_setting).performClick();
        assertFooter(loSet, 0);

        // A drag of three quarters of the width to the left moves to the next page; the same drag
        // to the right goes back.
        drag(loPager, -loPager.getWidth() * 3 / 4, 0, 5);
        assertEquals(1, loPager.getCurrentItem());
        assertFooter(loSet, 1);
        drag(loPager, loPager.getWidth() * 3 / 4, 0, 5);
        assertEquals(0, loPager.getCurrentItem());
        assertFooter(loSet, 0);
    }

    @Test
    public void meRowsOpenTheirAddressesAndAboutReturns() {
        SettingActivity loSet = openSettings();
        loSet.findViewById(R.id.ll_me).performClick();
        idle(500);
        // Rows one to three each start a VIEW intent with a fixed address, checked in order; row
        // four instead opens an inner screen.
        int[] loRows = {R.id.rela_temp_1, R.id.rela_temp_2, R.id.rela_temp_3};
        String[] loUrls = {"http://tieba.baidu.com/f?kw=此刻主播助手&fr=wwwt", "http://www.vendor-site.example",
                "http://tieba.baidu.com/p/4524770954"};
        for (int i = 0; i < loRows.length; i++) {
            loSet.findViewById(loRows[i]).performClick();
            Intent loView = shadowOf(loSet).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, loView.getAction());
            assertEquals(loUrls[i], loView.getDataString());
        }

        loSet.findViewById(R.id.rela_temp_4).performClick();
        idle(500);
        // The About screen replaces MeFragment inside the me page's own frame, not in a frame of
        // the activity.
        AboutMeFragment loAbout = (AboutMeFragment) shown(loSet, R.id.root_me_frame);
        assertTrue(loAbout.isVisible());
        // Its back row pops the About screen, so MeFragment and its rows are shown again.
        loAbout.theView.findViewById(R.id.rela_back).performClick();
        idle(500);
        assertTrue(shown(loSet, R.id.root_me_frame) instanceof MeFragment);
        assertTrue(loSet.findViewById(R.id.rela_temp_4).isShown());
    }

    @Test
    public void presetRowsSelectAndShowTheirKbpsFromTheBitrateConfig() {
        SettingActivity loSet = openSettings();
        SetVideoQualityFragment loQuality = openQuality(loSet);
        // bitrateconfig.cfg: landscape normal 518, high 1080, super 2430 kbps
        assertEquals("518kbps", text(loQuality.theView, R.id.text_temp_1_1));
        assertEquals("1080kbps", text(loQuality.theView, R.id.text_temp_2_2));
        assertEquals("2430kbps", text(loQuality.theView, R.id.text_temp_3_3));
        // Each preset row shows only its own check mark of the four (the fourth belongs to the
        // custom row) and keeps the custom input panel hidden.
        int[] loRows = {R.id.rela_item_1, R.id.rela_item_2, R.id.rela_item_3};
        int[] loMarks = {R.id.img_temp_1, R.id.img_temp_2, R.id.img_temp_3, R.id.img_temp_4};
        for (int i = 0; i < loRows.length; i++) {
            loQuality.theView.findViewById(loRows[i]).performClick();
            for (int j = 0; j < loMarks.length; j++) {
                assertEquals(i == j, loQuality.theView.findViewById(loMarks[j]).getVisibility() == View.VISIBLE);
            }
            assertEquals(View.GONE, loQuality.theView.findViewById(R.id.line_user_input).getVisibility());
        }
        // Row 2 (index 1) is left selected, so its values are the ones saved.
        loQuality.theView.findViewById(R.id.rela_item_2).performClick();
        loQuality.theView.findViewById(R.id.rela_back).performClick();
        idle(500);
        // The settings page's quality label follows the selected preset.
        assertEquals(loSet.getString(R.string.setting_activity_2), text(loSet.m_fragSetting.getView(), R.id.setting_text_1));

        UserSetData loUsed = closeSettings(loSet).m_userCustomizeData;
        // Selected index 1; the landscape width of 960 and the portrait bitrate of 1080 come from
        // the bitrate config for that preset through LogicLayer's getters.
        assertEquals(1, loUsed.m_nSelectedItem);
        assertEquals(960, LogicLayer.Instance().getSetedBitrate_H(loUsed).miResolutionW);
        assertEquals(1080, LogicLayer.Instance().getSetedBitrate_V(loUsed).miBitrate);
    }

    @Test
    public void qualityPageOutlivesARotationAndBackReturnsToTheSettings() {
        openQuality(openSettings());
        // Recreation rebuilds the activity and its fragments; the quality page must come back in
        // root_frame rather than fall back to the settings page.
        mSetting.recreate();
        idle(500);
        SettingActivity loSet = mSetting.get();
        assertTrue(shown(loSet, R.id.root_frame) instanceof SetVideoQualityFragment);
        // Back then pops the inner screen, so the same m_fragSetting instance is shown again.
        back(loSet);
        idle(500);
        assertSame(loSet.m_fragSetting, shown(loSet, R.id.root_frame));
        assertTrue(loSet.m_fragSetting.isVisible());
    }

    @Test
    public void customQualityFromTheWheelsIsCheckedSavedAndUsedByThePush() {
        SettingActivity loSet = openSettings();
        SetVideoQualityFragment loQuality = openQuality(loSet);
        View loPage = loQuality.theView;
        // Row 4 is the custom entry: it reveals the input panel, and leaving with fields unset is
        // refused.
        loPage.findViewById(R.id.rela_item_4).performClick();
        assertEquals(View.VISIBLE, loPage.findViewById(R.id.line_user_input).getVisibility());
        ((EditText) loPage.findViewById(R.id.edit_land_ma)).setText("1500");

        // incomplete: back shows the notice and the quality page stays
        back(loSet);
        // Only the landscape bitrate is filled, so the notice appears; confirming it must leave
        // the quality page in place.
        assertEquals(loSet.getString(R.string.setting_activity_19), latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ck_dialog_confirm).performClick();
        idle(500);
        assertSame(loQuality, shown(loSet, R.id.root_frame));
        assertTrue(loPage.isShown());

        // the wheels open at their first entry: 10 fps and 2560 * 1440 (1440 * 2560 upright)
        assertEquals("25", pick(loSet, loPage, R.id.text_land_zhen, 3));
        assertEquals("1280 * 720", pick(loSet, loPage, R.id.text_land_pix, 2).trim());
        ((EditText) loPage.findViewById(R.id.edit_port_ma)).setText("1200");
        // On the portrait side, one item down gives 15 fps and three down give 540 * 960.
        assertEquals("15", pick(loSet, loPage, R.id.text_port_zhen, 1));
        assertEquals("540 * 960", pick(loSet, loPage, R.id.text_port_px, 3).trim());
        // With every field set, back now leaves for the settings page, and the label switches to
        // the custom text.
        back(loSet);
        idle(500);
        assertTrue(shown(loSet, R.id.root_frame) instanceof SettingFragment);
        assertEquals(loSet.getString(R.string.setting_activity_4), text(loSet.m_fragSetting.getView(), R.id.setting_text_1));

        // what the record screen's push takes (no preset, so toggleStream uses these), and what a new start reads
        UserSetData loUsed = closeSettings(loSet).m_userCustomizeData;
        assertTrue(loUsed.isSetFull());
        // A custom selection has no preset, so the portrait preset lookup returns null.
        assertNull(LogicLayer.Instance().getSetedBitrate_V(loUsed));
        // The copy the record screen received and the copy LogicLayer reads for a new start must
        // match: item 3, then portrait bitrate, fps, width and height, then the same for
        // landscape.
        for (UserSetData loData : new UserSetData[]{loUsed, LogicLayer.Instance().getUserSettingData().m_userCustomizeData}) {
            assertArrayEquals(new int[]{3, 1200, 15, 540, 960, 1500, 25, 1280, 720}, new int[]{loData.m_nSelectedItem,
                    loData.m_nPortBitrate, loData.m_nPortFps, loData.m_nPortWidth, loData.m_nPortHeight,
                    loData.m_nLandBitrate, loData.m_nLandFps, loData.m_nLandWidth, loData.m_nLandHeight});
        }
    }

    @Test
    public void warningSwitchesAndPickersAreSavedAndReadByTheStartChecks() {
        SettingActivity loSet = openSettings();
        View loPage = loSet.m_fragSetting.getView();
        // Total external storage from setUp: 1024 * 1024 blocks, shown as 4.0 GB.
        assertEquals("4.0 GB", text(loPage, R.id.text_setting_item_5_5));
        String lstrVideo = DSManager.Instance().GetLocalPath(6);
        assertEquals(lstrVideo, text(loPage, R.id.text_video_position));
        ((TextView) loPage.findViewById(R.id.text_video_position)).setText("");
        loPage.findViewById(R.id.rela_setting_item_8).performClick();
        assertEquals(lstrVideo, text(loPage, R.id.text_video_position));

        // All four switches start off, and one click turns each on.
        for (int liSwitch : new int[]{R.id.switch_3g_4g, R.id.switch_is_warn_disk, R.id.switch_record_liveing, R.id.switch_is_nice_face}) {
            assertFalse(((android.widget.Checkable) loPage.findViewById(liSwitch)).isChecked());
            loPage.findViewById(liSwitch).performClick();
        }
        // the package: 1 GB up on the GB wheel from 00.00; the disk threshold: 5 GB
        loPage.findViewById(R.id.rela_setting_item_4).performClick();
        // One item down on the GB wheel from 00.00 gives 1.00 GB.
        scrollAndConfirm(loSet, R.id.wheel_gb, 1);
        assertEquals("1.00 GB", text(loPage, R.id.text_flow_set));
        loPage.findViewById(R.id.rela_setting_item_7).performClick();
        scrollAndConfirm(loSet, R.id.wheel_gb, 5);
        assertEquals("5.00 GB", text(loPage, R.id.text_disk_set));
        closeSettings(loSet);

        // a new start of the app reads the saved settings back
        UserSettingData loRead = LogicLayer.Instance().getUserSettingData();
        assertTrue(loRead.m_is3G4GWarning && loRead.m_isDiskSpaceWarning && loRead.m_isRecordWhileLiving && loRead.m_isNiceFace);
        // 1 GB is stored as 1024 MB and 5 GB as 5120 MB.
        assertEquals(1024, loRead.m_spaceFlowSet.m_nTotalMB);
        assertEquals(5 * 1024, loRead.m_spaceDiskSet.m_nTotalMB);
        // The record screen is given the read-back data directly, so its start checks use the
        // saved settings.
        mRecord.m_userSettingData = loRead;

        // on mobile data with the month's flow at the package: the flow warning
        LogicLayer.Instance().setFlowValue(1024);
        // A flow of 1024 MB equals the 1024 MB package, so the start check shows the flow notice.
        mRecord.findViewById(R.id.main_record_star_record).performClick();
        assertEquals(mRecord.getString(R.string.setting_activity_18), latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // under the package, recording while live with 4 GB of storage under the 5 GB threshold
        LogicLayer.Instance().setFlowValue(1000);
        mRecord.findViewById(R.id.main_record_star_record).performClick();
        assertEquals(mRecord.getString(R.string.setting_activity_17), latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // the settings screen opened again shows what was saved
        loPage = openSettings().m_fragSetting.getView();
        assertTrue(((android.widget.Checkable) loPage.findViewById(R.id.switch_is_nice_face)).isChecked());
        assertEquals("5.00 GB", text(loPage, R.id.text_disk_set));
    }

    private SettingActivity openSettings() {
        mSetting = openSettings(mRecord);
        return mSetting.get();
    }

    /** The record screen's setting button: SettingActivity started for a result. */
    static ActivityController<SettingActivity> openSettings(RecordActivity aRecord) {
        // The click only starts SettingActivity for a result; Robolectric records the intent, and
        // started builds the activity from it.
        aRecord.findViewById(R.id.main_record_setting).performClick();
        ActivityController<SettingActivity> loSetting = started(aRecord, SettingActivity.class);
        idle(500);
        return loSetting;
    }

    /** Builds and shows the activity that aFrom last started for a result, as the system would. */
    static <T extends Activity> ActivityController<T> started(Activity aFrom, Class<T> aClass) {
        // Taking the next recorded start for a result consumes it, so each start can be taken only
        // once.
        Intent loIntent = shadowOf(aFrom).getNextStartedActivityForResult().intent;
        assertEquals(aClass.getName(), loIntent.getComponent().getClassName());
        return Robolectric.buildActivity(aClass, loIntent).setup();
    }

    /** Leaves the settings by their finish row and hands the result to the record screen; returns what it then uses. */
    private UserSettingData closeSettings(SettingActivity aSet) {
        // The finish row must finish the activity with result code 6666.
        aSet.m_fragSetting.getView().findViewById(R.id.line_finish).performClick();
        assertTrue(aSet.isFinishing());
        assertEquals(6666, shadowOf(aSet).getResultCode());
        // The settings screen is torn down before the result is delivered, as when the system
        // returns to the caller.
        mSetting.pause().stop().destroy();
        // The original intent, result code and result data are handed to the record screen by
        // hand, since nothing in the test delivers them otherwise.
        shadowOf(mRecord).receiveResult(aSet.getIntent(), shadowOf(aSet).getResultCode(), shadowOf(aSet).getResultIntent());
        return mRecord.m_userSettingData;
    }

    private SetVideoQualityFragment openQuality(SettingActivity aSet) {
        // Row 1 of the settings page opens the quality screen in root_frame, and the activity also
        // records it as m_currentFrag.
        aSet.m_fragSetting.getView().findViewById(R.id.rela_setting_item_1).performClick();
        idle(500);
        SetVideoQualityFragment loQuality = (SetVideoQualityFragment) shown(aSet, R.id.root_frame);
        assertSame(loQuality, aSet.m_currentFrag);
        return loQuality;
    }

    /** What an inner frame of the settings pages shows: each page keeps its inner screens in its own manager. */
    private static android.support.v4.app.Fragment shown(SettingActivity aSet, int aiFrame) {
        // Searches each top-level page's child manager in turn and returns the first fragment in
        // that frame, or null when no page holds one.
        for (android.support.v4.app.Fragment loPage : aSet.getSupportFragmentManager().getFragments()) {
            android.support.v4.app.Fragment loShown = loPage.getChildFragmentManager().findFragmentById(aiFrame);
            if (loShown != null) {
                return loShown;
            }
        }
        return null;
    }

    /** Opens a picker of the custom panel, moves its wheel down by n items and confirms; returns the field's text. */
    private static String pick(Activity aActivity, View aPage, int aiField, int aiItems) {
        aPage.findViewById(aiField).performClick();
        // Every picker popup uses the same wheel id, wheel_gb.
        scrollAndConfirm(aActivity, R.id.wheel_gb, aiItems);
        return text(aPage, aiField);
    }

    private static void scrollAndConfirm(Activity aActivity, int aiWheel, int aiItems) {
        View loPopup = popup(aActivity);
        WheelVerticalView loWheel = loPopup.findViewById(aiWheel);
        // The first child's height is the item pitch; with 40 px items and aiItems 3 the drag
        // moves 3 * 40 + 10 = 130 px up, a quarter item past the target's border.
        int liItem = loWheel.getChildAt(0).getHeight();
        drag(loWheel, 0, -(aiItems * liItem + liItem / 4), 5);
        // One second of looper time lets the wheel's scrolling finish before the confirm row is
        // clicked.
        idle(1000);
        loPopup.findViewById(R.id.line_make_sure).performClick();
        idle(500);
    }

    /** The last popup window shown over the activity. */
    static View popup(Activity aActivity) {
        // idle(0) runs pending posts, so a popup shown by the last click is already in the window
        // manager's list.
        idle(0);
        List<View> loWindows = ((ShadowWindowManagerImpl) Shadow.extract(aActivity.getWindowManager())).getViews();
        // The last view added is taken as the newest popup; with no views this throws.
        return loWindows.get(loWindows.size() - 1);
    }

    private static void back(Activity aActivity) {
        // A full press, down then up, as a hardware key sends it.
        aActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        aActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private static void assertFooter(SettingActivity aSet, int aiPage) {
        int liFocus = aSet.getResources().getColor(R.color.setting_bottom_focus_color);
        int liUnfocus = aSet.getResources().getColor(R.color.setting_bottom_unfocus_color);
        // Exactly one footer label has the focus color and its icon the yellow drawable; the other
        // has the unfocused color and the gray icon.
        assertEquals(aiPage == 0 ? liFocus : liUnfocus, ((TextView) aSet.findViewById(R.id.text_setting)).getCurrentTextColor());
        assertEquals(aiPage == 1 ? liFocus : liUnfocus, ((TextView) aSet.findViewById(R.id.text_me)).getCurrentTextColor());
        assertEquals(aiPage == 0 ? R.drawable.setup_yellow : R.drawable.setup_gray, drawable(aSet, R.id.img_setting));
        assertEquals(aiPage == 1 ? R.drawable.avatar_yellow : R.drawable.avatar_gray, drawable(aSet, R.id.img_me));
    }

    private static int drawable(Activity aActivity, int aiId) {
        // Compares the resource id each drawable was created from, since the drawable objects
        // themselves differ.
        return shadowOf(((ImageView) aActivity.findViewById(aiId)).getDrawable()).getCreatedFromResId();
    }

    private static String latestDialogText() {
        Dialog loDialog = ShadowDialog.getLatestDialog();
        assertNotNull(loDialog);
        assertTrue(loDialog.isShowing());
        // Read from the dialog's decor view because the content view lives in the dialog's own
        // window.
        return text(loDialog.getWindow().getDecorView(), R.id.ck_dialog_content);
    }

    static String text(View aRoot, int aiId) {
        return ((TextView) aRoot.findViewById(aiId)).getText().toString();
    }

    /** A finger put down in the view's middle, moved by (dx, dy) in steps 50 ms apart, held, and lifted. */
    private static void drag(View aView, int dx, int dy, int aiSteps) {
        // All events share the down time; with aiSteps 5, moves come at +50 to +250 ms, then two
        // more at +350 and +450 ms stay at the end point, because k is capped at aiSteps, before
        // the up at +450 ms.
        long liDown = SystemClock.uptimeMillis();
        float x = aView.getWidth() / 2f;
        float y = aView.getHeight() / 2f;
        aView.dispatchTouchEvent(MotionEvent.obtain(liDown, liDown, MotionEvent.ACTION_DOWN, x, y, 0));
        long liTime = liDown;
        for (int i = 1; i <= aiSteps + 2; i++) {
            liTime += i <= aiSteps ? 50 : 100;
            int k = Math.min(i, aiSteps);
            aView.dispatchTouchEvent(MotionEvent.obtain(liDown, liTime, MotionEvent.ACTION_MOVE, x + dx * k / (float) aiSteps, y + dy * k / (float) aiSteps, 0));
        }
        aView.dispatchTouchEvent(MotionEvent.obtain(liDown, liTime, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets the scrolling and page changes posted by the gesture run out before the caller
        // checks the result.
        idle(1000);
    }

    static void idle(long aiMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aiMillis));
    }
}
