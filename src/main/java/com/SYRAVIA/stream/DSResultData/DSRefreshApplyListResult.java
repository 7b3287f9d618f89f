/*
 * Result of refreshing the application list, holding ApplyInfo entries in a list that starts
 * empty.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.ApplyInfo;

import java.util.ArrayList;

public class DSRefreshApplyListResult extends DSResult
{
	public ArrayList<ApplyInfo> mApplyList = new ArrayList<ApplyInfo>();
}
