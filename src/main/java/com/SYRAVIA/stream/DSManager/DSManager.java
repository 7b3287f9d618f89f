/*
 * Sends the app's server requests and turns the JSON replies into DSResult objects for callbacks.
 * Each request method formats parameters from moUserInfo and its own arguments; GetWebData
 * encrypts them, picks an endpoint by DS_TYPE, queues a DSJob under mstrWebJobLock and starts one
 * GetWebDataThread. That thread sends the oldest queued job with retries, parses the reply through
 * OnGetWebData and posts the job to GetWebDataHandler, which runs the callback on the thread that
 * ran Init. Handlers also update shared state, such as moUserInfo, moLiveList and reused result
 * objects, that later requests read. Init must run before anything else.
 */
package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.SYRAVIA.stream.Common.Base64;
import com.SYRAVIA.stream.Common.DESCipher;
import com.SYRAVIA.stream.Common.FileMD5;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.MD5Code;
import com.SYRAVIA.stream.Common.NetUtils;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.ConfigManager.ConfigConstant;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DBManager.DBController;
import com.SYRAVIA.stream.DSData.ApplyInfo;
import com.SYRAVIA.stream.DSData.BitrateConfigInfo;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.ChannelCategoryInfo;
import com.SYRAVIA.stream.DSData.DanmuInfo;
import com.SYRAVIA.stream.DSData.DiscountInfo;
import com.SYRAVIA.stream.DSData.FixPlayInfo;
import com.SYRAVIA.stream.DSData.GoodsInfo;
import com.SYRAVIA.stream.DSData.GoodsReceivedInfo;
import com.SYRAVIA.stream.DSData.HotWordsInfo;
import com.SYRAVIA.stream.DSData.LocalPathInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import com.SYRAVIA.stream.DSData.PlugInfo;
import com.SYRAVIA.stream.DSData.RechargeInfo;
import com.SYRAVIA.stream.DSData.ServerInitInfo;
import com.SYRAVIA.stream.DSData.UserFixChannelInfo;
import com.SYRAVIA.stream.DSData.VideoImageInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSCheckFixedChannelExistsResult;
import com.SYRAVIA.stream.DSResultData.DSChildVideoPushNotifyResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelCategoryResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelGetPushUrlResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelHistoryResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelInfoResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelPlayListResult;
import com.SYRAVIA.stream.DSResultData.DSGetDanmuResult;
import com.SYRAVIA.stream.DSResultData.DSGetGoodsResult;
import com.SYRAVIA.stream.DSResultData.DSGetHotWordsResult;
import com.SYRAVIA.stream.DSResultData.DSGetPushUrlResult;
import com.SYRAVIA.stream.DSResultData.DSGetVideoImgResult;
import com.SYRAVIA.stream.DSResultData.DSGetViewerCountResult;
import com.SYRAVIA.stream.DSResultData.DSGettheColumnChannelListResult;
import com.SYRAVIA.stream.DSResultData.DSIndexListResult;
import com.SYRAVIA.stream.DSResultData.DSJoinMultiVideoNotifyResult;
import com.SYRAVIA.stream.DSResultData.DSLiveHeartBeatResult;
import com.SYRAVIA.stream.DSResultData.DSLiveListResult;
import com.SYRAVIA.stream.DSResultData.DSLoginResult;
import com.SYRAVIA.stream.DSResultData.DSModifyApplyStatusResult;
import com.SYRAVIA.stream.DSResultData.DSModifyFixChannelPlayListResult;
import com.SYRAVIA.stream.DSResultData.DSPayOrderInfoResult;
import com.SYRAVIA.stream.DSResultData.DSPayOrderResult;
import com.SYRAVIA.stream.DSResultData.DSPayUserInfoResult;
import com.SYRAVIA.stream.DSResultData.DSPostPhoneMsgResult;
import com.SYRAVIA.stream.DSResultData.DSRechargeInfoResult;
import com.SYRAVIA.stream.DSResultData.DSRecordListResult;
import com.SYRAVIA.stream.DSResultData.DSRecordVideoInfoResult;
import com.SYRAVIA.stream.DSResultData.DSRefreshApplyListResult;
import com.SYRAVIA.stream.DSResultData.DSRegPhoneUserResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSSetCollectionResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateUserInfoResult;
import com.SYRAVIA.stream.DSResultData.DSUserCollectionResult;
import com.SYRAVIA.stream.DSResultData.DSUserFixChannelResult;
import com.SYRAVIA.stream.DSResultData.DSUserViewHistoryResult;
import com.SYRAVIA.stream.DSResultData.DSVideoControlNotifyResult;
import com.SYRAVIA.stream.DSResultData.DSVideoGetUploadInfoResult;
import com.SYRAVIA.stream.DSResultData.DSWatchHistoryResult;
import com.SYRAVIA.stream.DSResultData.DSZhifubaoOrderResult;
import com.SYRAVIA.stream.DSResultData.DsCheckOrderResult;
import com.SYRAVIA.stream.DSResultData.NetConnectResult;
import com.SYRAVIA.stream.DSResultData.SearchResult;
import com.SYRAVIA.stream.DSResultData.VideoInfoResult;
import com.SYRAVIA.stream.DownManager.AppDownInfo;
import com.SYRAVIA.stream.DownManager.DownApkHandler;
import com.SYRAVIA.stream.DownManager.StartThread;
import com.SYRAVIA.stream.Main.LogicLayer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 数据管理的实现类
 */
public class DSManager implements IDSManager {

    /**
     * Created on first use by Instance and never cleared, so every caller in the process shares
     * one manager along with its job queue, listener list, cached results and user record.
     */
    private static DSManager instance = null;

    /**
     * Only the creation is guarded by the class lock. The returned object is not usable until Init
     * has been called on it, and Instance never calls Init itself, so the first caller must do so
     * before any request method runs.
     */
    public static synchronized DSManager Instance() {
        if (null == instance) {
            instance = new DSManager();
        }
        return instance;
    }

    /**
     * Set by Init and then read by GetLocalPath, the NetUtils checks, the package lookups and the
     * receiver calls. Any of those reached before Init runs fails with a NullPointerException,
     * because the field starts out null.
     */
    private Context moContext;
    /**
     * Jobs queued here are picked up by GetWebDataThread; every request adds one job and starts a
     * new thread.
     */
    private ArrayList<DSJob> moJoblist = new ArrayList<DSJob>();  //向服务端发送请求的任务列表
    /**
     * Guards moJoblist; jobs are added and taken only while holding it.
     */
    private String mstrWebJobLock = "WebJobLock";   //互锁

    /**
     * Registered for connectivity broadcasts by RegisterNetServer during Init and unregistered in
     * UnInit. The same receiver object is used for the whole life of the singleton.
     */
    private NetworkReceiver networkBroadcast = new NetworkReceiver();
    /**
     * DSListenerInfo entries are added through AddMessageListener and dropped all at once by
     * ClearMessageListener.
     */
    private ArrayList<DSListenerInfo> moListenerList = new ArrayList<DSListenerInfo>();

    /**
     * Built in Init with the no-argument constructor, so it binds to the Looper of the thread that
     * calls Init. GetWebDataThread and OnTCPMessage both post finished jobs to it, which places
     * every request callback and listener call on that one thread.
     */
    private GetWebDataHandler mGetWebDataHandler = null;
    /**
     * Stored in seconds; 0 means RecordBeginTime has not been called.
     */
    private long mlRecordBeginTime = 0;
    /**
     * Overwritten by the "dexp" value of each OnGetAlive reply that gets that far, and returned as
     * is by GetInvalidateTime. The value 10 stays in place until such a reply arrives.
     */
    private int miInvalidTime = 10;


    private boolean mbLocalVideoDBThreadRunning = false;//本地视频DB线程是否运行

    /**
     * A single instance is shared by every update check. On a network failure only miType and
     * miNetError change, so version, URL and local path from an earlier successful check are still
     * present.
     */
    private DSUpdateResult moCKUpdateResult = new DSUpdateResult();
    /**
     * Holds one LocalVideoInfo per local recording. AddLocalVideo appends to it, DelLocalVideo and
     * UpdateLocalVideo keep it in step with DBController, and GetLocalVideoInfo searches it by ID
     * for the upload follow-up in GetWebDataHandler.
     */
    private ArrayList<LocalVideoInfo> moLocalVideoList = new ArrayList<>();
    /**
     * Filled by OnGetLiveList on worker threads and read by GetLastLiveVideoID and
     * GetLastPageLiveVideoHotID on the caller's thread. Its contents therefore decide the
     * last_video_id and hot_ids parameters of the next GetLiveList request for a later page.
     */
    private ArrayList<VideoInfo> moLiveList = new ArrayList<VideoInfo>();
    /**
     * Created by InitUserInfo during Init and replaced there by the stored record when one exists.
     * Login handlers, the upload follow-up in GetWebDataHandler and almost every request builder
     * read or write its fields, so it holds the current identity for the whole manager.
     */
    private CKUserLoginInfo moUserInfo = null;
    /**
     * Search history with the newest word at index 0. AddSearchWordsList and
     * ClearHistorySearchKeyWords keep the config value stored under KEY_SEARCHWORD in step with
     * it, and GetHistorySearchKeyWords reads it.
     */
    private ArrayList<String> moSearchKeyList = new ArrayList<String>();
    private Handler mHandler;
    /**
     * Channels the user has focused, rebuilt on each successful user-focus response.
     */
    private ArrayList<UserFixChannelInfo> moCollectionChannelList = new ArrayList<UserFixChannelInfo>();
    /**
     * Created lazily and then reused by OnUserCollection.
     */
    private DSUserCollectionResult moUserCollectionResult = null;
    private ArrayList<UserFixChannelInfo> moCollectionList = new ArrayList<UserFixChannelInfo>();
    /**
     * Becomes true after each set-collection response that parses; GetCollectionChange reads and
     * clears it.
     */
    private boolean mbCollectionChange = false;
    /**
     * Connectivity as seen at Init or at the last OnNetConnectChange. That method compares fresh
     * readings against these two values to detect a change from no connection to some connection,
     * and then overwrites them.
     */
    private boolean mbNetConnected = false;
    private boolean mbWifiConnected = false;

    /**
     * Set from the "cdn" field of each upload reply in OnGetUploadPicUrl. It selects which set of
     * fields that handler reads, and GetWebDataHandler checks it again when an upload result is
     * delivered.
     */
    private boolean mbCDNKS = false;
    /**
     * Created in Init and passed to every StartThread, both for the config download in DownConfig
     * and for the app package download in DownCK. Before Init it is null, and that null would be
     * handed on.
     */
    private DownApkHandler mDownApkHandler = null;

    /**
     * A single shared result object. OnGetPCPushUrl fills it from each reply, GetPCPushUrl hands
     * it out again from cache while the URL is still valid, and OnLogin blanks it so a new login
     * cannot reuse an older address.
     */
    private DSGetPushUrlResult moPCPushUrlResult = new DSGetPushUrlResult();
    /**
     * Chosen once in Init, either from the marker file or from the config, and used by GetWebData
     * to build the URL of update and pushtoolapi requests. It is empty until Init runs.
     */
    private String mstrServer = "";
    /**
     * Holds the ID of the last channel parsed by OnUserFixChannel, or empty.
     */
    private String mstrFixChannelID = "";
    /**
     * Filled in place by OnServerInit, so its fields outlive any single reply.
     */
    private ServerInitInfo moServerInfo = new ServerInitInfo();

    private int miImageIndex = 0;
    /**
     * Scratch lists for a single OnGetLiveList pass. Ads and non-collected entries are held here
     * while one page is regrouped, and both lists are cleared at the start of every reply that
     * parses, so they never carry entries from an earlier page.
     */
    private ArrayList<VideoInfo> moAdLiveList = new ArrayList<VideoInfo>();
    private ArrayList<VideoInfo> moTempLiveList = new ArrayList<VideoInfo>();
    /**
     * Reorder buffer for OnIndexList. It is cleared only when a reply for page 1 parses and is
     * read only for page 1, so it keeps the previous first page's leftovers between calls.
     */
    private ArrayList<UserFixChannelInfo> moTempChannelList = new ArrayList<UserFixChannelInfo>();
    /**
     * Set true as the very last step of Init and false as the first step of UnInit. IsInit reports
     * it, so a failure partway through Init leaves it false.
     */
    private boolean mbinit = false;

    /**
     * Bitrate presets read from bitrateconfig.cfg. Entries from v_config get miDirection 2 and
     * entries from h_config get miDirection 1, and the type names normal, high and super map to
     * miType 1, 2 and 3.
     */
    private ArrayList<BitrateConfigInfo> moBitrateConfigList = new ArrayList<BitrateConfigInfo>();

