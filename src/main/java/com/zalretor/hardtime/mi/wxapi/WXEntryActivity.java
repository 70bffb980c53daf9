/*
 * Runs a WeChat share from an intent and reports the result back. onCreate reads the app id from
 * this activity's meta-data, creates and registers the shared static api, and hands the launch
 * intent to it so that a returned result reaches onResp. If a "shareType" extra is present, a
 * one-shot Timer starts a text share or an image share. The image share first copies the picture
 * into a fixed file, then sends it by path with a small thumbnail. Both kinds of share choose the
 * timeline scene through supportTimeline. onResp passes a success to Util.shareSuccess and closes
 * the activity.
 */
package com.zalretor.hardtime.mi.wxapi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lua.AppActivity;
import org.ixvitro.lib.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Filled from the "WXAPPID" meta-data entry in onCreate. If the activity lookup throws, it
	 * stays empty and the api is still created and registered with that value.
	 */
	private String WXAPPID = "";
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Width and height of the thumbnail in pixels. Both sides are forced to this value, so the
	 * thumbnail does not keep the image's aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	private String shareText;
	private String imgPath;
	/**
	 * Static and reassigned by each onCreate. shareMsg, shareImg and supportTimeline read it, so
	 * they depend on onCreate having set it first.
	 */
	public static IWXAPI api;
	public String shareType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ActivityInfo info = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
			WXAPPID = info.metaData.getString("WXAPPID");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		api = WXAPIFactory.createWXAPI(this, WXAPPID, true);
		api.registerApp(WXAPPID);
		try {
			// Passing the launch intent lets the SDK dispatch a result that arrives at this
			// activity to onResp or onReq.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareType = getIntent().getStringExtra("shareType");
		if (shareType != null) {
			// The share runs 100 ms later on the timer's own thread, not the UI thread. Only "1"
			// (text) and "2" (image) share and finish the activity; any other value leaves it
			// open. The timer is then cancelled so its thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (shareType.equals("1")) {
						shareText = getIntent().getStringExtra("shareText");
						if (shareText == null) {
							shareText = "";
						}
						shareMsg(shareText);
						finish();
					} else if (shareType.equals("2")) {
						imgPath = getIntent().getStringExtra("imgPath");
						if (imgPath != null) {
							shareImg(imgPath);
						} else {
							System.out.println("Warning:WeChat share fail! imgPath is not set!");
						}
						finish();
					}
					timer.cancel();
				}
			}, 100);
		}
	}

	public void shareMsg(String text) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// supportTimeline chooses the timeline when the installed app supports it; otherwise the
		// text goes to a single chat.
		req.scene = supportTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Appends the current millisecond time to the type. For example, "img" at 1234 ms gives
	 * "img1234", and a null type gives only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * The copy is always written to WeChatShareImg.jpg in the external storage root, so any
	 * earlier copy is deleted first. The share then refers to that file by path instead of by
	 * bytes.
	 */
	private void shareImg(String imgPath) {
		// 初始化
		String storagePath = SDCARD_ROOT + "/";
		// 图片本地路径
		File workingPath = new File(storagePath);
		if (!workingPath.exists()) {
			workingPath.mkdirs();
		}
		String path = workingPath + "/WeChatShareImg.jpg";
		File outFile = new File(path);
		if (outFile.exists()) {
			outFile.delete();
		}
		try {
			File file = new File(imgPath);
			InputStream in;
			if (!file.exists())
			{
				// A path that is not an existing file is opened as an app asset. A leading
				// "assets/" (seven characters) is removed, so "assets/ui/share.png" opens
				// "ui/share.png".
				if(imgPath.indexOf("assets/") == 0)
				{
					imgPath = imgPath.substring(7);
				}	
				else
				{
					System.out.println("Warning:微信分享图片路径非全路径，不能进行热更新！请使用cc.FileUtils:getInstance():fullPathForFilename获取全路径");	
				}
				
				// 如果是资源文件
				in = AppActivity.context_self.getAssets().open(imgPath);
				if (in == null) {
					 System.out.println("Warning:WeChat share image fail! image is not exists! 11 path:" + imgPath);
					return;
				}
			}
			else
			{
				in = new FileInputStream(file); // 读入原文件
			}
			// Both streams are closed even when the copy fails. The source is copied in 1 KB
			// chunks until read returns no more bytes.
			try (InputStream src = in; OutputStream out = new FileOutputStream(outFile)) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = src.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A general IO error removes the partly written file, so the existence check below
			// stops the share. A missing source is caught in the branch above and creates no file.
			outFile.delete();
		}
		// 文件不存在
		if (!outFile.exists())
		{
			 System.out.println("Warning:WeChat share image fail! image is not exists! 22 path:" + imgPath);
			return;
		}
		// 初始化
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The full copy is decoded only to build the thumbnail and is recycled once the scaled
		// bitmap exists. bmpToByteArray then recycles the thumbnail as well.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = supportTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Compresses to JPEG at quality 50. Recycling happens after compression has already written
	 * into the stream, so the returned bytes stay valid.
	 */
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onReq(BaseReq req) {
		// No incoming request type is handled, so every request is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("WeChat resp code:" + resp.errCode);
		// Only ERR_OK notifies the script layer. Denied, cancelled and any other codes just close
		// the activity.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_OK:
			Util.shareSuccess("WX");
			break;
		}
		finish();
	}

	/**
	 * True when the installed app's supported API level is at least the SDK's timeline threshold.
	 */
	private boolean supportTimeline() {
		return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}
}
