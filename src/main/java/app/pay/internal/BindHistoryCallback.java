/*
 * On a true answer, starts third-party login with type 2 and the extraMap of the shared
 * ResultJsonBuilder instance. A false answer leaves the screen as it is.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

import java.util.HashMap;

public final class BindHistoryCallback implements BoolCallBack {
    private BindAccountActivity activity;

    public BindHistoryCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean result) {
        if (result) {
            HashMap<String, Object> extraMap = ResultJsonBuilder.getInstance().extraMap;
            BindAccountActivity.startThirdPartyLogin(activity, 2, extraMap);
        }
    }
}
