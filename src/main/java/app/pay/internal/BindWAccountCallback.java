/*
 * On a true answer, starts third-party login with type 1 and the infoMap of the shared
 * ResultJsonBuilder instance, and false does nothing. The map is read at callback time, so it
 * holds whatever the shared builder has then.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

import java.util.HashMap;

public final class BindWAccountCallback implements BoolCallBack {
    private BindAccountActivity activity;

    public BindWAccountCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean result) {
        if (result) {
            HashMap<String, Object> infoMap = ResultJsonBuilder.getInstance().infoMap;
            BindAccountActivity.startThirdPartyLogin(activity, 1, infoMap);
        }
    }
}
