package com.obletec.utils;

import android.graphics.drawable.Drawable;

/**
 * 按资源 id 取颜色和图片, 取自 ResourceHelper 初始化时的资源.
 */
public class ResourceUtils {

    protected ResourceUtils() {
    }

    /** 资源不存在或未初始化时为 0 */
    public static int getColor(int resId) {
        return ResourceHelper.getResourceColor(resId);
    }

    /** 资源不存在或未初始化时为 null */
    public static Drawable getDrawable(int resId) {
        return ResourceHelper.getDrawable(resId);
    }
}
