package com.obletec.settings;

import android.app.Activity;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;

/**
 * Opens the help pages, as the settings do: the help main page through the router, the way the
 * about page reaches it.
 */
public final class HelpSettings {

    private static final HelpSettings INSTANCE = new HelpSettings();

    private HelpSettings() {
    }

    public static HelpSettings getInstance() {
        return INSTANCE;
    }

    public static void startHelp(Activity activity) {
        try {
            RouterRequest request = RouterRequest.obtain(activity).provider("provider_main").action("action_main_launchHelpMain");
            Router.getInstance(MaApplication.getAppContext()).route(activity, request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startHelpAbout(Activity activity) {
        SettingsLauncher.startHelpAbout(activity);
    }
}
