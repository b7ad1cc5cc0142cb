package app.pay.internal;

import android.content.Context;

import com.cmcc.util.LogUtil;

/**
 * The record of the sign-in SDK's account operations (type "3" is a password reset): each result
 * goes to the SDK's log, which enableStoreLog keeps in a file.
 */
public final class Report {
    private Report() {
    }

    public static void addHttpResult(Context context, String type, String userName, int resultCode,
                                     String resultString) {
        LogUtil.info("Report", "type=" + type + " user=" + userName + " resultCode=" + resultCode
                + " resultString=" + resultString);
    }
}
