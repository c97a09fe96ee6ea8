/*
 * Small working replacement for hedgehog's RatingBar (com.hedgehog.ratingbar.RatingBar), which no
 * registry serves. A row of five star shapes; tapping star i sets the rating to i + 1 and tells the
 * listener. setStar only redraws.
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int FILLED_COLOR = 0xFFFC9803;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(22 * density);
        int gap = Math.round(4 * density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = i < STAR_COUNT - 1 ? gap : 0;
            final int rating = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(rating);
                    if (mListener != null) {
                        mListener.onRatingChange(rating);
                    }
                }
            });
            addView(star, lp);
        }
        setStar(0f);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    /** Fills the first round(star) stars, clamped to 0..5. */
    public void setStar(float star) {
        int filled = Math.round(Math.max(0f, Math.min(STAR_COUNT, star)));
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(starDrawable(i < filled ? FILLED_COLOR : EMPTY_COLOR));
        }
    }

    private static ShapeDrawable starDrawable(int color) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            double radius = i % 2 == 0 ? 50 : 20;
            float x = (float) (50 - radius * Math.cos(angle));
            float y = (float) (52 - radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
