package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * A tap on one of the voices of the voice choice: its tag names the voice.
 */
final class TTSModeClickListener implements View.OnClickListener
{
    final TTSModeSelectView view;

    TTSModeClickListener(TTSModeSelectView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        if (view.listener != null && v.getTag() instanceof ReaderAction)
        {
            view.listener.onModeSelected((ReaderAction) v.getTag());
        }
    }
}
