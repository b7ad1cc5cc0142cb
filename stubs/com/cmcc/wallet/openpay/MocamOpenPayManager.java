/*
 * Stand-in for the CMCC wallet's open-pay SDK, a billing service that this host does not have:
 * the wallet app is never installed, so every payment is answered unpaid (-3, not installed).
 */
package com.cmcc.wallet.openpay;

import android.app.Activity;

public class MocamOpenPayManager {
    private static MocamOpenPayManager instance;

    private MocamOpenPayListener listener;

    public static synchronized MocamOpenPayManager getInstance() {
        if (instance == null) {
            instance = new MocamOpenPayManager();
        }
        return instance;
    }

    public void setMocamOpenPayListener(MocamOpenPayListener listener) {
        this.listener = listener;
    }

    public void pay(Activity activity, String signature, String payType) {
        if (listener != null) {
            // the answer's data is a JSON text (MocamPayListener2 reads it): empty here
            listener.onMocamPayResponse(-3, "wallet not installed", "{}");
        }
    }
}
