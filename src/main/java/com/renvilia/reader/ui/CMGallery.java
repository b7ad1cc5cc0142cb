package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The channels' gallery strip; the pages treat key presses on it apart from the rest. */
@SuppressWarnings("deprecation")
public class CMGallery extends Gallery {

    public CMGallery(Context context) {
        super(context);
    }

    public CMGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
