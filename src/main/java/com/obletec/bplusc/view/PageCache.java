/*
 * Keeps three arrays for page values, icons and labels, plus a static enabled flag; clearCache
 * nulls the arrays and leaves the flag unchanged.
 */
package com.obletec.bplusc.view;

/**
 * 保存页内信息数组，并提供清除方法
 * 
 */
public final class PageCache {
    public static boolean enabled;

    // 页内信息结构
    private Integer[] pageValues;

    private Integer[] pageIcons;

    private Integer[] pageLabels;

    public final void clearCache() {
        pageValues = null;
        pageIcons = null;
        pageLabels = null;
    }

}
