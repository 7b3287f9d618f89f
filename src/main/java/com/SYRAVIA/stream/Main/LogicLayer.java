/*
 * Keeps one shared object for streaming-wide state and helpers, created lazily by Instance() from
 * the application context. On first creation Init builds and configures an RtmpClient from stored
 * camera parameters. It then starts CameraConfigThread, which waits for that configuration and
 * saves the negotiated result back to ConfigManager, so the next MakeRtmpClientParam can read it.
 * Init also loads user settings and the per-orientation bitrate tiers from DSManager. Persistent
 * values go through ConfigManager key/value pairs, and the same keys must be used on save and
 * load. The remaining methods format byte counts and durations, and probe screen size, device type
 * and navigation bar.
 */
package com.SYRAVIA.stream.Main;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.SYRAVIA.stream.CikeApplication;
import com.SYRAVIA.stream.Common.DiskSpace;
import com.SYRAVIA.stream.ConfigManager.ConfigConstant;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DSData.BitrateConfigInfo;
import com.SYRAVIA.stream.DSManager.DSManager;
import com.SYRAVIA.stream.DSManager.IDSCallBack;
import com.SYRAVIA.stream.DSManager.IDSManager;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
import com.SYRAVIA.stream.R;
import com.SYRAVIA.stream.Setting.ClassSpace;
import com.SYRAVIA.stream.Setting.UserSetData;
import com.SYRAVIA.stream.Setting.UserSettingData;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 逻辑层
 */
public class LogicLayer implements IDSCallBack {

    public static String TAG = "LogicLayer";
    public static final String IS_SHOW_SPEED_TEST = "SpeedTest";

    /**
     * Marked volatile so the unlocked null check in Instance() sees the reference published inside
     * the synchronized block.
     */
    private static volatile LogicLayer instance = null;
    private Context mContext = null;
    private RtmpClient m_Client;
    public Context m_contextVideo;
    public UserSettingData m_userSettingData;
    /**
     * Landscape tiers, filled only by InitConfigBitrate from entries with miDirection == 1; they
     * stay null when the list has no entry of that type.
     */
    public BitrateConfigInfo m_config_H_Normal, m_config_H_High, m_config_H_Super;
    /**
     * Portrait tiers, filled from entries whose miDirection is anything other than 1.
     */
    public BitrateConfigInfo m_config_V_Normal, m_config_V_High, m_config_V_Super;
    public int m_nOrientationRecord;

    private RtmpClientParam m_rtmpParamConfig;
    private String m_strLivePushUrl = null;
    public String m_strRecordVideoID = null;
    /**
     * Starts at -1; nothing in this class changes it.
     */
    public int m_nOriLocked = -1;
    public static boolean IS_SHOW_VIDEO_DEBUG_INFO = false;
    public static int VIDEO_HEIGHT = 720, VIDEO_WIDTH = 480, DOUBLE_WAY_HEIGHT = 192, DOUBLE_WAY_WIDTH = 170;
    private boolean m_isShowSpeedTest = false;

    public static int ORIENTATION_VERTICAL = 1;
    public static int ORIENTATION_LAND = 2;

    /**
     * 防止连击
     */
    public static int CLICK_DURATION = 2 * 1000;

    /**
     * Thresholds in the units of BitrateConfigInfo.miBitrate, used by getSelectedStringByBps;
     * InitConfigBitrate overwrites these defaults with the landscape tier bitrates when those
     * tiers exist.
     */
    public int NORMAL = 518, WELL = 1080, VERY_WELL = 2430;
    public boolean m_isShownSplash = false;
    public static String PUSH_CODE = "StrPushCode";
    public static String LIVE_CODE = "StrLiveCode";
    public static String FLOW_VALUE = "FlowValue";

    /**
     * Stays -1 until setTotalDiskSpace has parsed the size string.
     */
    public int m_nTotalDiskSpace = -1;

    private String m_strPreVideoPlaytime;
    private String m_strRecordPreVideoPlaytime;

    public Context m_splashContext;

    /**
     * Written by setRealDeviceSizeInPixels, so they hold zeros until isPad or isTabletDevice has
     * run.
     */
    int m_nRealWidthPixels, m_nRealHeightPixels;

    ArrayList<BitrateConfigInfo> m_listConfig;

    private LogicLayer(Context context) {
        mContext = context;

    }

