package com.SYRAVIA.stream.DSManager;

public class DSListenerInfo {
	IDSManager.DS_TYPE miListenerTipe;
	IDSCallBack moCallBack;
}
