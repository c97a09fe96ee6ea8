package com.dorraria.nashayiyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Upload progress bar of SelectVideoActivity (activity_selectvideo @id/seekbar); used through the
 * SeekBar API only.
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        // Used when the layout inflates this view from XML; activity_selectvideo needs it.
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
