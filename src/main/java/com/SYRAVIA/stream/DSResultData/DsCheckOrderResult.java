/*
 * Order check result holding an order ID, a status code and a timeout value.
 */
package com.SYRAVIA.stream.DSResultData;

public class DsCheckOrderResult extends DSResult
{
	public int miStatus;
	public int miTimeout;
	public String mstrOrderID;
}
