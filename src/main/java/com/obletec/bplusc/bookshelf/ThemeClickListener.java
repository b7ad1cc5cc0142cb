/*
 * Opens the listening-book download manager for the dialog's book, then tracks the click and
 * closes the dialog. The call is wrapped in the click-tracing engine's enter and exit hooks.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.listeningbook.download.ListeningDownloadManagerActivity;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * download manager clicked listener
 */
@NBSInstrumented
final class ThemeClickListener implements View.OnClickListener {
	final BookDetailDialog dialog;

	ThemeClickListener(final BookDetailDialog dialog) {
		this.dialog = dialog;
	}

    @Override
    public final void onClick(final View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each early return must call the exit hook itself, since the one at the end of the method
        // is not reached.
        if ((dialog.context == null) || (dialog.bookItem == null)) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        final DownloadItem selectBook = dialog.bookItem.book;
        if (selectBook == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        Intent intent = new Intent(dialog.context,
               ListeningDownloadManagerActivity.class);
        // The screen is keyed by book.name and given content type "5". It also receives localId as
        // the book name, ownerId as the logo and keyword and sortKey as chapter id and name.
        intent.putExtra(
               "CONTENT_ID_TAG",
               selectBook.name);
        intent.putExtra(
               "CONTENT_TYPE_TAG",
               "5");
        intent.putExtra(
               "BOOK_NAME_TAG",
               selectBook.localId);
        intent.putExtra(
               "BIG_LOGO_TAG",
               selectBook.ownerId);
        intent.putExtra(
               "CHAPTER_ID_TAG",
               selectBook.keyword);
        intent.putExtra(
               "CHAPTER_NAME_TAG",
               selectBook.sortKey);
        dialog.context.startActivity(intent);
        PerformanceTracker.trackEvent(dialog.context,
               "listening_downlaod_manager_long_click");
        
		// The dialog is dismissed only after the activity starts and the event is tracked.
		// Dismissing also releases its chapter request.
		dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
