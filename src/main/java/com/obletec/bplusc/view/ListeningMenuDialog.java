package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A reader's centre menu (CenterMenuPanel) under the name these callers use.
 */
public class ListeningMenuDialog extends CenterMenuPanel {

    public ListeningMenuDialog(Context context) {
        super(context);
    }

    public ListeningMenuDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
