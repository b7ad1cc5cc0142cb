/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** The image of a Weibo post, held as JPEG bytes. */
public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
