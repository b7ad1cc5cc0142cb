package com.obletec.bplusc.reader.display;

import com.obletec.utils.settings.ReaderSettings;

/**
 * Switches the app between its day and night look: the setting that every screen reads through
 * ReaderSettings.isNightMode().
 */
public final class NightModeManager
{
    private static NightModeManager instance;

    private NightModeManager()
    {
    }

    public static synchronized NightModeManager getInstance()
    {
        if (instance == null)
        {
            instance = new NightModeManager();
        }
        return instance;
    }

    public void applyNightMode()
    {
        ReaderSettings.setNightMode(true);
        ReaderSettings.commit();
    }

    public void applyDayMode()
    {
        ReaderSettings.setNightMode(false);
        ReaderSettings.commit();
    }
}
