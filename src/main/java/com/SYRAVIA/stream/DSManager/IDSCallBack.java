/*
 * Single callback method through which a caller receives a request type together with its result.
 */
package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.DSResultData.DSResult;

public interface IDSCallBack {
	
	public void OnCallBack(IDSManager.DS_TYPE aoType, DSResult aoResult);
}
