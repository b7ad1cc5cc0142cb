package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The previous-chapter button of the listening screen.
 */
final class PrevClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    PrevClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onPrevRequested();
    }
}
