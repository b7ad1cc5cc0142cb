package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * A tap on one of the timer choices: it is marked, and the choice goes to the view's listener.
 */
final class TTSTimerClickListener implements View.OnClickListener
{
    final TTSTimerView view;

    TTSTimerClickListener(TTSTimerView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        view.onOptionClicked(v);
        if (view.listener != null && v.getTag() instanceof ReaderAction)
        {
            view.listener.onTimerSelected((ReaderAction) v.getTag());
        }
    }
}
