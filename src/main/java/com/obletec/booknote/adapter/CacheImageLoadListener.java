/*
 * Runs when an image finishes loading and passes the bitmap to a shared looper thread. There,
 * SaveBitmapTask writes it to the second-page image cache, using the image key this listener was
 * built with.
 */
package com.obletec.booknote.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.VolleyImageLoader;
import com.obletec.utils.LooperThread;

final class CacheImageLoadListener implements VolleyImageLoader.ImageLoadSuccessListener {
    final PublishNoteAdapter adapter;
    final String imageKey;

    CacheImageLoadListener(PublishNoteAdapter publishNoteAdapter, String str) {
        this.adapter = publishNoteAdapter;
        this.imageKey = str;
    }

    @Override
    public final void onLoadSuccess(ImageView imageView, Bitmap bitmap, boolean z, String key) {
        // The view, the boolean and the key passed in are ignored. The file name comes from
        // imageKey, which was captured when the listener was built.
        LooperThread.getInstance().post(new SaveBitmapTask(this, bitmap));
    }
}
