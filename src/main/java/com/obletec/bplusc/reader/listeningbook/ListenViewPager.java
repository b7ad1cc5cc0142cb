/*
 * A ViewPager whose movement can be switched off: while scrollEnabled is false, every scrollTo
 * call is dropped and the pager keeps its current offset.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 
 * 扩展的ViewPager类
 */
public class ListenViewPager extends ViewPager {
    private boolean scrollEnabled = true; // ViewPager是否可以滚动

    public ListenViewPager(Context context) {
        super(context);
    }

    public ListenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /** 设置ViewPager是否可以滚动 **/
    public final void setScrollEnabled(boolean scrollEnabled) {
        // Takes effect on the next scrollTo call; turning scrolling off does not move the pager
        // back.
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }
}
