/*
 * Dismiss callback that closes the handler's shared mDialog only if it exists and is still
 * showing, then always sets the field to null, so a repeated call finds null and does nothing.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.bookshelf.BookmarkManager;

class CallTypeJSHandler$10
    implements BookmarkManager.DialogDismissListener
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$10(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void dismissDialog() {
        if (!(this.handler.mDialog == null || !this.handler.mDialog.isShowing() || this.handler.mDialog == null)) {
            this.handler.mDialog.dismiss();
        }
        this.handler.mDialog = null;
    }

}
