/*
 * Drawable that shows very tall images by decoding them into horizontal strips rather than one
 * bitmap. Both constructors first read only the image size, then derive a strip height with the
 * screen's aspect ratio at full image width. Taller images are decoded strip by strip with
 * BitmapRegionDecoder; shorter ones become a single bitmap. Each strip keeps its source rectangle:
 * onBoundsChange maps it into the drawable bounds and draw paints the strips in order.
 * Construction errors are printed and leave whatever strips were built.
 */
package com.mitemex.comicplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 超长及大图的显示需要，这里要采用分段处理的方式来
 */
@NBSInstrumented
public final class LongImageDrawable extends Drawable {

    private int width, height;

    @Override
    public final int getIntrinsicWidth() {
        return width;
    }

    @Override
    public final int getIntrinsicHeight() {
        return height;
    }

    /** 按照屏幕大小进行分段处理 */
    private int scaledHeight, originalWidth; // originalWidth仅缩放计算用

    /** 根据屏幕宽高比将图片切割为多段解码 */
    public LongImageDrawable(final Context context, final InputStream longIs) {
        try {
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            int[] wh = ScreenUtils.getScreenSize(context);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight; no pixels are allocated.
            opt.inJustDecodeBounds = true;
            // The whole stream is buffered because the bounds pass, the region decoder and the
            // single decode all read the same bytes.
            byte[] data = readStream(longIs);
           NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opt);
            this.width = opt.outWidth;
            this.height = opt.outHeight;
            this.originalWidth = opt.outWidth;
            // Example: a 1080x5000 image with wh {1080, 1920} gives 1080*1920/1080 = 1920 rows per
            // strip.
            this.scaledHeight = (int) ((float) (originalWidth * wh[1]) / wh[0]);
            // Later decodes reuse the same options, so the flag must be turned off to get real
            // bitmaps.
            opt.inJustDecodeBounds = false;
            // 需要分段处理
            if (height > scaledHeight) {
                Logger.startTimer("BigDrawable-decode");
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, true);
                // Ceiling division: (5000 + 1919) / 1920 = 3 strips in the example above.
                final int total = (height + scaledHeight - 1) / scaledHeight;
                Bitmap bmp;
                // Strips share one height, for example 5000/4 = 1250 rows each. The last strip also
                // takes any remainder rows.
                final int emptyHeight = this.height / total;
                Rect srcRect = new Rect(); // 原始尺寸
                for (int i = 0; i < total; i++) {
                    // Strip height is 5000 / 3 = 1666, so the strips span 0-1666, 1666-3332 and
                    // 3332-5000, the last taking the two extra rows.
                    srcRect.set(0, i * emptyHeight, originalWidth, i == total - 1 ? height : (i + 1) * emptyHeight);
                    bmp = decoder.decodeRegion(srcRect, opt);
                    Tile tile = new Tile();
                    tile.bitmap = bmp;
                    tile.srcRect.set(srcRect);
                    tiles.add(tile);
                }
                // The strips are already decoded into their own bitmaps, so the decoder's native
                // resources can be released.
                decoder.recycle();
                Logger.stopTimer("BigDrawable-decode");
            } else {
                // Images no taller than one strip decode whole into a single tile.
                Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opt);
                Tile tile = new Tile();
                tile.bitmap = bmp;
                tile.srcRect.set(0, 0, width, height);
                tiles.add(tile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks until end of stream, then closes the caller's stream.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        outSteam.close();
        return outSteam.toByteArray();
    }

    /**
     * Same strip logic as the stream constructor, but both passes and the region decoder read
     * straight from the file path.
     */
    public LongImageDrawable(final Context context, final String longLocalPath) {
        try {
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            int[] wh = ScreenUtils.getScreenSize(context);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(longLocalPath, opt);
            this.width = opt.outWidth;
            this.height = opt.outHeight;
            this.originalWidth = opt.outWidth;
            this.scaledHeight = (int) ((float) (originalWidth * wh[1]) / wh[0]);
            opt.inJustDecodeBounds = false;
            // 需要分段处理
            if (height > scaledHeight) {
                Logger.startTimer("BigDrawable-decode");
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(longLocalPath, true);
                final int total = (height + scaledHeight - 1) / scaledHeight;
                Bitmap bmp;
                final int emptyHeight = this.height / total;
                Rect srcRect = new Rect(); // 原始尺寸
                for (int i = 0; i < total; i++) {
                    srcRect.set(0, i * emptyHeight, originalWidth, i == total - 1 ? height : (i + 1) * emptyHeight);
                    bmp = decoder.decodeRegion(srcRect, opt);
                    Tile tile = new Tile();
                    tile.bitmap = bmp;
                    tile.srcRect.set(srcRect);
                    tiles.add(tile);
                }
                decoder.recycle();
                Logger.stopTimer("BigDrawable-decode");
            } else {
                Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(longLocalPath, opt);
                Tile tile = new Tile();
                tile.bitmap = bmp;
                tile.srcRect.set(0, 0, width, height);
                tiles.add(tile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips in top-to-bottom order; empty if decoding failed before any were added.
     */
    private List<Tile> tiles = new ArrayList<>();

    private Paint paint;

    private final class Tile {
        /**
         * 原区域
         */
        Rect srcRect = new Rect();

        /**
         * 目标区域
         */
        RectF dstRect = new RectF();

        /**
         * 图片
         */
        Bitmap bitmap;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds of 540x2500 over a 1080x5000 image give ws = hs = 0.5, so strip
        // 1666-3332 maps to rows 833-1666 before the offset to bounds.left and bounds.top.
        float ws = bounds.width() * 1f / width;
        float hs = bounds.height() * 1f / height;
        for (Tile i : tiles) {
            i.dstRect.set(i.srcRect.left * ws, i.srcRect.top * hs, i.srcRect.right * ws, i.srcRect.bottom * hs);
            i.dstRect.offset(bounds.left, bounds.top);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        for (Tile i : tiles) {
            if (i.bitmap != null) {
                // A null source rect stretches the whole strip into its target; strips whose
                // decode returned null are skipped.
                canvas.drawBitmap(i.bitmap, null, i.dstRect, paint);
            }
        }
    }

    /**
     * Alpha and colour filter requests are ignored; paint keeps its settings.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        // Always reports OPAQUE, whatever the bitmaps contain.
        return PixelFormat.OPAQUE;
    }
}
