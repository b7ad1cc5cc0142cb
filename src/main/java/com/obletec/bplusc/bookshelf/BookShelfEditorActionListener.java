/*
 * Ends folder name editing on any editor action and returns false, so the action is not reported
 * as consumed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.KeyEvent;
import android.widget.TextView;

final class BookShelfEditorActionListener implements TextView.OnEditorActionListener {
    final FolderPopupWindow shelf;

    BookShelfEditorActionListener(FolderPopupWindow folder) {
        this.shelf = folder;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        FolderPopupWindow.exitEditing(this.shelf);
        return false;
    }
}
