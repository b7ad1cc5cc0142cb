/*
 * Returns the popup's dismissing flag, so every touch on the view is consumed while the popup is
 * dismissing and passes through otherwise.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class BookShelfTouchFilter implements View.OnTouchListener {
    final FolderPopupWindow shelf;

    BookShelfTouchFilter(FolderPopupWindow folder) {
        this.shelf = folder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return this.shelf.dismissing;
    }
}
