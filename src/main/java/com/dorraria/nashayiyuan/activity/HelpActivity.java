/*
 * Opens the help page by writing the "url" and "titleName" extras into its own intent before the
 * parent onCreate reads them.
 */
package com.dorraria.nashayiyuan.activity;

import android.os.Bundle;

/**
 * 帮助
 */
public class HelpActivity extends CommonWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "http://www.app-host.example/oss/resources/files/help.html").putExtra("titleName", "帮助");
        super.onCreate(savedInstanceState);
    }
}
