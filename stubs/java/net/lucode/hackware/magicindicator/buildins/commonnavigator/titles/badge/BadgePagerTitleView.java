/*
 * Small working replacement for MagicIndicator's BadgePagerTitleView
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge), which no registry
 * serves. Wraps a title view and places a badge view next to the title's text.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;
    private boolean mAutoCancelBadge;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (mInnerPagerTitleView instanceof View) {
            removeView((View) mInnerPagerTitleView);
        }
        mInnerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return mInnerPagerTitleView;
    }

    /** Shows badgeView over the title; null removes the current badge. */
    public void setBadgeView(View badgeView) {
        if (mBadgeView != null) {
            removeView(mBadgeView);
        }
        mBadgeView = badgeView;
        if (badgeView != null) {
            if (badgeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) badgeView.getParent()).removeView(badgeView);
            }
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        mXBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        mYBadgeRule = yBadgeRule;
        requestLayout();
    }

    /** When true, the badge is removed the first time this title is selected. */
    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    @Override
    public void onSelected() {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected();
        }
        if (mAutoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected() {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected();
        }
    }

    @Override
    public void onSelectionProgress(float progress) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelectionProgress(progress);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView == null) {
            return;
        }
        Rect content;
        if (mInnerPagerTitleView instanceof SimplePagerTitleView) {
            SimplePagerTitleView inner = (SimplePagerTitleView) mInnerPagerTitleView;
            content = inner.getContentBounds();
            content.offset(inner.getLeft(), inner.getTop());
        } else {
            content = new Rect(0, 0, getWidth(), getHeight());
        }
        int w = mBadgeView.getMeasuredWidth();
        int h = mBadgeView.getMeasuredHeight();
        int x = mXBadgeRule != null ? edge(content, mXBadgeRule) : getWidth() - w;
        int y = mYBadgeRule != null ? edge(content, mYBadgeRule) : 0;
        mBadgeView.layout(x, y, x + w, y + h);
    }

    private static int edge(Rect content, BadgeRule rule) {
        // Only two anchors exist here: any anchor other than CONTENT_RIGHT is read as the top edge
        // of the text, whereas MagicIndicator's BadgeAnchor offers more anchors, such as LEFT,
        // BOTTOM and CENTER_X.
        int base = rule.getAnchor() == BadgeAnchor.CONTENT_RIGHT ? content.right : content.top;
        return base + rule.getOffset();
    }
}
