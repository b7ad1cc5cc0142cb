/*
 * Base for an ad bar drawn straight onto a page canvas rather than placed as a view. The
 * constructor reads sizes and colours from resources and uses the screen size to place two
 * rectangles: payRect, into which the ad bitmap is stretched, and payBorderRect, a rounded frame
 * below it that holds the pay-to-remove text. Subclasses supply loadAd and handleTouch, and
 * adBitmap is protected so they can fill it. drawContent paints only while that bitmap exists and
 * is not recycled, and onFrameDrawn releases it and drops every reference, so later drawContent
 * calls paint nothing.
 */
package com.obletec.reader.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obletec.reader.R;
import com.obletec.utils.sms.DisplayUtils;

public abstract class AdBarView
{
    protected Context context;
    protected AdActionListener actionListener;
    private int adBarHeight;
    private int adBottomMargin;
    private int payBarWidth;
    private int payBarHeight;
    private int bookBottomMrcHeight;
    private int payBarBorderWidth;
    private int payRectColor;
    private int payTextColor;
    private int payBarTextSize;
    
    protected RectF payRect;
    protected RectF payBorderRect;
    
    protected Bitmap adBitmap;
    
    public AdBarView(Context paramContext, AdActionListener paramAdActionListener)
    {
        context = paramContext;
        actionListener = paramAdActionListener;
        adBarHeight = context.getResources().getDimensionPixelSize(
                R.dimen.ad_bar_height);
        adBottomMargin = context.getResources().getDimensionPixelSize(
                R.dimen.ad_bottom_margin);
        payBarWidth =context.getResources().getDimensionPixelSize(
                R.dimen.pay_bar_width);
        payBarHeight = context.getResources().getDimensionPixelSize(
                R.dimen.pay_bar_height); 
        bookBottomMrcHeight = context.getResources().getDimensionPixelSize(
                R.dimen.book_bottom_mrc_height); 
        payBarBorderWidth = context.getResources().getDimensionPixelSize(
                R.dimen.pay_bar_border_width); 
        payRectColor = context.getResources().getColor(
                R.color.ad_pay_rect_color);
        payTextColor = context.getResources().getColor(
                R.color.ad_pay_text_color);
        payBarTextSize= context.getResources().getDimensionPixelSize(
                R.dimen.pay_bar_text_size);
        int screenWidth = DisplayUtils.getScreenWidth(paramContext);
        int screenHeight = DisplayUtils.getScreenHeight(paramContext);
        // Stacked from the bottom up, with bookBottomMrcHeight, the pay bar and adBottomMargin
        // beneath it; it spans the full width and is adBarHeight tall less the pixel taken by the
        // -1. Example: screenHeight 1920, mrc 40, pay bar 80, margin 10 and ad bar 200 give top
        // 1590 and bottom 1789.
        payRect = new RectF(0, screenHeight - bookBottomMrcHeight
                - payBarHeight - adBottomMargin - adBarHeight, screenWidth - 1,
                screenHeight - 1 - bookBottomMrcHeight - payBarHeight
                        - adBottomMargin);
        // Centred horizontally and payBarWidth wide, inside the pay-bar band just above
        // bookBottomMrcHeight. It is inset by half the border width because a stroke is centred on
        // the rectangle's edge, so the whole border stays inside the band. Example: width 1080 and
        // payBarWidth 600 give left 240 and right 839.
        payBorderRect = new RectF((screenWidth - payBarWidth) / 2, screenHeight
                - bookBottomMrcHeight - payBarHeight + payBarBorderWidth / 2,
                (screenWidth + payBarWidth) / 2 - 1, screenHeight - 1
                        - bookBottomMrcHeight - payBarBorderWidth / 2);
    }

    public abstract boolean handleTouch(MotionEvent paramMotionEvent);

    public final void drawContent(Canvas canvas)
    {
        if (adBitmap != null && !adBitmap.isRecycled())
        {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(Color.RED);
            paint.setTextAlign(Align.CENTER);
            
            // The source covers the whole bitmap, so drawBitmap scales it to fill payRect whatever
            // its aspect ratio.
            Rect srcRect = new Rect();
            srcRect.set(0, 0, this.adBitmap.getWidth(), this.adBitmap.getHeight());
            canvas.drawBitmap(this.adBitmap, srcRect, this.payRect, paint);
            // The same Paint is reused, switched to stroke for the border, which is drawn with
            // corner radii of 100.
            paint.setStrokeWidth(payBarBorderWidth);
            paint.setStyle(Style.STROKE);
            paint.setColor(payRectColor);
            canvas.drawRoundRect(payBorderRect, 100, 100, paint);
            
            paint.setColor(payTextColor);
            paint.setTextSize(payBarTextSize);
            paint.setStyle(Style.FILL);
            paint.setTextAlign(Align.CENTER);
            // Subtracting half of top and half of bottom centres the font's box on the frame,
            // since top is negative. Example: top -30, bottom 8 and centerY 1850 give a baseline
            // of 1850 + 15 - 4 = 1861.
            FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            int i16 = (int)(payBorderRect.centerY() - (top / 2.0F) - (bottom / 2.0F));
            canvas.drawText(this.context.getResources().getString(R.string.pay_to_remove_ad), payBorderRect.centerX(), i16, paint);
        }
    }

    /**
     * After this call context and actionListener are null, so any code that goes through them
     * fails, and drawContent draws nothing.
     */
    public void onFrameDrawn()
    {
        payRect = null;
        payBorderRect = null;
        if (adBitmap != null)
        {
            adBitmap.recycle();
            adBitmap = null;
        }
        context = null;
        actionListener = null;
    }

	public abstract void loadAd();
}
