package com.obletec.bplusc.dragview;

/**
 * The swipe-to-close base activity (com.obletec.uilib.dragview.SupportActivity) under the name
 * these screens use.
 */
public class SupportActivity extends com.obletec.uilib.dragview.SupportActivity {
}
