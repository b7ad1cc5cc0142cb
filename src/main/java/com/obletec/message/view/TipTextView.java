/*
 * Shows a tip by sliding the text down slideOffset pixels over 400 milliseconds and holding it
 * there. TipAnimationListener then waits one second before TipSlideOutRunnable slides it back
 * while fading it out. The offset defaults to 42 dp in every constructor.
 */
package com.obletec.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.obletec.bplusc.appcore.DisplayUtils;

public class TipTextView extends TextView {

    /**
     * Held in pixels, package-visible because TipSlideOutRunnable reads it as its starting Y.
     */
    int slideOffset;

    public TipTextView(Context context) {
        super(context);
        slideOffset = DisplayUtils.dpToPx(getContext(), 42.0f);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideOffset = DisplayUtils.dpToPx(getContext(), 42.0f);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slideOffset = DisplayUtils.dpToPx(getContext(), 42.0f);
    }

    public final void showTip(String tip) {
        setText(tip);
        setVisibility(View.VISIBLE);

        // Moves downward from 0 to slideOffset; fillAfter keeps the view displaced until the
        // slide-out begins.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, slideOffset);
        animation.setDuration(400);
        animation.setFillAfter(true);
        startAnimation(animation);

        animation.setAnimationListener(new TipAnimationListener(this));
    }

    public final void setSlideOffset(int offset) {
        // Zero is ignored, so the offset keeps its previous value; a negative value makes the tip
        // slide upward.
        if (offset != 0) {
            slideOffset = offset;
        }
    }
}
