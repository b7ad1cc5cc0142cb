/*
 * Stand-in for the Meizu push SDK's large-icon setting of a message
 * (com.meizu.cloud.pushsdk.notification.model.AppIconSetting), which no registry serves. No push
 * message arrives here, so none is ever filled.
 */
package com.meizu.cloud.pushsdk.notification.model;

public class AppIconSetting {
    private boolean defaultLargeIcon;
    private String largeIconUrl;

    /** True when the notification shows the app's own large icon. */
    public boolean isDefaultLargeIcon() {
        return defaultLargeIcon;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }
}
