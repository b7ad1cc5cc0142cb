/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk), which no registry serves.
 * WeChat cannot be reached from this host: the API reports WeChat as not installed unless its
 * package is, and no request is ever delivered.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** An image to share, held as PNG bytes. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
