/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform): one share target (WeChat, WeChat
 * Moments, Weibo, QQ), with its action listener.
 *
 * There is no share service or client app here: share(...) never completes; it reports to the
 * listener's onError, asynchronously on the main thread as ShareSDK does, with an exception
 * saying the share service is not available.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    /** Action code of a share, as passed to the listener. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new IllegalStateException("share service not available: cannot share to " + name));
                }
            }
        });
    }

    /** What to share (title, text, urls), keyed as OnekeyShare fills it. */
    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<>(params);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
