/*
 * Stand-in for the Meizu push SDK's base of its notification styles
 * (com.meizu.cloud.pushsdk.notification.a_2), which no registry serves: it holds the context and
 * the app's notification settings, and finds a large icon either as an app's own icon or from a
 * URL. No push message arrives here, so no style is ever run by the SDK.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class a_2 {
    protected final Context a;
    protected final PushNotificationBuilder b_3;

    protected a_2(Context context, PushNotificationBuilder builder) {
        this.a = context;
        this.b_3 = builder;
    }

    /** Sets the style's part of the notification for the message. */
    protected void b(Notification.Builder builder, MessageV3 messageV3) {
    }

    /** The icon of the installed app with that package, or null. */
    protected Bitmap a(Context context, String packageName) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                    Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** The image at the URL, or null when it cannot be fetched or decoded. */
    protected Bitmap a(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
