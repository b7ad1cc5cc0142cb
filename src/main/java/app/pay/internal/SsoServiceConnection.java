/*
 * Links the binding to the SSO service with MiguAuthClient. On connect it turns the binder into an
 * ISsoService, stores it on the client and sends the request bundle with the client's IPC
 * callback. A failed call or a disconnect is posted to the client as a server-busy result built
 * from the same bundle.
 */
package app.pay.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcc.migusso.service.ISsoService;
import com.cmcc.util.LogUtil;

final class SsoServiceConnection implements ServiceConnection {
    private MiguAuthClient fetcher;
    private Bundle params;

    SsoServiceConnection(MiguAuthClient authclient, Bundle bundle) {
        this.fetcher = authclient;
        this.params = bundle;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        fetcher.ssoService = ISsoService.Stub.asInterface(ibinder);
        // asInterface returns null for a null binder; then only an error is logged, no result is
        // posted and serviceBound keeps its old value.
        if (fetcher.ssoService == null) {
            LogUtil.error("com.cmcc.migusso.service.SsoService get token, mIService = null.");
            return;
        }
        try {
            fetcher.ssoService.callback(params, fetcher.ipcCallback);
            // Set only after the remote call returns without throwing, so a RemoteException leaves
            // the flag unchanged.
            fetcher.serviceBound = true;
            return;
        } catch (RemoteException remoteexception) {
            // Code 102001 marks this failed call apart from the 102002 posted on disconnect.
            MiguAuthClient.postResult(fetcher, ResultJsonBuilder.buildServerBusyResult(102001, params, fetcher.context));
            LogUtil.error(remoteexception.getLocalizedMessage(), remoteexception);
            return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        MiguAuthClient.postResult(fetcher, ResultJsonBuilder.buildServerBusyResult(102002, params, fetcher.context));
        fetcher.serviceBound = false;
    }
}
