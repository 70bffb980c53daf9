/*
 * Main game activity. On create it stores itself in a static field and registers a new MiSdk with
 * SdkProxy. The static addLocalNotification reads that field, so it can only run after onCreate.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalretor.hardtime.mi.MiSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.ixvitro.lib.SdkProxy;

public class AppActivity extends Cocos2dxActivity {
	public static AppActivity context_self = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context_self = this;
		SdkProxy.getInstance().initSdkInterface(new MiSdk(this));
	}

	// 脚本层设置本地通知: delay 秒后由 AlarmReceiver 发出
	public static void addLocalNotification(String title, String message, int delay) {
		Intent intent = new Intent(context_self, AlarmReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		// Request code 0 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent, so a
		// new call updates its extras and the alarm set below replaces any earlier one.
		PendingIntent sender = PendingIntent.getBroadcast(context_self, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context_self.getSystemService(Context.ALARM_SERVICE);
		// The delay is in seconds: 60 gives now plus 60000 ms, and the long literal keeps large
		// delays from overflowing int.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, sender);
	}
}
