package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.utils.AppConfig;

/**
 * The comics whose cartoon version was upgraded since they were last opened (one mark per content
 * id, kept in the preferences "fascicle_version"): the comic reader tells the reader once, then
 * clears the mark.
 */
public final class FascicleVersionHelper
{
    private static final String PREFS_NAME = "fascicle_version";

    private FascicleVersionHelper()
    {
    }

    private static SharedPreferences prefs()
    {
        Context context = AppConfig.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Whether the comic contentId carries the upgrade mark. */
    public static boolean isVersionUpgraded(String contentId)
    {
        SharedPreferences prefs = prefs();
        return prefs != null && contentId != null && prefs.getBoolean(contentId, false);
    }

    /** Drops the upgrade mark of the comic contentId. */
    public static void clearVersionUpgraded(String contentId)
    {
        SharedPreferences prefs = prefs();
        if (prefs != null && contentId != null)
        {
            prefs.edit().remove(contentId).commit();
        }
    }
}
