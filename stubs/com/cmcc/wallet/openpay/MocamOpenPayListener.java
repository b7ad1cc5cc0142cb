/*
 * Stand-in for the CMCC wallet's open-pay SDK (see MocamOpenPayManager): the answer of a payment
 * started in the wallet app.
 */
package com.cmcc.wallet.openpay;

public interface MocamOpenPayListener {
    /** errorCode: 0 paid, -1 cancelled, -2 wallet too old, -3 wallet not installed. */
    void onMocamPayResponse(int errorCode, String errorDesc, String data);
}
