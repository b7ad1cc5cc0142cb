package com.obletec.reader.tts;

import com.obletec.config.action.ReaderAction;

/**
 * The timer listeners report the chosen timer through onActionSelected.
 */
public interface TtsActionObserver {

	void onActionSelected(ReaderAction action);

}
