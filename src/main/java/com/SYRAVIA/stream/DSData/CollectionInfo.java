package com.SYRAVIA.stream.DSData;

//频道和录像的父类
public class CollectionInfo {
	public String mstrChannelID; // 频道id
	public String mstrChannelTitle; // 频道标题
	/**
	 * Shared by VideoInfo and UserFixChannelInfo; only 0 and 1 are described.
	 */
	public int miCollectionType;//表示收藏类型，0表示单视频，1表示图文
}
