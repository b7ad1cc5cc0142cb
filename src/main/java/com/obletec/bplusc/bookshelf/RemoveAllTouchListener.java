package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * "Remove all" of the scan result: pressed while touched; on release every listed book on the
 * shelf is removed from it on a thread of its own, between scanStartRunnable and scanEndRunnable.
 */
final class RemoveAllTouchListener implements View.OnTouchListener {

    final LocalFileActivity activity;

    RemoveAllTouchListener(LocalFileActivity activity) {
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
                    activity.removeAll();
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
