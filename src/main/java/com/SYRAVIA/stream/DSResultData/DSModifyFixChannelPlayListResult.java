/*
 * Pairs one FixPlayInfo play record, created non-null, with an integer action code.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.FixPlayInfo;

public class DSModifyFixChannelPlayListResult extends DSResult
{
	public FixPlayInfo moPlayInfo = new FixPlayInfo();	//需要修改的播放记录
	public int miAction;
}
