/*
 * Report entry made of a type code and its parameter; Copy ignores null and otherwise overwrites
 * both fields.
 */
package com.SYRAVIA.stream.DSData;

public class DSReportInfo {
	public int miType; // 1:视频 2:点赞 3:照片
	public String mstrParam;// 上面三种类型对应的视频ID，图片ID，点赞时为空
	public void Copy(DSReportInfo aoInfo) {
		if (aoInfo != null) {
			this.miType = aoInfo.miType;
			this.mstrParam = aoInfo.mstrParam;
		}
	}
}
