/*
 * Stand-in for the ad SDK's asset decoder (com.fenneLin.ad2.DrawableDecoder), which is not in the
 * sources: a drawable from an image in the app's assets, nine-patch when the image holds a chunk.
 */
package com.fenneLin.ad2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public final class DrawableDecoder {

    private DrawableDecoder() {
    }

    public static Drawable decodeDrawableFromAsset(Context context, String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + assetPath);
            }
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null && android.graphics.NinePatch.isNinePatchChunk(chunk)) {
                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } finally {
            in.close();
        }
    }
}
