package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.SYRAVIA.stream.Common.Base64;
import com.SYRAVIA.stream.Common.DESCipher;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.MD5Code;
import com.SYRAVIA.stream.Common.NetUtils;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DBManager.DBController;
import com.SYRAVIA.stream.DSData.BitrateConfigInfo;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import com.SYRAVIA.stream.DSData.ServerInitInfo;
import com.SYRAVIA.stream.DSData.UserFixChannelInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSGetPushUrlResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
import com.SYRAVIA.stream.DSResultData.DSUserCollectionResult;
import com.SYRAVIA.stream.DownManager.DownApkHandler;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DSManager implements IDSManager {

    private static DSManager instance = null;

    public static synchronized DSManager Instance() {
        if (null == instance) {
            instance = new DSManager();
        }
        return instance;
    }

    private Context moContext;
    private ArrayList<DSJob> moJoblist = new ArrayList<DSJob>();  //向服务端发送请求的任务列表
    private String mstrWebJobLock = "WebJobLock";   //互锁

    private NetworkReceiver networkBroadcast = new NetworkReceiver();
    private ArrayList<DSListenerInfo> moListenerList = new ArrayList<DSListenerInfo>();

    private GetWebDataHandler mGetWebDataHandler = null;
    private long mlRecordBeginTime = 0;
    private int miInvaliTime = 10;


    private boolean mbLocalVideoDBThreadRunning = false;//本地视频DB线程是否运行

    private DSUpdateResult moCKUpdateResult = new DSUpdateResult();
    private ArrayList<LocalVideoInfo> moLocalVideoList = new ArrayList<>();
    private ArrayList<VideoInfo> moLiveList = new ArrayList<VideoInfo>();
    private CKUserLoginInfo moUserInfo = null;
    private ArrayList<String> moSearchKeyList = new ArrayList<String>();
    private Handler mHandler;
    private ArrayList<UserFixChannelInfo> moCollectionChannelList = new ArrayList<UserFixChannelInfo>();
    private DSUserCollectionResult moUserCollectionResult = null;
    private ArrayList<UserFixChannelInfo> moCollectionList = new ArrayList<UserFixChannelInfo>();
    private boolean mbCollectionChange = false;
    private boolean mbNetConnected = false;
    private boolean mbWifiConnected = false;

    private boolean mbCDNKS = false;
    private DownApkHandler mDownApkHandler = null;

    private DSGetPushUrlResult moPCPushUrlResult = new DSGetPushUrlResult();
    private String mstrSever = "";
    private String mstrFixChannelID = "";
    private ServerInitInfo moServerInfo = new ServerInitInfo();

    private int miImageIndex = 0;
    private ArrayList<VideoInfo> moAdLiveList = new ArrayList<VideoInfo>();
    private ArrayList<VideoInfo> moTempLiveList = new ArrayList<VideoInfo>();
    private ArrayList<UserFixChannelInfo> moTempChannelList = new ArrayList<UserFixChannelInfo>();
    private boolean mbinit = false;

    private ArrayList<BitrateConfigInfo> moBitrateConfigList = new ArrayList<BitrateConfigInfo>();

    @Override
    public void Init(Context aoContext) throws IOException {

        QSLog.d("DSManager", "Initaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        moContext = aoContext;

        mGetWebDataHandler = new GetWebDataHandler();

        DSDeviceInfoMananger.Instance().Init(moContext);

        ReleaseDB();
        DBController.Instance().Init();
        mHandler = new Handler();
        InitUserInfo();

        DSResourceManager.Instance().Init(moContext);
        DSReportManager.Instance().Init(aoContext);

        ConfigManager.Instance().init(moContext);

        mDownApkHandler = new DownApkHandler();
        mbNetConnected = NetUtils.isNetContected(moContext);

        mbWifiConnected = NetUtils.isWifiContected(moContext);

        DSReportManager.Instance().Init(moContext);
        RegisterNetServer();
        // a marker file in the local directory switches to the internal server
        String lstrInFile = GetLocalPath(7) + "nei";
        if (FileUtil.IsFileExist(lstrInFile)) {
            mstrSever = "192.168.110.243";
        } else {
            mstrSever = "i.streamapi.example";
        }
        InitBrateConfig();
        mbinit = true;
    }

    public boolean IsInit() {
        return mbinit;
    }

    private void InitBrateConfig() {

        String lstr = GetLocalPath(8) + "/" + "bitrateconfig.cfg";
        if (!FileUtil.IsFileExist(lstr)) {
            copyFileFromAssets(moContext, "bitrateconfig.cfg", lstr);
        }
        DealConfigFile();

        GetPushtoolConfig(null);

    }

    public void DealConfigFile() {
        String lstr = GetLocalPath(8) + "/" + "bitrateconfig.cfg";
        String lstrCinfig = FileUtil.ReadStringFromFile(lstr);
        OnGetBrateConfig(lstrCinfig);
    }

    private void OnGetBrateConfig(String astr) {
        try {
            JSONTokener lJsonParser = new JSONTokener(astr);
            JSONObject lConfig = (JSONObject) lJsonParser.nextValue();
            JSONArray Vlist = lConfig.getJSONArray("v_config");
            for (int i = 0; i < Vlist.length(); i++) {
                JSONObject jsoninfo = Vlist.optJSONObject(i);
                BitrateConfigInfo loInfo = new BitrateConfigInfo();
                loInfo.miDirection = 2;
                String lstr = jsoninfo.getString("type");
                if (lstr.equalsIgnoreCase("normal")) {
                    loInfo.miType = 1;
                } else if (lstr.equalsIgnoreCase("high")) {
                    loInfo.miType = 2;
                } else if (lstr.equalsIgnoreCase("super")) {
                    loInfo.miType = 3;
                }
                loInfo.miBitrate = jsoninfo.getInt("bitrate");
                loInfo.miResolutionW = jsoninfo.getInt("resolutionW");
                loInfo.miResolutionH = jsoninfo.getInt("resolutionH");
                loInfo.miFps = jsoninfo.getInt("fps");
                moBitrateConfigList.add(loInfo);
            }

            JSONArray Hlist = lConfig.getJSONArray("h_config");
            if (Hlist != null) {
                for (int i = 0; i < Hlist.length(); i++) {
                    JSONObject jsoninfo = Hlist.optJSONObject(i);
                    BitrateConfigInfo loInfo = new BitrateConfigInfo();
                    loInfo.miDirection = 1;
                    String lstr = jsoninfo.getString("type");
                    if (lstr.equalsIgnoreCase("normal")) {
                        loInfo.miType = 1;
                    } else if (lstr.equalsIgnoreCase("high")) {
                        loInfo.miType = 2;
                    } else if (lstr.equalsIgnoreCase("super")) {
                        loInfo.miType = 3;
                    }
                    loInfo.miBitrate = jsoninfo.getInt("bitrate");
                    loInfo.miResolutionW = jsoninfo.getInt("resolutionW");
                    loInfo.miResolutionH = jsoninfo.getInt("resolutionH");
                    loInfo.miFps = jsoninfo.getInt("fps");
                    moBitrateConfigList.add(loInfo);
                }
            }
        } catch (JSONException e) {
        }
    }

    public ArrayList<BitrateConfigInfo> GetBitrateConfig() {
        return moBitrateConfigList;
    }

    private void InitSearchWordsList() {
        String lstrKeyWords = "";
        lstrKeyWords = (String) ConfigManager.Instance().getValueFromConfigFile("SearchWords", lstrKeyWords);
        String[] loKeys = lstrKeyWords.split(",");
        for (int i = 0; i < loKeys.length; i++) {
            if (!loKeys[i].equalsIgnoreCase(""))
                moSearchKeyList.add(loKeys[i]);
        }
    }

    private void AddSearchWordsList(String astrWord) {
        if (null == astrWord || astrWord.equalsIgnoreCase(""))
            return;
        for (int i = 0; i < moSearchKeyList.size(); i++) {
            if (moSearchKeyList.get(i).equalsIgnoreCase(astrWord)) {
                return;
            }
        }
        moSearchKeyList.add(0, astrWord);
        String lstr = moSearchKeyList.get(0);
        for (int i = 1; i < moSearchKeyList.size(); i++) {
            lstr = lstr + "," + moSearchKeyList.get(i);
        }

        ConfigManager.Instance().setValue("SearchWords", lstr);

    }

    private void RegisterNetServer() {
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        moContext.registerReceiver(networkBroadcast, filter);
    }

    @Override
    public void UnInit() {
        mbinit = false;
        moContext.unregisterReceiver(networkBroadcast);
        DBController.Instance().Uninit();
    }

    @Override
    public void Update(IDSCallBack aCallBack) { // 向服务器查询版本更新
        String lstrUrlParam = String.format("client_ver=%s&platform=android_pushtool", GetCKVersion());
        GetWebDate(IDSManager.DS_TYPE.E_DS_UPDATE, lstrUrlParam, "update.php", aCallBack, "");
    }

    @Override
    public void CKSearch(String astrKeyWord, int astrPage, IDSCallBack aCallBack) {
        String lstrUrlParam = String.format("video_title=%s&page=%d&platform=android", astrKeyWord, astrPage);
        GetWebDate(IDSManager.DS_TYPE.E_DS_SEARCH, lstrUrlParam, "cksearch.php", aCallBack, "");
        AddSearchWordsList(astrKeyWord);
        QSLog.d("CKSearch ", lstrUrlParam);
    }

    private void GetWebDate(IDSManager.DS_TYPE aiType, String astrUrlParam, String astrPhpInterface, IDSCallBack aCallBack, String astrUserData) {
        String lstrSourceParam = astrUrlParam;
        String lstrMD5 = MD5Code.Instance().encode(lstrSourceParam);
        // DES key is derived from a slice of the parameter's MD5 digest
        String key = lstrMD5.substring(18, 18 + 6) + "Kc";

        byte[] result1 = DESCipher.Instance().encryptToDES(key, astrUrlParam);
        String base64 = Base64.encode(result1);
        String lstrSever;
        if (aiType == IDSManager.DS_TYPE.E_DS_STATISTIC) {
            lstrSever = "http://log.streamapi.example/api/statistic.php?";
            lstrMD5 = URLEncoder.encode(lstrMD5);
            base64 = URLEncoder.encode(base64);
        } else if (aiType == IDSManager.DS_TYPE.E_DS_SETQIMDATA) {
            lstrSever = "http://logserverlog.streamapi.example/api/setqimdata.php?";
            lstrMD5 = URLEncoder.encode(lstrMD5);
            base64 = URLEncoder.encode(base64);
        } else if (aiType == IDSManager.DS_TYPE.E_DS_NEWORDER) {
            lstrSever = "http://payi.streamapi.example/order/neworder?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_WXPAY) {
            lstrSever = "http://payi.streamapi.example/Wx/AppPay?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_PAYORDERONFO) {
            lstrSever = "http://payi.streamapi.example/order/orderinfo?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_PAYUSERINFO) {
            lstrSever = "http://payi.streamapi.example/user/userinfo?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_RECHAGERINFO) {
            lstrSever = "http://payi.streamapi.example/recharge/rechargeInfo?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_UPDATE) {
            lstrSever = String.format("http://%s/api/%s?", mstrSever, astrPhpInterface);
        } else {
            lstrSever = String.format("http://%s/pushtoolapi/%s?", mstrSever, astrPhpInterface);
        }
        String lstrEncode = String.format("%ss=%s&d=%s", lstrSever, lstrMD5, base64);
        DSJob loJob = new DSJob();
        loJob.miType = aiType;
        loJob.mpCallback = aCallBack;
        loJob.mstrParam = lstrEncode;
        loJob.mstrUrl = lstrSever;
        loJob.mstrParamName = new String[2];
        loJob.mstrParamName[0] = "s";
        loJob.mstrParamName[1] = "d";
        loJob.mstrParamValue = new String[2];
        loJob.mstrParamValue[0] = lstrMD5;
        loJob.mstrParamValue[1] = base64;
        loJob.mstrUserData = astrUserData;


        moJoblist.add(loJob);
        new GetWebDataThread().start();
    }

    @Override
    public long GetTimeStamper() {
        return System.currentTimeMillis() / 1000;
    }

    private String GetCommandByDS_TYPE(IDSManager.DS_TYPE aiType) {

        if (aiType == IDSManager.DS_TYPE.E_DS_HEARTBEAT) {
            return "heartbeat";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_JOINVIDEO) {
            return "join_video";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_QUITVIDEO) {
            return "quit_video";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_CHILDVIDEOCONTROL) {
            return "control_multi_video";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_APPLYJOINCHILDVIDEO) {
            return "join_multi_video";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_MODIFYAPPLYSTATUS) {
            return "modify_apply_status";
        } else {
            return "";
        }
    }

}
