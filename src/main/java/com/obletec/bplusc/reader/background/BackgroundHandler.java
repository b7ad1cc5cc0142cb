package com.obletec.bplusc.reader.background;

/**
 * Notes when the whole app leaves the foreground (CMActivity.onStop with no screen of the app in
 * front): the moment it happened and that the app is in the background.
 */
public final class BackgroundHandler
{
    private static BackgroundHandler instance;

    private long backgroundTime;

    private BackgroundHandler()
    {
    }

    public static synchronized BackgroundHandler getInstance()
    {
        if (instance == null)
        {
            instance = new BackgroundHandler();
        }
        return instance;
    }

    public synchronized void onEnterBackground()
    {
        backgroundTime = System.currentTimeMillis();
    }
}
