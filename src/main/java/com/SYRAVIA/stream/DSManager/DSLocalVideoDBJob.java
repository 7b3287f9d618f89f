package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.DSData.LocalVideoInfo;

public class DSLocalVideoDBJob {
	public int miType;

	public LocalVideoInfo moLocalVIdeoInfo;
	
	public DSLocalVideoDBJob()
	{
		moLocalVIdeoInfo = new LocalVideoInfo();
	}
	
	public void Copy(DSLocalVideoDBJob aoJob)
	{
		if(aoJob != null)
		{
			miType = aoJob.miType;
			if(aoJob.moLocalVIdeoInfo != null)
			{
				this.moLocalVIdeoInfo.Copy(aoJob.moLocalVIdeoInfo);
			}
		}
	}
}
