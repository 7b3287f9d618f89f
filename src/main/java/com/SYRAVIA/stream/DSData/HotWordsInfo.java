package com.SYRAVIA.stream.DSData;

//搜索热词
public class HotWordsInfo {
	public String mstrHotword;//搜索热词
	/**
	 * Plain count with no bounds check; it starts at 0 when not set.
	 */
	public int miSearchCount;//搜索次数
}
