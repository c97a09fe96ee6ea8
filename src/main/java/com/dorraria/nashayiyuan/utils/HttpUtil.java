package com.dorraria.nashayiyuan.utils;

import android.text.TextUtils;

import com.dorraria.nashayiyuan.base.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * 网络请求:所有接口经此发出,登录后保存的 token 作为请求头 "token" 随每个请求发送。
 */
public class HttpUtil {

    private static final int TIMEOUT = 15 * 1000;
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setConnectTimeout(TIMEOUT);
        client.setResponseTimeout(TIMEOUT);
        client.setMaxRetriesAndTimeout(1, 1000);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(null, url, tokenHeaders(), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(null, url, tokenHeaders(), params, null, responseHandler);
    }

    /** 当前保存的 token(登录/退出时会变化,所以每次请求时读取) */
    private static Header[] tokenHeaders() {
        BaseApplication app = BaseApplication.getInstance();
        String token = app == null || app.getSp() == null ? "" : app.getSp().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return new Header[]{new BasicHeader("token", token)};
    }
}
