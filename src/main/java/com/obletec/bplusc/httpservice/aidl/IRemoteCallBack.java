/*
 * Binder interface that carries one BlockParcel result and a source string across processes. A
 * caller wraps a received IBinder with Stub.asInterface and gets either the local object or a
 * proxy. The proxy's onResult packs a presence flag, the parcel and the string into one
 * transaction. On the receiving side, Stub.onTransact unpacks them in the same order and calls the
 * implementer's onResult. Both sides tag the transaction with DESCRIPTOR, and the receiver checks
 * that tag before reading any argument.
 */
package com.obletec.bplusc.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallBack extends IInterface {
    public static abstract class Stub extends Binder implements
            IRemoteCallBack {
        private static final class RemoteCallBackProxy implements
                IRemoteCallBack {
            private IBinder binder;

            RemoteCallBackProxy(IBinder remote) {
                this.binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public final void onResult(BlockParcel block, String from)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A leading int of 1 or 0 says whether a BlockParcel follows, so a null result
                    // survives the trip; onTransact reads this flag before anything else.
                    if (block != null) {
                        data.writeInt(1);
                        block.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(from);
                    // This call blocks until the receiver's onTransact returns, because the flags
                    // argument is 0 rather than one-way.
                    binder.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    // Rethrows here any exception the receiver wrote into the reply; a normal
                    // return leaves only the no-exception marker.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip marshalling
            // entirely; otherwise a proxy wraps the raw binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteCallBack) {
                return (IRemoteCallBack) iin;
            }
            return new RemoteCallBackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onResult: {
                data.enforceInterface(DESCRIPTOR);
                BlockParcel result;
                // Mirrors the proxy's presence flag: 0 yields a null result, and any other value
                // means a BlockParcel was written next.
                if (0 != data.readInt()) {
                    result = BlockParcel.CREATOR.createFromParcel(data);
                } else {
                    result = null;
                }
                String resultSource = data.readString();
                this.onResult(result, resultSource);
                reply.writeNoException();
                return true;
            }
            }
            // Codes other than the two handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The caller and receiver must agree on this code, because onTransact matches on it alone.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION);
    }

    public abstract void onResult(BlockParcel result, String from)
            throws RemoteException;

    static final String DESCRIPTOR = "com.obletec.bplusc.httpservice.aidl.IRemoteCallBack";
}
