package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;

/**
 * 翻页效果监听器
 */
public interface PageFlipObserver {
    /**
     * 上一页索引
     */
    public static final int PREPAGE = 1;
    /**
     * 当前页
     */
    public static final int CURRENT = 0;
    /**
     * 下一页
     */
    public static final int NEXTPAGE = 2;
    
    /**
     * 放弃翻页
     */
    public void dropFlip();
    
    /**
     * 翻页完毕
     */
    public void flipOverNotify();
    
    /**
     * 获取每页的bitmap
     * @param pageIndex
     *              页索引
     * @return
     *              该页的bitmap
     */
    public Bitmap getPageBitmap(int pageIndex);
}
