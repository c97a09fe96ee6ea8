/*
 * Settings screen that shows the size of the app's image cache, lets the user clear it, opens the
 * about, service-terms and help pages, and logs the user out. initView binds the rows and routes
 * their clicks to onClick, which dispatches by view id; the exit row calls doExit. Logging out
 * clears saved session values in the application's shared preferences, clears the push alias, logs
 * out of the NIM client, closes the main activity through AppManager and opens LoginActivity. With
 * no network this happens at once; otherwise it happens after the sign-out request answers.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.base.BaseResult;
import com.dorraria.nashayiyuan.utils.AppManager;
import com.dorraria.nashayiyuan.utils.DataCleanManager;
import com.dorraria.nashayiyuan.utils.HttpUtil;
import com.dorraria.nashayiyuan.utils.Utils;
import com.dorraria.nashayiyuan.view.DataLoadingDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_about;
	private RelativeLayout rl_service;
	private RelativeLayout rl_clear;
	private LinearLayout btn_exit;
	private TextView tv_cache;

	/**
	 * Created in initView and shown only while the sign-out request runs; each logout path
	 * dismisses it.
	 */
	private DataLoadingDialog mDataLoadingDialog;//加载界面
	
	RelativeLayout helpLayout;
	
	/**
	 * Back handler declared by the base class; here it simply closes the settings screen.
	 */
	@Override
	public void finish(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_setting);
		actionBar();
		mTextView.setText("设置");
		// Page tracking is keyed by the title text, and onDestroy ends it with the same text, so
		// the title must not change in between.
		TCAgent.onPageStart(this, mTextView.getText().toString());	
		initView();
	}
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, mTextView.getText().toString());	
	}
	/**
	 * Must run after setContentView, because every lookup below reads views from that layout.
	 */
	public void initView(){
		mDataLoadingDialog = new DataLoadingDialog(this);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_service = (RelativeLayout) findViewById(R.id.rl_service);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		btn_exit = (LinearLayout) findViewById(R.id.btn_exit);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		
		
      // If reading the cache size throws, the error is only printed and the label keeps its layout
      // text.
      try {
    	  tv_cache.setText(DataCleanManager.getCacheSize(StorageUtils.getOwnCacheDirectory(InnerAPI.context,"dorraria/nashayiyuan")));
	} catch (Exception e) {
		e.printStackTrace();
	}
		 
		rl_about.setOnClickListener(this);
		rl_service.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		helpLayout = (RelativeLayout) findViewById(R.id.rl_help_layout);
		helpLayout.setOnClickListener(this);
		
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_service:
			Utils.startActivity(SettingActivity.this, ServiceTermsActivity.class, -1);
			break;
		case R.id.rl_about:
			Utils.startActivity(SettingActivity.this, AboutActivity.class, -1);
			break;
		case R.id.rl_help_layout:
			Utils.startActivity(SettingActivity.this, HelpActivity.class,-1);
			break;
		// Deletes the cache files, then measures again so the label shows what is left; if the
		// formatted size reads exactly "0.0Byte" the label is hidden and stays hidden for this
		// screen instance.
		case R.id.rl_clear:
			try {
				DataCleanManager.cleanCustomCache(StorageUtils.getOwnCacheDirectory(InnerAPI.context,"dorraria/nashayiyuan").getPath());
				tv_cache.setText(DataCleanManager.getCacheSize(StorageUtils.getOwnCacheDirectory(InnerAPI.context,"dorraria/nashayiyuan")));
				if(tv_cache.getText().equals("0.0Byte"))
				   tv_cache.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			break;
		case R.id.btn_exit:
			
			doExit();

			break;
		}
	}
	/**
	 * Params stay empty, so the sign-out request sends no form fields from here.
	 */
	private void doExit(){
		RequestParams params = new RequestParams();
		 BaseApplication baseApplication = BaseApplication.getInstance();
	    	// Offline: the logout is done locally without telling the server.
	    	if(!baseApplication.isNetworkAvailable(SettingActivity.this)) {
				mDataLoadingDialog.dismiss();
				// The token is removed and then written back as an empty string, so later reads
				// find the key present but empty.
				BaseApplication.getInstance().getSp().edit().remove("token").commit();
				BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
				BaseApplication.getInstance().getSp().edit().putString("picPath", "").commit();
				BaseApplication.getInstance().getSp().edit().putString("logoPath","").commit();
				BaseApplication.getInstance().getSp().edit().putString("contextPerson", "").commit();
				BaseApplication.getInstance().getSp().edit().putString("contextAddress", "").commit();
				// The main activity is closed before the login screen starts, so back from login
				// cannot return to it.
				AppManager.getAppManager().finishMainActivity();
    	 	    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
				// An empty alias stops push delivery addressed to this user's alias.
				JPushInterface.setAlias(SettingActivity.this, "", null);
				NIMClient.getService(AuthService.class).logout();

				startActivity(intent);
				// Closing settings too leaves only the login screen on the stack.
				finish();
	    	}else{
	    		// Online: the dialog covers the wait for the sign-out response.
	    		mDataLoadingDialog.show();
	    		HttpUtil.post("http://www.appbackend.example/R2houtai/user/userSignOut", params, new TextHttpResponseHandler() {
					// A failed request still logs out locally, with the same steps as the offline
					// branch.
					@Override
					public void onFailure(int statusCode,
							cz.msebera.android.httpclient.Header[] headers,
							String responseString, Throwable throwable) {
						mDataLoadingDialog.dismiss();
						BaseApplication.getInstance().getSp().edit().remove("token").commit();
					    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
					    BaseApplication.getInstance().getSp().edit().putString("picPath", "").commit();
						BaseApplication.getInstance().getSp().edit().putString("logoPath","").commit();
						BaseApplication.getInstance().getSp().edit().putString("contextPerson", "").commit();
						BaseApplication.getInstance().getSp().edit().putString("contextAddress", "").commit();
					    AppManager.getAppManager().finishMainActivity();
				 	    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
						JPushInterface.setAlias(SettingActivity.this, "", null);
						NIMClient.getService(AuthService.class).logout();

						startActivity(intent);
						finish();
					}
					@Override
					public void onSuccess(int statusCode,
							cz.msebera.android.httpclient.Header[] headers,
							String responseString) {
						// Only a 200 status runs the logout; this branch clears the token and
						// contact fields but leaves picPath and logoPath as they are.
						if (statusCode == 200) {
							Gson gson = new Gson();
							mDataLoadingDialog.dismiss();
				            BaseResult result = gson.fromJson(responseString, BaseResult.class);
				            BaseApplication.getInstance().getSp().edit().remove("token").commit();
						    BaseApplication.getInstance().getSp().edit().putString("token", "").commit();
						    BaseApplication.getInstance().getSp().edit().putString("contextPerson", "").commit();
							BaseApplication.getInstance().getSp().edit().putString("contextAddress", "").commit();
							JPushInterface.setAlias(SettingActivity.this, "", null);
							NIMClient.getService(AuthService.class).logout();
							AppManager.getAppManager().finishMainActivity();
					 	    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
					 	    
							startActivity(intent);
							finish();
						}
					}
				});
	    	}
	}

}
