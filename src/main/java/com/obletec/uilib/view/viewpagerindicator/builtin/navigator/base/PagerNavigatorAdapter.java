package com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base;

import android.content.Context;

/**
 * Gives a MagicNavigator its tabs: how many, the title view of each, and the indicator.
 */
public abstract class PagerNavigatorAdapter {

    public abstract int getCount();

    /** The title of the tab at index (a View that implements PagerTitleView); null leaves it out. */
    public abstract PagerTitleView getTitleView(Context context, int index);

    /** The indicator (a View that implements PagerIndicator); null for none. */
    public abstract PagerIndicator getIndicator(Context context);
}
