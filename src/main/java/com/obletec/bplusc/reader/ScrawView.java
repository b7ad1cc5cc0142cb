package com.obletec.bplusc.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The scrawl (free-hand drawing) layer of the tools bar, over the magazine page. It covers the
 * page while the magazine loads (the reader hides it and sets it ready when loading ends); once
 * ready and set up (autoInit) it takes the user's strokes. hasContent tells whether anything is
 * drawn, reset clears the strokes.
 */
public class ScrawView extends View {

    private final Path path = new Path();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean ready = false;

    private boolean inited = false;

    private boolean drawn = false;

    public ScrawView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Sets the layer up for drawing (the reader does it once, after the first page). */
    public final void autoInit() {
        inited = true;
        reset();
    }

    public final boolean hasContent() {
        return drawn;
    }

    public final void reset() {
        path.reset();
        drawn = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** Touches are taken only once the layer is ready and set up; otherwise they pass through. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready || !inited) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            path.moveTo(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            path.lineTo(event.getX(), event.getY());
            drawn = true;
            invalidate();
            break;
        default:
            break;
        }
        return true;
    }
}
