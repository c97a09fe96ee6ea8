/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): creates the link to
 * the WeChat client. There is no WeChat app here, so no intent can come from it: handleIntent
 * answers false and calls no handler method, as the SDK does for an intent not sent by WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {

    /**
     * Unlike the SDK, context and checkSignature are unused here.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Log.i("WXAPIFactory", "handleIntent for " + appId + ": no WeChat app, intent ignored");
                return false;
            }
        };
    }
}
