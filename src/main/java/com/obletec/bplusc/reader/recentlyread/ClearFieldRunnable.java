/*
 * Empties the old-password field of the handler's WlanModifyPassword, posted after result code
 * 7074.
 */
package com.obletec.bplusc.reader.recentlyread;

final class ClearFieldRunnable implements Runnable {

    final WlanPasswordHandler handler;

    ClearFieldRunnable(WlanPasswordHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.oldPasswordView.setPassword("");
    }

}
