/*
 * Animates a scale from fromX/fromY to toX/toY about a pivot point. initialize resolves the pivot
 * from its type and value against the view and parent sizes. applyTransformation then writes the
 * interpolated scale into each frame's matrix.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 放大缩小动画
 */
public class CMScaleAnimation extends Animation {

	private int pivotXType = 0;
	private float pivotXValue = 0.0f;
	
	private int pivotYType = 0;
	private float pivotYValue = 0.0f;
	
	private float fromX;
    private float toX;
    
    private float fromY;
    private float toY;
    
    private float pivotX;
    private float pivotY;

    private Camera camera = new Camera();
    
    private BookItemView.AnimationCallback scaleListener;
    
    /**
     * 当前动画进度值
     */
    private float interpolatedTime = 1.0f;

    /**
     * The pivot fields keep the raw type and value; pivotX and pivotY stay 0 until initialize
     * resolves them.
     */
    public CMScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
        
    }
    
    public CMScaleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        float[] values = new float[]{0, 1/10.0f, 2/10.0f, 3/10.0f, 4/10.0f, 5/10.0f, 6/10.0f, 7/10.0f, 8/10.0f, 9/10.0f, 10/10.0f};
        
        // Keeps the progress of the last frame applied; the field starts at 1.0.
        this.interpolatedTime = interpolatedTime;
        camera.save();
        // Loads the camera's matrix into the transformation before setScale replaces its contents.
        camera.getMatrix(matrix);
        float sx = 1.0f;
        float sy = 1.0f;

        if ((fromX != 1.0f) || (toX != 1.0f)) {
            // This is linear interpolation: fromX 0.5 and toX 1.0 at time 0.4 give 0.5 + 0.5 * 0.4
            // = 0.7. When both bounds are 1, the axis stays at 1.
            sx = fromX + ((toX - fromX) * interpolatedTime);
        }
        if ((fromY != 1.0f) || (toY != 1.0f)) {
            sy = fromY + ((toY - fromY)*interpolatedTime);
        }

        // A resolved pivot of (0, 0) is the origin, the same point the pivot overload would use,
        // so the plain overload is taken.
        if ((pivotX == 0.0f) && (pivotY == 0.0f)) {
            matrix.setScale(sx, sy);
        } else {
            matrix.setScale(sx, sy, pivotX, pivotY);
        }

        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.pivotX = resolveSize(this.pivotXType, this.pivotXValue, width, parentWidth);
        this.pivotY = resolveSize(this.pivotYType, this.pivotYValue, height, parentHeight);
    }
    
    /**
     * 添加监听，接口回调机制
     * 
     * @param scaleListener
     */
    public final void setScaleListener(BookItemView.AnimationCallback scaleListener) {
		this.scaleListener = scaleListener;
	}
}
