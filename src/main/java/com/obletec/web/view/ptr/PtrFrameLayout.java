package com.obletec.web.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh frame of the web pages: the served ultra-ptr PtrFrameLayout, with a
 * PtrHandler that is told about this frame.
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

    /** The layout of a child of the frame, the same size both ways (e.g. MATCH_PARENT). */
    public static class LayoutParams extends in.srain.cube.views.ptr.PtrFrameLayout.LayoutParams {

        public LayoutParams(int size) {
            super(size, size);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** Adds the view that is pulled, for a frame built in code rather than inflated. */
    public void setContent(View content) {
        addView(content);
        if (getContentView() == null) {
            onFinishInflate();
        }
    }

    public void setPtrHandler(final PtrHandler handler) {
        if (handler == null) {
            super.setPtrHandler(null);
            return;
        }
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }
}
