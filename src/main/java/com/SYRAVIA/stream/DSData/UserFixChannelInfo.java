package com.SYRAVIA.stream.DSData;

//用户固定频道信息
public class UserFixChannelInfo extends CollectionInfo {
	public boolean mbIsCollection;// 是否关注
	public int miChannelCollectionNumber;// 频道收藏人数
	public String mstrChannelImage; // 频道图片
	public String mstrChannelCategory; // 频道类别
	public String mstrDescription;// 频道描述
	public String mstrTrailer; // 频道预告片（只是暂停时候播放的那个预告片）

	public String mstrCreatetime;// 格式化好的时间格式
	public String mstrOwnerImage;// 主播头像
	public String mstrOwnerNickName;// ownernickname
	public boolean mbIsOnLive;// 是否正在直播
	public int miViewerCount;// 历史观看人数
	public int miInstantViewerCount;// 即时观看人数
	public String mstrDorretiaID;// 对应主播ID
	public String mstrChannelPushUrl;// 互动直播时候对应的推流地址
	/**
	 * Starts null, so check it before use. The two lists inside it are not meant to be serialised,
	 * as the note below says.
	 */
	public VideoInfo moLiveVideo = null;// 直接序列化对应的视频类，其中moPlugList ,
										// mlistVideoUrl，不需要序列化
	public int miChannelPlayType;// 频道播放级别：1，普通频道；2,插播（立即播放，不能被拖动）
}
