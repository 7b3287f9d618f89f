/*
 * Describes one job about an installed package by type, package id, name and class name, with a
 * started flag that begins false.
 */
package com.SYRAVIA.stream.DSManager;

public class DSInstalledDBJob {
	int miType;
	String mstrPackageID;
	String mstrName;
	String mstrClassName;
	boolean mbStarted = false;
	
	/**
	 * Copies every field, the flag included, from another job; a null argument leaves this job
	 * unchanged.
	 */
	public void Copy(DSInstalledDBJob aoJob)
	{
		if(aoJob != null)
		{
			this.miType = aoJob.miType;
			this.mstrPackageID = aoJob.mstrPackageID;
			this.mstrName = aoJob.mstrName;
			this.mstrClassName = aoJob.mstrClassName;
			this.mbStarted = aoJob.mbStarted;;
		}
	}
}
