/*
 * Shows a web page in a WebView and turns its link taps into social shares through ShareSDK. The
 * page address is the intent's "url" extra with the logged-in user's id appended, and the optional
 * "titleName" extra sets the title. Every navigation from the page is intercepted, and the link
 * text picks a platform. showShare then builds a OnekeyShare with a fixed title, text, image and a
 * per-user link. ShareSDK is started in showShare and stopped in onDestroy.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.utils.LogUtil;
import com.dorraria.nashayiyuan.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 通用的分享的页面
 */
public class CommonShareActivity extends BaseActivity {


    // 红包分享的参数
    public static final String RED_PACKAGE_SHEAR = "http://www.app-host.example/oss/resources/files/share.html";
    // 红包分享界面的h5
    public static final String RED_PACKAGE_H5 = "http://www.app-host.example/oss/resources/files/reward.html";
    // webview
    private WebView wb;
    /**
     * Full address loaded in the WebView, built in initView from the intent extra plus the user
     * id.
     */
    private String urlShare = "";
    private String titleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_share_common);
        actionBar();
        initView();
    }

    @Override
    public void finish(View v) {
        finish();
    }

    // 初始化界面
    @SuppressWarnings("deprecation")
    public void initView() {
        urlShare = getIntent().getStringExtra("url");
        // Appends the user id as a query parameter. For example, an extra ending in "share.html"
        // with user id 42 gives "share.html?id=42". The extra is used as it is, so any query it
        // already carries is not merged.
        urlShare = urlShare + "?id=" + LoginManager.getUserInfo().getUserid();
        titleName = getIntent().getStringExtra("titleName");
        // With an empty or missing titleName, the existing title text is kept.
        if (!TextUtils.isEmpty(titleName)) {
            mTextView.setText(titleName);
        }
        wb = (WebView) findViewById(R.id.webview);
        wb.loadUrl(urlShare);
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(40);// MIN=1 MAX=72
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.v("-------weburl", url);
                if (url.contains("wechat")) {// 微信好友
                    Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                    // This listener on the Wechat platform only logs errors; completion and cancel
                    // do nothing.
                    plat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Log.d("watch", throwable.toString());
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    showShare(plat.getName());
                } else if (url.contains("congratulate")) {
                    // Only this moments branch checks that the app is installed; the other
                    // branches call showShare directly.
                    if (isWeixinAvilible(CommonShareActivity.this)) {
                        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
                        showShare(plat.getName());
                    } else {
                        ToastUtil.showShort("您的手机还没有安装微信客户端");
                    }
                } else if (url.contains("weibo")) {
                    Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    showShare(plat.getName());
                } else if (url.contains("qq")) {
                    Platform plat = ShareSDK.getPlatform(QQ.NAME);
                    showShare(plat.getName());
                } else if (url.contains("erweima")) {

                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }


    /**
     * 通用的分享方法
     */
    private void showShare(String platformToShare) {
        String share_text = "", share_title = "";
        // The shared link always points at the identification page for the current user id,
        // whatever page was loaded.
        String share_url = "http://www.app-host.example/oss/resources/files/identification.html?id=" + LoginManager.getUserInfo().getUserid();

        ShareSDK.initSDK(this);
        // Writes the shared static BaseApplication.WXFlag as "2" each time a share starts.
        BaseApplication.WXFlag = "2";
        OnekeyShare oks = new OnekeyShare();
        // A null platform leaves the share without a fixed platform.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }

        oks.disableSSOWhenAuthorize();
        share_title = "我是那啥的金牌译员，快来这里约我吧~";
        oks.setTitle(share_title);
        oks.setTitleUrl(share_url);
        // Uses three spaces in place of the name when the user has no username.
        if (!TextUtils.isEmpty(LoginManager.getUserInfo().getUsername())) {
            share_text = "hi！大家好！我是" + LoginManager.getUserInfo().getUsername() + "，我已正式入驻成为“那啥”的金牌译员！";
        } else {
            share_text = "hi！大家好！我是" + "   " + "，我已正式入驻成为“那啥”的金牌译员！";
        }
        oks.setText(share_text);
        oks.setImageUrl("http://images.example/logo.png");
        // 网址
        oks.setUrl(share_url);

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the ShareSDK.initSDK call in showShare.
        ShareSDK.stopSDK(this);
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for an exact match with the package name below. Returns
        // false when the list is null or nothing matches.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
