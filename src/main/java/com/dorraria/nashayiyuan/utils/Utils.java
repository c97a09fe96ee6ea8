/*
 * Converts dp to pixels from the application's display density, and starts activities with
 * optional flags and extras.
 */
package com.dorraria.nashayiyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorraria.nashayiyuan.base.BaseApplication;

/**
 * 尺寸换算与页面跳转。
 */
public class Utils {

    /** dp → px */
    public static int dip2px(float dpValue) {
        float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 跳转页面,flags 为 -1 时不设置 */
    public static void startActivity(Context context, Class<?> cls, int flags) {
        startActivity(context, cls, flags, null);
    }

    /** 跳转页面并带上参数(目标页通过 getIntent().getExtras() 读取) */
    public static void startActivity(Context context, Class<?> cls, int flags, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (flags != -1) {
            intent.setFlags(flags);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task; this flag is added after setFlags so it is kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
