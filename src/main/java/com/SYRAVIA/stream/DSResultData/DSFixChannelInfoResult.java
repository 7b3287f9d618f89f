/*
 * Detail result for one user's fixed channel, holding a UserFixChannelInfo object and separate
 * flat fields for image, category, ID, title, play type and description.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.UserFixChannelInfo;

//用户定频道的详细
public class DSFixChannelInfoResult extends DSResult
{
	/**
	 * Created eagerly, so it is not null unless a caller replaces it.
	 */
	public UserFixChannelInfo moChannelInfo = new UserFixChannelInfo();
	
	public String mstrImage;					//频道图片
	public String mstrCategory;					//分类名字
	public String mstrChannelID;				//频道ID
	public String mstrChannelTitle;				//频道说明
	public int miPlayType;						//播放类型(1-本地文件,8-串串, 16-中控设备，nowhere:没人认领
	public String mstrChannelDescription;		///频道介绍
}
