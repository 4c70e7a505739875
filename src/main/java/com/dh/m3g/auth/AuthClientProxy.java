/*
 * Client side of the IAuthClient binder interface: onAuthResult sends transaction 1 to the remote
 * object, waits for the reply and rethrows any exception the other side wrote into it.
 */
package com.dh.m3g.auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AuthClientProxy implements AuthClient {
	private IBinder remote;

	AuthClientProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final void onAuthResult(int r, String code, String redirectUri,
			long expries_in, String authId, String description)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
			// The token and the field order make up the transaction's layout, and the receiver has
			// to read them in this same order.
			_data.writeInterfaceToken("com.dh.m3g.auth.IAuthClient");
			_data.writeInt(r);
			_data.writeString(code);
			_data.writeString(redirectUri);
			_data.writeLong(expries_in);
			_data.writeString(authId);
			_data.writeString(description);
			// Flags 0 makes the call synchronous, so the reply can be read next.
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}
}
