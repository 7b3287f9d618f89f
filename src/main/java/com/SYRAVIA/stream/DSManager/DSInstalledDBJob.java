package com.SYRAVIA.stream.DSManager;

public class DSInstalledDBJob {
	int miType;
	String mstrPakageID;
	String mstrName;
	String mstrClassName;
	boolean mbStarted = false;
	
	public void Copy(DSInstalledDBJob aoJob)
	{
		if(aoJob != null)
		{
			this.miType = aoJob.miType;
			this.mstrPakageID = aoJob.mstrPakageID;
			this.mstrName = aoJob.mstrName;
			this.mstrClassName = aoJob.mstrClassName;
			this.mbStarted = aoJob.mbStarted;;
		}
	}
}
