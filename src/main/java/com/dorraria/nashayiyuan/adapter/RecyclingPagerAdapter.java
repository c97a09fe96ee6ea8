package com.dorraria.nashayiyuan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * PagerAdapter that works like a list adapter: subclasses build a page in
 * {@link #getView(int, View, ViewGroup)}, and views of destroyed pages are handed back there as
 * convertView for reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * A single pool serves every position, so getView must rebind every field of a convertView.
     */
    private final ArrayDeque<View> mScrapViews = new ArrayDeque<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when the pool is empty, and getView receives that null as convertView.
        View view = getView(position, mScrapViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // A view is pooled only after removal from the container, so reused views have no parent.
        mScrapViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * @param position    page position
     * @param convertView a view of a destroyed page to reuse, or null
     * @param container   the ViewPager
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
