package com.cmcc.migusso.ssoutil;

import android.content.Context;

import com.zendarel.uem.statistics.event.EventAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the sign-in SDK's requests to the statistics component (EventAction): a request is
 * noted when it starts and reported with its result when it ends; sign-ins through another account
 * and SMS checks are reported with their times.
 */
public final class UemUtils {
    /** The account of a sign-in through another app. */
    public enum AccountType { WECHAT, QQ, WEIBO }

    /** How the user signed in. */
    public enum LoginType { THIRDLOGIN }

    /** Whether an SMS code was accepted. */
    public enum SMSResult { SUCCESS, FAIL }

    /** Whether a request succeeded. */
    public enum ResultCode { SUCCESS, FAIL }

    private static int commandId;
    private static String userName;
    private static String accountType;
    private static String appId;
    private static long startTime;

    private UemUtils() {
    }

    /** Notes the request that starts now. */
    public static synchronized void actionStart(int command, String user, String type, String id, String appKey) {
        commandId = command;
        userName = user;
        accountType = type;
        appId = id;
        startTime = System.currentTimeMillis();
    }

    /** Reports the request noted by actionStart with its result. */
    public static synchronized void actionEnd(Context context, JSONObject result) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("command", String.valueOf(commandId));
        values.put("account", String.valueOf(userName));
        values.put("accountType", String.valueOf(accountType));
        values.put("appId", String.valueOf(appId));
        values.put("resultCode", result == null ? "" : result.optString("resultCode"));
        values.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        EventAction.onEvent("sso_request", values, context);
    }

    /** Reports a sign-in through another account. */
    public static void actionLogin(Context context, String account, LoginType loginType, AccountType type,
            long start, long end, JSONObject result) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("account", String.valueOf(account));
        values.put("loginType", loginType.name());
        values.put("accountType", type.name());
        values.put("duration", String.valueOf(end - start));
        values.put("resultCode", result == null ? "" : result.optString("resultCode"));
        EventAction.onEvent("sso_login", values, context);
    }

    /** Reports an SMS check of a phone number. */
    public static void actionAuth(Context context, String phone, long start, long end, SMSResult sms,
            ResultCode code, String message) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("phone", String.valueOf(phone));
        values.put("sms", sms.name());
        values.put("result", code.name());
        values.put("message", String.valueOf(message));
        values.put("duration", String.valueOf(end - start));
        EventAction.onEvent("sso_auth", values, context);
    }
}
