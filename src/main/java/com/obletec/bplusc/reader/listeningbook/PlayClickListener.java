package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The play button of the listening screen: plays or pauses the chapter.
 */
final class PlayClickListener implements View.OnClickListener
{
    final ListeningBookActivity activity;

    PlayClickListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        ListeningBookActivity.onPlayClicked(activity);
    }
}
