package com.obletec.bplusc.reader.book;

import com.obletec.reader.ui.ReaderResource;

/**
 * Night mode of the book page: the media background of the page layout turns grey at night.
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

    public static void setNightMode(boolean night)
    {
        ReaderResource.setNightMode(night);
    }
}
