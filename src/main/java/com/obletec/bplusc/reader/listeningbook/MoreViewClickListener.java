package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The buttons of ListeningBookMoreView: hands the button's action (its tag) to the view's
 * listener.
 */
final class MoreViewClickListener implements View.OnClickListener {

    final ListeningBookMoreView moreView;

    MoreViewClickListener(ListeningBookMoreView moreView) {
        this.moreView = moreView;
    }

    @Override
    public void onClick(View v) {
        if (moreView.listener != null && v.getTag() instanceof ReaderAction) {
            moreView.listener.onAction((ReaderAction) v.getTag());
        }
    }
}
