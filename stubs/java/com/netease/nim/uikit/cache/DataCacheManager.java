/*
 * Stand-in for NetEase NIM UIKit (com.netease.nim.uikit.cache.DataCacheManager): builds the
 * UIKit's caches of friends, teams and user profiles from the IM service. The IM service cannot
 * be reached here, so there is nothing to load; the call is logged.
 */
package com.netease.nim.uikit.cache;

import android.util.Log;

public class DataCacheManager {

    public static void buildDataCacheAsync() {
        Log.i("DataCacheManager", "buildDataCacheAsync: IM service unreachable, nothing to cache");
    }
}
