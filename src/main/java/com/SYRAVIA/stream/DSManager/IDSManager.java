/*
 * Declares the data manager's contract. Init and UnInit bracket its life. Most methods are server
 * requests that end with an IDSCallBack parameter, and a smaller set return local data directly:
 * local videos, network state, search keywords, camera parameters and user info. Many DS_TYPE
 * constants mirror a request method by name, such as E_DS_LOGIN for Login and E_DS_GETVIDEOINFO
 * for GetVideoInfo.
 */
package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.graphics.Bitmap;

import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.LocalPathInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import java.io.IOException;
import java.util.ArrayList;

/*
 * 数据管理接口: DSManager 对外提供的请求与本地数据方法, 以及请求类型 DS_TYPE
 */
public interface IDSManager {

    // 请求类型, 用于任务、回调和结果的区分
    enum DS_TYPE {
        /**
         * The constants are declared mostly in alphabetical order. ordinal(), values() and
         * compareTo follow this declared order, so a constant inserted in the middle shifts the
         * ordinal of every constant after it.
         */
        E_DE_FIXCHANNELCATEGORY,
        E_DS_ADDWATCHHISTORY,
        E_DS_ALIVE,
        E_DS_APPLYJOINCHILDVIDEO,
        E_DS_CHECKFIXEDCHANNELEXIST,
        E_DS_CHECKORDERSTATUS,
        E_DS_CHILDVIDEOCONTROL,
        E_DS_DELWATCHHISTORY,
        E_DS_FIXCHANNELGETPUSHURL,
        E_DS_FIXCHANNELHISTORY,
        E_DS_FIXCHANNELINFO,
        E_DS_FIXCHANNELPLAYLIST,
        E_DS_GETDANMUKU,
        E_DS_GETFIXCHANNELINFO,
        E_DS_GETGOODSLIST,
        E_DS_GETHOTVIDEOLIST,
        E_DS_GETPCPUSHURL,
        E_DS_GETTHECOLUM,
        E_DS_GETTHECOLUMNCHANNELLIST,
        E_DS_GETUSERFOCUSFIXCHANNEL,
        E_DS_GETVIDEOIMG,
        E_DS_GETVIDEOINFO,
        E_DS_GETVIDEOUPLOADURL,
        E_DS_GETVIDEOVIEWERCOUNT,
        E_DS_GETWATCHHISTORY,
        E_DS_GTEHOTWORDS,
        E_DS_HEARTBEAT,
        E_DS_HIDDENVIDEO,
        E_DS_INDEXLIST,
        E_DS_JOINVIDEO,
        E_DS_LIVECONTROL,
        E_DS_LIVEGETPUSHURL,
        E_DS_LIVELIST,
        E_DS_LOGIN,
        E_DS_MODIFYAPPLYSTATUS,
        E_DS_MODIFYFIXCHANNELPLAYLIST,
        E_DS_NEWORDER,
        /**
         * Unlike most other constants, the E_DS_NOTIFY_ constants share no name with a method of
         * this interface.
         */
        E_DS_NOTIFY_CHILD_VIDEO_FINISH,
        E_DS_NOTIFY_CHILD_VIDEO_PUSH,
        E_DS_NOTIFY_CONTROL_MULTI_VIDEO,
        E_DS_NOTIFY_JOIN_MULTI_VIDEO,
        E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST,
        E_DS_NOTIFY_REFRESH_VIDEO_INFO,
        E_DS_PAYORDER,
        E_DS_PAYORDERONFO,
        E_DS_PAYUSERINFO,
        E_DS_PHONELOGIN,
        E_DS_POSTPHONEMSG,
        E_DS_PUSHTOOLCONFIG,
        E_DS_QUITVIDEO,
        E_DS_RECHAGERINFO,
        E_DS_RECORDVIDEOINFO,
        E_DS_RECORDVIDEOLIST,
        E_DS_REFRESHAPPLYLIST,
        E_DS_REGPHONEUSER,
        E_DS_RELEASEDANMUKU,
        E_DS_REPORTBADREPORT,
        E_DS_RESETUSERPASSWORD,
        E_DS_SEARCH,
        E_DS_SERVERINIT,
        E_DS_SETCOLLECTION,
        E_DS_SETCOLLECTIONCHANNEL,
        E_DS_SETQIMDATA,
        E_DS_STATISTIC,
        E_DS_THIRDPARTYLOGIN,
        E_DS_UPDATE,
        E_DS_UPDATELOCATION,
        E_DS_UPDATEUSERINFO,
        E_DS_UPLOADUSERINFO,
        E_DS_UPLOAD_FIXIMAGE,
        E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE,
        E_DS_UPLOAD_USERPHOTO,
        E_DS_USERCOLLECTION,
        E_DS_USERFIXCHANNEL,
        E_DS_USERVIEWHISTORY,
        E_DS_WXGETACCESSTOKEN,
        E_DS_WXGETUSERINFO,
        E_DS_WXPAY
    }

