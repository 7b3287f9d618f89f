/*
 * Live status notice carrying only the ID of the affected video.
 */
package com.SYRAVIA.stream.DSResultData;

//通知直播的状态更新
public class DSVideoControlNotifyResult extends DSResult
{
	public String mstrVideoID;
}
