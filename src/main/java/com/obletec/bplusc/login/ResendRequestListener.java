/*
 * Resends the plugin list request when the error dialog asks for it, only if the model has a
 * plugin list presenter.
 */
package com.obletec.bplusc.login;

import com.obletec.utils.ResendListener;

final class ResendRequestListener implements ResendListener {
    final PluginListCallback listener;

    ResendRequestListener(PluginListCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void resendRequest(boolean needResend) {
        if ((needResend) && (listener.model.pluginListPresenter != null)) {
            listener.model.pluginListPresenter.reSendRequest();
        }
    }
}
