package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.DSData.ApplyInfo;
import com.SYRAVIA.stream.DSData.ChannelCategoryInfo;
import com.SYRAVIA.stream.DSData.FixPlayInfo;
import com.SYRAVIA.stream.DSData.ServerInitInfo;
import com.SYRAVIA.stream.DSData.UserFixChannelInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSCheckFixedChannelExistsResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelCategoryResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelPlayListResult;
import com.SYRAVIA.stream.DSResultData.DSModifyFixChannelPlayListResult;
import com.SYRAVIA.stream.DSResultData.DSRefreshApplyListResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DSSetCollectionResult;
import com.SYRAVIA.stream.DSResultData.DSUserCollectionResult;
import com.SYRAVIA.stream.DSResultData.DSUserFixChannelResult;
import com.SYRAVIA.stream.DSResultData.DSUserViewHistoryResult;
import com.SYRAVIA.stream.DSResultData.DSVideoGetUploadInfoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Response handlers that parse JSON replies from the server into result
 * objects for upload info, application lists, channels, collections, view
 * history and categories.
 */
public class DSManager implements IDSManager {

	/**
	 * Holds the ID of the last channel parsed by OnUserFixChannel, or empty.
	 */
	private String mstrFixChannelID = "";
	/**
	 * Filled in place by OnServerInit, so its fields outlive any single reply.
	 */
	private ServerInitInfo moServerInfo = new ServerInitInfo() ;
	/**
	 * Created lazily and then reused by OnUserCollection.
	 */
	private DSUserCollectionResult moUserCollectionResult = null;

	
	private DSResult OnVideoGetUploadInfo(int aiNetError,DS_TYPE aiType,String astrJson,String astrUserData,IDSCallBack aCallBack)
	{
		DSVideoGetUploadInfoResult lResult = new DSVideoGetUploadInfoResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;



		// A net error code of 1 means success; any other value skips parsing. Some handlers return
		// null on failure and others return the bare result, so callers must handle both.
		if(aiNetError != 1)
		{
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
		DSResult lResult = new DSResult() ;
		lResult.miNetError = aiNetError ;
		lResult.miType = aiType ;
		if(aiNetError != 1)
		{
			return null ;
		}
		try
		{
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = lGetPushUrl.getInt("result");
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
				JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
				moServerInfo.mstrAgreeMentUrl = lGetPushUrl.getString("agreement_url") ;
				moServerInfo.miQiminterval = lGetPushUrl.getInt("qim_interval") ;
		        moServerInfo.mstrWebIncomeUrl =  lGetPushUrl.getString("web_income_url");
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
			return null ;
		}
		try
		{
			
			JSONTokener lJsonParser = new JSONTokener(astrJson);  
			JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = lGetPushUrl.getInt("result");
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
			JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = lGetPushUrl.getInt("result");
			lResult.miSwitch = lGetPushUrl.getInt("switch");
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
			JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = lGetPushUrl.getInt("result");
			lResult.miAction = lGetPushUrl.getInt("action");
			// program_data holds the affected playlist entry. If it is missing, result and action
			// are still set but moPlayInfo is left untouched.
			JSONObject lb = lGetPushUrl.getJSONObject("program_data");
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
			JSONObject lGetPushUrl = (JSONObject)lJsonParser.nextValue();
			lResult.miResult = lGetPushUrl.getInt("result");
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
				JSONObject lLiveList = (JSONObject)lJsonParser.nextValue();
				
				// A missing count ends parsing before any channel is read, so the list stays
				// empty.
				lResult.miChannelTotleCreateNum = lLiveList.getInt("fixed_channel_create_number");
				JSONArray jsonapplist = lLiveList.getJSONArray("fixed_channel");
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
						loChannelInfo.mstrDiscription = jsonvideo.getString("channel_description");
						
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
			JSONObject lLiveList = (JSONObject)lJsonParser.nextValue();
			JSONArray jsonapplist = lLiveList.getJSONArray("collection_video");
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
						
						int lstrIsLive = jsonvideo.getInt("live_flag");;
						if(lstrIsLive == 1)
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
				JSONObject lLiveList = (JSONObject)lJsonParser.nextValue();
				// If page or total_num is missing, the page from astrUserData stays and no history
				// is read.
				lResult.miCurPage = lLiveList.getInt("page");
				lResult.miTotalCount = lLiveList.getInt("total_num");
				JSONArray jsonapplist = lLiveList.getJSONArray("view_history");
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
						
						
						int lstrIsLive = jsonvideo.getInt("live_flag");
						loVideoInfo.mlTotalTime = jsonvideo.getLong("total_time");
						if(lstrIsLive == 1)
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
				JSONObject lLiveList = (JSONObject)lJsonParser.nextValue();
				
				JSONArray layinfolist = lLiveList.getJSONArray("playlist");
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
				JSONObject lLiveList = (JSONObject)lJsonParser.nextValue();
				JSONArray lCategorylist = lLiveList.getJSONArray("categorys");
				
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

}
