/*
 * Sets the contract that a platform SDK adapter implements for SdkProxy to drive. Its static
 * helpers send SDK events back to the native layer through SdkProxy.sdkCallBack, each under a
 * fixed event name.
 */
package org.ixvitro.lib;

public abstract class SdkInterface {
	
	public abstract void sdk_openCharge_function(String str);
	
	public abstract void sdk_setRoleInfor_function(String str);
	
	public abstract void sdk_init_function();
	
	public abstract void sdk_changeAccount_function();
	
	public abstract void sdk_openLogin_function();
	
	public abstract void sdk_openUcenter_function();
	
	public abstract void sdk_extendFunc_function(String str);
	
	public abstract String sdk_getFlag_function();
	
	public static void onSdkInitDone() {
		SdkProxy.sdkCallBack("initDone", 0, "");
	}
	
	public static void onSdkLoginDone(final int ret, final String str) {
		SdkProxy.sdkCallBack("loginDone", ret, str);
	}
	
	public static void onSdkChargeDone(final int ret, final String str) {
		SdkProxy.sdkCallBack("chargeDone", ret, str);
	}
	
	public static void onSdkRestart() {
		SdkProxy.sdkCallBack("restart", 0, "");
	}
	
	public static void onSdkExtendFunc(String str) {
		SdkProxy.sdkCallBack("extendFunc", 0, str);
	}
	
	/**
	 * Generic route for any event name. The helpers above are fixed cases of it, with ret 0 and
	 * empty data where no result applies.
	 */
	public static void sdkCallBack(final String func, final int ret, final String data) {
		SdkProxy.sdkCallBack(func, ret, data);
	}
}
