package com.obletec.bplusc.view.ptr.header;

import android.content.Context;
import android.util.AttributeSet;

import com.obletec.bplusc.view.ptr.PtrUiHandler;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * The header of the app's pull-to-refresh frames: the ultra-ptr classic header (arrow, "pull
 * down to refresh" text, last update time). a() releases it when its frame goes away.
 */
public class PtrHeaderView extends PtrClassicDefaultHeader implements PtrUiHandler {

    public PtrHeaderView(Context context) {
        super(context);
    }

    public PtrHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the header's animations and timers before its frame drops it. */
    public final void a() {
        clearAnimation();
    }
}
