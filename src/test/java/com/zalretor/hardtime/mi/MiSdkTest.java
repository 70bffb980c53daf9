/*
 * Robolectric tests that drive MiSdk through SdkProxy's static entry points and read what the
 * scripts would receive from ShadowSdkProxy.callbacks, each entry formatted "func ret data".
 * WeChat shares are checked through the requests kept in ShadowWXAPIFactory.sent, by running
 * WXEntryActivity from the intent MiSdk starts. Each test builds a fresh AppActivity, whose
 * onCreate registers the MiSdk, and clears both recorders so assertions see only that test's
 * calls.
 */
package com.zalretor.hardtime.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.mm.ShadowWXAPIFactory;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zalretor.hardtime.mi.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.ShadowSdkProxy;
import org.cocos2dx.lua.AppActivity;
import org.ixvitro.lib.SdkProxy;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiSdkTest {
	private AppActivity game;

	@Before
	public void startGame() {
		// Building the activity registers its MiSdk with SdkProxy, so it must come before any
		// SdkProxy call.
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Image shares write a copy to external storage, so the storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowSdkProxy.callbacks.clear();
		ShadowWXAPIFactory.sent.clear();
	}

	private String lastCallback() {
		// Throws on an empty list; callers only use it after an action that reports back.
		return ShadowSdkProxy.callbacks.get(ShadowSdkProxy.callbacks.size() - 1);
	}

	@Test
	public void flagInitLoginUserCenterAndChangeAccount() throws Exception {
		assertEquals("MI", SdkProxy.sdk_getFlag_function());
		SdkProxy.sdk_init_function();
		assertEquals("initDone 0 ", lastCallback());
		SdkProxy.sdk_openLogin_function();
		// A limit of 3 keeps the account JSON whole as the third part, even if it contains spaces.
		String[] login = lastCallback().split(" ", 3);
		assertEquals("loginDone 0", login[0] + " " + login[1]);
		JSONObject account = new JSONObject(login[2]);
		assertFalse(account.getString("uid").isEmpty() || account.getString("session").isEmpty());
		SdkProxy.sdk_openUcenter_function();
		// The account center shows the uid in a toast only while a session exists, so matching
		// text proves the login is still live.
		assertEquals(account.getString("uid"), ShadowToast.getTextOfLatestToast());
		SdkProxy.sdk_changeAccount_function();
		assertEquals("restart 0 ", lastCallback());
	}

	@Test
	public void cancelledLoginReportsFailure() {
		MiCommplatform.getInstance().cancelLogin = true;
		SdkProxy.sdk_openLogin_function();
		assertEquals("loginDone " + MiCommplatform.CANCELLED + " ", lastCallback());
	}

	@Test
	public void chargeIsUnpaidUnlessPaid() {
		SdkProxy.sdk_openLogin_function();
		SdkProxy.sdk_openCharge_function("order1");
		// Pay succeeds only when paid is set and a session exists; the first charge comes after
		// login but with paid still false, so it reports UNPAID.
		assertEquals("chargeDone " + MiCommplatform.UNPAID + " order1", lastCallback());
		MiCommplatform.getInstance().paid = true;
		SdkProxy.sdk_setRoleInfor_function("role1");
		SdkProxy.sdk_openCharge_function("order2");
		assertEquals("chargeDone 0 order2", lastCallback());
		// The role info set before the second charge reaches the platform unchanged.
		assertEquals("role1", MiCommplatform.getInstance().roleInfo);
	}

	/**
	 * Sends a WeChat share request, asserts that MiSdk started WXEntryActivity, runs it, and polls
	 * up to 100 times at 50 ms, about 5 s, for it to finish. The body argument is appended after
	 * "t":"WX", so it must begin with a comma.
	 */
	private WXEntryActivity share(String body) {
		SdkProxy.sdk_extendFunc_function("{\"f\":\"share\",\"body\":{\"t\":\"WX\"" + body + "}}");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(activity.isFinishing());
		return activity;
	}

	/**
	 * Opens WXEntryActivity with a WeChat response written into the extras by toBundle; the
	 * handler in ShadowWXAPIFactory recognises it by the errcode extra.
	 */
	private WXEntryActivity answer(int errCode) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		Intent intent = new Intent(game, WXEntryActivity.class).putExtras(extras);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void textShareReachesWeChat() {
		share(",\"shareType\":\"1\",\"shareText\":\"hello\"");
		// A text share without shareText still sends a request, with empty text.
		share(",\"shareType\":\"1\"");
		assertEquals("hello", ((WXTextObject) ((SendMessageToWX.Req) ShadowWXAPIFactory.sent.get(0)).message.mediaObject).text);
		assertEquals("", ((WXTextObject) ((SendMessageToWX.Req) ShadowWXAPIFactory.sent.get(1)).message.mediaObject).text);
	}

	@Test
	public void imageShareCopiesTheImage() throws Exception {
		File image = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		share(",\"shareType\":\"2\",\"imgPath\":\"" + image.getPath() + "\"");
		SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.sent.get(0);
		// The image is expected to be copied to this fixed name on external storage, and the
		// request points at the copy rather than the original.
		File copy = new File(Environment.getExternalStorageDirectory(), "WeChatShareImg.jpg");
		assertEquals(copy.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
		assertTrue(copy.length() > 0 && req.message.thumbData.length > 0);
	}

	@Test
	public void imageShareWithoutPathSendsNothing() {
		share(",\"shareType\":\"2\"");
		// An image share with no imgPath still finishes the activity but sends no request.
		assertTrue(ShadowWXAPIFactory.sent.isEmpty());
	}

	@Test
	public void otherRequestsOpenNothing() {
		SdkProxy.sdk_extendFunc_function("{\"f\":\"pay\",\"body\":{\"t\":\"WX\"}}");
		SdkProxy.sdk_extendFunc_function("{\"f\":\"share\",\"body\":{\"t\":\"QQ\"}}");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void weChatAnswerReachesTheScripts() {
		assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		// A cancelled answer finishes the activity without any callback; only ERR_OK produces the
		// extendFunc callback with ret 0.
		assertTrue(ShadowSdkProxy.callbacks.isEmpty());
		assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing());
		assertEquals("extendFunc 0 {\"f\":\"share\",\"body\":{\"t\":\"WX\",\"ret\":0}}", lastCallback());
	}
}
