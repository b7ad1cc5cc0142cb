/*
 * Retry hook for FontDownloadListener's 7071 error dialog. A true result asks that listener's
 * PluginManager for the plugin list again, and false does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.utils.ResendListener;
import com.neusoft.track.util.Logger;

final class FontLoginResendListener implements ResendListener{

	final FontDownloadListener listener;
	FontLoginResendListener(final FontDownloadListener listener){
		this.listener = listener;
	}
	
	@Override
	public void resendRequest(boolean result) {
		if(result)
		{
			Logger.info("xyz", "return  send visitor login and send font request again" );
			listener.manager.requestPluginList();
		}
	}

}
