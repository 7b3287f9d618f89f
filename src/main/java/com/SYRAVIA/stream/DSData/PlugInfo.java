package com.SYRAVIA.stream.DSData;

//插件信息
public class PlugInfo {
	public String mstrID; // 用户ID
	public String mstrDetailID;// 昵称,没传递互动插件值一致
	public String mstrName;// 插件名
	/**
	 * All four fields start null; nothing here sets defaults.
	 */
	public String mstrVierUrl;// 插件url
}
