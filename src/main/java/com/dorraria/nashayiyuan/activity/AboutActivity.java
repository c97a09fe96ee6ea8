/*
 * Shows a portrait screen with a title and the app version read from BaseApplication.verName.
 * onCreate sets the layout before actionBar and initView, so their findViewById calls find the
 * inflated views. It calls TCAgent.onPageStart, which onDestroy closes with onPageEnd.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {


    @Override
    public void finish(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
        setContentView(R.layout.activity_about);
       
        actionBar();
        mTextView.setText("关于那啥");
        TCAgent.onPageStart(this, mTextView.getText().toString());
        initView();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the same title text as onPageStart so the start and end calls name the same page.
		TCAgent.onPageEnd(this, mTextView.getText().toString());
	}

	public void initView() {
        TextView tv_vertion = (TextView) findViewById(R.id.tv_vertion);
        tv_vertion.setText("版本号  (" + BaseApplication.verName + ")");
    }
}
