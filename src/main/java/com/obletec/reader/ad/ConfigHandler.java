/*
 * Handler that turns message 0 into a config request on its manager and ignores every other
 * message code.
 */
package com.obletec.reader.ad;

import android.os.Handler;
import android.os.Message;

final class ConfigHandler extends Handler
{
	final SpecialConfigManager manager;

	ConfigHandler(SpecialConfigManager paramSpecialConfigManager)
	{
		manager = paramSpecialConfigManager;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0: 
			manager.requestConfigs();
		}
	}
}
