/*
 * Slider check: the user drags the lock image horizontally, clamped between 0 and maxOffset from
 * its start. On release the check passes if the lock's x is within tolerance of the unlock image's
 * x. Passing snaps the lock onto the unlock image and reports true; failing moves the lock back to
 * its start and reports false, and a cancelled gesture moves it back without reporting. offset
 * records how far the lock has moved, so reset can undo it. maxOffset and tolerance are package
 * fields the owner sets; at 0 the lock cannot move right.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;

/**
 * 滑动验证控件<br>
 * 要监听验证结果请调用setOnValidateListener方法<br>
 * 请按照背景宽度设置好容差tolerance<br>
 *
 */
public class SlideValidateView extends LinearLayout implements View.OnTouchListener {
    private ImageView lockImage;

    /**
     * Target image the lock must be dropped on.
     */
    ImageView unlockImage;

    // 容差，即lock 与unlock相差在这个范围内，即解锁成功，请按照背景宽度调整
    float tolerance;

    // lock 图片被拖动的偏移量
    private int offset = 0;

    private final float step = 0.05f;

    // 最大能容忍的偏移量
    int maxOffset;

    // 是否正在拖动状态
    private boolean dragging = false;

    // 手指按下时x坐标
    private float downX;

    /**
     * Set to 200 by slideTo, which divides the distance by it to get the rate passed to the
     * runnable; a distance of 100 gives 0.5.
     */
    private int animDuration;

    private OnValidateListener listener;

    public SlideValidateView(Context context) {
        super(context);
        initViews(context);

    }

    public SlideValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    static final String TAG = SlideValidateView.class.getName();

    private void initViews(Context context) {
        // Inflated without a parent, then added at full width and wrap-content height. The image
        // lookups come after addView so findViewById on this layout can reach them.
        View v = LayoutInflater.from(context).inflate(R.layout.validate_view_for_sunshine, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        v.setLayoutParams(params);
        this.addView(v);

        lockImage = (ImageView) findViewById(R.id.lock_image);
        unlockImage = (ImageView) findViewById(R.id.unlock_image);

        // Only the lock image has the listener, so a drag must start on it.
        lockImage.setOnTouchListener(this);
    }

    public final void slideTo(final int distance) {
        animDuration = 200;
        // Posting runs the slide later on the UI thread. The rate is distance over 200, so 100 px
        // gives 0.5.
        unlockImage.post(new SlideValidateRunnable(this, distance * 1.0f / (float) animDuration));
    }

    public final void reset() {
        // offsetLeftAndRight shifts the view by the given pixels, so negating offset returns the
        // lock to where dragging began.
        lockImage.offsetLeftAndRight(-offset);
        offset = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A drag starts only on a down event on the lock image while no drag is in progress.
        if (!dragging && event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.lock_image) {
            dragging = true;
            //rec the beginning X
            downX = event.getX();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            // Event x is relative to the lock, and the lock moves by each delta, so every move
            // yields only the change since the previous one.
            int delta = (int) (event.getX() - downX);
            int newOffset = offset + delta;
            // Clamps offset to the range 0 to maxOffset. With offset 80, maxOffset 100 and delta
            // 30, delta becomes 20 and offset 100. With offset 10 and delta -25, delta becomes -10
            // and offset 0.
            if (newOffset > maxOffset) {
                delta = maxOffset - offset;
                offset += delta;
            } else if (newOffset < 0) {
                delta = -offset;
                offset = 0;
            } else {
                offset += delta;
            }
            lockImage.offsetLeftAndRight(delta);

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            // The window is inclusive: unlock x 200 with tolerance 10 accepts a lock x from 190 to
            // 210.
            if (lockImage.getX() <= unlockImage.getX() + tolerance
                    && lockImage.getX() >= unlockImage.getX() - tolerance) {
                //unlocked
                int delta = (int) (unlockImage.getX() - lockImage.getX());
                lockImage.offsetLeftAndRight(delta);
                offset += delta;
                if (listener != null) {
                    listener.onResult(true);
                }
            } else {
                this.reset();
                if (listener != null) {
                    listener.onResult(false);
                }
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL && dragging) {
            dragging = false;
            this.reset();
            return true;
        }

        // Other events, including a second down during a drag or a move with no drag, are not
        // consumed.
        return false;
    }

    public interface OnValidateListener {
        public void onResult(boolean isValidate);
    }

    public final void setOnValidateListener(OnValidateListener listener) {
        this.listener = listener;
    }
}
