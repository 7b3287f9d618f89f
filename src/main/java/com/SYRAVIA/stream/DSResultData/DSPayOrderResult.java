/*
 * Result of placing a pay order, holding only the order number beyond DSResult.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSPayOrderResult extends DSResult
{
	public String mstrOrderID;		//订单号
}
