/*
 * Draws its text with a moving vertical highlight. The text paint gets a black-white-black
 * gradient as tall as the view, and each draw shifts that gradient upward and schedules the next
 * draw 200 ms later, which gives a looping shimmer.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnLockRemiderView extends TextView {
    private static final String TAG = UnLockRemiderView.class.getSimpleName();
    private int refreshDelayMs = 200;
    private Paint paint;
    private Paint fillPaint;
    private LinearGradient gradient;
    private Matrix matrix;
    private int viewHeight;
    private int offsetY;

    public UnLockRemiderView(Context context) {
        super(context, (AttributeSet)null);
    }

    public UnLockRemiderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(this.getResources().getColor(android.R.color.holo_blue_dark));
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set up only on the first size change; later resizes keep the first height.
        if(this.viewHeight == 0) {
            this.viewHeight = this.getMeasuredHeight();
            this.paint = this.getPaint();
            // Opaque black, white, then black, spread evenly. CLAMP keeps the text black wherever
            // the band does not reach.
            this.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (float)this.viewHeight, new int[]{-16777216, -1, -16777216}, (float[])null, Shader.TileMode.CLAMP);
            this.paint.setShader(this.gradient);
            this.matrix = new Matrix();
            // Starting 1.5 heights down puts the white centre below the text: with height 60 the
            // offset starts at 90 and the white line sits at 120.
            this.offsetY = (int)((double)this.viewHeight * 1.5D);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.matrix.setTranslate(0.0F, (float)this.offsetY);
        this.gradient.setLocalMatrix(this.matrix);
        this.postInvalidateDelayed((long)this.refreshDelayMs);
        // Move the highlight upwards and restart it below the text when it leaves the top
        if(this.matrix != null) {
            // With height 60 the step is 6, so 15 draws, about 3 s, bring the offset to 0. Heights
            // under 10 give a step of 0, and the highlight does not move.
            this.offsetY -= this.viewHeight / 10;
            if(this.offsetY <= 0) {
                this.offsetY = (int)((double)this.viewHeight * 1.5D);
            }
        }

    }
}
