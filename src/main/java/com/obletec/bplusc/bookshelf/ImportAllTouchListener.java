package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * "Import all" of the scan result: pressed while touched; on release every listed book not yet
 * on the shelf is imported on a thread of its own, between scanStartRunnable and scanEndRunnable.
 */
final class ImportAllTouchListener implements View.OnTouchListener {

    final LocalFileActivity activity;

    ImportAllTouchListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setPressed(false);
            activity.scanStartRunnable.run();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.importAll();
                    if (activity.scanHandler != null) {
                        activity.scanHandler.post(activity.scanEndRunnable);
                    }
                }
            }).start();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }
        return true;
    }
}
