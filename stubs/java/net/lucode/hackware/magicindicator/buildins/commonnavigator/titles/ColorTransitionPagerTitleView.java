/*
 * Small working replacement for MagicIndicator's ColorTransitionPagerTitleView
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles), which no registry serves.
 * While the pager is swiped, the text colour blends between the normal and selected colours.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelectionProgress(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        setTextColor((Integer) mEvaluator.evaluate(p, mNormalColor, mSelectedColor));
    }
}
