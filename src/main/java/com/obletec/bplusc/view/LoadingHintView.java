/*
 * A loading hint panel that runs a frame animation set as the background of its loading_data_img
 * child, and consumes touches that reach it. onFinishInflate picks up the image and its
 * AnimationDrawable. startLoading and stopLoading run that drawable, and releaseResources drops it
 * along with the children.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;

public class LoadingHintView extends LinearLayout {
    
    private AnimationDrawable animationDrawable = null;
    private ImageView loadingImage = null;


    public LoadingHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        
        loadingImage = (ImageView) findViewById(R.id.loading_data_img);
        // The child's background must be an AnimationDrawable; it is cast once here and reused by
        // startLoading and stopLoading.
        animationDrawable = (AnimationDrawable) loadingImage.getBackground();
    }
    
    public final void startLoading() {
        try {
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } catch (Exception e) {
        }
    }
    
    public final void stopLoading() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so those touches do not pass to views
        // beneath the hint.
        return true;
    }
    
    public final void releaseResources() {
        try {
            if (loadingImage != null) {
                // After release both fields are null, so later startLoading and stopLoading calls
                // do nothing.
                loadingImage.setBackgroundDrawable(null);
                loadingImage = null;
            }
            
            if (animationDrawable != null) {
                animationDrawable = null;
            }
            
            removeAllViews();
            this.setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
