/*
 * Mutable holder of encoding settings; every int field defaults to zero.
 */
package com.SYRAVIA.stream.DSData;

public class BitrateConfigInfo {
	public int miBitrate;
	public int miResolutionW;
	public int miResolutionH;
	public int miDirection;
	public int miType;
	public int miFps;
}
