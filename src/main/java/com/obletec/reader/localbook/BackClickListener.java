/*
 * Back-button click handler that runs the hosting reader activity's secondary action, wrapped in
 * the trace engine's enter and exit calls.
 */
package com.obletec.reader.localbook;

import android.view.View;

import com.obletec.reader.LocalBookReader;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackClickListener implements View.OnClickListener 
{
	final ChapterListPage page;

	BackClickListener( ChapterListPage chapterListPage ) 
	{
		page = chapterListPage;
	}

	@Override
	public void onClick( View arg0 )
	{
		NBSEventTraceEngine.onClickEventEnter( arg0, this );

		( (LocalBookReader)page.context ).onSecondaryAction();

		NBSEventTraceEngine.onClickEventExit();
	}
}
