/*
 * Click handler for a thumbnail's remove button that forwards the click to the item's
 * removeListener, wrapped in the trace engine's enter and exit calls.
 */
package com.obletec.comment.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 删除按钮事件处理类
 */
@NBSInstrumented
final class RemoveClickListener implements View.OnClickListener {
    
    /**
     * 缩略图视图
     */
    final ThumbnailItemView view;

    /**
     * 构造函数
     * @param view 缩略图视图
     */
    RemoveClickListener(ThumbnailItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // removeListener is read at click time, so a listener set after the item was built still
        // applies; with none set, the click does nothing.
        if (view.removeListener != null) {
            view.removeListener.onRemove(view);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
