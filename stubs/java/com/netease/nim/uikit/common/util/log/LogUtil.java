/*
 * Stand-in for NetEase NIM UIKit (com.netease.nim.uikit.common.util.log.LogUtil): UIKit's log
 * helper, writing to android.util.Log.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
