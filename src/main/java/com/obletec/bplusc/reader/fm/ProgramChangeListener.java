package com.obletec.bplusc.reader.fm;

import com.obletec.utils.database.entity.RadioProgram;

/**
 * Told when the radio moves to another programme (PlayListenerManager keeps these listeners;
 * RadioFMService notifies them).
 */
public interface ProgramChangeListener {
    void onProgramChanged(RadioProgram program);
}
