/*
 * Shows or hides the soft keyboard on click, depending on its current state, through the system
 * input method service.
 */
package com.obletec.message.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * ChatActivity切换输入法点击监听器
 */
@NBSInstrumented
final class KeyboardToggleClickListener implements View.OnClickListener {
    
    final ChatActivity activity;
    
    KeyboardToggleClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // toggleSoftInput with no show flags and HIDE_NOT_ALWAYS shows a hidden keyboard, and
        // hides a shown one unless it was opened with SHOW_FORCED.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        /* 切换输入法显示状态 */
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
