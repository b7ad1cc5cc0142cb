/*
 * Reports a click on a view as a click on one page: the page and its owner are fixed when the
 * listener is built, and the call is wrapped in instrumentation enter and exit calls.
 */
package com.mitemex.comicplayer.view.scroll;

import android.view.View;

import com.mitemex.comicplayer.page.ComicPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Forwards a click on a page item to the owning {@link ScrollComicView}.
 */

@NBSInstrumented
final class ItemClickListener implements View.OnClickListener {
    final ScrollComicView.PageLoadListener holder;
    final ComicPage item;

    ItemClickListener(ScrollComicView.PageLoadListener holder,  ComicPage item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The page passed is the one captured at construction, so a reused view keeps reporting
        // that page until a new listener replaces this one.
        this.holder.onPageClick(this.item);
        NBSEventTraceEngine.onClickEventExit();
    }
}
