package com.dorraria.nashayiyuan.view.starview;

import android.graphics.drawable.Drawable;

/**
 * Settings for a {@link StarLinearLayout} row, built with chained setters:
 * drawables for lit and unlit stars, how many stars, how many are lit, the gap between them in
 * pixels and whether a tap may change the lit count.
 */
public class StarLayoutParams extends BaseAttrs {

    private Drawable normalStar;
    private Drawable selectedStar;
    /**
     * False unless set, so the stars ignore taps.
     */
    private boolean selectable;
    /**
     * An unset total gives a row with no stars.
     */
    private int totalStarNum = INVAILD_VALUE;
    private int selectedStarNum = INVAILD_VALUE;
    private int starHorizontalSpace = INVAILD_VALUE;

    public StarLayoutParams() {
        super();
    }

    public StarLayoutParams setNormalStar(Drawable normalStar) {
        this.normalStar = normalStar;
        return this;
    }

    public StarLayoutParams setSelectedStar(Drawable selectedStar) {
        this.selectedStar = selectedStar;
        return this;
    }

    public StarLayoutParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public StarLayoutParams setTotalStarNum(int totalStarNum) {
        this.totalStarNum = totalStarNum;
        return this;
    }

    /**
     * StarLinearLayout also calls this on each tap, so this object holds the count the user
     * picked.
     */
    public StarLayoutParams setSelectedStarNum(int selectedStarNum) {
        this.selectedStarNum = selectedStarNum;
        return this;
    }

    public StarLayoutParams setStarHorizontalSpace(int starHorizontalSpace) {
        this.starHorizontalSpace = starHorizontalSpace;
        return this;
    }

    /**
     * The getters are package-private: only the star views read them.
     */
    Drawable getNormalStar() {
        return normalStar;
    }

    Drawable getSelectedStar() {
        return selectedStar;
    }

    boolean isSelectable() {
        return selectable;
    }

    /** Unset counts and space read as 0. */
    int getTotalStarNum() {
        return totalStarNum == INVAILD_VALUE ? 0 : totalStarNum;
    }

    int getSelectedStarNum() {
        return selectedStarNum == INVAILD_VALUE ? 0 : selectedStarNum;
    }

    int getStarHorizontalSpace() {
        return starHorizontalSpace == INVAILD_VALUE ? 0 : starHorizontalSpace;
    }
}
