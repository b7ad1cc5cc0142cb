/*
 * Handles a tap on a result row: it logs a tracking event, reads the BookItem at that position
 * from the view's adapter, gives it to the presenter's saveBookItem, and reports the book name as
 * a search event when the item has a book.
 */
package com.obletec.bplusc.websearch.bookshelf.view;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final BookShelfSearchResultView resultView;

    ResultItemClickListener(BookShelfSearchResultView resultView)
    {
      this.resultView = resultView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      NBSEventTraceEngine.onItemClickEnter(view, position, this);
      
      PerformanceTracker.trackEvent(this.resultView.context, "bookshelf_search_tip_onClick");
      // position indexes the adapter's current items: one row before refresh, and all matches
      // after it.
      BookItem item = (BookItem) this.resultView.adapter.getItem(position);
      this.resultView.presenter.saveBookItem(item);
      if ((item != null) && (item.book != null))
        UserBehaviorEvents.reportSearch(item.book.bookName, null, null);
      
      NBSEventTraceEngine.onItemClickExit();
    }
}
