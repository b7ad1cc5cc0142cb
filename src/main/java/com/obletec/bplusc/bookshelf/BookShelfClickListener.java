/*
 * Click handler for the folder popup. While the folder name is being edited, a click only ends
 * editing; otherwise the click dismisses the popup. The trace engine's enter and exit calls wrap
 * this work.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookShelfClickListener implements View.OnClickListener {
    final FolderPopupWindow shelf;

    BookShelfClickListener(FolderPopupWindow folder) {
        this.shelf = folder;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The editing flag decides the outcome, so the first click after renaming never closes the
        // popup.
        if (this.shelf.editing) {
            FolderPopupWindow.exitEditing(this.shelf);
        } else {
            this.shelf.dismissPopup();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
