package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * A tap on the disc page: shows the chapter's lyrics when it has some, the disc otherwise.
 */
final class DiskClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    DiskClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.refreshLyrics(true);
    }
}
