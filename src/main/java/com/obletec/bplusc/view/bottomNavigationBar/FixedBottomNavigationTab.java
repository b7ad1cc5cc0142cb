package com.obletec.bplusc.view.bottomNavigationBar;

import android.content.Context;

/**
 * The tab of a bar whose tabs all keep the same width, selected or not (modes 0 and 1 of the
 * bar): the bar divides the screen width among them.
 */
public class FixedBottomNavigationTab extends BottomNavigationTab {

    public FixedBottomNavigationTab(Context context) {
        super(context);
    }

    @Override
    public void setActiveWidth(int width) {
        // a fixed tab does not grow when selected
        super.setActiveWidth(inActiveWidth > 0 ? inActiveWidth : width);
    }
}
