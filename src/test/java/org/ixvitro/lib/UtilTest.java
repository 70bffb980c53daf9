package org.ixvitro.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.cocos2dx.lib.ShadowSdkProxy;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private AppActivity game;

	@Before
	public void startGame() throws Exception {
		// setup() runs onCreate, so the statics set there exist before any Util call.
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 2, 15}));
		shadowOf(wifi).setMacAddress("02:00:00:0a:0b:0c");
		shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowSdkProxy.callbacks.clear();
	}

	@Test
	public void deviceFacts() {
		ShadowBuild.setModel("MI 9");
		ShadowBuild.setVersionRelease("9");
		assertEquals("MI 9", Util.getDeviceModel());
		assertEquals("9", Util.getDeviceSystem());
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", Util.getDeviceID());
		// The test build's version code is expected to be 1.
		assertEquals(1, Util.getVersionCode());
		assertEquals("10.0.2.15", Util.getIPAddress());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), Util.getSDCardPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the SD path falls back to the system root directory.
		assertEquals(Environment.getRootDirectory().getPath(), Util.getSDCardPath());
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		// The free-memory value must equal availMem exactly, since the allowed delta is 0.
		assertEquals(123456789.0, Util.getFreeMemorySize(), 0);
		// Physical memory is only checked to be positive.
		assertTrue(Util.getPhysicalMemorySize() > 0);
	}

	@Test
	public void deviceIdWithoutAndroidIdIsTheWifiMac() {
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// With ANDROID_ID null, the device id falls back to the wifi MAC set in setup.
		assertEquals("02:00:00:0a:0b:0c", Util.getDeviceID());
	}

	@Test
	public void networkState() {
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Codes: no active network gives 0, mobile gives 1, wifi gives 2.
		assertEquals(0, Util.getNetworkState());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, Util.getNetworkState());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, Util.getNetworkState());
	}

	@Test
	public void installApkMovesTheUpdateAndOpensTheInstaller() throws Exception {
		File download = new File(game.getCacheDir(), "update.apk");
		Files.write(download.toPath(), new byte[] {1, 2, 3});
		Util.installApk(download.getPath());
		File apk = new File(Environment.getExternalStorageDirectory(), "bigdevil.apk");
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(apk.toPath()));
		Intent installer = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("file://" + apk.getPath(), installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// A source file that does not exist starts nothing and lets no exception escape.
		Util.installApk(new File(game.getCacheDir(), "missing.apk").getPath());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void isWXInstall() {
		// Detection depends on a package named "com.tencent.mm" being installed.
		assertFalse(Util.isWXInstall(game));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(game.getPackageManager()).installPackage(wechat);
		assertTrue(Util.isWXInstall(game));
	}

	@Test
	public void shareSuccessReachesTheScripts() {
		// Only "WX" produces a callback; "XX" is ignored, so the list holds exactly one entry.
		Util.shareSuccess("XX");
		Util.shareSuccess("WX");
		assertEquals("[extendFunc 0 {\"f\":\"share\",\"body\":{\"t\":\"WX\",\"ret\":0}}]", ShadowSdkProxy.callbacks.toString());
	}
}
