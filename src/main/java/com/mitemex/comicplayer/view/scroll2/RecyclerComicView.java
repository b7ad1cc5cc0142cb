package com.mitemex.comicplayer.view.scroll2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * RecyclerView that supports pinch zoom by drawing its children through a matrix.
 */

public class RecyclerComicView extends RecyclerView {

    /**
     * The matrix changes drawing only; layout and the touch coordinates passed to super stay
     * unscaled.
     */
    private Matrix   matrix  = new Matrix();
    /**
     * Cached matrix values, refreshed after every matrix change; onScale reads the current scale
     * from here.
     */
    private float[]  matrixValues = new float[9];
    /**
     * Scaling is limited to between 0.7 and 3.0.
     */
    private float    maxScale = 3.0f;
    private float    minScale = 0.7f;
    private ScaleGestureDetector scaleDetector;

    public RecyclerComicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerComicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener() );
        matrix.reset();
        // Reset before reading, so the cache starts at identity with MSCALE_X equal to 1.
        matrix.getValues(matrixValues);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the zoom from affecting anything drawn after the children.
        canvas.save();
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees every event first. Its result is ignored, so scrolling in super
        // continues during a pinch.
        scaleDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Responds to the begining of a scaling gesture. Reported by
         * new pointers going down.
         * @param detector The detector reporting the event - use this to
         *          retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector){
            // Returning true lets the detector deliver onScale calls for this gesture.
            return true;
        }

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         * @param detector The detector reporting the event - use this to
         *          retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            float scale      = detector.getScaleFactor();
            float preSpanX   = detector.getFocusX();
            float preSpanY   = detector.getFocusY();

            float currentValue = matrixValues[Matrix.MSCALE_X];

            // When the current scale sits on a bound and the pinch pushes past it, the event is
            // consumed without change.
            if ((currentValue >= maxScale && scale > 1f) || (currentValue <= minScale && scale < 1f)) {
                return true;
            }


            float targetValue = currentValue * scale;

            if(targetValue > maxScale || targetValue < minScale) {
                scale = Math.min(maxScale, Math.max(minScale, targetValue)) / currentValue;

            }

            // Scales around the gesture focus, so the point between the fingers stays in place on
            // screen.
            matrix.postScale(scale, scale, preSpanX, preSpanY);

            // Keeps the cache in step with the matrix for the next event.
            matrix.getValues(matrixValues);
            invalidate();

            return true;
        }
    }
}
