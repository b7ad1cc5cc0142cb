package com.obletec.bplusc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.appcore.AppConfig;

/**
 * Decodes images down-sampled, so that large pictures fit in memory.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    private static BitmapFactory.Options options(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /** The image file decoded at 1/sampleSize of its size, or null when it cannot be read. */
    public static Bitmap decodeFile(String path, int sampleSize) {
        try {
            return BitmapFactory.decodeFile(path, options(sampleSize));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The drawable resource decoded at 1/sampleSize of its size. */
    public static Bitmap loadBitmap(int resId, int sampleSize) {
        try {
            return BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), resId, options(sampleSize));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
