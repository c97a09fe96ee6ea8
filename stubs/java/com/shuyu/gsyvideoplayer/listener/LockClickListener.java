/*
 * Stand-in for GSYVideoPlayer 1.x (com.shuyu.gsyvideoplayer.listener.LockClickListener): told
 * when the full-screen player's lock button is pressed; lock is the new state.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}
