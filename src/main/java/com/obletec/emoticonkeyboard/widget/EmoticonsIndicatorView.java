package com.obletec.emoticonkeyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obletec.emoticonkeyboard.data.PageSetEntity;

/** A row of dots, one per page of the current set, the current page's dot dark. */
public class EmoticonsIndicatorView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.rgb(0x66, 0x66, 0x66);
    private static final int COLOR_NORMAL = Color.rgb(0xCC, 0xCC, 0xCC);

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows the dots of the set with the page at position selected. */
    public void playTo(int position, PageSetEntity pageSetEntity) {
        if (pageSetEntity == null) {
            return;
        }
        if (getChildCount() != pageSetEntity.getPageCount()) {
            removeAllViews();
            int size = (int) (getResources().getDisplayMetrics().density * 6);
            for (int i = 0; i < pageSetEntity.getPageCount(); i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(size / 2, 0, size / 2, 0);
                addView(dot, params);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    /** Moves the selection from one page to another of the same set. */
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        playTo(newPosition, pageSetEntity);
    }
}
