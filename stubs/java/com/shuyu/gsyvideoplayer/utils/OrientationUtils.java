/*
 * Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.utils.OrientationUtils): turns the
 * activity to landscape or portrait as the device is turned, while enabled. If the player follows
 * the system (setRotateWithSystem(true)), nothing turns while the system's auto-rotate is off.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final GSYVideoPlayer player;
    private final OrientationEventListener listener;
    private boolean enabled;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                rotate(degrees);
            }
        };
    }

    private void rotate(int degrees) {
        if (!enabled || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (player.isRotateWithSystem() && Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            return;
        }
        if (degrees >= 60 && degrees <= 120) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (degrees >= 240 && degrees <= 300) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (degrees <= 30 || degrees >= 330) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    /** Back to portrait, e.g. on leaving full screen. */
    public void backToProtVideo() {
        int requested = activity.getRequestedOrientation();
        if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        enabled = false;
        listener.disable();
    }
}
