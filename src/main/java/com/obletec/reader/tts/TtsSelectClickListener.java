/*
 * Confirm button of the finish dialog. It closes the dialog and, when a current page exists, loads
 * the saved voice speed percent into the player before calling onListenFinish with the stored
 * text. The trace engine's enter and exit calls bracket the handler.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 完成对话框确认按钮点击事件，关闭对话框并设置待播放章节
 *
 */
@NBSInstrumented
final class TtsSelectClickListener implements View.OnClickListener
{
	final TTSPlayer owner;
	final ReaderFinishDialog dialog;
	final String text;

	TtsSelectClickListener(final TTSPlayer instance, final ReaderFinishDialog dialog, final String text)
	{
		owner = instance;
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public final void onClick(final View v)
	{
        NBSEventTraceEngine.onClickEventEnter(v ,this);
		if (dialog != null)
		{
			dialog.dismiss();
		}

		if (owner.currentPage != null)
		{
			owner.voiceSpeed = AppPreferences.getTtsVoiceSpeedPercent();
			owner.onListenFinish(text);
		}
        NBSEventTraceEngine.onClickEventExit();
	}
}