    /**
     * ReleaseDB can throw IOException, and this method passes it on. If that happens, every step
     * after it is skipped, including the server choice and the mbinit flag, so IsInit stays false.
     */
    @Override
    public void Init(Context aoContext) throws IOException {

        QSLog.d("DSManager", "Initaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        // Stored first because GetLocalPath, NetUtils, InitUserInfo and the receiver registration
        // below all read it. Moving any of those above this line would hit a null context.
        moContext = aoContext;

        // Created on the thread that calls Init, which must therefore have a Looper. All request
        // callbacks later run on this thread, whichever worker thread parsed the reply.
        mGetWebDataHandler = new GetWebDataHandler();

        DSDeviceInfoManager.Instance().Init(moContext);

        // Copies the bundled database.db into the app data directory when that directory is empty.
        // It runs before DBController is initialised and before the user record is read from it.
        ReleaseDB();
        DBController.Instance().Init();
        mHandler = new Handler();
        // Needs the database prepared by the two lines above, because it loads the stored user
        // record through DBController. Every request builder depends on the record it sets up.
        InitUserInfo();

        DSResourceManager.Instance().Init(moContext);
        DSReportManager.Instance().Init(aoContext);

        // Initialised here, before the server host is read from it below and before
        // InitBitrateConfig. The search history and the per-user collection flags also come from
        // this config.
        ConfigManager.Instance().init(moContext);

        mDownApkHandler = new DownApkHandler();
        // Seeding both flags here lets the first OnNetConnectChange compare against the state at
        // launch. Being online at launch therefore does not count as a reconnection and does not
        // trigger a repeated login.
        mbNetConnected = NetUtils.isNetConnected(moContext);

        mbWifiConnected = NetUtils.isWifiConnected(moContext);

        DSReportManager.Instance().Init(moContext);
        RegisterNetServer();
        // a marker file in the local directory switches to the internal server
        String lstrInFile = GetLocalPath(7) + "nei";
        if (FileUtil.IsFileExist(lstrInFile)) {
            mstrServer = "192.168.110.243";
        } else {
            // otherwise the host from the app's settings, by default the public API server
            mstrServer = (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SERVER_HOST, "i.streamapi.example");
        }
        // Must follow the server choice above, because it ends by queuing a pushtoolconfig request
        // whose URL is built from mstrServer. Running it earlier would send that request to an
        // empty host.
        InitBitrateConfig();
        mbinit = true;
    }

    public boolean IsInit() {
        return mbinit;
    }

    /**
     * The presets always come from the local file. A newer config downloaded by the pushtoolconfig
     * request replaces that file, but moBitrateConfigList changes only when DealConfigFile runs
     * again.
     */
    private void InitBitrateConfig() {

        String lstr = GetLocalPath(8) + "/" + "bitrateconfig.cfg";
        // A missing file is first seeded from the copy in assets, so the parse below has something
        // to read on first launch. An existing file, including one downloaded earlier, is kept.
        if (!FileUtil.IsFileExist(lstr)) {
            copyFileFromAssets(moContext, "bitrateconfig.cfg", lstr);
        }
        DealConfigFile();

        // Queued with a null callback. OnGetPushtoolConfig handles the reply by itself and returns
        // null, so no callback would run even if one were passed here.
        GetPushtoolConfig(null);

    }

    /**
     * Public, so the presets can be read again after the file changes. The path is the same one
     * that InitBitrateConfig seeds and OnGetPushtoolConfig downloads to.
     */
    public void DealConfigFile() {
        String lstr = GetLocalPath(8) + "/" + "bitrateconfig.cfg";
        String lstrConfig = FileUtil.ReadStringFromFile(lstr);
        OnGetBitrateConfig(lstrConfig);
    }

    /**
     * A missing v_config key ends parsing in the catch before the list is cleared, so the previous
     * presets remain. A top-level value that is not an object fails the cast with
     * ClassCastException, which this catch does not handle.
     */
    private void OnGetBitrateConfig(String astr) {
        try {
            JSONTokener lJsonParser = new JSONTokener(astr);
            JSONObject lConfig = (JSONObject) lJsonParser.nextValue();
            JSONArray Vlist = lConfig.getJSONArray("v_config");
            // a file read again replaces the presets instead of adding them a second time
            moBitrateConfigList.clear();
            for (int i = 0; i < Vlist.length(); i++) {
                JSONObject jsoninfo = Vlist.optJSONObject(i);
                BitrateConfigInfo loInfo = new BitrateConfigInfo();
                loInfo.miDirection = 2;
                // The type key must be present. A value other than normal, high or super, in any
                // case, leaves miType as BitrateConfigInfo sets it, while the entry is still
                // added.
                String lstr = jsoninfo.getString("type");
                if (lstr.equalsIgnoreCase("normal")) {
                    loInfo.miType = 1;
                } else if (lstr.equalsIgnoreCase("high")) {
                    loInfo.miType = 2;
                } else if (lstr.equalsIgnoreCase("super")) {
                    loInfo.miType = 3;
                }
                // Each of these four keys is required. The first missing one throws and drops this
                // entry and every later one, including all of h_config, while entries already
                // added stay in the list.
                loInfo.miBitrate = jsoninfo.getInt("bitrate");
                loInfo.miResolutionW = jsoninfo.getInt("resolutionW");
                loInfo.miResolutionH = jsoninfo.getInt("resolutionH");
                loInfo.miFps = jsoninfo.getInt("fps");
                moBitrateConfigList.add(loInfo);
            }

            // getJSONArray throws instead of returning null when h_config is absent. That case
            // therefore ends in the catch, and the list holds only the v_config presets.
            JSONArray Hlist = lConfig.getJSONArray("h_config");
            if (Hlist != null) {
                for (int i = 0; i < Hlist.length(); i++) {
                    JSONObject jsoninfo = Hlist.optJSONObject(i);
                    BitrateConfigInfo loInfo = new BitrateConfigInfo();
                    // Built the same way as the v_config entries above, except for the direction
                    // value. A "super" entry here ends up with miDirection 1 and miType 3.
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

    /**
     * Returns the field itself rather than a copy. The next parse clears and refills this same
     * object, so a caller holding the reference always sees the latest presets.
     */
    public ArrayList<BitrateConfigInfo> GetBitrateConfig() {
        return moBitrateConfigList;
    }

    /**
     * Splits the stored string on commas and appends the non-empty pieces, so "a,,b" adds "a" and
     * "b". The list is not cleared first, so running this twice would add each word again.
     */
    private void InitSearchWordsList() {
        String lstrKeyWords = "";
        lstrKeyWords = (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_SEARCHWORD, lstrKeyWords);
        String[] loKeys = lstrKeyWords.split(",");
        for (int i = 0; i < loKeys.length; i++) {
            if (!loKeys[i].equalsIgnoreCase(""))
                moSearchKeyList.add(loKeys[i]);
        }
    }

    /**
     * Ignores null or empty input and any word already present, compared without case, so a
     * repeated search does not move to the front. Otherwise the word goes to index 0 and the whole
     * list is saved: with [b, c], adding a gives [a, b, c], stored as "a,b,c".
     */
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

        ConfigManager.Instance().setValue(ConfigConstant.KEY_SEARCHWORD, lstr);

    }

    /**
     * Listens for the connectivity-change broadcast named below. Registration needs moContext, so
     * this is only called from Init.
     */
    private void RegisterNetServer() {
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        moContext.registerReceiver(networkBroadcast, filter);
    }

    /**
     * mbinit is cleared before unregistering, so IsInit already reports false if
     * unregisterReceiver throws for a receiver that is not currently registered.
     */
    @Override
    public void UnInit() {
        mbinit = false;
        moContext.unregisterReceiver(networkBroadcast);
        DBController.Instance().Uninit();
    }

    /**
     * GetCKVersion returns null when the package lookup fails, and %s then formats it as the text
     * "null". The reply is parsed by OnUpdate into the shared moCKUpdateResult, which DownCK later
     * uses.
     */
    @Override
    public void Update(IDSCallBack aCallBack) { // 向服务器查询版本更新
        String lstrUrlParam = String.format("client_ver=%s&platform=android_pushtool", GetCKVersion());
        GetWebData(IDSManager.DS_TYPE.E_DS_UPDATE, lstrUrlParam, "update.php", aCallBack, "");
    }

    /**
     * The keyword is placed into the parameters as given, and it is added to the search history
     * only after the request has been queued. It is therefore recorded whatever the server
     * replies.
     */
    @Override
    public void CKSearch(String astrKeyWord, int aiPage, IDSCallBack aCallBack) {
        String lstrUrlParam = String.format("video_title=%s&page=%d&platform=android", astrKeyWord, aiPage);
        GetWebData(IDSManager.DS_TYPE.E_DS_SEARCH, lstrUrlParam, "cksearch.php", aCallBack, "");
        AddSearchWordsList(astrKeyWord);
        QSLog.d("CKSearch ", lstrUrlParam);
    }

    /**
     * Every request except WXGetUserInfo goes through here. The parameter string is hashed,
     * encrypted and Base64-encoded, then sent as s (the digest) and d (the ciphertext) on a URL
     * chosen by type. For example, E_DS_SEARCH with cksearch.php goes to the pushtoolapi path on
     * mstrServer.
     */
    private void GetWebData(IDSManager.DS_TYPE aiType, String astrUrlParam, String astrPhpInterface, IDSCallBack aCallBack, String astrUserData) {
        String lstrSourceParam = astrUrlParam;
        // The digest is computed over the plain parameter string before encryption. The substring
        // taken below needs it to be at least 24 characters long.
        String lstrMD5 = MD5Code.Instance().encode(lstrSourceParam);
        // DES key is derived from a slice of the parameter's MD5 digest
        String key = lstrMD5.substring(18, 18 + 6) + "Kc";

        // The plain parameters are encrypted with the key derived above, and only the Base64 text
        // of that ciphertext is sent.
        byte[] result1 = DESCipher.Instance().encryptToDES(key, astrUrlParam);
        String base64 = Base64.encode(result1);
        String lstrServer;
        // Base64 text can contain '+', '/' and '='. For statistic and Qim-data requests both
        // values are URL-encoded, and the encoded forms are what end up in mstrParamValue.
        if (aiType == IDSManager.DS_TYPE.E_DS_STATISTIC) {
            lstrServer = "http://log.streamapi.example/api/statistic.php?";
            lstrMD5 = URLEncoder.encode(lstrMD5);
            base64 = URLEncoder.encode(base64);
        } else if (aiType == IDSManager.DS_TYPE.E_DS_SETQIMDATA) {
            lstrServer = "http://logserverlog.streamapi.example/api/setqimdata.php?";
            lstrMD5 = URLEncoder.encode(lstrMD5);
            base64 = URLEncoder.encode(base64);
        } else if (aiType == IDSManager.DS_TYPE.E_DS_NEWORDER) {
            lstrServer = "http://payi.streamapi.example/order/neworder?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_WXPAY) {
            lstrServer = "http://payi.streamapi.example/Wx/AppPay?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_PAYORDERONFO) {
            lstrServer = "http://payi.streamapi.example/order/orderinfo?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_PAYUSERINFO) {
            lstrServer = "http://payi.streamapi.example/user/userinfo?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_RECHAGERINFO) {
            lstrServer = "http://payi.streamapi.example/recharge/rechargeInfo?";
        } else if (aiType == IDSManager.DS_TYPE.E_DS_UPDATE) {
            lstrServer = String.format("http://%s/api/%s?", mstrServer, astrPhpInterface);
        } else {
            lstrServer = String.format("http://%s/pushtoolapi/%s?", mstrServer, astrPhpInterface);
        }
        // Both forms of the request are stored on the job: the full query URL in mstrParam, and
        // the base URL with the separate s and d name/value pairs.
        String lstrEncode = String.format("%ss=%s&d=%s", lstrServer, lstrMD5, base64);
        DSJob loJob = new DSJob();
        loJob.miType = aiType;
        loJob.mpCallback = aCallBack;
        loJob.mstrParam = lstrEncode;
        loJob.mstrUrl = lstrServer;
        loJob.mstrParamName = new String[2];
        loJob.mstrParamName[0] = "s";
        loJob.mstrParamName[1] = "d";
        loJob.mstrParamValue = new String[2];
        loJob.mstrParamValue[0] = lstrMD5;
        loJob.mstrParamValue[1] = base64;
        // User data travels unchanged with the job and is handed back to the parse handler. This
        // is how page numbers, flags, prices and IDs reach OnGetWebData.
        loJob.mstrUserData = astrUserData;


        // The queue length and the thread count stay equal, because each call adds one job and
        // starts one thread, and each thread removes one job from the head. A thread may therefore
        // run a job queued by another call, and replies can finish out of order.
        synchronized (mstrWebJobLock) {
            moJoblist.add(loJob);
        }
        new GetWebDataThread().start();
    }

    /**
     * Whole seconds since the epoch, with the fraction dropped, so 12345678 ms becomes 12345.
     * AddLocalVideo, GetPCPushUrl and AppIsAlive all use this value.
     */
    @Override
    public long GetTimeStamper() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Maps five TCP-style job types to their command names. Types not listed return an empty
     * string.
     */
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

    /**
     * Routes a raw response to the handler for its request type. A type with no case returns null,
     * as do the handlers that only update state here. Each handler treats an aiNetError of 1 as
     * success and parses only then.
     */
    private DSResult OnGetWebData(int aiNetError, final IDSManager.DS_TYPE aiType, String astrJson,boolean aIsCatch,String astrUserData,IDSCallBack aCallBack)
    {
        DSResult loResult = null;
        // Strip a leading byte order mark
        if (astrJson != null && astrJson.startsWith("\ufeff")){
            astrJson = astrJson.substring(1);
        }
        try {
            new JSONObject(astrJson);
        } catch (Exception e) {
        }
        // Each case passes only the arguments its handler accepts. User data and the callback go
        // only to the handlers whose signatures take them.
        switch (aiType)
        {
            case E_DS_LOGIN:
                loResult = OnLogin(aiNetError,aiType,astrJson,astrUserData);
                break;
            case E_DS_THIRDPARTYLOGIN:
                loResult = OnThirdPartyLogin(aiNetError,aiType,astrJson);
                break;
            case E_DS_GETWATCHHISTORY:
                loResult = OnGetWatchHistory(aiNetError,aiType,astrJson);
                break;
            case E_DS_ADDWATCHHISTORY:
                loResult = OnAddWatchHistory(aiNetError,aiType,astrJson);
                break;
            case E_DS_DELWATCHHISTORY:
                loResult =  OnDeleWatchHistory(aiNetError,aiType,astrJson);
                break;
            case E_DS_LIVEGETPUSHURL:
                loResult = OnGetPushUrl(aiNetError,aiType,astrJson);
                break;
            case E_DS_GETPCPUSHURL:
                loResult = OnGetPCPushUrl(aiNetError,aiType,astrJson);
                break;
            case E_DS_LIVECONTROL:
                loResult = OnLiveControl(aiNetError,aiType,astrJson);
                break;
            case E_DS_HEARTBEAT:
                loResult = OnHeartBeat(aiNetError,aiType,astrJson);
                break;
            case E_DS_LIVELIST:
                loResult = OnGetLiveList(aiNetError,aiType,astrJson,astrUserData);
                break;
            case E_DS_GETVIDEOINFO:
                loResult = OnGetVideoInfo(aiNetError,aiType,astrJson);
                break;
            case E_DS_UPDATELOCATION:
                loResult = OnUpdateLiveLocation(aiNetError,aiType,astrJson);
                break;
            case E_DS_RECORDVIDEOLIST:
                loResult = OnGetRecordVideoList(aiNetError,aiType,astrJson);
                break;
            case E_DS_RECORDVIDEOINFO:
                loResult = OnGetRecordVideoInfo(aiNetError,aiType,astrJson);
                break;
            case E_DS_RELEASEDANMUKU:
                loResult = OnReleaseDanmuku(aiNetError,aiType,astrJson);
                break;
            case E_DS_GETDANMUKU:
                loResult = OnGetDanmuku(aiNetError,aiType,astrJson);
                break;
            case E_DS_REPORTBADREPORT:
                loResult = OnReportBadReport(aiNetError,aiType,astrJson);
                break;
            case E_DS_GETVIDEOVIEWERCOUNT:
                loResult = OnGetVideoViewerCount(aiNetError,aiType,astrJson);
                break;
            case E_DS_UPDATE:
                loResult = OnUpdate(aiNetError,aiType,astrJson);
                break;
            case E_DS_SEARCH:
                loResult =  astrUserData!=""?OnGetSearchResult(aiNetError,aiType,astrJson,aIsCatch,astrUserData):
                        OnGetSearchResult(aiNetError,aiType,astrJson,aIsCatch,astrUserData);
                break;
            case E_DS_ALIVE:
                loResult = OnGetAlive(aiNetError,aiType,astrJson);
                break;
            case E_DS_GTEHOTWORDS:
                loResult = OnGetHotWordsResult(aiNetError,aiType,astrJson,aIsCatch,astrUserData);
                break;
            case E_DS_GETVIDEOUPLOADURL:
                loResult = OnVideoGetUploadInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_GETVIDEOIMG:
                loResult = OnGetVideoImg(aiNetError,aiType,astrJson);
                break;
            case E_DS_UPLOADUSERINFO:
                loResult = OnUploadUserInfo(aiNetError,aiType,astrJson);
                break;
            case E_DS_WXGETACCESSTOKEN:
                loResult = OnWXGetAccessToken(aiNetError,aiType,astrJson);
                break;
            case E_DS_WXGETUSERINFO:
                loResult = OnWXGetUserInfo(aiNetError,aiType,astrJson);
                break;
            // These three upload types share one handler, which tells them apart through aiType
            // when it decides which fields to read.
            case E_DS_UPLOAD_FIXIMAGE:
            case E_DS_UPLOAD_USERPHOTO:
            case E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE:
                loResult = OnGetUploadPicUrl(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_CHILDVIDEOCONTROL:
                loResult = OnChildVideoControl(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_REFRESHAPPLYLIST:
                loResult = OnRefreshApplyList(aiNetError,aiType,astrJson,aCallBack);
                break;
            case E_DS_APPLYJOINCHILDVIDEO:
                loResult = OnApplyJoinChildVideo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_MODIFYAPPLYSTATUS:
                loResult = OnModifyApplyStatus(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_FIXCHANNELINFO:
                loResult = OnFixChannelInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_FIXCHANNELGETPUSHURL:
                loResult = OnFixChannelGetPushUrl(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_FIXCHANNELHISTORY:
                loResult = OnFixChannelHistory(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DE_FIXCHANNELCATEGORY:
                loResult = OnFixChannelCategory(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_FIXCHANNELPLAYLIST:
                loResult = OnFixChannelPlayList(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_USERVIEWHISTORY:
                loResult = OnUserViewHistory(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_USERCOLLECTION:
                loResult = OnUserCollection(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_USERFIXCHANNEL:
                loResult = OnUserFixChannel(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_CHECKFIXEDCHANNELEXIST:
                loResult = OnCheckFixedChannelExists(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_MODIFYFIXCHANNELPLAYLIST:
                loResult = OnModifyFixChannelPlayList(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_SETCOLLECTION:
                loResult = OnSetCollection(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_SERVERINIT:
                loResult = OnServerInit(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_HIDDENVIDEO:
                loResult = OnHiddenVideo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_NOTIFY_CONTROL_MULTI_VIDEO:
                loResult = OnNotifyControlMultiVideo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_NOTIFY_JOIN_MULTI_VIDEO:
                loResult = OnNotifyJoinMultiVideo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_NOTIFY_CHILD_VIDEO_PUSH:
                loResult = OnNotifyChildVideoPush(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_NOTIFY_CHILD_VIDEO_FINISH:
                loResult = OnNotifyChildVideoFinish(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST:
                loResult = OnNotifyRefreshMultiVideoApplyList(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_NOTIFY_REFRESH_VIDEO_INFO:
                loResult = OnNotifyRefreshVideoInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_POSTPHONEMSG:
                loResult=OnPostPhoneMsg(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_REGPHONEUSER:
                loResult=OnRegPhoneUser(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_PHONELOGIN:
                loResult=OnPhoneLogin(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_RESETUSERPASSWORD:
                loResult=OnResetUserPassword(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_UPDATEUSERINFO:
                loResult=OnUpdateUserInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_NEWORDER:
                loResult=OnGetNewOrder(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_WXPAY:
                loResult=OnGetWXPay(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_PAYORDERONFO:
                loResult=OnGetPayOrderInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_PAYUSERINFO:
                loResult=OnGetPayUserInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_GETGOODSLIST:
                loResult=OnGetGoodsList(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_PAYORDER:
                loResult=OnPayOrder(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_CHECKORDERSTATUS:
                loResult=OnCheckOrderStatus(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_RECHAGERINFO:
                loResult=OnRechagerInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_INDEXLIST:
                loResult=OnIndexList(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_GETTHECOLUM:
                loResult=OnGetTheColum(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_GETTHECOLUMNCHANNELLIST:
                loResult=OnGetTheColumnChannelList(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_GETFIXCHANNELINFO:
                loResult=OnGetFixChannelInfo(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_GETHOTVIDEOLIST:
                loResult=OnGetHotVideoList(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_SETCOLLECTIONCHANNEL:
                loResult=OnSetCollectionChannel(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_GETUSERFOCUSFIXCHANNEL:
                loResult=OnGetUserFocusFixChannel(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            case E_DS_PUSHTOOLCONFIG:
                loResult=OnGetPushtoolConfig(aiNetError,aiType,astrJson,astrUserData,aCallBack);
                break;
            default:
                break;
        }

        // Null here means either an unhandled type or a handler that produced no result.
        return loResult;
    }
    /**
     * Always returns null, so the dispatcher passes nothing on for this type and the only effect
     * is a possible background download. The response must contain both "download_url" and "md5";
     * if either key is missing, getString throws, the exception is logged, and nothing is
     * downloaded.
     */
    private DSResult OnGetPushtoolConfig(int aiNetError, final IDSManager.DS_TYPE aiType, String astrJson,String astrUserData,IDSCallBack aCallBack)
    {
        QSLog.d("OnGetPushtoolConfig",astrJson);
        // A code other than 1 skips all of this, so the existing local config stays and no
        // download starts.
        if (aiNetError == 1) {
            try {
                JSONTokener lJsonParser = new JSONTokener(astrJson);
                final JSONObject ljson = (JSONObject) lJsonParser.nextValue();
                String lstrDownurl=ljson.getString("download_url");
                String lstrMD5=ljson.getString("md5");

                // The file name is fixed, so each newer config is downloaded to the same path as
                // the one before it.
                String lstrLocalFile=GetLocalPath(8)+"/bitrateconfig.cfg";
                //判断配置文件是否存在
                if(!FileUtil.IsFileExist(lstrLocalFile))
                {
                    DownConfig(lstrLocalFile,lstrMD5,lstrDownurl);
                }
                else
                {
                    // Download again only when the local file's MD5 differs
                    try {
                        // The hex digest is compared ignoring case, so an upper-case md5 from the
                        // server still matches the local file. If hashing fails with an
                        // IOException, no download is started and the existing file is kept.
                        String md5 = FileMD5.Instance().fileMD5(lstrLocalFile);
                        if(!md5.equalsIgnoreCase(lstrMD5))
                        {
                            DownConfig(lstrLocalFile,lstrMD5,lstrDownurl);
                        }
                    } catch (IOException e) {

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;

    }
    /**
     * Starts the download on its own thread and returns at once, so right after this call the file
     * at astrLocalFile may still be missing or still hold the previous config. Any leftover file
     * at the path plus ".dl" is deleted before the download starts.
     */
    public  void DownConfig(String astrLocalFile,String astrMD5,String astrDownUrl)
    {
        String lstrdl=astrLocalFile+".dl";
        if(FileUtil.IsFileExist(lstrdl))
        {
            FileUtil.deleteFile(lstrdl);
        }
        if(FileUtil.IsFileExist(astrLocalFile))
        {
            FileUtil.deleteFile(lstrdl);
        }
        // DownConfig passes 2 as the type and DownCK passes 1, and both hand the job to
        // StartThread with the same mDownApkHandler.
        AppDownInfo loDownInfo = new AppDownInfo();
        loDownInfo.miAPKType=2;
        loDownInfo.mstrDownUrl=astrDownUrl;
        loDownInfo.mstrLocalUrl=astrLocalFile;
        // The MD5 from the reply travels with the job, so the download can be checked against the
        // value the server announced.
        loDownInfo.mstrPackageMD5=astrMD5;
        // mDownApkHandler is handed to the download thread as it stands; Init creates it.
        StartThread loThread = new StartThread(loDownInfo,mDownApkHandler);
        loThread.start();
    }
    /**
     * Rebuilds moCollectionChannelList from the "list" array and always returns null, so callers
     * read the channels from the field rather than from a result.
     */
    private DSResult OnGetUserFocusFixChannel(int aiNetError, final IDSManager.DS_TYPE aiType, String astrJson,String astrUserData,IDSCallBack aCallBack)
    {
        if (aiNetError == 1) {
            try {
                JSONTokener lJsonParser = new JSONTokener(astrJson);
                final JSONObject ljson = (JSONObject) lJsonParser.nextValue();
                // The list is cleared before parsing starts. If a later key is missing, the
                // exception leaves the list holding only the channels parsed before the failing
                // entry. A network error leaves the previous list untouched.
                moCollectionChannelList.clear();
                JSONArray jsonapplist = ljson.getJSONArray("list");
                for (int i = 0; i < jsonapplist.length(); i++) {

                    JSONObject jsonvideo = jsonapplist.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped without throwing.
                    if (jsonvideo != null) {
                        UserFixChannelInfo loChannelInfo = new UserFixChannelInfo();
                        // Every key from here to "collection_count" is required. One missing key
                        // in any entry throws and drops that entry and every entry after it.
                        loChannelInfo.mstrDorretiaID=jsonvideo.getString("video_owner");
                        loChannelInfo.mstrOwnerImage=jsonvideo.getString("video_owner_image");
                        loChannelInfo.mstrOwnerNickName=jsonvideo.getString("video_owner_nickname");
                        loChannelInfo.mstrChannelID=jsonvideo.getString("channel_id");
                        loChannelInfo.mstrChannelTitle=jsonvideo.getString("fix_channel_name");
                        loChannelInfo.mstrChannelImage=jsonvideo.getString("fix_channel_pic");
                        loChannelInfo.miViewerCount=jsonvideo.getInt("viewer_count");
                        loChannelInfo.miInstantViewerCount=jsonvideo.getInt("instant_viewer_count");
                        loChannelInfo.mstrChannelCategory=jsonvideo.getString("channel_category");
                        loChannelInfo.miChannelPlayType=jsonvideo.getInt("channel_play_type");
                        loChannelInfo.mstrDescription=jsonvideo.getString("channel_description");
                        loChannelInfo.miChannelCollectionNumber=jsonvideo.getInt("collection_count");
                        // "live" is optional. When it is absent, moLiveVideo is left as
                        // UserFixChannelInfo sets it.
                        if(jsonvideo.has("live"))
                        {
                            JSONObject livevideo = jsonvideo.getJSONObject("live");
                            loChannelInfo.moLiveVideo=new VideoInfo();

                            loChannelInfo.moLiveVideo.mstrVideoID=livevideo.getString("video_id");

                            loChannelInfo.moLiveVideo.miOrientation=livevideo.getInt("orientation");

                            loChannelInfo.moLiveVideo.miWidth=livevideo.getInt("width");

                            loChannelInfo.moLiveVideo.miHeight=livevideo.getInt("height");

                            loChannelInfo.moLiveVideo.mstrDorretiaID=livevideo.getString("video_owner");

                            // The live object uses "fix_channel_id", while the outer entry reads
                            // its channel from "channel_id".
                            loChannelInfo.moLiveVideo.mstrChannelID=livevideo.getString("fix_channel_id");

                            JSONArray json = livevideo.getJSONArray("video_url");
                            for(int j = 0;j < json.length();j ++)
                            {
                                loChannelInfo.moLiveVideo.mlistVideoUrl.add(json.getString(j));
                            }
                        }
                        moCollectionChannelList.add(loChannelInfo);
                    }

                }

            } catch (JSONException e) {
            }
        }
        return null;
    }
    /**
     * astrUserData must hold a decimal integer for the switch value. parseInt throws
     * NumberFormatException for null or non-numeric text, and the JSONException handler here does
     * not catch it.
     */
    private DSResult OnSetCollectionChannel(int aiNetError, final IDSManager.DS_TYPE aiType, String astrJson,String astrUserData,IDSCallBack aCallBack)
    {
        QSLog.d("OnSetCollectionChannel",astrJson);

        // The type and network code are set before any parsing, so even a failed request returns a
        // result that the callback can inspect.
        DSResult loResult = new DSResult();
        loResult.miType = aiType;
        loResult.miNetError=aiNetError;
        if (aiNetError == 1) {
            try {
                JSONTokener lJsonParser = new JSONTokener(astrJson);
                final JSONObject ljson = (JSONObject) lJsonParser.nextValue();
                // miResult is set before the switch is parsed, so a failed parse can still leave
                // miResult filled in.
                loResult.miResult=ljson.getInt("result");
                loResult.miSwitch=Integer.parseInt(astrUserData);
                // Reached only when both "result" and the switch value parsed, so
                // mbCollectionChange is only ever set to true, never cleared, in this class.
                mbCollectionChange=true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loResult;
    }
    /**
     * Always returns a result, even on a network error; in that case the list stays empty and
     * miNetError carries the error. A missing key in any entry stops parsing there, keeping the
     * entries added before it along with the count already read.
     */
    private DSResult OnGetHotVideoList(int aiNetError,  final IDSManager.DS_TYPE aiType, String astrJson,String astrUserData, IDSCallBack aCallBack)
    {
        QSLog.d("OnGetHotVideoList",astrJson);
        DSLiveListResult lResult = new DSLiveListResult();
        lResult.miType = aiType;
        lResult.miNetError=aiNetError;
        if (aiNetError == 1) {
            try {
                JSONTokener lJsonParser = new JSONTokener(astrJson);
                final JSONObject lHotList = (JSONObject) lJsonParser.nextValue();
                // This is the server's count. It can differ from mVideoList.size(), because
                // non-object entries are skipped and parsing can stop early.
                lResult.miTotalCount = lHotList.getInt("totalcount");

                JSONArray llist = lHotList.getJSONArray("list");
                for (int i = 0; i < llist.length(); i++) {
                    JSONObject jsonvideo = llist.optJSONObject(i);
                    if (jsonvideo != null) {
                        VideoInfo loVideoInfo = new VideoInfo();

                        loVideoInfo.mstrVideoID = jsonvideo.getString("video_id");

                        loVideoInfo.miViewerCount = jsonvideo.getInt("viewer_count");
                        loVideoInfo.mstrAddress = jsonvideo.getString("video_address");
                        loVideoInfo.mstrAuthor = jsonvideo.getString("video_owner_nickname");
                        loVideoInfo.miOrientation = jsonvideo.getInt("orientation");
                        loVideoInfo. miWidth = jsonvideo.getInt("width");
                        loVideoInfo.miHeight = jsonvideo.getInt("height");
                        loVideoInfo.mstrImageUrl = jsonvideo.getString("img");
                        loVideoInfo.miType = jsonvideo.getInt("video_type");
                        // lResult.miCurpage is never read from this reply, so every entry receives
                        // the result's default page value rather than a page sent by the server.
                        loVideoInfo.miCurPage = lResult.miCurpage;
                        loVideoInfo.mstrDorretiaID = jsonvideo.getString("video_owner");
                        loVideoInfo.miIconType = jsonvideo.getInt("icon_type");
                        loVideoInfo.mstrVideoDescription = jsonvideo.getString("video_description");
                        loVideoInfo.mstrChannelDescription = jsonvideo.getString("channel_description");
                        // Mapping "#" to an empty string means callers only have to test for an
                        // empty address, not for the marker.
                        if(loVideoInfo.mstrAddress.equalsIgnoreCase("#"))
                        {
                            loVideoInfo.mstrAddress="";
                        }
                        loVideoInfo.mstrVideoTag = jsonvideo.getString("video_tag");
                        // The same "#" marker is cleared for the tag.
                        if(loVideoInfo.mstrVideoTag.equalsIgnoreCase("#"))
                        {
                            loVideoInfo.mstrVideoTag="";
                        }

                        JSONArray json = jsonvideo.getJSONArray("video_url");
                        for(int j = 0;j < json.length();j ++)
                        {
                            loVideoInfo.mlistVideoUrl.add(json.getString(j));
                        }
                        // This reply names the channel fields fix_channel_id and channel_title,
                        // whereas OnGetLiveList reads the title from "title".
                        loVideoInfo.mstrChannelID=jsonvideo.getString("fix_channel_id");
                        loVideoInfo.mstrChannelTitle=jsonvideo.getString("channel_title");
                        loVideoInfo.mstrImageUrl=jsonvideo.getString("img");
                        // i counts skipped entries too, so indices keep the server's positions and
                        // can have gaps. For example, if entry 1 is not an object, the stored
                        // indices are 0, 2, 3.
                        loVideoInfo.miIndex=i;
                        // Only a live_flag of 1 marks the video as live; any other value,
                        // including 0, marks it as not live.
                        int liflag =  jsonvideo.getInt("live_flag");
                        if(liflag == 1)
                        {
                            loVideoInfo.mbIsLiveVideo = true;
                        }
                        else
                        {
                            loVideoInfo.mbIsLiveVideo = false;
                        }

                        lResult.mVideoList.add(loVideoInfo);
                    }
                }
            } catch (JSONException e) {
            }
        }

        return lResult;
    }

	/**
	 * Fills the moChannelInfo object inside a DSFixChannelInfoResult, while OnFixChannelInfo fills
	 * that type's top-level fields instead. Callers must read the fields that match the request
	 * type.
	 */
	private	DSResult OnGetFixChannelInfo(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnGetFixChannelInfo",astrJson);
		DSFixChannelInfoResult loResult = new DSFixChannelInfoResult();
		loResult.miType = aiType;
		loResult.miNetError  = aiNetError;
		// Only 1 means the reply is parsed. For any other value, the result carries just the type
		// and the error code.
		if(aiNetError == 1 ){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				// The reply must be a JSON object. Any other top-level value fails this cast with
				// ClassCastException, which the JSONException catch does not handle.
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				// Every key from here to is_on_live is required. Fields filled before a missing
				// key keep their values, and the rest of moChannelInfo keeps its defaults.
				loResult.moChannelInfo.mstrChannelImage 		= ljson.getString("channel_cover_image");
				loResult.moChannelInfo.mstrChannelTitle 		= ljson.getString("channel_title");
				loResult.moChannelInfo.mstrDescription 		= ljson.getString("channel_description");
				loResult.moChannelInfo.mstrOwnerImage 			= ljson.getString("portrait");
				loResult.moChannelInfo.mstrChannelID 			= ljson.getString("channel_id");
				loResult.moChannelInfo.mstrDorretiaID 			= ljson.getString("dorretia_id");
				loResult.moChannelInfo.mstrOwnerNickName		= ljson.getString("dorretia_name");
				loResult.moChannelInfo.mstrChannelCategory 	= ljson.getString("channel_category");
				loResult.moChannelInfo.miChannelPlayType		= ljson.getInt("channel_play_type");
				loResult.moChannelInfo.miChannelCollectionNumber = ljson.getInt("channel_collection_number");
				loResult.moChannelInfo.mstrOwnerImage				= ljson.getString("portrait");
				int liCol = ljson.getInt("is_collection");
				// Only exactly 1 counts as true, and any other integer is false.
				if (liCol == 1){
					loResult.moChannelInfo.mbIsCollection	= true;
				} else{
					loResult.moChannelInfo.mbIsCollection	= false;
				}
				int liLiveFlag = ljson.getInt("is_on_live");
				if (liLiveFlag == 1){
					loResult.moChannelInfo.mbIsOnLive	= true;
				} else{
					loResult.moChannelInfo.mbIsOnLive	= false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return loResult;
	}
	/**
	 * Builds either a video list or a channel list with a toplist from a single reply.
	 * GettheColumnChannelList sends its aiDataType as user data, and that text selects the shape
	 * here.
	 */
	private	DSResult OnGetTheColumnChannelList(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnGetTheColumnChannelList",astrJson);
		DSGettheColumnChannelListResult lResult = new DSGettheColumnChannelListResult();
		lResult.miType = aiType;
		lResult.miNetError    = aiNetError;
		if(aiNetError == 1){
			// astrUserData selects the reply shape. "1" (any case) is a video list and sets
			// miDataType 1. Anything else is a channel list with a toplist and sets miDataType 2.
			// It must not be null.
			if(astrUserData.equalsIgnoreCase("1")){
				lResult.miDataType = 1;
				try {
					JSONTokener lJsonParser = new JSONTokener(astrJson);
					JSONObject lHotList = (JSONObject)lJsonParser.nextValue();
					// totalcount and page are read before the list, so a reply that lacks either
					// one leaves the list empty and only the type fields set.
					lResult.miTotalCount = lHotList.getInt("totalcount");
					lResult.miCurPage = lHotList.getInt("page");
					JSONArray llist = lHotList.getJSONArray("list");
					for(int i=0;i<llist.length();i++){
						JSONObject jsonvideo = llist.optJSONObject(i);
						// optJSONObject yields null for entries that are not objects, and those
						// entries are skipped without any log.
						if (null != jsonvideo){
							VideoInfo loVideoInfo = new VideoInfo();
							loVideoInfo.mstrVideoID 						= jsonvideo.getString("video_id");
							loVideoInfo.miViewerCount						= jsonvideo.getInt("viewer_count");
							loVideoInfo.mstrAddress 						= jsonvideo.getString("video_address");
							loVideoInfo.mstrAuthor  						= jsonvideo.getString("video_owner_nickname");
							loVideoInfo.miOrientation						= jsonvideo.getInt("orientation");
							loVideoInfo.miWidth								= jsonvideo.getInt("width") ;
							loVideoInfo.miHeight							= jsonvideo.getInt("height") ;
							loVideoInfo.mstrImageUrl 						= jsonvideo.getString("img");
							loVideoInfo.miType								= jsonvideo.getInt("video_type");
							loVideoInfo.mstrDorretiaID                        = jsonvideo.getString("video_owner");
							// "#" from the server marks no address and becomes an empty string.
							// The same holds for the tag below.
							if (loVideoInfo.mstrAddress.equalsIgnoreCase("#")){
								loVideoInfo.mstrAddress = "";
							}
							loVideoInfo.mstrVideoTag 						= jsonvideo.getString("video_tag");
							if (loVideoInfo.mstrVideoTag.equalsIgnoreCase("#")){
								loVideoInfo.mstrVideoTag = "";
							}
							JSONArray json =jsonvideo.getJSONArray("video_url");
							for (int j=0;j<json.length();j++){
								loVideoInfo.mlistVideoUrl.add(json.getString(j));
							}
							loVideoInfo.mstrChannelID  						= jsonvideo.getString("fix_channel_id");
							// Video entries take their channel title from "title", the same key
							// OnGetLiveList uses.
							loVideoInfo.mstrChannelTitle					= jsonvideo.getString("title");
							loVideoInfo.mstrVideoDescription 				= jsonvideo.getString("video_description");
							loVideoInfo.miInstantViewerCount				= jsonvideo.getInt("instant_viewer_count");
							// miIndex is the position in the raw array, counting entries skipped
							// because they are not objects. Example: with a non-object at index 1,
							// the stored indexes are 0, 2, 3.
							loVideoInfo.miIndex = i;
							if(jsonvideo.getInt("live_flag") ==1){
								loVideoInfo.mbIsLiveVideo = true;
							}
							else{
								loVideoInfo.mbIsLiveVideo = false;
							}
							// An entry is added only after all its keys have parsed. A missing key
							// drops that entry and, through the catch, every entry after it, while
							// earlier entries stay in the list.
							lResult.moLiveList.add(loVideoInfo);
						}
					}
				} catch (JSONException e) {
				}
			}
			else{
				lResult.miDataType = 2;
				try {
					JSONTokener lJsonParser = new JSONTokener(astrJson);
					JSONObject lChannelList = (JSONObject)lJsonParser.nextValue();
					lResult.miTotalCount = lChannelList.getInt("totalcount");
					lResult.miCurPage = lChannelList.getInt("page");
					JSONArray jsonapplist = lChannelList.getJSONArray("list");
					for(int i=0;i<jsonapplist.length();i++){
						JSONObject jsonvideo = jsonapplist.optJSONObject(i);
						if (null != jsonvideo){
							UserFixChannelInfo loChannelInfo = new      UserFixChannelInfo();
							// Channel entries here do not read channel_play_type, unlike
							// OnIndexList and OnGetUserFocusFixChannel, so miChannelPlayType keeps
							// the default from UserFixChannelInfo.
							loChannelInfo.mstrDorretiaID 					    = jsonvideo.getString("video_owner");
							loChannelInfo.mstrOwnerImage 					= jsonvideo.getString("video_owner_image");
							loChannelInfo.mstrOwnerNickName 				= jsonvideo.getString("video_owner_nickname");
							loChannelInfo.mstrChannelID 					    = jsonvideo.getString("channel_id");
							loChannelInfo.mstrChannelTitle 					= jsonvideo.getString("fix_channel_name");
							loChannelInfo.mstrChannelImage				   	= jsonvideo.getString("fix_channel_pic");
							loChannelInfo.miViewerCount 					= jsonvideo.getInt("viewer_count");
							loChannelInfo.miInstantViewerCount 				= jsonvideo.getInt("instant_viewer_count");
							loChannelInfo.mstrChannelCategory				= jsonvideo.getString("channel_category");
							loChannelInfo.mstrDescription					= jsonvideo.getString("channel_description");
							loChannelInfo.miChannelCollectionNumber 		= jsonvideo.getInt("collection_count");
							if(jsonvideo.getInt("live_flag") == 1){
								loChannelInfo.mbIsOnLive = true;
							}
							else{
								loChannelInfo.mbIsOnLive = false;
							}
							lResult.moChannelList.add(loChannelInfo);
						}
					}
					// toplist is read after list. If it is absent, the channel list already parsed
					// stays in the result and moTopList stays empty.
					JSONArray jsontoplist = lChannelList.getJSONArray("toplist");
					for(int i=0;i<jsontoplist.length();i++){
						JSONObject jsonvideo = jsontoplist.optJSONObject(i);
						if (null != jsonvideo){
							UserFixChannelInfo loChannelInfo = new      UserFixChannelInfo();
							loChannelInfo.mstrDorretiaID 					    = jsonvideo.getString("video_owner");
							loChannelInfo.mstrOwnerImage 					= jsonvideo.getString("video_owner_image");
							loChannelInfo.mstrOwnerNickName 				= jsonvideo.getString("video_owner_nickname");
							loChannelInfo.mstrChannelID 					    = jsonvideo.getString("channel_id");
							loChannelInfo.mstrChannelTitle 					= jsonvideo.getString("fix_channel_name");
							loChannelInfo.mstrChannelImage				   	= jsonvideo.getString("fix_channel_pic");
							loChannelInfo.miViewerCount 					= jsonvideo.getInt("viewer_count");
							loChannelInfo.miInstantViewerCount 				= jsonvideo.getInt("instant_viewer_count");
							loChannelInfo.mstrChannelCategory				= jsonvideo.getString("channel_category");
							loChannelInfo.mstrDescription					= jsonvideo.getString("channel_description");
							loChannelInfo.miChannelCollectionNumber 		= jsonvideo.getInt("collection_count");
							if(jsonvideo.getInt("live_flag") == 1){
								loChannelInfo.mbIsOnLive = true;
							}
							else{
								loChannelInfo.mbIsOnLive = false;
							}
							lResult.moTopList.add(loChannelInfo);
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		return lResult;
	}
	/**
	 * Parses the column list. miTotalCount is the server's figure and can exceed the size of
	 * moList when entries are skipped.
	 */
	private	DSResult OnGetTheColum(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnGetTheColum",astrJson);
		DSFixChannelCategoryResult lResult = new DSFixChannelCategoryResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject CategoryList = (JSONObject)lJsonParser.nextValue();
				lResult.miTotalCount 	= CategoryList.getInt("totalcount");
				JSONArray lCategorylist = CategoryList.getJSONArray("list");
				for(int i=0;i<lCategorylist.length();i++){
					JSONObject jsonvideo = lCategorylist.optJSONObject(i);
					if (null != jsonvideo){
						ChannelCategoryInfo loCategory 	= new ChannelCategoryInfo();
						// id, column_name and data_type are all required in each entry. A missing
						// one stops the loop, and the columns parsed before it stay in moList.
						loCategory.miID								= jsonvideo.getInt("id");
						loCategory.mstrName							= jsonvideo.getString("column_name");
						loCategory.miDataType						= jsonvideo.getInt("data_type");
						lResult.moList.add(loCategory);
					}
				}
			} catch (JSONException e) {
			}
		}
		return lResult;
	}
	/**
	 * Parses one page of the index channel list. On page 1 with the collection flag on, collected
	 * channels move ahead of the rest, and each group keeps its server order.
	 */
	private	DSResult OnIndexList(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnIndexList",astrJson);
		DSIndexListResult lResult = new DSIndexListResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject ljson = (JSONObject) lJsonParser.nextValue();
				// page is read before anything else, because whether moTempChannelList is cleared
				// below, and whether reordering happens, both depend on it.
				lResult.miCurPage 	= ljson.getInt("page");
				lResult.miTotalCount	= ljson.getInt("totalcount");
				// The reorder buffer is a field that outlives a single call, so it is emptied only
				// when a fresh first page arrives. Later pages leave it untouched and never read
				// it.
				if (lResult.miCurPage == 1){
					moTempChannelList.clear();
				}
				JSONArray jsonapplist 	= ljson.getJSONArray("list");

				for (int i=0;i<jsonapplist.length();i++){
					JSONObject jsonvideo = jsonapplist.optJSONObject(i);
					if(null != jsonvideo){
						// 直播内容
						UserFixChannelInfo loChannelInfo = new UserFixChannelInfo();
						// These keys are the same as in OnGetUserFocusFixChannel, so both replies
						// produce the same UserFixChannelInfo shape, and channel IDs can be
						// compared between them.
						loChannelInfo.mstrDorretiaID 					    = jsonvideo.getString("video_owner");
						loChannelInfo.mstrOwnerImage 					= jsonvideo.getString("video_owner_image");
						loChannelInfo.mstrOwnerNickName 				= jsonvideo.getString("video_owner_nickname");
						loChannelInfo.mstrChannelID 					= jsonvideo.getString("channel_id");
						loChannelInfo.mstrChannelTitle 					= jsonvideo.getString("fix_channel_name");
						loChannelInfo.mstrChannelImage				   	= jsonvideo.getString("fix_channel_pic");
						loChannelInfo.miViewerCount 					= jsonvideo.getInt("viewer_count");
						loChannelInfo.miInstantViewerCount 				= jsonvideo.getInt("instant_viewer_count");
						loChannelInfo.mstrChannelCategory				= jsonvideo.getString("channel_category");
						loChannelInfo.miChannelPlayType					= jsonvideo.getInt("channel_play_type");
						loChannelInfo.mstrDescription					= jsonvideo.getString("channel_description");
						loChannelInfo.miChannelCollectionNumber 		= jsonvideo.getInt("collection_count");

						// "live" is optional. Without it, moLiveVideo is not assigned here.
						if(jsonvideo.has("live")){
							JSONObject livevideo =  jsonvideo.getJSONObject("live");
							loChannelInfo.moLiveVideo = new VideoInfo();
							loChannelInfo.moLiveVideo.mstrVideoID 				= livevideo.getString("video_id");
							loChannelInfo.moLiveVideo.miOrientation			= livevideo.getInt("orientation");
							loChannelInfo.moLiveVideo.miWidth				    = livevideo.getInt("width");
							loChannelInfo.moLiveVideo.miHeight				= livevideo.getInt("height");
							loChannelInfo.moLiveVideo.mstrDorretiaID			= livevideo.getString("video_owner");
							loChannelInfo.moLiveVideo.mstrChannelID			= livevideo.getString("fix_channel_id");
							// The live object's viewer counts use the video_statistic and
							// video_immediate key names that OnGetVideoViewerCount also reads.
							loChannelInfo.moLiveVideo.miViewerCount			= livevideo.getInt("video_statistic_total_count");
							loChannelInfo.moLiveVideo.miInstantViewerCount	= livevideo.getInt("video_immediate_total_count");
							loChannelInfo.moLiveVideo.mstrVideoDescription	= livevideo.getString("video_description");
							// No nickname is read from the live object, so the author is taken
							// from the channel owner parsed above.
							loChannelInfo.moLiveVideo.mstrAuthor				= loChannelInfo.mstrOwnerNickName;
							JSONArray json =livevideo.getJSONArray("video_url");
							for (int j=0;j<json.length();j++){
								loChannelInfo.moLiveVideo.mlistVideoUrl.add(json.getString(j));
							}
						}
						// Reordering applies only to page 1 and only when this per-user config
						// flag is true. Other pages keep the server order.
						boolean lbCollect	= (Boolean) ConfigManager.Instance().getValueFromConfigFile(moUserInfo.mstrCikeID, true);
						if (lResult.miCurPage == 1 && lbCollect){
							// collected channels first, the rest are appended after the loop
							if (IsChannelInCollection(loChannelInfo)){
								lResult.moChannelInfoList.add(loChannelInfo);
							} else {
								moTempChannelList.add(loChannelInfo);
							}
						} else {
							lResult.moChannelInfoList.add(loChannelInfo);
						}
					}
				}
                // The non-collected page-1 channels reach the result only through this append. If
                // a JSONException is thrown earlier, control jumps past it, so the result holds
                // only what was added so far. Example: page 1 lists A, B, C with only B collected,
                // and the result is B, A, C.
                boolean lbCollect	= (Boolean) ConfigManager.Instance().getValueFromConfigFile(moUserInfo.mstrCikeID,true);
                if (lResult.miCurPage == 1 && lbCollect){
                    for (int j=0;j<moTempChannelList.size();j++){
                        lResult.moChannelInfoList.add(moTempChannelList.get(j));
                    }
                }
			} catch (JSONException e) {
			}
		}
		return lResult;
	}

	private DSResult OnRechagerInfo(int aiNetError, DS_TYPE aiType, String astrJson, final String astrUserData, IDSCallBack aCallBack){
		QSLog.d("OnRechagerInfo",astrJson);
		DSRechargeInfoResult loResult = new DSRechargeInfoResult();
		loResult.miType = aiType;
		loResult.miNetError = aiNetError;
		if(aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				// count comes from the reply, not from the list size. Entries that are not objects
				// are skipped, so moRechargerList can be shorter than count.
				loResult.miCount = ljson.getInt("count");
				JSONArray jsonapplist 	= ljson.getJSONArray("info");

				for (int i=0;i<jsonapplist.length();i++) {
					JSONObject jsongoods = jsonapplist.optJSONObject(i);
					if (null != jsongoods) {
							RechargeInfo loInfo     = new RechargeInfo();
							// CNY_price is read as a double, while the two price limits are ints.
							// All three keys are required in each entry.
							loInfo.mfCNYPrice 		= jsongoods.getDouble("CNY_price");
							loInfo.miMinRechargePrice = jsongoods.getInt("min_recharge_price");
							loInfo.miPrice 				= jsongoods.getInt("price");
							loResult.moRechargerList.add(loInfo);
					}
				}
			} catch (JSONException e) {
			}
		}
		return loResult;
	}

	private DSResult OnCheckOrderStatus(int aiNetError,DS_TYPE aiType,String astrJson ,final String astrUserData ,IDSCallBack aCallBack){
		QSLog.d("OnCheckOrderStatus",astrJson);
		DsCheckOrderResult loResult = new DsCheckOrderResult();
		loResult.miType 				= aiType;
		loResult.miNetError 	= aiNetError;
		if (aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject ljson 				= (JSONObject)lJsonParser.nextValue();
				// order_id, status and time_out are read in that order. A missing key leaves the
				// later fields at their defaults, and the JSON error is only printed.
				loResult.mstrOrderID 		= ljson.getString("order_id");
				loResult.miStatus 			= ljson.getInt("status");
				loResult.miTimeout 			= ljson.getInt("time_out");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return loResult;
	}

	private DSResult OnPayOrder(int aiNetError,DS_TYPE aiType,String astrJson ,final String astrUserData ,IDSCallBack aCallBack){
		QSLog.d("OnPayOrder",astrJson);
		DSPayOrderResult loResult = new DSPayOrderResult();
		loResult.miType 				= aiType;
		loResult.miNetError 	= aiNetError;
		if (aiNetError == 1){
			try {
				JSONTokener lJsonParser 	= new JSONTokener(astrJson);
				JSONObject ljson 				= (JSONObject)lJsonParser.nextValue();
				// result is required. Without it the catch leaves miResult at its default, and
				// order_id is not looked at.
				loResult.miResult			= ljson.getInt("result");
				// order_id is optional. When it is absent, mstrOrderID keeps its default.
				if (ljson.has("order_id")){
					loResult.mstrOrderID 	= ljson.getString("order_id");
				}
			} catch (JSONException e) {
			}


		}
		return loResult;
	}

	private DSResult OnGetGoodsList(int aiNetError,DS_TYPE aiType,String astrJson ,final String astrUserData ,IDSCallBack aCallBack){
		QSLog.d("OnGetGoodList",astrJson);
		DSGetGoodsResult lrResult = new DSGetGoodsResult();
		lrResult.miType 		= aiType;
        lrResult.miNetError = aiNetError;
		if (aiNetError == 1){
			try {
				JSONTokener lJsonParser 	= new JSONTokener(astrJson);
				JSONObject ljson 				= (JSONObject)lJsonParser.nextValue();
				// count comes from the reply and is not checked against the number of entries
				// actually parsed into mGoodsList.
				lrResult.miCount 			= ljson.getInt("count");
				JSONArray jsonapplist 	    = ljson.getJSONArray("data");

				for (int i=0;i<jsonapplist.length();i++){
					JSONObject jsongoods = jsonapplist.optJSONObject(i);
					if (null != jsongoods){
						GoodsInfo loInfo = new GoodsInfo();
						loInfo.mstrGoodsCategory 		= jsongoods.getString("goods_category");
						loInfo.mstrGoodsPrice			= jsongoods.getString("goods_price");
						loInfo.mstrGoodsShowPic		= jsongoods.getString("goods_show_pic");
						// The description key is spelled goods_discription, which is the spelling
						// this reply is read with.
						loInfo.mstrGoodsDescription 	= jsongoods.getString("goods_discription");
						loInfo.miOderNum					= jsongoods.getInt("order_num");
						loInfo.mstrGoodsID				= jsongoods.getString("goods_id");
						loInfo.mstrInsertTime			= jsongoods.getString("insert_time");
						loInfo.mstrGoodsName			= jsongoods.getString("goods_name");
						// discount is optional. moDiscountInfo is assigned only when the key is
						// present.
						if(jsongoods.has("discount")){
							JSONObject jsonDiscount = jsongoods.getJSONObject("discount");
							loInfo.moDiscountInfo = new DiscountInfo();
							loInfo.moDiscountInfo.mstrID = jsonDiscount.getString("id");
							loInfo.moDiscountInfo.mstrDisCountEndTime = jsonDiscount.getString("discount_end_time");
							loInfo.moDiscountInfo.mstrDiscountBeginTime = jsonDiscount.getString("discount_begin_time");
							loInfo.moDiscountInfo.mstrInsertTime = jsonDiscount.getString("insert_time");
							loInfo.moDiscountInfo.mstrGoodsDiscount = jsonDiscount.getString("insert_time");
							loInfo.moDiscountInfo.miDiscountNum = jsonDiscount.getInt("discount_num");
							loInfo.moDiscountInfo.mstrGoodsID = jsonDiscount.getString("goods_id");
						}
						lrResult.mGoodsList.add(loInfo);
					}
				}
			} catch (JSONException e) {
			}

		}
		return lrResult;
	}

	private DSResult OnGetPayUserInfo(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
	{		
		QSLog.d("OnGetPayUserInfo", astrJson);
		// Responses for a user other than the one currently logged in are dropped and null is
		// returned. moUserInfo and its mstrCikeID must be non-null here.
		if(!moUserInfo.mstrCikeID.equalsIgnoreCase(astrUserData))
			return null;
		
		DSPayUserInfoResult lrResult = new DSPayUserInfoResult();
		lrResult.miType = aiType;
		lrResult.miNetError = aiNetError;
		if(aiNetError == 1)
		{
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				// In all of these handlers, fields read before a JSONException keep their values
				// and later ones keep their defaults, so a result can be partly filled.
				JSONObject ljson = (JSONObject) lJsonParser.nextValue();
				int liPrice = ljson.getInt("price");
				// The price is kept as text in the result and as an int on the user record, so 25
				// becomes "25" and miPrice 25.
				lrResult.mstrPrice = "" + liPrice;
				lrResult.mstrRegisterTime = ljson.getString("register_time");
				moUserInfo.miPrice = liPrice;
			} catch (JSONException e) 
			{

			}	
			
		}
		return lrResult;
	}
	
	
private DSResult OnGetPayOrderInfo(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
{
		 QSLog.d("OnGetPayOrderInfo", astrJson);
		 DSPayOrderInfoResult lrResult = new DSPayOrderInfoResult();
		 lrResult.miType = aiType;
		 lrResult.miNetError = aiNetError;
		 if(aiNetError == 1)
			{
		 			try {
						JSONTokener lJsonParser = new JSONTokener(astrJson);
						JSONObject ljson = (JSONObject) lJsonParser.nextValue();
						// All five fields are read as strings, so numeric values arrive in text
						// form. Unlike OnGetPayUserInfo, no check against the current user is made
						// here.
						lrResult.mstrOrderStatus = ljson.getString("order_status");
						lrResult.mastrInsertTime = ljson.getString("insert_time");
						lrResult.mstrDorretiaID = ljson.getString("user_id");
						lrResult.mstrPrice = ljson.getString("price");
						lrResult.mstrPaymenPlatformID = ljson.getString("payment_platform_id");
					} catch (JSONException e) 
					{

					}	
				
			}
		
		return lrResult;
}

	private DSResult OnGetWXPay(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
	{
		QSLog.d("OnGetWXPay", astrJson);
		DSPayOrderResult lrResult = new DSPayOrderResult();
		lrResult.miType = aiType;
		lrResult.miNetError = aiNetError;
		if(aiNetError == 1)
		{
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject object = (JSONObject) lJsonParser.nextValue();

			} catch (JSONException e)
			{

			}

		}
		return lrResult;
	}
	
private DSResult OnGetNewOrder(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
	{
		 // the response carries signing keys, so its body is not logged
		 QSLog.d("OnGetNewOrder", "netError=" + aiNetError);
		 DSZhifubaoOrderResult lrResult = new DSZhifubaoOrderResult();
		 lrResult.miType = aiType;
		 lrResult.miNetError = aiNetError;
		 if(aiNetError == 1)
			{

			 	try {
					JSONTokener lJsonParser = new JSONTokener(astrJson);
					JSONObject ljson = (JSONObject) lJsonParser.nextValue();
					// Every key through itBPay is required. The first missing one leaves it and
					// every later field at their defaults, and the price is then not copied
					// either.
					lrResult.rechargePlatformId = ljson.getString("rechargePlatformId");
					lrResult.aliRsaPrivateInfo = ljson.getString("aliRsaPrivateInfo");
					lrResult.inputCharset = ljson.getString("inputCharset");
					lrResult.tradeNO = ljson.getString("tradeNO");
					lrResult.notifyURL = ljson.getString("notifyURL");
					lrResult.productDescription = ljson.getString("productDescription");
					lrResult.paymentType = ljson.getString("paymentType");
					lrResult.partner = ljson.getString("partner");
					lrResult.seller = ljson.getString("seller");
					lrResult.productName = ljson.getString("productName");
					lrResult.key = ljson.getString("key");
					lrResult.itBPay = ljson.getString("itBPay");
					// The price comes from the caller's user data, not from the server response.
					lrResult.price = astrUserData;


				} catch (JSONException e)
				{

				}

			}
		
		return lrResult;
	}

private DSResult OnPostPhoneMsg(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
{
	DSPostPhoneMsgResult lresult = new DSPostPhoneMsgResult();
	QSLog.d("OnPostPhoneMsg", astrJson);
		
		lresult.miType = aiType;
		lresult.miNetError = aiNetError;
		if(aiNetError == 1)
		{

		 try {	
			 	JSONTokener lJsonParser = new JSONTokener(astrJson);
			 	JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			 	// result is read first, so a reply missing the message or the cache time still
			 	// reports its result code.
			 	lresult.miResult = ljson.getInt("result");
			 	// The key is spelled "mssage", which differs from the "message" key read in the
			 	// other handlers.
			 	lresult.mstrMessage = ljson.getString("mssage");
			 	// cache_time is kept as text rather than converted to a number.
			 	lresult.mstrCacheTime = ljson.getString("cache_time");
			 			
			} catch (JSONException e) 
			{
				
			}
		  	
		}
	
	return lresult;
}
private DSResult OnRegPhoneUser(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
{
	DSRegPhoneUserResult lresult = new DSRegPhoneUserResult();
	QSLog.d("OnRegPhoneUser", astrJson);
		
		lresult.miType = aiType;
		lresult.miNetError = aiNetError;
		// An error code of 0 is parsed too, because a failed registration still returns a JSON
		// body. If the success fields are missing, the body is read again for errorCode and
		// message.
		if(aiNetError == 1 || aiNetError == 0)
		{
		 try {	
			 		 JSONTokener lJsonParser = new JSONTokener(astrJson);
			 		 JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			 		lresult.mstrDorretiaID = ljson.getString("dorretia_id");
			 		lresult.mstrDorretiaName = ljson.getString("dorretia_name");
			 		lresult.mstrPortrait = ljson.getString("portrait");
			 		lresult.mstrUserStatus = ljson.getString("user_status");
			 			
			} catch (JSONException e) 
			{
				// The reply is parsed again from the start because the object from the first
				// attempt is not in scope here. If neither field set is present, the result
				// carries only its type and network code.
				try {
					JSONTokener lJsonParser = new JSONTokener(astrJson);
			 		JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			 		lresult.mstrErrorCode = ljson.getString("errorCode");
			 		lresult.mstrErrorMsg = ljson.getString("message");
					
				} catch (JSONException e1) 
				{
					
				}
				
			}
		  	
		}
	
	return lresult;
}

private DSResult OnPhoneLogin(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
{
	DSRegPhoneUserResult lresult = new DSRegPhoneUserResult();
	QSLog.d("OnPhoneLogin", astrJson);

		lresult.miType = aiType;
		lresult.miNetError = aiNetError;
		// Parsed like OnRegPhoneUser, but a successful reply also signs the user in as third-party
		// source "pn", using the caller's user data as both the open id and the token.
		if(aiNetError == 1 || aiNetError == 0)
		{
		 try {	
			 		 JSONTokener lJsonParser = new JSONTokener(astrJson);
			 		 JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			 		lresult.mstrDorretiaID = ljson.getString("dorretia_id");
			 		lresult.mstrDorretiaName = ljson.getString("dorretia_name");
			 		lresult.mstrPortrait = ljson.getString("portrait");
			 		lresult.mstrUserStatus = ljson.getString("user_status");
			 		
			 		
			 		moUserInfo.mbIsThird = true;
			 		moUserInfo.mbOnLine = true;
			 		moUserInfo.mstrCikeID = lresult.mstrDorretiaID;
			 		moUserInfo.mstrNickName = lresult.mstrDorretiaName;
			 		moUserInfo.mstrOpenID = astrUserData;
					moUserInfo.mstrRefreshToken = "";
					moUserInfo.mstrToken = astrUserData;
			 		moUserInfo.mstrUserImageUrl = lresult.mstrPortrait;
			 		moUserInfo.mstrThirdFrom = "pn";
			 		
			 		// The upload runs after moUserInfo holds the new identity. If any success
			 		// field is missing, the user info is left unchanged and no upload happens.
			 		UploadUserInfo();
			 			
			} catch (JSONException e) 
			{
				try {
					JSONTokener lJsonParser = new JSONTokener(astrJson);
			 		JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			 		lresult.mstrErrorCode = ljson.getString("errorCode");
			 		lresult.mstrErrorMsg = ljson.getString("message");
					
				} catch (JSONException e1) 
				{
					
				}
				
			}
		  	
		}
	
	return lresult;
}

private DSResult OnResetUserPassword(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
{
DSResult lresult = new DSResult();
QSLog.d("OnResetUserPassword", astrJson);
    
	lresult.miType = aiType;
	lresult.miNetError = aiNetError;
	if(aiNetError == 1)
	{
	 try {	
		 JSONTokener lJsonParser = new JSONTokener(astrJson);
		 JSONObject ljson = (JSONObject) lJsonParser.nextValue();
		 // Only the result code is read from this reply; nothing on the user record changes.
		 lresult.miResult = ljson.getInt("result");		 		
		} catch (JSONException e) 
		{
			
		}
	  	
	}

	return lresult;
}
	
private DSResult OnUpdateUserInfo(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
{
	DSUpdateUserInfoResult lresult = new DSUpdateUserInfoResult();	
	QSLog.d("OnUpdateUserInfo", astrJson);
		
		lresult.miType = aiType;
		lresult.miNetError = aiNetError;
		if(aiNetError == 1)
		{
		 
		 try {	
			    JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject ljson = (JSONObject) lJsonParser.nextValue();   
			 	// These values fill only the result, and moUserInfo is not changed here, so any
			 	// update of the stored name and portrait is left to the callback.
			 	lresult.mstrCikcikID = ljson.getString("dorretia_id");
				lresult.mstrNickName = ljson.getString("dorretia_name");
				lresult.mstrPortrait = ljson.getString("portrait");
				
				
			} catch (JSONException e) 
			{
				
			}
		  	
		}
	
	return lresult;
}

//更改直播间视讯串流开关建立后的返回信息。
private DSResult OnNotifyControlMultiVideo(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack) {
	// OnTCPMessage routes pushed messages of this type here with null user data and no callback.
	// All three keys must be present for mstrVideoID to be set.
	DSVideoControlNotifyResult lresult = new DSVideoControlNotifyResult();
	QSLog.d("OnNotifyControlMultiVideo", astrJson);

	lresult.miType = aiType;
	lresult.miNetError = aiNetError;
	if (aiNetError == 1) {

		try {
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			lresult.miResult = ljson.getInt("result");
			lresult.miSwitch = ljson.getInt("switch");
			lresult.mstrVideoID = ljson.getString("video_id");


		} catch (JSONException e) {

		}

	}

	return lresult;
}

//申请加入直播间视讯串流后的返回信息。
private DSResult OnNotifyJoinMultiVideo(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack) {
	// Reads the applicant and video IDs. A missing dorretia_id leaves both unset.
	DSJoinMultiVideoNotifyResult lresult = new DSJoinMultiVideoNotifyResult();
	QSLog.d("OnNotifyJoinMultiVideo", astrJson);

	lresult.miType = aiType;
	lresult.miNetError = aiNetError;
	if (aiNetError == 1) {

		try {
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			lresult.mstrDorretiaID = ljson.getString("dorretia_id");
			lresult.mstrVideoID = ljson.getString("video_id");


		} catch (JSONException e) {

		}

	}

	return lresult;
}

private DSResult OnNotifyChildVideoPush(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack) {
	// Same two keys as the join notification, read into a DSChildVideoPushNotifyResult.
	DSChildVideoPushNotifyResult lresult = new DSChildVideoPushNotifyResult();
	QSLog.d("OnNotifyChildVideoPush", astrJson);

	lresult.miType = aiType;
	lresult.miNetError = aiNetError;
	if (aiNetError == 1) {

		try {
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			JSONObject ljson = (JSONObject) lJsonParser.nextValue();
			lresult.mstrDorretiaID = ljson.getString("dorretia_id");
			lresult.mstrVideoID = ljson.getString("video_id");


		} catch (JSONException e) {

		}

	}

	return lresult;
}

/**
 * The caller gets null and no result object for this notification.
 */
private DSResult OnNotifyChildVideoFinish(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack) {
	// When this type comes through OnTCPMessage, listeners registered for it are still called, and
	// they receive null as the result. The same holds for the two handlers below.
	return null;
}

//直接调用通知，没有返回结果
private DSResult OnNotifyRefreshMultiVideoApplyList(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack) {
	return null;
}

//直接调用通知，没有返回结果
private DSResult OnNotifyRefreshVideoInfo(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack) {
	return null;
}

private DSResult OnWXGetAccessToken(int aiNetError, DS_TYPE aiType, String astrJson)
{
	// the response carries access and refresh tokens, so its body is not logged
	QSLog.d("OnWXGetAccessToken", "netError=" + aiNetError);
	
	if(aiNetError == 1)
	{
		try {
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			JSONObject ltoken = (JSONObject) lJsonParser.nextValue();

			// The token, union ID, source and refresh token are stored before openid is read, so a
			// reply missing openid still leaves them on the user record, and no profile request is
			// sent.
			moUserInfo.mstrToken = ltoken.getString("access_token");
			moUserInfo.mstrOpenID = ltoken.getString("unionid");
			moUserInfo.mstrThirdFrom = "wx";
			moUserInfo.mstrRefreshToken = ltoken.getString("refresh_token");
			String lstrOpenID = ltoken.getString("openid");
			// The token call stores unionid as the open id but passes openid to the profile
			// request. The login finishes in OnWXGetUserInfo, and this handler always returns
			// null.
			WXGetUserInfo(moUserInfo.mstrToken, lstrOpenID, null);
		}catch (JSONException e) {
				
			}
		
	}
	
	return null;
}

private DSResult OnWXGetUserInfo(int aiNetError, DS_TYPE aiType, String astrJson)
{
	QSLog.d("OnWXGetUserInfo", astrJson);
	// The whole body is URL-decoded before parsing, so escaped characters in the nickname or image
	// URL are decoded first.
	String lstr = URLDecoder.decode(astrJson);
	if(aiNetError == 1)
	{
      try {
			JSONTokener lJsonParser = new JSONTokener(lstr);
			JSONObject lUser = (JSONObject) lJsonParser.nextValue();
			
			// mbIsThird is set before the nickname is read, so a reply missing nickname still
			// marks the user as third-party, but no upload follows.
			moUserInfo.mbIsThird = true;
			moUserInfo.mstrNickName = lUser.getString("nickname");
			moUserInfo.mstrUserImageUrl = lUser.getString("headimgurl");
			moUserInfo.mstrThirdFrom = "wx";
			// The upload runs only after the profile fields are copied into moUserInfo.
			UploadUserInfo();
		}catch (JSONException e) 
	   	  {
				
	   	  }
		
	}
	
	return null;
}	

/**
 * Returns the shared moCKUpdateResult on every path, so the update callback and DownCK work from
 * the same object.
 */
private DSResult OnUpdate(int aiNetError, DS_TYPE aiType, String astrJson)
{   
	moCKUpdateResult.miType = aiType;
	moCKUpdateResult.miNetError = aiNetError;

	if(aiNetError != 1)
	{
		return moCKUpdateResult;
	}

	try {
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			JSONObject lupdate = (JSONObject) lJsonParser.nextValue();
		
			// These four strings are required. A missing one leaves the rest of the shared object
			// as an earlier reply left it, including mbHasUpdate and mstrLocalFile.
			moCKUpdateResult.mstrVer = lupdate.getString("version");
			moCKUpdateResult.mstrDownUrl = lupdate.getString("download_url");
			moCKUpdateResult.mstrMD5 = lupdate.getString("filemd5");
			moCKUpdateResult.mstrLog = lupdate.getString("description");

			String lstrType = lupdate.getString("update_type");
			// Any update_type other than "force" (compared without case) counts as optional, so 1
			// means forced and 2 means optional.
			if (lstrType.equalsIgnoreCase("force"))
				moCKUpdateResult.miVerType = 1;
			else
				moCKUpdateResult.miVerType = 2;

			// GetCKVersion yields null when the package lookup fails, and CompareVersion calls
			// equalsIgnoreCase on both arguments, so both must be non-null here. Example: a reply
			// of 2.1 against an installed 2.0 sets mbHasUpdate to true.
			String lstrNowversion = GetCKVersion();
			String lstrNewVersion = moCKUpdateResult.mstrVer;
			boolean ret = CompareVersion(lstrNewVersion, lstrNowversion);
			if (ret)
				moCKUpdateResult.mbHasUpdate = true;
			else
				moCKUpdateResult.mbHasUpdate = false;

			// GetLocalPath(1) also creates the APK directory if it is missing, so DownCK can later
			// write the download into it.
			String lstrLocalFile = GetLocalPath(1);
			// The local path is the directory from GetLocalPath(1) plus the file name taken from
			// the download URL, separated by "/".
			String lstrLocalFilePath = lstrLocalFile + "/" + FileUtil.GetFileNameByUrl(moCKUpdateResult.mstrDownUrl);
			moCKUpdateResult.mstrLocalFile = lstrLocalFilePath;

		}catch (JSONException e)
	   	  {
				
	   	  }
		

		return moCKUpdateResult;
	
}

private DSResult OnUploadUserInfo(int aiNetError, DS_TYPE aiType, String astrJson)
{
	 QSLog.d("OnUploadUserInfo", astrJson);
	  // Because a result is always returned, GetWebDataThread always posts this job, so the login
	  // follow-up in GetWebDataHandler runs even when the network failed or parsing did.
	  DSResult lResult = new DSResult();
	  if(aiNetError == 1)
      {
   	 	 		try {
						JSONTokener lJsonParser = new JSONTokener(astrJson);
						JSONObject lupdateuser = (JSONObject) lJsonParser.nextValue();
						// Only the server-assigned id is taken from this reply, and the returned
						// DSResult has no type or error set.
						moUserInfo.mstrCikeID = lupdateuser.getString("dorretia_id");
		    	 		}catch (JSONException e) 
						{
					
				   	 }
		
  	  } 
   return lResult;

}

private DSResult OnGetVideoImg(int aiNetError, DS_TYPE aiType, String astrJson)
{
	DSGetVideoImgResult lResult = new DSGetVideoImgResult();
	lResult.miType = aiType;
	lResult.miNetError = aiNetError;
	if(aiNetError == 1)
	{

			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject lobex = (JSONObject) lJsonParser.nextValue();
				// "list" maps each video id to its image URL, giving one VideoImageInfo per key.
				// The order follows the JSONObject key iteration, and entries added before a parse
				// error stay in the list.
				lobex = lobex.getJSONObject("list");
				Iterator<String> it = lobex.keys();
				while (it.hasNext()) {
					String key = it.next();
					String value = lobex.getString(key);
					VideoImageInfo loInfo = new VideoImageInfo();
					loInfo.mstrVideoID = key;
					loInfo.mstrImageUrl = value;
					lResult.moVideoImageInfoList.add(loInfo);

				}

			} catch (JSONException e) 
	   	  {
	   		 e.printStackTrace();
	   	  }
	 
	}

	return lResult;

}

private DSResult OnLogin(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData)
{ 
	QSLog.d("OnLogin", astrJson + "           " + astrUserData);

	DSLoginResult lResult = new DSLoginResult();
	lResult.miType = aiType;
	lResult.miNetError = aiNetError;
	
	boolean lbThird = false;
	String lstrFrom = astrUserData;
	// Only the exact flag "t" (any case) marks a third-party login; any other value, including an
	// empty one, is treated as a direct account login. A null astrUserData throws here.
	if(lstrFrom.equalsIgnoreCase("t"))
		lbThird = true;
    
	if(aiNetError != 1)
	{
		// network failed: fall back to the cached login
		if(moUserInfo.mstrCikeID != null && moUserInfo.mstrCikeID.length() > 0)
		{
			// Only the ID, name and image are copied on this path. mbIsThird and mstrPlatform stay
			// at the result's defaults, and the cache itself is not changed.
			lResult.mstrCikeID = moUserInfo.mstrCikeID;
			lResult.mstrCikeName = moUserInfo.mstrNickName;
			lResult.mstrHeaderUrl = moUserInfo.mstrUserImageUrl;
		}
	}
	else
	{
		 try {	
			 		JSONTokener lJsonParser = new JSONTokener(astrJson);
			 		JSONObject lLogin = (JSONObject) lJsonParser.nextValue();

					lResult.mbIsThird = lbThird;
			 		lResult.mstrCikeID = lLogin.getString("dorretia_id");
			 		lResult.mstrCikeName = lLogin.getString("dorretia_name");
			 		lResult.mstrHeaderUrl = lLogin.getString("portrait");
			 		moUserInfo.mstrCikeID = lResult.mstrCikeID;
			 		moUserInfo.mstrNickName = lResult.mstrCikeName;
			 		// The server sends "#" when there is no portrait, and both the cache and the
			 		// result store it as an empty string.
			 		if(lResult.mstrHeaderUrl.equalsIgnoreCase("#"))
			        {
				      moUserInfo.mstrUserImageUrl = "";
				      lResult.mstrHeaderUrl = "";
			        }
			 		
			 		moUserInfo.mbIsThird = lbThird;
			 		moUserInfo.mbOnLine = true;
					// The price is reset on each successful login. The reply to PayUserInfo sets
					// it again for the new user.
					moUserInfo.miPrice = 0;
			 		// A direct login clears the third-party identity and ends up with mbOnLine
			 		// false, even though it was set true just above.
			 		if(!lbThird)
			 		{
			 			moUserInfo.mstrOpenID = "";
			 			moUserInfo.mstrThirdFrom = "";
			 			moUserInfo.mstrToken = "";
			 			moUserInfo.mbOnLine = false;
			 		}
					lResult.mstrPlatform = moUserInfo.mstrThirdFrom;
					// moUserInfo is fully updated before it is saved, so the stored row matches
					// the user who just logged in.
					DBController.Instance().AddUserInfoDB(moUserInfo);

					// Any cached push address belongs to the previous login, so it is reset to
					// force a fresh request.
					moPCPushUrlResult.miRemainTime = 0;
					moPCPushUrlResult.mstrPushUrl = "";
					moPCPushUrlResult.mlFirstGetTime = 0;
					moPCPushUrlResult.miValidTime = 0;

					// The start event and ServerInit are queued after the new ID has been stored,
					// so both requests carry the ID of the user who just logged in.
					Statistic("start", "0", "report", "&" + DSReportManager.Instance().mstrDeviceAndSelf, "");
					ServerInit();
			      			
			}catch (JSONException e) 
			{
				
			}
		  	
	}
	
	return lResult;
}

	private DSResult OnThirdPartyLogin(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		// Returning null means GetWebDataThread posts no message, so a callback passed to
		// ThirdPartyLogin is never called.
		DSResult result = null;
		return result;
	}
	private DSResult OnGetWatchHistory(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSWatchHistoryResult lResult = new DSWatchHistoryResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;		
		
		// Parsing only happens when aiNetError is 1. A JSONException is swallowed, so any fields
		// already filled stay set and the partly filled result is still returned.
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lWatchHistory = (JSONObject)lJsonParser.nextValue();
				
				lResult .miTotalCount  = lWatchHistory.getInt("totalcount");				
	
				JSONArray jsonapplist = lWatchHistory.getJSONArray("list");
				for(int i=0; i<jsonapplist.length(); i++){
					// optJSONObject yields null for elements that are not objects, and those
					// entries are skipped.
					JSONObject jsonvideo = jsonapplist.optJSONObject(i);
					if(jsonvideo != null)
					{
						VideoInfo loVideoInfo = new VideoInfo();
						loVideoInfo.mstrVideoID = jsonvideo.getString("video_id");
						String lstrUrl = jsonvideo.getString("url");
						// A history entry carries exactly one URL.
						loVideoInfo.mlistVideoUrl.add(lstrUrl);
						loVideoInfo.mlCurTime = jsonvideo.getLong("watchtime");
						loVideoInfo.miType = jsonvideo.getInt("type");
						
						lResult.mVideoList.add(loVideoInfo);					
					}				
				}
				
			}catch (JSONException e) {
			}			
		}
		
		return lResult;
	}
	private DSResult OnAddWatchHistory(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSResult lResult = new DSResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lAddWatchHistory = (JSONObject)lJsonParser.nextValue();
				// Only result is read. Without it miResult keeps its default, while the type and
				// network code are already set.
				lResult.miResult = lAddWatchHistory.getInt("result");
			}catch(JSONException e){
				
			}		
		}		
		return lResult;
	}
	private DSResult OnDeleWatchHistory(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSResult lResult = new DSResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lDeleWatchHistory = (JSONObject)lJsonParser.nextValue();
				lResult.miResult = lDeleWatchHistory.getInt("result");
			}catch(JSONException e){
				
			}		
		}				
		return lResult;
	}
	private DSResult OnGetPushUrl(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSGetPushUrlResult lResult = new DSGetPushUrlResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
				lResult.mstrCikeID  = lGetPushUrl.getString("dorretia_id");
				lResult.mstrPushUrl  = lGetPushUrl.getString("push_url");
				lResult.mstrBrocastUrl  = lGetPushUrl.getString("broadcast_url");
				lResult.mstrPushToken  = lGetPushUrl.getString("push_token");
				lResult.mstrVideoID  = lGetPushUrl.getString("video_id");
				// Encoding runs only after every key has been read. If a later key is missing, the
				// exception skips this line and mstrPushUrl stays unencoded.
				lResult.mstrPushUrl = URLEncodeParamD(lResult.mstrPushUrl);
			}catch(JSONException e){
			}		
		}				
		return lResult;
	}

	/**
	 * Unlike the other handlers, this one updates and returns the same member object on every
	 * call, so callers share one cached result.
	 */
	private DSResult OnGetPCPushUrl(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		moPCPushUrlResult.miType = aiType;
		moPCPushUrlResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
				
				// Both keys are read before the cached object is touched. A parse failure
				// therefore keeps the previous URL and timing rather than half-updating them.
				String lstrPushUrl = lGetPushUrl.getString("push_url");
				lstrPushUrl = URLEncodeParamD(lstrPushUrl);
				
				moPCPushUrlResult.miValidTime  = lGetPushUrl.getInt("shortPushUrlCacheTime");
				moPCPushUrlResult.mstrPushUrl = lstrPushUrl;
				// The fetch time is stamped and the remaining time starts at the full validity, so
				// a countdown can begin from this moment.
				moPCPushUrlResult.mlFirstGetTime = GetTimeStamper();
				moPCPushUrlResult.miRemainTime = moPCPushUrlResult.miValidTime;
			}catch(JSONException e){
			}		
		}
		else {
			// A network failure clears the cache, so no stale push URL survives it.
			moPCPushUrlResult.miRemainTime = 0;
			moPCPushUrlResult.mstrPushUrl = "";
			moPCPushUrlResult.mlFirstGetTime = 0;
			moPCPushUrlResult.miValidTime = 0;
		}
		return moPCPushUrlResult;
	}
	
	// Double URL-encodes everything after the "d=" parameter
	private String URLEncodeParamD(String lstrURL)
	{
		// A string without "d=" comes back unchanged. Example: "x?d=a/b" becomes "x?d=a%2Fb" after
		// the first pass and "x?d=a%252Fb" after the second.
		String lstr = lstrURL;
		int liPos = lstrURL.indexOf("d=");
		if (liPos >= 0)
		{
			String lstrD = lstrURL.substring(liPos+2);
			String lstrFrontD = lstrURL.substring(0, liPos+2);
			
			String lstrTemp = URLEncoder.encode(lstrD);

			lstrTemp = URLEncoder.encode(lstrTemp);

			lstr = lstrFrontD + lstrTemp;	
		}
		
		return lstr;
	}

	
	private DSResult OnLiveControl(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSResult lResult = new DSResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lLiveControl = (JSONObject)lJsonParser.nextValue();
				lResult.miResult = lLiveControl.getInt("result");
			}catch(JSONException e){
			}		
		}				
		return lResult;
	}
	/**
	 * GetWebDataThread drops heartbeat jobs before sending them, so replies reach this handler
	 * through OnTCPMessage, which then looks at miResult.
	 */
	private DSResult OnHeartBeat(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSLiveHeartBeatResult lResult = new DSLiveHeartBeatResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lHeartBeart = (JSONObject)lJsonParser.nextValue();
				lResult.miResult = lHeartBeart.getInt("result");
			}catch(JSONException e){
			}		
		}				
		return lResult;
	}
	
	/**
	 * GetLiveList passes its page string as the user data, so the collection regrouping below
	 * happens only for a request whose page was given as "1".
	 */
	private DSResult OnGetLiveList(int aiNetError, DS_TYPE aiType,
			String astrJson, String astrUserData) {
		// The raw response is logged before parsing.
		QSLog.d("OnGetLiveList", astrJson);
		DSLiveListResult lResult = new DSLiveListResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lLiveList = (JSONObject)lJsonParser.nextValue();
				
				lResult .miCurpage  = lLiveList.getInt("page");
				lResult .miTotalCount  = lLiveList.getInt("totalcount");
				
				// Only page 1 resets moLiveList, so it grows across pages until page 1 is fetched
				// again. The ad and regrouping lists hold the current page alone.
				if (lResult .miCurpage == 1)
				{
					moLiveList.clear();
				}
				moAdLiveList.clear();
				moTempLiveList.clear();
				
				JSONArray jsonapplist = lLiveList.getJSONArray("list");
				for(int i=0; i<jsonapplist.length(); i++){
					JSONObject jsonvideo = jsonapplist.optJSONObject(i);
					if(jsonvideo != null)
					{
						VideoInfo loVideoInfo = new VideoInfo();
						loVideoInfo.mstrVideoID = jsonvideo.getString("video_id");
						
						loVideoInfo.mlCurTime = jsonvideo.getLong("current_time");			
						loVideoInfo.mlBeginTime = jsonvideo.getLong("begin_time");
						
						loVideoInfo.miViewerCount = jsonvideo.getInt("viewer_count");
						loVideoInfo.mstrAddress = jsonvideo.getString("video_address");
						loVideoInfo.mstrAuthor = jsonvideo.getString("video_owner_nickname");
						loVideoInfo.miOrientation = jsonvideo.getInt("orientation");
						loVideoInfo.miWidth = jsonvideo.getInt("width");
						loVideoInfo.miHeight = jsonvideo.getInt("height");
						loVideoInfo.mstrImageUrl = jsonvideo.getString("img");
						loVideoInfo.miType = jsonvideo.getInt("video_type");
						
						// Every entry is stamped with the page read from this reply, so a later
						// page's entries can be told apart in moLiveList.
						loVideoInfo.miCurPage = lResult .miCurpage;
						loVideoInfo.mstrDorretiaID = jsonvideo.getString("video_owner");
						
						
						// The server sends "#" for an empty field, and it is mapped to an empty
						// string here.
						if (loVideoInfo.mstrAddress.equalsIgnoreCase("#"))
						{
							loVideoInfo.mstrAddress = "";
						}
						loVideoInfo.mstrVideoTag = jsonvideo.getString("video_tag");
						if (loVideoInfo.mstrVideoTag.equalsIgnoreCase("#"))
						{
							loVideoInfo.mstrVideoTag = "";
						}
												
						// Every element of video_url is read as a string, keeping the server's
						// order.
						JSONArray json = jsonvideo.getJSONArray("video_url");
						for (int j = 0; j < json.length(); j++)
						{
							loVideoInfo.mlistVideoUrl.add(json.getString(j));
						}
						
						loVideoInfo.mstrChannelID = jsonvideo.getString("fix_channel_id");
						loVideoInfo.mstrChannelTitle = jsonvideo.getString("title");
						loVideoInfo.mstrImageUrl = jsonvideo.getString("img");
						
						// miIndex is the raw array position, counting skipped entries. The ad
						// reinsertion below relies on it to put each ad back where the server
						// placed it.
						loVideoInfo.miIndex = i;
						moLiveList.add(loVideoInfo);
						
						// "1": collected videos first, then the rest, with ads put back at their original positions
						if (astrUserData.equalsIgnoreCase("1"))
						{
							// Type 1 entries are held aside as ads so they can be reinserted after
							// regrouping.
							if (loVideoInfo.miType == 1)
							{
								moAdLiveList.add(loVideoInfo);
							}
							else if (IsInCollection(loVideoInfo))
							{
								lResult.mVideoList.add(loVideoInfo);					
							}
							else
							{
								moTempLiveList.add(loVideoInfo);					
							}
						}
						else
						{
							lResult.mVideoList.add(loVideoInfo);
						}	
					}
				}
				
				// Regrouping only happens in mode "1". Collected entries already sit in
				// mVideoList, so the remaining non-ad entries are appended after them.
				if (astrUserData.equalsIgnoreCase("1"))
				{
					for (int j = 0; j < moTempLiveList.size(); j++)
					{
						lResult.mVideoList.add(moTempLiveList.get(j));
					}
					
					for (int a = 0; a < moAdLiveList.size(); a++) 
					{
						// Ads are inserted in ascending miIndex order, which puts each one back at
						// its page position. Example: page [A, ad@1, B, ad@3] gives [A, B], then
						// [A, ad, B], then [A, ad, B, ad].
						lResult.mVideoList.add(moAdLiveList.get(a).miIndex, moAdLiveList.get(a));
					}
				}
			}catch (JSONException e) {
			}			
		}
		
		return lResult;
	}
	
	private boolean IsChannelInCollection(UserFixChannelInfo aoInfo)
	{
		boolean lbIs = false;
		for (int i = 0; i < moCollectionList.size(); i++)
		{
			UserFixChannelInfo loInfo = moCollectionChannelList.get(i);
			if (loInfo.mstrChannelID.equalsIgnoreCase(aoInfo.mstrChannelID))
			{
				lbIs = true;
				break;
			}
		}
		
		return lbIs;
	}
	
	private boolean IsInCollection(VideoInfo aoInfo)
	{
		boolean lbIs = false;
		
		// Nothing counts as collected until a collection result has been stored.
		if (moUserCollectionResult == null)
		{
			return lbIs;
		}
		
		if ((moUserCollectionResult.moVideoList).size() > 0)
		{
			for (int i = 0; i < moUserCollectionResult.moVideoList.size(); i++)
			{
				// Type 1 entries are single videos matched by video ID. All other entries are
				// channels matched by channel ID. Both comparisons ignore case.
				if (moUserCollectionResult.moVideoList.get(i).miCollectionType == 1)
				{
					// The casts rely on OnUserCollection having stored a VideoInfo for type 1 and
					// a UserFixChannelInfo for every other type in the same list.
					VideoInfo loInfo = (VideoInfo)moUserCollectionResult.moVideoList.get(i);
					if (loInfo.mstrVideoID.equalsIgnoreCase(aoInfo.mstrVideoID))
					{
						lbIs = true;
						
						return lbIs;
					}
				}
				else
				{
					UserFixChannelInfo loInfo = (UserFixChannelInfo)moUserCollectionResult.moVideoList.get(i);
					if (loInfo.mstrChannelID.equalsIgnoreCase(aoInfo.mstrChannelID))
					{
						lbIs = true;
						
						return lbIs;
					}
				}
			}
		}
		
		return lbIs;
	}
	
	private DSResult OnGetVideoInfo(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		VideoInfoResult lResult = new VideoInfoResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lLiveVideoInfo = (JSONObject)lJsonParser.nextValue();
				
				
				// Every key read unconditionally up to channel_description is required. A missing
				// one stops the parse, and the result is still returned with the fields read so
				// far.
				lResult .moVideoInfo.mstrVideoID   = lLiveVideoInfo.getString("video_id");
				
				lResult .moVideoInfo.mlBeginTime   = lLiveVideoInfo.getLong("begin_time");
				lResult .moVideoInfo.mlCurTime   = lLiveVideoInfo.getLong("current_time");
				lResult .moVideoInfo.mlTotalTime   = lLiveVideoInfo.getLong("total_time");
				lResult .moVideoInfo.mstrAuthor   = lLiveVideoInfo.getString("video_owner_nickname");
				lResult .moVideoInfo.mstrAddress = lLiveVideoInfo.getString("video_address");
				lResult .moVideoInfo.miVideoStatus  = lLiveVideoInfo.getInt("video_status");
				lResult .moVideoInfo.mstrDorretiaID = lLiveVideoInfo.getString("video_owner");
				
				if (lResult .moVideoInfo.mstrAddress.equalsIgnoreCase("#"))
				{
					lResult .moVideoInfo.mstrAddress = "";
				}
				lResult .moVideoInfo.mstrVideoTag = lLiveVideoInfo.getString("video_tag");
				if (lResult .moVideoInfo.mstrVideoTag.equalsIgnoreCase("#"))
				{
					lResult .moVideoInfo.mstrVideoTag = "";
				}
				
				
				int liIsLive = lLiveVideoInfo.getInt("live_flag");	
				lResult .moVideoInfo.miOrientation   = lLiveVideoInfo.getInt("orientation");
				// Only the value 1 marks a live video. Any other value means not live.
				if (liIsLive == 1)
				{
					lResult .moVideoInfo.mbIsLiveVideo  = true;
				}
				else
				{
					lResult .moVideoInfo.mbIsLiveVideo  = false;
				}
				
				
				int liHadChild = lLiveVideoInfo.getInt("child_video");
				
				// The main and child URLs are required only when child_video is 1. In every case
				// the flag value itself is stored.
				if (liHadChild == 1)
				{
					lResult .moVideoInfo.miHadChildVideostatus = liHadChild;
					lResult .moVideoInfo.mstrMainVideoUrl = lLiveVideoInfo.getString("main_video_url");
					lResult .moVideoInfo.mstrChildVideoUrl = lLiveVideoInfo.getString("child_video_url");
					
				}
				else
				{
					lResult .moVideoInfo.miHadChildVideostatus = liHadChild;
				}
				
				
				int lcollection = lLiveVideoInfo.getInt("is_collection");
				
				// Only 1 marks the video as collected.
				if (lcollection == 1)
				{
					lResult .moVideoInfo.mbIsCollection = true;
				}
				else
				{
					lResult .moVideoInfo.mbIsCollection = false;
				}
				
				JSONArray json = lLiveVideoInfo.getJSONArray("video_url");
				
				lResult .moVideoInfo.mstrChannelID = lLiveVideoInfo.getString("fix_channel_id");
				lResult .moVideoInfo.mstrChannelTitle = lLiveVideoInfo.getString("title");
				
				lResult .moVideoInfo.mstrVideoDescription = lLiveVideoInfo.getString("video_description");
				
				lResult .moVideoInfo.mstrChannelDescription = lLiveVideoInfo.getString("channel_description");
				
				for (int i = 0; i < json.length(); i++)
				{
					lResult .moVideoInfo.mlistVideoUrl.add(json.getString(i));
				}
				
				// The child window fields are read only when child_window_out_x is present. Once
				// it is, all the other keys are required, and a missing one aborts the rest of the
				// parse.
				if(lLiveVideoInfo.has("child_window_out_x")){
									
					lResult.moVideoInfo.child_window_out_x = lLiveVideoInfo.getString("child_window_out_x");
					lResult.moVideoInfo.child_window_out_y = lLiveVideoInfo.getString("child_window_out_y");
					lResult.moVideoInfo.child_window_out_width  = lLiveVideoInfo.getString("child_window_out_width");
					lResult.moVideoInfo.child_window_out_height = lLiveVideoInfo.getString("child_window_out_height");
					
					lResult.moVideoInfo.child_window_shear_x = lLiveVideoInfo.getString("child_window_shear_x");
					lResult.moVideoInfo.child_window_shear_y = lLiveVideoInfo.getString("child_window_shear_y");
					lResult.moVideoInfo.child_window_shear_width = lLiveVideoInfo.getString("child_window_shear_width");
					lResult.moVideoInfo.child_window_shear_height = lLiveVideoInfo.getString("child_window_shear_height");					
					String videoW = lLiveVideoInfo.getString("base_width");
					String videoH = lLiveVideoInfo.getString("base_height");					
					// Width and height arrive as strings and fall back to 0 when null or empty.
					if((videoW!= null) && !("".endsWith(videoW))){
						// Integer.parseInt throws NumberFormatException for non-numeric text such
						// as "12px", and the JSONException handler does not catch it.
						lResult .moVideoInfo.miWidth = Integer.parseInt(videoW);
					}else{

						QSLog.d("OnGetVideoInfo ", "videoW is null !");
						lResult .moVideoInfo.miWidth = 0;
					}
					if((videoH!= null) && !("".endsWith(videoH))){
						lResult .moVideoInfo.miHeight = Integer.parseInt(videoH);
					}else{
						QSLog.d("OnGetVideoInfo ", "videoH is null !");
						lResult .moVideoInfo.miHeight = 0;
					}					
				}
				//获取 plug 信息
				if(lLiveVideoInfo.has("plug")){
					// "plug" holds a JSON array encoded as a string, and each element is itself a
					// string holding a JSON object. That is why the parsing is done in two stages.
					String strPlug = lLiveVideoInfo.getString("plug");
					QSLog.d("OnGetVideoInfo  strPlug = ", strPlug);
					if((strPlug != null) && !("".equals(strPlug))){
						// Each element is taken as a string and must then parse to a JSON object,
						// or the cast below fails with ClassCastException.
						JSONArray plugArray = new JSONArray(strPlug);						
						for(int i = 0; i < plugArray.length(); i++){
							JSONTokener lParser = new JSONTokener(plugArray.getString(i));
							JSONObject lPlugVideoInfo = (JSONObject)lParser.nextValue();
							
							PlugInfo loInfo = new PlugInfo();
							loInfo.mstrID = lPlugVideoInfo.getString("plug_id");
							loInfo.mstrName = lPlugVideoInfo.getString("name");
							loInfo.mstrDetailID = lPlugVideoInfo.getString("plug_detail_id");
							loInfo.mstrVierUrl = lPlugVideoInfo.getString("view_url");
							lResult.moVideoInfo.moPlugList.add(loInfo);
						}						
					}										
				}
				//获取商家来源
				if(lLiveVideoInfo.has("video_owner_from")){
					// video_owner_from is optional and keeps its default from VideoInfo when it is
					// absent.
					lResult.moVideoInfo.  mstrVideoOwnerFrom = lLiveVideoInfo.getString("video_owner_from");								
				}	
				
			}catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		
		return lResult;
	}
	
	private DSResult OnUpdateLiveLocation(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSResult lResult = new DSResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject lUpdateLiveLocation = (JSONObject)lJsonParser.nextValue();
				lResult.miResult = lUpdateLiveLocation.getInt("result");
			}catch(JSONException e){
			}		
		}				
		return lResult;
	}
	
	private DSResult OnGetRecordVideoList(int aiNetError, DS_TYPE aiType,
			String astrJson) {
		DSRecordListResult lResult = new DSRecordListResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		
		if (aiNetError == 1) {
			try{
				JSONTokener lJsonParser =  new JSONTokener(astrJson);
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				
				lResult .miTotalCount  = ljson.getInt("totalcount");
				
				JSONArray jsonapplist = ljson.getJSONArray("list");
				for(int i=0; i<jsonapplist.length(); i++){
					JSONObject jsonvideo = jsonapplist.optJSONObject(i);
					if(jsonvideo != null)
					{
						VideoInfo loVideoInfo = new VideoInfo();
						// Record entries use "id" rather than "video_id", and they carry only the
						// ID and the viewer count.
						loVideoInfo.mstrVideoID = jsonvideo.getString("id");
						loVideoInfo.miViewerCount = jsonvideo.getInt("viewer_count");
						
						lResult.mVideoList.add(loVideoInfo);					
					}				
				}
				
			}catch (JSONException e) {
			}			
		}
		
		return lResult;
	}	

	/**
	 * Runs Login again for every E_DS_LOGIN callback, but only on the change from no connection at
	 * all (neither mobile nor wifi) to some connection. Later calls while still connected trigger
	 * nothing.
	 */
	public  void OnNetConnectChange() throws InterruptedException{
		
		NetConnectResult lResult =  new  NetConnectResult();
		lResult.miNetError = 1;
		boolean lbNetConnect = NetUtils.isNetConnected(moContext);
	    boolean lbWifiConnect = NetUtils.isWifiConnected(moContext);
	    if((!mbNetConnected&&!mbWifiConnected) && (lbNetConnect||lbWifiConnect)){
	    	for(int i = 0; i<moListenerList.size();i++){
	    		DSListenerInfo  loListenerInfo =  moListenerList.get(i);
	    		if(loListenerInfo != null && loListenerInfo.miListenerType == DS_TYPE.E_DS_LOGIN){
	    			IDSCallBack loCallBack = loListenerInfo.moCallBack;
	    			if(loCallBack != null){
	    				this.Login(loCallBack);
	    				QSLog.d("OnNetConnectChange","login");
	    				QSLog.d("OnNetConnectChange","LocationManager.Instance().Init(moContext)");
	    			}
	    		}
	    	}
	    }
	    // Must stay after the loop, because the check above compares the new state against the
	    // previous one.
	    mbNetConnected = lbNetConnect;
	    mbWifiConnected = lbWifiConnect;
	}
	
	/**
	 * Codes 0 to 8 map to fixed directories. Code 2 is the app data path and the rest are under
	 * external storage. The directory is created if missing, so callers can write into it at once.
	 * Other codes return an empty string.
	 */
	public String GetLocalPath(int aiType) {
		String lstr = "";
    	if(aiType == 0) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/Image";
    	if(aiType == 1) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/APK";
    	if(aiType == 2) {
    		lstr = FileUtil.getDataDataPath(moContext);
    		QSLog.d("GetLocalPath 2", lstr);
    	}
    	if(aiType == 3) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/Catch";
    	if(aiType == 4) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/Crash"; //APP错误日志存放的目录
    	if(aiType == 5) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/temp";  //存放临时文件路径
    	if(aiType == 6) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/video";  //存放视频文件路径
    	if(aiType == 7) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/";
    	if(aiType == 8) lstr = FileUtil.getExternalStoragePath(moContext) + "/CKKJStream/config";
    	if(!FileUtil.IsFileExist(lstr))FileUtil.CreateSDDir(lstr);
    	return lstr;
    }
	
	/**
	 * Sends the keep-alive query with device id, model, OS release, SIM operator and a timestamp.
	 * The net type is always the fixed value, whatever the checks below find.
	 */
	public void AppIsAlive(){
		
		String lstrModel = "Product Model: "
                + android.os.Build.MODEL
                + "," + android.os.Build.VERSION.SDK
                + "," + android.os.Build.VERSION.RELEASE;
		TelephonyManager tel = (TelephonyManager)moContext.getSystemService(Context.TELEPHONY_SERVICE);
		// This returns an empty string when no operator is known, for example with no SIM.
		String simOperator = tel.getSimOperator();
		String lstrGuid = DSDeviceInfoManager.Instance().GetDeviceID(moContext);
		boolean lbWifiConnect = NetUtils.isWifiConnected(moContext);
		if(lbWifiConnect || !NetUtils.isNetConnected(moContext)){
			// 网络类型始终按 "2g/3g" 上报
		}
		String lstrNetType  = "2g/3g";
		
		// Example: device ID g, model m and release r give
		// "pf=2&cmd=0&cver=1.0&guid=g&dt=m&osv=r&wan=2g/3g&opr=…&time=…&platform=android". The
		// model string built above is not sent.
		String lstrUrlParam = String.format("pf=2&cmd=0&cver=1.0&guid=%s&dt=%s&osv=%s&wan=%s&opr=%s&time=%d&platform=android",
				lstrGuid,android.os.Build.MODEL,
				android.os.Build.VERSION.RELEASE,lstrNetType,simOperator,this.GetTimeStamper());
		// No callback is given, and OnGetAlive returns null when rs is 2, so in that case nothing
		// at all is posted.
		GetWebData(DS_TYPE.E_DS_ALIVE,lstrUrlParam ,"",null,"");
		
	}
	
	private DSResult OnGetRecordVideoInfo(int aiNetError,DS_TYPE aiType,String astrJson){
		DSRecordVideoInfoResult lResult = new DSRecordVideoInfoResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				// The fields sit in a nested "data" object, unlike most replies here, which are
				// flat.
				JSONObject lVideo = ((JSONObject)lJsonParser.nextValue()).getJSONObject("data");
				lResult.moVideoInfo.mstrVideoID = lVideo.getString("video_id");
				lResult.moVideoInfo.miViewerCount = lVideo.getInt("viewer_count");
				lResult.moVideoInfo.mlTotalTime = lVideo.getLong("total_time");
			} catch (JSONException e) {}
		}
		
		return lResult;
	}
	
	private DSResult OnReleaseDanmuku(int aiNetError,DS_TYPE aiType,String astrJson){
		DSResult lResult = new DSResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				lResult.miResult = ((JSONObject)lJsonParser.nextValue()).getInt("result");
			} catch (JSONException e) {}
		}
		
		return lResult;
	}
	private DSResult OnGetDanmuku(int aiNetError,DS_TYPE aiType,String astrJson){
		DSGetDanmuResult lResult = new DSGetDanmuResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			String s;
			JSONTokener lJsonParser ;
			JSONObject lDanmuList;
			try {
				// The one-argument decode uses the platform default charset and turns '+' into a
				// space. The whole body is decoded before parsing, unlike the other replies.
				s = URLDecoder.decode(astrJson);
				lJsonParser = new JSONTokener(s);
				lDanmuList = (JSONObject)lJsonParser.nextValue();
				// count is the server's figure. mDanmuList can be shorter when entries are skipped
				// or parsing stops early.
				lResult.miCount = lDanmuList.getInt("count");
				lResult.mlBeginTime = lDanmuList.getLong("time");
		         JSONArray jsondanmulist = lDanmuList.getJSONArray("list");
		         for(int i=0;i<jsondanmulist.length();i++){
		               // optJSONObject returns null for entries that are not objects, so those are
		               // skipped instead of failing the whole list.
		               JSONObject jsondanmu = jsondanmulist.optJSONObject(i);
		               if(jsondanmu!=null){
		            	   DanmuInfo loDanmu = new  DanmuInfo();
		            	   loDanmu.mstrUserCikeID = jsondanmu.getString("user_id");
		            	   loDanmu.mstrUserCikeNickName = jsondanmu.getString("user_nickname");
		            	   loDanmu.mstrContent = jsondanmu.getString("content");
		            	   loDanmu.mlShowTime = jsondanmu.getLong("present_time");
		            	   lResult.mDanmuList.add(loDanmu);
		               }
		         }
		         
		         // This is read after the danmu list. If "goods_list" is missing, mDanmuList stays
		         // filled and mGoodsReceivedList stays empty.
		         JSONArray jsonGoodslist = lDanmuList.getJSONArray("goods_list");
		         QSLog.d("000000  ","jsonGoodslist.length() "+jsonGoodslist.length());
			         for(int i = 0;i<jsonGoodslist.length();i++){
				         JSONObject jsonGoods = jsonGoodslist.optJSONObject(i);
				         if(jsonGoods != null){
				        	 GoodsReceivedInfo loGoodsReceivedInfo = new GoodsReceivedInfo();
				        	 loGoodsReceivedInfo.mstrUserCikeID = jsonGoods.getString("user_id");
				        	 loGoodsReceivedInfo.mstrUserCikeNickName = jsonGoods.getString("user_nickname");
				        	 // All goods fields, including counts and times, are read as strings.
				        	 // getString gives numeric values in their text form.
				        	 loGoodsReceivedInfo.mstrPresentTime = jsonGoods.getString("present_time");
				        	 loGoodsReceivedInfo.mstrGoodsID = jsonGoods.getString("goods_id");
				        	 loGoodsReceivedInfo.mstrGoodsNum = jsonGoods.getString("goods_num");
				        	 loGoodsReceivedInfo.mstrTime = jsonGoods.getString("time");
				        	 lResult.mGoodsReceivedList.add(loGoodsReceivedInfo);
				         }
			         }
		       
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return lResult;
	}
	
	//审核以及举报不良视频 	
	private DSResult OnReportBadReport(int aiNetError,DS_TYPE aiType,String astrJson){
		DSResult lResult = new DSResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				lResult.miResult = ((JSONObject)lJsonParser.nextValue()).getInt("result");
			} catch (JSONException e) {}
		}
		
		return lResult;
	}
	private DSResult OnGetVideoViewerCount(int aiNetError,DS_TYPE aiType,String astrJson){
		DSGetViewerCountResult lResult = new DSGetViewerCountResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				JSONObject lViewerCount = ((JSONObject)lJsonParser.nextValue());
				// All five keys are required in this order. A missing video_address, for example,
				// leaves both totals unset.
				lResult.mstrVideoID = lViewerCount.getString("video_id");
				lResult.mstrLocation = lViewerCount.getString("video_location");
				lResult.mstrAddress = lViewerCount.getString("video_address");
				lResult.miStatisticTotal = lViewerCount.getInt("video_statistic_total_count");
				lResult.miImmediateTotal = lViewerCount.getInt("video_immediate_total_count");
			} catch (JSONException e) {}
		}
		
		return lResult;
	}
	/**
	 * With type 1, "hot_words" holds plain values, each stored as its text. With any other type it
	 * holds objects carrying "count" and "hotwords".
	 */
	private DSResult OnGetHotWordsResult(int aiNetError,DS_TYPE aiType,String astrJson,boolean aIsCatch,
    		String astrCatch){
		DSGetHotWordsResult lResult = new DSGetHotWordsResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				JSONObject lSearch = ((JSONObject)lJsonParser.nextValue());
				// cachetime and type are required before either list shape is read. Without them
				// the hot word list stays empty.
				lResult.miCatchTime = lSearch.getInt("cachetime");
				
				lResult.miHotWordType = lSearch.getInt("type");
				if(lResult.miHotWordType == 1){
					 JSONArray jsonapplist = lSearch.getJSONArray("hot_words");
				     for(int i=0;i<jsonapplist.length();i++){
				           // A numeric entry such as 5 is stored as "5".
				           String lstr = jsonapplist.get(i).toString();
				           HotWordsInfo  loInfo = new HotWordsInfo();
				           loInfo.mstrHotword = lstr;
				           lResult.moHotwordsList.add(loInfo);
				     }
					
				}else{
					 JSONArray jsonapplist = lSearch.getJSONArray("hot_words");
					 if(jsonapplist!=null){

					     for(int i=0;i<jsonapplist.length();i++){
					           JSONObject jsonapp = jsonapplist.optJSONObject(i);
					           HotWordsInfo  loInfo = new HotWordsInfo();
					           loInfo.miSearchCount = jsonapp.getInt("count");  //搜索次数
					           loInfo.mstrHotword = jsonapp.getString("hotwords");  //搜索关键字
					           lResult.moHotwordsList.add(loInfo);
					     }
				   }

			  }
				
			} catch (JSONException e) {
			}
		}
		
		return lResult;
	}
	/**
	 * Reads paging fields and then builds one VideoInfo per entry of "list".
	 */
	private DSResult OnGetSearchResult(int aiNetError,DS_TYPE aiType,String astrJson,boolean aIsCatch,
    		String astrCatch){
		SearchResult lResult = new SearchResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				JSONObject lSearch = ((JSONObject)lJsonParser.nextValue());
				// count, totalcount, pagesize, page, datamd5 and cachetime are all required before
				// any entry is read.
				lResult.miCount = lSearch.getInt("count");
				lResult.miTotal = lSearch.getInt("totalcount");
				lResult.miPageSize = lSearch.getInt("pagesize");
				lResult.miCurPage = lSearch.getInt("page");
				lResult.mstrDatamd5 = lSearch.getString("datamd5");
				lResult.miCachetime = lSearch.getInt("cachetime");
				// A zero miRet on a reply not taken from cache sets miRet to 3 and deletes the
				// Search cache directory for mstrKeyWord.
				if(lResult.miRet == 0 && (aIsCatch == false) && (astrCatch != "")){
					lResult.miRet = 3;
					this.DeleteCatch(aiType, lResult.mstrKeyWord, 0);
				}
				 JSONArray jsonapplist = lSearch.getJSONArray("list");
				 if(jsonapplist!=null){

				     for(int i=0;i<jsonapplist.length();i++){
				           JSONObject jsonapp = jsonapplist.optJSONObject(i);
				           VideoInfo  loInfo = new  VideoInfo();
				           // Each entry must carry all of these keys. The first bad entry ends the
				           // loop, and earlier entries stay in moVideoList.
				           loInfo.mstrVideoID = jsonapp.getString("video_id");
				           loInfo.mstrDorretiaID = jsonapp.getString("video_owner");
				           loInfo.mstrAuthor = jsonapp.getString("video_owner_nickname");
				           loInfo.mstrAddress = jsonapp.getString("video_address");
				           loInfo.mlBeginTime = jsonapp.getLong("begin_time");
				           loInfo.mlCurTime = jsonapp.getLong("current_time");
				           loInfo.mlTotalTime = jsonapp.getLong("total_time");
				           loInfo.miOrientation = jsonapp.getInt("orientation");
				           loInfo.miViewerCount = jsonapp.getInt("viewer_count");
				           loInfo.mstrImageUrl = jsonapp.getString("img");
				           loInfo.mstrVideoDescription = jsonapp.getString("video_description");
				           // "#" stands for no address, and the tag below uses the same
				           // convention.
				           if(loInfo.mstrAddress.equalsIgnoreCase("#"))
				        	   loInfo.mstrAddress = "";
				           loInfo.mstrVideoTag = jsonapp.getString("video_tag");
				           if(loInfo.mstrVideoTag.equalsIgnoreCase("#"))
				        	   loInfo.mstrVideoTag = "";
				           // Only 1 marks a live video. Any other value means not live.
				           if(jsonapp.getInt("live_flag")==1)
				        	   loInfo.mbIsLiveVideo = true;
				           else
				        	   loInfo.mbIsLiveVideo = false;
				           
				           // URLs are kept in server order.
				           JSONArray json = jsonapp.getJSONArray("video_url");
				           for(int j=0;j<json.length();j++){
				        	   loInfo.mlistVideoUrl.add(json.getString(j));
				           }

				           loInfo.mstrChannelID = jsonapp.getString("fix_channel_id"); //直播频道 ID
				           loInfo.mstrChannelTitle = jsonapp.getString("title");   //频道  标题
   				           lResult.moVideoList.add(loInfo);
				     }

			  }
				
			   if(aIsCatch == false){
				   int liRet = lResult.miRet;
			   }
				
			} catch (JSONException e) {
			}
		}
		
		return lResult;
	}
	
	/**
	 * Returns null when "rs" is 2, so callers must handle a null result. Otherwise "dexp" replaces
	 * miInvalidTime, which starts at 10.
	 */
	private DSResult OnGetAlive(int aiNetError,DS_TYPE aiType,String astrJson){
		DSResult lResult = new DSResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				JSONObject lAlive = ((JSONObject)lJsonParser.nextValue());
				lResult.miRet = lAlive.getInt("rs");
				if(lResult.miRet == 2){
					lResult = null; 
					return lResult;
				}
				
				// The value is discarded. If "st" is missing, this throws before "dexp" is read,
				// so miInvalidTime keeps its old value.
				lAlive.getInt("st");
				int liDexp = lAlive.getInt("dexp");
				miInvalidTime = liDexp;
			} catch (JSONException e) {}
		}

		return lResult;
	}
	
	/**
	 * Only E_DS_SEARCH has a keyword sub-path. For any other type the target is the Catch
	 * directory itself.
	 */
	private void DeleteCatch(DS_TYPE aiType,String astrKeyword,int aiClassID){
		
		String lstrSub ="";
		
		if(aiType == DS_TYPE.E_DS_SEARCH){
			lstrSub = "Search/" + astrKeyword;
		}
		
		// Example: keyword "cat" deletes <Catch>/Search/cat. GetLocalPath(3) recreates the Catch
		// directory itself if it is missing.
		String  lstrCatchFile = this.GetLocalPath(3) + "/" + lstrSub;
		File file= new File(lstrCatchFile);  
		FileUtil.deleteFile(file);
	}
	
	/**
	 * For example, keyword "cat" with begin 0 and end 19 gives <Catch>/Search/cat/cat_0_19. Other
	 * types give an empty sub-path and file name.
	 */
	private String GetCatchFileName(DS_TYPE aiType, int aiBegin, int aiEnd,String astrKeyword,int aiClassID){
		
		String lstrSub ="";
		String lstrFileName = "";
		if(aiType == DS_TYPE.E_DS_SEARCH){
			lstrSub = "Search/" + astrKeyword;
			lstrFileName = String.format("%s_%d_%d",
					astrKeyword,aiBegin,aiEnd);
		}
		
		return this.GetLocalPath(3) + "/" + lstrSub + "/" + lstrFileName;
	}

	/**
	 * 返回应用的版本名，取不到时返回 null
	 */
	public String GetCKVersion(){
		
		String verName = null;
		try {
			 verName = moContext.getPackageManager().getPackageInfo(moContext.getPackageName(), 0).versionName;
             
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}
	
	/**
	 * Returns true only when ver1 is strictly newer than ver2, and false if either is empty. If
	 * both parse as int they are compared as numbers. Otherwise dots are dropped, the shorter
	 * digit string is right-padded with zeros, non-digits become 0, and both are compared as
	 * longs. Example: "2.1" vs "1.9.5" gives "210" vs "195", so true.
	 */
	private boolean CompareVersion(String ver1,String ver2){
		// Both arguments must be non-null, because equalsIgnoreCase is called on each of them
		// before anything else.
		if(ver1.equalsIgnoreCase("") || 
				ver2.equalsIgnoreCase("")) return false;
		String lver1 = ver1.toLowerCase();
		String lver2 = ver2.toLowerCase();
		boolean isUpdate = false;
		String lstrv1 = "";
		String lstrv2 = "";
		int n1 = 0;
		int n2 = 0;
		try{
			// Anything with a dot or a letter throws here, which sends the comparison to the
			// digit-string path below.
			int liV1 = Integer.parseInt(lver1);
			int liV2 = Integer.parseInt(lver2);
			// Whole-number versions compare numerically, so 12 against 9 gives true, where a text
			// comparison would not.
			if(liV1>liV2){
				isUpdate = true;
			}
		}catch (Exception e) {
			String[] v1 = lver1.split("\\.");
			String[] v2 = lver2.split("\\.");
			n1 = v1.length;
			n2 = v2.length;
			// each part takes three digits, so 1.10 (001010) is above 1.9 (001009)
			for(int i = 0;i<n1;i++){
				// Example for "1.2b": the parts "1" and "2b" pad to "001" and "02b", and
				// ReplaceChar below turns "00102b" into "001020".
				lstrv1 = lstrv1 + String.format("%3s", v1[i]).replace(' ', '0');
			}
			for(int j = 0;j<n2;j++){
				lstrv2 = lstrv2 + String.format("%3s", v2[j]).replace(' ', '0');
			}
			n1 = lstrv1.length();
			n2 = lstrv2.length();
			// Padding to equal length makes the two numbers line up part by part. 2.1 (002001) and
			// 1.9.5 (001009005) become 002001000 and 001009005.
			if(n1>=n2){
				for(int i = 0;i<n1 - n2;i++){
					lstrv2 = lstrv2 + "0";
				}
			}else{
				for(int i = 0;i<n2 - n1;i++){
					lstrv1 = lstrv1 + "0";
				}
			}
			lstrv1 = ReplaceChar(lstrv1);
			lstrv2 = ReplaceChar(lstrv2);
			
			// A joined string longer than 18 digits throws NumberFormatException here. That
			// exception is outside the try and leaves this method.
			long liV1 = Long.parseLong(lstrv1);
			long liV2 = Long.parseLong(lstrv2);
			if(liV1>liV2){
				isUpdate = true;
			}
		}
		
		return isUpdate;
	}
	
	/**
	 * 把string中出去数字的字符改成0 ,例如 abc012  ----->>>  000012
	 */
	private String ReplaceChar(String astr){
		
		String lstrRet = astr;
		// replace swaps every occurrence of the character at once, so the length never changes and
		// i stays valid.
		for(int i = 0;i<lstrRet.length();i++){
			char lcChar = lstrRet.charAt(i);
			if(lcChar !='0' && lcChar != '1' && lcChar != '2' && lcChar != '3' &&
					lcChar != '4' && lcChar != '5' && lcChar != '6' && lcChar != '7' &&
					lcChar != '8' && lcChar != '9'){
				lstrRet = lstrRet.replace(lcChar,'0');
			}
		}
		
		return lstrRet;
	}
	
	/**
	 * A null callback is ignored. Duplicates are judged by type plus callback class, not by
	 * instance, so a second object of the same class for the same type is not added.
	 */
	public void AddMessageListener(DS_TYPE aiType,IDSCallBack aCallBack){
		if(aCallBack == null)return;
		// This walks backwards so removals do not shift entries still to be visited.
		for(int i = moListenerList.size() - 1; i >= 0; i--){
			DSListenerInfo  loListenerInfo =  moListenerList.get(i);
			if(loListenerInfo.moCallBack == null)
				moListenerList.remove(i);
		}
		for(int i = 0; i<moListenerList.size();i++){
			DSListenerInfo  loListenerInfo =  moListenerList.get(i);
			if(loListenerInfo.miListenerType == aiType
					&&  loListenerInfo.moCallBack.getClass().equals( aCallBack.getClass() ) )return;
		}
		DSListenerInfo loListenerInfo =  new DSListenerInfo();
		loListenerInfo.miListenerType = aiType;
		loListenerInfo.moCallBack = aCallBack;
		// A registration stays until DeleteMessageListener or ClearMessageListener removes it.
		// Login and LoginOut add one on every call, and the class check keeps duplicates out.
		moListenerList.add(loListenerInfo);
		QSLog.d("AddMessageListener",""+aiType);
		QSLog.d("AddMessageListener",""+aCallBack);
		QSLog.d("AddMessageListener",""+aCallBack.getClass());
	}
	
	/**
	 * Matches by type and callback class, so any instance of that class removes the registration.
	 * aCallBack must not be null, because the logging calls getClass on it.
	 */
	public void DeleteMessageListener(DS_TYPE aiType,IDSCallBack aCallBack){
		
		QSLog.d("DeleteMessageListener",""+aiType);
		QSLog.d("DeleteMessageListener",""+aCallBack);
		QSLog.d("DeleteMessageListener",""+aCallBack.getClass());
		for(int i = 0; i<moListenerList.size();i++){
			DSListenerInfo  loListenerInfo =  moListenerList.get(i);
			if(aiType ==  loListenerInfo.miListenerType  &&  loListenerInfo.moCallBack.getClass().equals( aCallBack.getClass() ) ){
				moListenerList.remove(i);
			}
		}
	}
	
	/**
	 * Both GetLocalPath calls create their directories before the check. If either one is empty,
	 * QS.zip from assets is unpacked into the external storage root.
	 */
	public void ReleaseCatch() throws IOException{
		
		String ltrCatch = this.GetLocalPath(0);
		String lstrImage = this.GetLocalPath(3);
		if(FileUtil.IsFilePathEmpty(ltrCatch) || FileUtil.IsFilePathEmpty(lstrImage)){
			//Image 或 Catch 目录为空时，把 assets 中的 QS.zip 解压到外部存储
			String lstrLocalPath = FileUtil.getExternalStoragePath(moContext);
			UnzipAssets.unZip(moContext, "QS.zip", lstrLocalPath);
		}
	}

	//////// 数据库控制
	/************************************************************************************************************************ 数据库控制 开始
	 ***********************************************************************************************************************/

	private void AddToLocalVideoDB(LocalVideoInfo aoInfo) {
		// These three methods only delegate to DBController, which owns the local video table. The
		// in-memory list is kept in step by their callers.
		DBController.Instance().AddToLocalVideoDB(aoInfo);
	}

	public void DeleteLocalVideoDB(LocalVideoInfo aoInfo) {
		DBController.Instance().DeleteLocalVideoDB(aoInfo);
	}

	public void UpdateLocalVideoDB(LocalVideoInfo aoInfo) {
		DBController.Instance().UpdateLocalVideoDB(aoInfo);
	}

	/************************************************************************************************************************ 数据库控制 结束
	 ***********************************************************************************************************************/

	/************************************************************************************************************************ 初始化Metadata
	 * 开始
	 ***********************************************************************************************************************/
	private String getMetaData(Context context, String metaDataName) {
		String value = null;
		try {
			// Any failure returns null, including a missing metaData bundle, whose
			// NullPointerException is caught here.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get(metaDataName);
			if (obj != null) {
				value = obj.toString();
			}
		} catch (Exception e) {
		}

		return value;
	}

	/************************************************************************************************************************ 初始化Metadata
	 * END
	 ***********************************************************************************************************************/
	@Override
	public Void ClearMessageListener() {
		// Drops every registration at once, including the login listeners that OnNetConnectChange
		// and the upload follow-up in GetWebDataHandler rely on.
		moListenerList.clear();
		return null;
	}

	@Override
	public int GetInvalidateTime() {
		return miInvalidTime;
	}

	//////// 用户接口Start

	@Override
	public void Login(IDSCallBack aCallBack) {
		String lstrUrlParam = "";
		// moUserInfo is null until InitUserInfo runs. Every method that reads it throws a
		// NullPointerException if called earlier.
		if (moUserInfo.mbIsThird ) {
			QSLog.d("Login  lstrUrlParam mbIsThird true ", moUserInfo.mstrOpenID);
		} else {
			QSLog.d("Login  lstrUrlParam mbIsThird false ", moUserInfo.mstrOpenID);
		}

		// Third-party login needs both mbIsThird and a non-empty open ID. If either is missing, it
		// falls back to the plain device login with an empty last argument instead of "t".
		if ((moUserInfo.mbIsThird) && (moUserInfo.mstrOpenID != null) && (!moUserInfo.mstrOpenID.equalsIgnoreCase(""))) {
			// 三方登录
			lstrUrlParam = String.format("client_id=%s&platform=android&device_uuid=%s&from=%s", moUserInfo.mstrOpenID, moUserInfo.mstrClientID,
					moUserInfo.mstrThirdFrom);
			GetWebData(DS_TYPE.E_DS_LOGIN, lstrUrlParam, "login.php", aCallBack, "t");
			QSLog.d("Login  lstrUrlParam sanfang", lstrUrlParam);
		} else {
			lstrUrlParam = String.format("client_id=%s&platform=android", moUserInfo.mstrClientID);
			GetWebData(DS_TYPE.E_DS_LOGIN, lstrUrlParam, "login.php", aCallBack, "");
			QSLog.d("Login  lstrUrlParam ", lstrUrlParam);
		}


		// A login statistic event is sent every time, whichever branch was taken above.
		Statistic("login", "", "event", "", "");


		// The same callback is passed to GetWebData and also registered as the E_DS_LOGIN
		// listener.
		AddMessageListener(DS_TYPE.E_DS_LOGIN, aCallBack);

	}

	@Override
	public void LoginOut(IDSCallBack aCallBack) {
		if (moUserInfo.mbIsThird && moUserInfo.mstrThirdFrom.equalsIgnoreCase("qq")) {
			// For this one third-party source only a log line is written; no sign-out request is
			// made here.
			QSLog.d("QQLoginOut  ", "LogicLayer.Instance().GetCKKMain().QQLoginOut()");
		}
		// Logging out wipes the third-party identity first. The device-only login request below
		// then goes out with just the client ID.
		moUserInfo.mbIsThird = false;
		moUserInfo.mstrOpenID = "";
		moUserInfo.mstrToken = "";
		moUserInfo.mstrThirdFrom = "";
		// With empty user data OnLogin treats the reply as a direct login, so it clears the
		// third-party fields again and saves the record.
		String lstrUrlParam = String.format("client_id=%s&platform=android", moUserInfo.mstrClientID);
		GetWebData(DS_TYPE.E_DS_LOGIN, lstrUrlParam, "login.php", aCallBack, "");

		AddMessageListener(DS_TYPE.E_DS_LOGIN, aCallBack);

		QSLog.d("LoginOut  lstrUrlParam", lstrUrlParam);
	}

	@Override
	public void ThirdPartyLogin(String astrUserID, String astrPassword, IDSCallBack aCallBack) {
		// Only the password is URL-encoded. OnThirdPartyLogin returns null, so GetWebDataThread
		// posts no message and aCallBack is not called.
		String lstrUrlParam = String.format("client_id=%s&client_password=%s&platform=android", astrUserID, URLEncoder.encode(astrPassword));
		GetWebData(DS_TYPE.E_DS_THIRDPARTYLOGIN, lstrUrlParam, "thirdpartylogin.php", aCallBack, "");
	}

	@Override
	public void GetWatchHistory(IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&dorretia_id=%s", moUserInfo.mstrCikeID);
		GetWebData(DS_TYPE.E_DS_GETWATCHHISTORY, lstrUrlParam, "getwatchhistory.php", aCallBack, "");

	}

	@Override
	public void AddWatchHistory(String astrVideoID, String astrVideoUrl, int aiType, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("ciscik_id=%s&video_id=%s&video_url=%s&type=%d&platform=android", moUserInfo.mstrCikeID, astrVideoID,
				astrVideoUrl, aiType);
		GetWebData(DS_TYPE.E_DS_ADDWATCHHISTORY, lstrUrlParam, "addwatchhistory.php", aCallBack, "");
		QSLog.d("AddWatchHistory", lstrUrlParam);
	}

	@Override
	public void DeleWatchHistory(String astrVideoID, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&client_id=%s&video_id=%s", moUserInfo.mstrCikeID, astrVideoID);
		GetWebData(DS_TYPE.E_DS_DELWATCHHISTORY, lstrUrlParam, "delwatchhistory.php", aCallBack, "");

	}

	@Override
	public void GetPushUrl(String astrFps, int aiVideoWidth, int aiVideoHeight, String  astrUserDataMD5, int aiOrientation, String astrVideoDescription,
			IDSCallBack aCallBack) {
		URLEncoder.encode(astrUserDataMD5);
		if (!mstrFixChannelID.equalsIgnoreCase("")) {

		}

	}

	@Override
	public void GetPCPushUrl(IDSCallBack aCallBack) {
		// 如果已经获取过了
		if ((moPCPushUrlResult.mlFirstGetTime != 0) && (moPCPushUrlResult.mstrPushUrl != null) && (!moPCPushUrlResult.mstrPushUrl.equalsIgnoreCase(""))) {
			long lCurTime = GetTimeStamper();
			// 还在有效期内
			if (((lCurTime - moPCPushUrlResult.mlFirstGetTime) < moPCPushUrlResult.miValidTime) && (mstrFixChannelID.equalsIgnoreCase(""))) {
				// 更新有效时间
				moPCPushUrlResult.miRemainTime = moPCPushUrlResult.miValidTime - (int) (lCurTime - moPCPushUrlResult.mlFirstGetTime);
				if (aCallBack != null) { // 回调
					aCallBack.OnCallBack(DS_TYPE.E_DS_GETPCPUSHURL, moPCPushUrlResult);
				}
			}
		}
	}

	@Override
	public void LiveControl(String astrLiveID, String astrStatus, String astrPushToken, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("client_id=%s&live_id=%s&status=%s&push_token=%s&platform=android", moUserInfo.mstrCikeID, astrLiveID,
				astrStatus, astrPushToken);
		GetWebData(DS_TYPE.E_DS_LIVECONTROL, lstrUrlParam, "livecontrol.php", aCallBack, "");
	}

	@Override
	public void HeartBeat() {

		// Runs only once a cike ID exists, that is, after login. Unlike the other requests, the
		// payload is a JSON object rather than a query string, and no callback is given.
		if (!moUserInfo.mstrCikeID.equalsIgnoreCase("")) { // 如果已经登录了
			String lstrUrlParam = "";
			if (moUserInfo.mbIsThird) {

				lstrUrlParam = String.format("{\"platform\":\"android\",\"ciscik_id\":\"%s\",\"event\":\"%s\",\"device_uuid\":\"%s\",\"from\":\"%s\"}",
						moUserInfo.mstrCikeID, "live", moUserInfo.mstrClientID, moUserInfo.mstrThirdFrom);
			} else {
				lstrUrlParam = String.format("{\"platform\":\"android\",\"ciscik_id\":\"%s\",\"event\":\"%s\"}", moUserInfo.mstrCikeID, "live");
			}
			QSLog.d("HeartBeat", lstrUrlParam);
			// GetWebDataThread takes heartbeat jobs off the queue and returns without sending
			// them, as its own comment lists.
			GetWebData(DS_TYPE.E_DS_HEARTBEAT, lstrUrlParam, "heartbeat.php", null, "");
		}
	}

	private String GetLastLiveVideoID(String astrPage) {
		String lstrLastVideoID = "0";
		// Only the exact text "1", in any case, counts as the first page. Any other value, such as
		// "01", takes the paging branch.
		if (astrPage.equalsIgnoreCase("1")) {
			lstrLastVideoID = "0";
		} else { // 取reallylastID
			int liCount = moLiveList.size();
			if (liCount > 0) {
				// Scans from the end so the most recently appended type-0 entry wins. Null entries
				// are skipped. If no type-0 entry is found, "0" is returned, the same as for page
				// "1".
				for (int liLop = (moLiveList.size()) - 1; liLop >= 0; liLop--) {
					VideoInfo loInfo = moLiveList.get(liLop);
					if (loInfo != null) {
						if (loInfo.miType == 0) {
							lstrLastVideoID = loInfo.mstrVideoID;
							return lstrLastVideoID;
						}
					}
				}
			}
		}
		return lstrLastVideoID;
	}

	private String GetLastPageLiveVideoHotID(String astrPage) {
		String lstrHotVideoID = "0";
		if (astrPage.equalsIgnoreCase("1")) {
			lstrHotVideoID = "0";
		} else { // 取hotID
			// Type-1 IDs are appended in list order; the first replaces the seed "0". With hot IDs
			// a and b the result is "a,b", with none it stays "0".
			for (int liLop = 0; liLop < moLiveList.size(); liLop++) {
				VideoInfo loInfo = moLiveList.get(liLop);
				if (loInfo.miType == 1) {
					if (lstrHotVideoID.equalsIgnoreCase("0")) {
						lstrHotVideoID = loInfo.mstrVideoID;
					} else {
						lstrHotVideoID = lstrHotVideoID + "," + loInfo.mstrVideoID;
					}
				}
			}
		}

		return lstrHotVideoID;
	}

	@Override
	public void GetLiveList(String astrPage, IDSCallBack aCallBack) {
		// For page "1" both last_video_id and hot_ids are sent as "0". Later pages derive them
		// from moLiveList, so that list must still hold the previous page's entries.
		String lstrUrlParam = String.format("ciscik_id=%s&page=%s&last_video_id=%s&hot_ids=%s&platform=android", moUserInfo.mstrCikeID, astrPage,
				GetLastLiveVideoID(astrPage), GetLastPageLiveVideoHotID(astrPage));
		GetWebData(DS_TYPE.E_DS_LIVELIST, lstrUrlParam, "livelist.php", aCallBack, astrPage);
		QSLog.d("GetLiveList", lstrUrlParam);
	}

	@Override
	public void GetVideoInfo(String astrVideoID, IDSCallBack aCallBack) {
		if (astrVideoID.equals("")) {

		}

		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID);
		GetWebData(DS_TYPE.E_DS_GETVIDEOINFO, lstrUrlParam, "getvideoinfo.php", aCallBack, "");
		QSLog.d("GetVideoInfo", lstrUrlParam);
	}

	@Override
	public void UpdateLiveLocation(String astrVideoID, String astrPushToken, String astrLocation, String astrAddress,

			IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&client_id=%s&video_id=%s&push_token=%s&video_location=%s&video_address=%s",
				moUserInfo.mstrCikeID, astrVideoID, astrPushToken, astrLocation, astrAddress);
		GetWebData(DS_TYPE.E_DS_UPDATELOCATION, lstrUrlParam, "updatelocation.php", aCallBack, "");

	}

	@Override
	public void GetRecordVideoList(String astrPage, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&dorretia_id=%s&page=%s", moUserInfo.mstrCikeID, astrPage);
		GetWebData(DS_TYPE.E_DS_RECORDVIDEOLIST, lstrUrlParam, "recordvideolist.php", aCallBack, "");

	}

	@Override
	public void GetRecordVideoInfo(String astrVideoID, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&client_id=%s&video_id=%s", moUserInfo.mstrCikeID, astrVideoID);
		GetWebData(DS_TYPE.E_DS_RECORDVIDEOINFO, lstrUrlParam, "recordvideoinfo.php", aCallBack, "");

	}

	@Override
	public void ReleaseDanmuku(String astrVideoID, String astrContent, String astrTimeInVideo, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("ciscik_id=%s&video_id=%s&content=%s&time_in_video=%s&language=%s&style=&platform=android",
				moUserInfo.mstrCikeID, astrVideoID, URLEncoder.encode(astrContent), astrTimeInVideo, DSDeviceInfoManager.Instance().GetLanguage(), "");
		GetWebData(DS_TYPE.E_DS_RELEASEDANMUKU, lstrUrlParam, "releasedanmaku.php", aCallBack, "");
		QSLog.d("ReleaseDanmuku", lstrUrlParam);
	}

	@Override
	public void GetDanmuku(String astrVideoID, String astrTime, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&time_in_video=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID, astrTime);
		QSLog.d("GetDanmuku", lstrUrlParam);
		GetWebData(DS_TYPE.E_DS_GETDANMUKU, lstrUrlParam, "getdanmaku.php", aCallBack, "");
	}

	@Override
	public void ReportBadReport(String astrVideoID, String astrContent, IDSCallBack aCallBack) {
		// As in ReleaseDanmuku, only the free-text content is URL-encoded.
		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&content=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID, URLEncoder.encode(astrContent));
		GetWebData(DS_TYPE.E_DS_REPORTBADREPORT, lstrUrlParam, "reportbadreport.php", aCallBack, "");
		QSLog.d("ReportBadReport", lstrUrlParam);
	}

	@Override
	public void GetVideoViewerCount(String astrVideoID, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID);
		GetWebData(DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT, lstrUrlParam, "getvideoviewercount.php", aCallBack, "");

	}

	@Override
	public ArrayList<LocalVideoInfo> GetLocalVideoList() {
		// Returns the live list itself, so changes made by the caller show up in this manager.
		return moLocalVideoList;
	}

	@Override
	public LocalPathInfo AddLocalVideo(String astrFps, int aiVideoWidth, int aiVideoHeight, String astrUserDataMD5, int aiOrientation) {
		String lstrPath = GetLocalPath(6);
		FileUtil.CreateSDDir(lstrPath);
		// The timestamp becomes the video ID and the base name of both files under
		// GetLocalPath(6). Two calls with the same timestamp value would get the same ID and
		// paths.
		String lstrCurTime = String.format("%d", GetTimeStamper());

		LocalVideoInfo loInfo = new LocalVideoInfo();
		loInfo.mstrVideoID      = lstrCurTime;
		loInfo.mstrVideoUrl     = lstrPath + "/" + lstrCurTime + ".flv";
		loInfo.mstrImageUrl     = lstrPath + "/" + lstrCurTime + ".jpg";
		// The recording is tied to the cike ID current at creation time, and a later login does
		// not change it.
		loInfo.mstrDorretiaID     = moUserInfo.mstrCikeID;
		loInfo.miVideoWidth     = aiVideoWidth;
		loInfo.miVideoHeight    = aiVideoHeight;
		// Integer.valueOf throws NumberFormatException for a non-numeric fps. Because it runs
		// before the list add, nothing is recorded in that case.
		loInfo.miVideoFps       = Integer.valueOf(astrFps);
		loInfo.mstrUserBase64   = astrUserDataMD5;
		loInfo.miOrientation    = aiOrientation;
		// The in-memory list is updated before the database insert. The returned paths carry the
		// same timestamp ID.
		moLocalVideoList.add(loInfo);

		LocalPathInfo pathinfo  = new LocalPathInfo();
		pathinfo.mstrFlvPath    = loInfo.mstrVideoUrl;
		pathinfo.mstrImagePath  = loInfo.mstrImageUrl;
		pathinfo.mstrVideoID    = lstrCurTime;

		AddToLocalVideoDB(loInfo);
		return pathinfo;
	}

	@Override
	public void DelLocalVideo(String astrVideoID) {
		// For each entry whose ID matches, ignoring case, both files, the database row and the
		// list entry are removed, in that order.
		for (int i = 0; i < moLocalVideoList.size(); i++) {
			if (moLocalVideoList.get(i).mstrVideoID.equalsIgnoreCase(astrVideoID)) {
				FileUtil.deleteFile(moLocalVideoList.get(i).mstrVideoUrl);
				FileUtil.deleteFile(moLocalVideoList.get(i).mstrImageUrl);
				DeleteLocalVideoDB(moLocalVideoList.get(i));
				moLocalVideoList.remove(i);
			}
		}

	}

	private void InitUserInfo() {

		moUserInfo = new CKUserLoginInfo();
		moUserInfo.mstrClientID = DSDeviceInfoManager.Instance().GetDeviceID(moContext);

		QSLog.d("InitUserInfo1", moUserInfo.mstrClientID);

		// 先从数据库取
		CKUserLoginInfo loInfo = DBController.Instance().GetUserInfo();
		// A stored user record replaces the device-ID object built above, so its own client ID is
		// used as stored.
		if (loInfo != null) {
			moUserInfo = loInfo;
			QSLog.d("InitUserInfo", "loInfo");
		} else {
			moUserInfo = new CKUserLoginInfo();
			moUserInfo.mstrClientID = DSDeviceInfoManager.Instance().GetDeviceID(moContext);
		}

		QSLog.d("InitUserInfo", moUserInfo.mstrClientID + moUserInfo.mstrNickName + moUserInfo.mstrUserImageUrl);

	}

	private void InitLocalVideoList() {
		ArrayList<LocalVideoInfo> lList = DBController.Instance().GetLocalVideoList();
		// A null result from the database leaves the current list in place.
		if (lList != null) {
			moLocalVideoList = lList;
		}
	}

	//////// 用户接口End

	//////////////// Service接口Start

	@Override
	public void UpdateLocalVideo(String astrVideoID, long alTotalTime, long alTotalSize) {
		// A zero duration or size means the recording is discarded: its .flv and .jpg files, its
		// database row and its list entry are all removed.
		if ((alTotalTime == 0) || (alTotalSize == 0)) {
			DelLocalVideo(astrVideoID);
		} else {
			for (int i = 0; i < moLocalVideoList.size(); i++) {
				LocalVideoInfo loInfo = moLocalVideoList.get(i);
				if (loInfo.mstrVideoID.equalsIgnoreCase(astrVideoID)) {
					loInfo.mlTotalTime = alTotalTime;
					loInfo.mlTotalSize = alTotalSize;

					// Every list entry whose ID matches, ignoring case, is updated and written
					// back.
					UpdateLocalVideoDB(loInfo);
				}
			}
		}

	}

	@Override
	public void UpdateLocalVideoUpSize(String astrVideoID, long alUpSize) {
		// Only the uploaded size changes. Each matching entry is written back to the database at
		// once.
		for (int i = 0; i < moLocalVideoList.size(); i++) {
			LocalVideoInfo loInfo = moLocalVideoList.get(i);
			if (loInfo.mstrVideoID.equalsIgnoreCase(astrVideoID)) {
				loInfo.mlUploadSize = alUpSize;
				UpdateLocalVideoDB(loInfo);
			}
		}
	}

	//////////////// Service接口End

	//////// 网络状态

	@Override
	public boolean IsWifiConnected() {
		boolean lbWifiConnect = NetUtils.isWifiConnected(moContext);
		return lbWifiConnect;
	}

	@Override
	public boolean Is2G3G4GConnect() {
		boolean lbNetConnect = NetUtils.isNetConnected(moContext);
		boolean lbWifiConnect = NetUtils.isWifiConnected(moContext);
		// A mobile connection means "network connected and not on Wi-Fi". IsNetConnect below
		// accepts either one.
		return (lbNetConnect && (!lbWifiConnect));
	}

	@Override
	public boolean IsNetConnect() {
		boolean lbNetConnect = NetUtils.isNetConnected(moContext);
		boolean lbWifiConnect = NetUtils.isWifiConnected(moContext);
		return (lbNetConnect || lbWifiConnect);
	}

	/**
	 * 获取热词
	 */
	@Override
	public void GetHotWords(int aiType, IDSCallBack aCallBack) {
		// aiType is sent as is. OnGetHotWordsResult picks the list shape from the type in the
		// reply, not from this argument.
		String lstrUrlParam = String.format("type=%d&platform=android", aiType);
		GetWebData(DS_TYPE.E_DS_GTEHOTWORDS, lstrUrlParam, "gethotwords.php", aCallBack, "");
	}



	@Override
	public void UploadLocalVideo(String astrLocalVideoID, IDSCallBack aCallBack) {
		LocalVideoInfo lInfo = null;
		for (int i = 0; i < moLocalVideoList.size(); i++) {
			lInfo = moLocalVideoList.get(i);
			if ((lInfo != null) && (lInfo.mstrVideoID.equalsIgnoreCase(astrLocalVideoID))) {
				break;
			}
		}

	}

	@Override
	public void UploadPic(int aiModel, String astrVideoID, String astrPath, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("ciscik_id=%s&video_id=%s&model=%d&platform=android", moUserInfo.mstrCikeID, astrVideoID, aiModel);

		// Only models 1, 2 and 3 send a request, each tagged with its own type and carrying the
		// path. Other values send nothing but are still logged.
		if (aiModel == 1) {
			GetWebData(DS_TYPE.E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE, lstrUrlParam, "picgetuploadinfo.php", aCallBack, astrPath);
		} else if (aiModel == 2) {
			GetWebData(DS_TYPE.E_DS_UPLOAD_FIXIMAGE, lstrUrlParam, "picgetuploadinfo.php", aCallBack, astrPath);
		} else if (aiModel == 3) {
			GetWebData(DS_TYPE.E_DS_UPLOAD_USERPHOTO, lstrUrlParam, "picgetuploadinfo.php", aCallBack, astrPath);
		}
		QSLog.d("UploadPic", astrPath);
	}

	private DSResult OnVideoGetUploadInfo(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{
		DSVideoGetUploadInfoResult lResult = new DSVideoGetUploadInfoResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;



		// A net error code of 1 means success; any other value skips parsing. Some handlers return
		// null on failure and others return the bare result, so callers must handle both.
		if(aiNetError != 1)
		{
			// Returning null on failure means GetWebDataThread posts nothing, so the upload
			// follow-up in GetWebDataHandler only ever sees parsed replies.
			return null ;
		}
		try
		{
			
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			// The reply must be a JSON object at the top level. Any other value fails this cast
			// with a ClassCastException, which is not caught.
			JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
			lResult.mstrDorretiaID = lGetPushUrl.getString("dorretia_id") ;
			lResult.mstrPushUrl = lGetPushUrl.getString("upload_url") ;
			lResult.mstrUploadToken = lGetPushUrl.getString("upload_token") ;
			lResult.mstrVideoID = lGetPushUrl.getString("video_id") ;
			lResult.mstrCallBackurl = lGetPushUrl.getString("callback_url") ;
			lResult.mstrCallBackbody = lGetPushUrl.getString("callback_body") ;
			lResult.mstrScope = lGetPushUrl.getString("scope") ;
			// This is set only when every key above was present. On a JSONException the result is
			// returned without the local video ID.
			lResult.mstrLocalVideoID = astrUserData;//本地视频ID
			return lResult ;
		}
		catch(JSONException ex)
		{
		}

		return lResult ;

	}
	
	private DSResult OnRefreshApplyList(int aiNetError,DS_TYPE aiType,String astrJson,IDSCallBack aCallBack)
	{
		QSLog.d("OnRefreshApplyList",astrJson);
		DSRefreshApplyListResult lResult = new DSRefreshApplyListResult() ;
		lResult.miType = aiType ;
		lResult.miNetError = aiNetError ;
		if(aiNetError !=1)
		{
			// A network failure returns the empty list rather than null, unlike the child-video
			// handlers below, so the callback still runs.
			return lResult ;
		}
		try
		{
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			JSONObject lApplyComm = (JSONObject)lJsonParser.nextValue();
			JSONArray	jsonapplylist = lApplyComm.getJSONArray("list");
			for(int i=0 ;i<jsonapplylist.length();i++)
			{
				// Entries that are not JSON objects are skipped without notice. A bad key inside
				// an entry stops the loop, but entries already added are kept.
				JSONObject jsonapply = jsonapplylist.optJSONObject(i);
				if(jsonapply!=null)
				{
					ApplyInfo loApply = new ApplyInfo() ;
					loApply.mstrDorretiaID = jsonapply.getString("dorretia_id");
					loApply.mstrNickname = jsonapply.getString("user_nickname");
					loApply.mlHeartBeatTime = jsonapply.getLong("heartbeat_time");
					loApply.miStatus = jsonapply.getInt("status");
					loApply.mlUpdatetime = jsonapply.getLong("update_time");
					loApply.mstrPushUrl = jsonapply.getString("push_url");
					// The stored URL is the output of URLEncodeParamD, not the raw push_url.
					loApply.mstrPushUrl  =URLEncodeParamD(loApply.mstrPushUrl);
					lResult.mApplyList.add(loApply) ;
				}
			}
		}
		catch(JSONException ex)
		{

		}
		return lResult ;
	}
	
	private DSResult OnApplyJoinChildVideo(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{
		// Jobs sent with action "1" are dropped by GetWebDataThread before sending, so from a
		// request only the other actions reach this handler.
		DSResult lResult = new DSResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;
		if(aiNetError != 1)
		{
			// A network failure returns null, so the callback is not called for it.
			return null ;
		}
		try
		{
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject ljson = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = ljson.getInt("result");
			return lResult ;
		}
		catch(JSONException ex)
		{
			return lResult ;
		}
	}

	/**
	 * This always returns null. Its only effect is to update moServerInfo. A JSONException can
	 * leave only the fields read before it updated.
	 */
	private DSResult OnServerInit(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{
		QSLog.d("OnServerInit",astrJson);
		if(aiNetError==1)
		{
			try
			{
				JSONTokener lJsonParser = new JSONTokener(astrJson) ;
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				// These three values are what GetAgreementUrl, GetQimDataTime and GetWebIncomeUrl
				// later return.
				moServerInfo.mstrAgreementUrl = ljson.getString("agreement_url") ;
				moServerInfo.miQiminterval = ljson.getInt("qim_interval") ;
		        moServerInfo.mstrWebIncomeUrl =  ljson.getString("web_income_url");
			}
			catch(JSONException ex)
			{

			}
		}
		return null;
		
	}
	
	
	private DSResult OnHiddenVideo(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{
		DSResult lResult = new DSResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;
		if(aiNetError != 1)
		{
			// Null on a network failure, so the callback runs only for replies that arrived. A
			// parse failure still returns the result with miResult at its default.
			return null ;
		}
		try
		{
			
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject ljson = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = ljson.getInt("result");
			return lResult ;
		}
		catch(JSONException ex)
		{
			return lResult ;
		}
	}

	private DSResult OnSetCollection(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{

		DSSetCollectionResult lResult = new DSSetCollectionResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;
		if(aiNetError != 1)
		{
			return null ;
		}
		try
		{
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject ljson = (JSONObject)lJsonParser.nextValue();
			// A missing switch leaves miSwitch at its default while miResult is already set.
			lResult.miResult = ljson.getInt("result");
			lResult.miSwitch = ljson.getInt("switch");
			return lResult ;
		}
		catch(JSONException ex)
		{
			return lResult ;
		}
	}
	
	private DSResult OnModifyFixChannelPlayList(int aiNetError,DS_TYPE aiType,String astrJson, String astrUserData,IDSCallBack aCallBack)
	{
		DSModifyFixChannelPlayListResult lResult = new DSModifyFixChannelPlayListResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;

		if(aiNetError != 1)
		{
			return null ;
		}

		try
		{
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject ljson = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = ljson.getInt("result");
			lResult.miAction = ljson.getInt("action");
			// program_data holds the affected playlist entry. If it is missing, result and action
			// are still set but moPlayInfo is left untouched.
			JSONObject lb = ljson.getJSONObject("program_data");
			lResult.moPlayInfo.mstrID = lb.getString("id");
			
			lResult.moPlayInfo.mstrDate = lb.getString("date");
			lResult.moPlayInfo.mstrTime = lb.getString("time");
			lResult.moPlayInfo.mstrContent = lb.getString("content");
			
			return lResult ;
		}
		catch(JSONException ex)
		{
			return lResult ;
		}
		
	}
	
	private DSResult OnCheckFixedChannelExists(int aiNetError,DS_TYPE aiType,String astrJson, String astrUserData,IDSCallBack aCallBack)
	{
		DSCheckFixedChannelExistsResult lResult = new DSCheckFixedChannelExistsResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;

		if(aiNetError != 1)
		{
			return null ;
		}

		try
		{
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject ljson = (JSONObject)lJsonParser.nextValue();
			// Only result is read, and interpreting it is left to the caller.
			lResult.miResult = ljson.getInt("result");
			return lResult ;
		}
		catch(JSONException ex)
		{
			return lResult ;
		}

	}
	
	
	
	private DSResult OnUserFixChannel(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData,IDSCallBack aCallBack) {
		DSUserFixChannelResult lResult = new DSUserFixChannelResult() ;
		lResult.miType = aiType ;
		lResult.miNetError = aiNetError ;
		if(aiNetError == 1)
		{
			try
			{
				// The ID is cleared before parsing, so a reply with no channels leaves it empty.
				// If a later entry fails to parse, it keeps the ID of the last channel that
				// parsed.
				mstrFixChannelID = "";
				JSONTokener lJsonParser = new JSONTokener(astrJson); 
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				
				// A missing count ends parsing before any channel is read, so the list stays
				// empty.
				lResult.miChannelTotleCreateNum = ljson.getInt("fixed_channel_create_number");
				JSONArray jsonapplist = ljson.getJSONArray("fixed_channel");
				for(int i=0 ;i<jsonapplist.length();i++)
				{
					JSONObject jsonvideo = jsonapplist.optJSONObject(i);
					if(jsonvideo!=null)
					{
						UserFixChannelInfo loChannelInfo = new  UserFixChannelInfo();
						loChannelInfo.mstrChannelID = jsonvideo.getString("channel_id");
						loChannelInfo.mstrDorretiaID = jsonvideo.getString("dorretia_id");
						loChannelInfo.mstrChannelTitle = jsonvideo.getString("channel_title");
						loChannelInfo.miChannelCollectionNumber = jsonvideo.getInt("channel_collection_number");
						loChannelInfo.mstrCreatetime = jsonvideo.getString("create_time");
						loChannelInfo.mstrChannelCategory = jsonvideo.getString("channel_category");
						loChannelInfo.mstrChannelImage = jsonvideo.getString("channel_cover_image");
						loChannelInfo.miChannelPlayType = jsonvideo.getInt("channel_play_type");
						loChannelInfo.mstrDescription = jsonvideo.getString("channel_description");
						
						// Only the value 1 counts as live here, while OnUserCollection treats any
						// nonzero is_on_live as live.
						int liIsLive = jsonvideo.getInt("is_on_live");;
						if(liIsLive == 1)
						{
							loChannelInfo.mbIsOnLive = true;
						}
						else
						{
							loChannelInfo.mbIsOnLive = false;
						}
						
						lResult.moChannellist.add(loChannelInfo) ;
						
						// the last channel in the list is remembered as the user's fixed channel
						mstrFixChannelID = loChannelInfo.mstrChannelID;
						
						
					}
				}
			}
			catch(JSONException ex)
			{

			}
		}
		return lResult ;
	}
	
	private DSResult OnUserCollection(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{
		// The same result object is reused on every call and its list is cleared first, so a
		// caller still holding the previous result sees its contents replaced. moVideoList mixes
		// VideoInfo and UserFixChannelInfo entries, which readers tell apart by miCollectionType.
		QSLog.d("OnUserCollection",astrJson);
		if(moUserCollectionResult == null)
		{
			moUserCollectionResult = new DSUserCollectionResult() ;
		}
		else
		{
			moUserCollectionResult.moVideoList.clear();
		}
		moUserCollectionResult.miType = aiType ;
		moUserCollectionResult.miNetError = aiNetError ;
		if(aiNetError != 1)
		{
			return moUserCollectionResult ;
		}
		try
		{
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject ljson = (JSONObject)lJsonParser.nextValue();
			JSONArray jsonapplist = ljson.getJSONArray("collection_video");
			for(int i=0 ;i<jsonapplist.length();i++)
			{
				JSONObject jsonvideo = jsonapplist.optJSONObject(i);
				if(jsonvideo!=null)
				{
					int liType = jsonvideo.getInt("collection_type");
					// collection_type 1 is a video, anything else a fixed channel
					if(liType==1)
					{
						VideoInfo loVideoInfo = new VideoInfo() ;	
						loVideoInfo.miCollectionType = liType;
						loVideoInfo.mstrVideoID = jsonvideo.getString("video_id");
						loVideoInfo.mlCurTime = jsonvideo.getLong("current_time");
						loVideoInfo.mlBeginTime = jsonvideo.getLong("begin_time");
						loVideoInfo.miViewerCount = jsonvideo.getInt("viewer_count");
						loVideoInfo.mstrAddress = jsonvideo.getString("video_address");
						loVideoInfo.mstrDorretiaID = jsonvideo.getString("video_owner");
						loVideoInfo.mstrAuthor = jsonvideo.getString("video_owner_nickname");
						loVideoInfo.miOrientation = jsonvideo.getInt("orientation");
						loVideoInfo.miWidth = jsonvideo.getInt("width");
						loVideoInfo.miHeight = jsonvideo.getInt("height");
						loVideoInfo.mstrImageUrl = jsonvideo.getString("img");
						loVideoInfo.mlTotalTime = jsonvideo.getLong("total_time");
						// The server sends "#" for an absent address or tag, and both are stored
						// as empty strings.
						if(loVideoInfo.mstrAddress.equalsIgnoreCase("#"))
						{
							loVideoInfo.mstrAddress = "" ;
						}
						loVideoInfo.mstrVideoTag = jsonvideo.getString("video_tag");
						if(loVideoInfo.mstrVideoTag.equalsIgnoreCase("#"))
						{
							loVideoInfo.mstrVideoTag = "" ;
						}
						
						int liIsLive = jsonvideo.getInt("live_flag");;
						if(liIsLive == 1)
						{
							loVideoInfo.mbIsLiveVideo = true;
						}
						else
						{
							loVideoInfo.mbIsLiveVideo = false;
						}
						
						// video_url must be an array of strings, and every element is kept in
						// order.
						JSONArray json = jsonvideo.getJSONArray("video_url");  
					         for(int j=0;j<json.length();j++){  
					        	 loVideoInfo.mlistVideoUrl.add(json.getString(j));
					         }
					         
						moUserCollectionResult.moVideoList.add(loVideoInfo) ;
					}
					else
					{
						UserFixChannelInfo loInfo = new UserFixChannelInfo();
						loInfo.miCollectionType = liType;
						loInfo.mstrChannelID = jsonvideo.getString("channel_id");
						loInfo.mstrDorretiaID = jsonvideo.getString("dorretia_id");
						loInfo.mstrChannelTitle =  jsonvideo.getString("channel_title") ;//频道标题
						// Here the channel count comes from collection_count, not from
						// channel_collection_number as in OnUserFixChannel.
						loInfo.miChannelCollectionNumber =  jsonvideo.getInt("collection_count");;
						loInfo.mstrCreatetime =  jsonvideo.getString("create_time") ;
						loInfo.mstrChannelCategory = jsonvideo.getString("channel_category");
						loInfo.mstrChannelImage = jsonvideo.getString("channel_cover_image");
						int	liOnLive = jsonvideo.getInt("is_on_live");;
						// Any nonzero is_on_live is taken as live.
						if(liOnLive == 0)
						{
							loInfo.mbIsOnLive = false;
						}
						else
						{
							loInfo.mbIsOnLive = true;
						}
						loInfo.miChannelPlayType = jsonvideo.getInt("channel_play_type");
						moUserCollectionResult.moVideoList.add(loInfo) ;
						
					}
				}
			}

		}catch(JSONException ex){
		}
		
		return moUserCollectionResult ;

	}

	
	private DSResult OnUserViewHistory(int aiNetError,DS_TYPE aiType,String astrJson, String astrUserData,IDSCallBack aCallBack)
	{
		QSLog.d("OnUserViewHistory",astrJson);
		DSUserViewHistoryResult lResult = new DSUserViewHistoryResult() ;
		lResult.miType = aiType ;
		lResult.miNetError = aiNetError ;
		// astrUserData must be a decimal page number, because Integer.parseInt throws
		// NumberFormatException on null or non-numeric text, and this is not caught. On success
		// the page sent by the server replaces it.
		lResult.miCurPage = Integer.parseInt(astrUserData);
		if(aiNetError == 1)
		{
			try
			{
				JSONTokener lJsonParser = new JSONTokener(astrJson); 
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				// If page or total_num is missing, the page from astrUserData stays and no history
				// is read.
				lResult.miCurPage = ljson.getInt("page");
				lResult.miTotalCount = ljson.getInt("total_num");
				JSONArray jsonapplist = ljson.getJSONArray("view_history");
				for(int i=0 ;i<jsonapplist.length();i++)
				{
					JSONObject jsonvideo = jsonapplist.optJSONObject(i);
					if(jsonvideo!=null)
					{
						VideoInfo loVideoInfo = new VideoInfo() ;					
						loVideoInfo.mstrVideoID = jsonvideo.getString("video_id");
						loVideoInfo.mlBeginTime = jsonvideo.getLong("begin_time");
						loVideoInfo.miViewerCount = jsonvideo.getInt("viewer_count");
						loVideoInfo.mstrAddress = jsonvideo.getString("video_address");
						loVideoInfo.mstrDorretiaID = jsonvideo.getString("video_owner");
						loVideoInfo.mstrAuthor = jsonvideo.getString("video_owner_nickname");
						loVideoInfo.miOrientation = jsonvideo.getInt("orientation");
						loVideoInfo.miWidth = jsonvideo.getInt("width");
						loVideoInfo.miHeight = jsonvideo.getInt("height");
						loVideoInfo.mstrImageUrl = jsonvideo.getString("img");
						// This copies the server's page, which was read above, so every entry
						// carries the page it came from.
						loVideoInfo.miCurPage = lResult.miCurPage;
						if(loVideoInfo.mstrAddress.equalsIgnoreCase("#"))
						{
							loVideoInfo.mstrAddress = "" ;
						}
						loVideoInfo.mstrVideoTag = jsonvideo.getString("video_tag");
						if(loVideoInfo.mstrVideoTag.equalsIgnoreCase("#"))
						{
							loVideoInfo.mstrVideoTag = "" ;
						}
						
						
						int liIsLive = jsonvideo.getInt("live_flag");
						loVideoInfo.mlTotalTime = jsonvideo.getLong("total_time");
						if(liIsLive == 1)
						{
							loVideoInfo.mbIsLiveVideo = true;
						}
						else
						{
							loVideoInfo.mbIsLiveVideo = false;
						}
						
						JSONArray json = jsonvideo.getJSONArray("video_url");  
					         for(int j=0;j<json.length();j++){  
					        	 loVideoInfo.mlistVideoUrl.add(json.getString(j));
					         }
						lResult.moHistoryVideoList.add(loVideoInfo) ;
					}
				}

			}catch(JSONException ex)
			{

			}

		}
		return lResult ;
	}

	private DSResult OnFixChannelPlayList(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{
		DSFixChannelPlayListResult lResult = new DSFixChannelPlayListResult() ;
		lResult.miType = aiType ;
		lResult.miNetError = aiNetError ;
		if(aiNetError == 1)
		{
			
			try
			{
				JSONTokener lJsonParser = new JSONTokener(astrJson); 
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				
				JSONArray layinfolist = ljson.getJSONArray("playlist");
				for(int i=0 ;i<layinfolist.length();i++)
				{
					JSONObject jsonvideo = layinfolist.optJSONObject(i);
					if(jsonvideo!=null)
					{
						FixPlayInfo loPlayInfo = new FixPlayInfo() ;	
						// This playlist uses the keys "day" and "hour", while the single entry in
						// OnModifyFixChannelPlayList uses "date" and "time".
						loPlayInfo.mstrDate = jsonvideo.getString("day");
						loPlayInfo.mstrTime = jsonvideo.getString("hour");
						loPlayInfo.mstrContent = jsonvideo.getString("content");
						loPlayInfo.mstrID = jsonvideo.getString("id");
						
						lResult.moPlayList.add(loPlayInfo) ;
					}
				}

			}
			catch(JSONException ex)
			{

			}
		}
		return lResult ;
		
	}

	private DSResult OnFixChannelCategory(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack) {
		DSFixChannelCategoryResult lResult = new DSFixChannelCategoryResult() ;
		lResult.miType = aiType ;
		lResult.miNetError = aiNetError ;
		if(aiNetError == 1)
		{
			try
			{
				JSONTokener lJsonParser = new JSONTokener(astrJson);  
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				JSONArray lCategorylist = ljson.getJSONArray("categorys");
				
				// A category missing its id or name ends the loop; the categories before it stay
				// in moList.
				for(int i=0 ;i<lCategorylist.length();i++)
				{
					JSONObject jsonvideo = lCategorylist.optJSONObject(i);
					if(jsonvideo!=null)
					{
						ChannelCategoryInfo loCategory = new ChannelCategoryInfo();
						loCategory.miID = jsonvideo.getInt("id");
						loCategory.mstrName = jsonvideo.getString("category_name");
						lResult.moList.add(loCategory);
						
					}
				}
			}
			catch(JSONException ex)
			{

			}
			
		}
		return lResult;
		
	}

	/**
	 * FixChannelHistory sends its last video ID as user data, and this handler parses that text as
	 * an int page, so the ID must be numeric or empty.
	 */
	private DSResult OnFixChannelHistory(int aiNetError, DS_TYPE aiType,
			String astrJson, String astrUserData, IDSCallBack aCallBack)
	{
		QSLog.d("OnFixChannelHistory", astrJson);
		DSFixChannelHistoryResult lResult = new DSFixChannelHistoryResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		// astrUserData must be null, empty or a decimal integer: the page is copied before the net
		// check, so a failed request still reports its page, and a non-numeric value throws
		// NumberFormatException, which the JSONException handler below does not catch.
		if ((astrUserData != null) && (astrUserData.length() > 0))
			lResult.miCurpage = Integer.parseInt(astrUserData);
		// Only a net result of 1 leads to parsing; any other value returns the result with just
		// type, net code and page set.
		if (aiNetError == 1) {
				try {
					JSONTokener json_parser = new JSONTokener(astrJson);
					JSONObject ljson = (JSONObject) json_parser.nextValue();
					lResult.miTotalCount = ljson.getInt("total_num");
					JSONArray jsonapplist = ljson
							.getJSONArray("playlist_history");
					// A JSONException on any entry ends parsing there, but videos already added
					// stay in mVideoList and miTotalCount keeps its value.
					for (int i = 0; i < jsonapplist.length(); i++) {
						JSONObject jsonvideo = jsonapplist.optJSONObject(i);
						if (jsonvideo != null) {
							VideoInfo loVideoInfo = new VideoInfo();
							loVideoInfo.mstrVideoID = jsonvideo
									.getString("video_id");
							loVideoInfo.mlBeginTime = jsonvideo
									.getLong("begin_time");
							loVideoInfo.miViewerCount = jsonvideo
									.getInt("viewer_count");
							loVideoInfo.mstrAddress = jsonvideo
									.getString("video_address");
							loVideoInfo.mstrDorretiaID = jsonvideo
									.getString("video_owner");
							loVideoInfo.mstrAuthor = jsonvideo
									.getString("video_owner_nickname");
							loVideoInfo.miOrientation = jsonvideo
									.getInt("orientation");
							loVideoInfo.miWidth = jsonvideo.getInt("width");
							loVideoInfo.miHeight = jsonvideo.getInt("height");
							loVideoInfo.mstrImageUrl = jsonvideo
									.getString("img");
							loVideoInfo.mlTotalTime = jsonvideo
									.getLong("total_time");
							// History entries are always marked not live. The live entry, if any,
							// comes separately from live_video below.
							loVideoInfo.mbIsLiveVideo = false;
							loVideoInfo.mstrVideoDescription = jsonvideo.getString("video_description");
							// "#" in the response stands for no address and becomes an empty
							// string; UploadUserInfo sends "#" for empty values the same way.
							if(loVideoInfo.mstrAddress.equalsIgnoreCase("#"))
							{
								loVideoInfo.mstrAddress = "";
							}
							
							JSONArray json = jsonvideo.getJSONArray("video_url");
							for (int j = 0; j < json.length(); j++) {
								loVideoInfo.mlistVideoUrl.add(json.getString(j));
							}

							lResult.mVideoList.add(loVideoInfo);
						}
					}

					// getJSONArray throws when live_video is absent. That ends the parse after the
					// history list is filled, and moLiveInfo stays unset.
					JSONArray jsonlivelist = ljson.getJSONArray("live_video");
					if (jsonlivelist != null)
						for (int i = 0; i < jsonlivelist.length(); i++) {
							JSONObject jsonvideo = jsonlivelist.optJSONObject(i);
							if (jsonvideo != null) {
								lResult.moLiveInfo = new VideoInfo();
								lResult.moLiveInfo.mstrVideoID = jsonvideo.getString("video_id");
								lResult.moLiveInfo.mlCurTime = jsonvideo.getLong("current_time");
								lResult.moLiveInfo.mlBeginTime = jsonvideo.getLong("begin_time");
								lResult.moLiveInfo.miViewerCount = jsonvideo.getInt("viewer_count");
								lResult.moLiveInfo.mstrAddress = jsonvideo.getString("video_address");
								lResult.moLiveInfo.mstrDorretiaID = jsonvideo.getString("video_owner");
								lResult.moLiveInfo.mstrAuthor = jsonvideo.getString("video_owner_nickname");
								lResult.moLiveInfo.miOrientation = jsonvideo.getInt("orientation");
								lResult.moLiveInfo.miWidth = jsonvideo.getInt("width");
								lResult.moLiveInfo.miHeight = jsonvideo.getInt("height");
								lResult.moLiveInfo.mstrImageUrl = jsonvideo.getString("img");
								lResult.moLiveInfo.miInstantViewerCount = jsonvideo.getInt("instant_viewer_count");
								lResult.moLiveInfo.mstrVideoDescription = jsonvideo.getString("video_description");
								if(lResult.moLiveInfo.mstrAddress.equalsIgnoreCase("#"))
								{
									lResult.moLiveInfo.mstrAddress = "";
								}
								lResult.moLiveInfo.mstrVideoTag = jsonvideo.getString("video_tag");
								if(lResult.moLiveInfo.mstrVideoTag.equalsIgnoreCase("#"))
								{
									lResult.moLiveInfo.mstrVideoTag = "";
								}
								
								JSONArray json = jsonvideo.getJSONArray("video_url");
								for (int j = 0; j < json.length(); j++) {
									lResult.moLiveInfo.mlistVideoUrl.add(json.getString(j));
								}

								// Only the first non-null live entry is used, so at most one live
								// video is reported per response.
								break;
							}
						}

					if ((astrUserData != null) && (astrUserData.length() > 0))
						lResult.miCurpage = Integer.parseInt(astrUserData);
				} catch (JSONException e) {
				}
			}
		return lResult;
	}

	private DSResult OnFixChannelGetPushUrl(int aiNetError, DS_TYPE aiType,
			String astrJson, String astrUserData, IDSCallBack aCallBack){
		DSFixChannelGetPushUrlResult lResult = new DSFixChannelGetPushUrlResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if (aiNetError == 1) {
				try {
					JSONTokener json_parser = new JSONTokener(astrJson);
					JSONObject lGetPushUrl = (JSONObject) json_parser.nextValue();
					// Same keys and the same URLEncodeParamD step as OnGetPushUrl, delivered in a
					// DSFixChannelGetPushUrlResult.
					lResult.mstrCikeID = lGetPushUrl.getString("dorretia_id");
					lResult.mstrPushUrl = lGetPushUrl.getString("push_url");
					lResult.mstrBrocastUrl = lGetPushUrl.getString("broadcast_url");
					lResult.mstrPushToken = lGetPushUrl.getString("push_token");
					lResult.mstrVideoID = lGetPushUrl.getString("video_id");
					
					lResult.mstrPushUrl = URLEncodeParamD(lResult.mstrPushUrl);
				} catch (JSONException e) {
				}
			}
		return lResult;
	}

	private DSResult OnFixChannelInfo(int aiNetError, DS_TYPE aiType,
			String astrJson, String astrUserData, IDSCallBack aCallBack)
	{
		DSFixChannelInfoResult lResult = new DSFixChannelInfoResult();
		lResult.miNetError = aiNetError;
		lResult.miType = aiType;
		if (aiNetError == 1) {
				try {
					JSONTokener json_parser = new JSONTokener(astrJson);
					JSONObject ljson = (JSONObject) json_parser.nextValue();
					// A network failure returns null below, so the callback is skipped. A parse
					// failure returns the partly filled result instead.
					lResult.mstrChannelID = ljson.getString("channel_id");
					lResult.mstrChannelTitle = ljson.getString("channel_title");
					lResult.mstrCategory = ljson.getString("channel_category");
					lResult.mstrImage = ljson.getString("channel_cover_image");
					lResult.miPlayType = ljson.getInt("channel_play_type");
					lResult.mstrChannelDescription = ljson.getString("channel_description");
					// The channel id is cached only after every field above parsed, so a failed
					// parse leaves the previously cached id in place.
					mstrFixChannelID = lResult.mstrChannelID;
				} catch (JSONException e) {
				}
			}
		else {
			lResult = null;
		}
		return lResult;
	}

	private DSResult OnModifyApplyStatus(int aiNetError, DS_TYPE aiType,
			String astrJson, String astrUserData, IDSCallBack aCallBack)
	{
		DSModifyApplyStatusResult lResult = new DSModifyApplyStatusResult();
		QSLog.d("OnModifyApplyStatus ", aiNetError+"          "+astrJson);
		lResult.miNetError = aiNetError;
		lResult.miType = aiType;
		if (aiNetError == 1) {
				try {
					JSONTokener json_parser = new JSONTokener(astrJson);
					JSONObject lGetPushUrl = (JSONObject) json_parser.nextValue();
					lResult.miResult = lGetPushUrl.getInt("result");
					lResult.mstrApplyDorretiaID = lGetPushUrl.getString("apply_dorretia_id");
					lResult.mstrVideoID = lGetPushUrl.getString("video_id");
					lResult.mstrOperation = lGetPushUrl.getString("operation");
					lResult.mstrPushUrl = lGetPushUrl.getString("push_url");
					lResult.mstrPushUrl = URLEncodeParamD(lResult.mstrPushUrl);
				} catch (JSONException e) {
				}
			}
		else if(aiNetError == 0){
			try {
				JSONTokener json_parser = new JSONTokener(astrJson);
				JSONObject lGetPushUrl = (JSONObject) json_parser.nextValue();
				lResult.mstrApplyDorretiaID = lGetPushUrl.getString("apply_dorretia_id");
				lResult.mstrOperation = astrUserData;
			} catch (JSONException e) {
			}
		}
		return lResult;
	}
	
	private DSResult OnChildVideoControl(int aiNetError, DS_TYPE aiType,
			String astrJson, String astrUserData, IDSCallBack aCallBack)
	{
		DSResult lResult = new DSResult();
		lResult.miNetError = aiNetError;
		lResult.miType = aiType;
		if (aiNetError == 1) {
				try {
					JSONTokener json_parser = new JSONTokener(astrJson);
					JSONObject ljson = (JSONObject) json_parser.nextValue();
					// GetWebDataThread drops jobs of this type before sending, so replies reach
					// this handler through OnTCPMessage. Null on failure means listeners get no
					// result object.
					lResult.miResult = ljson.getInt("result");
					lResult.miSwitch = ljson.getInt("switch");
				} catch (JSONException e) {
				}
			}
		else {
			lResult = null;
		}
		return lResult;
	}
	
	private DSResult OnGetUploadPicUrl(int aiNetError, DS_TYPE aiType, String astrJson, String astrUserData, IDSCallBack aCallBack)
	{
		DSVideoGetUploadInfoResult lResult = new DSVideoGetUploadInfoResult();
		lResult.miNetError = aiNetError;
		lResult.miType = aiType;
		if (aiNetError == 1) {
				try {
					JSONTokener json_parser = new JSONTokener(astrJson);
					JSONObject lGetPushUrl = (JSONObject) json_parser.nextValue();
					// The "ks3" match ignores case, and mbCDNKS is updated before the remaining
					// fields are read, so it follows the latest response even when the parse fails
					// partway.
					String lstr = lGetPushUrl.getString("cdn");
					if(lstr.equalsIgnoreCase("ks3"))
					{
						mbCDNKS = true;
					}
					else {
						mbCDNKS = false;
					}
					if(mbCDNKS)
					{
						// Image uploads receive a public url and no video id or callback; every
						// other upload type receives callback data and a video id instead.
						if(aiType == DS_TYPE.E_DS_UPLOAD_FIXIMAGE || aiType == DS_TYPE.E_DS_UPLOAD_USERPHOTO)
						{
							// On both ks3 branches the ak, bucket, sk and key fields are required
							// along with the branch's own fields.
							lResult.mstrDorretiaID = lGetPushUrl.getString("dorretia_id");
							lResult.mstrAK = lGetPushUrl.getString("ak");
							lResult.mstrBucket = lGetPushUrl.getString("bucket");
							lResult.mstrSK = lGetPushUrl.getString("sk");
							lResult.mstrKey = lGetPushUrl.getString("key");
							lResult.mstrImageUrl = lGetPushUrl.getString("url");
						}
						else {
							lResult.mstrDorretiaID = lGetPushUrl.getString("dorretia_id");
							lResult.mstrAK = lGetPushUrl.getString("ak");
							lResult.mstrBucket = lGetPushUrl.getString("bucket");
							lResult.mstrSK = lGetPushUrl.getString("sk");
							lResult.mstrKey = lGetPushUrl.getString("key");
							lResult.mstrCallBackurl = lGetPushUrl.getString("callback_url");
							lResult.mstrCallBackbody = lGetPushUrl.getString("callback_body");
							lResult.mstrVideoID = lGetPushUrl.getString("video_id");
						}
					}
					else {
						lResult.mstrDorretiaID = lGetPushUrl.getString("dorretia_id");
						lResult.mstrPushUrl = lGetPushUrl.getString("upload_url");
						lResult.mstrUploadToken = lGetPushUrl.getString("upload_token");
						lResult.mstrVideoID = lGetPushUrl.getString("video_id");
						lResult.mstrCallBackurl = lGetPushUrl.getString("callback_url");
						lResult.mstrCallBackbody = lGetPushUrl.getString("callback_body");
						lResult.mstrScope = lGetPushUrl.getString("scope");
						
						// On this path astrUserData is the local video id, so the caller can later
						// find the entry with GetLocalVideoInfo.
						lResult.mstrLocalVideoID = astrUserData;
					}
					
				} catch (JSONException e) {
				}
			}
		else {
			lResult = null;
		}
		return lResult;
	}
	
	/**
	 * Ids match ignoring case and the first match wins; a null or unknown id returns null.
	 */
	public LocalVideoInfo GetLocalVideoInfo(String astrLocalVideoID)
	{
		LocalVideoInfo loInfo = null;
		for (int i = 0; i < moLocalVideoList.size(); i++) {
			loInfo = moLocalVideoList.get(i);
			if (loInfo.mstrVideoID.equalsIgnoreCase(astrLocalVideoID)) {
				return loInfo;
			}
		}
		return null;
	}
	
	@Override
	public void RecordBeginTime()
	{
		// Stored as whole seconds to match the check below.
		mlRecordBeginTime = System.currentTimeMillis();
		mlRecordBeginTime /= 1000;
	}

	// True once at least 900 seconds have passed since RecordBeginTime
	@Override
	public boolean CheckIsNeedRefreshLiveList()
	{
		boolean lbIsNeedRefresh = false;
		// Until a start time is recorded this returns false. For example, a start at 1000 and a
		// current time of 1900 give 900, which is enough.
		if (mlRecordBeginTime != 0) {
			long lCurTime = System.currentTimeMillis();
			lCurTime /= 1000;
			long lDTime = lCurTime - mlRecordBeginTime;
			if (lDTime >= 900) {
				QSLog.d("CheckIsNeedRefreshLiveList", " aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa true");
				lbIsNeedRefresh =true;
			}
			else
			{
				QSLog.d("CheckIsNeedRefreshLiveList", " aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa false");
			}
		}
		return lbIsNeedRefresh;
	}

	@Override
	public void GetVideoImg(ArrayList<String> astrList, IDSCallBack aCallBack)
	{
		if ((astrList != null) && (astrList.size() > 0)) {
			String lstrVideoIDs = astrList.get(0);
			// Ids are joined with commas: ["a","b","c"] becomes "a,b,c". A null or empty list
			// sends no request.
			for (int i = 1; i < astrList.size(); i++) {
				String lstrVideoID = astrList.get(i);
				lstrVideoIDs = lstrVideoIDs + "," + lstrVideoID;
			}

			// moUserInfo must be set before this call.
			String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&platform=android", new Object[] {
					this.moUserInfo.mstrCikeID, lstrVideoIDs });
			// The user data is null here, which is harmless because OnGetVideoImg does not read
			// it.
			GetWebData(DS_TYPE.E_DS_GETVIDEOIMG, lstrUrlParam, "getvideoimg.php", aCallBack, null);
		}
	}

	@Override
	public void UploadUserInfo()
	{
		String lstrImage = moUserInfo.mstrUserImageUrl;
		String lstrUser = moUserInfo.mstrNickName;
		// The empty fields are sent as "#", which the parsing side turns back into empty strings.
		if(lstrImage.equalsIgnoreCase(""))
		{
			lstrImage = "#";
		}
		if(lstrUser.equalsIgnoreCase(""))
		{
			lstrUser = "#";
		}
		String lstrUrlParam = String.format(
				"ciscik_id=%s&open_id=%s&token=%s&from=%s&nickname=%s&user_photo=%s&platform=android",
				new Object[] {this.moUserInfo.mstrCikeID, this.moUserInfo.mstrOpenID, this.moUserInfo.mstrToken,
						this.moUserInfo.mstrThirdFrom, lstrUser, lstrImage });
		// No callback is given, but the finished job still triggers the login follow-up in
		// GetWebDataHandler, which notifies the login listeners.
		GetWebData(DS_TYPE.E_DS_UPLOADUSERINFO, lstrUrlParam, "uploaduserinfo.php", null, null);
		QSLog.d("UploadUserInfo", lstrUrlParam);
	}

	@Override
	public void Statistic(String astrEvent, String astrVideoID, String astrTYpe, String astrInfo, String astrInterface)
	{
		// The event, video ID, type, info and interface name go into one parameter string
		// unencoded. GetWebData URL-encodes the encrypted form for this type.
		String lstrUrlParam = String.format(
				"ciscik_id=%s&platform=%s&system_ver=%s&event=%s&video_id=%s&type=%s&error_data=%s&platform=android&interface_name=%s",
				new Object[] {this.moUserInfo.mstrCikeID, "android_pushtool", DSDeviceInfoManager.Instance().GetSysVersion(),
						astrEvent, astrVideoID, astrTYpe, astrInfo, astrInterface });
		// Statistic jobs are sent once without retry and go through HttpGetGet in
		// GetWebDataThread.
		GetWebData(DS_TYPE.E_DS_STATISTIC, lstrUrlParam, "", null, null);
		QSLog.d("Statistic", lstrUrlParam);
	}

	@Override
	public void StatisticViewCount(String astrVideoID, int aiViewType, int aiVideoType, String astrOldCikeID)
	{
		String lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"video_status\":\"%d\",\"platform\":\"android\"}",
				new Object[] { this.moUserInfo.mstrCikeID, astrVideoID, Integer.valueOf(aiVideoType) });
		// A view type of 1 means joining; any other value is treated as quitting.
		if (aiViewType == 1){
			// GetWebDataThread drops E_DS_JOINVIDEO and E_DS_QUITVIDEO jobs before sending, so the
			// Statistic events below are the only part of this call that reaches the network.
			GetWebData(DS_TYPE.E_DS_JOINVIDEO, lstrUrlParam, "", null, null);
		}
		else
		{
			// A quit can be reported under an earlier user id; the log below shows whichever
			// payload was actually sent.
			if(astrOldCikeID != null)
			{
				lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"video_status\":\"%d\",\"platform\":\"android\"}",
						new Object[] { astrOldCikeID, astrVideoID, Integer.valueOf(aiVideoType) });
			}
		
			GetWebData(DS_TYPE.E_DS_QUITVIDEO, lstrUrlParam, "", null, null);

		}
		
		if(aiViewType == 1)
			Statistic("watchbegin",astrVideoID,"event","","");
		else
			Statistic("watchend",astrVideoID,"event","","");
		QSLog.d("StatisticViewCount", lstrUrlParam);

	}

	@Override
	public void DownCK()
	{
		// A leftover partial download, for example "x.apk.dl" for "x.apk", is removed first so a
		// new download does not build on it.
		String lstrdl = moCKUpdateResult.mstrLocalFile + ".dl";
		if (FileUtil.IsFileExist(lstrdl)) {
			FileUtil.deleteFile(lstrdl);
		}
		// A complete file already on disk is installed directly without downloading again.
		if (FileUtil.IsFileExist(moCKUpdateResult.mstrLocalFile)) {
			LogicLayer.Instance().InstallUpdateAPK(moCKUpdateResult.mstrLocalFile);
		} else {
			AppDownInfo loDownInfo = new AppDownInfo();
			loDownInfo.miAPKType = 1;
			// The URL, local path and MD5 all come from the last update check, so OnUpdate must
			// have parsed a reply before this runs.
			loDownInfo.mstrDownUrl = moCKUpdateResult.mstrDownUrl;

			loDownInfo.mstrLocalUrl = moCKUpdateResult.mstrLocalFile;
			loDownInfo.mstrPackageMD5 = moCKUpdateResult.mstrMD5;
			QSLog.d("DownCK", "DownCK");

			new StartThread(loDownInfo, mDownApkHandler).start();
		}
	}

	@Override
	public void WXGetAccessToken(String astrCode, IDSCallBack aCallBack)
	{
	}

	@Override
	public void WXGetUserInfo(String astrAccessToken, String astrOpenID, IDSCallBack aCallBack)
	{
		String lstrUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
				new Object[] { astrAccessToken, astrOpenID });
		// This job bypasses GetWebData, so there is no encryption and there are no s/d pairs.
		// GetWebDataThread sends the type E_DS_WXGETUSERINFO through HttpGetGet.
		DSJob loJob = new DSJob();
		loJob.miType = DS_TYPE.E_DS_WXGETUSERINFO;
		loJob.mpCallback = aCallBack;
		loJob.mstrUrl = lstrUrl;
		// The full URL also serves as the job parameter.
		loJob.mstrParam = lstrUrl;

		// Queued under the same lock with one new thread, which keeps the job count and the thread
		// count equal.
		synchronized (mstrWebJobLock) {
			this.moJoblist.add(loJob);
		}

		new GetWebDataThread().start();
		
	}

	private void WXRegister()
	{
	}

	@Override
	public boolean IsWXAppInstalledAndSupported()
	{
		return false;
	}

	@Override
	public void WXLogin()
	{
	}

	@Override
	public ArrayList<String> GetHistorySearchKeyWords(String astrKey)
	{
		ArrayList<String> listKeyList = null;
		if ((astrKey == null) || (astrKey.equalsIgnoreCase(""))) {
			// An empty or null key returns the internal list itself rather than a copy, so changes
			// made by the caller alter the stored history.
			listKeyList = moSearchKeyList;
		}
		else {
			listKeyList = new ArrayList<String>();
			for (int i = 0; i < moSearchKeyList.size(); i++) {
				 // Matching is a case-sensitive substring test.
				 if(moSearchKeyList.get(i).indexOf(astrKey) >= 0)
				 {
					 listKeyList.add(moSearchKeyList.get(i));
				 }
			}

		}
		return listKeyList;
	}

	@Override
	public void WXSend(String astrNick, int aiType, String astrID, String astrTitle, Bitmap aBmp)
	{
	}

	private String buildTransaction(String type)
	{
		// The result is the type followed by the current millisecond count; a null type yields the
		// count alone.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void ClearHistorySearchKeyWords()
	{
		// Memory and the stored "SearchWords" value are cleared together so the history stays the
		// same after a restart.
		moSearchKeyList.clear();
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SEARCHWORD, "");
	}

   //设备相关
    @Override
    public String GetDeviceCameraParameter(String astrDeviceType){
        // The key is the Base64 of the type's default-charset bytes, lower-cased, so "abc" becomes
        // "ywjj". AddDeviceCameraParameter builds the key the same way, so lookups find the stored
        // values.
        String lstrDeviceType = Base64.encode(astrDeviceType.getBytes());
        lstrDeviceType = lstrDeviceType.toLowerCase();
        return DBController.Instance().GetDeviceCameraParameter(lstrDeviceType);
    }

    @Override
    public void AddDeviceCameraParameter(String astrDeviceType, String astrCameraParam){
        String lstrDeviceType = Base64.encode(astrDeviceType.getBytes());
        lstrDeviceType = lstrDeviceType.toLowerCase();
        DBController.Instance().AddDeviceCameraParameter(lstrDeviceType, astrCameraParam);
    }

    @Override
    public String GetDeviceType(){
        return DSDeviceInfoManager.Instance().GetDeviceType();
    }

    //释放DB文件
    public void ReleaseDB() throws IOException {
        // GetLocalPath(2) is the app data path and is created if missing. The copy happens only
        // when that directory is empty, so an existing database is never overwritten here.
        String ltrDB = GetLocalPath(2);
        if(FileUtil.IsFilePathEmpty(ltrDB))
        {
            ltrDB += "/database.db";
            copyFileFromAssets(moContext, "database.db", ltrDB);
        }

    }

    /**
     * Copies in 1 KB chunks and overwrites any file at the target. An IOException is printed and
     * not rethrown, so callers get no signal that the copy failed.
     */
    public void copyFileFromAssets(Context context, String assetsFilePath, String targetFileFullPath) {
        try {
            File targetFile = new File(targetFileFullPath);
            InputStream inputStream = context.getAssets().open(assetsFilePath);

            FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //设置用户信息并上传
    @Override
    public void QQSetUserInfo(CKUserLoginInfo aoInfo){
        // The cike ID is not copied, so the upload goes out under the current ID with the new
        // third-party fields. OnUploadUserInfo then stores the ID the server returns.
        moUserInfo.mbIsThird = aoInfo.mbIsThird;
        moUserInfo.mstrNickName = aoInfo.mstrNickName;
        moUserInfo.mstrUserImageUrl = aoInfo.mstrUserImageUrl;
        moUserInfo.mstrOpenID = aoInfo.mstrOpenID;
        moUserInfo.mstrToken=aoInfo.mstrToken;
        moUserInfo.mstrThirdFrom = aoInfo.mstrThirdFrom;
        UploadUserInfo();
    }

    //儿童视频切换
    @Override
    public void ChildVideoControl(String astrVideoID, String astrSwitch, IDSCallBack aCallBack){
        String lstrUrlParam;
        // The payload is a JSON object rather than a query string. GetWebDataThread drops this job
        // type before sending it.
        lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"switch\":\"%s\",\"platform\":\"android\"}", moUserInfo.mstrCikeID, astrVideoID, astrSwitch);
        GetWebData(DS_TYPE.E_DS_CHILDVIDEOCONTROL, lstrUrlParam, "childvideocontrol.php", aCallBack, "");
        QSLog.d("ChildVideoControl  lstrUrlParam", lstrUrlParam);
    }

    //刷新申请列表
    @Override
    public void RefreshApplyList(String astrVideoID, String astrLastRequestUpdatetime, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&last_request_updatetime=%s&platform=android",
                moUserInfo.mstrCikeID, astrVideoID, astrLastRequestUpdatetime);
        GetWebData(DS_TYPE.E_DS_REFRESHAPPLYLIST, lstrUrlParam, "refreshapplylist.php", aCallBack, "");
        QSLog.d("RefreshApplyList  lstrUrlParam", lstrUrlParam);
    }


    /**
     * 简要描述：申请加入儿童视频
     * @param         astrAction 为"1"时参数以json格式发送
     */
    @Override
    public void ApplyJoinChildVideo(String astrVideoID, String astrAction, String astrSpeed, IDSCallBack aCallBack){
        String lstrUrlParam;
        if (astrAction.equalsIgnoreCase("1")){
            lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"platform\":\"android\",\"speed\":\"%s\",\"action\":\"%s\"}", moUserInfo.mstrCikeID, astrVideoID, astrSpeed, astrAction);
        }
        else{
            lstrUrlParam = String.format("ciscik_id=%s&video_id=%s&platform=android&action=%s&speed=%s", moUserInfo.mstrCikeID, astrVideoID, astrAction, astrSpeed);
        }
        // The action doubles as user data. GetWebDataThread drops jobs of this type whose user
        // data is "1", so only the query-string form is actually sent.
        GetWebData(DS_TYPE.E_DS_APPLYJOINCHILDVIDEO, lstrUrlParam, "applyjoinchildvideo.php", aCallBack, astrAction);
        QSLog.d("ApplyJoinChildVideo  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：申请状态更改
     */
    @Override
    public void ModifyApplyStatus(String astrVideoID, String astrOperation, String astrApplyDorretiaID, String astrToken, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"operation\":\"%s\",\"apply_ciscik_id\":\"%s\",\"token\":\"%s\",\"platform\":\"android\"}",
                moUserInfo.mstrCikeID, astrVideoID, astrOperation, astrApplyDorretiaID, astrToken);
        // The operation goes along as user data for OnModifyApplyStatus. Jobs of this type are
        // dropped by GetWebDataThread before sending.
        GetWebData(DS_TYPE.E_DS_MODIFYAPPLYSTATUS, lstrUrlParam, "modifyapplystatus.php", aCallBack, astrOperation);
        QSLog.d("ModifyApplyStatus  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：更新固定频道信息
     */
    @Override
    public void FixChannelInfo(String astrChannelTitle, String astrChannelCategory, String astrChannelCoverImage, int aiChannelPlayType, int aiAction, String astrChannelID, String astrChannelDescription, IDSCallBack aCallBack){
        String lstrUrlParam;
        // Title and description are URL-encoded, and the other values are inserted as given. The
        // action goes along as user data.
        lstrUrlParam = String.format("dorretia_id=%s&channel_title=%s&channel_category=%s&channel_cover_image=%s&channel_play_type=%d&action=%d&id=%s&channel_description=%s&platform=android",
                moUserInfo.mstrCikeID, URLEncoder.encode(astrChannelTitle), astrChannelCategory, astrChannelCoverImage, aiChannelPlayType, aiAction, astrChannelID, URLEncoder.encode(astrChannelDescription));
        GetWebData(DS_TYPE.E_DS_FIXCHANNELINFO, lstrUrlParam, "fixchannelinfo.php", aCallBack, aiAction+"");
        QSLog.d("FixChannelInfo  lstrUrlParam", lstrUrlParam);
    }

    /*
        参数：astrFps帧率 aiVideoWidth视频宽度，aiVideoHeight视频高度
        ,astrUserDataMD5用户上下文 aiOrientation强制方向
     */
    @Override
    public void FixChannelGetPushUrl(String astrFps, int aiVideoWidth, int aiVideoHeight, String astrUserDataMD5, int aiOrientation, IDSCallBack aCallBack){
        URLEncoder.encode(astrUserDataMD5);
    }

    /*
        简要描述：  固定频道历史播放列表
        参数：astrLastVideoID 最后的视频ID
     */
    @Override
    public void FixChannelHistory(String astrChannel, String astrLastVideoID, IDSCallBack aCallBack){
        String lstrUrlParam;
         lstrUrlParam = String.format("dorretia_id=%s&channel_id=%s&last_video_id=%s&platform=android", moUserInfo.mstrCikeID, astrChannel, astrLastVideoID);
        GetWebData(DS_TYPE.E_DS_FIXCHANNELHISTORY, lstrUrlParam, "fixchannelhistory.php", aCallBack, astrLastVideoID);
        QSLog.d("FixChannelHistory  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：获取频道分类信息
     */
    @Override
    public void FixChannelCategory(IDSCallBack aCallBack){
        String lstrUrlParam;
         lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebData(DS_TYPE.E_DE_FIXCHANNELCATEGORY, lstrUrlParam, "fixchannelcategory.php", aCallBack, "");
        QSLog.d("FixChannelCategory  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：查看播放列表
     */
    @Override
    public void FixChannelPlayList(String astrChannelID, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&channel_id=%s&platform=android", moUserInfo.mstrCikeID, astrChannelID);
        GetWebData(DS_TYPE.E_DS_FIXCHANNELPLAYLIST, lstrUrlParam, "fixchannelplaylist.php", aCallBack, "");
        QSLog.d("FixChannelPlayList  lstrUrlParam", lstrUrlParam);
    }

    /*
           简要描述：用户浏览记录
     */
    @Override
    public void UserViewHistory(int aiPage, IDSCallBack aCallBack){
        String lstrUrlParam;
        // Nothing is sent until a cike ID exists, and the callback is not called in that case. The
        // page goes along as user data for OnUserViewHistory.
        if(moUserInfo.mstrCikeID.equalsIgnoreCase(""))
        {
            return;
        }
        lstrUrlParam = String.format("dorretia_id=%s&page=%d&platform=android", moUserInfo.mstrCikeID, aiPage);
        GetWebData(DS_TYPE.E_DS_USERVIEWHISTORY, lstrUrlParam, "userviewhistory.php", aCallBack, aiPage+"");
        QSLog.d("UserViewHistory  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：收藏记录
     */
    @Override
    public void UserCollection(int aiPage, IDSCallBack aCallBack){
        String lstrUrlParam;
        // Same login guard as UserViewHistory. The reply fills the shared moUserCollectionResult
        // that IsInCollection reads during live-list regrouping.
        if(moUserInfo.mstrCikeID.equalsIgnoreCase(""))
        {
            return;
        }
        lstrUrlParam = String.format("dorretia_id=%s&page=%d&platform=android", moUserInfo.mstrCikeID, aiPage);
        GetWebData(DS_TYPE.E_DS_USERCOLLECTION, lstrUrlParam, "usercollection.php", aCallBack, "");
        QSLog.d("UserCollection  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：用户订阅的频道
     */
    @Override
    public void UserFixChannel(IDSCallBack aCallBack){
        String lstrUrlParam;
        // Same guard. The reply also updates mstrFixChannelID, which GetPCPushUrl checks before
        // reusing its cached URL.
        if(moUserInfo.mstrCikeID.equalsIgnoreCase(""))
        {
            return;
        }
        lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebData(DS_TYPE.E_DS_USERFIXCHANNEL, lstrUrlParam, "userfixchannel.php", aCallBack, "");
        QSLog.d("UserFixChannel  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：验证频道是否存在
     */
    @Override
    public void CheckFixedChannelExists(String astrChannelName, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&channel_name=%s&platform=android", moUserInfo.mstrCikeID, astrChannelName);
        GetWebData(DS_TYPE.E_DS_CHECKFIXEDCHANNELEXIST, lstrUrlParam, "checkfixedchannelexists.php", aCallBack, "");
        QSLog.d("CheckFixedChannelExists  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：编辑播放列表
     */
    @Override
    public void ModifyFixChannelPlayList(String astrChannelID, String astrAction, String astrProgramID, String astrDate, String astrTime, String astrContent, IDSCallBack aCallBack){
        String lstrUrlParam;

        lstrUrlParam = String.format("ciscik_id=%s&channel_id=%s&action=%s&program_id=%s&date=%s&time=%s&content=%s&platform=android", moUserInfo.mstrCikeID, astrChannelID,astrAction, astrProgramID, astrDate, astrTime, astrContent);
        GetWebData(DS_TYPE.E_DS_MODIFYFIXCHANNELPLAYLIST, lstrUrlParam, "modifyfixchannelplaylist.php", aCallBack, "");
        QSLog.d("ModifyFixChannelPlayList  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：视频收藏
     */
    @Override
    public void SetCollection(String astrVideoID, String astrSwitch, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&switch=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID, astrSwitch);
        GetWebData(DS_TYPE.E_DS_SETCOLLECTION, lstrUrlParam, "setcollection.php", aCallBack, "");
        QSLog.d("SetCollection  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：系统初始化
     */
    @Override
    public void ServerInit(){
        String lstrUrlParam;
        // Queued without a callback, and OnServerInit returns null, so the reply is only visible
        // through the getters below.
        lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebData(DS_TYPE.E_DS_SERVERINIT, lstrUrlParam, "init.php", null, "");
        QSLog.d("ServerInit  lstrUrlParam", lstrUrlParam);
    }

    /**
     * 简要描述：获取收益页面地址
     */

    public String GetWebIncomeUrl() {
        // Until an init reply parses, these getters return whatever ServerInitInfo starts with.
        return moServerInfo.mstrWebIncomeUrl;
    }

    /**
     * 简要描述：获取用户协议地址
     */

    public String GetAgreementUrl() {
        return moServerInfo.mstrAgreementUrl;
    }

    public int GetQimDataTime(){
        return moServerInfo.miQiminterval;
    }

    /*
        简要描述：视频隐藏
     */
    @Override
    public void HiddenVideo(String astrVideoID, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID);
        GetWebData(DS_TYPE.E_DS_HIDDENVIDEO, lstrUrlParam, "hiddenvideo.php", aCallBack, "");
        QSLog.d("HiddenVideo  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：上报流量消耗数据
     */
    @Override
    public void SetQimData(String astrVideoID, int aiConsumption){
        String lstrUrlParam;
        // Goes to the fixed log host, has s and d URL-encoded in GetWebData, and is sent through
        // HttpGetGet in GetWebDataThread.
        lstrUrlParam = String.format("dorretia_id=%s&platform=%s&video_id=%s&report_type=imview&consumption_flow=%d", moUserInfo.mstrCikeID, "android", astrVideoID, aiConsumption);
        GetWebData(DS_TYPE.E_DS_SETQIMDATA, lstrUrlParam, "", null, null);
        QSLog.d("SetQimData", lstrUrlParam);
    }

    //处理TCP消息，并分发给注册了该类型的监听者
    public void OnTCPMessage(int aiNetError, DS_TYPE aiType, String astrJson){
        QSLog.d("OnTCPMessage", aiType+"      " + astrJson);
        // The message is parsed once, on the calling thread, with null user data and no callback.
        DSResult loResult = OnGetWebData(aiNetError, aiType, astrJson, false, null, null);
        if(DS_TYPE.E_DS_HEARTBEAT == aiType)
        {
            if (loResult.miResult == 0) {
            }
        }
        // Each matching listener gets its own job, but all of them share the one result object
        // parsed above.
        for (int i = 0; i < moListenerList.size(); i++) {
            DSListenerInfo loListenerInfo = moListenerList.get(i);
            if(loListenerInfo != null) {
                if (loListenerInfo.miListenerType == aiType && loListenerInfo.moCallBack !=  null) {
                    // one job per listener: each message carries its own callback
                    DSJob loJob = new DSJob();
                    loJob.miType = aiType;
                    loJob.mpCallback = loListenerInfo.moCallBack;
                    Message msg = new Message();
                    msg.obj = loJob;

                    loJob.mstrJson = astrJson;
                    loJob.moResult = loResult;
                    // Posting hands the job to GetWebDataHandler, so listeners run on the Init
                    // thread even when the message arrived on another. The message is posted even
                    // when the result is null.
                    mGetWebDataHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public CKUserLoginInfo GetUserInfo(){
        // Returns the live record, so changes made by the caller affect every later request.
        return moUserInfo;
    }

    /**
     * 简要描述：发送手机验证码
     */
    @Override
    public void PostPhoneMsg(String astrPhoneNum, IDSCallBack aCallBack) {
        String lstrUrlParam = String.format("dorretia_id=%s&phone_num=%s&platform=android", moUserInfo.mstrCikeID, astrPhoneNum);
        GetWebData(DS_TYPE.E_DS_POSTPHONEMSG, lstrUrlParam, "postphonemsg.php", aCallBack, "");
        QSLog.d("PostPhoneMsg  lstrUrlParam", lstrUrlParam);
    }

    /**
     * 简要描述：手机用户注册
     */
    @Override
    public void RegPhoneUser(String astrPhoneNum, String astrPassWord, String astrCode, IDSCallBack aCallBack) {
        // Only the password is URL-encoded, and the log line records the phone number but not the
        // parameter string.
        String lstrUrlParam = String.format("ciscik_id=%s&phone_num=%s&password=%s&code=%s&platform=android", moUserInfo.mstrCikeID, astrPhoneNum, URLEncoder.encode(astrPassWord), astrCode);
        GetWebData(DS_TYPE.E_DS_REGPHONEUSER, lstrUrlParam,  "regphoneuser.php", aCallBack, "");
        QSLog.d("RegPhoneUser  phone_num", astrPhoneNum);
    }

    /**
     * 简要描述：手机用户登录用户
     */
    @Override
    public void PhoneLogin(String astrPhoneNum, String astrPassWord, IDSCallBack aCallBack) {
        String lstrUrlParam = String.format("dorretia_id=%s&phone_num=%s&password=%s&platform=android&device_uuid=%s", moUserInfo.mstrCikeID, astrPhoneNum, URLEncoder.encode(astrPassWord), moUserInfo.mstrClientID);
        // The phone number goes along as user data, and OnPhoneLogin stores it as both open ID and
        // token on success.
        GetWebData(DS_TYPE.E_DS_PHONELOGIN, lstrUrlParam, "phonelogin.php", aCallBack, astrPhoneNum);
        QSLog.d("PhoneLogin  phone_num", astrPhoneNum);
    }

    /**
     * 简要描述：手机用户重置密码
     */
    @Override
    public void ResetUserPassword(String astrPhoneNum, String astrPassWord, String astrCode, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("ciscik_id=%s&phone_num=%s&password=%s&code=%s&platform=android", moUserInfo.mstrCikeID, astrPhoneNum, URLEncoder.encode(astrPassWord), astrCode);
        GetWebData(DS_TYPE.E_DS_RESETUSERPASSWORD, lstrUrlParam,  "resetuserpassword.php", aCallBack, "");
        QSLog.d("ResetUserPassword  phone_num", astrPhoneNum);
    }

    /**
     * 简要描述：手机用户更新信息
     */
    @Override
    public void UpdateUserInfo(String astrNickName, String astrUserPhoto, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("dorretia_id=%s&nickname=%s&user_photo=%s&platform=android", moUserInfo.mstrCikeID, astrNickName, astrUserPhoto);
        GetWebData(DS_TYPE.E_DS_UPDATEUSERINFO, lstrUrlParam,  "updateuserinfo.php", aCallBack, "");
        QSLog.d("UpdateUserInfo  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void NewOrder(String astrPrice, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&recharge_platform_id=%s&price=%s&platform=android", moUserInfo.mstrCikeID, "1", astrPrice);
        // The price rides along as user data and is copied into the order result by OnGetNewOrder.
        GetWebData(DS_TYPE.E_DS_NEWORDER, lstrUrlParam,  "", aCallBack, astrPrice);
        QSLog.d("NewOrder  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void WXpay(String astrPrice, IDSCallBack aCallBack){
        // Differs from NewOrder only in the recharge_platform_id value and in the endpoint chosen
        // by type. The result parser reads none of the reply's fields.
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&recharge_platform_id=%s&price=%s&platform=android", moUserInfo.mstrCikeID, "2", astrPrice);
        GetWebData(DS_TYPE.E_DS_WXPAY, lstrUrlParam,  "", aCallBack, "");
        QSLog.d("WXpay  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void PayOrderInfo(String astrOrderID, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&order_id=%s&platform=android", moUserInfo.mstrCikeID, astrOrderID);
        GetWebData(DS_TYPE.E_DS_PAYORDERONFO, lstrUrlParam,  "", aCallBack, "");
        QSLog.d("PayOrderInfo  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void PayUserInfo(IDSCallBack aCallBack){
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&platform=android", moUserInfo.mstrCikeID);
        // The current cike ID goes along as user data, and OnGetPayUserInfo drops the reply if the
        // user has changed since then.
        GetWebData(DS_TYPE.E_DS_PAYUSERINFO, lstrUrlParam,  "", aCallBack, moUserInfo.mstrCikeID);
        QSLog.d("PayUserInfo  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void GetGoodsList(IDSCallBack aCallBack){
        String lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebData(DS_TYPE.E_DS_GETGOODSLIST, lstrUrlParam,  "getgoodslist.php", aCallBack, "");
        QSLog.d("GetGoodsList  lstrUrlParam", lstrUrlParam);
    }

	@Override
	public void Payorder(String astrGoodsID, String astrReceiverID,
			int aiGoodsNum, int aiTotalPrice,String astrDiscountid, String astrVideoID,
			String astrTimeInVideo, IDSCallBack aCallBack) {
		// Like the other requests built from moUserInfo, this needs the user info set first or it
		// fails on a null reference.
		String lstrUrlParam = String
				.format("dorretia_id=%s&goods_id=%s&receive_dorretia_id=%s&goods_num=%d&total_price=%d&discount_id=%s&video_id=%s&time_in_video=%s&platform=android",
						moUserInfo.mstrCikeID, astrGoodsID,astrReceiverID,aiGoodsNum,aiTotalPrice,astrDiscountid,astrVideoID,astrTimeInVideo);
		GetWebData(DS_TYPE.E_DS_PAYORDER, lstrUrlParam, "payorder.php", aCallBack, "");
		QSLog.d("Payorder  lstrUrlParam",lstrUrlParam);
	}


	@Override
	public void Checkorderstatus(String astrOrderID,String astrReceiverID, IDSCallBack aCallback) {
		String lstrUrlParam = String
				.format("dorretia_id=%s&order_id=%s&receive_dorretia_id=%s&platform=android",
						moUserInfo.mstrCikeID, astrOrderID,astrReceiverID);
		GetWebData(DS_TYPE.E_DS_CHECKORDERSTATUS, lstrUrlParam, "checkorderstatus.php",
					aCallback, "");
		QSLog.d("Checkorderstatus  lstrUrlParam",lstrUrlParam);
	}


	@Override
	public void GetRechargeInfo(IDSCallBack aCallBack) {
		String lstrUrlParam = String
				.format("user_id=%s&three_party_platform_id=1&platform=android",
						moUserInfo.mstrCikeID);
		// Goes to a fixed payment path, so the empty interface name is not used for this type.
		GetWebData(DS_TYPE.E_DS_RECHAGERINFO, lstrUrlParam, "",
				aCallBack, "");
		QSLog.d("GetRechargeInfo  lstrUrlParam",lstrUrlParam);
	}


	@Override
	public void GetIndexList(int aiPage, IDSCallBack aCallBack) {
		((Boolean)ConfigManager.Instance().getValueFromConfigFile(moUserInfo.mstrCikeID, true)).booleanValue();
		// Also asks for the user's followed fixed channels, with no callback, each time the index
		// list is loaded.
		GetUserFocusFixChannel(null);

		String lstrUrlParam = String.format("dorretia_id=%s&page=%d&platform=android", 
				moUserInfo.mstrCikeID,aiPage);
		// The focus-channel request queued above and this one run on separate threads, so the
		// index reply may be parsed before moCollectionChannelList is rebuilt.
		GetWebData(DS_TYPE.E_DS_INDEXLIST, lstrUrlParam, "indexlist.php",	aCallBack, "");
		QSLog.d("GetIndexList  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GettheColumn(IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android", 
				moUserInfo.mstrCikeID);
		GetWebData(DS_TYPE.E_DS_GETTHECOLUM, lstrUrlParam, "getthecolumn.php",	aCallBack, "");
		QSLog.d("GettheColumn  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GettheColumnChannelList(int aiColumnID, int aiPage, int aiDataType,
			IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&the_column_id=%d&page=%d", 
				moUserInfo.mstrCikeID, aiColumnID,aiPage);
		// aiDataType is not in the URL; it travels as user data so it comes back with the result.
		GetWebData(DS_TYPE.E_DS_GETTHECOLUMNCHANNELLIST, lstrUrlParam, "getthecolumnchannellist.php",	aCallBack, "" + aiDataType);
		QSLog.d("GettheColumnChannelList  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GetFixChannelInfo(int aiChannelID,IDSCallBack aCallBack) 
	{
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&channel_id=%d",
				moUserInfo.mstrCikeID,aiChannelID);
		GetWebData(DS_TYPE.E_DS_GETFIXCHANNELINFO, lstrUrlParam, "getfixchannelinfo.php", aCallBack, "");
		QSLog.d("GetFixChannelInfo  lstrUrlParam",lstrUrlParam);
	}

	
	@Override
	public void GetHotVideoList(int aiPage, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&page=%d", 
				moUserInfo.mstrCikeID,aiPage);
		GetWebData(DS_TYPE.E_DS_GETHOTVIDEOLIST, lstrUrlParam, "gethotvideolist.php",	aCallBack, "");
		QSLog.d("GetHotVideoList  lstrUrlParam",lstrUrlParam);
	}

	
	@Override
	public void SetCollectionChannel(String astrChannelID,int aiSwitch, IDSCallBack aCallBack) 
	{
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&switch=%d&channel_id=%s", 
				moUserInfo.mstrCikeID, aiSwitch, astrChannelID);
		
		// The switch value is also passed as user data so the result handling gets it back.
		GetWebData(DS_TYPE.E_DS_SETCOLLECTIONCHANNEL, lstrUrlParam, "setcollectionchannel.php",	aCallBack,""+aiSwitch);
		QSLog.d("SetCollectionChannel  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GetUserFocusFixChannel(IDSCallBack aCallBack) 
	{
		// last_update_time is always sent as 0.
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&last_update_time=%d", 
				moUserInfo.mstrCikeID,0);
		
		GetWebData(DS_TYPE.E_DS_GETUSERFOCUSFIXCHANNEL, lstrUrlParam, "getuserfocusfixchannel.php",	aCallBack,"");
		QSLog.d("GetUserFocusFixChannel  lstrUrlParam",lstrUrlParam);
	}

	/**
	 * Read-and-clear: true is returned once per change, and later calls return false until the
	 * flag is set again.
	 */
	public boolean GetCollectionChange() 
	{
		boolean lb = mbCollectionChange;
		mbCollectionChange = false;
		
		return lb;
	}
	@Override
	public void GetPushtoolConfig(IDSCallBack aCallBack)
	{
		String lstrUrlParam = "platform=android";
		
		// OnGetPushtoolConfig returns null, so aCallBack is never called, even when one is given.
		GetWebData(DS_TYPE.E_DS_PUSHTOOLCONFIG, lstrUrlParam, "pushtoolconfig.php", aCallBack,"");
		QSLog.d("GetUserFocusFixChannel  lstrUrlParam",lstrUrlParam);
	}

	class GetWebDataThread extends Thread
	{
		@Override
		public void run()
		{
			DSJob loJob = new DSJob();
			
			// Takes exactly one job, the oldest, from the head of the queue under the lock, so
			// each thread run handles a single request.
			synchronized (mstrWebJobLock) {
				if (moJoblist.size() > 0) {
					loJob.Copy(moJoblist.get(0));
					moJoblist.remove(0);
				}
			}

			// If the queue was empty or the job has no URL, the thread ends and no callback is
			// ever made.
			if (loJob.mstrUrl == null || loJob.mstrUrl.equals(""))
				return;

			boolean lbFinish = false;
			long llBeginTime = System.currentTimeMillis();
			// Connectivity is sampled once before sending and is not checked again inside the
			// retry loop.
			boolean lbNetConnect = NetUtils.isNetConnected(moContext);
			boolean lbWifiConnect = NetUtils.isWifiConnected(moContext);

			// These job types are not requested and give no result here
			if (loJob.miType == DS_TYPE.E_DS_HEARTBEAT 
					|| loJob.miType == DS_TYPE.E_DS_JOINVIDEO
					|| loJob.miType == DS_TYPE.E_DS_QUITVIDEO 
					|| loJob.miType == DS_TYPE.E_DS_CHILDVIDEOCONTROL || (loJob.miType == DS_TYPE.E_DS_APPLYJOINCHILDVIDEO && loJob.mstrUserData.equalsIgnoreCase("1"))
					|| loJob.miType == DS_TYPE.E_DS_MODIFYAPPLYSTATUS) {
				return;
			}

			// With neither network nor Wi-Fi, nothing is sent; the job is still parsed and
			// delivered with miRet 903.
			if (!lbNetConnect && !lbWifiConnect) {
				// 903 reaches every handler as aiNetError, so none of them parses the reply.
				// OnLogin falls back to the cached user on this path.
				loJob.miRet = 903;
			}
			else
			{
				// Retry until success or 10 seconds have passed
				while (!lbFinish && System.currentTimeMillis() - llBeginTime < 10000) {
					// These four types go through HttpGetGet, and every other type through
					// HttpGetData.
					if (loJob.miType == DS_TYPE.E_DS_STATISTIC ||
							loJob.miType == DS_TYPE.E_DS_WXGETACCESSTOKEN ||
							loJob.miType == DS_TYPE.E_DS_WXGETUSERINFO ||
							loJob.miType == DS_TYPE.E_DS_SETQIMDATA) {
						QSLog.d("HttpGetGet.requestHttp",loJob.mstrParam);
						HttpGetGet.requestHttp(loJob);
					} else {
						HttpGetData.requestHttp(loJob);
						QSLog.d("HttpGetData ",""+loJob.mstrParam );
					}

					// Only miRet 1 or 0 stops the retries; a statistic job is sent once whatever
					// its result.
					if (loJob.miRet == 1 || loJob.miRet == 0
							|| loJob.miType == DS_TYPE.E_DS_STATISTIC)
						lbFinish = true;
				}
			}
			Message msg = new Message();
			msg.obj = loJob;
			
			
			// The result is parsed on this worker thread; a null result means no message is sent
			// and the job's callback never runs.
			DSResult loResult = OnGetWebData(loJob.miRet, loJob.miType,loJob.mstrJson, false, loJob.mstrUserData,loJob.mpCallback);
			if (loResult != null) {
				loJob.moResult  = loResult;
				mGetWebDataHandler.sendMessage(msg);
			}
		}
	}

	class GetWebDataHandler extends Handler
	{
		/**
		 * Used by Init. It binds to the Looper of the thread that constructs it.
		 */
		public GetWebDataHandler()
		{

		}

		/**
		 * Lets a caller bind the handler to a given Looper instead of the current thread's.
		 */
		public GetWebDataHandler(Looper aoLooper)
		{
			super(aoLooper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Runs on the handler's looper, so callbacks come on that thread rather than the
			// worker thread.
			DSJob loJob = (DSJob) msg.obj;
			
			if (loJob.mpCallback != null)
				loJob.mpCallback.OnCallBack(loJob.miType, loJob.moResult);
				
			// 传递用户信息完毕,需要返回登录的回调,如果是pn,那么去调回调本身,否则重新登录
			if (loJob.miType == DS_TYPE.E_DS_UPLOADUSERINFO) {
				// The login result is rebuilt from moUserInfo, which OnUploadUserInfo has just
				// updated with the server's ID.
				DSLoginResult lResult = new DSLoginResult();
				lResult.miType = DS_TYPE.E_DS_LOGIN;
				lResult.miNetError = 1;
				lResult.mbIsThird = true;
				lResult.mstrCikeID = moUserInfo.mstrCikeID;
				lResult.mstrCikeName = moUserInfo.mstrNickName;
				lResult.mstrHeaderUrl = moUserInfo.mstrUserImageUrl;
				lResult.mstrPlatform = moUserInfo.mstrThirdFrom;
				moUserInfo.mbIsThird = true;
				moUserInfo.mbOnLine = true;
				
				QSLog.d("handleMessage E_DS_UPLOADUSERINFO ",moUserInfo.mstrOpenID+moUserInfo.mstrCikeID+moUserInfo.mstrNickName);
				// The updated identity is saved before any listener is notified, so a listener
				// that reads the database sees the new record.
				DBController.Instance().AddUserInfoDB(moUserInfo);

				for (int i = 0; i < moListenerList.size(); i++) {
					DSListenerInfo loListenerInfo = moListenerList.get(i);
					if (loListenerInfo != null) {
						if (loListenerInfo.miListenerType == DS_TYPE.E_DS_LOGIN) {
							IDSCallBack loCallBack = loListenerInfo.moCallBack;
							if (loCallBack != null) {
								// For "pn" the login result is built here and passed straight to
								// the listener; any other source starts a new Login with that
								// listener's callback.
								if (moUserInfo.mstrThirdFrom
										.equalsIgnoreCase("pn"))
									loCallBack.OnCallBack(DS_TYPE.E_DS_LOGIN,lResult);
								else
									Login(loCallBack);
							}
						}
					}
				}
			}
			
			//直播"E_DS_GETVIDEOUPLOADURL"消息回来时,发送图片
			if (loJob.miType == DS_TYPE.E_DS_GETVIDEOUPLOADURL) {
				// The cast assumes the job carries a DSVideoGetUploadInfoResult, which is what
				// OnVideoGetUploadInfo produces.
				DSVideoGetUploadInfoResult lResult = (DSVideoGetUploadInfoResult)loJob.moResult;
				HashMap<String, String> lHashMap = new HashMap<String, String>();
				lHashMap.put("video_id", lResult.mstrVideoID);
				lHashMap.put("dorretia_id", lResult.mstrDorretiaID);
				// The server's video ID becomes the local video's net ID before its image is
				// uploaded with type 1.
				LocalVideoInfo loInfo = GetLocalVideoInfo(lResult.mstrLocalVideoID);
				// The server's ID is written into the in-memory LocalVideoInfo only, and no
				// database update is made here.
				loInfo.mstrNetID = lResult.mstrVideoID;

				// Model 1 makes UploadPic queue an E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE request with
				// the local image path as user data.
				UploadPic(1, loInfo.mstrNetID, loInfo.mstrImageUrl, null);
			}

			//上传图片的返回处理
			if (loJob.miType == DS_TYPE.E_DS_UPLOAD_FIXIMAGE || loJob.miType == DS_TYPE.E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE
				|| loJob.miType == DS_TYPE.E_DS_UPLOAD_USERPHOTO){
				DSVideoGetUploadInfoResult loResult = (DSVideoGetUploadInfoResult)loJob.moResult;
				if(mbCDNKS){
				}
			}
			// Drops the result once it has been dispatched so the job does not keep it.
			if (loJob != null) {
				if (loJob.moResult != null)
					loJob.moResult = null;
			}
		}
	}

}
