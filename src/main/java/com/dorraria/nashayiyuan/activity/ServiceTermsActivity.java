package com.dorraria.nashayiyuan.activity;

import android.os.Bundle;

/**
 * 服务条款
 */
public class ServiceTermsActivity extends CommonWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "http://www.app-host.example/oss/resources/files/serviceTerms.html").putExtra("titleName", "服务条款");
        super.onCreate(savedInstanceState);
    }
}
