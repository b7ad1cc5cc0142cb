/*
 * Draws a cover bitmap over a full-screen-sized rectangle, cropping the middle of the bitmap to
 * the screen's aspect ratio so the image fills it without stretching. setCoverBitmap stores the
 * bitmap and requests a redraw, and clearCover recycles it.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ListeningBigCoverLayout extends View {

    /**
     * 大图
     */
    private Bitmap coverBitmap;

    public ListeningBigCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListeningBigCoverLayout(Context context) {
        super(context);
    }

    /**
     * 设置大图
     * @param bitmap
     */
    public final void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverBitmap != null) {
            int width = AppConfig.getScreenWidth();
            int height = AppConfig.getScreenHeight();
            int bmpWidth = coverBitmap.getWidth();
            int bmpHeight = coverBitmap.getHeight();
            // Example: on a 1080x1920 screen, c = 0.5625.
            float c = width * 1.0F / height;// 屏幕宽高比
            Rect srcRect = null;
            // The target is the full screen size from AppConfig, not this view's own size.
            Rect destRect = new Rect(0, 0, width, height);// 目标矩形
            // An 800x800 bitmap has ratio 1 >= 0.5625, so recWidth = 450 and the source spans x
            // 175..625 at full height.
            if (bmpWidth * 1.0F / bmpHeight >= c) { // 图片较宽
                int recWidth = (int) (c * bmpHeight);// 按屏幕宽高比截取的位图中间区域宽度
                srcRect = new Rect(bmpWidth / 2 - recWidth / 2, 0, bmpWidth / 2 + recWidth / 2, bmpHeight);
            }
            else { // 图片较高
                // A 400x1000 bitmap has ratio 0.4, so recHeight = (int)(400 / 0.5625) = 711. The
                // source spans y 145..855, since 711 / 2 truncates to 355.
                int recHeight = (int) (bmpWidth / c);// 按屏幕宽高比截取的位图中间区域高度
                srcRect = new Rect(0, bmpHeight / 2 - recHeight / 2, bmpWidth, bmpHeight / 2 + recHeight / 2);
            }
            canvas.drawBitmap(coverBitmap, srcRect, destRect, null);
        }
    }

    /**
     * Recycles the very bitmap the caller passed to setCoverBitmap, so the caller must not draw it
     * afterwards. No invalidate is issued here, so the screen changes only on the next redraw.
     */
    public final void clearCover() {
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }
}
