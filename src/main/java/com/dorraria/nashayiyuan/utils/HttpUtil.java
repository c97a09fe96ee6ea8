/*
 * Wraps one shared AsyncHttpClient for GET and POST. Both calls build their headers from
 * tokenHeaders at call time and leave the response to the handler, which the client calls
 * asynchronously. Timeouts and retries are set once in the static block, before the first request.
 */
package com.dorraria.nashayiyuan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorraria.nashayiyuan.base.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求:所有接口经此发出,登录后保存的 token 作为请求头 "token" 随每个请求发送。
 */
public class HttpUtil {

    /**
     * 15 000 ms, used for both the connect and the response timeout.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // 每个请求用自己的 HttpContext(共享的作为父级):同时发出的请求共用一个时会互相覆盖其中的连接,
        // 一个请求可能拿到另一个已释放的连接而失败("Connection has been shut down",不会重试)
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    static {
        client.setConnectTimeout(TIMEOUT);
        client.setResponseTimeout(TIMEOUT);
        // A failed request is retried once, after a 1000 ms pause.
        client.setMaxRetriesAndTimeout(1, 1000);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // With no token, tokenHeaders returns null and the request goes out without extra headers.
        client.get(null, url, tokenHeaders(), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The null before the handler is the content type, left unset so the body's own type from
        // params applies.
        client.post(null, url, tokenHeaders(), params, null, responseHandler);
    }

    /** 当前保存的 token(登录/退出时会变化,所以每次请求时读取) */
    private static Header[] tokenHeaders() {
        BaseApplication app = BaseApplication.getInstance();
        // A missing application or preferences object reads as an empty token, and an empty token
        // sends no header at all.
        String token = app == null || app.getSp() == null ? "" : app.getSp().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return new Header[]{new BasicHeader("token", token)};
    }
}
