package com.obletec.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片的解码, 模糊和水印: graphics.BitmapUtil 的各种调用形式.
 */
public class BitmapUtil {

    protected BitmapUtil() {
    }

    /** 按采样率 sampleSize 解码图片资源 */
    public static Bitmap decodeResource(Context context, int resId, int sampleSize) {
        return com.obletec.utils.graphics.BitmapUtil.loadCompressedResource(context, resId, sampleSize);
    }

    public static Bitmap loadBitmap(Context context, int resId, int sampleSize) {
        return decodeResource(context, resId, sampleSize);
    }

    /** 按采样率 sampleSize 解码图片文件 */
    public static Bitmap decodeSampledBitmap(String path, int sampleSize) {
        return com.obletec.utils.graphics.BitmapUtil.loadCompressedFile(path, sampleSize);
    }

    public static Bitmap blur(Bitmap src) {
        return com.obletec.utils.graphics.BitmapUtil.blur(src);
    }

    /** 在生成的二维码中间画上应用图标 */
    public static void store(Bitmap bitmap, Context context) {
        com.obletec.utils.graphics.BitmapUtil.drawWatermark(bitmap, context);
    }

    public static void trackBitmap(Bitmap bitmap, Context context) {
        com.obletec.utils.graphics.BitmapUtil.drawWatermark(bitmap, context);
    }
}
