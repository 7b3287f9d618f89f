package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Message;

import com.SYRAVIA.stream.Common.Base64;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DBManager.DBController;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.ServerInitInfo;
import com.SYRAVIA.stream.DSResultData.DSResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DSManager implements IDSManager{

    private Context moContext;
    private ArrayList<DSListenerInfo> moListenerList = new ArrayList<DSListenerInfo>();
    private GetWebDataHandler mGetWebDataHandler = null;
    private CKUserLoginInfo moUserInfo = null;
    private ServerInitInfo moServerInfo = new ServerInitInfo();

   //设备相关
    @Override
    public String GetDeviceCamaraParamater(String astrDeviceType){
        String lstrDeviceType = Base64.encode(astrDeviceType.getBytes());
        lstrDeviceType = lstrDeviceType.toLowerCase();
        return DBController.Instance().GetDeviceCamaraCamaraParameter(lstrDeviceType);
    }

    @Override
    public void AddDeviceCamaraParamater(String astrDeviceType, String astrCamaraPrama){
        String lstrDeviceType = Base64.encode(astrDeviceType.getBytes());
        lstrDeviceType = lstrDeviceType.toLowerCase();
        DBController.Instance().AddDebiceCamaraParameter(lstrDeviceType, astrCamaraPrama);
    }

    @Override
    public String GetDeviceType(){
        return DSDeviceInfoMananger.Instance().GetDeviceType();
    }

    //释放DB文件
    public void ReleaseDB() throws IOException {
        String ltrDB = GetLocalPath(2);
        if(FileUtil.IsFilePathEmpty(ltrDB))
        {
            ltrDB += "/database.db";
            copyFileFromAssets(moContext, "database.db", ltrDB);
        }

    }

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
    public void QQSetUserInfo(CKUserLoginInfo loInfo){
        moUserInfo.mbIsThird = loInfo.mbIsThird;
        moUserInfo.mstrNickName = loInfo.mstrNickName;
        moUserInfo.mstrUserImageUrl = loInfo.mstrUserImageUrl;
        moUserInfo.mstrOpenID = loInfo.mstrOpenID;
        moUserInfo.mstrToken=loInfo.mstrToken;
        moUserInfo.mstrThridFrom = loInfo.mstrThridFrom;
        UploadUserInfo();
    }

    //儿童视频切换
    @Override
    public void ChildVideoControl(String astrVideoID, String astrSwitch, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"switch\":\"%s\",\"platform\":\"android\"}", moUserInfo.mstrCikeID, astrVideoID, astrSwitch);
        GetWebDate(DS_TYPE.E_DS_CHILDVIDEOCONTROL, lstrUrlParam, "childvideocontrol.php", aCallBack, "");
        QSLog.d("ChildVideoControl  lstrUrlParam", lstrUrlParam);
    }

    //刷新申请列表
    @Override
    public void RefreshApplyList(String astrVideoID, String astrLastRequstUpdatetime, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&last_request_updatetime=%s&platform=android",
                moUserInfo.mstrCikeID, astrVideoID, astrLastRequstUpdatetime);
        GetWebDate(DS_TYPE.E_DS_REFRESHAPPLYLIST, lstrUrlParam, "refreshapplylist.php", aCallBack, "");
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
        GetWebDate(DS_TYPE.E_DS_APPLYJOINCHILDVIDEO, lstrUrlParam, "applyjoinchildvideo.php", aCallBack, astrAction);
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
        GetWebDate(DS_TYPE.E_DS_MODIFYAPPLYSTATUS, lstrUrlParam, "modifyapplystatus.php", aCallBack, astrOperation);
        QSLog.d("ModifyApplyStatus  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：更新固定频道信息
     */
    @Override
    public void FixChannelInfo(String astrChannelTitle, String astrChannelCategory, String astrChannelCoverImage, int aiChannelPlayType, int aiAction, String astrChannelID, String astrChannelDescription, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&channel_title=%s&channel_category=%s&channel_cover_image=%s&channel_play_type=%d&action=%d&id=%s&channel_description=%s&platform=android",
                moUserInfo.mstrCikeID, astrChannelTitle, astrChannelCategory, astrChannelCoverImage, aiChannelPlayType, aiAction, astrChannelID, astrChannelDescription);
        GetWebDate(DS_TYPE.E_DS_FIXCHANNELINFO, lstrUrlParam, "fixchannelinfo.php", aCallBack, aiAction+"");
        QSLog.d("FixChannelInfo  lstrUrlParam", lstrUrlParam);
    }

    /*
        参数：astrFps帧率 miVidehWidth视频宽度，miVideoHeight视频高度
        ,astrUserDataMD5用户上下文 aiOorientation强制方向
     */
    @Override
    public void FixChannelGetPushUrl(String astrFps, int miVidehWidth, int miVideoHeight, String astrUserDataMD5, int aiOorientation, IDSCallBack aCallBack){
        URLEncoder.encode(astrUserDataMD5);
    }

    /*
        简要描述：  固定频道历史播放列表
        参数：mstrLastVideoID 最后的视频ID
     */
    @Override
    public void FixChannelHistory(String astrChannel, String mstrLastVideoID, IDSCallBack aCallBack){
        String lstrUrlParam;
         lstrUrlParam = String.format("dorretia_id=%s&channel_id=%s&last_video_id=%s&platform=android", moUserInfo.mstrCikeID, astrChannel, mstrLastVideoID);
        GetWebDate(DS_TYPE.E_DS_FIXCHANNELHISTORY, lstrUrlParam, "fixchannelhistory.php", aCallBack, mstrLastVideoID);
        QSLog.d("FixChannelHistory  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：获取频道分类信息
     */
    @Override
    public void FixChannelCategory(IDSCallBack aCallBack){
        String lstrUrlParam;
         lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebDate(DS_TYPE.E_DE_FIXCHANNELCATEGORY, lstrUrlParam, "fixchannelcategory.php", aCallBack, "");
        QSLog.d("FixChannelCategory  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：查看播放列表
     */
    @Override
    public void FixChannelPlayList(String astrChannelID, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&channel_id=%s&platform=android", moUserInfo.mstrCikeID, astrChannelID);
        GetWebDate(DS_TYPE.E_DS_FIXCHANNELPLAYLIST, lstrUrlParam, "fixchannelplaylist.php", aCallBack, "");
        QSLog.d("FixChannelPlayList  lstrUrlParam", lstrUrlParam);
    }

    /*
           简要描述：用户浏览记录
     */
    @Override
    public void UserViewHistory(int aiPage, IDSCallBack aCallBack){
        String lstrUrlParam;
        if(moUserInfo.mstrCikeID.equalsIgnoreCase(""))
        {
            return;
        }
        lstrUrlParam = String.format("dorretia_id=%s&page=%d&platform=android", moUserInfo.mstrCikeID, aiPage);
        GetWebDate(DS_TYPE.E_DS_USERVIEWHISTORY, lstrUrlParam, "userviewhistory.php", aCallBack, aiPage+"");
        QSLog.d("UserViewHistory  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：收藏记录
     */
    @Override
    public void UserCollection(int aiPage, IDSCallBack aCallBack){
        String lstrUrlParam;
        if(moUserInfo.mstrCikeID.equalsIgnoreCase(""))
        {
            return;
        }
        lstrUrlParam = String.format("dorretia_id=%s&page=%d&platform=android", moUserInfo.mstrCikeID, aiPage);
        GetWebDate(DS_TYPE.E_DS_USERCOLLECTION, lstrUrlParam, "usercollection.php", aCallBack, "");
        QSLog.d("UserCollection  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：用户订阅的频道
     */
    @Override
    public void UserFixChannel(IDSCallBack aCallBack){
        String lstrUrlParam;
        if(moUserInfo.mstrCikeID.equalsIgnoreCase(""))
        {
            return;
        }
        lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebDate(DS_TYPE.E_DS_USERFIXCHANNEL, lstrUrlParam, "userfixchannel.php", aCallBack, "");
        QSLog.d("UserFixChannel  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：验证频道是否存在
     */
    @Override
    public void CheckFixedChannelExists(String astrChannelName, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&channel_name=%s&platform=android", moUserInfo.mstrCikeID, astrChannelName);
        GetWebDate(DS_TYPE.E_DS_CHECKFIXEDCHANNELEXIST, lstrUrlParam, "checkfixedchannelexists.php", aCallBack, "");
        QSLog.d("CheckFixedChannelExists  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：编辑播放列表
     */
    @Override
    public void ModifyFixChannelPlayList(String astrChannelID, String astrAction, String astrProgramID, String astrDate, String astrTime, String astrContent, IDSCallBack aCallBack){
        String lstrUrlParam;

        lstrUrlParam = String.format("ciscik_id=%s&channel_id=%s&action=%s&program_id=%s&date=%s&time=%s&content=%s&platform=android", moUserInfo.mstrCikeID, astrChannelID,astrAction, astrProgramID, astrDate, astrTime, astrContent);
        GetWebDate(DS_TYPE.E_DS_MODIFYFIXCHANNELPLAYLIST, lstrUrlParam, "modifyfixchannelplaylist.php", aCallBack, "");
        QSLog.d("ModifyFixChannelPlayList  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：视频收藏
     */
    @Override
    public void SetCollection(String astrVideoID, String astrSwitch, IDSCallBack aCallBack){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&switch=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID, astrSwitch);
        GetWebDate(DS_TYPE.E_DS_SETCOLLECTION, lstrUrlParam, "setcollection.php", aCallBack, "");
        QSLog.d("SetCollection  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：系统初始化
     */
    @Override
    public void ServerInit(){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebDate(DS_TYPE.E_DS_SERVERINIT, lstrUrlParam, "init.php", null, "");
        QSLog.d("ServerInit  lstrUrlParam", lstrUrlParam);
        AudioManager lpAudio = (AudioManager)moContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 简要描述：获取收益页面地址
     */

    public String GetWebIncomeUrl() {
        return moServerInfo.mstrWebIncomeUrl;
    }

    /**
     * 简要描述：获取用户协议地址
     */

    public String GetAgreeMentUrl() {
        return moServerInfo.mstrAgreeMentUrl;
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
        GetWebDate(DS_TYPE.E_DS_HIDDENVIDEO, lstrUrlParam, "hiddenvideo.php", aCallBack, "");
        QSLog.d("HiddenVideo  lstrUrlParam", lstrUrlParam);
    }

    /*
        简要描述：上报流量消耗数据
     */
    @Override
    public void SetQimData(String astrVideoID, int aiConsumption){
        String lstrUrlParam;
        lstrUrlParam = String.format("dorretia_id=%s&platform=%s&video_id=%s&report_type=imview&consumption_flow=%d", moUserInfo.mstrCikeID, "android", astrVideoID, aiConsumption);
        GetWebDate(DS_TYPE.E_DS_SETQIMDATA, lstrUrlParam, "", null, null);
        QSLog.d("SetQimData", lstrUrlParam);
    }

    //处理TCP消息，并分发给注册了该类型的监听者
    public void OnTCPMessage(int aiNetError, DS_TYPE aiType, String astrJson){
        QSLog.d("OnTCPMessage", aiType+"      " + astrJson);
        DSResult loResult = OnGetWebDate(aiNetError, aiType, astrJson, false, null, null);
        DSJob loLob = new DSJob();
        loLob.miType = aiType;
        if(DS_TYPE.E_DS_HEARTBEAT == aiType)
        {
            if (loResult.miResult == 0) {
            }
        }
        for (int i = 0; i < moListenerList.size(); i++) {
            DSListenerInfo loListenerInfo = moListenerList.get(i);
            if(loListenerInfo != null) {
                if (loListenerInfo.miListenerTipe == aiType && loListenerInfo.moCallBack !=  null) {
                    loLob.mpCallback = loListenerInfo.moCallBack;
                    Message msg = new Message();
                    msg.obj = loLob;

                    loLob.mstrJson = astrJson;
                    loLob.moResult = loResult;
                    mGetWebDataHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public CKUserLoginInfo GetUserInfo(){
        return moUserInfo;
    }

    /**
     * 简要描述：发送手机验证码
     */
    @Override
    public void PostPhoneMsg(String astrPhoneNum, IDSCallBack aCallBack) {
        String lstrUrlParam = String.format("dorretia_id=%s&phone_num=%s&platform=android", moUserInfo.mstrCikeID, astrPhoneNum);
        GetWebDate(DS_TYPE.E_DS_POSTPHONEMSG, lstrUrlParam, "postphonemsg.php", aCallBack, "");
        QSLog.d("PostPhoneMsg  lstrUrlParam", lstrUrlParam);
    }

    /**
     * 简要描述：手机用户注册
     */
    @Override
    public void RegPhoneUser(String astrPhoneNum, String astrPassWord, String astrCode, IDSCallBack aCallBack) {
        String lstrUrlParam = String.format("ciscik_id=%s&phone_num=%s&password=%s&code=%s&platform=android", moUserInfo.mstrCikeID, astrPhoneNum, astrPassWord, astrCode);
        GetWebDate(DS_TYPE.E_DS_REGPHONEUSER, lstrUrlParam,  "regphoneuser.php", aCallBack, "");
        QSLog.d("RegPhoneUser  phone_num", astrPhoneNum);
    }

    /**
     * 简要描述：手机用户登录用户
     */
    @Override
    public void PhoneLogin(String astrPhoneNum, String astrPassWord, IDSCallBack aCallBack) {
        String lstrUrlParam = String.format("dorretia_id=%s&phone_num=%s&password=%s&platform=android&device_uuid=%s", moUserInfo.mstrCikeID, astrPhoneNum, astrPassWord, moUserInfo.mstrClientID);
        GetWebDate(DS_TYPE.E_DS_PHONELOGIN, lstrUrlParam, "phonelogin.php", aCallBack, astrPhoneNum);
        QSLog.d("PhoneLogin  phone_num", astrPhoneNum);
    }

    /**
     * 简要描述：手机用户重置密码
     */
    @Override
    public void ResetUserPassword(String astrPhoneNum, String astrPassWord, String astrCode, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("ciscik_id=%s&phone_num=%s&password=%s&code=%s&platform=android", moUserInfo.mstrCikeID, astrPhoneNum, astrPassWord, astrCode);
        GetWebDate(DS_TYPE.E_DS_RESETUSERPASSWORD, lstrUrlParam,  "resetuserpassword.php", aCallBack, "");
        QSLog.d("ResetUserPassword  phone_num", astrPhoneNum);
    }

    /**
     * 简要描述：手机用户更新信息
     */
    @Override
    public void UpdateUserInfo(String astrNickName, String astrUserPhoto, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("dorretia_id=%s&nickname=%s&user_photo=%s&platform=android", moUserInfo.mstrCikeID, astrNickName, astrUserPhoto);
        GetWebDate(DS_TYPE.E_DS_UPDATEUSERINFO, lstrUrlParam,  "updateuserinfo.php", aCallBack, "");
        QSLog.d("UpdateUserInfo  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void NewOrder(String astrPrice, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&recharge_platform_id=%s&price=%s&platform=android", moUserInfo.mstrCikeID, "1", astrPrice);
        GetWebDate(DS_TYPE.E_DS_NEWORDER, lstrUrlParam,  "", aCallBack, astrPrice);
        QSLog.d("NewOrder  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void WXpay(String astrPrice, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&recharge_platform_id=%s&price=%s&platform=android", moUserInfo.mstrCikeID, "2", astrPrice);
        GetWebDate(DS_TYPE.E_DS_WXPAY, lstrUrlParam,  "", aCallBack, "");
        QSLog.d("WXpay  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void PayOrderInfo(String astrOrderID, IDSCallBack aCallBack){
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&order_id=%s&platform=android", moUserInfo.mstrCikeID, astrOrderID);
        GetWebDate(DS_TYPE.E_DS_PAYORDERONFO, lstrUrlParam,  "", aCallBack, "");
        QSLog.d("PayOrderInfo  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void PayUserInfo(IDSCallBack aCallBack){
        String lstrUrlParam = String.format("user_id=%s&three_party_platform_id=1&platform=android", moUserInfo.mstrCikeID);
        GetWebDate(DS_TYPE.E_DS_PAYUSERINFO, lstrUrlParam,  "", aCallBack, moUserInfo.mstrCikeID);
        QSLog.d("PayUserInfo  lstrUrlParam", lstrUrlParam);
    }

    @Override
    public void GetGoodsList(IDSCallBack aCallBack){
        String lstrUrlParam = String.format("dorretia_id=%s&platform=android", moUserInfo.mstrCikeID);
        GetWebDate(DS_TYPE.E_DS_GETGOODSLIST, lstrUrlParam,  "getgoodslist.php", aCallBack, "");
        QSLog.d("GetGoodsList  lstrUrlParam", lstrUrlParam);
    }


}
