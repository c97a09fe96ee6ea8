/*
 * Small working replacement for MagicIndicator's IPagerIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs), which no registry serves.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    /**
     * The bounds of every title, and of the text inside it, in the navigator's coordinates.
     * Called after each layout of the navigator.
     */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);
}
