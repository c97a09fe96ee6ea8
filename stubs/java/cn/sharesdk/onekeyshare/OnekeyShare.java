/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare): collects what to
 * share and, on show(), shares it to the chosen platform.
 *
 * There is no share service here: with a platform set, show() hands the content to that
 * Platform's share(...), which reports onError to the platform's listener (see Platform). Without
 * a platform the real class opens its platform picker; there is no picker here, so nothing is
 * shared. Either way the content is logged.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void show(Context context) {
        Log.i("OnekeyShare", "share to " + platform + ": " + params);
        if (platform == null) {
            Log.w("OnekeyShare", "no platform picker available; nothing shared");
            return;
        }
        ShareSDK.getPlatform(platform).share(new Platform.ShareParams(params));
    }
}