    /**
     * Declared to throw IOException, so every caller must handle a failed setup; UnInit is its
     * counterpart.
     */
    void Init(Context aoContext) throws IOException;
    void UnInit();
    void Update(IDSCallBack aCallBack);
    void CKSearch(String astrKeyWord, int aiPage, IDSCallBack aCallBack);
    long GetTimeStamper();
    /**
     * Returns java.lang.Void rather than void, so an implementation can only return null and the
     * value tells the caller nothing.
     */
    Void ClearMessageListener();
    int GetInvalidateTime();
    /**
     * Login takes no credentials, unlike ThirdPartyLogin and PhoneLogin, which take an ID or phone
     * number and a password.
     */
    void Login(IDSCallBack aCallBack);
    void LoginOut(IDSCallBack aCallBack);
    void ThirdPartyLogin(String astrUserID, String astrPassword, IDSCallBack aCallBack);
    void GetWatchHistory(IDSCallBack aCallBack);
    void AddWatchHistory(String astrVideoID, String astrVideoUrl, int aiType, IDSCallBack aCallBack);
    void DeleWatchHistory(String astrVideoID, IDSCallBack aCallBack);
    /**
     * Its first five parameters are fps as a string, video width, video height, user-data MD5 and
     * orientation. AddLocalVideo and FixChannelGetPushUrl take the same five in the same order, so
     * one set of values can feed all three calls.
     */
    void GetPushUrl(String astrFps, int aiVideoWidth, int aiVideoHeight, String astrUserDataMD5, int aiOrientation, String astrVideoDescription, IDSCallBack aCallBack);
    void GetPCPushUrl(IDSCallBack aCallBack);
    void LiveControl(String astrLiveID, String astrStatus, String astrPushToken, IDSCallBack aCallBack);
    /**
     * Takes no callback, so any reply is not handed back to the caller through this interface.
     */
    void HeartBeat();
    /**
     * Pages are strings here and in GetRecordVideoList, but ints in CKSearch, UserViewHistory,
     * UserCollection, GetIndexList, GetHotVideoList and GettheColumnChannelList, so callers must
     * convert to whichever type each call takes.
     */
    void GetLiveList(String astrPage, IDSCallBack aCallBack);
    void GetVideoInfo(String astrVideoID, IDSCallBack aCallBack);
    void UpdateLiveLocation(String astrVideoID, String astrPushToken, String astrLocation, String astrAddress, IDSCallBack aCallBack);
    void GetRecordVideoList(String astrPage, IDSCallBack aCallBack);
    void GetRecordVideoInfo(String astrVideoID, IDSCallBack aCallBack);
    void ReleaseDanmuku(String astrVideoID, String astrContent, String astrTimeInVideo, IDSCallBack aCallBack);
    void GetDanmuku(String astrVideoID, String astrTime, IDSCallBack aCallBack);
    void ReportBadReport(String astrVideoID, String astrContent, IDSCallBack aCallBack);
    void GetVideoViewerCount(String astrVideoID, IDSCallBack aCallBack);
    /**
     * GetLocalVideoList and AddLocalVideo return their result directly rather than through a
     * callback. The other local-video calls below address a video by its ID string.
     */
    ArrayList<LocalVideoInfo> GetLocalVideoList();
    LocalPathInfo AddLocalVideo(String astrFps, int aiVideoWidth, int aiVideoHeight, String astrUserDataMD5, int aiOrientation);
    void DelLocalVideo(String astrVideoID);
    /**
     * Total time and total size are longs; UpdateLocalVideoUpSize sets only the uploaded size, in
     * a separate call.
     */
    void UpdateLocalVideo(String astrVideoID, long alTotalTime, long alTotalSize);
    void UpdateLocalVideoUpSize(String astrVideoID, long alUpSize);
    /**
     * These three connectivity checks answer synchronously: Wi-Fi only, mobile data only, and any
     * connection.
     */
    boolean IsWifiConnected();
    boolean Is2G3G4GConnect();
    boolean IsNetConnect();
    void GetHotWords(int aiType, IDSCallBack aCallBack);
    void UploadLocalVideo(String astrLocalVideoID, IDSCallBack aCallBack);
    void UploadPic(int aiModel, String astrVideoID, String astrPath, IDSCallBack aCallBack);
    void RecordBeginTime();
    boolean CheckIsNeedRefreshLiveList();
    void GetVideoImg(ArrayList<String> astrList, IDSCallBack aCallBack);
    void UploadUserInfo();
    /**
     * Statistic and StatisticViewCount take no callback, so the caller gets no reply from either.
     */
    void Statistic(String astrEvent, String astrVideoID, String astrTYpe, String astrInfo, String astrInterface);
    void StatisticViewCount(String astrVideoID, int aiViewType, int aiVideoType, String astrOldCikeID);
    void DownCK();
    void WXGetAccessToken(String astrCode, IDSCallBack aCallBack);
    void WXGetUserInfo(String astrAccessToken, String astrOpenID, IDSCallBack aCallBack);
    boolean IsWXAppInstalledAndSupported();
    void WXLogin();
    /**
     * Takes a key string and returns the matching keywords as a list directly;
     * ClearHistorySearchKeyWords is its counterpart.
     */
    ArrayList<String> GetHistorySearchKeyWords(String astrKey);
    void WXSend(String astrNick, int aiType, String astrID, String astrTitle, Bitmap aBmp);
    void ClearHistorySearchKeyWords();
    /**
     * GetDeviceCameraParameter and AddDeviceCameraParameter pair a camera-parameter string with a
     * device type string; GetDeviceType also returns a device type string.
     */
    String GetDeviceCameraParameter(String astrDeviceType);
    void AddDeviceCameraParameter(String astrDeviceType, String astrCameraParam);
    String GetDeviceType();
    /**
     * Takes a CKUserLoginInfo, the same type that GetUserInfo returns.
     */
    void QQSetUserInfo(CKUserLoginInfo aoInfo);
    void ChildVideoControl(String astrVideoID, String astrSwitch, IDSCallBack aCallBack);
    void RefreshApplyList(String astrVideoID, String astrLastRequestUpdatetime, IDSCallBack aCallBack);
    void ApplyJoinChildVideo(String astrVideoID, String astrAction, String astrSpeed, IDSCallBack aCallBack);
    void ModifyApplyStatus(String astrVideoID, String astrOperation, String astrApplyDorretiaID, String astrToken, IDSCallBack aCallBack);
    /**
     * The channel ID is a string here, in FixChannelPlayList and in ModifyFixChannelPlayList, but
     * an int in GetFixChannelInfo. aiChannelPlayType and aiAction are ints.
     */
    void FixChannelInfo(String astrChannelTitle, String astrChannelCategory, String astrChannelCoverImage, int aiChannelPlayType, int aiAction, String astrChannelID, String astrChannelDescription, IDSCallBack aCallBack);
    void FixChannelGetPushUrl(String astrFps, int aiVideoWidth, int aiVideoHeight, String astrUserDataMD5, int aiOrientation, IDSCallBack aCallBack);
    void FixChannelHistory(String astrChannel, String astrLastVideoID, IDSCallBack aCallBack);
    void FixChannelCategory(IDSCallBack aCallBack);
    void FixChannelPlayList(String astrChannelID, IDSCallBack aCallBack);
    void UserViewHistory(int aiPage, IDSCallBack aCallBack);
    void UserCollection(int aiPage, IDSCallBack aCallBack);
    void UserFixChannel(IDSCallBack aCallBack);
    void CheckFixedChannelExists(String astrChannelName, IDSCallBack aCallBack);
    void ModifyFixChannelPlayList(String astrChannelID, String astrAction, String astrProgramID, String astrDate, String astrTime, String astrContent, IDSCallBack aCallBack);
    /**
     * The switch is a string here and in ChildVideoControl, but an int in SetCollectionChannel.
     */
    void SetCollection(String astrVideoID, String astrSwitch, IDSCallBack aCallBack);
    void ServerInit();
    void HiddenVideo(String astrVideoID, IDSCallBack aCallBack);
    void SetQimData(String astrVideoID, int aiConsumption);
    CKUserLoginInfo GetUserInfo();
    void PostPhoneMsg(String astrPhoneNum, IDSCallBack aCallBack);
    void RegPhoneUser(String astrPhoneNum, String astrPassWord, String astrCode, IDSCallBack aCallBack);
    void PhoneLogin(String astrPhoneNum, String astrPassWord, IDSCallBack aCallBack);
    void ResetUserPassword(String astrPhoneNum, String astrPassWord, String astrCode, IDSCallBack aCallBack);
    void UpdateUserInfo(String astrNickName, String astrUserPhoto, IDSCallBack aCallBack);
    void NewOrder(String astrPrice, IDSCallBack aCallBack);
    void WXpay(String astrPrice, IDSCallBack aCallBack);
    void PayOrderInfo(String astrOrderID, IDSCallBack aCallBack);
    void PayUserInfo(IDSCallBack aCallBack);
    void GetGoodsList(IDSCallBack aCallBack);
    /**
     * The goods count and the total price are ints, and every ID is a string. The video ID and the
     * time in the video are passed along with the order.
     */
    void Payorder(String astrGoodsID, String astrReceiverID, int aiGoodsNum, int aiTotalPrice, String astrDiscountid, String astrVideoID, String astrTimeInVideo, IDSCallBack aCallBack);
    void Checkorderstatus(String astrOrderID, String astrReceiverID, IDSCallBack aCallback);
    void GetRechargeInfo(IDSCallBack aCallBack);
    void GetIndexList(int aiPage, IDSCallBack aCallBack);
    void GettheColumn(IDSCallBack aCallBack);
    void GettheColumnChannelList(int aiColumnID, int aiPage, int aiDataType, IDSCallBack aCallBack);
    void GetFixChannelInfo(int aiChannelID, IDSCallBack aCallBack);
    void GetHotVideoList(int aiPage, IDSCallBack aCallBack);
    void SetCollectionChannel(String astrChannelID, int aiSwitch, IDSCallBack aCallBack);
    void GetUserFocusFixChannel(IDSCallBack aCallBack);
    void GetPushtoolConfig(IDSCallBack aCallBack);
}
