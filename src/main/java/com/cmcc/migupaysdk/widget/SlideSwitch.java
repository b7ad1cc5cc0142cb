package com.cmcc.migupaysdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.utils.R;

import app.pay.internal.SwitchAnimationEndListener;
import app.pay.internal.SwitchAnimationListener;

/**
 * The pay SDK's on/off switch: a white knob that slides over a track which fills with the theme
 * colour as it opens (styleable slideswitch: themeColor, isOpen, shape rect 1 or circle 2). A tap
 * toggles it, a drag moves the knob and it settles on the nearer side.
 */
public class SlideSwitch extends View {
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    /** Receives the choice of a ChoiceDialog: 1 for the main button, 0 for the other one. */
    public interface SwitchStateListener {
        void onStateChanged(int status);
    }

    /** The owner of a switch, told nothing yet: the switch keeps it in listener. */
    public interface SlideListener {
    }

    public SlideListener listener;
    public boolean isOpen;
    /** Left edge of the knob now, at the start of a drag, and at its two ends. */
    public int frontRect_left;
    public int frontRect_left_begin;
    public int max_left;
    public int min_left;
    /** Opacity of the theme colour over the grey track, 0 closed to 255 open. */
    public int alpha;

    private int themeColor;
    private int shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int downX;
    private boolean dragged;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        themeColor = a.getColor(R.styleable.slideswitch_themeColor, Color.parseColor("#ff00b0ff"));
        isOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
        shape = a.getInt(R.styleable.slideswitch_shape, SHAPE_RECT);
        a.recycle();
        alpha = isOpen ? 255 : 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int padding = h / 10;
        min_left = padding;
        max_left = Math.max(min_left, w - h + padding);
        frontRect_left = isOpen ? max_left : min_left;
        frontRect_left_begin = frontRect_left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = shape == SHAPE_CIRCLE ? h / 2f : h / 10f;
        rect.set(0, 0, w, h);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(themeColor);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setAlpha(255);
        int padding = h / 10;
        int knob = h - 2 * padding;
        rect.set(frontRect_left, padding, frontRect_left + knob, padding + knob);
        paint.setColor(Color.WHITE);
        float knobRadius = shape == SHAPE_CIRCLE ? knob / 2f : radius;
        canvas.drawRoundRect(rect, knobRadius, knobRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragged = false;
                frontRect_left_begin = frontRect_left;
                return true;
            case MotionEvent.ACTION_MOVE:
                int left = frontRect_left_begin + x - downX;
                if (Math.abs(x - downX) > 3) {
                    dragged = true;
                }
                frontRect_left = Math.max(min_left, Math.min(max_left, left));
                alpha = max_left > 0 ? (int) (255.0F * frontRect_left / max_left) : (isOpen ? 255 : 0);
                invalidateView();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    moveToDest(frontRect_left > (min_left + max_left) / 2);
                } else {
                    moveToDest(event.getActionMasked() == MotionEvent.ACTION_UP ? !isOpen : isOpen);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Slides the knob to the open or closed end; isOpen changes when it gets there. */
    public void moveToDest(boolean open) {
        ValueAnimator animator = ValueAnimator.ofInt(frontRect_left, open ? max_left : min_left);
        animator.setDuration(200);
        animator.addUpdateListener(new SwitchAnimationListener(this));
        animator.addListener(new SwitchAnimationEndListener(this, open));
        animator.start();
    }

    /** Sets the state at once, without the slide. */
    public void setState(boolean open) {
        isOpen = open;
        frontRect_left = open ? max_left : min_left;
        frontRect_left_begin = frontRect_left;
        alpha = open ? 255 : 0;
        invalidateView();
    }

    public void invalidateView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
