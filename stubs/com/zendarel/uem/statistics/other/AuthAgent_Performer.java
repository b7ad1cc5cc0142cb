/*
 * Stand-in for the sign-in statistics of the union SDK's payload, which AuthAgent calls by
 * reflection. The payload and its reporting server are not here: it keeps the signed-in account
 * that it was told of until the sign-in is cancelled, and sends nothing.
 */
package com.zendarel.uem.statistics.other;

import android.content.Context;
import android.util.Log;

public final class AuthAgent_Performer {
    private static String account;
    private static ULoginType type;

    private AuthAgent_Performer() {
    }

    public static synchronized void authInfoChange(Context context, String info, ULoginType authType, String msid) {
        account = info;
        type = authType;
        Log.d("AuthAgent", "signed in: " + info + " " + authType + " " + msid);
    }

    public static synchronized void cancelAuth(Context context) {
        Log.d("AuthAgent", "signed out: " + account + " " + type);
        account = null;
        type = null;
    }
}
