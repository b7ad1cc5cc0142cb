package com.obletec.bplusc.reader.book;

import com.obletec.config.action.ReaderAction;

/**
 * Whoever hears the reading timer the user picked (TIMER10 to TIMER120, TIMER0 to stop it).
 */
interface TTSTimerSelectListener
{
    void onTimerSelected(ReaderAction option);
}
