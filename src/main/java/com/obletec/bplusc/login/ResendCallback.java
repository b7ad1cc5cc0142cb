package com.obletec.bplusc.login;

/**
 * Told, after a login that a request needed, whether to send the request again.
 */
public interface ResendCallback extends com.obletec.utils.ResendListener {

    void resendRequest(boolean loginSuccess);
}
