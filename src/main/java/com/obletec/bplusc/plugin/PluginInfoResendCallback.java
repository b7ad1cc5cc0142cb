/*
 * When the user confirms the 7071 error dialog, resends the PluginInfo screen's list request
 * through the listener's pluginInfo; declining does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.utils.ResendListener;

/**
 * Error dialog resend listener for getPluginList.
 */
final class PluginInfoResendCallback implements ResendListener {
    final PluginInfoListResponseListener listener;

    PluginInfoResendCallback(PluginInfoListResponseListener l) {
        this.listener = l;
    }

    @Override
    public final void resendRequest(boolean confirmed) {
        if (confirmed) {
            listener.pluginInfo.listRequest.reSendRequest();
        }
    }
}
