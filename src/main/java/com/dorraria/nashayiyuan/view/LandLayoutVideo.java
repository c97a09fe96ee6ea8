package com.dorraria.nashayiyuan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The intro-video player of the Mine tab (fragment_my @id/detail_player). MineFragment drives it
 * through the inherited StandardGSYVideoPlayer API only.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    public LandLayoutVideo(Context context) {
        super(context);
    }

    /**
     * Used when the layout inflates this view from XML; fragment_my needs it.
     */
    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
