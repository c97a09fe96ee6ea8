/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to an IWXAPI,
 * which calls back onReq or onResp on this activity. onResp turns the response's error code into a
 * toast and writes status into static fields (BaseApplication.WXSUCCESS, and WX_CODE for
 * successful auth). It then closes the activity. BaseApplication.WXFlag picks the cancel text and
 * is read with WXFlag.equals on success, so it must be non-null by then.
 */
package com.dorraria.nashayiyuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.netease.nimlib.sdk.AbortableFuture;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorraria.nashayiyuan.base.BaseApplication;

/**
 * 微信
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private Bitmap logoBitmip = null;
	private String maskNumber = "";
	private String result = "";
	private String name = "";
	private String unionid = "";
	private String sex = "";
	private String headImageurl = "";
	private String IM_count = "";
	private String IM_pwd = "";
	/**
	 * Starts as the scope string and is replaced by the authorization code after a successful auth
	 * response.
	 */
	public static String WX_CODE = "snsapi_userinfo";
	AbortableFuture<String> uploadAvatarFuture;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// 接收微信的请求
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return this new intent rather than the one that first
		// started the activity.
		setIntent(intent);
		// 接收微信的请求
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not processed; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp baseresp) {
		switch (baseresp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if ("2".equals(BaseApplication.WXFlag)) {
				result = "已取消";
			}else{
				result = "分享取消";
			}
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			// Cancel, denial and failure all reset WXSUCCESS to "0"; the success branch leaves it
			// as it was.
			BaseApplication.WXSUCCESS = "0";
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (BaseApplication.WXFlag.equals("0")) {
				result = "分享成功";
			}else if ("2".equals(BaseApplication.WXFlag)) {
				result = "分享成功";
				finish();
			}else{
				result = "分享成功";
			}
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			// Only auth responses carry a code; share responses are a different type
			if (baseresp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp) baseresp;
				// Other code can read this static field once the activity has closed.
				WX_CODE = authResp.code;
			}
			
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享拒绝";
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			BaseApplication.WXSUCCESS = "0";
			finish();
			break;

		// Any other error code lands here, with the generic failure text.
		default:
			result = "分享失败" ;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			BaseApplication.WXSUCCESS = "0";
			finish();
			break;
		}
		// Runs after every case, so each response closes the activity even when its case did not
		// call finish.
		finish();
	}

	private void onLoginDone() {
	}


	/**
	 * For a non-null message, brings this app forward by starting its own launcher intent.
	 */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			Intent iLaunchMyself = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Null messages and media types other than WXAppExtendObject are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
		}
	}

}
