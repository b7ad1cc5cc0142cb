/*
 * Stand-in for the sign-in SDK's SSO service (com.cmcc.migusso.service.SsoService, bound by
 * MiguAuthClient and AuthnHelper), whose core speaks to the sign-in server. That server cannot be
 * had: every command is answered at once with the SDK's network failure code (102102), so no
 * account is ever signed in.
 */
package com.cmcc.migusso.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public class SsoService extends Service {
    /** The SDK's code for a request that did not reach the server. */
    static final int NETWORK_FAILURE = 102102;

    /** When the app last had an answer, as the app reports it. */
    private volatile String appRespDate;

    private final ISsoService.Stub binder = new ISsoService.Stub() {
        @Override
        public void updateAppRespDate(String respDate) {
            appRespDate = respDate;
        }

        @Override
        public void callback(Bundle bundle, IPCCallback callback) throws RemoteException {
            if (callback == null) {
                return;
            }
            Bundle reply = new Bundle();
            int command = bundle.getInt("nextcommandid", 0);
            reply.putInt("commandid", command != 0 ? command : bundle.getInt("commandid"));
            reply.putInt("resultCode", NETWORK_FAILURE);
            reply.putString("resultString", "网络连接失败，请检查网络后重试");
            callback.callback(reply);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
