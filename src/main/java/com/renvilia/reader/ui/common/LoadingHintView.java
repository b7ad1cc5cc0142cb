/*
 * Loading overlay that consumes every touch: startAnimation posts a LoadingRunnable built with
 * this view onto the view's message queue, and stopAnimation stops the centre view looked up after
 * inflation.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.component.LoadingHintCenterView;

public class LoadingHintView extends LinearLayout{

    LoadingHintCenterView centerView;
    
    public LoadingHintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() 
    {
        super.onFinishInflate();
        
        centerView = (LoadingHintCenterView)findViewById(R.id.loading_data_view_anim);
    }
    
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    public final void startAnimation()
    {
        LoadingRunnable loadingRun = new LoadingRunnable(this);
        post(loadingRun);
    }
    
    
    /**
     * centerView is assigned only in onFinishInflate, so this needs a view inflated from XML.
     */
    public final void stopAnimation()
    {
        centerView.stopLoading();
    }

}
