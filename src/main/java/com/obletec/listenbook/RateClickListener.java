/*
 * Click handler for ListeningBookRate. Inside the NBS trace calls, it casts the view's tag to
 * ReaderAction and passes it to qualityListener.onQualitySelected when a listener is set; a null
 * tag is passed as null.
 */
package com.obletec.listenbook;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RateClickListener implements View.OnClickListener
{
	final ListeningBookRate rate;

	RateClickListener(ListeningBookRate rate)
	{
		this.rate = rate;
	}

	@Override
	public final void onClick(View v)
	{
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (rate.qualityListener != null)
		{
			rate.qualityListener.onQualitySelected((ReaderAction) v.getTag());
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
