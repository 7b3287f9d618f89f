package com.SYRAVIA.stream.DSResultData;

//收藏结果
public class DSSetCollectionResult extends DSResult
{
}
