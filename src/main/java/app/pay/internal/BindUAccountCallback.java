/*
 * On a true answer, starts third-party login with type 4 and the paramsMap of the shared
 * ResultJsonBuilder instance, and false does nothing. The map is read at callback time, so it
 * holds whatever the shared builder has then.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

import java.util.HashMap;

public final class BindUAccountCallback implements BoolCallBack {
    private BindAccountActivity activity;

    public BindUAccountCallback(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean result) {
        if (result) {
            HashMap<String, Object> paramsMap = ResultJsonBuilder.getInstance().paramsMap;
            BindAccountActivity.startThirdPartyLogin(activity, 4, paramsMap);
        }
    }
}
