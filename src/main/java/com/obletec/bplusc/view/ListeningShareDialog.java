package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A reader's centre menu (CenterMenuPanel) under the name these callers use.
 */
public class ListeningShareDialog extends CenterMenuPanel {

    public ListeningShareDialog(Context context) {
        super(context);
    }

    public ListeningShareDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
