package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.NetUtils;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DBManager.DBController;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.LocalPathInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSGetPushUrlResult;
import java.net.URLEncoder;
import java.util.ArrayList;

/*
 * 数据管理的实现类
 */
public class DSManager implements IDSManager {
	private Context							moContext;
	/**
	 * DSListenerInfo entries are added through AddMessageListener and dropped all at once by
	 * ClearMessageListener.
	 */
	private ArrayList<DSListenerInfo>		moListenerList		= new ArrayList<DSListenerInfo>();
	private int								miInvaliTime		= 10;

	private ArrayList<LocalVideoInfo>		moLocalVideoList 	= new ArrayList<LocalVideoInfo>();			// 本地视频
	private ArrayList<VideoInfo>			moLiveList		= new ArrayList<VideoInfo>();				// 直播视频列表

	private CKUserLoginInfo					moUserInfo = null;								// 用户信息
	private DSGetPushUrlResult				moPCPushUrlResult = new DSGetPushUrlResult();		// 推流的数据结果
	private String							mstrFixChannelID = "";

	//////// 数据库控制
	/************************************************************************************************************************ 数据库控制 开始
	 ***********************************************************************************************************************/

	private void AddToLocalVideoDB(LocalVideoInfo aoInfo) {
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
		moListenerList.clear();
		return null;
	}

