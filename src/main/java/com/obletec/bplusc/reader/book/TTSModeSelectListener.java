package com.obletec.bplusc.reader.book;

import com.obletec.config.action.ReaderAction;

/**
 * Whoever hears which voice the user picked in the voice choice (DEFAULTTTS or HQTTS).
 */
interface TTSModeSelectListener
{
    void onModeSelected(ReaderAction mode);
}
