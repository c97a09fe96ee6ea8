package com.dorraria.nashayiyuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the guide screen (activity_guide @id/viewpager_guide). GuideActivity only uses the
 * plain ViewPager API (adapter, page limit, page listener, focus), so nothing is added on top.
 */
public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    /**
     * Used when the layout inflates this view from XML; activity_guide needs it.
     */
    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
