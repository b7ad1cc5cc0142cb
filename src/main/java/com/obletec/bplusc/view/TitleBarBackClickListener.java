package com.obletec.bplusc.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.obletec.uilib.view.TitleBarCallback;

/**
 * Passes a click on the title bar's back button to the screen that holds the bar, when that screen
 * takes title bar events (TitleBarCallback, as every CMActivity does).
 */
final class TitleBarBackClickListener implements View.OnClickListener {

    private final CMTitleBar titleBar;

    TitleBarBackClickListener(CMTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        TitleBarCallback callback = findCallback(titleBar.getContext());
        if (callback != null) {
            callback.onBackClickListener();
        }
    }

    /** The bar's context, or the first context it wraps, that takes title bar events. */
    static TitleBarCallback findCallback(Context context) {
        while (context != null) {
            if (context instanceof TitleBarCallback) {
                return (TitleBarCallback) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
