package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A reader's centre menu (CenterMenuPanel) under the name these callers use.
 */
public class FloatingPanelView extends CenterMenuPanel {

    public FloatingPanelView(Context context) {
        super(context);
    }

    public FloatingPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
