package com.android.volley.toolbox;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkImageViewTest {

    @Test
    public void aShownViewGivenAUrlShowsItsImage() {
        final Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageCache cache = new ImageCache() {
            public Bitmap getBitmap(String key) {
                return key.equals(VolleyImageLoader.getCacheKey("http://127.0.0.1/a.png", 0, 0)) ? image : null;
            }

            public void putBitmap(String key, Bitmap bitmap) {
            }

            public void clear() {
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkImageView view = new NetworkImageView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();

        view.setImageUrl("http://127.0.0.1/a.png", new VolleyImageLoader(null, cache));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
