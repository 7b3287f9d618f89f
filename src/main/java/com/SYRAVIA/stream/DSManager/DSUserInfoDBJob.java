/*
 * Job pairing a type with a user login record; Copy fills the existing record from the source,
 * skipping a null source or record.
 */
package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.DSData.CKUserLoginInfo;

public class DSUserInfoDBJob {
	public int miType;
	public CKUserLoginInfo moUserInfo = new CKUserLoginInfo();
	
	public void Copy(DSUserInfoDBJob aoJob)
	{
		if(aoJob != null)
		{
			this.miType = aoJob.miType;
			if(aoJob.moUserInfo != null)
			{
				this.moUserInfo.Copy(aoJob.moUserInfo);
			}
		}
	}
}
