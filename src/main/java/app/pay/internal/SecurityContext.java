package app.pay.internal;

import android.content.Context;

import com.cmcc.util.LogUtil;
import com.zendarel.uem.statistics.event.EventAction;

import java.util.HashMap;
import java.util.Map;

/**
 * The record of sign-ins made on the login page: each attempt (its way, "10" with a password,
 * "11" automatic, the account and the server's answer) goes to the SDK's log and to the usage
 * statistics.
 */
public final class SecurityContext {
    private SecurityContext() {
    }

    public static void recordLogin(Context context, String loginWay, String userName, int resultCode,
                                   String resultString) {
        LogUtil.info("SecurityContext", "login way=" + loginWay + " user=" + userName + " resultCode="
                + resultCode + " resultString=" + resultString);
        Map<String, String> values = new HashMap<String, String>();
        values.put("loginWay", loginWay);
        values.put("account", String.valueOf(userName));
        values.put("resultCode", String.valueOf(resultCode));
        EventAction.onEvent("sso_login_record", values, context);
    }
}
