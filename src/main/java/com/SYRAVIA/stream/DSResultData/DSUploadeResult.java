package com.SYRAVIA.stream.DSResultData;

//视频上传结果
public class DSUploadeResult extends DSResult
{
	public String mstrLocalPath;		//本地路径
	public String mstrVideoID;			//标准推流播ID
	public String mstrUploadUrl;		//上传地址
	public int miProgress;				//完成进度
	/**
	 * Status codes are 1 success, 2 failure and 3 in progress; 0 is the unset default.
	 */
	public int miUploadType;				//上传类型  1为成功 2为失败 3为上传中
}
