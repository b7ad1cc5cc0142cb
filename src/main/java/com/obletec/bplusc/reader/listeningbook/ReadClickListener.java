package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The read button of the listening screen's more menu: leaves listening for the book's page,
 * where its text edition is read (type 2 of the leave dialog).
 */
final class ReadClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    ReadClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        ListeningBookActivity.toggleMoreItems(activity, false);
        ListeningBookActivity.showBackgroundPlayDialogFor(activity, activity, 2);
    }
}
