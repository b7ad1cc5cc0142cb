package com.obletec.bplusc.websearch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a search screen for the soft keyboard: its voice bar shows above the keyboard while it
 * is up (a gap of more than 300 px under the visible frame) and goes with it.
 */
final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity screen;
    private final WebSearchActivity searchActivity;
    private final WebSearchResultPage resultPage;

    LayoutChangeListener(WebSearchActivity activity) {
        this.screen = activity;
        this.searchActivity = activity;
        this.resultPage = null;
    }

    LayoutChangeListener(WebSearchResultPage page) {
        this.screen = page;
        this.searchActivity = null;
        this.resultPage = page;
    }

    @Override
    public final void onGlobalLayout() {
        View voiceBar = searchActivity != null ? searchActivity.voiceLayout : resultPage.voiceLayout;
        if (voiceBar == null) {
            return;
        }
        Rect frame = new Rect();
        View decor = screen.getWindow().getDecorView();
        decor.getWindowVisibleDisplayFrame(frame);
        int keyboardHeight = decor.getRootView().getHeight() - (frame.bottom - frame.top);
        int visibility = keyboardHeight > 300 ? View.VISIBLE : View.GONE;
        if (voiceBar.getVisibility() != visibility) {
            voiceBar.setVisibility(visibility);
        }
    }
}
