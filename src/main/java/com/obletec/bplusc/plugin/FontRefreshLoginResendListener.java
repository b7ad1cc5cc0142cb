/*
 * Retry hook for FontRefreshListener's 7071 error dialog. A true result makes the listener's
 * PluginManager request the plugin list again, and false does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.utils.ResendListener;
import com.neusoft.track.util.Logger;

final class FontRefreshLoginResendListener implements ResendListener{

	final FontRefreshListener listener;
	FontRefreshLoginResendListener(final FontRefreshListener listener){
		this.listener = listener;
	}
	
	@Override
	public void resendRequest(boolean result) {
		if(result)
		{
			Logger.info("xyz", "return  send visitor login and send font request again");
			listener.manager.requestPluginList();
		}
	}
}
