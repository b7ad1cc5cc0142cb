/*
 * Turns a dialog cancel into message 202 on the handler held by the CancelBindingListener that
 * created this listener.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;

final class CancelHandlerListener implements DialogInterface.OnCancelListener {
    final CancelBindingListener binder;
    
    CancelHandlerListener(final CancelBindingListener binder) {
        super();
        this.binder = binder;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // If the handler is null, the cancel is consumed and nothing is sent.
        if (this.binder.handler != null) {
        	this.binder.handler.sendEmptyMessage(202);
        }
    }
}
