/*
 * Extends ListView so that vertical overscroll is capped at 200 density-independent pixels, worked
 * out once in each constructor from the screen density and passed into every overScrollBy call.
 */
package com.obletec.reader.ui.chapterlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView可重写overScrollBy
 */
public class BaseListView extends ListView {

    private Context context;

    private int maxOverScroll; // 拖动极限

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

    private void initOverScrollLimit() {
        float r = context.getResources().getDisplayMetrics().density;
        // A density of 2.0 gives 400 pixels; the int cast drops any fraction.
        maxOverScroll = (int) (200 * r); // 拖动极限
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollYv,
            boolean isTouchEvent) {
        // The vertical limit passed in by the caller is ignored and maxOverScroll is used instead;
        // the horizontal limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScroll, isTouchEvent);
    }

}
