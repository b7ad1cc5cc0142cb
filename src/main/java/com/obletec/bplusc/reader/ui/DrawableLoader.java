package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads colours and drawables by resource id from the application context that
 * {@link #init(Context)} stores. CMActivity initialises it on the first onCreate, so screens and
 * views read their themed resources without holding a context of their own.
 */
public final class DrawableLoader
{
    private static Context appContext;

    private DrawableLoader()
    {
    }

    public static void init(Context context)
    {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized()
    {
        return appContext != null;
    }

    /**
     * The colour of the given resource id; 0 (transparent) before init.
     */
    public static int getColor(int resId)
    {
        if (appContext == null)
        {
            return 0;
        }
        return appContext.getResources().getColor(resId);
    }

    /**
     * The drawable of the given resource id; null before init.
     */
    public static Drawable getDrawable(int resId)
    {
        if (appContext == null)
        {
            return null;
        }
        return appContext.getResources().getDrawable(resId);
    }

    public static int loadColor(int resId)
    {
        return getColor(resId);
    }

    public static Drawable loadDrawable(int resId)
    {
        return getDrawable(resId);
    }
}
