package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The quality rows of ListeningBookRate: hands the row's action (its tag) to the rate listener.
 */
final class RateClickListener implements View.OnClickListener {

    final ListeningBookRate rate;

    RateClickListener(ListeningBookRate rate) {
        this.rate = rate;
    }

    @Override
    public void onClick(View v) {
        if (rate.listener != null && v.getTag() instanceof ReaderAction) {
            rate.listener.onRate((ReaderAction) v.getTag());
        }
    }
}
