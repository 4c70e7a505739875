/*
 * Receiving side of the client callback: it decodes incoming Binder transactions and passes them
 * to onAuthResult, which subclasses implement.
 */
package com.dh.m3g.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AuthClientStub extends Binder implements
		AuthClient {
	public AuthClientStub() {
		attachInterface(this, "com.dh.m3g.auth.IAuthClient");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch (code) {
		case 1598968902:
			reply.writeString("com.dh.m3g.auth.IAuthClient");
			return true;
		case 1:
			data.enforceInterface("com.dh.m3g.auth.IAuthClient");
			// Arguments are read in the order the sender wrote them: an int, three strings, a
			// long, then two strings. Reordering either side garbles every field.
			onAuthResult(data.readInt(), data.readString(),
					data.readString(), data.readLong(),
					data.readString(), data.readString());
			reply.writeNoException();
			return true;
		}

		return super.onTransact(code, data, reply, flags);
	}
}
