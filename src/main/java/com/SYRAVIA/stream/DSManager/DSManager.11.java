package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.SYRAVIA.stream.Common.NetUtils;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DBManager.DBController;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.LocalVideoInfo;
import com.SYRAVIA.stream.DSResultData.DSLoginResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSVideoGetUploadInfoResult;
import java.util.ArrayList;
import java.util.HashMap;

public class DSManager implements IDSManager
{
	private Context moContext;
	private ArrayList<DSJob> moJoblist = new ArrayList<DSJob>();

	private ArrayList<DSListenerInfo> moListenerList = new ArrayList<DSListenerInfo>();

	private GetWebDataHandler mGetWebDataHandler = null;
	private CKUserLoginInfo moUserInfo = null;
	private boolean mbCDNKS = false;

	@Override
	public void Payorder(String astrGoodsID, String astrRecieverID,
			int aiGoodsNum, int aiTotalPrice,String astrDiscountid, String astrVideoID,
			String astrTimeInVideo, IDSCallBack aCallBack) {
		// Like the other requests built from moUserInfo, this needs the user info set first or it
		// fails on a null reference.
		String lstrUrlParam = String
				.format("dorretia_id=%s&goods_id=%s&receive_dorretia_id=%s&goods_num=%d&total_price=%d&discount_id=%s&video_id=%s&time_in_video=%s&platform=android",
						moUserInfo.mstrCikeID, astrGoodsID,astrRecieverID,aiGoodsNum,aiTotalPrice,astrDiscountid,astrVideoID,astrTimeInVideo);
		GetWebDate(DS_TYPE.E_DS_PAYORDER, lstrUrlParam, "payorder.php", aCallBack, "");
		QSLog.d("Payorder  lstrUrlParam",lstrUrlParam);
	}


	@Override
	public void Checkorderstatus(String astrOrderID,String astrRecieverID, IDSCallBack aCallback) {
		String lstrUrlParam = String
				.format("dorretia_id=%s&order_id=%s&receive_dorretia_id=%s&platform=android",
						moUserInfo.mstrCikeID, astrOrderID,astrRecieverID);
		GetWebDate(DS_TYPE.E_DS_CHECKORDERSTATUS, lstrUrlParam, "checkorderstatus.php",
					aCallback, "");
		QSLog.d("Checkorderstatus  lstrUrlParam",lstrUrlParam);
	}


	@Override
	public void GetRechargeInfo(IDSCallBack aCallBack) {
		String lstrUrlParam = String
				.format("user_id=%s&three_party_platform_id=1&platform=android",
						moUserInfo.mstrCikeID);
		GetWebDate(DS_TYPE.E_DS_RECHAGERINFO, lstrUrlParam, "",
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
		GetWebDate(DS_TYPE.E_DS_INDEXLIST, lstrUrlParam, "indexlist.php",	aCallBack, "");
		QSLog.d("GetIndexList  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GettheColumn(IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android", 
				moUserInfo.mstrCikeID);
		GetWebDate(DS_TYPE.E_DS_GETTHECOLUM, lstrUrlParam, "getthecolumn.php",	aCallBack, "");
		QSLog.d("GettheColumn  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GettheColumnChannelList(int aiColumnID, int aiPage, int aiDataType,
			IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&the_column_id=%d&page=%d", 
				moUserInfo.mstrCikeID, aiColumnID,aiPage);
		// aiDataType is not in the URL; it travels as user data so it comes back with the result.
		GetWebDate(DS_TYPE.E_DS_GETTHECOLUMNCHANNELLIST, lstrUrlParam, "getthecolumnchannellist.php",	aCallBack, "" + aiDataType);
		QSLog.d("GettheColumnChannelList  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GetFixChannelInfo(int aiChannelID,IDSCallBack aCallBack) 
	{
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&channel_id=%d",
				moUserInfo.mstrCikeID,aiChannelID);
		GetWebDate(DS_TYPE.E_DS_GETFIXCHANNELINFO, lstrUrlParam, "getfixchannelinfo.php", aCallBack, "");
		QSLog.d("GetFixChannelInfo  lstrUrlParam",lstrUrlParam);
	}

	
	@Override
	public void GetHotVideoList(int aiPage, IDSCallBack aCallBack) {
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&page=%d", 
				moUserInfo.mstrCikeID,aiPage);
		GetWebDate(DS_TYPE.E_DS_GETHOTVIDEOLIST, lstrUrlParam, "gethotvideolist.php",	aCallBack, "");
		QSLog.d("GetHotVideoList  lstrUrlParam",lstrUrlParam);
	}

	
	@Override
	public void SetCollectionChannel(String astrChannelID,int aiSwitch, IDSCallBack aCallBack) 
	{
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&switch=%d&channel_id=%s", 
				moUserInfo.mstrCikeID, aiSwitch, astrChannelID);
		
		// The switch value is also passed as user data so the result handling gets it back.
		GetWebDate(DS_TYPE.E_DS_SETCOLLECTIONCHANNEL, lstrUrlParam, "setcollectionchannel.php",	aCallBack,""+aiSwitch);
		QSLog.d("SetCollectionChannel  lstrUrlParam",lstrUrlParam);
	}
	
