package com.obletec.bplusc.view.bottomNavigationBar;

import android.view.View;

/** Selects the clicked tab and tells the bar's listener. */
final class TabClickListener implements View.OnClickListener {

    private final BottomNavigationBar bar;

    TabClickListener(BottomNavigationBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof BottomNavigationTab) {
            BottomNavigationBar.switchTabOnClick(bar, ((BottomNavigationTab) view).getPosition());
        }
    }
}
