/*
 * Turns an alarm broadcast into a status-bar notification that takes its title and text from the
 * intent's "title" and "message" extras. Tapping the notification opens SplashScreen.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalretor.hardtime.mi.R;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("AlarmReceiver");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification.Builder builder = new Notification.Builder(context);
		
		// Request code 0 and flags 0 produce one PendingIntent that every alarm reuses.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashScreen.class), 0);
		builder.setContentIntent(contentIntent); 
		builder.setSmallIcon(R.drawable.icon); 
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);   //下拉列表的图标
		builder.setLargeIcon(icon); 
		// The intent must carry extras, because getExtras() is dereferenced directly for the title
		// and the message.
		builder.setTicker(intent.getExtras().getString("title"));
		builder.setContentTitle(intent.getExtras().getString("title")); //下拉通知里的左侧标题
		builder.setContentText(intent.getExtras().getString("message")); //下拉通知里的左侧副标题
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();
		// The fixed id 1 means each new alarm replaces the previous notification instead of
		// stacking another one.
		notificationManager.notify(1, notification);
	}
}
