package app.pay.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cmcc.util.LogUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the avatar at an address into an image view, off the main thread. A picture that cannot be
 * had leaves the view as it is.
 */
public final class AvatarLoadTask extends AsyncTask<Boolean, Void, Bitmap> {
    private final WeakReference<ImageView> viewRef;
    private final String url;

    public AvatarLoadTask(Context context, ImageView view, String url) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.url = url;
    }

    @Override
    protected final Bitmap doInBackground(Boolean... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(8000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            LogUtil.error("AvatarLoadTask", "avatar not loaded: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
