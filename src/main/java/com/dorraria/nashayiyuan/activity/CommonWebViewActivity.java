/*
 * Shows one web page under the shared title bar, taking its address from the "url" extra and its
 * title from "titleName". HelpActivity and ServiceTermsActivity reuse it by filling those extras
 * before onCreate runs.
 */
package com.dorraria.nashayiyuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;

/**
 * 网页:显示 "url",标题为 "titleName"。
 */
public class CommonWebViewActivity extends BaseActivity {

    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_common);
        // actionBar has to run after setContentView, because it finds mTextView in the inflated
        // layout; called earlier, mTextView would be null below.
        actionBar();
        String titleName = getIntent().getStringExtra("titleName");
        if (!TextUtils.isEmpty(titleName)) {
            mTextView.setText(titleName);
        }
        WebView wb = (WebView) findViewById(R.id.webview);
        wb.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are tapped inside this WebView instead of passing
        // them to an outside browser.
        wb.setWebViewClient(new WebViewClient());
        wb.loadUrl(getIntent().getStringExtra("url"));
    }
}