    private void Init() {

        // Both branches read the same resource; the null test decides only whether a trailing ":"
        // is added.
        if (mContext != null && mContext.getResources() != null) {
            m_strPreVideoPlaytime = mContext.getResources().getString(R.string.video_played_time);
        } else {
            m_strPreVideoPlaytime = mContext.getResources().getString(R.string.video_played_time) + ":";
        }
        if (mContext != null && mContext.getResources() != null) {
            m_strRecordPreVideoPlaytime = mContext.getResources().getString(R.string.video_total_time);
        } else {
            m_strRecordPreVideoPlaytime = mContext.getResources().getString(R.string.video_total_time) + ":";
        }

        //启动获取推送参数线程
        RtmpClientParam loClientParam = MakeRtmpClientParam();
        // The client must be built and Config() called before CameraConfigThread starts, because
        // that thread polls this client's config state and reads its result.
        m_Client = new RtmpClient();
        m_Client.SetTestSpeedUrl((String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SPEED_URL, "http://speed.example/api/speed.php"));
        m_Client.build(loClientParam);
        m_Client.Config();
        new CameraConfigThread().start();

        // The cast expects ConfigManager to hand back a Boolean for this key; a different stored
        // type would throw ClassCastException.
        m_isShowSpeedTest = (Boolean) ConfigManager.Instance().getValueFromConfigFile(IS_SHOW_SPEED_TEST, true);
        getUserSettingData();

        //初始化推流默认数值
        m_listConfig = DSManager.Instance().GetBitrateConfig();
        // Requires m_listConfig to be set on the line above; a null list would throw inside the
        // loop.
        InitConfigBitrate();
        //设置手机磁盘总存储空间
        setTotalDiskSpace();


    }

    /**
     * 返回true表示显示 反之不显示
     */
    public boolean getIsShowSpeedTest() {
        // Re-read on every call, so a value written by setIsSpeedShow shows up here without
        // touching the field.
        m_isShowSpeedTest = (Boolean) ConfigManager.Instance().getValueFromConfigFile(IS_SHOW_SPEED_TEST, true);
        return m_isShowSpeedTest;
    }

    public void setIsSpeedShow(boolean isShow) {
        // Writes only the persistent value; m_isShowSpeedTest stays stale until the next
        // getIsShowSpeedTest.
        ConfigManager.Instance().setValue(IS_SHOW_SPEED_TEST, isShow);
    }

    public static LogicLayer Instance() {
        try {
            // Double-checked locking: the second test inside the lock stops two threads that both
            // saw null from each creating an object.
            if (instance == null) {
                synchronized (LogicLayer.class) {
                    if (instance != null) {
                        return instance;
                    }
                    Context ctx = null;

                    if (null == ctx) {
                        // The context always comes from the application object, so the singleton
                        // never holds an Activity context.
                        ctx = CikeApplication.getInstance().getApplicationContext();
                        if (null == ctx) {
                            throw new Exception("the ctx is null !");
                        }
                    }

                    instance = new LogicLayer(ctx);
                    instance.Init();
                }
            }
        } catch (Exception ex) {
            // Any failure during creation or Init is only printed, so callers can get null back
            // and must handle it.
            ex.printStackTrace();
        }

        return instance;
    }

    //获取目前已经配置的Bitrate
    public void InitConfigBitrate() {

        // Later entries with the same direction and type overwrite earlier ones, so the last match
        // in the list wins.
        for (int i = 0; i < m_listConfig.size(); i++) {
            BitrateConfigInfo theInfo = m_listConfig.get(i);

            //横屏的
            if (theInfo.miDirection == 1) {
                switch (theInfo.miType) {
                    case 1:
                        m_config_H_Normal = theInfo;
                        // The landscape tier bitrates double as the selection thresholds: WELL
                        // comes from type 2 and VERY_WELL from type 3, while NORMAL is stored but
                        // not compared in getSelectedStringByBps.
                        NORMAL = theInfo.miBitrate;
                        break;
                    case 2:
                        m_config_H_High = theInfo;
                        WELL = theInfo.miBitrate;
                        break;

                    case 3:
                        m_config_H_Super = theInfo;
                        VERY_WELL = theInfo.miBitrate;
                        break;
                    default:
                        break;
                }

            } else {
                //竖屏的
                switch (theInfo.miType) {
                    case 1:
                        m_config_V_Normal = theInfo;
                        break;
                    case 2:
                        m_config_V_High = theInfo;
                        break;

                    case 3:
                        m_config_V_Super = theInfo;
                        break;
                    default:
                        break;
                }
            }
        }


    }

