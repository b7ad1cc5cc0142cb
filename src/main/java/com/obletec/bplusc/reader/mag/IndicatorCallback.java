/*
 * Listener for the scrollable indicator bar that acts on two events only. A range change jumps to
 * the page given by max, ignoring min. A button click passes the action to
 * MagazineReader.changeFontSize. Progress changes, bar hiding and reset requests do nothing.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;

final class IndicatorCallback implements AbsScrollableIndicatorBar.IndicatorListener
{
    IndicatorCallback(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onProgressChanged(int progress)
    {
    }

    @Override
    public final void onRangeChanged(int min, int max)
    {
        reader.jumpToPage(max);
    }

    @Override
    public final void onButtonClicked(ReaderAction action)
    {
        MagazineReader.changeFontSize(reader, action);
    }

    @Override
    public final void onBarHidden()
    {
    }

    @Override
    public final void onResetRequested()
    {
    }
}
