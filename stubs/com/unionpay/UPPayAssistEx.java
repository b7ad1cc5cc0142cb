/*
 * Stand-in for the UnionPay payment SDK, a billing service that this host does not have: its
 * payment plug-in is never installed, so startPay starts nothing and answers -1 (not installed);
 * no payment is ever made.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    /** Result of startPay when the UnionPay plug-in is not installed. */
    public static final int PLUGIN_NOT_FOUND = -1;

    /** Starts the payment of order tn in mode ("00" production); here always PLUGIN_NOT_FOUND. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
