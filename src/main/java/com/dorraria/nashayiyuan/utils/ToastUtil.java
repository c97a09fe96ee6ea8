/*
 * Shows a short toast from text or a string resource id, so no caller has to hand over an
 * Activity.
 */
package com.dorraria.nashayiyuan.utils;

import android.widget.Toast;

import com.dorraria.nashayiyuan.base.BaseApplication;

/**
 * 短提示,使用应用的 Context。
 */
public class ToastUtil {

    public static void showShort(String message) {
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
