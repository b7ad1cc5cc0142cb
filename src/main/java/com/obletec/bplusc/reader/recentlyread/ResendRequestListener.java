/*
 * Retry callback that UnbindResponseListener gives to ErrorDialogManager for codes -1 and 7071. A
 * true answer resends the unbind request through the helper and first creates a presenter if none
 * exists. A false answer does nothing, and this path neither checks the network nor shows the
 * progress dialog.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.presenter.pay.UnbindPayMsisdnPresenter;
import com.obletec.utils.ResendListener;

final class ResendRequestListener implements ResendListener {

    final UnbindResponseListener owner;

    ResendRequestListener(UnbindResponseListener listener) {
        owner = listener;
    }

    @Override
    public final void resendRequest(boolean dismiss) {

        if (dismiss) {
            if (this.owner.helper.request == null) {
                this.owner.helper.request = new UnbindPayMsisdnPresenter(this.owner.helper.responseListener);
            }
            this.owner.helper.request.sendRequest(null);
        }
    }

}
