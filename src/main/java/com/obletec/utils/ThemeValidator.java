package com.obletec.utils;

/**
 * 阅读器主题编号的检查. 阅读器有 6 个主题: 0-4 为日间主题, 5 为夜间主题.
 */
public final class ThemeValidator {

    /** 主题个数 */
    private static final int THEME_COUNT = 6;

    private ThemeValidator() {
    }

    /** 是否为阅读器的一个主题编号. */
    public static boolean isValid(int theme) {
        return theme >= 0 && theme < THEME_COUNT;
    }
}
