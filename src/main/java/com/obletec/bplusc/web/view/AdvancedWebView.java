package com.obletec.bplusc.web.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's web view (com.obletec.uilib.view.AdvancedWebView) under the name these pages use.
 */
public class AdvancedWebView extends com.obletec.uilib.view.AdvancedWebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
