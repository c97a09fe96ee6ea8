/*
 * Stand-in for TalkingData analytics (com.tendcloud.tenddata.TCAgent): page-view tracking. Nothing
 * is sent anywhere; each call is logged.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static void onPageStart(Context context, String pageName) {
        Log.d("TCAgent", "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d("TCAgent", "onPageEnd " + pageName);
    }
}
