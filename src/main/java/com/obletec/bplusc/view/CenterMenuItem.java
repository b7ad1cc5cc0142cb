package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A reader's centre menu (CenterMenuPanel) under the name these callers use.
 */
public class CenterMenuItem extends CenterMenuPanel {

    public CenterMenuItem(Context context) {
        super(context);
    }

    public CenterMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
