/*
 * Pull-to-refresh style header with an arrow, a hint text and a progress bar inside an inner
 * layout whose height is set from outside. The caller grows the header with setVisibleHeight as
 * the user drags. It moves the header through the normal, ready and refreshing states with
 * setState, which swaps the arrow for the progress bar and flips the arrow with two 180 ms
 * rotations. getHeaderHeight reports the inner layout's current laid-out height.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class XListViewHeader extends LinearLayout {
    
    /**
     * UI控件的声明部分
     */
    private LinearLayout headerLayout;

    private ImageView arrowImage;

    private ProgressBar progressBar;

    private TextView hintText;

    /**
     * 动画效果
     */
    private Animation rotateUpAnimation;

    private Animation rotateDownAnimation;

    /**
     * 箭头旋转角度
     */
    private final int rotateDegrees = 180;

    /**
     * Last state applied by setState; it starts as normal, so a first call with normal does
     * nothing.
     */
    private int state = STATE_NORMAL;

    /**
     * 构造函数
     * 
     * @param context
     */
    public XListViewHeader(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 方法描述：初始化控件*************
     * 
     * @param context
     */
    private void init(Context context) {
        // The inner layout starts at zero height, so the header stays collapsed until
        // setVisibleHeight enlarges it.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);

        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);

        addView(headerLayout, lp);

        // Bottom gravity pins the inner layout to the bottom edge, so as the visible height grows
        // the content appears from the bottom up.
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's centre. Fill-after keeps the arrow at its end angle,
        // so after rotating up it stays turned until rotateDownAnimation takes it from -180 back
        // to 0.
        rotateUpAnimation = new RotateAnimation(0.0f, -rotateDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-rotateDegrees, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 方法描述：设置状态*************
     * 
     * @param state
     */
    public final void setState(int state) {
        // Repeating the current state returns early, so animations are not restarted on every drag
        // event.
        if (state == this.state)
            return;

        // Only refreshing hides the arrow; its animation is cleared first so fill-after does not
        // keep it rotated when it reappears.
        if (state == STATE_REFRESHING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
        case STATE_NORMAL:
            // Going back from ready turns the arrow down with an animation; coming from refreshing
            // the arrow drops its rotation at once.
            if (this.state == STATE_READY) {
                arrowImage.startAnimation(rotateDownAnimation);
            }
            if (this.state == STATE_REFRESHING) {
                arrowImage.clearAnimation();
            }
            hintText.setText(com.obletec.web.R.string.xlistview_header_hint_normal);
            break;
        case STATE_READY:
            if (this.state != STATE_READY) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                hintText.setText(com.obletec.web.R.string.xlistview_header_hint_ready);
            }
            break;
        case STATE_REFRESHING:
            hintText.setText(com.obletec.web.R.string.xlistview_header_hint_loading);
            break;
        default:
        }

        // Stored last so the switch above can compare against the previous state.
        this.state = state;
    }

    /**
     * 方法描述：设置可视高度*************
     * 
     * @param height
     */
    public final void setVisibleHeight(int height) {
        // Negative heights, e.g. from dragging back past the top, clamp to 0 before reaching the
        // layout params.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }

    /**
     * 方法描述：得到头部的高度*************
     * 
     * @return
     */
    public final int getHeaderHeight() {
        return headerLayout.getHeight();
    }

    /**
     * State values accepted by setState; any other value only toggles arrow and progress
     * visibility and is stored without changing the hint.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
}
