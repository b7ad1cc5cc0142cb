/*
 * Hides the soft keyboard on any touch. A NullPointerException from that call is logged, not
 * thrown, and false is returned so the touch still reaches the view.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class BookShelfTouchHandler implements View.OnTouchListener {
    final FolderPopupWindow shelf;

    BookShelfTouchHandler(FolderPopupWindow folder) {
        this.shelf = folder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            this.shelf.hideSoftInput();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }
}
