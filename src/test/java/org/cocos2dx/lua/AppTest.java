/*
 * Robolectric tests of app startup and of local notifications. The first test advances the main
 * looper past the splash delay and builds AppActivity from the intent the splash started. The
 * second schedules a notification, checks the alarm's time window and target, then delivers the
 * saved broadcast to AlarmReceiver directly and reads the notification it posts.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.zalretor.hardtime.mi.R;

import java.security.Permission;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void launcherOpensTheGame() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Advancing the main looper by one second runs the delayed Runnable; without this nothing
		// would have been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof HuLuWaApplication);
		assertSame(game, AppActivity.context_self);
		// The activity's own static field and the engine helper both hold the same instance, set
		// along the onCreate chain.
		assertSame(game, Cocos2dxHelper.getActivity());
		System.out.println("started: " + game.getLocalClassName());
	}

	@Test
	public void scheduledNotificationIsPosted() {
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		long before = System.currentTimeMillis();
		AppActivity.addLocalNotification("Title", "Message", 60);
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The call reads the clock itself, so the trigger time is bounded by clock readings taken
		// before and after it, each plus 60 s.
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

		// Allows every permission but turns System.exit into a SecurityException, so an exit
		// during onReceive fails the test instead of ending the JVM; the finally removes it again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			new AlarmReceiver().onReceive(game, broadcast);
		} finally {
			System.setSecurityManager(null);
		}
		// The notification is expected under id 1.
		Notification n = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Message", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		// Tapping the notification reopens the app at SplashScreen.
		assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
