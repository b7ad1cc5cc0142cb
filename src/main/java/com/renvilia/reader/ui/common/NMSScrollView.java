package com.renvilia.reader.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view of the consume records; the screen moves it by setScrollY itself. */
public class NMSScrollView extends ScrollView {

    public NMSScrollView(Context context) {
        super(context);
    }

    public NMSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
