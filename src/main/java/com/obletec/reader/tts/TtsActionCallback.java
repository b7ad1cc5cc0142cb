/*
 * Callback interface that receives a ReaderAction whenever the current action changes.
 */
package com.obletec.reader.tts;

import com.obletec.config.action.ReaderAction;

public interface TtsActionCallback {

	void onActionChanged(ReaderAction action);

}
