/*
 * Launch screen that picks the next screen and closes itself: the guide when "isFirstIn" is true
 * or unset, the login screen when no "token" is saved, otherwise the main tabs. It also requests
 * the language list and stores the raw response under the cache key "td" when its status is "200".
 */
package com.dorraria.nashayiyuan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorraria.nashayiyuan.DB.CaCheManager;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 启动页:首次进入去引导页,未登录去登录页,否则进主页;同时缓存语种列表("td")。
 */
public class SplashActivity extends BaseActivity {

    public static final String LANGUAGE_URL = "http://www.app.example/R2houtai/language/getLanguageList";

    @Override
    public void finish(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous and this activity finishes straight after, so the handler
        // runs once the screen is gone; the handler touches only the cache and never any views.
        getLanguage();
        SharedPreferences sp = BaseApplication.getInstance().getSp();
        // The default is true, so a fresh install with no saved preferences goes to the guide.
        if (sp.getBoolean("isFirstIn", true)) {
            Utils.startActivity(this, GuideActivity.class, -1);
        } else if (TextUtils.isEmpty(sp.getString("token", ""))) {
            Utils.startActivity(this, LoginActivity.class, -1);
        } else {
            Utils.startActivity(this, MainTabActivity.class, -1);
        }
        finish();
    }

    // 语种列表供报名、报价、翻译背景页选择
    private void getLanguage() {
        HttpUtil.get(LANGUAGE_URL, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResult baseResult = new Gson().fromJson(responseString, BaseResult.class);
                // Only a successful response is cached; on any other status, whatever "td" already
                // holds stays as it is.
                if ("200".equals(baseResult.status)) {
                    // Whether the entry is updated or saved new depends on whether "td" already
                    // exists.
                    if (CaCheManager.isExists("td")) {
                        CaCheManager.UpdateCachebyUrl("td", responseString);
                    } else {
                        CaCheManager.saveCaChe("td", responseString);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request is only logged, and the cache keeps its previous contents.
                LogUtil.v("-------language", String.valueOf(throwable));
            }
        });
    }
}
