/*
 * Page change listener that, on each page selection, calls LocalMainActivity.updatePageState
 * between the trace engine's enter and exit calls. The scroll callbacks do nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * ViewPager內容切換监听器
 */
@NBSInstrumented
public class myPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * 页面滚动状态
     * 
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    /**
     * 页面滚动中
     * 
     * @param position
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    /**
     * 页面选中
     * 
     * @param index
     */
    @Override
	public void onPageSelected(int index) {
    	// The enter call is paired with the exit call at the end of this method.
    	NBSEventTraceEngine.onPageSelectedEnter(index, this);
        Animation animation = new TranslateAnimation(0, 0, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        LocalMainActivity.getInstance();
        // updatePageState is static; the getInstance call before it discards its result.
        LocalMainActivity.updatePageState();
    	NBSEventTraceEngine.onPageSelectedExit();
    }
}
