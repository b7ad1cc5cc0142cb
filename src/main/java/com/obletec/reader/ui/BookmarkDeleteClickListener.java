/*
 * Handles a tap on the bookmark dialog's delete row: it passes the dialog's current bookmark to
 * the dialog's listener when one is set, then always dismisses the dialog.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookmarkDeleteClickListener implements View.OnClickListener {
        final BookmarkOperateDialog dialog;

        BookmarkDeleteClickListener(BookmarkOperateDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            if(this.dialog.listener != null) {
                this.dialog.listener.onBookmarkDelete(this.dialog.bookmark);
            }

            // Dismissal comes after the callback, so the listener runs while the dialog is still
            // open.
            this.dialog.dismiss();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
