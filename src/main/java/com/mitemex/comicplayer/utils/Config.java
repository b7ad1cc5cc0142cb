/*
 * Process-wide static settings: delays in milliseconds (short 1000, long 5000) and three zoom
 * levels with defaults 2, 3 and 4. Each reset method lowers its zoom value, to 1.5, 2 and 3, and
 * nothing here raises it back. The debug flag is fixed at false with no setter.
 */
package com.mitemex.comicplayer.utils;

/**
 * 配置类
 */
public final class Config {

    /** 通用延迟 */
    private static int shortDelay = 1000;

    public static int getShortDelay() {
        return shortDelay;
    }

    /** 长延迟初始化为5s */
    private static int longDelay = 5000;

    public static int getLongDelay() {
        return longDelay;
    }

    /** 双击缩放最高倍数 */
    private static float zoomRatio = 2;

    public static float getZoomRatio() {
        return zoomRatio;
    }

    public static void resetZoomRatio() {
        zoomRatio = 1.5f;
    }

    /** 双击最大缩放倍数 */
    private static float zoomMax = 3;

    public static float getZoomMax() {
        return zoomMax;
    }

    public static void resetZoomMax() {
        zoomMax = 2f;
    }

    /** 最高缩放倍数 */
    private static float zoomLimit = 4;

    public static float getZoomLimit() {
        return zoomLimit;
    }

    public static void resetZoomLimit() {
        zoomLimit = 3f;
    }

    /** 是否调试模式 */
    private static boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
