package com.SYRAVIA.stream.DSManager;
import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DSData.PlugInfo;
import com.SYRAVIA.stream.DSData.UserFixChannelInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSGetPushUrlResult;
import com.SYRAVIA.stream.DSResultData.DSLiveHeartBeatResult;
import com.SYRAVIA.stream.DSResultData.DSLiveListResult;
import com.SYRAVIA.stream.DSResultData.DSRecordListResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSUserCollectionResult;
import com.SYRAVIA.stream.DSResultData.DSWatchHistoryResult;
import com.SYRAVIA.stream.DSResultData.VideoInfoResult;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DSManager implements IDSManager {
	private ArrayList<VideoInfo>	moLiveList = new ArrayList<VideoInfo>();
	private DSGetPushUrlResult		moPCPushUrlResult = new DSGetPushUrlResult();
	private ArrayList<VideoInfo>	moAdLiveList = new ArrayList<VideoInfo>();
	private ArrayList<VideoInfo>	moTempLiveList = new ArrayList<VideoInfo>();
	private ArrayList<UserFixChannelInfo>	moCollectionChannelList = new ArrayList<UserFixChannelInfo>();
	private DSUserCollectionResult			moUserCollectionResult = null;
	private ArrayList<UserFixChannelInfo>	moCollectionList = new ArrayList<UserFixChannelInfo>();

	private DSResult OnThirdPartyLogin(int aiNetError, DS_TYPE aiType,
			String astrJson) {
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
	
	private DSResult OnGetLiveList(int aiNetError, DS_TYPE aiType,
			String astrJson, String lstr_data) {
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
				
				// Only page 1 resets the cached lists. Later pages append to them, so moLiveList
				// grows across pages until page 1 is fetched again.
				if (lResult .miCurpage == 1)
				{
					moLiveList.clear();
					moAdLiveList.clear();
					moTempLiveList.clear();
				}
				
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
						
						loVideoInfo.miIndex = i;
						moLiveList.add(loVideoInfo);
						
						// "1": collected videos first, then the rest, with ads put back at their original positions
						if (lstr_data.equalsIgnoreCase("1"))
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
				if (lstr_data.equalsIgnoreCase("1"))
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
	
	private boolean IsInCollection2(UserFixChannelInfo aoInfo)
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
				JSONObject lLiveVIdeoInfo = (JSONObject)lJsonParser.nextValue();
				
				
				lResult .moVideoInfo.mstrVideoID   = lLiveVIdeoInfo.getString("video_id");
				
				lResult .moVideoInfo.mlBeginTime   = lLiveVIdeoInfo.getLong("begin_time");
				lResult .moVideoInfo.mlCurTime   = lLiveVIdeoInfo.getLong("current_time");
				lResult .moVideoInfo.mlTotalTime   = lLiveVIdeoInfo.getLong("total_time");
				lResult .moVideoInfo.mstrAuthor   = lLiveVIdeoInfo.getString("video_owner_nickname");
				lResult .moVideoInfo.mstrAddress = lLiveVIdeoInfo.getString("video_address");
				lResult .moVideoInfo.miVideoStatus  = lLiveVIdeoInfo.getInt("video_status");
				lResult .moVideoInfo.mstrDorretiaID = lLiveVIdeoInfo.getString("video_owner");
				
				if (lResult .moVideoInfo.mstrAddress.equalsIgnoreCase("#"))
				{
					lResult .moVideoInfo.mstrAddress = "";
				}
				lResult .moVideoInfo.mstrVideoTag = lLiveVIdeoInfo.getString("video_tag");
				if (lResult .moVideoInfo.mstrVideoTag.equalsIgnoreCase("#"))
				{
					lResult .moVideoInfo.mstrVideoTag = "";
				}
				
				
				int lstrIsLive = lLiveVIdeoInfo.getInt("live_flag");	
				lResult .moVideoInfo.miOrientation   = lLiveVIdeoInfo.getInt("orientation");
				// Only the value 1 marks a live video. Any other value means not live.
				if (lstrIsLive == 1)
				{
					lResult .moVideoInfo.mbIsLiveVideo  = true;
				}
				else
				{
					lResult .moVideoInfo.mbIsLiveVideo  = false;
				}
				
				
				int liHadChild = lLiveVIdeoInfo.getInt("child_video");
				
				// The main and child URLs are required only when child_video is 1. In every case
				// the flag value itself is stored.
				if (liHadChild == 1)
				{
					lResult .moVideoInfo.miHadChildVideostatus = liHadChild;
					lResult .moVideoInfo.mstrMainVideoUrl = lLiveVIdeoInfo.getString("main_video_url");
					lResult .moVideoInfo.mstrChildVideoUrl = lLiveVIdeoInfo.getString("child_video_url");
					
				}
				else
				{
					lResult .moVideoInfo.miHadChildVideostatus = liHadChild;
				}
				
				
				int lcollection = lLiveVIdeoInfo.getInt("is_collection");
				
				// Only 1 marks the video as collected.
				if (lcollection == 1)
				{
					lResult .moVideoInfo.mbIsCollection = true;
				}
				else
				{
					lResult .moVideoInfo.mbIsCollection = false;
				}
				
				JSONArray json = lLiveVIdeoInfo.getJSONArray("video_url");
				
				lResult .moVideoInfo.mstrChannelID = lLiveVIdeoInfo.getString("fix_channel_id");
				lResult .moVideoInfo.mstrChannelTitle = lLiveVIdeoInfo.getString("title");
				
				lResult .moVideoInfo.mstrVideoDescription = lLiveVIdeoInfo.getString("video_description");
				
				lResult .moVideoInfo.mstrVideoDescription = lLiveVIdeoInfo.getString("channel_description");
				
				for (int i = 0; i < json.length(); i++)
				{
					lResult .moVideoInfo.mlistVideoUrl.add(json.getString(i));
				}
				
				// The child window fields are read only when child_window_out_x is present. Once
				// it is, all the other keys are required, and a missing one aborts the rest of the
				// parse.
				if(lLiveVIdeoInfo.has("child_window_out_x")){
									
					lResult.moVideoInfo.child_window_out_x = lLiveVIdeoInfo.getString("child_window_out_x");
					lResult.moVideoInfo.child_window_out_y = lLiveVIdeoInfo.getString("child_window_out_y");
					lResult.moVideoInfo.child_window_out_width  = lLiveVIdeoInfo.getString("child_window_out_width");
					lResult.moVideoInfo.child_window_out_height = lLiveVIdeoInfo.getString("child_window_out_height");
					
					lResult.moVideoInfo.child_window_shear_x = lLiveVIdeoInfo.getString("child_window_shear_x");
					lResult.moVideoInfo.child_window_shear_y = lLiveVIdeoInfo.getString("child_window_shear_y");
					lResult.moVideoInfo.child_window_shear_width = lLiveVIdeoInfo.getString("child_window_shear_width");
					lResult.moVideoInfo.child_window_shear_height = lLiveVIdeoInfo.getString("child_window_shear_height");					
					String videoW = lLiveVIdeoInfo.getString("base_width");
					String videoH = lLiveVIdeoInfo.getString("base_height");					
					// Width and height arrive as strings and fall back to 0 when null or empty.
					if((videoW!= null) && !("".endsWith(videoW))){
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
				if(lLiveVIdeoInfo.has("plug")){
					// "plug" holds a JSON array encoded as a string, and each element is itself a
					// string holding a JSON object. That is why the parsing is done in two stages.
					String strPlug = lLiveVIdeoInfo.getString("plug");
					QSLog.d("OnGetVideoInfo  strPlug = ", strPlug);
					if((strPlug != null) && !("".equals(strPlug))){
						JSONArray plugArray = new JSONArray(strPlug);						
						for(int i = 0; i < plugArray.length(); i++){
							JSONTokener lParser = new JSONTokener(plugArray.getString(i));
							JSONObject lPlugVIdeoInfo = (JSONObject)lParser.nextValue();
							
							PlugInfo loInfo = new PlugInfo();
							loInfo.mstrID = lPlugVIdeoInfo.getString("plug_id");
							loInfo.mstrName = lPlugVIdeoInfo.getString("name");
							loInfo.mstrDetailID = lPlugVIdeoInfo.getString("plug_detail_id");
							loInfo.mstrVierUrl = lPlugVIdeoInfo.getString("view_url");
							lResult.moVideoInfo.moPlugList.add(loInfo);
						}						
					}										
				}
				//获取商家来源
				if(lLiveVIdeoInfo.has("video_owner_from")){
					lResult.moVideoInfo.  mstrVideoOwnerFrom = lLiveVIdeoInfo.getString("video_owner_from");								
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
				JSONObject lLiveList = (JSONObject)lJsonParser.nextValue();
				
				lResult .miTotalCount  = lLiveList.getInt("totalcount");
				
				JSONArray jsonapplist = lLiveList.getJSONArray("list");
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

}
