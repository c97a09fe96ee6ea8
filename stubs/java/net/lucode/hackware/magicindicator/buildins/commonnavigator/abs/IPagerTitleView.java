/*
 * Small working replacement for MagicIndicator's IPagerTitleView
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs), which no registry serves.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected();

    void onDeselected();

    /** During a swipe: how close this title is to being the selected one, from 0 to 1. */
    void onSelectionProgress(float progress);
}
