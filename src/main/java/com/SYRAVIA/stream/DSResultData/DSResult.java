package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSManager.IDSManager;

public class DSResult
{
	/**
	 * Starts at -1, so a result that is never filled never reads as connected (0).
	 */
	public int miNetError = -1;						//连接错误码 0为连接好
	public int miRet;								//返回结果状态码
	public IDSManager.DS_TYPE miType;					//返回结果类型
	public int miResult = 1;						//数据处理结果 默认返回成功
	public int miSwitch = -1;						//切换用户状态，-1为没有切换
}
