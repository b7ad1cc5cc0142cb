package com.obletec.bplusc.reader.mag;

import com.obletec.common.audiofocus.LostFocusListener;

final class FocusLostListener implements LostFocusListener
{
    FocusLostListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onLostFocus()
    {
        // Audio is paused on focus loss only while pageView is set.
        if (reader.pageView != null)
        {
            reader.audioBar.pausePlayback();
        }
    }
}
