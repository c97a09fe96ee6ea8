/*
 * Small working replacement for MagicIndicator's CommonNavigator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator), which no registry
 * serves. When attached to a MagicIndicator it builds one title view per adapter item, side by side
 * with equal widths, and lays the adapter's indicator over them.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<IPagerTitleView>();
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Here setAdapter always rebuilds the titles once the navigator is attached, even for the same
     * adapter; the library's adapter instead refreshes them through its own notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mTitleContainer != null) {
            build();
        }
    }

    /** The row holding the title views; null until the navigator is attached with setNavigator. */
    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        removeAllViews();
        mTitles.clear();
        mIndicator = null;
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                // Every title takes an equal share of the width and the row never scrolls; the
                // library's CommonNavigator does this only in adjust mode, and otherwise scrolls
                // with each title at its own width.
                mTitleContainer.addView((View) title,
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentIndex >= mTitles.size()) {
            mCurrentIndex = 0;
        }
        onPageSelected(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator == null || mTitleContainer == null) {
            return;
        }
        List<Rect> titleBounds = new ArrayList<Rect>();
        List<Rect> contentBounds = new ArrayList<Rect>();
        int offsetX = mTitleContainer.getLeft();
        int offsetY = mTitleContainer.getTop();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            Rect bounds = new Rect(child.getLeft() + offsetX, child.getTop() + offsetY,
                    child.getRight() + offsetX, child.getBottom() + offsetY);
            titleBounds.add(bounds);
            SimplePagerTitleView text = null;
            int innerX = 0;
            int innerY = 0;
            // Text bounds are measured only for a SimplePagerTitleView, directly or inside a
            // BadgePagerTitleView; any other title reports its whole bounds, whereas the library
            // asks any IMeasurablePagerTitleView.
            if (child instanceof SimplePagerTitleView) {
                text = (SimplePagerTitleView) child;
            } else if (child instanceof BadgePagerTitleView
                    && ((BadgePagerTitleView) child).getInnerPagerTitleView() instanceof SimplePagerTitleView) {
                text = (SimplePagerTitleView) ((BadgePagerTitleView) child).getInnerPagerTitleView();
                innerX = text.getLeft();
                innerY = text.getTop();
            }
            if (text != null) {
                Rect content = text.getContentBounds();
                content.offset(bounds.left + innerX, bounds.top + innerY);
                contentBounds.add(content);
            } else {
                contentBounds.add(new Rect(bounds));
            }
        }
        mIndicator.onPositionDataProvide(titleBounds, contentBounds);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each title gets a single progress value with no swipe direction, unlike the library's
        // onEnter and onLeave calls.
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == position) {
                mTitles.get(i).onSelectionProgress(1f - positionOffset);
            } else if (i == position + 1) {
                mTitles.get(i).onSelectionProgress(positionOffset);
            } else {
                mTitles.get(i).onSelectionProgress(0f);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == position) {
                mTitles.get(i).onSelected();
            } else {
                mTitles.get(i).onDeselected();
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }
}
