package com.SYRAVIA.stream.DSResultData;

//检测定频道是否还存在的结果
public class DSCheckFixedChannelExistsResult extends DSResult
{
}