	@Override
	public void GetUserFocusFixChannel(IDSCallBack aCallBack) 
	{
		// last_update_time is always sent as 0.
		String lstrUrlParam = String.format("dorretia_id=%s&platform=android&last_update_time=%d", 
				moUserInfo.mstrCikeID,0);
		
		GetWebDate(DS_TYPE.E_DS_GETUSERFOCUSFIXCHANNEL, lstrUrlParam, "getuserfocusfixchannel.php",	aCallBack,"");
		QSLog.d("GetUserFocusFixChannel  lstrUrlParam",lstrUrlParam);
	}

	private	boolean mbCollectionChange = false;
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
		
		GetWebDate(DS_TYPE.E_DS_PUSHTOOLCONFIG, lstrUrlParam, "pushtoolconfig.php", aCallBack,"");
		QSLog.d("GetUserFocusFixChannel  lstrUrlParam",lstrUrlParam);
	}

	class GetWebDataThread extends Thread
	{
		@Override
		public void run()
		{
			DSJob loLob = new DSJob();
			
			// Takes exactly one job, the oldest, from the head of the queue under the lock, so
			// each thread run handles a single request.
			synchronized (mstrWebJobLock) {
				if (moJoblist.size() > 0) {
					loLob.Copy(moJoblist.get(0));
					moJoblist.remove(0);
				}
			}

			// If the queue was empty or the job has no URL, the thread ends and no callback is
			// ever made.
			if (loLob.mstrUrl == null || loLob.mstrUrl.equals(""))
				return;

			boolean lbFinish = false;
			long mlBeginTime = System.currentTimeMillis();
			boolean lbNetConnect = NetUtils.isNetContected(moContext);
			boolean lbWifiConnect = NetUtils.isWifiContected(moContext);

			// These job types are not requested and give no result here
			if (loLob.miType == DS_TYPE.E_DS_HEARTBEAT 
					|| loLob.miType == DS_TYPE.E_DS_JOINVIDEO
					|| loLob.miType == DS_TYPE.E_DS_QUITVIDEO 
					|| loLob.miType == DS_TYPE.E_DS_CHILDVIDEOCONTROL || (loLob.miType == DS_TYPE.E_DS_APPLYJOINCHILDVIDEO && loLob.mstrUserData.equalsIgnoreCase("1"))
					|| loLob.miType == DS_TYPE.E_DS_MODIFYAPPLYSTATUS) {
				return;
			}

			// With neither network nor Wi-Fi, nothing is sent; the job is still parsed and
			// delivered with miRet 903.
			if (!lbNetConnect && !lbWifiConnect) {
				loLob.miRet = 903;
			}
			else
			{
				// Retry until success or 10 seconds have passed
				while (!lbFinish && System.currentTimeMillis() - mlBeginTime < 10000) {
					if (loLob.miType == DS_TYPE.E_DS_STATISTIC ||
							loLob.miType == DS_TYPE.E_DS_WXGETACCESSTOKEN ||
							loLob.miType == DS_TYPE.E_DS_WXGETUSERINFO ||
							loLob.miType == DS_TYPE.E_DS_SETQIMDATA) {
						QSLog.d("HttpGetGet.requestHttp",loLob.mstrParam);
						HttpGetGet.requestHttp(loLob);
					} else {
						HttpGetData.requestHttp(loLob);
						QSLog.d("HttpGetData ",""+loLob.mstrParam );
					}

					// Only miRet 1 or 0 stops the retries; a statistic job is sent once whatever
					// its result.
					if (loLob.miRet == 1 || loLob.miRet == 0
							|| loLob.miType == DS_TYPE.E_DS_STATISTIC)
						lbFinish = true;
				}
			}
			Message msg = new Message();
			msg.obj = loLob;
			loLob.mstrJson = loLob.mstrJson;
			
			
			// The result is parsed on this worker thread; a null result means no message is sent
			// and the job's callback never runs.
			DSResult loResult = OnGetWebDate(loLob.miRet, loLob.miType,loLob.mstrJson, false, loLob.mstrUserData,loLob.mpCallback);
			if (loResult != null) {
				loLob.moResult  = loResult;
				mGetWebDataHandler.sendMessage(msg);
			}
		}
	}

	class GetWebDataHandler extends Handler
	{
		public GetWebDataHandler()
		{

		}

		public GetWebDataHandler(Looper L)
		{
			super(L);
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
				DSLoginResult lResult = new DSLoginResult();
				lResult.miType = DS_TYPE.E_DS_LOGIN;
				lResult.miNetError = 1;
				lResult.mbIsThird = true;
				lResult.mstrCikeID = moUserInfo.mstrCikeID;
				lResult.mstrCikeName = moUserInfo.mstrNickName;
				lResult.mstrHeaderUrl = moUserInfo.mstrUserImageUrl;
				lResult.mstrPlatform = moUserInfo.mstrThridFrom;
				moUserInfo.mbIsThird = true;
				moUserInfo.mbOnLine = true;
				
				QSLog.d("handleMessage E_DS_UPLOADUSERINFO ",moUserInfo.mstrOpenID+moUserInfo.mstrCikeID+moUserInfo.mstrNickName);
				DBController.Instance().AddUserInfoDB(moUserInfo);

				for (int i = 0; i < moListenerList.size(); i++) {
					DSListenerInfo loListenerInfo = moListenerList.get(i);
					if (loListenerInfo != null) {
						if (loListenerInfo.miListenerTipe == DS_TYPE.E_DS_LOGIN) {
							IDSCallBack loCallBack = loListenerInfo.moCallBack;
							if (loCallBack != null) {
								// For "pn" the login result is built here and passed straight to
								// the listener; any other source starts a new Login with that
								// listener's callback.
								if (moUserInfo.mstrThridFrom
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
				DSVideoGetUploadInfoResult lResult = (DSVideoGetUploadInfoResult)loJob.moResult;
				HashMap<String, String> lHashMap = new HashMap<String, String>();
				lHashMap.put("video_id", lResult.mstrVideoID);
				lHashMap.put("dorretia_id", lResult.mstrDorretiaID);
				// The server's video ID becomes the local video's net ID before its image is
				// uploaded with type 1.
				LocalVideoInfo loInfo = GetLocalVideoInfo(lResult.mstrLocalVideoID);
				loInfo.mstrNetID = lResult.mstrVideoID;

				UploadPic(1, loInfo.mstrNetID, loInfo.mstrImageUrl, null);
			}

			//上传图片的返回处理
			if (loJob.miType == DS_TYPE.E_DS_UPLOAD_FIXIMAGE || loJob.miType == DS_TYPE.E_DS_UPLOAD_LOCALLIVEVIDEOIMAGE
				|| loJob.miType == DS_TYPE.E_DS_UPLOAD_USERPHOTO){
				DSVideoGetUploadInfoResult moResult = (DSVideoGetUploadInfoResult)loJob.moResult;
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
	
		
	/**
	 * Guards moJoblist; the worker thread takes jobs only while holding it.
	 */
	private	String		mstrWebJobLock = "WebJobLock";
}
