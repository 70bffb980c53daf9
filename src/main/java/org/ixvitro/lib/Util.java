/*
 * Static helpers for the engine that read device details, network type, memory and the app version
 * from the current Cocos2dx activity. They also install a downloaded APK and send share results to
 * the script layer as JSON through SdkProxy.sdkCallBack. Most methods depend on
 * Cocos2dxHelper.getActivity() being available.
 */
package org.ixvitro.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static String getDeviceModel(){
		return android.os.Build.MODEL;
	}

	public static String getDeviceSystem(){
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceID(){
		String deviceid = "";
		try{
			deviceid = Settings.Secure.getString(Cocos2dxHelper.getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);

		    // Uses the ANDROID_ID setting first and the Wi-Fi MAC address as a fallback. It can
		    // return null when the setting is null and no Wi-Fi manager exists, and any exception
		    // leaves the value reached so far.
		    if( deviceid == null || deviceid.length() == 0){
		        WifiManager wifiManager = (WifiManager)Cocos2dxHelper.getActivity().getSystemService(Context.WIFI_SERVICE);
		        if(wifiManager != null){
		        	deviceid = wifiManager.getConnectionInfo().getMacAddress();
		        }
		    }
		}catch(Exception e){
			System.out.println("getDeviceID failed");
		}

		return deviceid;
	}

	public static int getNetworkState(){
		int state = 0;
		ConnectivityManager cm = (ConnectivityManager)Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
        if(cm != null){
        	NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        	if(networkInfo != null){
        		// Returns 0 with no active network, 2 for Wi-Fi and 1 for any other network type.
        		state = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1);
        	}
        }

        return state;
	}

	public static int getVersionCode(){
		int versionCode = 0;
	    try {
	        PackageInfo pi = Cocos2dxHelper.getActivity().getPackageManager().getPackageInfo(Cocos2dxHelper.getActivity().getPackageName(), 0);
	        versionCode = pi.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionCode;
	}

	public static String getIPAddress(){
		WifiManager wifiMgr = (WifiManager)Cocos2dxHelper.getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		int b1 = ip & 0xff;
		int b2 = (ip >>= 8) & 0xff;
		int b3 = (ip >>= 8) & 0xff;
		int b4 = (ip >>> 8) & 0xff;
		return b1 + "." + b2 + "." + b3 + "." + b4;
	}

	public static void installApk(String apkPath){
		File dataApk = new File(apkPath);
		File sdApk = new File(getSDCardPath(),"bigdevil.apk");
		if (sdApk.exists()) sdApk.delete();
		// Renaming is tried first. If it fails, the file is copied instead. A failed copy prints a
		// message and returns without starting the installer.
		if (!dataApk.renameTo(sdApk)){
			try (FileInputStream oldfis =  new FileInputStream(apkPath);
				FileOutputStream fos = new FileOutputStream(sdApk.getPath())) {
				byte[] buf = new byte[1024];
				int ret_value = 0;  
				while ((ret_value = oldfis.read(buf)) != -1) {
					fos.write(buf, 0, ret_value);
				}
			} catch (Exception e) {
				System.out.println("存储空间已满");
				return;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + sdApk.getPath()), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Cocos2dxHelper.getActivity().startActivity(intent);
	}

	/**
	 * Reports the system's available memory in bytes, widened to a double.
	 */
	public static double getFreeMemorySize(){
		ActivityManager am = (ActivityManager)Cocos2dxHelper.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	public static double getPhysicalMemorySize(){
	    String path = "/proc/meminfo";
	    String firstLine = null;
	    double initial_memory = 0;
	    try {
	      BufferedReader br = new BufferedReader(new FileReader(path), 8192);
	      firstLine = br.readLine();
	      // The first line is split on whitespace. For example, "MemTotal: 2048000 kB" gives
	      // fields[1] = 2048000, and 2048000 * 1024.0 = 2097152000.0 bytes. An IOException leaves
	      // the result at 0.
	      String[] fields = firstLine.split("\\s+");
	      for (String num : fields) {
	          Log.i(firstLine, num + "\t");
	      }

	      // MemTotal is given in kB
	      initial_memory = Integer.parseInt(fields[1]) * 1024.0;
	      br.close();
	    } catch (IOException e) {
	    	
	    }
      return initial_memory;
	}

	/**
	 * Falls back to the system root directory when external storage is not mounted.
	 */
	public static String getSDCardPath() {
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ?
			Environment.getExternalStorageDirectory().getPath() : Environment.getRootDirectory().getPath();
	}
	
	public static void shareSuccess(String type)
	{
//		 分享成功后通知脚本层的消息格式:
//		{f:"share",body:{t:分享渠道编号,ret:0}}
//			支持的渠道编号:
//			facebook    FB
//			新浪微博     SINAWB
//			微信        WX
//			QQ          QQ
		try {
			// Only the four listed channel codes send anything. For "WX" it sends
			// {"f":"share","body":{"t":"WX","ret":0}} as an extendFunc event with ret 0.
			if(type != null && (type.equals("WX") || type.equals("SINAWB") || type.equals("QQ") || type.equals("FB")))
			{
				JSONObject jsondata = new JSONObject();
				jsondata.put("f", "share");
				JSONObject data = new JSONObject();
				data.put("t", type);
				data.put("ret", 0);
				jsondata.put("body", data);
				String jsonString = jsondata.toString();
				SdkProxy.sdkCallBack("extendFunc", 0, jsonString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans all installed packages for one exact package name and returns false when the list is
	 * null or has no match.
	 */
	public static boolean isWXInstall(Context context) {
		final PackageManager packageManager = context.getPackageManager(); 
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); 
		if (pinfo != null) { 
		    for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equals("com.tencent.mm"))
			return true;
		    }
		}
		return false;
	}
}
