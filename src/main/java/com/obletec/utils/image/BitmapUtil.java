package com.obletec.utils.image;

/** The bitmap helpers (com.obletec.utils.bitmap.BitmapUtil) under the name some callers use. */
public final class BitmapUtil extends com.obletec.utils.bitmap.BitmapUtil {

    private BitmapUtil() {
    }
}
