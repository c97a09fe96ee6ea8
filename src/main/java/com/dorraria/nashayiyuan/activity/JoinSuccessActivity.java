/*
 * Shown after a successful sign-up, with the back layout hidden. It offers two exit buttons and
 * sharing to several platforms. Both exit buttons post the same three EventBus CommonEvents before
 * finishing. WeChat, Moments, Weibo and QQ share through showShare using ShareSDK's OnekeyShare.
 * DingTalk first checks that the app is installed and supports the API, then sendWebPageMessage
 * sends a web page request. The language extra from the intent is placed into the share titles and
 * texts.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.bean.CommonEvent;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.ToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class JoinSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView backText, checkText;
    private LinearLayout friendsLayout, wechatLayout, qqLayout, weiboLayout, ddLayout;
    private Platform plat;
    private String timeBeginString="",addressString="",languageString="";
    private IDDShareApi iddShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registers this screen with AppManager, whose finishAllActivity is called in the
        // back_text branch.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_join_success);
        actionBar();
        mTextView.setText("报名成功");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        // The back layout is hidden and finish(View) below does nothing, so the title bar gives no
        // way back; only the two text buttons leave.
        backLayout.setVisibility(View.GONE);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, mTextView.getText().toString());
    }

    private void initView() {
        backText = (TextView) getViewById(R.id.back_text);
        checkText = (TextView) getViewById(R.id.check_text);
        backText.setOnClickListener(this);
        checkText.setOnClickListener(this);
        friendsLayout = (LinearLayout) findViewById(R.id.friends_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
        qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
        friendsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
        weiboLayout.setOnClickListener(this);
        ddLayout = (LinearLayout) findViewById(R.id.dingding_layout);
        ddLayout.setOnClickListener(this);

        // getStringExtra gives null for a missing extra; string concatenation would then put
        // "null" into the share texts.
        timeBeginString = getIntent().getStringExtra("timeString");
        addressString = getIntent().getStringExtra("addressString");
        languageString = getIntent().getStringExtra("languageString");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                // back_text closes every activity AppManager tracks, then posts the same three
                // events as check_text.
                AppManager.getAppManager().finishAllActivity();
                EventBus.getDefault().post(new CommonEvent("doRefreshFind"));
                EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                EventBus.getDefault().post(new CommonEvent("doJoin"));
                finish();
                break;
            case R.id.check_text:
                EventBus.getDefault().post(new CommonEvent("doRefreshFind"));
                EventBus.getDefault().post(new CommonEvent("DOGETORDER"));
                EventBus.getDefault().post(new CommonEvent("doJoin"));
                // Unlike back_text, this branch leaves other activities open and sets the two
                // static BaseApplication flags before finishing.
                BaseApplication.MainFlag = "3";
                BaseApplication.IsOrder = "1";
                finish();
                break;
            case R.id.wechat_layout:
                plat = ShareSDK.getPlatform(Wechat.NAME);
                // Only the WeChat branch sets a listener; errors are logged under the tag "watch",
                // and completion and cancel do nothing.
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
                // The platform's name goes to setPlatform, so OnekeyShare shares straight to that
                // platform.
                showShare(plat.getName());
                break;
            case R.id.friends_layout:
                plat = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(plat.getName());
                break;
            case R.id.weibo_layout:
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                showShare(plat.getName());
                break;
            case R.id.qq_layout:
                plat = ShareSDK.getPlatform(QQ.NAME);
                showShare(plat.getName());
                break;
            case R.id.dingding_layout:
                // A new IDDShareApi is made on each tap and kept in iddShareApi, which
                // sendWebPageMessage uses, so that method must run after this.
                iddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
                boolean isInstalled = iddShareApi.isDDAppInstalled();
                if (!isInstalled) {//判断钉钉是否已经安装
               ToastUtil.showShort("您还未安装钉钉客户端,无法分享");
                    return;
                }
                boolean isSupport = iddShareApi.isDDSupportAPI();
                if (!isSupport) {//判断钉钉是否支持sdk的分享功能
               ToastUtil.showShort("目前的钉钉版本暂不支持，请更新到最新版本");
                    return;
                }
                sendWebPageMessage();
                break;
        }
    }

    private void showShare(String platform) {
        String url = "http://www.app-host.example/oss/resources/files/interpreterRegistration.html";
        // The static WXFlag is set to "2" before each ShareSDK share.
        BaseApplication.WXFlag = "2";
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl(url);
        oks.setImageUrl("http://static.app-host.example/join_share_o.png");
        // Weibo gets the slogan as the title, with the sign-up line and the url in the text; every
        // other platform gets the sign-up line as the title and the slogan as the text.
        if (SinaWeibo.NAME.equals(platform)) {//微博
            oks.setTitle("那啥，译员的专属接单神器！");
            oks.setText("嘿！我刚报名了一个"+languageString+"口译的单子，快来围观啊~" + url);
        } else {
            oks.setTitle("嘿！我刚报名了一个"+languageString+"口译的单子，快来围观啊~");
            oks.setText("那啥，译员的专属接单神器！");
        }
        // Weibo gets no setUrl because its link is already placed in the text above.
        if (!SinaWeibo.NAME.equals(platform))  {
            oks.setUrl(url);
        }

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void finish(View view) {

    }

    //发送钉钉分享Web消息
    private void sendWebPageMessage() {
        //初始化一个DDWebpageMessage并填充网页链接地址
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        // The DingTalk share links to a different page from the url that showShare uses.
        webPageObject.mUrl = "http://www.app-host.example/oss/resources/files/interpreterAppointment.html";


        //构造一个DDMediaMessage对象，用DDWebpageMessage填充
        DDMediaMessage webMessage = new DDMediaMessage();
        webMessage.mMediaObject = webPageObject;
        //填充网页的缩略图
        webMessage.mThumbUrl = "http://static.app-host.example/join_share_o.png";

        //将title和description填充
        webMessage.mContent = "那啥，译员的专属接单神器！";
        // The title and content match the non-Weibo titles and texts in showShare.
        webMessage.mTitle = "嘿！我刚报名了一个"+languageString+"口译的单子，快来围观啊~";

        //构造一个Req请求
        SendMessageToDD.Req webReq = new SendMessageToDD.Req();

        webReq.mMediaMessage = webMessage;
        // Sends through the API object made in the dingding_layout branch after the install and
        // support checks passed.
        iddShareApi.sendReq(webReq);
    }
}
