/*
 * Small working replacement for MagicIndicator (net.lucode.hackware.magicindicator), which no
 * registry serves: the navigator a MagicIndicator hosts and forwards ViewPager page events to.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called once the navigator view has been added to its MagicIndicator. */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
