package com.obletec.bplusc.reader.ui;

import android.graphics.drawable.Drawable;

/**
 * Themed colours and drawables by resource id, read through {@link DrawableLoader}.
 */
public final class ColorUtils
{
    private ColorUtils()
    {
    }

    public static int getColor(int resId)
    {
        return DrawableLoader.getColor(resId);
    }

    public static Drawable getDrawable(int resId)
    {
        return DrawableLoader.getDrawable(resId);
    }
}
