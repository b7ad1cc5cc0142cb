package com.obletec.bplusc.reader.listeningbook;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback of ListeningBookMoreView's buttons: a pressed button is dimmed until released.
 * The touch is not consumed, so the click still happens.
 */
final class MoreViewTouchListener implements View.OnTouchListener {

    final ListeningBookMoreView moreView;

    MoreViewTouchListener(ListeningBookMoreView moreView) {
        this.moreView = moreView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
