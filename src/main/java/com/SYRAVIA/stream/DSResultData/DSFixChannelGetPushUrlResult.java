package com.SYRAVIA.stream.DSResultData;

//获取Rtmp推送地址结果
public class DSFixChannelGetPushUrlResult extends DSGetPushUrlResult
{
}
