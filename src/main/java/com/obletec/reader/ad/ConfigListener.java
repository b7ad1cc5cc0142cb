package com.obletec.reader.ad;

import com.obletec.reader.ad2.AdLoader;

import java.util.ArrayList;

final class ConfigListener
implements AdLoader.AdCallback
{
	final SpecialConfigManager manager;

	ConfigListener(SpecialConfigManager paramSpecialConfigManager)
	{
		this.manager = paramSpecialConfigManager;
	}

	@Override
	public final void onAdsLoaded(ArrayList<SpecialConfig> paramArrayList)
	{
		// Dropped before the manager is initialized; a null list changes nothing.
		this.manager.setConfigs(paramArrayList);
	}
}
