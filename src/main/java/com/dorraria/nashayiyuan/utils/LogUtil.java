/*
 * Verbose logging; String.valueOf logs a null message as the text "null".
 */
package com.dorraria.nashayiyuan.utils;

import android.util.Log;

/**
 * 日志。
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
