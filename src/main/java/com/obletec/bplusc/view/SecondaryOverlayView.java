package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A reader's centre menu (CenterMenuPanel) under the name these callers use.
 */
public class SecondaryOverlayView extends CenterMenuPanel {

    public SecondaryOverlayView(Context context) {
        super(context);
    }

    public SecondaryOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
