package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.Common.QSLog;
import com.SYRAVIA.stream.ConfigManager.ConfigManager;
import com.SYRAVIA.stream.DSData.CKUserLoginInfo;
import com.SYRAVIA.stream.DSData.ChannelCategoryInfo;
import com.SYRAVIA.stream.DSData.DiscountInfo;
import com.SYRAVIA.stream.DSData.GoodsInfo;
import com.SYRAVIA.stream.DSData.RechargeInfo;
import com.SYRAVIA.stream.DSData.UserFixChannelInfo;
import com.SYRAVIA.stream.DSData.VideoInfo;
import com.SYRAVIA.stream.DSResultData.DSFixChannelCategoryResult;
import com.SYRAVIA.stream.DSResultData.DSFixChannelInfoResult;
import com.SYRAVIA.stream.DSResultData.DSGetGoodsResult;
import com.SYRAVIA.stream.DSResultData.DSGettheColumnChannelListResult;
import com.SYRAVIA.stream.DSResultData.DSIndexListResult;
import com.SYRAVIA.stream.DSResultData.DSPayOrderResult;
import com.SYRAVIA.stream.DSResultData.DSRechargeInfoResult;
import com.SYRAVIA.stream.DSResultData.DSResult;
import com.SYRAVIA.stream.DSResultData.DsCheckOrderResult;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns server JSON replies into DS result objects, with one handler per request type. Every
 * handler returns a result object, and its payload is filled only when aiNetError is 1.
 */
