/*
 * Stand-in for the Meizu push SDK's notification settings of the app
 * (com.meizu.cloud.pushsdk.notification.PushNotificationBuilder), which no registry serves.
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mLargIcon;

    /** The app's large notification icon (a drawable id), 0 for none. */
    public int getmLargIcon() {
        return mLargIcon;
    }
}
