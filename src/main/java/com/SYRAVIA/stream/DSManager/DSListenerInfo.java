/*
 * Pairs a request type with the callback to notify for that type.
 */
package com.SYRAVIA.stream.DSManager;

public class DSListenerInfo {
	IDSManager.DS_TYPE miListenerType;
	IDSCallBack moCallBack;
}
