/*
 * Recharge info result holding a count and a list of RechargeInfo entries, which starts empty.
 */
package com.SYRAVIA.stream.DSResultData;

import com.SYRAVIA.stream.DSData.RechargeInfo;

import java.util.ArrayList;

public class DSRechargeInfoResult extends DSResult
{
	public int miCount;
	public ArrayList<RechargeInfo> moRechargerList = new ArrayList<RechargeInfo>();
}
