package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The next-chapter button of the listening screen.
 */
final class NextClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    NextClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onNextRequested();
    }
}
