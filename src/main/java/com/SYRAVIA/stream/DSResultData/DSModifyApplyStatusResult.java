/*
 * Result of changing an application's status, carrying the video ID, token, push URL, applicant ID
 * and operation.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSModifyApplyStatusResult extends DSResult
{
	public String mstrVideoID;			//直播ID
	public String mstrToken;			//有效性
	public String mstrPushUrl;			//推流地址
	public String mstrApplyDorretiaID;	//申请人ID
	public String mstrOperation;		//操作类型
	
}
