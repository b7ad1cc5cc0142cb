/*
 * Click handler for the finish dialog's dismiss button; it closes the dialog when one was given
 * and does nothing else. The trace engine's enter and exit calls bracket the body so the
 * instrumentation library records the click.
 */
package com.obletec.reader.tts;

import android.view.View;

import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 完成对话框取消按钮点击事件，关闭对话框
 *
 */
@NBSInstrumented
final class TtsDismissClickListener implements View.OnClickListener
{
	final TTSPlayer owner;
	final ReaderFinishDialog dialog;

	TtsDismissClickListener(final TTSPlayer instance, final ReaderFinishDialog dialog)
	{
		owner = instance;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
        NBSEventTraceEngine.onClickEventEnter(v ,this);
		if (dialog != null)
		{
			dialog.dismiss();
		}
        NBSEventTraceEngine.onClickEventExit();
	}
}
