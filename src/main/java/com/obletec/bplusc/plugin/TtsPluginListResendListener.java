/*
 * Retry hook for TtsPluginListListener's 7071 dialog. A true result re-sends the manager's stored
 * plugin list request, and false does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.utils.ResendListener;

final class TtsPluginListResendListener implements ResendListener{

	final TtsPluginListListener listener;
	TtsPluginListResendListener(final TtsPluginListListener listener){
		this.listener = listener;
	}
	@Override
	public void resendRequest(boolean result) {
		if(result)
		{
			listener.management.pluginListRequest.reSendRequest();
		}
	}

	
}
