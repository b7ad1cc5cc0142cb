/*
 * Binder interface that reports login state and login results back to a client. Stub.asInterface
 * hands out the local object or a proxy. Each proxy method writes the descriptor and its arguments
 * in a fixed order, then makes a blocking transaction. Stub.onTransact on the other side checks
 * the descriptor, reads the same positions in the same order and calls the implementer's method.
 * Booleans travel as ints: the proxy writes 1 or 0, and the receiver treats any nonzero value as
 * true.
 */
package com.obletec.bplusc.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteLoginCallBack extends IInterface {
    public static abstract class Stub extends Binder implements
            IRemoteLoginCallBack {
        private static final class RemoteLoginCallBackProxy implements
                IRemoteLoginCallBack {
            private IBinder binder;

            RemoteLoginCallBackProxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return binder;
            }

            @Override
            public final void onLoginStatus(boolean login, int resultCode)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as an int because the receiver decodes it with readInt; a true login
                    // arrives as 1.
                    data.writeInt(login ? 1 : 0);
                    data.writeInt(resultCode);
                    binder.transact(Stub.TRANSACTION_onLoginStatus, data, reply, 0);
                    // Surfaces on the calling side an exception raised in the receiver's
                    // onLoginStatus.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onLoginResult(String transactionId,
                    String serviceToken, boolean success, String loginFrom)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are matched by position, not by name: the receiver reads string,
                    // string, int, string in exactly this order, so reordering these writes would
                    // shift every value.
                    data.writeString(transactionId);
                    data.writeString(serviceToken);
                    data.writeInt(success ? 1 : 0);
                    data.writeString(loginFrom);
                    // Uses the second transaction code; sending the first one would route these
                    // bytes into the onLoginStatus branch.
                    binder.transact(Stub.TRANSACTION_onLoginResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteLoginCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the Stub itself when the binder lives in this process, which avoids
            // parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteLoginCallBack) {
                return (IRemoteLoginCallBack) iin;
            }
            return new RemoteLoginCallBackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onLoginStatus: {
                // Rejects the call before reading any argument if the caller wrote a different
                // interface token.
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int counts as true, so a flag written as 1 by the proxy reads back
                // as true.
                boolean login = (0 != data.readInt());
                int resultCode = data.readInt();
                this.onLoginStatus(login, resultCode);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_onLoginResult: {
                data.enforceInterface(DESCRIPTOR);
                // Reads positionally: the first string is the proxy's transactionId, and the
                // second is its serviceToken.
                String ticketId = data.readString();
                String authorization = data.readString();
                boolean needCorrout = (0 != data.readInt());
                // Java evaluates arguments left to right, so the inline readString runs after the
                // boolean is read and picks up the fourth value, loginFrom.
                this.onLoginResult(ticketId, authorization,
                        needCorrout, data.readString());
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_onLoginStatus = (IBinder.FIRST_CALL_TRANSACTION);

        /**
         * Must stay one above the onLoginStatus code on both sides, because dispatch depends only
         * on this number.
         */
        static final int TRANSACTION_onLoginResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public abstract void onLoginStatus(boolean login, int resultCode)
            throws RemoteException;

    public abstract void onLoginResult(String cCticketID,
            String cCauthorization, boolean needCorrout, String loginFrom)
            throws RemoteException;

    static final String DESCRIPTOR = "com.obletec.bplusc.httpservice.aidl.IRemoteLoginCallBack";
}
