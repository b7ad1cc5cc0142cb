/*
 * Key listener for a reader dialog that consumes one key code and passes every other key on.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框按钮监听
 *
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final DialogListenerSetup owner;

    DialogKeyListener(DialogListenerSetup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode,
            KeyEvent event) {
        // Tests the event's own key code, not the keyCode argument; true marks the key as handled.
        if (event.getKeyCode() == 84) {
            // 屏蔽搜索键
            return true;
        }
        return false;
    }
}
