package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The back button of the listening screen: leaves the screen as the back key does, offering to
 * keep playing in the background.
 */
final class BackClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    BackClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        ListeningBookActivity.showBackgroundPlayDialogFor(activity, activity, 1);
    }
}
