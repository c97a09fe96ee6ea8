/*
 * Small working replacement for MagicIndicator's SimplePagerTitleView
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles), which no registry serves.
 * A centred one-line title whose text colour follows the selection.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;
    private boolean mSelected;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // Unlike the library, which only stores the colour until the next selection change, the
        // colour is applied at once here.
        if (!mSelected) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        if (mSelected) {
            setTextColor(selectedColor);
        }
    }

    @Override
    public void onSelected() {
        mSelected = true;
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected() {
        mSelected = false;
        setTextColor(mNormalColor);
    }

    @Override
    public void onSelectionProgress(float progress) {
    }

    /** Where the text itself is drawn, relative to this view (the text is centred). */
    public Rect getContentBounds() {
        Paint paint = getPaint();
        int textWidth = (int) paint.measureText(getText().toString());
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (fm.descent - fm.ascent);
        int left = (getWidth() - textWidth) / 2;
        int top = (getHeight() - textHeight) / 2;
        return new Rect(left, top, left + textWidth, top + textHeight);
    }
}
