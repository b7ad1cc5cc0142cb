package com.obletec.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** 释放图片控件持有的图片: 换成给定的图片 (可为 null). */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void releaseView(ImageView view, Drawable replacement) {
        if (view != null) {
            view.setImageDrawable(replacement);
        }
    }
}
