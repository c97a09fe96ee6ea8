/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.IDDShareApi): the
 * app's link to the DingTalk client.
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    /** @return true if the request was handed to DingTalk */
    boolean sendReq(SendMessageToDD.Req req);
}
