package com.obletec.utils.bitmap;

/** The bitmap helpers (com.obletec.utils.bitmap.BitmapUtil) under the name some callers use. */
public final class BitmapUtils extends com.obletec.utils.bitmap.BitmapUtil {

    private BitmapUtils() {
    }
}
