/*
 * Shows the booking-success screen and lets the user share the booking. onCreate locks portrait,
 * registers the activity with AppManager, sets the title and starts TalkingData page tracking,
 * which onDestroy ends under the same title. initView then reads the intent extras and wires the
 * buttons and share rows to onClick. onClick sends the two buttons to finishing activities, the
 * WeChat, Moments, Weibo and QQ rows to showShare through ShareSDK, and the DingTalk row through
 * install and API checks to sendWebPageMessage.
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
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.ToastUtil;

import java.util.HashMap;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener{
	private TextView backText;
	private TextView checkText;
	private TextView tipsText1;
	private TextView tipsText2;
	
	/** 分享的平台 */
		private LinearLayout friendsLayout;
		private LinearLayout wechatLayout;
		private LinearLayout qqLayout;
		/**
		 * Holds the platform picked by the most recent share click; only its name is passed on to
		 * showShare.
		 */
		private Platform plat;
		private LinearLayout ddLayout;
		/**
		 * Created anew on each DingTalk click in onClick and then read by sendWebPageMessage, so
		 * that method relies on onClick having set it first.
		 */
		private IDDShareApi iddShareApi ;
		private LinearLayout weiboLayout;
		/**
		 * Filled from the languageString extra in initView and spliced into the share title on
		 * both the ShareSDK and DingTalk paths.
		 */
		private String languageString = "";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 //禁止横屏
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// 添加Activity到堆栈
			AppManager.getAppManager().addActivity(this);
			
			setContentView(R.layout.activity_join_success);
			actionBar();
			mTextView.setText("预约成功");
			//运营统计TalkingData
			TCAgent.onPageStart(this, mTextView.getText().toString());
			backLayout.setVisibility(View.GONE);//去掉返回键
			initView();
			
		}

		/**
		 * 应用页统计
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			  
			TCAgent.onPageEnd(this, mTextView.getText().toString());
		    
		}
		private void initView() {
			// Any non-null flag, even an empty string, switches the back label to return home; the
			// click handler itself never reads flag.
			String flag = getIntent().getStringExtra("flag");
			languageString = getIntent().getStringExtra("languageString");
			
			backText = (TextView) getViewById(R.id.back_text);
			checkText = (TextView) getViewById(R.id.check_text);
			backText.setOnClickListener(this);
			checkText.setOnClickListener(this);
			tipsText1 =(TextView) getViewById(R.id.tip_text1);
			tipsText2 =(TextView) getViewById(R.id.tip_text2);
			tipsText1.setText("恭喜您，预约成功！");
			tipsText2.setText("可在“订单-已约”中查看任务详情和订单状态。");
			if (flag == null) {
				backText.setText("返回订单");
			}else{
				backText.setText("返回首页");

			}
			
			checkText.setText("查看我的订单");
			

		
			/**
			 * 分享
			 */
			friendsLayout = (LinearLayout) findViewById(R.id.friends_layout);
			wechatLayout =  (LinearLayout) findViewById(R.id.wechat_layout);
			qqLayout =  (LinearLayout) findViewById(R.id.qq_layout);
			
			friendsLayout.setOnClickListener(this);
			wechatLayout.setOnClickListener(this);
			qqLayout.setOnClickListener(this);
			ddLayout = (LinearLayout) findViewById(R.id.dingding_layout);
			ddLayout.setOnClickListener(this);
			weiboLayout =  (LinearLayout) findViewById(R.id.weibo_layout);
			weiboLayout.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_text:
				
				// Asks AppManager to finish its tracked activities, then finishes this one too;
				// this happens whichever label initView chose.
				AppManager.getAppManager().finishAllActivity();
				finish();
				break;
			case R.id.check_text:
				// Only closes this screen, so the user lands on whatever activity lies beneath it.
				finish();
				break;
			case R.id.wechat_layout:
				 plat = ShareSDK.getPlatform(Wechat.NAME);				  
				  // Only the WeChat path registers a listener, and it only logs errors; completion
				  // and cancellation are ignored.
				  plat.setPlatformActionListener(new PlatformActionListener() {
					  public void onError(Platform platform, int action, Throwable t) {
						Log.d("watch", t.toString());
					  }
					  // 微信的分享通过此处监听
  	                  public void onComplete(Platform platform, int action,
  	                          HashMap<String, Object> res) {
  	                	 
  	                  }
  					  @Override
  					public void onCancel(Platform platform, int action) {					
					  }
				  });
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
				/**
				 * 钉钉分享
				 */
				 iddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
				 // The install check runs before the API-support check; each failure shows a toast
				 // and returns without sending anything.
				 boolean isInstalled = iddShareApi.isDDAppInstalled();
			        // 1.判断是否安装了钉钉客户端
			        if (!isInstalled){
			        	ToastUtil.showShort("您还未安装钉钉客户端,无法分享");
			            return;
			        }
			        boolean isSupport = iddShareApi.isDDSupportAPI();
			        //判断钉钉客户端是否支持该api
			        if(!isSupport){
			        	ToastUtil.showShort("目前的钉钉版本暂不支持，请更新到最新版本");
			        	return;
			        }
	
			        sendWebPageMessage();
				break;

			default:
				break;
			}
		}
		@Override
		public void finish(View view) {

		}
		/**
		 * 通过ShareSDK一键分享到指定平台
		 */
		private void showShare(String platform) {
			
			// 自定义网页路径
	    	String url = "http://share.example/oss/resources/files/interpreterAppointment.html" ;

			
	        
	        // Sets the shared static WXFlag in BaseApplication to "2" before each ShareSDK share,
	        // so other code reading it afterwards sees this value.
	        BaseApplication.WXFlag = "2";	
		 	// 初始化SDK
	        ShareSDK.initSDK(this);
			// ShareSDK is initialized on every call, just before the OnekeyShare is built.
			OnekeyShare oks = new OnekeyShare();
			// 指定分享的平台
			if (platform != null) {
				// A non-null name sends the share straight to that platform; a null name leaves
				// the platform unset. Every caller in this class passes plat.getName().
				oks.setPlatform(platform);
			}
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setTitleUrl(url);

			oks.setTitle("赚翻啦！刚接了个" + languageString + "口译的单子，快来围观啊~");
			oks.setImageUrl("http://cdn.example/order_share_o.png");

			// setText是分享文本
			oks.setText("那啥，译员的专属接单神器！");

			// The title link and the content link point to the same page.
			oks.setUrl(url);
			// 启动分享GUI
			oks.show(this);
		}
		
		  // 发送网页消息
		 private void sendWebPageMessage() {
			 // 初始化一个DDWebpageMessage并填充网页链接地址
			 DDWebpageMessage webPageObject = new DDWebpageMessage();
			 // Uses the same page, thumbnail, text and title as showShare, so the DingTalk card
			 // matches the ShareSDK shares; change both together.
			 String url = "http://share.example/oss/resources/files/interpreterAppointment.html" ;

			 webPageObject.mUrl = url;

			 DDMediaMessage webMessage = new DDMediaMessage();
			 webMessage.mMediaObject = webPageObject;
			 //分享缩略图
			 webMessage.mThumbUrl = "http://cdn.example/order_share_o.png";
			 webMessage.mContent = "那啥，译员的专属接单神器！";
			 webMessage.mTitle = "赚翻啦！刚接了个" + languageString + "口译的单子，快来围观啊~";
			 SendMessageToDD.Req webReq = new SendMessageToDD.Req();
			 // The request wraps the media message, which wraps the webpage object; sendReq goes
			 // through the iddShareApi created in onClick.
			 webReq.mMediaMessage = webMessage;

		        // 发送请求消息到钉钉
			 iddShareApi.sendReq(webReq);
		   }
}
