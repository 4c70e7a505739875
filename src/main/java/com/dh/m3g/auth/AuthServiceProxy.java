/*
 * Caller-side half of the service interface: each method writes its arguments into a Parcel, sends
 * it over the held binder and blocks until the reply arrives.
 */
package com.dh.m3g.auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AuthServiceProxy implements AuthService {
	private IBinder remote;

	AuthServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final String sendRequest(String jsonMsg)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;

		try {
			_data.writeInterfaceToken("com.dh.m3g.auth.IAuthService");
			_data.writeString(jsonMsg);
			remote.transact(2, _data, _reply, 0);
			// Rethrows any exception the service reported before the reply string is read.
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}

		return _result;
	}

	@Override
	public final void authorize(String appPkg,String appAuth, String postFields,
			String postBody, AuthClient completedListener, int flag)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
			_data.writeInterfaceToken("com.dh.m3g.auth.IAuthService");
			_data.writeString(appPkg);
			_data.writeString(appAuth);
			_data.writeString(postFields);
			_data.writeString(postBody);
			// A null listener is sent as a null binder, which the stub turns back into a null
			// listener. The write order must match the stub's reads: four strings, the binder,
			// then the flag.
			_data.writeStrongBinder(completedListener != null ? completedListener.asBinder() : null);
			_data.writeInt(flag);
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
