/*
 * Service-side half of the interface, plus the factory callers use to wrap a binder. Transaction 1
 * decodes an authorization call and 2 a request call, and each hands its arguments to methods a
 * subclass implements.
 */
package com.dh.m3g.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AuthServiceStub extends Binder implements
		AuthService {
	public static AuthService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// In the same process the binder is the service object itself and is returned directly;
		// otherwise a proxy marshals each call. A null binder gives null.
		IInterface iin = obj.queryLocalInterface("com.dh.m3g.auth.IAuthService");
		if (((iin != null) && (iin instanceof AuthService))) {
			return (AuthService) iin;
		}
		return new AuthServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case 1598968902:
			reply.writeString("com.dh.m3g.auth.IAuthService");
			return true;
		case 2:
			data.enforceInterface("com.dh.m3g.auth.IAuthService");
			String _result = sendRequest(data.readString());
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		case 1:
			data.enforceInterface("com.dh.m3g.auth.IAuthService");
			String appPkg = data.readString();
			String appAuth = data.readString();
			String postFields = data.readString();
			String postBody = data.readString();
			IBinder binder = data.readStrongBinder();
			AuthClient listener;
			if (binder == null) {
				listener = null;
			} else {
				// The callback binder is wrapped the same way, so a local client is called
				// directly and a remote one through AuthClientProxy.
				IInterface clientIin = binder.queryLocalInterface("com.dh.m3g.auth.IAuthClient");
				listener = clientIin != null && clientIin instanceof AuthClient ? (AuthClient) clientIin
						: new AuthClientProxy(binder);
			}
			authorize(appPkg, appAuth, postFields, postBody, listener,
					data.readInt());
			reply.writeNoException();
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
