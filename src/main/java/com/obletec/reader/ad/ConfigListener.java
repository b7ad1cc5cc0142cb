/*
 * Loader callback that passes each loaded config list to its manager, which ignores the list until
 * the manager is initialised.
 */
package com.obletec.reader.ad;

import com.obletec.reader.ad2.AdLoader;

import java.util.ArrayList;

final class ConfigListener
implements AdLoader.AdCallback
{
	final SpecialConfigManager manager;

	ConfigListener(SpecialConfigManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onAdsLoaded(ArrayList<SpecialConfig> configs)
	{
		this.manager.setConfigs(configs);
	}
}
