package com.meizu.cloud.pushsdk.notification.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The large icon of a push notification's style: the app's own icon when the message asks for the
 * default one, else the image at the message's address, fetched only off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class cTest {

    private static MessageV3 message(boolean defaultIcon, String iconUrl, String pkg) {
        AppIconSetting setting = new AppIconSetting();
        ReflectionHelpers.setField(setting, "defaultLargeIcon", defaultIcon);
        ReflectionHelpers.setField(setting, "largeIconUrl", iconUrl);
        MessageV3 message = new MessageV3();
        ReflectionHelpers.setField(message, "mAppIconSetting", setting);
        ReflectionHelpers.setField(message, "uploadDataPackageName", pkg);
        return message;
    }

    private static Bitmap largeIcon(Notification.Builder builder) {
        android.graphics.drawable.Icon icon = builder.build().getLargeIcon();
        return icon == null ? null
                : ((android.graphics.drawable.BitmapDrawable) icon.loadDrawable(RuntimeEnvironment.getApplication())).getBitmap();
    }

    @Test
    public void theDefaultIconIsTheOneTheAppSet() {
        Context context = RuntimeEnvironment.getApplication();
        PushNotificationBuilder settings = new PushNotificationBuilder();
        ReflectionHelpers.setField(settings, "mLargIcon", com.obletec.push.R.drawable.push);
        c style = new c(context, settings);
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.star_on);

        style.b(builder, message(true, "http://127.0.0.1:1/unused.png", context.getPackageName()));

        assertNotNull(largeIcon(builder));
    }

    @Test
    public void anIconAddressIsFetchedOnlyOffTheMainThread() throws Exception {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            final Context context = RuntimeEnvironment.getApplication();
            final c style = new c(context, new PushNotificationBuilder());
            final MessageV3 message = message(false, "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png",
                    context.getPackageName());

            Notification.Builder onMain = new Notification.Builder(context).setSmallIcon(android.R.drawable.star_on);
            style.b(onMain, message);
            assertNull("not fetched on the main thread", largeIcon(onMain));

            final Notification.Builder offMain = new Notification.Builder(context).setSmallIcon(android.R.drawable.star_on);
            Thread worker = new Thread(() -> style.b(offMain, message));
            worker.start();
            worker.join(10000);
            Bitmap fetched = largeIcon(offMain);
            assertNotNull(fetched);
            assertEquals(0xff3366cc, fetched.getPixel(4, 4));
        } finally {
            server.stop(0);
        }
    }
}
