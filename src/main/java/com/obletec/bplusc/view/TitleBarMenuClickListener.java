package com.obletec.bplusc.view;

import android.view.View;

import com.obletec.uilib.view.TitleBarCallback;

/**
 * Passes a click on the title bar's menu button to the screen that holds the bar, when that screen
 * takes title bar events (TitleBarCallback, as every CMActivity does).
 */
final class TitleBarMenuClickListener implements View.OnClickListener {

    private final CMTitleBar titleBar;

    TitleBarMenuClickListener(CMTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        TitleBarCallback callback = TitleBarBackClickListener.findCallback(titleBar.getContext());
        if (callback != null) {
            callback.onMenuClickListener();
        }
    }
}
