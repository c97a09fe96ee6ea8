/*
 * Base for the app's activities. After a subclass sets its layout, actionBar looks up the shared
 * title bar views into public fields. Every subclass has to supply finish(View) for the back
 * button, and onDestroy removes the activity from AppManager's list. It also offers a typed
 * findViewById and window dimming.
 */
package com.dorraria.nashayiyuan.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.utils.AppManager;

/**
 * 所有页面的基类:公共标题栏(title_layout)与返回。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * These fields stay null until actionBar runs after setContentView, with a layout that
     * includes the title bar.
     */
    public TextView mTextView;
    public TextView title_right_text;
    public LinearLayout title_righzt_linearlayout;
    public ImageView message_right_imageview;
    public LinearLayout backLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /** 标题栏左侧返回(title_layout 中 android:onClick="finish") */
    public abstract void finish(View v);

    public void actionBar() {
        mTextView = (TextView) findViewById(R.id.title_center_textview);
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_righzt_linearlayout = (LinearLayout) findViewById(R.id.title_righzt_linearlayout);
        message_right_imageview = (ImageView) findViewById(R.id.message_right_imageview);
        backLayout = (LinearLayout) findViewById(R.id.title_left_linearlayout);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /** 弹窗时背景变暗 */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 1 is fully opaque; a lower value such as 0.5 makes the whole window
        // translucent.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
