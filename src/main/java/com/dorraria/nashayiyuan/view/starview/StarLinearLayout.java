package com.dorraria.nashayiyuan.view.starview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A horizontal row of star images built from {@link StarLayoutParams}: the first
 * selectedStarNum stars show the selected drawable, the rest the normal one. When the params are
 * selectable, tapping the n-th star lights stars 1..n.
 */
public class StarLinearLayout extends LinearLayout {

    private StarLayoutParams mParams;
    private int mSelectedNum;

    public StarLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStarParams(StarLayoutParams params) {
        mParams = params;
        int total = params.getTotalStarNum();
        // Kept within 0..total: 7 of 5 lights 5, and a negative count lights none.
        mSelectedNum = Math.max(0, Math.min(params.getSelectedStarNum(), total));
        // Calling again rebuilds the whole row from the new params.
        removeAllViews();
        for (int i = 0; i < total; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The gap goes only between stars: 5 stars with 8 px space add 32 px.
            if (i > 0) {
                lp.leftMargin = params.getStarHorizontalSpace();
            }
            star.setLayoutParams(lp);
            if (params.isSelectable()) {
                // Captured per star: tapping the third star lights three.
                final int count = i + 1;
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectedNum = count;
                        // Written back to the params, so they report the tapped count and a later
                        // setStarParams with them keeps it.
                        mParams.setSelectedStarNum(count);
                        refreshStars();
                    }
                });
            }
            addView(star);
        }
        refreshStars();
    }

    private void refreshStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Fresh copies on every refresh; mParams is always set before the first refresh runs.
            star.setImageDrawable(copyOf(i < mSelectedNum ? mParams.getSelectedStar() : mParams.getNormalStar()));
        }
    }

    /** Each ImageView gets its own drawable instance, since one Drawable has one set of bounds. */
    private static Drawable copyOf(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            // A drawable without constant state cannot be copied and is shared as it is.
            return drawable;
        }
        // mutate keeps state changes on one copy out of the others.
        return drawable.getConstantState().newDrawable().mutate();
    }
}
