/*
 * Makes a GridView measure its height as if unbounded, so it reports a height that fits all its
 * rows.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NewsPaperClipGridView extends GridView {
	public NewsPaperClipGridView(Context context) {
        super(context);
    }

    public NewsPaperClipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onAttachedToWindow() {
        // Requests a fresh layout each time the grid is attached, so it is measured again.
        requestLayout();
        super.onAttachedToWindow();
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits, and
        // AT_MOST lets the grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        //计算GridView大小，高度按全部内容展开
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
