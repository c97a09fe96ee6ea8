/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer to a
 * share or sign-in request, with its error code (values as in the WeChat SDK).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /**
     * Only three of the WeChat SDK's error codes are defined here.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
