package com.SYRAVIA.stream.DSManager;
import android.graphics.Bitmap;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSFixChannelGetPushUrlResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelHistoryResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelInfoResult;
import com.SYRAVIA.stream.DSResultData.DSModifyApplyStatusResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
import com.SYRAVIA.stream.DSResultData.DSVideoGetUploadInfoResult;
import com.SYRAVIA.stream.DownManager.AppDownInfo;
import com.SYRAVIA.stream.DownManager.DownApkHandler;
import com.SYRAVIA.stream.DownManager.StartTread;
import com.SYRAVIA.stream.Main.LogicLayer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DSManager implements IDSManager
{
	/**
	 * Jobs queued here are picked up by GetWebDataThread; every request adds one job and starts a
	 * new thread.
	 */
	private ArrayList<DSJob> moJoblist = new ArrayList<DSJob>();
	/**
	 * Stored in seconds; 0 means RecordBeginTime has not been called.
	 */
	private long mlRecordBeginTime = 0;
	private DSUpdateResult moCKUpdateResult = new DSUpdateResult();
	private ArrayList<LocalVideoInfo> moLocalVideoList = new ArrayList<LocalVideoInfo>();
	private CKUserLoginInfo moUserInfo = null;
	private ArrayList<String> moSearchKeyList = new ArrayList<String>();
	private boolean mbCDNKS = false;
	private DownApkHandler mDownApkHandler = null;
	private String mstrFixChannelID = "";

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
					JSONObject live_list = (JSONObject) json_parser.nextValue();
					lResult.miTotalCount = live_list.getInt("total_num");
					JSONArray jsonapplist = live_list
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

					JSONArray jsonlivelist = live_list.getJSONArray("live_video");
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
					JSONObject lGetPushUrl = (JSONObject) json_parser.nextValue();
					lResult.mstrChannelID = lGetPushUrl.getString("channel_id");
					lResult.mstrChannelTitle = lGetPushUrl.getString("channel_title");
					lResult.mstrCategory = lGetPushUrl.getString("channel_category");
					lResult.mstrImage = lGetPushUrl.getString("channel_cover_image");
					lResult.miPlayType = lGetPushUrl.getInt("channel_play_type");
					lResult.mstrChannelDiscription = lGetPushUrl.getString("channel_description");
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
					JSONObject lGetPushUrl = (JSONObject) json_parser.nextValue();
					lResult.miResult = lGetPushUrl.getInt("result");
					lResult.miSwitch = lGetPushUrl.getInt("switch");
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
	public LocalVideoInfo GetLocalVideoInfo(String mstrLocalVideoID)
	{
		LocalVideoInfo loInfo = null;
		for (int i = 0; i < moLocalVideoList.size(); i++) {
			loInfo = moLocalVideoList.get(i);
			if (loInfo.mstrVideoID.equalsIgnoreCase(mstrLocalVideoID)) {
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
	public boolean CheckIsNeedRefrashLiveList()
	{
		boolean lbIsNeedRefrash = false;
		// Until a start time is recorded this returns false. For example, a start at 1000 and a
		// current time of 1900 give 900, which is enough.
		if (mlRecordBeginTime != 0) {
			long lCurTime = System.currentTimeMillis();
			lCurTime /= 1000;
			long lDTime = lCurTime - mlRecordBeginTime;
			if (lDTime >= 900) {
				QSLog.d("CheckIsNeedRefrashLiveList", " aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa true");
				lbIsNeedRefrash =true;
			}
			else
			{
				QSLog.d("CheckIsNeedRefrashLiveList", " aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa false");
			}
		}
		return lbIsNeedRefrash;
	}

	@Override
	public void GetVideoImg(ArrayList<String> astrList, IDSCallBack aCallBack)
	{
		if ((astrList != null) && (astrList.size() > 0)) {
			String lstr1 = astrList.get(0);
			// Ids are joined with commas: ["a","b","c"] becomes "a,b,c". A null or empty list
			// sends no request.
			for (int i = 1; i < astrList.size(); i++) {
				String lstr2 = astrList.get(i);
				lstr1 = lstr1 + "," + lstr2;
			}

			// moUserInfo must be set before this call.
			String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&platform=android", new Object[] {
					this.moUserInfo.mstrCikeID, lstr1 });
			GetWebDate(DS_TYPE.E_DS_GETVIDEOIMG, lstrUrlParam, "getvideoimg.php", aCallBack, null);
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
						this.moUserInfo.mstrThridFrom, lstrUser, lstrImage });
		GetWebDate(DS_TYPE.E_DS_UPLOADUSERINFO, lstrUrlParam, "uploaduserinfo.php", null, null);
		QSLog.d("UploadUserInfo", lstrUrlParam);
	}

	@Override
	public void Statistic(String astrEvent, String astrVideoID, String astrTYpe, String astrInfo, String astrInterface)
	{
		String lstrUrlParam = String.format(
				"ciscik_id=%s&platform=%s&system_ver=%s&event=%s&video_id=%s&type=%s&error_data=%s&platform=android&interface_name=%s",
				new Object[] {this.moUserInfo.mstrCikeID, "android_pushtool", DSDeviceInfoMananger.Instance().GetSysVersion(),
						astrEvent, astrVideoID, astrTYpe, astrInfo, astrInterface });
		GetWebDate(DS_TYPE.E_DS_STATISTIC, lstrUrlParam, "", null, null);
		QSLog.d("Statistic", lstrUrlParam);
	}

	@Override
	public void StatisticViewCount(String mstrVideoID, int aiViewType, int aiVideoType, String mstrOldCikeID)
	{
		String lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"video_status\":\"%d\",\"platform\":\"android\"}",
				new Object[] { this.moUserInfo.mstrCikeID, mstrVideoID, Integer.valueOf(aiVideoType) });
		// A view type of 1 means joining; any other value is treated as quitting.
		if (aiViewType == 1){
			GetWebDate(DS_TYPE.E_DS_JOINVIDEO, lstrUrlParam, "", null, null);
		}
		else
		{
			// A quit can be reported under an earlier user id; the log below shows whichever
			// payload was actually sent.
			if(mstrOldCikeID != null)
			{
				lstrUrlParam = String.format("{\"ciscik_id\":\"%s\",\"video_id\":\"%s\",\"video_status\":\"%d\",\"platform\":\"android\"}",
						new Object[] { mstrOldCikeID, mstrVideoID, Integer.valueOf(aiVideoType) });
			}
		
			GetWebDate(DS_TYPE.E_DS_QUITVIDEO, lstrUrlParam, "", null, null);

		}
		
		if(aiViewType == 1)
			Statistic("watchbegin",mstrVideoID,"event","","");
		else
			Statistic("watchend",mstrVideoID,"event","","");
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
			loDownInfo.mstrDownUrl = moCKUpdateResult.mstrDownUrl;

			loDownInfo.mstrLocalUrl = moCKUpdateResult.mstrLocalFile;
			loDownInfo.mstrPakageMD5 = moCKUpdateResult.mstrMD5;
			QSLog.d("DownCK", "DownCK");

			new StartTread(loDownInfo, mDownApkHandler).start();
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
		DSJob loJob = new DSJob();
		loJob.miType = DS_TYPE.E_DS_WXGETUSERINFO;
		loJob.mpCallback = aCallBack;
		loJob.mstrUrl = lstrUrl;
		// The full URL also serves as the job parameter.
		loJob.mstrParam = lstrUrl;

		this.moJoblist.add(loJob);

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
	public void WXSend(String lstrNick, int aiType, String mstrID, String astrTitle, Bitmap aBmp)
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
		ConfigManager.Instance().setValue("SearchWords", "");
	}
}
