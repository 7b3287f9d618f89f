package com.SYRAVIA.stream.DSManager;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DBManager.DBController;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.VideoImageInfo;
import com.SYRAVIA.stream.DSResultData.DSChildVideoPushNotifyResult;
import com.SYRAVIA.stream.DSResultData.DSGetPushUrlResult;
import com.SYRAVIA.stream.DSResultData.DSGetVideoImgResult;
import com.SYRAVIA.stream.DSResultData.DSJoinMultiVideoNotifyResult;
import com.SYRAVIA.stream.DSResultData.DSLoginResult;
import com.SYRAVIA.stream.DSResultData.DSPayOrderInfoResult;
import com.SYRAVIA.stream.DSResultData.DSPayOrderResult;
import com.SYRAVIA.stream.DSResultData.DSPayUserInfoResult;
import com.SYRAVIA.stream.DSResultData.DSPostPhoneMsgResult;
import com.SYRAVIA.stream.DSResultData.DSRegPhoneUserResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateResult;
import com.SYRAVIA.stream.DSResultData.DSUpdateUserInfoResult;
import com.SYRAVIA.stream.DSResultData.DSVideoControlNotifyResult;
import com.SYRAVIA.stream.DSResultData.DSZhifubaoOrderResult;
import java.net.URLDecoder;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DSManager implements IDSManager
{
	/**
	 * A single instance is shared by every update check. On a network failure only miType and
	 * miNetError change, so version, URL and local path from an earlier successful check are still
	 * present.
	 */
	private DSUpdateResult moCKUpdateResult = new DSUpdateResult();
	private CKUserLoginInfo moUserInfo = null;	
	private DSGetPushUrlResult moPCPushUrlResult = new DSGetPushUrlResult();	//只备缓冲推流地址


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
			 	lresult.miResult = ljson.getInt("result");
			 	// The key is spelled "mssage", which differs from the "message" key read in the
			 	// other handlers.
			 	lresult.mstrMessage = ljson.getString("mssage");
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
			 		moUserInfo.mstrThridFrom = "pn";
			 		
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

			moUserInfo.mstrToken = ltoken.getString("access_token");
			moUserInfo.mstrOpenID = ltoken.getString("unionid");
			moUserInfo.mstrThridFrom = "wx";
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
			
			moUserInfo.mbIsThird = true;
			moUserInfo.mstrNickName = lUser.getString("nickname");
			moUserInfo.mstrUserImageUrl = lUser.getString("headimgurl");
			moUserInfo.mstrThridFrom = "wx";
			// The upload runs only after the profile fields are copied into moUserInfo.
			UploadUserInfo();
		}catch (JSONException e) 
	   	  {
				
	   	  }
		
	}
	
	return null;
}	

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

			String lstrNowversion = GetCKVersion();
			String lstrNewVersion = moCKUpdateResult.mstrVer;
			boolean ret = ComparaVersion(lstrNewVersion, lstrNowversion);
			if (ret)
				moCKUpdateResult.mbHasUpdate = true;
			else
				moCKUpdateResult.mbHasUpdate = false;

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
	
	boolean lbThrid = false;
	String lstrFrom = astrUserData;
	// Only the exact flag "t" (any case) marks a third-party login; any other value, including an
	// empty one, is treated as a direct account login. A null astrUserData throws here.
	if(lstrFrom.equalsIgnoreCase("t"))
		lbThrid = true;
    
	if(aiNetError != 1)
	{
		// network failed: fall back to the cached login
		if(moUserInfo.mstrCikeID != null && moUserInfo.mstrCikeID.length() > 0)
		{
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

					lResult.mbIsThird = lbThrid;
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
			 		
			 		moUserInfo.mbIsThird = lbThrid;
			 		moUserInfo.mbOnLine = true;
					moUserInfo.miPrice = 0;
			 		// A direct login clears the third-party identity and ends up with mbOnLine
			 		// false, even though it was set true just above.
			 		if(!lbThrid)
			 		{
			 			moUserInfo.mstrOpenID = "";
			 			moUserInfo.mstrThridFrom = "";
			 			moUserInfo.mstrToken = "";
			 			moUserInfo.mbOnLine = false;
			 		}
					lResult.mstrPlatform = moUserInfo.mstrThridFrom;
					// moUserInfo is fully updated before it is saved, so the stored row matches
					// the user who just logged in.
					DBController.Instance().AddUserInfoDB(moUserInfo);

					// Any cached push address belongs to the previous login, so it is reset to
					// force a fresh request.
					moPCPushUrlResult.miRemainTime = 0;
					moPCPushUrlResult.mstrPushUrl = "";
					moPCPushUrlResult.mlFirstGetTime = 0;
					moPCPushUrlResult.miValidTime = 0;

					Statistic("start", "0", "report", "&" + DSReportManager.Instance().mstrDeviceAndSelf, "");
					ServerInit();
			      			
			}catch (JSONException e) 
			{
				
			}
		  	
	}
	
	return lResult;
}


}
