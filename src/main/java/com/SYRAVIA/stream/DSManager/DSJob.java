/*
 * Carries one request through the HTTP helpers: callers fill the URL, parameters and type, and the
 * helpers write back the return code and the response JSON; Copy duplicates it field by field.
 */
package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.DSResultData.DSResult;

public class DSJob {
	public int miRet;
	public String mstrParam;
	/**
	 * Paired by index with mstrParamValue when a form POST is built, so the value array must be at
	 * least as long as this one.
	 */
	public String [] mstrParamName;
	public String [] mstrParamValue;
	public IDSManager.DS_TYPE miType;
	public String mstrJson;
	public String mstrUrl;
	public IDSCallBack mpCallback;
	public DSResult moResult;
	public String   mstrUserData;
	/**
	 * The arrays, callback and result are shared with the source rather than duplicated; a null
	 * source is ignored.
	 */
	public void Copy(DSJob aoJob)
	{
		if(aoJob != null)
		{
			this.miRet = aoJob.miRet;
			this.mstrParam = aoJob.mstrParam;
			this.miType = aoJob.miType;
			this.mstrJson = aoJob.mstrJson;
			this.mpCallback = aoJob.mpCallback;
			this.mstrUrl = aoJob.mstrUrl;
			this.mstrParamName = aoJob.mstrParamName;
			this.mstrParamValue = aoJob.mstrParamValue;
			this.moResult = aoJob.moResult;
			this.mstrUserData = aoJob.mstrUserData;
			
		}
	}
}
