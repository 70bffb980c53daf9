// Stand-in for the Xiaomi game SDK, a sign-in and billing service that no registry serves.
// Sign-in answers here on the device: one account for the install, a new session each time.
// Pay answers unpaid: only a test's own call sets `paid`.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.Collections;
import java.util.UUID;

public class MiCommplatform {
	public static final int OK = 0;
	public static final int CANCELLED = -1;
	public static final int UNPAID = -2;

	public interface OnLoginListener {
		void onLogin(int code, String uid, String session);
	}

	public interface OnPayListener {
		void onPay(int code);
	}

	private static MiCommplatform instance = null;
	private final String uid = UUID.randomUUID().toString();
	private String session = null;
	public boolean cancelLogin = false;
	public boolean paid = false;
	public String roleInfo = null;

	public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
		instance = new MiCommplatform();
		listener.finishInitProcess(Collections.singletonList("local"), 0);
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void login(Activity activity, OnLoginListener listener) {
		if (cancelLogin) {
			listener.onLogin(CANCELLED, null, null);
			return;
		}
		session = UUID.randomUUID().toString();
		listener.onLogin(OK, uid, session);
	}

	public void logout() {
		session = null;
	}

	public void pay(Activity activity, String order, String roleInfo, OnPayListener listener) {
		this.roleInfo = roleInfo;
		listener.onPay(paid && session != null ? OK : UNPAID);
	}

	public void openAccountCenter(Activity activity) {
		Toast.makeText(activity, session == null ? "-" : uid, Toast.LENGTH_SHORT).show();
	}
}
