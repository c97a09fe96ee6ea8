/*
 * Small working replacement for MagicIndicator's BadgeAnchor
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge), which no registry
 * serves. Which edge of the title's text a badge is placed against.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Only two anchors here; MagicIndicator's enum has more, such as CONTENT_LEFT.
 */
public enum BadgeAnchor {
    /** Horizontal: the right edge of the text. */
    CONTENT_RIGHT,
    /** Vertical: the top edge of the text. */
    CONTENT_TOP
}