	@Override
	public int GetInvalidateTime() {
		return miInvaliTime;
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
					moUserInfo.mstrThridFrom);
			GetWebDate(DS_TYPE.E_DS_LOGIN, lstrUrlParam, "login.php", aCallBack, "t");
			QSLog.d("Login  lstrUrlParam sanfang", lstrUrlParam);
		} else {
			lstrUrlParam = String.format("client_id=%s&platform=android", moUserInfo.mstrClientID);
			GetWebDate(DS_TYPE.E_DS_LOGIN, lstrUrlParam, "login.php", aCallBack, "");
			QSLog.d("Login  lstrUrlParam ", lstrUrlParam);
		}


		Statistic("login", "", "event", "", "");


		// The same callback is passed to GetWebDate and also registered as the E_DS_LOGIN
		// listener.
		AddMessageListener(DS_TYPE.E_DS_LOGIN, aCallBack);

	}

	@Override
	public void LoginOut(IDSCallBack aCallBack) {
		if (moUserInfo.mbIsThird && moUserInfo.mstrThridFrom.equalsIgnoreCase("qq")) {
			QSLog.d("QQLoginOut  ", "LogicLayer.Instance().GetCKKMain().QQLoginOut()");
		}
		// Logging out wipes the third-party identity first. The device-only login request below
		// then goes out with just the client ID.
		moUserInfo.mbIsThird = false;
		moUserInfo.mstrOpenID = "";
		moUserInfo.mstrToken = "";
		moUserInfo.mstrThridFrom = "";
		String lstrUrlParam = String.format("client_id=%s&platform=android", moUserInfo.mstrClientID);
		GetWebDate(DS_TYPE.E_DS_LOGIN, lstrUrlParam, "login.php", aCallBack, "");

		AddMessageListener(DS_TYPE.E_DS_LOGIN, aCallBack);

		QSLog.d("LoginOut  lstrUrlParam", lstrUrlParam);
	}

	@Override
	public void ThirdPartyLogin(String astrUserID, String astrPassword, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("client_id=%s&client_password=%s&platform=android", astrUserID, astrPassword);
		GetWebDate(DS_TYPE.E_DS_THIRDPARTYLOGIN, lstrUrlParam, "thirdpartylogin.php", aCallBack, "");
	}

	@Override
	public void GetWatchHistory(IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&dorretia_id=%s", moUserInfo.mstrCikeID);
		GetWebDate(DS_TYPE.E_DS_GETWATCHHISTORY, lstrUrlParam, "getwatchhistory.php", aCallBack, "");

	}

	@Override
	public void AddWatchHistory(String astrVideoID, String astrVideoUrl, int aiType, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("ciscik_id=%s&video_id=%s&video_url=%s&type=%d&platform=android", moUserInfo.mstrCikeID, astrVideoID,
				astrVideoUrl, aiType);
		GetWebDate(DS_TYPE.E_DS_ADDWATCHHISTORY, lstrUrlParam, "addwatchhistory.php", aCallBack, "");
		QSLog.d("AddWatchHistory", lstrUrlParam);
	}

	@Override
	public void DeleWatchHistory(String astrVideoID, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&client_id=%s&video_id=%s", moUserInfo.mstrCikeID, astrVideoID);
		GetWebDate(DS_TYPE.E_DS_DELWATCHHISTORY, lstrUrlParam, "delwatchhistory.php", aCallBack, "");

	}

	@Override
	public void GetPushUrl(String astrFps, int miVidehWidth, int miVideoHeight, String  astrUserDataMD5, int aiOorientation, String astrVideoDiscription,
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
		GetWebDate(DS_TYPE.E_DS_LIVECONTROL, lstrUrlParam, "livecontrol.php", aCallBack, "");
	}

	@Override
	public void HeartBeat() {

		// Runs only once a cike ID exists, that is, after login. Unlike the other requests, the
		// payload is a JSON object rather than a query string, and no callback is given.
		if (!moUserInfo.mstrCikeID.equalsIgnoreCase("")) { // 如果已经登录了
			String lstrUrlParam = "";
			if (moUserInfo.mbIsThird) {

				lstrUrlParam = String.format("{\"platform\":\"android\",\"ciscik_id\":\"%s\",\"event\":\"%s\",\"device_uuid\":\"%s\",\"from\":\"%s\"}",
						moUserInfo.mstrCikeID, "live", moUserInfo.mstrClientID, moUserInfo.mstrThridFrom);
			} else {
				lstrUrlParam = String.format("{\"platform\":\"android\",\"ciscik_id\":\"%s\",\"event\":\"%s\"}", moUserInfo.mstrCikeID, "live");
			}
			QSLog.d("HeartBeat", lstrUrlParam);
			GetWebDate(DS_TYPE.E_DS_HEARTBEAT, lstrUrlParam, "heartbeat.php", null, "");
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
			// Type-1 IDs are appended in list order. The seed is "0", not "", so the empty-check
			// never matches. With hot IDs a and b the result is "0,a,b".
			for (int liLop = 0; liLop < moLiveList.size(); liLop++) {
				VideoInfo loInfo = moLiveList.get(liLop);
				if (loInfo.miType == 1) {
					if (lstrHotVideoID.equalsIgnoreCase("")) {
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
		GetWebDate(DS_TYPE.E_DS_LIVELIST, lstrUrlParam, "livelist.php", aCallBack, astrPage);
		QSLog.d("GetLiveList", lstrUrlParam);
	}

	@Override
	public void GetVideoInfo(String astrVideoID, IDSCallBack aCallBack) {
		if (astrVideoID.equals("")) {

		}

		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID);
		GetWebDate(DS_TYPE.E_DS_GETVIDEOINFO, lstrUrlParam, "getvideoinfo.php", aCallBack, "");
		QSLog.d("GetVideoInfo", lstrUrlParam);
	}

	@Override
	public void UpdateLiveLocation(String astrVideoID, String astrPushToken, String astrLocation, String astrAddress,

			IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&client_id=%s&video_id=%s&push_token=%s&video_location=%s&video_address=%s",
				moUserInfo.mstrCikeID, astrVideoID, astrPushToken, astrLocation, astrAddress);
		GetWebDate(DS_TYPE.E_DS_UPDATELOCATION, lstrUrlParam, "updatelocation.php", aCallBack, "");

	}

	@Override
	public void GetRecordVideoList(String astrPage, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&dorretia_id=%s&page=%s", moUserInfo.mstrCikeID, astrPage);
		GetWebDate(DS_TYPE.E_DS_RECORDVIDEOLIST, lstrUrlParam, "recordvideolist.php", aCallBack, "");

	}

	@Override
	public void GetRecordVideoInfo(String astrVideoID, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("platform=android&client_id=%s&video_id=%s", moUserInfo.mstrCikeID, astrVideoID);
		GetWebDate(DS_TYPE.E_DS_RECORDVIDEOINFO, lstrUrlParam, "recordvideoinfo.php", aCallBack, "");

	}

	@Override
	public void ReleaseDanmuku(String astrVideoID, String astrContent, String astrTimeInVideo, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("ciscik_id=%s&video_id=%s&content=%s&time_in_video=%s&language=%s&style=&platform=android",
				moUserInfo.mstrCikeID, astrVideoID, astrContent, astrTimeInVideo, DSDeviceInfoMananger.Instance().GetLanguage(), "");
		GetWebDate(DS_TYPE.E_DS_RELEASEDANMUKU, lstrUrlParam, "releasedanmaku.php", aCallBack, "");
		QSLog.d("ReleaseDanmuku", lstrUrlParam);
	}

	@Override
	public void GetDanmuku(String astrVideoID, String astrTime, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&time_in_video=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID, astrTime);
		QSLog.d("GetDanmuku", lstrUrlParam);
		GetWebDate(DS_TYPE.E_DS_GETDANMUKU, lstrUrlParam, "getdanmaku.php", aCallBack, "");
	}

	@Override
	public void ReportBadReport(String astrVideoID, String astrContent, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&content=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID, "0");
		GetWebDate(DS_TYPE.E_DS_REPORTBADREPORT, lstrUrlParam, "reportbadreport.php", aCallBack, "");
		QSLog.d("ReportBadReport", lstrUrlParam);
	}

	@Override
	public void GetVideoViewerCount(String astrVideoID, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&video_id=%s&platform=android", moUserInfo.mstrCikeID, astrVideoID);
		GetWebDate(DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT, lstrUrlParam, "getvideoviewercount.php", aCallBack, "");

	}

	@Override
	public ArrayList<LocalVideoInfo> GetLocalVideoList() {
		// Returns the live list itself, so changes made by the caller show up in this manager.
		return moLocalVideoList;
	}

	@Override
	public LocalPathInfo AddLocalVideo(String astrFps, int miVidehWidth, int miVideoHeight, String astrUserDataMD5, int aiOorientation) {
		String lstrPath = GetLocalPath(6);
		FileUtil.CreatSDDir(lstrPath);
		// The timestamp becomes the video ID and the base name of both files under
		// GetLocalPath(6). Two calls with the same timestamp value would get the same ID and
		// paths.
		String lstrCurTime = String.format("%d", GetTimeStamper());

		LocalVideoInfo loInfo = new LocalVideoInfo();
		loInfo.mstrVideoID      = lstrCurTime;
		loInfo.mstrVideoUrl     = lstrPath + "/" + lstrCurTime + ".flv";
		loInfo.mstrImageUrl     = lstrPath + "/" + lstrCurTime + ".jpg";
		loInfo.mstrDorretiaID     = moUserInfo.mstrCikeID;
		loInfo.miVideoWidth     = miVidehWidth;
		loInfo.miVideiHeight    = miVideoHeight;
		// Integer.valueOf throws NumberFormatException for a non-numeric fps. Because it runs
		// before the list add, nothing is recorded in that case.
		loInfo.miVideoFps       = Integer.valueOf(astrFps);
		loInfo.mstrUserBase64   = astrUserDataMD5;
		loInfo.miOrientation    = aiOorientation;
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
		moUserInfo.mstrClientID = DSDeviceInfoMananger.Instance().GetDeviceID(moContext);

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
			moUserInfo.mstrClientID = DSDeviceInfoMananger.Instance().GetDeviceID(moContext);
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
	public void UpdateLocalVideo(String astrVideoID, long astrTotalTime, long astrTotalSize) {
		// A zero duration or size means the recording is discarded: its .flv and .jpg files, its
		// database row and its list entry are all removed.
		if ((astrTotalTime == 0) || (astrTotalSize == 0)) {
			DelLocalVideo(astrVideoID);
		} else {
			for (int i = 0; i < moLocalVideoList.size(); i++) {
				LocalVideoInfo loInfo = moLocalVideoList.get(i);
				if (loInfo.mstrVideoID.equalsIgnoreCase(astrVideoID)) {
					loInfo.mlTotalTime = astrTotalTime;
					loInfo.mlTotalSize = astrTotalSize;

					// Every list entry whose ID matches, ignoring case, is updated and written
					// back.
					UpdateLocalVideoDB(loInfo);
				}
			}
		}

	}

	@Override
	public void UpdateLocalVideoUpSize(String astrVideoID, long astrUpSize) {
		for (int i = 0; i < moLocalVideoList.size(); i++) {
			LocalVideoInfo loInfo = moLocalVideoList.get(i);
			if (loInfo.mstrVideoID.equalsIgnoreCase(astrVideoID)) {
				loInfo.mlUploadSize = astrUpSize;
				UpdateLocalVideoDB(loInfo);
			}
		}
	}

	//////////////// Service接口End

	//////// 网络状态

	@Override
	public boolean IsWifiConnent() {
		boolean lbWifiConnect = NetUtils.isWifiContected(moContext);
		return lbWifiConnect;
	}

	@Override
	public boolean Is2G3G4GConnect() {
		boolean lbNetConnect = NetUtils.isNetContected(moContext);
		boolean lbWifiConnect = NetUtils.isWifiContected(moContext);
		// A mobile connection means "network connected and not on Wi-Fi". IsNetConnect below
		// accepts either one.
		return (lbNetConnect && (!lbWifiConnect));
	}

	@Override
	public boolean IsNetConnect() {
		boolean lbNetConnect = NetUtils.isNetContected(moContext);
		boolean lbWifiConnect = NetUtils.isWifiContected(moContext);
		return (lbNetConnect || lbWifiConnect);
	}

	/**
	 * 获取热词
	 */
	@Override
	public void GetHotWords(int aiType, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("type=%d&platform=android", aiType);
		GetWebDate(DS_TYPE.E_DS_GTEHOTWORDS, lstrUrlParam, "gethotwords.php", aCallBack, "");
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
	public void UploadPic(int aiModel, String astrVideoID, String lstrPath, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("ciscik_id=%s&video_id=%s&model=%d&platform=android", moUserInfo.mstrCikeID, astrVideoID, aiModel);

		// Only models 1, 2 and 3 send a request, each tagged with its own type and carrying the
		// path. Other values send nothing but are still logged.
		if (aiModel == 1) {
			GetWebDate(DS_TYPE.E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE, lstrUrlParam, "picgetuploadinfo.php", aCallBack, lstrPath);
		} else if (aiModel == 2) {
			GetWebDate(DS_TYPE.E_DS_UPLOAD_FIXIMAGE, lstrUrlParam, "picgetuploadinfo.php", aCallBack, lstrPath);
		} else if (aiModel == 3) {
			GetWebDate(DS_TYPE.E_DS_UPLOAD_USERPHOTO, lstrUrlParam, "picgetuploadinfo.php", aCallBack, lstrPath);
		}
		QSLog.d("UploadPic", lstrPath);
	}

}
