/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the registry of share platforms.
 * getPlatform returns one Platform object per name (the same one every time, so a listener set on
 * it is the one a later share reports to); see Platform for what a share does here.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context) {
        Log.i("ShareSDK", "initSDK: share service not available");
    }

    public static void stopSDK(Context context) {
        Log.i("ShareSDK", "stopSDK");
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
