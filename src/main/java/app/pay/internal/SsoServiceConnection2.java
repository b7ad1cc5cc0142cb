/*
 * Connects the client to the SSO service. On connect it stores the ISsoService proxy on the
 * client, reports the current time formatted with the client's dateFormat through
 * updateAppRespDate, then marks serviceBound and resets the session. On disconnect it posts
 * server-busy code 102002 and clears serviceBound.
 */
package app.pay.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcc.migusso.service.ISsoService;
import com.cmcc.util.LogUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * 功能：服务连接2
 *
 */
final class SsoServiceConnection2 implements ServiceConnection {
	private MiguAuthClient sdk;

    SsoServiceConnection2(MiguAuthClient client) {
        this.sdk = client;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.sdk.ssoService = ISsoService.Stub.asInterface(service);
        // With a null proxy, serviceBound and the session are left as they were.
        if (this.sdk.ssoService == null) {
            LogUtil.info("com.cmcc.migusso.service.SsoService get token, mIService = null.");
            return;
        }
        try {
            this.sdk.ssoService.updateAppRespDate(this.sdk.dateFormat.format(new Date(System.currentTimeMillis())));
            // Set only after updateAppRespDate returns, so a RemoteException leaves serviceBound
            // unchanged and skips resetSession.
            this.sdk.serviceBound = true;
            this.sdk.resetSession();
        } catch (RemoteException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Any request still waiting learns of the lost connection through this 102002 result,
        // which is posted before the flag is cleared.
        JSONObject result = ResultJsonBuilder.buildServerBusyResult(102002, null, null);
        MiguAuthClient.postResult(this.sdk, result);
        this.sdk.serviceBound = false;
    }
}
