/*
 * Click handler for the More button. It records an analytics event and, when both the activity's
 * moreItemLayout and moreIcon exist, calls toggleMoreItems with true to show the more-items menu.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MoreClickListener implements View.OnClickListener {
    /**
     * 听书应用界面
     */
    final ListeningBookActivity activity;
    
    MoreClickListener(ListeningBookActivity listeningBookActivity) {
        this.activity = listeningBookActivity;
    }

    /**
     * 点击更多按钮事件实现代码
     * 
     * @param view
     *            更多按钮
     */
    @Override
    public final void onClick(final View view) {
        // Opens the click trace; the exit call at the end of the method closes it.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        
        // 打点统计
        PerformanceTracker.trackEvent(this.activity, "listening_book_more");
        // If either view is still null, the click only records the event and leaves the menu
        // alone.
        if ((this.activity.moreItemLayout != null
                && this.activity.moreIcon != null)) {
            // 显示列表菜单
            ListeningBookActivity.toggleMoreItems(this.activity, true);
        }
        
        NBSEventTraceEngine.onClickEventExit();
    }
}
