/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD):
 * the request that sends a DDMediaMessage to DingTalk.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendMessageToDD {

    private SendMessageToDD() {
    }

    public static class Req {

        public DDMediaMessage mMediaMessage;
    }
}
