/*
 * Sets the large icon of a push notification from the message's icon setting. When the default
 * large icon is requested, it uses a configured nonzero icon resource, otherwise a fallback bitmap
 * built from the message's upload package name. Otherwise, it downloads the icon from the
 * setting's URL and falls back to that same bitmap if the download fails.
 */
package com.meizu.cloud.pushsdk.notification.a;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.a_2;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class c extends a_2 {

  public c(Context context, PushNotificationBuilder pushNotificationBuilder) {
    super(context, pushNotificationBuilder);
  }

  @Override
  protected void b(Notification.Builder builder, MessageV3 messageV3) {
    // A message without an icon setting leaves the builder's large icon untouched.
    AppIconSetting appIconSetting = messageV3.getmAppIconSetting();
    if (appIconSetting != null) {
      if (appIconSetting.isDefaultLargeIcon()) {
        // 使用app设置的大图标
        if (b_3 != null && b_3.getmLargIcon() != 0) {
          // Only a nonzero resource id is decoded; zero means no icon was configured and falls
          // through to the fallback below.
          builder.setLargeIcon(
              NBSBitmapFactoryInstrumentation.decodeResource(a.getResources(), b_3.getmLargIcon()));
        } else {
          builder.setLargeIcon(a(a, messageV3.getUploadDataPackageName()));
        }
      } else if (Thread.currentThread() != a.getMainLooper().getThread()) {
        // Downloading the icon is only done off the main thread
        Bitmap bitmap = a(appIconSetting.getLargeIconUrl());
        // A null bitmap means the download or decode failed, so the fallback built from the
        // package name is used instead.
        if (bitmap != null) {
          DebugLogger.i("AbstractPushNotification", "On other Thread down load largeIcon image success");
          builder.setLargeIcon(bitmap);
        } else {
          builder.setLargeIcon(a(a, messageV3.getUploadDataPackageName()));
        }
      }
    }
  }
}
