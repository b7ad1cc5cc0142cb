package com.obletec.uilib.view.viewpagerindicator.builtin.navigator.base;

/**
 * A tab title of a MagicNavigator (a View): it hears when its page becomes the shown one and
 * when another page does.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
