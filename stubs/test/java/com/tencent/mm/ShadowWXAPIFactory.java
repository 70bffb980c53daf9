// Stand-in for the WeChat app, for tests: the API that WXAPIFactory hands WXEntryActivity keeps the
// requests it is sent, answers a supported API level, and hands WeChat's answer, put in the intent
// that opens WXEntryActivity, to its handler.
package com.tencent.mm;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

	@Implementation
	protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) { return true; }
			public boolean registerApp(String id, long flags) { return true; }
			public void unregisterApp() {}
			public boolean isWXAppInstalled() { return true; }
			public int getWXAppSupportAPI() { return Build.TIMELINE_SUPPORTED_SDK_INT; }
			public boolean openWXApp() { return true; }
			public boolean sendReq(BaseReq req) { return sent.add(req); }
			public boolean sendResp(BaseResp resp) { return false; }
			public void detach() {}
			public void setLogImpl(ILog log) {}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				handler.onResp(new SendMessageToWX.Resp(intent.getExtras()));
				return true;
			}
		};
	}
}
