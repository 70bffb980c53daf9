/*
 * Sets up the game-center SDK and crash reporting once per process start, before any activity is
 * created.
 */
package org.cocos2dx.lua;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class HuLuWaApplication extends Application {

	private static final String MI_APPID = "YOUR_MI_APP_ID";
	private static final String MI_APPKEY = "YOUR_MI_APP_KEY";
	private static MiAppInfo appInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		appInfo = new MiAppInfo();
		appInfo.setAppId(MI_APPID);
		appInfo.setAppKey(MI_APPKEY);
		// Both listener callbacks are empty, so nothing waits for initialization or the splash to
		// end.
		MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
			@Override
			public void finishInitProcess(List<String> loginMethod, int gameConfig) {

			}

			@Override
			public void onMiSplashEnd() {

			}
		});
		// Bugly SDK初始化
		CrashReport.initCrashReport(getApplicationContext());
	}
}
