/*
 * A LinearLayout that, once inflated, takes the background of its loading_data_img child as a
 * frame animation and starts or stops it on request. It consumes every touch, and release drops
 * the image, the animation, its children and its own background.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.uilib.R;

public class LoadingHintView extends LinearLayout{
	private AnimationDrawable frameAnimation = null;
	private ImageView loadingImage = null;
	
	public LoadingHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		loadingImage = (ImageView)findViewById(R.id.loading_data_img);
		// The child must exist and its background must be an AnimationDrawable, or inflation fails
		// here.
		frameAnimation = (AnimationDrawable)loadingImage.getBackground();
	}
	
    /** 启动动画 */
    public final void startAnimation() {
        try {
            if (frameAnimation != null) {
                frameAnimation.start();
            }
        } catch (Exception e) {
        }
    }

    /** 停止动画 */
    public final void stopAnimation() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	// Consuming every touch keeps taps from reaching the views behind it while it shows.
    	return true;
    }
    
    /**
     * After this, startAnimation and stopAnimation do nothing, because frameAnimation is null.
     */
    public final void release() {
		try {
			if (loadingImage != null) {
				loadingImage.setBackgroundDrawable(null);
				loadingImage = null;
			}
			if (frameAnimation != null) {
				frameAnimation = null;
			}
			removeAllViews();
			setBackgroundDrawable(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
