package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;

/**
 * Unbinds the phone number that pays for this account, through {@link PersonalBindHelper}: its
 * progress, retry dialog, toast and the PERSONAL_PAGE_BIND_BROADCAST on success.
 */
public final class UnbindPaymentRequest {
    private final PersonalBindHelper helper;

    public UnbindPaymentRequest(Context context) {
        this.helper = new PersonalBindHelper(context);
    }

    public void send() {
        helper.requestUnbind();
    }
}
