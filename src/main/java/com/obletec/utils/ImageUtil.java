package com.obletec.utils;

import android.widget.ImageView;

/** 设置图片. */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** view 为 null 时什么也不做 */
    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
