/*
 * Routes calls from the game engine to one registered SdkInterface adapter and provides the native
 * sdkCallBack used to send results back. Callers must first pass an adapter to
 * getInstance().initSdkInterface. Until they do, every entry point does nothing, and
 * sdk_getFlag_function returns "DEFAULT". The action calls are posted to the UI thread of
 * Cocos2dxActivity.sContext, so they return before the adapter runs.
 */
package org.ixvitro.lib;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SdkProxy {
	
	private static SdkProxy proxy 			 			 	= null;
	/**
	 * Static and shared by all entry points. Posted runnables read it when they run, so an adapter
	 * replaced after posting is the one that gets called.
	 */
	private static SdkInterface sdkInterface 				 	= null;
	public static boolean logEnable							 	= false;
	/**
	 * When false, sdk_openCharge_function calls the adapter directly on the caller's thread
	 * instead of posting it to the UI thread.
	 */
	public static boolean runOnUiThread_charge					= true;
	
	private SdkProxy(){
	}
	
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static SdkProxy getInstance() {
		if(proxy==null){
			proxy = new SdkProxy();
		}
		return proxy;
	}
	
	/**
	 * Replaces the static adapter for all later calls. Passing null turns the entry points back
	 * into no-ops.
	 */
	public void initSdkInterface(SdkInterface sdk){
		sdkInterface = sdk;
	}
	
	/**
	 * Runs synchronously, unlike the others, because it must return a value to the caller.
	 */
	public static String sdk_getFlag_function(){
		if(logEnable){Log.i("zzy", "sdk_getFlag_function");}
		if(sdkInterface != null){
			return sdkInterface.sdk_getFlag_function();
		}
		return "DEFAULT";
	}
	
	public static void sdk_openUcenter_function(){
		if(logEnable){Log.i("zzy","sdk_getFlag_function");}
		if(sdkInterface != null){
			Cocos2dxActivity.sContext.runOnUiThread(new Runnable(){
				 @Override  
	                 public void run() {  
					 sdkInterface.sdk_openUcenter_function();
	                 }  
	              
	              }); 

		}
	}
	
	public static void sdk_init_function(){
		if(logEnable){Log.i("zzy", "sdk_init_function");}
		if(sdkInterface != null){
			Cocos2dxActivity.sContext.runOnUiThread(new Runnable(){
				 @Override  
	                 public void run() {  
					 sdkInterface.sdk_init_function();
	                 }  
             
              }); 
		}
	}
	
	public static void sdk_changeAccount_function(){
		if(logEnable){Log.i("zzy", "sdk_changeAccount_function");}
		if(sdkInterface != null){
			Cocos2dxActivity.sContext.runOnUiThread(new Runnable(){
				 @Override  
	                 public void run() {  
					 sdkInterface.sdk_changeAccount_function();
	                 }  
           
            }); 
		}
		
	}
	
	public static void sdk_openLogin_function(){
		if(logEnable){Log.i("zzy", "sdk_openLogin_function");}
		if(sdkInterface != null){
			Cocos2dxActivity.sContext.runOnUiThread(new Runnable(){
				 @Override  
	                 public void run() {  
					 sdkInterface.sdk_openLogin_function();
	                 }  
           
            }); 
		}
	}
	
	public static void sdk_openCharge_function(final String orderInfo){
		if(logEnable){Log.i("zzy", "sdk_openCharge_function");}
		if(sdkInterface != null){
			if(runOnUiThread_charge){
				Cocos2dxActivity.sContext.runOnUiThread(new Runnable(){
					 @Override  
		                 public void run() {  
						 sdkInterface.sdk_openCharge_function(orderInfo);
		                 }  
	           
	            }); 
			}else{
				sdkInterface.sdk_openCharge_function(orderInfo);
			}
			
		}
	}
	
	public static void sdk_setRoleInfor_function(final String roleInfo){
		if(logEnable){Log.i("zzy", "sdk_setRoleInfor_function");}
		if(sdkInterface != null){
			Cocos2dxActivity.sContext.runOnUiThread(new Runnable(){
				 @Override  
	                 public void run() {  
					 sdkInterface.sdk_setRoleInfor_function(roleInfo);
	                 }  
           
            }); 
		}
	}
	
	public static void sdk_extendFunc_function(final String info){
		if(logEnable){Log.i("zzy", "sdk_extendFunc_function");}
		if(sdkInterface != null){
			Cocos2dxActivity.sContext.runOnUiThread(new Runnable(){
				 @Override  
	                 public void run() {  
					 sdkInterface.sdk_extendFunc_function(info);
	                 }  
           
            }); 
		}
	}
	
	/**
	 * Implemented in native code. Events from SdkInterface and Util reach the engine through this
	 * call as an event name, a result code and a data string.
	 */
	protected static native void sdkCallBack(final String func, final int ret, final String data);
}
