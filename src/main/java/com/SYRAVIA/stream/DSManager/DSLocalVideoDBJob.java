/*
 * Job holding a type and a local video record that the constructor creates, so the record is never
 * null after construction.
 */
package com.SYRAVIA.stream.DSManager;

import com.SYRAVIA.stream.DSData.LocalVideoInfo;

public class DSLocalVideoDBJob {
	public int miType;

	public LocalVideoInfo moLocalVideoInfo;
	
	public DSLocalVideoDBJob()
	{
		moLocalVideoInfo = new LocalVideoInfo();
	}
	
	/**
	 * Copies into the existing record rather than replacing it, so this job keeps its own
	 * instance; a null source or record is skipped.
	 */
	public void Copy(DSLocalVideoDBJob aoJob)
	{
		if(aoJob != null)
		{
			miType = aoJob.miType;
			if(aoJob.moLocalVideoInfo != null)
			{
				this.moLocalVideoInfo.Copy(aoJob.moLocalVideoInfo);
			}
		}
	}
}
