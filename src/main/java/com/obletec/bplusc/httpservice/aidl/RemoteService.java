/*
 * Receiving side of a binder service that runs RemoteRequests, reports whether it is busy and
 * registers a login callback. Stub.onTransact checks the descriptor, unpacks arguments in the
 * order the caller wrote them and calls the implementer's method. It then writes the no-exception
 * marker, followed by any boolean result encoded as 1 or 0. The getLoginStatus code has no
 * matching interface method; its branch consumes the arguments and answers by itself.
 */
package com.obletec.bplusc.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteService extends IInterface {

	public abstract static class Stub extends Binder implements RemoteService {
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The Stub is its own binder, which is what a bound client receives.
		 */
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_execute: {
				data.enforceInterface(DESCRIPTOR);

				RemoteRequest request;
				// A leading presence flag: 0 means the caller sent no request, and execute then
				// receives null.
				if (0 != data.readInt()) {
					request = RemoteRequest.CREATOR
							.createFromParcel(data);
				} else {
					request = null;
				}
				// the callback binder is read but not passed on
				IRemoteCallBack.Stub
						.asInterface(data.readStrongBinder());
				this.execute(request);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback : {
				data.enforceInterface(DESCRIPTOR);
				IRemoteLoginCallBack callback = IRemoteLoginCallBack.Stub
						.asInterface(data.readStrongBinder());
				// The callback may be null when the caller passed no binder, because asInterface
				// returns null for a null IBinder.
				boolean result = this.registerCallback(callback);
				// The no-exception marker must come before the result, because the caller's
				// readException consumes it before reading the int.
				reply.writeNoException();
				reply.writeInt(result ? 1 :0 );
				return true;
			}
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isRunning: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isRunning();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getLoginStatus:{
				data.enforceInterface(DESCRIPTOR);
				// both arguments are read but ignored; the reply is always null
				data.readString();
				data.readString();
				
				reply.writeNoException();
				reply.writeString(null);
				// This branch skips the interface and answers directly; the arguments are still
				// read so the request parcel is fully consumed.
				return true;
			}
			default: {
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
			}
		}
	}

	void execute(RemoteRequest request) throws RemoteException;

	boolean isRunning() throws RemoteException;

	boolean registerCallback(IRemoteLoginCallBack callback) throws RemoteException;

	static final String DESCRIPTOR = "com.obletec.bplusc.httpservice.aidl.RemoteService";

	/**
	 * These codes must match the caller's exactly; the case order in onTransact does not matter,
	 * only the numbers do.
	 */
	static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION);

	static final int TRANSACTION_isRunning = (IBinder.FIRST_CALL_TRANSACTION + 1);
	
	static final int TRANSACTION_getLoginStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
	
	static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);

}
