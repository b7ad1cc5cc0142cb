package com.obletec.bplusc.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh frame of the ultra-ptr library (in.srain.cube.views.ptr) under the name the
 * app's views use, with the short names its code calls: b sets the header view, a adds a handler
 * told about the pull, e returns the content view (null until one is set).
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the header shown above the content while it is pulled. */
    public final void b(View header) {
        setHeaderView(header);
    }

    /** Adds a handler that is told about the pull and the refresh. */
    public final void a(PtrUiHandler handler) {
        addPtrUIHandler(handler);
    }

    /** The content view, or null before one is set. */
    public final View e() {
        return getContentView();
    }
}
