package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of a reader's pages, as a reader that lays its pages out itself keeps it: each
 * page is a child view.
 */
public final class PageContainer extends FrameLayout {

    public PageContainer(Context context) {
        super(context);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
