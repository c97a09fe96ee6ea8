/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelmsg.SendAuth): WeChat sign-in; its
 * Resp carries the authorization code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {

        public String code;
    }
}
