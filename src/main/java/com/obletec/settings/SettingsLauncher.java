/*
 * Static entry points that open the settings screens. Each one builds an explicit intent for its
 * target screen and starts it from the caller. The singleton instance holds no state and no method
 * reads it, so calls need no setup and no order.
 */
package com.obletec.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obletec.settings.help.HelpAbout;
import com.obletec.settings.interestsetting.InterestPageSettingActivity;
import com.obletec.settings.readingsettings.ReaderSettingMoreActivity;
import com.obletec.settings.systemsetting.SystemSettingPage;
import com.obletec.utils.analytics.PerformanceTracker;

public class SettingsLauncher {
    private static final String TAG = SettingsLauncher.class.getSimpleName();

    private static final SettingsLauncher INSTANCE = new SettingsLauncher();

    /**
     * 获取实例，单例模式
     */
    public static SettingsLauncher getInstance() {
        return INSTANCE;
    }

    private SettingsLauncher() {

    }

    /**
     * The caller's page tag travels as a string under the extra key "interest_setting".
     */
    public static void startInterestSetting(Activity activity, String fromPage) {
        Intent intent = new Intent(activity, InterestPageSettingActivity.class);
        intent.putExtra("interest_setting", fromPage);
        activity.startActivity(intent);
    }

    public static void startInterestSettingForResult(Activity activity, String fromPage) {
        Intent intent = new Intent(activity, InterestPageSettingActivity.class);
        intent.putExtra("interest_setting", fromPage);
        // Request code 0 is what the caller's onActivityResult receives when this screen returns.
        activity.startActivityForResult(intent, 0);
    }

    public static void startReaderSettingMore(Context context) {
        Intent intent = new Intent(context, ReaderSettingMoreActivity.class);
        context.startActivity(intent);
    }

    public static void startSystemSetting(Activity activity) {

        // The analytics event is recorded before the screen starts, so it is counted even if
        // starting the screen throws.
        PerformanceTracker.trackEvent(activity, "person_settings_system");
        activity.startActivity(new Intent(activity, SystemSettingPage.class));
    }

    /**
     * 开始关于界面
     * @param activity
     */
    public static void startHelpAbout(Activity activity) {
        activity.startActivity(new Intent(activity, HelpAbout.class));
    }

}