    public void setTotalDiskSpace(){
        // Removes thousands separators and then drops the last two characters before parsing, e.g.
        // "1,234" followed by a two-character suffix becomes 1234; a fractional part or a shorter
        // string makes parseInt or substring throw.
        String strSize= DiskSpace.getTotalExternalMemorySize();
        strSize = strSize.replaceAll(",","");
        m_nTotalDiskSpace = Integer.parseInt(strSize.substring(0,strSize.length()-2));
    }


    public RtmpClient GetRecordClient() {
        return m_Client;
    }

    /**
     * IP 转换
     * @param longIp IP
     * @return String
     */
    public static String longToIP(long longIp) {
        StringBuffer sb = new StringBuffer("");

        // 直接右移24位，然后转成字符型追加到sb中，接着追加"."
        sb.append(String.valueOf(longIp >>> 24)).append(".");

        // 将高8位置0，然后右移16位，转成字符型追加到sb中，接着追加"."
        sb.append(String.valueOf((longIp & 0xffffffL) >>> 16)).append(".");

        // 将高16位置0，然后右移8位，转成字符型追加到sb中，接着追加"."
        sb.append(String.valueOf((longIp & 0xffffL) >>> 8)).append(".");

        // 将高24位置0，然后转成字符型追加到sb中
        sb.append(String.valueOf((longIp & 0xffL)));

        return sb.toString();
    }

    protected RtmpClientParam MakeRtmpClientParam() {
        // The first test always passes because the value was just set to AUTOSELECT; the order of
        // lookups is the device table, then the saved config, then AUTOSELECT itself.
        RtmpClientParam loClientParam = RtmpClientParam.AUTOSELECT;

        if (loClientParam == RtmpClientParam.AUTOSELECT) {
            String lstrDeviceType = DSManager.Instance().GetDeviceType();
            String lstrRead = DSManager.Instance().GetDeviceCameraParameter(lstrDeviceType);
            String lstrParam = (lstrRead == null) ? "" : lstrRead;
            if (!lstrParam.isEmpty()) {
                loClientParam = new RtmpClientParam();
                loClientParam.fromString(lstrParam);
                // A device entry must define both back and front video settings; if either is
                // missing, the whole entry is thrown away rather than partly used.
                if (loClientParam.mVideoBack.mbSet == false || loClientParam.mVideoFront.mbSet == false) {
                    loClientParam = RtmpClientParam.AUTOSELECT;
                    Log.e(TAG, "Device " + lstrDeviceType + " DB Data Error!!!");
                }
            }
        }

        if (loClientParam == RtmpClientParam.AUTOSELECT) {
            // This key is the one CameraConfigThread writes after a successful encoder test, so a
            // parameter negotiated on one start is reused on the next.
            String lstrParam = (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_CAMERAPARAM, "");
            if (!lstrParam.isEmpty()) {
                loClientParam = new RtmpClientParam();
                loClientParam.fromString(lstrParam);
            }
        }
        return loClientParam;
    }

    private boolean IsDeviceHasNavigationBar(Context context) {

        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's own boolean resource; when that resource can't be found, the
        // default stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached through reflection; any failure
            // is only logged and leaves the resource-based answer in place.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The property overrides the resource: "1" forces no bar and "0" forces a bar; any
            // other value changes nothing.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return hasNavigationBar;

    }

    public int GetNavigationHeight(Context theContext) {


        Resources resources = theContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int nNaviHeight = 0;
        // Below API 21 the height is always 0, whatever the device has.
        if (Build.VERSION.SDK_INT >= 21) {
            boolean isHaveNaviBar = IsDeviceHasNavigationBar(theContext);
            if (isHaveNaviBar && resourceId > 0) {
                nNaviHeight = resources.getDimensionPixelSize(resourceId);
            }
        }

        // Orientation comes from the application context mContext, not from theContext, and the
        // height is zeroed for any non-portrait orientation.
        if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            nNaviHeight = 0;
        }

