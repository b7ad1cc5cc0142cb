/*
 * Stand-in for the Meizu push SDK's message (com.meizu.cloud.pushsdk.handler.MessageV3), which no
 * registry serves. The push server cannot be reached, so no message is ever received or filled.
 */
package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;

public class MessageV3 {
    private AppIconSetting mAppIconSetting;
    private String uploadDataPackageName;

    public AppIconSetting getmAppIconSetting() {
        return mAppIconSetting;
    }

    /** The package of the app the message is for. */
    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }
}
