/*
 * Holds a face image and a prompt image and, once inflated, loads two animations (push-left-in and
 * push-up-in), each with its own listener that is given this view and the screen's scaled density.
 * The three constructors only pass through to FrameLayout. The animations are prepared here but
 * not started.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvilia.reader.ui.R;

public class MissionRewardView extends FrameLayout {
    private Animation leftInAnimation;

    private Animation upInAnimation;

    ImageView faceView, promptView;

    public MissionRewardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MissionRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MissionRewardView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        faceView = (ImageView) findViewById(R.id.iv_face);
        promptView = (ImageView) findViewById(R.id.iv_prompt);

        // scaledDensity is the display density multiplied by the user's font-size setting.
        float density = getResources().getDisplayMetrics().scaledDensity;

        leftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        leftInAnimation.setAnimationListener(new LeftInAnimationListener(this, density));

        upInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
        upInAnimation.setAnimationListener(new UpInAnimationListener(this, density));
    }
}