public class DSManager implements IDSManager{
	private	CKUserLoginInfo moUserInfo				= null;
	private ArrayList<UserFixChannelInfo> 			moTempChannelList		= new ArrayList();
	private	DSResult OnGetFixChannelInfo(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnGetFixChannelInfo",astrJson);
		DSFixChannelInfoResult loResult = new DSFixChannelInfoResult();
		loResult.miType = aiType;
		loResult.miNetError  = aiNetError;
		// Only 1 means the reply is parsed. For any other value, the result carries just the type
		// and the error code.
		if(aiNetError == 1 ){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				// The reply must be a JSON object. Any other top-level value fails this cast with
				// ClassCastException, which the JSONException catch does not handle.
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				loResult.moChannelInfo.mstrChannelImage 		= ljson.getString("channel_cover_image");
				loResult.moChannelInfo.mstrChannelTitle 		= ljson.getString("channel_title");
				loResult.moChannelInfo.mstrDiscription 		= ljson.getString("channel_description");
				loResult.moChannelInfo.mstrOwnerImage 			= ljson.getString("portrait");
				loResult.moChannelInfo.mstrChannelID 			= ljson.getString("channel_id");
				loResult.moChannelInfo.mstrDorretiaID 			= ljson.getString("dorretia_id");
				loResult.moChannelInfo.mstrOwnerNickName		= ljson.getString("dorretia_name");
				loResult.moChannelInfo.mstrChannelCategory 	= ljson.getString("channel_category");
				loResult.moChannelInfo.miChannelPlayType		= ljson.getInt("channel_play_type");
				loResult.moChannelInfo.miChannelCollectionNumber = ljson.getInt("channel_collection_number");
				loResult.moChannelInfo.mstrOwnerImage				= ljson.getString("portrait");
				int liCol = ljson.getInt("is_collection");
				// Only exactly 1 counts as true, and any other integer is false.
				if (liCol == 1){
					loResult.moChannelInfo.mbIsCollection	= true;
				} else{
					loResult.moChannelInfo.mbIsCollection	= false;
				}
				int liLiveFlag = ljson.getInt("is_on_live");
				if (liLiveFlag == 1){
					loResult.moChannelInfo.mbIsOnLive	= true;
				} else{
					loResult.moChannelInfo.mbIsOnLive	= false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return loResult;
	}
	private	DSResult OnGetTheColumnChannelList(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnGetTheColumnChannelList",astrJson);
		DSGettheColumnChannelListResult lResult = new DSGettheColumnChannelListResult();
		lResult.miType = aiType;
		lResult.miNetError    = aiNetError;
		if(aiNetError == 1){
			// astrUserData selects the reply shape. "1" (any case) is a video list and sets
			// miDataType 1. Anything else is a channel list with a toplist and sets miDataType 2.
			// It must not be null.
			if(astrUserData.equalsIgnoreCase("1")){
				lResult.miDataType = 1;
				try {
					JSONTokener lJsonParser = new JSONTokener(astrJson);
					JSONObject lHotList = (JSONObject)lJsonParser.nextValue();
					lResult.miTotalCount = lHotList.getInt("totalcount");
					lResult.miCurPage = lHotList.getInt("page");
					JSONArray llist = lHotList.getJSONArray("list");
					for(int i=0;i<llist.length();i++){
						JSONObject jsonvideo = llist.optJSONObject(i);
						// optJSONObject yields null for entries that are not objects, and those
						// entries are skipped without any log.
						if (null != jsonvideo){
							VideoInfo loVideoInfo = new VideoInfo();
							loVideoInfo.mstrVideoID 						= jsonvideo.getString("video_id");
							loVideoInfo.miViewerCount						= jsonvideo.getInt("viewer_count");
							loVideoInfo.mstrAddress 						= jsonvideo.getString("video_address");
							loVideoInfo.mstrAuthor  						= jsonvideo.getString("video_owner_nickname");
							loVideoInfo.miOrientation						= jsonvideo.getInt("orientation");
							loVideoInfo.miWidth								= jsonvideo.getInt("width") ;
							loVideoInfo.miHeight							= jsonvideo.getInt("height") ;
							loVideoInfo.mstrImageUrl 						= jsonvideo.getString("img");
							loVideoInfo.miType								= jsonvideo.getInt("video_type");
							loVideoInfo.mstrDorretiaID                        = jsonvideo.getString("video_owner");
							// "#" from the server marks no address and becomes an empty string.
							// The same holds for the tag below.
							if (loVideoInfo.mstrAddress.equalsIgnoreCase("#")){
								loVideoInfo.mstrAddress = "";
							}
							loVideoInfo.mstrVideoTag 						= jsonvideo.getString("video_tag");
							if (loVideoInfo.mstrVideoTag.equalsIgnoreCase("#")){
								loVideoInfo.mstrVideoTag = "";
							}
							JSONArray json =jsonvideo.getJSONArray("video_url");
							for (int j=0;j<json.length();j++){
								loVideoInfo.mlistVideoUrl.add(json.getString(j));
							}
							loVideoInfo.mstrChannelID  						= jsonvideo.getString("fix_channel_id");
							loVideoInfo.mstrChannelTitle					= jsonvideo.getString("title");
							loVideoInfo.mstrVideoDescription 				= jsonvideo.getString("video_description");
							loVideoInfo.miInstantViewerCount				= jsonvideo.getInt("instant_viewer_count");
							// miIndex is the position in the raw array, counting entries skipped
							// because they are not objects. Example: with a non-object at index 1,
							// the stored indexes are 0, 2, 3.
							loVideoInfo.miIndex = i;
							if(jsonvideo.getInt("live_flag") ==1){
								loVideoInfo.mbIsLiveVideo = true;
							}
							else{
								loVideoInfo.mbIsLiveVideo = false;
							}
							// An entry is added only after all its keys have parsed. A missing key
							// drops that entry and, through the catch, every entry after it, while
							// earlier entries stay in the list.
							lResult.moLiveList.add(loVideoInfo);
						}
					}
				} catch (JSONException e) {
				}
			}
			else{
				lResult.miDataType = 2;
				try {
					JSONTokener lJsonParser = new JSONTokener(astrJson);
					JSONObject lChannelList = (JSONObject)lJsonParser.nextValue();
					lResult.miTotalCount = lChannelList.getInt("totalcount");
					lResult.miCurPage = lChannelList.getInt("page");
					JSONArray jsonapplist = lChannelList.getJSONArray("list");
					for(int i=0;i<jsonapplist.length();i++){
						JSONObject jsonvideo = jsonapplist.optJSONObject(i);
						if (null != jsonvideo){
							UserFixChannelInfo loChannelInfo = new      UserFixChannelInfo();
							loChannelInfo.mstrDorretiaID 					    = jsonvideo.getString("video_owner");
							loChannelInfo.mstrOwnerImage 					= jsonvideo.getString("video_owner_image");
							loChannelInfo.mstrOwnerNickName 				= jsonvideo.getString("video_owner_nickname");
							loChannelInfo.mstrChannelID 					    = jsonvideo.getString("channel_id");
							loChannelInfo.mstrChannelTitle 					= jsonvideo.getString("fix_channel_name");
							loChannelInfo.mstrChannelImage				   	= jsonvideo.getString("fix_channel_pic");
							loChannelInfo.miViewerCount 					= jsonvideo.getInt("viewer_count");
							loChannelInfo.miInstantViewerCount 				= jsonvideo.getInt("instant_viewer_count");
							loChannelInfo.mstrChannelCategory				= jsonvideo.getString("channel_category");
							loChannelInfo.mstrDiscription					= jsonvideo.getString("channel_description");
							loChannelInfo.miChannelCollectionNumber 		= jsonvideo.getInt("collection_count");
							if(jsonvideo.getInt("live_flag") == 1){
								loChannelInfo.mbIsOnLive = true;
							}
							else{
								loChannelInfo.mbIsOnLive = false;
							}
							lResult.moChannelList.add(loChannelInfo);
						}
					}
					// toplist is read after list. If it is absent, the channel list already parsed
					// stays in the result and moTopList stays empty.
					JSONArray jsontoplist = lChannelList.getJSONArray("toplist");
					for(int i=0;i<jsontoplist.length();i++){
						JSONObject jsonvideo = jsontoplist.optJSONObject(i);
						if (null != jsonvideo){
							UserFixChannelInfo loChannelInfo = new      UserFixChannelInfo();
							loChannelInfo.mstrDorretiaID 					    = jsonvideo.getString("video_owner");
							loChannelInfo.mstrOwnerImage 					= jsonvideo.getString("video_owner_image");
							loChannelInfo.mstrOwnerNickName 				= jsonvideo.getString("video_owner_nickname");
							loChannelInfo.mstrChannelID 					    = jsonvideo.getString("channel_id");
							loChannelInfo.mstrChannelTitle 					= jsonvideo.getString("fix_channel_name");
							loChannelInfo.mstrChannelImage				   	= jsonvideo.getString("fix_channel_pic");
							loChannelInfo.miViewerCount 					= jsonvideo.getInt("viewer_count");
							loChannelInfo.miInstantViewerCount 				= jsonvideo.getInt("instant_viewer_count");
							loChannelInfo.mstrChannelCategory				= jsonvideo.getString("channel_category");
							loChannelInfo.mstrDiscription					= jsonvideo.getString("channel_description");
							loChannelInfo.miChannelCollectionNumber 		= jsonvideo.getInt("collection_count");
							if(jsonvideo.getInt("live_flag") == 1){
								loChannelInfo.mbIsOnLive = true;
							}
							else{
								loChannelInfo.mbIsOnLive = false;
							}
							lResult.moTopList.add(loChannelInfo);
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		return lResult;
	}
	/**
	 * Parses the column list. miTotalCount is the server's figure and can exceed the size of
	 * moList when entries are skipped.
	 */
	private	DSResult OnGetTheColum(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnGetTheColum",astrJson);
		DSFixChannelCategoryResult lResult = new DSFixChannelCategoryResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject CategoryList = (JSONObject)lJsonParser.nextValue();
				lResult.miTotalCount 	= CategoryList.getInt("totalcount");
				JSONArray lCategorylist = CategoryList.getJSONArray("list");
				for(int i=0;i<lCategorylist.length();i++){
					JSONObject jsonvideo = lCategorylist.optJSONObject(i);
					if (null != jsonvideo){
						ChannelCategoryInfo loCategory 	= new ChannelCategoryInfo();
						loCategory.miID								= jsonvideo.getInt("id");
						loCategory.mstrName							= jsonvideo.getString("column_name");
						loCategory.miDataType						= jsonvideo.getInt("data_type");
						lResult.moList.add(loCategory);
					}
				}
			} catch (JSONException e) {
			}
		}
		return lResult;
	}
	/**
	 * Parses one page of the index channel list. On page 1 with the collection flag on, collected
	 * channels move ahead of the rest, and each group keeps its server order.
	 */
	private	DSResult OnIndexList(int aiNetError,DS_TYPE aiType,String astrJson,final String astrUserData,IDSCallBack aCallBack){
		QSLog.d("OnIndexList",astrJson);
		DSIndexListResult lResult = new DSIndexListResult();
		lResult.miType = aiType;
		lResult.miNetError = aiNetError;
		if(aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject lLiveList = (JSONObject) lJsonParser.nextValue();
				lResult.miCurPage 	= lLiveList.getInt("page");
				lResult.miTotalCount	= lLiveList.getInt("totalcount");
				// The reorder buffer is a field that outlives a single call, so it is emptied only
				// when a fresh first page arrives. Later pages leave it untouched and never read
				// it.
				if (lResult.miCurPage == 1){
					moTempChannelList.clear();
				}
				JSONArray jsonapplist 	= lLiveList.getJSONArray("list");

				for (int i=0;i<jsonapplist.length();i++){
					JSONObject jsonvideo = jsonapplist.optJSONObject(i);
					if(null != jsonvideo){
						// 直播内容
						UserFixChannelInfo loChannelInfo = new UserFixChannelInfo();
						loChannelInfo.mstrDorretiaID 					    = jsonvideo.getString("video_owner");
						loChannelInfo.mstrOwnerImage 					= jsonvideo.getString("video_owner_image");
						loChannelInfo.mstrOwnerNickName 				= jsonvideo.getString("video_owner_nickname");
						loChannelInfo.mstrChannelID 					= jsonvideo.getString("channel_id");
						loChannelInfo.mstrChannelTitle 					= jsonvideo.getString("fix_channel_name");
						loChannelInfo.mstrChannelImage				   	= jsonvideo.getString("fix_channel_pic");
						loChannelInfo.miViewerCount 					= jsonvideo.getInt("viewer_count");
						loChannelInfo.miInstantViewerCount 				= jsonvideo.getInt("instant_viewer_count");
						loChannelInfo.mstrChannelCategory				= jsonvideo.getString("channel_category");
						loChannelInfo.miChannelPlayType					= jsonvideo.getInt("channel_play_type");
						loChannelInfo.mstrDiscription					= jsonvideo.getString("channel_description");
						loChannelInfo.miChannelCollectionNumber 		= jsonvideo.getInt("collection_count");

						// "live" is optional. Without it, moLiveVideo is not assigned here.
						if(jsonvideo.has("live")){
							JSONObject livevideo =  jsonvideo.getJSONObject("live");
							loChannelInfo.moLiveVideo = new VideoInfo();
							loChannelInfo.moLiveVideo.mstrVideoID 				= livevideo.getString("video_id");
							loChannelInfo.moLiveVideo.miOrientation			= livevideo.getInt("orientation");
							loChannelInfo.moLiveVideo.miWidth				    = livevideo.getInt("width");
							loChannelInfo.moLiveVideo.miHeight				= livevideo.getInt("height");
							loChannelInfo.moLiveVideo.mstrDorretiaID			= livevideo.getString("video_owner");
							loChannelInfo.moLiveVideo.mstrChannelID			= livevideo.getString("fix_channel_id");
							loChannelInfo.moLiveVideo.miViewerCount			= livevideo.getInt("video_statistic_total_count");
							loChannelInfo.moLiveVideo.miInstantViewerCount	= livevideo.getInt("video_immediate_total_count");
							loChannelInfo.moLiveVideo.mstrVideoDescription	= livevideo.getString("video_description");
							// No nickname is read from the live object, so the author is taken
							// from the channel owner parsed above.
							loChannelInfo.moLiveVideo.mstrAuthor				= loChannelInfo.mstrOwnerNickName;
							JSONArray json =livevideo.getJSONArray("video_url");
							for (int j=0;j<json.length();j++){
								loChannelInfo.moLiveVideo.mlistVideoUrl.add(json.getString(j));
							}
						}
						// Reordering applies only to page 1 and only when this per-user config
						// flag is true. Other pages keep the server order.
						boolean Colloct	= (Boolean) ConfigManager.Instance().getValueFromConfigFile(moUserInfo.mstrCikeID, true);
						if (lResult.miCurPage == 1 && Colloct){
							// collected channels first, the rest are appended after the loop
							if (IsInCollection2(loChannelInfo)){
								lResult.moChannelInfoList.add(loChannelInfo);
							} else {
								moTempChannelList.add(loChannelInfo);
							}
						} else {
							lResult.moChannelInfoList.add(loChannelInfo);
						}
					}
				}
                // The non-collected page-1 channels reach the result only through this append. If
                // a JSONException is thrown earlier, control jumps past it, so the result holds
                // only what was added so far. Example: page 1 lists A, B, C with only B collected,
                // and the result is B, A, C.
                boolean Colloct	= (Boolean) ConfigManager.Instance().getValueFromConfigFile(moUserInfo.mstrCikeID,true);
                if (lResult.miCurPage == 1 && Colloct){
                    for (int j=0;j<moTempChannelList.size();j++){
                        lResult.moChannelInfoList.add(moTempChannelList.get(j));
                    }
                }
			} catch (JSONException e) {
			}
		}
		return lResult;
	}

	private DSResult OnRechagerInfo(int aiNetError, DS_TYPE aiType, String astrJson, final String astrUserData, IDSCallBack aCallBack){
		QSLog.d("OnRechagerInfo",astrJson);
		DSRechargeInfoResult loResult = new DSRechargeInfoResult();
		loResult.miType = aiType;
		loResult.miNetError = aiNetError;
		if(aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject ljson = (JSONObject)lJsonParser.nextValue();
				// count comes from the reply, not from the list size. Entries that are not objects
				// are skipped, so moRechargerList can be shorter than count.
				loResult.miCount = ljson.getInt("count");
				JSONArray jsonapplist 	= ljson.getJSONArray("info");

				for (int i=0;i<jsonapplist.length();i++) {
					JSONObject jsongoods = jsonapplist.optJSONObject(i);
					if (null != jsongoods) {
							RechargeInfo loInfo     = new RechargeInfo();
							loInfo.mfCNYPrice 		= jsongoods.getDouble("CNY_price");
							loInfo.miMinRechargePrice = jsongoods.getInt("min_recharge_price");
							loInfo.miPrice 				= jsongoods.getInt("price");
							loResult.moRechargerList.add(loInfo);
					}
				}
			} catch (JSONException e) {
			}
		}
		return loResult;
	}

	private DSResult OnCheckOrderStatus(int aiNetError,DS_TYPE aiType,String astrJson ,final String astrUserData ,IDSCallBack aCallBack){
		QSLog.d("OnCheckOrderStatus",astrJson);
		DsCheckOrderResult loResult = new DsCheckOrderResult();
		loResult.miType 				= aiType;
		loResult.miNetError 	= aiNetError;
		if (aiNetError == 1){
			try {
				JSONTokener lJsonParser = new JSONTokener(astrJson);
				JSONObject ljson 				= (JSONObject)lJsonParser.nextValue();
				loResult.mstrOrderID 		= ljson.getString("order_id");
				loResult.miStatus 			= ljson.getInt("status");
				loResult.miTimeout 			= ljson.getInt("time_out");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return loResult;
	}

	private DSResult OnPayOrder(int aiNetError,DS_TYPE aiType,String astrJson ,final String astrUserData ,IDSCallBack aCallBack){
		QSLog.d("OnPayOrder",astrJson);
		DSPayOrderResult loResult = new DSPayOrderResult();
		loResult.miType 				= aiType;
		loResult.miNetError 	= aiNetError;
		if (aiNetError == 1){
			try {
				JSONTokener lJsonParser 	= new JSONTokener(astrJson);
				JSONObject ljson 				= (JSONObject)lJsonParser.nextValue();
				loResult.miResult			= ljson.getInt("result");
				// order_id is optional. When it is absent, mstrOrderID keeps its default.
				if (ljson.has("order_id")){
					loResult.mstrOrderID 	= ljson.getString("order_id");
				}
			} catch (JSONException e) {
			}


		}
		return loResult;
	}

	private DSResult OnGetGoodsList(int aiNetError,DS_TYPE aiType,String astrJson ,final String astrUserData ,IDSCallBack aCallBack){
		QSLog.d("OnGetGoodList",astrJson);
		DSGetGoodsResult lrResult = new DSGetGoodsResult();
		lrResult.miType 		= aiType;
        lrResult.miNetError = aiNetError;
		if (aiNetError == 1){
			try {
				JSONTokener lJsonParser 	= new JSONTokener(astrJson);
				JSONObject ljson 				= (JSONObject)lJsonParser.nextValue();
				lrResult.miCount 			= ljson.getInt("count");
				JSONArray jsonapplist 	    = ljson.getJSONArray("data");

				for (int i=0;i<jsonapplist.length();i++){
					JSONObject jsongoods = jsonapplist.optJSONObject(i);
					if (null != jsongoods){
						GoodsInfo loInfo = new GoodsInfo();
						loInfo.mstrGoodsCategory 		= jsongoods.getString("goods_category");
						loInfo.mstrGoodsPrice			= jsongoods.getString("goods_price");
						loInfo.mstrGoodsShowPic		= jsongoods.getString("goods_show_pic");
						loInfo.mstrGoodsDiscription 	= jsongoods.getString("goods_discription");
						loInfo.miOderNum					= jsongoods.getInt("order_num");
						loInfo.mstrGoodsID				= jsongoods.getString("goods_id");
						loInfo.mstrInsertTime			= jsongoods.getString("insert_time");
						loInfo.mstrGoodsName			= jsongoods.getString("goods_name");
						// discount is optional. moDiscountInfo is assigned only when the key is
						// present.
						if(jsongoods.has("discount")){
							JSONObject jsonDiscount = jsongoods.getJSONObject("discount");
							loInfo.moDiscountInfo = new DiscountInfo();
							loInfo.moDiscountInfo.mstrID = jsonDiscount.getString("id");
							loInfo.moDiscountInfo.mstrDisCountEndTime = jsonDiscount.getString("discount_end_time");
							loInfo.moDiscountInfo.mstrDiscountBeginTime = jsonDiscount.getString("discount_begin_time");
							loInfo.moDiscountInfo.mstrInsertTime = jsonDiscount.getString("insert_time");
							loInfo.moDiscountInfo.mstrGoodsDiscount = jsonDiscount.getString("insert_time");
							loInfo.moDiscountInfo.miDiscountNum = jsonDiscount.getInt("discount_num");
							loInfo.moDiscountInfo.mstrGoodsID = jsonDiscount.getString("goods_id");
						}
						lrResult.mGoodsList.add(loInfo);
					}
				}
			} catch (JSONException e) {
			}

		}
		return lrResult;
	}
}