        return nNaviHeight;
    }


    /**
     * Polls m_Client every 200 ms and copies its configuration into m_rtmpParamConfig, where
     * GetRtmpConfig exposes it.
     */
    class CameraConfigThread extends Thread {
        int m_nCount = 0;

        @Override
        public void run() {
            // Waits at most 50,000 polls of 200 ms, about 10,000 seconds; after that the result is
            // read even if the client never reached the configured state.
            while (m_Client.GetConfigState() != RtmpClient.STATE_CFG_CONFIGED && m_nCount < 5 * 10000) {
                try {
                    m_nCount++;
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            m_rtmpParamConfig = m_Client.GetConfigResult();
            // The configured event comes before any screen listens (RecordActivity sets its
            // callback later), so RtmpClient fills no result and onRtmpClientUseParamChange saves
            // nothing. When the encoder test ran, take its result from the tracks as
            // RtmpClient.onSessionConfigured does and save it for MakeRtmpClientParam's next start.
            if (m_Client.GetConfigState() == RtmpClient.STATE_CFG_CONFIGED && m_Client.mpFinalParam == RtmpClientParam.AUTOSELECT) {
                RtmpClientParam loVideo = m_Client.getSession().getVideoTrack().GetTestSuccessRtmpClientParam();
                // CopyTo writes into the existing sub-objects of m_rtmpParamConfig, so that object
                // must be non-null at this point.
                loVideo.mVideoFront.CopyTo(m_rtmpParamConfig.mVideoFront);
                loVideo.mVideoBack.CopyTo(m_rtmpParamConfig.mVideoBack);
                m_Client.getSession().getAudioTrack().GetTestSuccessRtmpClientParam().mAudio.CopyTo(m_rtmpParamConfig.mAudio);
                // Saved as its string form so MakeRtmpClientParam can rebuild it with fromString
                // on the next start.
                ConfigManager.Instance().setValue(ConfigConstant.KEY_CAMERAPARAM, m_rtmpParamConfig.toString());
            }
        }
    }


    public void SetVideoContext(Context context) {
        m_contextVideo = context;
    }

    public void SetRtmpConfig(RtmpClientParam theParam) {
        m_rtmpParamConfig = theParam;
    }

    public RtmpClientParam GetRtmpConfig() {
        return m_rtmpParamConfig;
    }

    public void SetLivePushUrl(String strPushUrl) {
        m_strLivePushUrl = strPushUrl;
    }

    public String GetLivePushUrl() {
        return m_strLivePushUrl;
    }

    public void savePushAndLiveCode(String pushCode, String liveCode) {
        // Both codes are saved as strings under fixed keys; the getters below return "" when
        // nothing was saved.
        ConfigManager.Instance().setValue(PUSH_CODE, pushCode);
        ConfigManager.Instance().setValue(LIVE_CODE, liveCode);
    }

    public String getPushCode() {
        String pushCode = (String) ConfigManager.Instance().getValueFromConfigFile(PUSH_CODE, "");
        return pushCode;
    }

    public String getLiveCode() {
        return (String) ConfigManager.Instance().getValueFromConfigFile(LIVE_CODE, "");
    }

    public void setFlowValue(int fFlow) {
        ConfigManager.Instance().setValue(FLOW_VALUE, fFlow);
    }

    public int getFlowValue() {
        // The cast needs an Integer stored under this key; 0 is returned when it was never set.
        int flow = (int) ConfigManager.Instance().getValueFromConfigFile(FLOW_VALUE, 0);
        return flow;
    }

    public void setDateValue(int nMonth) {
        ConfigManager.Instance().setValue("month_flow", nMonth);
    }

    public int getDateValue() {
        // Returns -1 when no month has been saved yet.
        int nMonth = (int) ConfigManager.Instance().getValueFromConfigFile("month_flow", -1);
        return nMonth;
    }

    /**
     * 保存配置的分辨率配置 动态码率调整机制
     */
    public void saveUserSetting(UserSettingData theData) {
        // Updates the in-memory copy first, then writes each field under a numbered key;
        // getUserSettingData reads the same keys, so a rename must be made in both methods.
        m_userSettingData = theData;
        ConfigManager.Instance().setValue("SettingData_1", theData.m_userCustomizeData.m_nSelectedItem);
        ConfigManager.Instance().setValue("SettingData_2", theData.m_userCustomizeData.m_nPortBitrate);
        ConfigManager.Instance().setValue("SettingData_3", theData.m_userCustomizeData.m_nPortFps);
        ConfigManager.Instance().setValue("SettingData_4", theData.m_userCustomizeData.m_nPortWidth);
        ConfigManager.Instance().setValue("SettingData_5", theData.m_userCustomizeData.m_nPortHeight);
        ConfigManager.Instance().setValue("SettingData_6", theData.m_userCustomizeData.m_nLandBitrate);
        ConfigManager.Instance().setValue("SettingData_7", theData.m_userCustomizeData.m_nLandFps);
        ConfigManager.Instance().setValue("SettingData_8", theData.m_userCustomizeData.m_nLandWidth);
        ConfigManager.Instance().setValue("SettingData_9", theData.m_userCustomizeData.m_nLandHeight);
        ConfigManager.Instance().setValue("SettingData_10", theData.m_userCustomizeData.m_strSelectChanged);

        ConfigManager.Instance().setValue("SettingData_100", theData.m_is3G4GWarning);
        ConfigManager.Instance().setValue("SettingData_101", theData.m_nTotalFlowCount);
        ConfigManager.Instance().setValue("SettingData_102", theData.m_isRecordWhileLiving);
        ConfigManager.Instance().setValue("SettingData_103", theData.m_isDiskSpaceWarning);
        ConfigManager.Instance().setValue("SettingData_104", theData.m_nDiskSpaceWarnNumber);
        ConfigManager.Instance().setValue("SettingData_105", theData.m_isNiceFace);
        //宽带
        ConfigManager.Instance().setValue("SettingData_106", theData.m_nBroadbandSpeed);
        //推流
        ConfigManager.Instance().setValue("SettingData_107", theData.m_nPushSpeed);
        //设置已用流量
        ConfigManager.Instance().setValue("SettingData_1000", theData.m_spaceFlowSet.m_nGB);
        ConfigManager.Instance().setValue("SettingData_1001", theData.m_spaceFlowSet.m_nMB);

        //磁盘存储已用空间
        ConfigManager.Instance().setValue("SettingData_10000", theData.m_spaceDiskSet.m_nGB);
        ConfigManager.Instance().setValue("SettingData_10001", theData.m_spaceDiskSet.m_nMB);


    }

    /**
     * 获取当前的配置 动态码率调整机制
     */
    public UserSettingData getUserSettingData() {
        // Always builds a new object, replacing m_userSettingData, so settings held by earlier
        // callers are not updated.
        m_userSettingData = new UserSettingData();
        // The stored types must match the casts: ints for the numeric keys, booleans for the
        // flags, a String for key "SettingData_10".
        m_userSettingData.m_userCustomizeData.m_nSelectedItem = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_1", 0);
        m_userSettingData.m_userCustomizeData.m_nPortBitrate = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_2", -1);
        m_userSettingData.m_userCustomizeData.m_nPortFps = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_3", -1);
        m_userSettingData.m_userCustomizeData.m_nPortWidth = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_4", -1);
        m_userSettingData.m_userCustomizeData.m_nPortHeight = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_5", -1);
        m_userSettingData.m_userCustomizeData.m_nLandBitrate = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_6", -1);
        m_userSettingData.m_userCustomizeData.m_nLandFps = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_7", -1);
        m_userSettingData.m_userCustomizeData.m_nLandWidth = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_8", -1);
        m_userSettingData.m_userCustomizeData.m_nLandHeight = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_9", -1);
        m_userSettingData.m_userCustomizeData.m_strSelectChanged = (String) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_10", "");

        m_userSettingData.m_is3G4GWarning = (boolean) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_100", false);
        m_userSettingData.m_nTotalFlowCount = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_101", 0);

        m_userSettingData.m_isRecordWhileLiving = (boolean) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_102", false);
        m_userSettingData.m_isDiskSpaceWarning = (boolean) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_103", false);
        m_userSettingData.m_nDiskSpaceWarnNumber = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_104", 0);
        m_userSettingData.m_isNiceFace = (boolean) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_105", false);

        m_userSettingData.m_nBroadbandSpeed = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_106", -1);
        m_userSettingData.m_nPushSpeed = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_107", -1);

        //流量
        int nGB = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_1000", -1);
        int nMB = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_1001", -1);
        // GB and MB default to -1 each, so an unsaved flow or disk setting becomes ClassSpace(-1,
        // -1).
        ClassSpace theSpace = new ClassSpace(nGB, nMB);
        m_userSettingData.m_spaceFlowSet = theSpace;

        //磁盘
        nGB = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_10000", -1);
        nMB = (int) ConfigManager
                .Instance().getValueFromConfigFile("SettingData_10001", -1);
        ClassSpace theSpace1 = new ClassSpace(nGB, nMB);
        m_userSettingData.m_spaceDiskSet = theSpace1;

        return m_userSettingData;
    }

    public BitrateConfigInfo getSetedBitrate_H(UserSetData theData) {
        //初始化默认的
        BitrateConfigInfo theInfo = null;

        // Selection index 0, 1 and 2 maps to tier types 1, 2 and 3 from InitConfigBitrate; any
        // other index, or a tier missing from the list, returns null.
        switch (theData.m_nSelectedItem) {
            case 0:
                theInfo = this.m_config_H_Normal;
                break;
            case 1:
                theInfo = this.m_config_H_High;
                break;
            case 2:
                theInfo = this.m_config_H_Super;
                break;
            default:
                break;
        }
        return theInfo;

    }

    public BitrateConfigInfo getSetedBitrate_V(UserSetData theData) {
        //初始化默认的
        BitrateConfigInfo theInfo = null;

        // Same mapping as getSetedBitrate_H, using the portrait tiers.
        switch (theData.m_nSelectedItem) {
            case 0:
                theInfo = this.m_config_V_Normal;
                break;
            case 1:
                theInfo = this.m_config_V_High;
                break;
            case 2:
                theInfo = this.m_config_V_Super;
                break;
            default:
                break;
        }
        return theInfo;

    }

    public UserSetData getSelectedStringByBps(int nAverBps) {
        UserSetData theData = new UserSetData();
        // With the default thresholds, 1000 gives item 0, 1500 gives item 1, and 2430 or more
        // gives item 2; the item numbers line up with the switch in getSetedBitrate_H and _V.
        if (nAverBps < WELL) {
            theData.m_nSelectedItem = 0;
            theData.m_strSelectChanged = mContext.getResources().getString(R.string.setting_activity_1);

        } else if (nAverBps >= WELL && nAverBps < VERY_WELL) {
            theData.m_nSelectedItem = 1;
            theData.m_strSelectChanged = mContext.getResources().getString(R.string.setting_activity_2);

        } else {
            theData.m_nSelectedItem = 2;
            theData.m_strSelectChanged = mContext.getResources().getString(R.string.setting_activity_3);
        }

        return theData;
    }

    public String ConvertByte2MB(long nByteCount) {
        BigDecimal tempBig = new BigDecimal(nByteCount);
        BigDecimal megabyte = new BigDecimal(1048576);
        // Rounds up to two decimals, e.g. 5,000,000 bytes gives 4.77 and so "4.77MB ".
        float fMBSize = tempBig.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        String s = "";
        // Exactly 1 MB is not above 1, so 1,048,576 bytes falls through to "1024.0KB "; 500 bytes
        // gives 0.49 and so "0.49KB ". The text always ends with a space.
        if (fMBSize > 1) {
            s = fMBSize + "MB ";
        } else {
            BigDecimal kilobyte = new BigDecimal(1024);
            fMBSize = tempBig.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
            s = fMBSize + "KB ";
        }
        return s;
    }

    public int ConvertByte2MB_(long nByteCount) {
        BigDecimal tempBig = new BigDecimal(nByteCount);
        BigDecimal megabyte = new BigDecimal(1048576);
        float fMBSize = tempBig.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        // Casting drops the fraction after the upward rounding, e.g. 5,000,000 bytes gives 4.77
        // and then 4.
        return (int) fMBSize;

    }

    public String ConvertVideoTimeWithS(long lSCount, boolean isLive) {

        // Input is in seconds, so ss is 1, and lMilliSecond and strMilliSecond always work out to
        // 0 and do not reach the result.
        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Splits by subtracting larger units, e.g. 3725 gives 0 days, 1 hour, 2 minutes and 5
        // seconds; every part below 10 is padded to two digits.
        long lDay = lSCount / dd;
        long lHour = (lSCount - lDay * dd) / hh;
        long lMinute = (lSCount - lDay * dd - lHour * hh) / mi;
        long lSecond = (lSCount - lDay * dd - lHour * hh - lMinute * mi) / ss;
        long lMilliSecond = lSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss;

        String strDay = lDay < 10 ? "0" + lDay : "" + lDay;
        String strHour = lHour < 10 ? "0" + lHour : "" + lHour;
        String strMinute = lMinute < 10 ? "0" + lMinute : "" + lMinute;
        String strSecond = lSecond < 10 ? "0" + lSecond : "" + lSecond;
        String strMilliSecond = lMilliSecond < 10 ? "0" + lMilliSecond : "" + lMilliSecond;
        strMilliSecond = lMilliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;

        String strResult;
        //天数为0
        if (strDay.equals("0") || lDay <= 0) {
            //小时不为0
            if (strHour != "0" && lHour > 0) {
                strResult = strHour + mContext.getResources().getString(R.string.hour) + strMinute + mContext.getResources().getString(R.string.minute);
            } else
                //小时为0，直接显示分钟
                if (lHour <= 0 && lMinute > 0) {
                    strResult = strMinute + mContext.getResources().getString(R.string.minute);
                } else
                    strResult = strSecond + mContext.getResources().getString(R.string.second);

        } else {
            //天数为个位数时显示天和小时
            if (lDay < 10)
                strResult = strDay + mContext.getResources().getString(R.string.day) + strHour + mContext.getResources().getString(R.string.hour);
            else
                strResult = strDay + mContext.getResources().getString(R.string.day);
        }

        // Either prefix comes from Init's resource strings, followed by one more ":" before the
        // time text.
        if (isLive)
            return m_strPreVideoPlaytime + ":" + strResult;
        else return m_strRecordPreVideoPlaytime + ":" + strResult;
    }

    public String ConvertVideoTimeWithS2(long lSCount, boolean isLive) {

        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long lDay = lSCount / dd;
        long lHour = (lSCount - lDay * dd) / hh;
        long lMinute = (lSCount - lDay * dd - lHour * hh) / mi;
        long lSecond = (lSCount - lDay * dd - lHour * hh - lMinute * mi) / ss;
        long lMilliSecond = lSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss;

        String strDay = lDay < 10 ? "0" + lDay : "" + lDay;
        String strHour = lHour < 10 ? "0" + lHour : "" + lHour;
        String strMinute = lMinute < 10 ? "0" + lMinute : "" + lMinute;
        String strSecond = lSecond < 10 ? "0" + lSecond : "" + lSecond;
        String strMilliSecond = lMilliSecond < 10 ? "0" + lMilliSecond : "" + lMilliSecond;
        strMilliSecond = lMilliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;

        String strResult;
        //天数为0
        if (strDay.equals("0") || lDay <= 0) {
            //小时不为0
            if (strHour != "0" && lHour > 0) {
                strResult = strHour + mContext.getResources().getString(R.string.hour) + strMinute + mContext.getResources().getString(R.string.minute);
            } else
                //小时为0，直接显示分钟
                if (lHour <= 0 && lMinute > 0) {
                    strResult = strMinute + mContext.getResources().getString(R.string.minute);
                } else
                    strResult = strSecond + mContext.getResources().getString(R.string.second);

        } else {
            //天数为个位数时显示天和小时
            if (lDay < 10)
                strResult = strDay + mContext.getResources().getString(R.string.day) + strHour + mContext.getResources().getString(R.string.hour);
            else
                strResult = strDay + mContext.getResources().getString(R.string.day);
        }
        // The result depends only on lSCount: hours, minutes and seconds as "HH:MM:SS", with whole
        // days dropped, e.g. 3725 gives "01:02:05" and 90061 gives "01:01:01".
        return strHour + ":" + strMinute + ":" + strSecond;
    }


    /**
     * Same split and text as ConvertVideoTimeWithS, without the live or record prefix.
     */
    public String _ConvertVideoTimeWithS(long lSCount, boolean isLive) {

        int ss = 1;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long lDay = lSCount / dd;
        long lHour = (lSCount - lDay * dd) / hh;
        long lMinute = (lSCount - lDay * dd - lHour * hh) / mi;
        long lSecond = (lSCount - lDay * dd - lHour * hh - lMinute * mi) / ss;
        long lMilliSecond = lSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss;

        String strDay = lDay < 10 ? "0" + lDay : "" + lDay;
        String strHour = lHour < 10 ? "0" + lHour : "" + lHour;
        String strMinute = lMinute < 10 ? "0" + lMinute : "" + lMinute;
        String strSecond = lSecond < 10 ? "0" + lSecond : "" + lSecond;
        String strMilliSecond = lMilliSecond < 10 ? "0" + lMilliSecond : "" + lMilliSecond;
        strMilliSecond = lMilliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;

        String strResult;
        //天数为0
        if (strDay.equals("0") || lDay <= 0) {
            //小时不为0
            if (strHour != "0" && lHour > 0) {
                strResult = strHour + mContext.getResources().getString(R.string.hour) + strMinute + mContext.getResources().getString(R.string.minute);
            } else
                //小时为0，直接显示分钟
                if (lHour <= 0 && lMinute > 0) {
                    strResult = strMinute + mContext.getResources().getString(R.string.minute);
                } else
                    strResult = strSecond + mContext.getResources().getString(R.string.second);

        } else {
            //天数为个位数时显示天和小时
            if (lDay < 10)
                strResult = strDay + mContext.getResources().getString(R.string.day) + strHour + mContext.getResources().getString(R.string.hour);
            else
                strResult = strDay + mContext.getResources().getString(R.string.day);
        }

        // For example, 3725 returns "01" hour "02" minute with no label in front.
        return strResult;
    }


    /**
     * 毫秒的转换
     */
    public String ConvertMS2S(long lMSCount) {


        // Input is in milliseconds, so each unit is 1000 times larger than in the seconds-based
        // methods above.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long lDay = lMSCount / dd;
        long lHour = (lMSCount - lDay * dd) / hh;
        long lMinute = (lMSCount - lDay * dd - lHour * hh) / mi;
        long lSecond = (lMSCount - lDay * dd - lHour * hh - lMinute * mi) / ss;
        long lMilliSecond = lMSCount - lDay * dd - lHour * hh - lMinute * mi - lSecond * ss;

        String strDay = lDay < 10 ? "0" + lDay : "" + lDay;
        String strHour = lHour < 10 ? "0" + lHour : "" + lHour;
        String strMinute = lMinute < 10 ? "0" + lMinute : "" + lMinute;
        String strSecond = lSecond < 10 ? "0" + lSecond : "" + lSecond;
        String strMilliSecond = lMilliSecond < 10 ? "0" + lMilliSecond : "" + lMilliSecond;
        strMilliSecond = lMilliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;


        // Hours are left out when zero, e.g. 125,000 ms gives "'02'05''" while 3,725,000 ms gives
        // "01'02'05''"; days never appear.
        if (lHour <= 0)
            strHour = "";

        return strHour + "'" + strMinute + "'" + strSecond + "''";
    }

    /**
     * 获取真实屏幕的宽度和高度
     */
    private void setRealDeviceSizeInPixels() {
        WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics leaves out system decorations, so the reflection steps below replace these
        // values with the full display size where the API allows it.
        display.getMetrics(displayMetrics);
        m_nRealWidthPixels = displayMetrics.widthPixels;
        m_nRealHeightPixels = displayMetrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
            try {
                m_nRealWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                m_nRealHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17)
            try {
                Point realSize = new Point();
                // getRealSize is called by reflection on API 17 and up, and fills the Point passed
                // in.
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                m_nRealWidthPixels = realSize.x;
                m_nRealHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }
    }

    /**
     * 是否是平板
     */
    public boolean isTabletDevice() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务
        // The result of isPad is discarded, so only its side effect of refreshing the real pixel
        // size takes place here.
        isPad();
        // The answer depends only on the radio: any device reporting PHONE_TYPE_NONE counts as a
        // tablet, whatever its screen size.
        if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            Log.d("", "is Tablet!");
            return true; // 是平板
        } else {
            Log.d("", "is phone!");
            return false; // 不是平板
        }
    }

    /**
     * 是否是TV
     */
    public boolean isTV() {
        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        // Only the current UI mode is checked, so a device in another mode at that moment reports
        // false.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d("TV", "Run on a TV devices!");
            return true;
        } else {
            Log.d("TV", "Run on a NON-TV devices!");
            return false;
        }
    }

    public boolean isPad() {

        setRealDeviceSizeInPixels();

        // 屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Diagonal in inches from pixels and densityDpi, e.g. 1200 by 1920 at 240 dpi gives 5 and
        // 8, so sqrt(25 + 64) is about 9.43.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        Log.d("", "width is " + wi + " height is " + hi);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸

        // This second diagonal uses the full pixel size and the exact x and y dpi, but it is only
        // logged.
        x = Math.pow(m_nRealWidthPixels / dm.xdpi, 2);
        y = Math.pow(m_nRealHeightPixels / dm.ydpi, 2);
        double screenInches1 = Math.sqrt(x + y);// 屏幕尺寸
        Log.d("debug", "Screen inches : " + screenInches1);

        // The 7-inch threshold is applied to the first, getMetrics-based diagonal.
        return (screenInches >= 7.0);
    }

    /**
     * Opens the file through a file Uri and targets the package installer activity by name.
     * Nothing starts unless m_splashContext has been set.
     */
    public void InstallUpdateAPK(String strFilePath) {
        File file = new File(strFilePath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An explicit component is set; if that activity is absent, startActivity throws
        // ActivityNotFoundException.
        intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        if (m_splashContext != null)
            m_splashContext.startActivity(intent);
    }

    @Override
    public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
        switch (aiType) {
            case E_DS_UPDATE:
                // The cast assumes that E_DS_UPDATE results are always DSUpdateResult; other
                // callback types fall through to default without action.
                DSUpdateResult theResult = (DSUpdateResult) aoResult;
                if (theResult.mbHasUpdate) {

                }
                break;
            default:
                break;
        }

    }

    /**
     * The parameter TAG hides the static field; output appears only while the static
     * IS_SHOW_VIDEO_DEBUG_INFO is true.
     */
    public void LOGD(String TAG, String msg) {
        if (IS_SHOW_VIDEO_DEBUG_INFO) {
            Log.d(TAG, "========>>>>>>>>>" + msg);
        }
    }
}
