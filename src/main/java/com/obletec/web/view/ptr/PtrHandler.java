package com.obletec.web.view.ptr;

import android.view.View;

/** What a pull on a PtrFrameLayout asks: whether it may refresh now, and the refresh itself. */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
