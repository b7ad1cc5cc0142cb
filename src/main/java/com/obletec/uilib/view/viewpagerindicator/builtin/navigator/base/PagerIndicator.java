package com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under (or behind) the tab of the shown page in a MagicNavigator (a View). It follows
 * the pager's scrolling between the tabs, whose bounds the navigator hands it after each layout.
 */
public interface PagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of the tabs, by position, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> tabBounds);
}
