/*
 * Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.GSYVideoPlayer): the base video player
 * view. It keeps the video it was set up with and the player settings; it decodes no video (the
 * real one plays through native ijkplayer), so there is never a video to release.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;

public abstract class GSYVideoPlayer extends FrameLayout {

    protected String mUrl;
    protected boolean mCache;
    protected File mCachePath;
    protected Object[] mObjects;
    protected boolean mIfCurrentIsFullscreen;

    /**
     * These settings are only stored. This stub handles no swipes, rotation or animation, so
     * nothing here reads them, while the library's player acts on each.
     */
    protected boolean mIsTouchWiget;
    protected boolean mIsTouchWigetFull;
    protected boolean mRotateWithSystem;
    protected boolean mRotateViewAuto;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation;
    protected float mSeekRatio = 1;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops and releases every playing video; nothing is ever decoded here. */
    public static void releaseAllVideos() {
        Log.d("GSYVideoPlayer", "releaseAllVideos: no video decoder, nothing to release");
    }

    /**
     * @param url           the video
     * @param cacheWithPlay whether to cache the video while playing it
     * @param cachePath     where to cache it
     * @param objects       extra data handed back with every callback
     * @return true when the player took the video
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mObjects = objects;
        return true;
    }

    /** Whether this player is the full-screen copy made by startWindowFullscreen. */
    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    /** Swipe gestures (seek, volume, brightness) in the normal player. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Swipe gestures in the full-screen player. */
    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    /** Whether rotation follows the system's auto-rotate setting (read by OrientationUtils). */
    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** How far a swipe seeks. */
    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }
}
