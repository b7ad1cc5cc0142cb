package com.obletec.bplusc.reader.mag;

import com.obletec.common.audio.AudioFocusListener;

final class FocusLostListener implements AudioFocusListener
{
    FocusLostListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onLostFocus()
    {
        // Audio is paused on focus loss only while magazineView is set.
        if (reader.magazineView != null)
        {
            reader.playerFragment.pausePlayback();
        }
    }

    /**
     * Nothing resumes here: the reader resumes what it paused itself when the focus broadcast
     * comes (MagazineReader.handleAudioFocusChange).
     */
    @Override
    public final void onGetFocus()
    {
    }
}
