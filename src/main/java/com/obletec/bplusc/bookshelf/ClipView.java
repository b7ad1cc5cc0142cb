/*
 * Draws the overlay for the clip window. It darkens the four areas around a centred square whose
 * side is the view width minus 20, leaving a 10-pixel margin left and right, then outlines the
 * square with 2-pixel lines. This is the same square ClipImageView uses as clipSize, so the two
 * line up when both views have the same size.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/***
 * 头像剪裁图层，在剪裁框外绘制半透明遮罩，并用蓝色线条画出剪裁框
*/
public class ClipView extends View {
    private Paint paint = new Paint();

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Example: a 1080x1600 view gives clipSize 1060 and a window from y = 270 to 1330. The
        // masks cover y 0..270 and 1330..1600, plus x 0..10 and 1070..1080 between them; integer
        // division rounds odd differences down.
        int clipSize = width - 20;
        this.paint.setColor(-1442840576);
        canvas.drawRect(0F, 0F, (float)width, (float)((height - clipSize) / 2), this.paint);
        canvas.drawRect(0F, (float)((height + clipSize) / 2), (float)width, (float)height, this.paint);
        canvas.drawRect(0F, (float)((height - clipSize) / 2), 10F, (float)((height + clipSize) / 2), this.paint);
        canvas.drawRect((float)(clipSize + 10), (float)((height - clipSize) / 2), (float)width, (float)((height + clipSize) / 2), this.paint);
        // The reused paint's colour and stroke are changed here for the outline, so the mask
        // colour is set again at the start of every draw.
        this.paint.setColor(-13141761);
        this.paint.setStrokeWidth(2F);
        canvas.drawLine(10F, (float)((height - clipSize) / 2), (float)(width - 10), (float)((height - clipSize) / 2), this.paint);
        canvas.drawLine(10F, (float)((height + clipSize) / 2), (float)(width - 10), (float)((height + clipSize) / 2), this.paint);
        canvas.drawLine(10F, (float)((height - clipSize) / 2), 10F, (float)((height + clipSize) / 2), this.paint);
        canvas.drawLine((float)(width - 10), (float)((height - clipSize) / 2), (float)(width - 10), (float)((height + clipSize) / 2), this.paint);
    }
}
