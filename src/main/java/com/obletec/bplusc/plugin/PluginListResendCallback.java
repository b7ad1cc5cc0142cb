/*
 * When the user confirms the 7071 error dialog, resends FontManagement's plugin-list request
 * through the listener; declining does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.utils.ResendListener;

/**
 * Error dialog resend listener for getPluginList.
 */
final class PluginListResendCallback implements ResendListener {
    final PluginListResponseListener listener;

    PluginListResendCallback(PluginListResponseListener l) {
        this.listener = l;
    }

    @Override
    public final void resendRequest(boolean confirmed) {
        if (confirmed) {
            listener.fontManagement.pluginListRequest.reSendRequest();
        }
    }
}
