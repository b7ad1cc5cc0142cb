/*
 * Dismisses the tools bar's popup window when any message arrives; it does nothing if the popup or
 * context is null or the popup is not showing.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * 杂志工具条的Handler类
 */
final class PaperToolsHandler extends Handler {
    final PaperToolsBar toolsBar;
    
    PaperToolsHandler(PaperToolsBar toolBar) {
        toolsBar = toolBar;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (this.toolsBar.popupWindow == null) {
            return;
        }

        if (this.toolsBar.context == null) {
            return;
        }

        if (this.toolsBar.popupWindow.isShowing()) {
            try {
                // Dismiss failures are printed and swallowed.
                this.toolsBar.popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
}
