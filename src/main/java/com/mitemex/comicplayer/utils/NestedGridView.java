/*
 * GridView declared as a NestedScrollingChild; the constructors pass straight through, and
 * onStartNestedScroll only defers to GridView's own handling. No single-argument constructor
 * exists, so creation needs an AttributeSet, as in layout inflation.
 */
package com.mitemex.comicplayer.utils;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NestedGridView extends GridView implements NestedScrollingChild {
    public NestedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(View child,View target, int axes) {
        return super.onStartNestedScroll(child,target,axes);
    }
}
