package com.SYRAVIA.stream.DSResultData;

//视频上传结果
public class DSVideoGetUploadInfoResult extends DSResult
{
	/**
	 * All upload fields are plain Strings that start null. mstrLocalVideoID links the result back
	 * to the local recording.
	 */
	public String mstrPushUrl;				//推流地址
	public String mstrUploadToken;		//Token
	public String mstrVideoID;			//视频ID
	public String mstrBucket;			//Bucket
	public String mstrKey;				//key
	public String mstrCallBackurl;		//回调地址
	public String mstrCallBackbody;		//回调内容
	public String mstrAK;				// AccessKey to sign the UploadToken
	public String mstrSK;				// SecretKey to sign the UploadToken
	public String mstrScope;		//	scope字段，表示公有空间名
	public String mstrDorretiaID;		//用户ID
	public String mstrImageUrl;		//封面图片
	public String mstrLocalVideoID;		//本地录播视频ID
}
