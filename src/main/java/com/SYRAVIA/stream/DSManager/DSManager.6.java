package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import com.SYRAVIA.stream.Common.FileUtil;
import com.SYRAVIA.stream.Common.NetUtils;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DSData.DanmuInfo;
import com.SYRAVIA.stream.DSData.GoodsReceivedInfo;
import com.SYRAVIA.stream.DSData.HotWordsInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSGetDanmuResult;
import com.SYRAVIA.stream.DSResultData.DSGetHotWordsResult;
import com.SYRAVIA.stream.DSResultData.DSGetViwerCountResult;
import com.SYRAVIA.stream.DSResultData.DSRecordVideoInfoResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.NetConnectResult;
import com.SYRAVIA.stream.DSResultData.SearchResult;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the context, the registered callbacks and the last seen network state. Each On* parser
 * fills its result only when miNetError is 1, and stops at the first missing or mistyped key.
 * Fields read before that key keep their values.
 */
public class DSManager implements IDSManager{
	
	private Context moContext;
	private ArrayList<DSListenerInfo> moListenerList = new ArrayList<DSListenerInfo>();
	private int miInvaliTime = 10;
	private boolean mbNetConnected = false;
    private boolean mbWifiConnected = false;
	/**
	 * Runs Login again for every E_DS_LOGIN callback, but only on the change from no connection at
	 * all (neither mobile nor wifi) to some connection. Later calls while still connected trigger
	 * nothing.
	 */
	public  void OnNetConnectChange() throws InterruptedException{
		
		NetConnectResult lResult =  new  NetConnectResult();
		lResult.miNetError = 1;
		boolean lbNetConnect = NetUtils.isNetContected(moContext);
	    boolean lbWifiConnect = NetUtils.isWifiContected(moContext);
	    if((!mbNetConnected&&!mbWifiConnected) && (lbNetConnect||lbWifiConnect)){
	    	for(int i = 0; i<moListenerList.size();i++){
	    		DSListenerInfo  loListenerInfo =  moListenerList.get(i);
	    		if(loListenerInfo != null && loListenerInfo.miListenerTipe == DS_TYPE.E_DS_LOGIN){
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
    	if(!FileUtil.IsFileExist(lstr))FileUtil.CreatSDDir(lstr);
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
		String lstrGuid = DSDeviceInfoMananger.Instance().GetDeviceID(moContext);
		boolean lbWifiConnect = NetUtils.isWifiContected(moContext);
		if(lbWifiConnect || !NetUtils.isNetContected(moContext)){
			// 网络类型始终按 "2g/3g" 上报
		}
		String lstrNetType  = "2g/3g";
		
		String lstrUrlParam = String.format("pf=2&cmd=0&cver=1.0&guid=%s&dt=%s&osv=%s&wan=%s&opr=%s&time=%d&platform=android",
				lstrGuid,android.os.Build.MODEL,
				android.os.Build.VERSION.RELEASE,lstrNetType,simOperator,this.GetTimeStamper());
		GetWebDate(DS_TYPE.E_DS_ALIVE,lstrUrlParam ,"",null,"");
		
	}
	
	private DSResult OnGetRecordVideoInfo(int aiNetError,DS_TYPE aiType,String astrJson){
		DSRecordVideoInfoResult lResult = new DSRecordVideoInfoResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				JSONObject lVedio = ((JSONObject)lJsonParser.nextValue()).getJSONObject("data");
				lResult.moVideoInfo.mstrVideoID = lVedio.getString("video_id");
				lResult.moVideoInfo.miViewerCount = lVedio.getInt("viewer_count");
				lResult.moVideoInfo.mlTotalTime = lVedio.getLong("total_time");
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
		DSGetViwerCountResult lResult = new DSGetViwerCountResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			JSONTokener lJsonParser = new JSONTokener(astrJson);
			try {
				JSONObject lViewerCount = ((JSONObject)lJsonParser.nextValue());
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
				lResult.miCatchTime = lSearch.getInt("cachetime");
				
				lResult.miHotWordType = lSearch.getInt("type");
				if(lResult.miHotWordType == 1){
					 JSONArray jsonapplist = lSearch.getJSONArray("hot_words");
				     for(int i=0;i<jsonapplist.length();i++){
				           // A numeric entry such as 5 is stored as "5".
				           String lstr = (String)(jsonapplist.get(i).toString());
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
	 * miInvaliTime, which starts at 10.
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
				// so miInvaliTime keeps its old value.
				lAlive.getInt("st");
				int liDexp = lAlive.getInt("dexp");
				miInvaliTime = liDexp;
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
			String pName = moContext.getPackageName();
			int verCode = moContext.getPackageManager().getPackageInfo(moContext.getPackageName(), 0).versionCode;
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
	private boolean ComparaVersion(String ver1,String ver2){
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
			if(liV1>liV2){
				isUpdate = true;
			}
		}catch (Exception e) {
			String[] v1 = lver1.split("\\.");
			String[] v2 = lver2.split("\\.");
			n1 = v1.length;
			n2 = v2.length;
			for(int i = 0;i<n1;i++){
				lstrv1 = lstrv1 + v1[i];
			}
			for(int j = 0;j<n2;j++){
				lstrv2 = lstrv2 + v2[j];
			}
			n1 = lstrv1.length();
			n2 = lstrv2.length();
			// Padding to equal length makes the two numbers line up digit by digit. "21" and "195"
			// become 210 and 195.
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
	private String ReplaceChar(String lstr){
		
		String lstrRet = lstr;
		// replace swaps every occurrence of the character at once, so the length never changes and
		// i stays valid.
		for(int i = 0;i<lstrRet.length();i++){
			char lstr1 = lstrRet.charAt(i);
			if(lstr1 !='0' && lstr1 != '1' && lstr1 != '2' && lstr1 != '3' &&
					lstr1 != '4' && lstr1 != '5' && lstr1 != '6' && lstr1 != '7' &&
					lstr1 != '8' && lstr1 != '9'){
				lstrRet = lstrRet.replace(lstr1,'0');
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
			if(loListenerInfo.miListenerTipe == aiType
					&&  loListenerInfo.moCallBack.getClass().equals( aCallBack.getClass() ) )return;
		}
		DSListenerInfo loListenerInfo =  new DSListenerInfo();
		loListenerInfo.miListenerTipe = aiType;
		loListenerInfo.moCallBack = aCallBack;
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
			if(aiType ==  loListenerInfo.miListenerTipe  &&  loListenerInfo.moCallBack.getClass().equals( aCallBack.getClass() ) ){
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
}
