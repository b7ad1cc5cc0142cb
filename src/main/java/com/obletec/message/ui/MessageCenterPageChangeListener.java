/*
 * Keeps the message center tabs in step with the ViewPager. On each page selection it highlights
 * the chosen tab, selects it, loads it unless it is the third page, and asks the page left behind
 * for new messages. currentPage tracks the page the pager last came to rest on.
 */
package com.obletec.message.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obletec.bookshelf.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 消息中心ViewPager页面变换监听器
 */
@NBSInstrumented
final class MessageCenterPageChangeListener implements ViewPager.OnPageChangeListener {
    
    final MessageCenterActivity activity;
    /**
     * Starts at 0 and only moves when scrolling settles, so during a swipe it still names the old
     * page.
     */
    private int currentPage;
    
    MessageCenterPageChangeListener(MessageCenterActivity activity) {
        this.activity = activity;
        this.currentPage = 0;
    }
    
    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        /* 更新tab状态 */
        for (int i = 0; i < this.activity.tabTitles.length; i++) {
            if (i == position) {
                this.activity.tabIndicators[i].setVisibility(View.VISIBLE);
                this.activity.tabTitles[i].setTextColor(this.activity.getResources().getColor(R.color.color_3778FF));
            } else {
                this.activity.tabIndicators[i].setVisibility(View.GONE);
                this.activity.tabTitles[i].setTextColor(this.activity.getResources().getColor(R.color.color_474C55));
            }
        }
        this.activity.selectTab(position);
        // Page 2 is never loaded here.
        if (position != 2) {
            this.activity.loadPage(position);
        }
        
        // currentPage still holds the previous page, so a swipe from 0 to 1 asks the first tab for
        // new messages, and leaving page 2 asks nothing.
        if (this.currentPage == 0) {
            this.activity.firstTabFragment.requestNewMessages();
        } else if (this.currentPage == 1) {
            this.activity.secondTabFragment.requestNewMessages();
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Updating only on idle is what lets onPageSelected see the page being left.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.currentPage = this.activity.viewPager.getCurrentItem();
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* do nothing */
    }
    
}
