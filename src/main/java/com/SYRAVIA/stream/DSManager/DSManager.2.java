package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.Common.FileMD5;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DSData.UserFixChannelInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSLiveListResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DownManager.AppDownInfo;
import com.SYRAVIA.stream.DownManager.DownApkHandler;
import com.SYRAVIA.stream.DownManager.StartTread;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Dispatches server responses by request type to their handlers, and handles
 * the push tool config download, collection channels and hot video lists.
 */
public class DSManager implements IDSManager
{
    private DownApkHandler mDownApkHandler=null;
    /**
     * Becomes true after each set-collection response that parses; nothing in this class resets
     * it.
     */
    private boolean mbCollectionChange;

    /**
     * Channels the user has focused, rebuilt on each successful user-focus response.
     */
    private ArrayList<UserFixChannelInfo> moCollectionChannelList =  new ArrayList<>();


    /**
     * Routes a raw response to the handler for its request type. A type with no case returns null,
     * as do the handlers that only update state here. Each handler treats an aiNetError of 1 as
     * success and parses only then.
     */
    private DSResult OnGetWebDate(int aiNetError, final IDSManager.DS_TYPE aiType, String astrJson,boolean aIsCatch,String astrUserData,IDSCallBack aCallBack)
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
     * at lstrLocalFile may still be missing or still hold the previous config. Any leftover file
     * at the path plus ".dl" is deleted before the download starts.
     */
    public  void DownConfig(String lstrLocalFile,String md5,String DownUrl)
    {
        String lstrdl=lstrLocalFile+".dl";
        if(FileUtil.IsFileExist(lstrdl))
        {
            FileUtil.deleteFile(lstrdl);
        }
        if(FileUtil.IsFileExist(lstrLocalFile))
        {
            FileUtil.deleteFile(lstrdl);
        }
        AppDownInfo loDownInfo = new AppDownInfo();
        loDownInfo.miAPKType=2;
        loDownInfo.mstrDownUrl=DownUrl;
        loDownInfo.mstrLocalUrl=lstrLocalFile;
        loDownInfo.mstrPakageMD5=md5;
        // mDownApkHandler is handed to the download thread as it stands; this class never assigns
        // it beyond its initial null.
        StartTread loTread = new StartTread(loDownInfo,mDownApkHandler);
        loTread.start();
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
                final JSONObject lLiveList = (JSONObject) lJsonParser.nextValue();
                // The list is cleared before parsing starts. If a later key is missing, the
                // exception leaves the list holding only the channels parsed before the failing
                // entry. A network error leaves the previous list untouched.
                moCollectionChannelList.clear();
                JSONArray jsonapplist = lLiveList.getJSONArray("list");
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
                        loChannelInfo.mstrDiscription=jsonvideo.getString("channel_description");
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

}
