package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.DSData.CKUserLoginInfo;

public class DSUserInfoDBJob {
	public int miType;
	public CKUserLoginInfo moUsreInfo = new CKUserLoginInfo();
	
	public void Copy(DSUserInfoDBJob aoJob)
	{
		if(aoJob != null)
		{
			this.miType = aoJob.miType;
			if(aoJob.moUsreInfo != null)
			{
				this.moUsreInfo.Copy(aoJob.moUsreInfo);
			}
		}
	}
}
