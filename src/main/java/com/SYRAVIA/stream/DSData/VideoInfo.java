/*
 * Describes a playable video or live stream within a channel, covering URLs, timing, size, stream
 * layout and a list of plug-ins. The constructor creates empty URL and plug-in lists, so neither
 * list is null on a fresh object, and Copy pulls almost every field from another instance. Timing
 * mixes units: mlBeginTime is in seconds, while mlCurTime and mlTotalTime are in milliseconds.
 */
package com.SYRAVIA.stream.DSData;

import java.util.ArrayList;

public class VideoInfo extends CollectionInfo {
	public String mstrChannelDescription; // 描述(预Fu测播放时对应为视频描述)
	public String mstrVideoDescription;// 视频描述
	public String mstrVideoID = "";// 视频ID
	public ArrayList<String> mlistVideoUrl;// 多个视频子频道的路径
	public String mstrDorretiaID = "";// 视频发布者的CiscikID
	public int miViewerCount;// 观看人数
	public long mlBeginTime;// 开始播放时间，单位秒s
	public long mlCurTime;// 当前播放时间，单位毫秒ms
	public long mlTotalTime;// 视频的总时间，单位毫秒ms
	public String mstrImageUrl = "";// 截帧开始的图片URL
	public int miType;// 视频的分类ID
	public String mstrAuthor = "";// 播放的主播的昵称
	public String mstrAddress = "";// 播放地址
	public int miOrientation;// 手机摄像头方向
	public int miWidth;// 视频宽度
	public int miHeight;// 视频高度
	public boolean mbIsLiveVideo = true;// 是否直播视频
	public int miCurPage;// 加载好多少页了
	public int miVideoStatus;// 下载是否中断，1:中，2没有中断
	public String mstrVideoTag = "";// 公安部认证，用户已购商品ID列表
	/**
	 * Defaults to 3, so a new object describes one broadcaster playing only the child stream until
	 * the value is set otherwise.
	 */
	public int miHadChildVideostatus = 3;// 1:1主播 当前播放主流和子流
									// 2:1主播当前只有播放主流
									// 3:1主播当前只有播放子流
									// 4:2主播当前只播放主流
									// 5:多个主播
	public String mstrMainVideoUrl = "";//主流URL
	public String mstrChildVideoUrl = "";//子流URL
	public boolean mbIsCollection;//是否收藏
	/**
	 * Starts at -1, outside the listed range of 0 to 3, so an unset layout can be told apart from
	 * two-stream live (0).
	 */
	public int miIndex = -1;//0:两路视频直播，1:主流，2:子流，3:多窗口
	/**
	 * The eight window fields are strings, not numbers, and start at "-1" as an unset marker;
	 * sizes are percentages, for example "50" for half the screen.
	 */
	public String child_window_out_x = "-1";//小窗口的x坐标，0:居左，1:居右，2，居上，3，居下
	public String child_window_out_y = "-1";//小窗口的y坐标，0:居左，1:居右，2，居上，3，居下
	public String child_window_out_width = "-1";//小窗口的宽，0~100，表示屏幕宽度百分比
	public String child_window_out_height = "-1";//小窗口的高，0~100，表示屏幕高度百分比
	public String child_window_shear_x = "-1";//主窗口的x坐标，0:居左，1:居右，2，居上，3，居下
	public String child_window_shear_y = "-1";//主窗口的y坐标，0:居左，1:居右，2，居上，3，居下
	public String child_window_shear_width = "-1";//主窗口的宽，0~100，表示屏幕宽度百分比
	public String child_window_shear_height = "-1";//主窗口的高，0~100，表示屏幕高度百分比
	public ArrayList<PlugInfo> moPlugList;//插件对应的列表
	public String mstrVideoOwnerFrom = ""; // 视频来源，logoLabel用，1：新客，2：艺人本人，3：三方机构，4：投资方，5：法人持股
	public int miIconType;// 信任等级角标  1：官方，2：高清资源，3：优质，4：精选，5：签约
	public int miInstantViewerCount;// 频道即时观看人数
	/**
	 * Only the two lists are created here; other reference fields without an initializer, such as
	 * the descriptions and channel fields, stay null.
	 */
	public VideoInfo() {
		mlistVideoUrl = new ArrayList<String>();
		moPlugList = new ArrayList<PlugInfo>();
	}

	/**
	 * A null argument leaves this object unchanged. mstrVideoDescription and the inherited
	 * miCollectionType are not copied, so they keep this object's own values.
	 */
	public void Copy(VideoInfo video) {
		if (video != null) {
			this.mstrChannelID = video.mstrChannelID;
			this.mstrChannelTitle = video.mstrChannelTitle;
			this.mstrChannelDescription = video.mstrChannelDescription;
			this.mstrVideoID = video.mstrVideoID;
			// Assigns the list reference, so both objects share one URL list, and a change made
			// through either is seen by the other.
			this.mlistVideoUrl = video.mlistVideoUrl;
			this.mstrDorretiaID = video.mstrDorretiaID;
			this.miViewerCount = video.miViewerCount;
			this.mlBeginTime = video.mlBeginTime;
			this.mlCurTime = video.mlCurTime;
			this.mlTotalTime = video.mlTotalTime;
			this.mstrImageUrl = video.mstrImageUrl;
			this.miType = video.miType;
			this.mstrAuthor = video.mstrAuthor;
			this.mstrAddress = video.mstrAddress;
			this.miOrientation = video.miOrientation;
			this.miWidth = video.miWidth;
			this.miHeight = video.miHeight;
			this.mbIsLiveVideo = video.mbIsLiveVideo;
			this.miCurPage = video.miCurPage;
			this.miVideoStatus = video.miVideoStatus;
			this.mstrVideoTag = video.mstrVideoTag;
			this.miHadChildVideostatus = video.miHadChildVideostatus;
			this.mstrMainVideoUrl = video.mstrMainVideoUrl;
			this.mstrChildVideoUrl = video.mstrChildVideoUrl;
			this.mbIsCollection = video.mbIsCollection;
			this.miIndex = video.miIndex;
			this.child_window_out_x = video.child_window_out_x;
			this.child_window_out_y = video.child_window_out_y;
			this.child_window_out_width = video.child_window_out_width;
			this.child_window_out_height = video.child_window_out_height;
			this.child_window_shear_x = video.child_window_shear_x;
			this.child_window_shear_y = video.child_window_shear_y;
			this.child_window_shear_width = video.child_window_shear_width;
			this.child_window_shear_height = video.child_window_shear_height;
			// The plug-in list is shared in the same way, not duplicated.
			this.moPlugList = video.moPlugList;
			this.mstrVideoOwnerFrom = video.mstrVideoOwnerFrom;
			this.miIconType = video.miIconType;
			this.miInstantViewerCount = video.miInstantViewerCount;
		}
	}
}
