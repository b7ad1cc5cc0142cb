package com.obletec.listenbook;

import android.view.View;

/**
 * A tap on the lyrics' status line reloads the lyrics, when the line offers it (its tag is
 * true).
 */
final class LrcStatusClickListener implements View.OnClickListener
{
    final ListeningDescriptionFragment fragment;

    LrcStatusClickListener(ListeningDescriptionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (Boolean.TRUE.equals(v.getTag()) && fragment.lrcReloadListener != null)
        {
            fragment.lrcReloadListener.reloadCurrentLrc();
        }
    }
}
