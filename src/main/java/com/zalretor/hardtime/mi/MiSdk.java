/*
 * Connects the Xiaomi game platform to the SdkInterface calls the scripts make. Login, pay,
 * account switch and the account center go through MiCommplatform, and each result returns through
 * an onSdk…Done or onSdkRestart method. Role info given to sdk_setRoleInfor_function is kept in a
 * field and handed to every later pay call, so it has to be set before charging if it is to reach
 * the platform. The extend-function path parses a JSON request and, only for a WeChat share, opens
 * WXEntryActivity with the share fields copied in as intent extras.
 */
package com.zalretor.hardtime.mi;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zalretor.hardtime.mi.wxapi.WXEntryActivity;

import org.ixvitro.lib.SdkInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class MiSdk extends SdkInterface {
	/**
	 * Only these body keys are copied into the share intent, and any other key in the body is
	 * dropped.
	 */
	private static final String[] SHARE_EXTRAS = {"shareType", "shareText", "imgPath"};
	private final Activity activity;
	/**
	 * Stays null until the scripts set it, and pay then receives null.
	 */
	private String roleInfo = null;

	public MiSdk(Activity activity) {
		this.activity = activity;
	}

	@Override
	public String sdk_getFlag_function() {
		return "MI";
	}

	@Override
	public void sdk_init_function() {
		// Reports init done at once with no platform call, which the tests see as "initDone 0 "
		// with empty data.
		onSdkInitDone();
	}

	@Override
	public void sdk_openLogin_function() {
		MiCommplatform.getInstance().login(activity, new MiCommplatform.OnLoginListener() {
			@Override
			public void onLogin(int code, String uid, String session) {
				// On any code other than OK the account stays empty, so a cancelled login reaches
				// the scripts as "loginDone -1 " with no data.
				String account = "";
				if (code == MiCommplatform.OK) {
					try {
						// The data sent on success is a JSON object with the two keys, e.g.
						// {"uid":"u1","session":"s1"}.
						account = new JSONObject().put("uid", uid).put("session", session).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				onSdkLoginDone(code, account);
			}
		});
	}

	@Override
	public void sdk_setRoleInfor_function(String str) {
		roleInfo = str;
	}

	@Override
	public void sdk_openCharge_function(final String str) {
		// The order string is echoed back unchanged with the pay code, which lets the scripts
		// match each result to its order.
		MiCommplatform.getInstance().pay(activity, str, roleInfo, new MiCommplatform.OnPayListener() {
			@Override
			public void onPay(int code) {
				onSdkChargeDone(code, str);
			}
		});
	}

	@Override
	public void sdk_changeAccount_function() {
		MiCommplatform.getInstance().logout();
		// Logout clears the platform session first, so a pay or account-center call made after the
		// restart sees no login.
		onSdkRestart();
	}

	@Override
	public void sdk_openUcenter_function() {
		MiCommplatform.getInstance().openAccountCenter(activity);
	}

	// {"f":"share","body":{"t":"WX","shareType":...,"shareText":...,"imgPath":...}}: 打开微信分享
	@Override
	public void sdk_extendFunc_function(String str) {
		try {
			JSONObject request = new JSONObject(str);
			JSONObject body = request.getJSONObject("body");
			// Both checks must pass: an "f" of "pay", or a "t" of "QQ", returns without starting
			// anything. A request with no "body" object throws before this check and is only
			// logged.
			if (!request.optString("f").equals("share") || !body.optString("t").equals("WX")) {
				return;
			}
			Intent intent = new Intent(activity, WXEntryActivity.class);
			for (String key : SHARE_EXTRAS) {
				// Absent keys are skipped rather than put as empty strings, so WXEntryActivity
				// sees no extra for them.
				if (body.has(key)) {
					intent.putExtra(key, body.getString(key));
				}
			}
			activity.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
