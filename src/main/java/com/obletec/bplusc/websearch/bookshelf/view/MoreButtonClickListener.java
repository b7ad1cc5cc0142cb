/*
 * Handles clicks on the more button by asking the owning result view to refresh, which lists every
 * match and hides the button. The trace engine's enter and exit calls bracket the handler.
 */
package com.obletec.bplusc.websearch.bookshelf.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MoreButtonClickListener implements View.OnClickListener {
    final BookShelfSearchResultView resultView;

    MoreButtonClickListener(BookShelfSearchResultView resultView)
    {
      this.resultView = resultView;
    }

    @Override
    public final void onClick(View view)
    {
      NBSEventTraceEngine.onClickEventEnter(view, this);
      
      this.resultView.refresh();
      
      NBSEventTraceEngine.onClickEventExit();
    }
}
