package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A reader's centre menu laid over its page: shown and hidden with the page tap, dismissed when
 * the reader moves on, and released with the screen.
 */
public class CenterMenuPanel extends RelativeLayout {

    /** Whether the panel is showing over the page. */
    public boolean shown;

    public CenterMenuPanel(Context context) {
        super(context);
    }

    public CenterMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the panel. */
    public void dismiss() {
        shown = false;
        setVisibility(View.GONE);
    }

    /** Hides the panel, drops its items and takes it off the screen. */
    public void release() {
        dismiss();
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
