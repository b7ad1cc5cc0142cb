/*
 * Renders one line of text, centred both ways, into a new transparent ARGB_8888 bitmap of the
 * given size. It measures the text width for the x position and uses the font metrics to place the
 * baseline for the y position. The caller owns the returned bitmap.
 */
package com.obletec.bplusc.reader.book.picshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 定制图片
 *
 *
 */
public final class TextImageHelper {

    /**
     * 创建绘有居中文字的图片
     *
     * @param wdt
     *            整个图片宽度
     * @param height
     *            图片的高度
     * @param drawText
     *            要绘制的文字
     * @param fontSize
     *            字体大小
     * @param textColor
     *            字体颜色
     * @return Bitmap
     */
    public static Bitmap createTextBitmap(int wdt, int height, String drawText, int fontSize, int textColor) {
        // 需要设置的字体
        Typeface tf = Typeface.create("宋体", Typeface.NORMAL);
        // 构造背景
        Bitmap bitmap = Bitmap.createBitmap(wdt, height, Bitmap.Config.ARGB_8888);
        // 画布绑定到上面的bitmap
        Canvas canvas = new Canvas(bitmap);

        // 构造画笔
        Paint textPaint = new Paint();
        // The font size is given in pixels, and no density scaling is applied here.
        textPaint.setColor(textColor);
        textPaint.setTypeface(tf);
        textPaint.setAntiAlias(true); // 设置抗锯齿
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(fontSize);
        // 文字的x坐标
        float textWidht = textPaint.measureText(drawText);
        // For a 200 pixel wide bitmap and text 80 pixels wide, x = (200 - 80) / 2 = 60. Text wider
        // than the bitmap gives a negative x and is clipped on both sides.
        float x = (wdt - textWidht) / 2;
        // 文字的y坐标
        float dis = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        // ascent is negative, so descent - ascent is the full glyph height, and leading - ascent
        // moves from the box top to the baseline. For example, with height 100, ascent -20,
        // descent 5 and leading 0: the glyph height is 25 and y = 37.5 + 20 = 57.5. The glyphs
        // then span 37.5 to 62.5, which centres them.
        float y = (height - dis) / 2 + (textPaint.getFontMetrics().leading - textPaint.getFontMetrics().ascent);
        // 画文字
        canvas.drawText(drawText, x, y, textPaint);
        // Only the text pixels are drawn, so the rest of the new bitmap stays transparent.
        return bitmap;
    }
}
