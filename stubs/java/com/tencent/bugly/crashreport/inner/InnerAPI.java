/*
 * Stand-in for Bugly (com.tencent.bugly.crashreport.inner.InnerAPI): older Bugly releases kept the
 * application Context here; the app reads it as a global Context (BaseApplication sets it).
 */
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {

    public static Context context;
}
