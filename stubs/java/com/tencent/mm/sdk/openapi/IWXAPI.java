/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's link to the
 * WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** @return true if the intent came from WeChat and was handed to the handler */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
