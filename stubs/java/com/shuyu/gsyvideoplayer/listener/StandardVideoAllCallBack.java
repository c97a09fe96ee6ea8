/*
 * Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack):
 * the player's event callbacks, each with the url and the extra objects given to setUp. Only the
 * callbacks the app handles. The stand-in decodes no video, so it delivers onClickStartError (start
 * pressed, the video cannot be played) and onQuitFullscreen; onPrepared and onAutoComplete are
 * never called here.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
