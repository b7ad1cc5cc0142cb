/*
 * Toolbar container that slides and fades its bottom comment bar in or out when toggled.
 * onFinishInflate finds the bar and builds one show animation and one hide animation from the
 * toolbar height. toggle starts one of them and sets animating, which blocks further toggles.
 * ToolbarHideTask calls onAnimationFinished, which clears animating and flips the visible flag; a
 * finished hide also sets the container GONE.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

public class MnPaperReaderToolbar extends RelativeLayout {
    private final String tag = "BookReaderToolbar";
    // 工具栏
    private MnPaperCommentBar bottomBar;

    // 工具栏动画
    private Animation showAnimation;
    private Animation hideAnimation;

    int animationCount; // 动画次数
    private final int animationLimit = 1; // 动画次数限制,动画次数到达限制后再次点击读书界面再次重新计算
    private final int animationDuration = 300; // 动画持续时间
    private final float minAlpha = 0.3f; // 最小透明度
    private final float maxAlpha = 1.0f; // 最大透明度

    private float toolbarHeight;
    boolean animating;
    boolean visible = true; // 是否可见

    public MnPaperReaderToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MnPaperReaderToolbar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 获取工具栏引用
        bottomBar = (MnPaperCommentBar) findViewById(R.id.bottomtoolbar);

        // 获取工具栏高度
        Resources resources = getContext().getResources();
        // Show slides the bar from toolbarHeight below up to 0 and hide reverses it, so the bar
        // moves by exactly this dimension.
        toolbarHeight = resources.getDimension(com.obletec.web.R.dimen.reader_toolbar_height);

        // 设置工具栏动画
        showAnimation = createAnimation(toolbarHeight, 0, true);
        hideAnimation = createAnimation(0, toolbarHeight, false);
    }

    /**
     * 创建工具栏出现和隐藏渐变动画
     */
    private Animation createAnimation(float fromY, float toY, boolean isShow) {

        // 动画集
        AnimationSet set = new AnimationSet(true);

        // 加入动画列表
        if (isShow) {
            set.addAnimation(new AlphaAnimation(minAlpha, maxAlpha));
        } else {
            set.addAnimation(new AlphaAnimation(maxAlpha, minAlpha));
        }

        // 增加滑动动画
        set.addAnimation(new TranslateAnimation(0, 0, fromY, toY));

        set.setDuration(animationDuration);
        // Fill-after keeps the end position and alpha, so a hidden bar stays faded at 0.3 and
        // shifted down until its animation is cleared.
        set.setFillAfter(true);

        // 设置监听
        set.setAnimationListener(animationListener);

        return set;
    }

    // 动画监听
    private Animation.AnimationListener animationListener = new ToolbarAnimationListener(this);

    /***************************************************************************
     * 拦截并消化touch事件，使其不能从工具栏向下传递
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps on the toolbar from reaching the views beneath it.
        return true;
    }

    /**
     * 隐藏或显示工具栏
     */
    public final void toggle() {
        if (!animating) {

            // Clears the fill-after state left by the previous animation before the next one
            // starts.
            bottomBar.clearAnimation();

            if (visible) {
                bottomBar.startAnimation(hideAnimation);
            } else {
                bottomBar.startAnimation(showAnimation);
                // Made visible again here because a finished hide leaves the container GONE.
                setVisibility(View.VISIBLE);
            }

            animating = true;
        }
    }

    public final void clearListener() {
        // Only the field is cleared; the animations built in onFinishInflate were handed the
        // listener when they were created.
        if (null != animationListener){
            animationListener = null;
        }
    }

    // 动画结束计数，达到限制后切换显示状态
    static void onAnimationFinished(MnPaperReaderToolbar toolbar) {
        // Compared with the literal 1, the same value as animationLimit, so each finished
        // animation flips the state; changing the field alone has no effect.
        if (1 == ++toolbar.animationCount) {
            toolbar.animating = false;
            toolbar.animationCount = 0;// 重设并发动画执行次数

            if (toolbar.visible) {
                // 工具栏由显示变为隐藏状态
                toolbar.visible = false;
                toolbar.setVisibility(View.GONE);
            } else {
                // 工具栏由隐藏变为显示状态

                toolbar.visible = true; // 工具栏设置为可显示
            }
        }
    }
}
