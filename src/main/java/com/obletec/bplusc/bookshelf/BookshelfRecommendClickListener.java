/*
 * Handles the recommend option of a book's long-press dialog. It records the click and closes the
 * dialog. When online it opens a web page of related recommendations for the book, and when
 * offline it shows a network error toast. Each path out of onClick ends with an exit call that
 * matches the opening enter call.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookshelfRecommendClickListener implements View.OnClickListener
{
    final BookDetailDialog dialog;
    
    BookshelfRecommendClickListener(BookDetailDialog bookDialog) {
        this.dialog = bookDialog;
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        BookDetailDialog.recordAction(dialog, "bs_longPC_recommend", "");
        dialog.dismiss();
        
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        // When offline the dialog is already gone, so the user sees only the toast and no
        // recommend event is tracked.
        if (!monitor.isConnected()) {            
            ToastUtil.showToastWithDuration(dialog.context, dialog.context.getResources().getString(R.string.network_error_hint), 1);
            // The exit call comes before the early return so that enter and exit stay paired.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        
        // The URL is the configured base with the book ID concatenated onto it, so the base must
        // already end where the ID belongs.
        String url = UrlConfig.relatedRecommendUrl + dialog.bookItem.book.bookId;
        Intent intent = new Intent(dialog.getContext(), CommonWebPage.class);
        intent.putExtra("URL", url);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        dialog.getContext().startActivity(intent);
        BookDetailDialog.trackLongPressBook(dialog, "recommend");
        NBSEventTraceEngine.onClickEventExit();
    }
}
