/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.DDShareApiFactory):
 * creates the link to the DingTalk client. There is no DingTalk app here: the api reports it as
 * not installed and not supporting the share API, and sendReq hands nothing over (false).
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {

    public static IDDShareApi createDDShareApi(Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                return false;
            }

            @Override
            public boolean isDDSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                Log.w("DDShareApi", "sendReq for " + appId + ": DingTalk not installed, nothing sent");
                return false;
            }
        };
    }
}
