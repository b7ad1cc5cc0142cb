package com.cmcc.migusso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SSO service's command interface (an AIDL interface): callback sends one command bundle
 * (commandid, nextcommandid and the command's values) and names where its result goes. The
 * service runs in the app's own process, so a bound binder is always the local object.
 */
public interface ISsoService extends IInterface {
    void callback(Bundle bundle, IPCCallback callback) throws RemoteException;

    /** Records when the app last had an answer (yyyy-MM-dd HH:mm:ss:SSS). */
    void updateAppRespDate(String respDate) throws RemoteException;

    abstract class Stub extends Binder implements ISsoService {
        private static final String DESCRIPTOR = "com.cmcc.migusso.service.ISsoService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISsoService asInterface(IBinder binder) {
            return binder == null ? null : (ISsoService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
