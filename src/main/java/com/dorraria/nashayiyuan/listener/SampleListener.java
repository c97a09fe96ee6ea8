package com.dorraria.nashayiyuan.listener;

import android.util.Log;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * Video player callbacks that only log each event; screens subclass it and override the events
 * they react to (calling super keeps the log line).
 */
public class SampleListener implements StandardVideoAllCallBack {

    /**
     * Subclasses that call super log under this tag too.
     */
    private static final String TAG = "SampleListener";

    /**
     * The varargs carry extra event data from the player and are not read here.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
        // A null url prints as "null" through string concatenation.
        Log.i(TAG, "onPrepared " + url);
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        Log.i(TAG, "onAutoComplete " + url);
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        Log.i(TAG, "onClickStartError " + url);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        Log.i(TAG, "onQuitFullscreen " + url);
    }
}
