/*
 * Holds one video's viewer counts, together with its ID, location and address, as a DSResult
 * subtype.
 */
package com.SYRAVIA.stream.DSResultData;

public class DSGetViewerCountResult extends DSResult
{
	/**
	 * Two separate totals, an immediate one and a statistic one; neither is derived from the
	 * other.
	 */
	public int miImmediateTotal;
	public int miStatisticTotal;
	public String mstrVideoID;
	public String mstrLocation;
	public String mstrAddress;
}
