/*
 * Provides a ListView whose vertical overscroll (bounce) distance is fixed at 200
 * density-independent pixels, whatever the framework requests. Both constructors compute the limit
 * in pixels once, and the overscroll override reads it.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BaseListView extends ListView {
    
    private Context context;
    private int overScrollLimit;
    
    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initOverScrollLimit();
    }
    
    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initOverScrollLimit();
    }
    
    private void initOverScrollLimit(){
        // Converts 200 dp into pixels for this screen. For example, a density of 2.0 gives 400 px
        // and a density of 1.5 gives 300 px.
        overScrollLimit = (int)(200 * context.getResources().getDisplayMetrics().density);
    }

    // 纵向最大回弹距离固定为 overScrollLimit
    @Override
    @TargetApi(9)
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, overScrollLimit , isTouchEvent);
    }

}
