/*
 * Draws its text through a black-white-black gradient that slides across the view, redrawing every
 * frameDelay milliseconds while running is set. onSizeChanged builds the shader once, from the
 * first non-zero measured size. Each onDraw moves the gradient a tenth of the width further and
 * sends it back to minus the width after it passes twice the width. startShimmer restarts the loop
 * by invalidating. stopShimmer and release only clear the flag, so the loop ends at the next draw.
 */
package com.obletec.listenbook.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 闪光显示视图
 */
public class ShimmerTextView extends TextView {

    /**
     * 视图宽和高，用以设置渐变
     */
    private int viewWidth = 0, viewHeight = 0;

    /**
     * 闪光位置偏移量
     */
    private int shimmerOffset = 0;

    /**
     * 控制是否启用渐变效果
     */
    private boolean running = true;

    /**
     * 闪光间隔时长
     */
    private int frameDelay = 50;

    /**
     * 闪光渐变画笔
     */
    private Paint shimmerPaint;

    /**
     * 闪光渐变绘制
     */
    private LinearGradient shader;

    /**
     * 闪光渐变绘制尺寸矩阵
     */
    private Matrix shaderMatrix;

    /**
     * 渐变移动步长
     */
    private int shimmerStep;

    /**
     * shimmerLimit：闪光偏移量超过该值后回到 -viewWidth
     */
    private int shimmerLimit;

    /**
     * @param context
     *            上下文
     * @param attrs
     *            定义属性
     */
    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getPaint returns the TextView's own paint, so the shader set on it colours the text as
        // drawn.
        this.shimmerPaint = getPaint();
        this.shaderMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returning here without posting ends the self-invalidation loop once running is cleared
        // or release has run.
        if (!this.running || null == this.shaderMatrix) {
            return;
        }

        this.shimmerOffset += this.shimmerStep;
        // For example, width 300 gives a step of 30 and a limit of 600, so the offset grows by 30
        // each frame and, after passing 600, restarts at -300.
        if (this.shimmerOffset > this.shimmerLimit) {
            this.shimmerOffset = -this.viewWidth;
        }

        this.shaderMatrix.setTranslate(this.shimmerOffset, 0);
        this.shader.setLocalMatrix(this.shaderMatrix);
        // Posting the next frame from inside onDraw keeps the animation going for as long as
        // running stays true.
        postInvalidateDelayed(this.frameDelay);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Only the first non-zero size builds the gradient; later size changes keep the old
        // gradient, step and limit.
        if (this.viewWidth != 0) {
            return;
        }
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();

        this.shader = new LinearGradient(0, 0, this.viewWidth, this.viewHeight, new int[] {
                Color.BLACK, Color.WHITE, Color.BLACK }, null, Shader.TileMode.CLAMP);
        this.shimmerPaint.setShader(this.shader);
        this.shimmerStep = this.viewWidth / 10;
        this.shimmerLimit = this.viewWidth * 2;
    }

    /**
     * 启用渐变
     */
    public final void startShimmer() {
        this.running = true;
        // The invalidate is needed because onDraw stopped posting frames while running was false.
        postInvalidate();
    }

    /**
     * 停止渐变
     */
    public final void stopShimmer() {
        this.running = false;
    }

    /**
     * 释放资源
     */
    public final void release() {
        this.running = false;
        this.shader = null;
        this.shaderMatrix = null;
        this.shimmerPaint = null;
    }

    /** The shimmer stands still while the page is away; startShimmer goes on with it. */
    public final void pauseShimmer() {
        stopShimmer();
    }
}
