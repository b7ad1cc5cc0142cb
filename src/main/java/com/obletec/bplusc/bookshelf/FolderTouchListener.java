package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/** The folder row of the local file list looks pressed while it is touched. */
final class FolderTouchListener implements View.OnTouchListener {

    final LocalFileActivity activity;

    FolderTouchListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }
        return false;
    }
}
