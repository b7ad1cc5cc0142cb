/*
 * Client-side proxy for RemoteService. Every method packs its arguments into a Parcel headed by
 * the interface token, sends it through the IBinder with a fixed transaction code, rethrows any
 * exception the remote side wrote, and then reads the result. Both parcels are recycled in finally
 * blocks, even when the call throws.
 */
package com.renvilia.reader.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteService$Stub$Proxy implements RemoteService {
	private IBinder remote;

	RemoteService$Stub$Proxy(IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public IBinder asBinder() {
		return this.remote;
	}
	
	@Override
	public final String sendCommand(String cmd, String msg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.renvilia.reader.service.aidl.RemoteService");
			data.writeString(cmd);
			data.writeString(msg);
			
			// Flag 0 makes the call synchronous, so reply is filled when transact returns.
			this.remote.transact(3, data, reply, 0);
			
			reply.readException();
			
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public final void execute(Request req, iCallback cbk) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.renvilia.reader.service.aidl.RemoteService");
			// A leading int of 1 marks a Request whose fields follow; 0 marks a null one.
			if (req != null) {
				data.writeInt(1);
				req.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			// The callback goes as a binder so the remote side can call back on it; null when cbk
			// is null.
			data.writeStrongBinder((cbk != null ? cbk.asBinder() : null));
			
			this.remote.transact(1, data, reply, 0);
			
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isServiceReady() throws RemoteException {
		boolean state = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.renvilia.reader.service.aidl.RemoteService");
			this.remote.transact(2, data, reply, 0);
			reply.readException();
			// Any nonzero int in the reply means ready.
			state = (reply.readInt() != 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return state;
	}
}
