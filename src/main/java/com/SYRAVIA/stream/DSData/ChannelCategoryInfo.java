package com.SYRAVIA.stream.DSData;

//频道类别信息
public class ChannelCategoryInfo {
	public int miID;// 类别id
	public String mstrName; // 类别名称
	/**
	 * Only the value 1 marks a set category; any other value means advertisement.
	 */
	public int miDataType;// 是否是设定的频道分类，1:设定的频道分类；其它：广告（分期+频道分期）
}
