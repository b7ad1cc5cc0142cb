/*
 * Retry callback built from a WlanPasswordResponseCallback. A true answer resends the
 * modify-password request through WlanModifyPassword.resendModifyRequest, but only when
 * NetworkMonitor reports Wi-Fi or mobile data. Any other network type, or a false answer, finishes
 * the activity.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ResendListener;
import com.obletec.utils.sms.NetworkType;

final class ResendFinishListener implements ResendListener {
    final WlanPasswordResponseCallback owner;

    ResendFinishListener(WlanPasswordResponseCallback listener) {
        owner = listener;
    }

    @Override
    public final void resendRequest(boolean retry) {
        if (retry) {
            if ((NetworkMonitor.getInstance().getCurrentNetType() != NetworkType.WIFI)
            		&& (NetworkMonitor.getInstance().getCurrentNetType() != NetworkType.MOBILE_NET))
            {
                this.owner.activity.finish();
            }else {
        		WlanModifyPassword.resendModifyRequest(owner.activity);
			}
        } else {
            this.owner.activity.finish();
        }
    }

}
