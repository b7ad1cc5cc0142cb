package com.obletec.emoticonkeyboard.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An emoticon image standing in for its code in a text. */
public class EmoticonSpan extends ImageSpan {
    public EmoticonSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
