/*
 * Empties the new-password and repeat-password fields of WlanPasswordHandler's activity, posted
 * after result code 4008.
 */
package com.obletec.bplusc.reader.recentlyread;

final class ClearTwoFieldsRunnable implements Runnable {

    final WlanPasswordHandler handler;

    ClearTwoFieldsRunnable(WlanPasswordHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        handler.activity.newPasswordView.setPassword("");
        handler.activity.againPasswordView.setPassword("");
    }

}
