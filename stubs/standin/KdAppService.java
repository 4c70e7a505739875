// This file is a stand-in for the KD app's sign-in service (AuthService of another app on the phone).
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dh.m3g.auth.AuthClient;
import com.dh.m3g.auth.AuthServiceStub;

/**
 * A bound service answering authorize through the AuthClient it is handed, with the result a run
 * or test set by setResult (refusing, -1, by default). Runs register it for the KD app's component
 * (package com.dh.m3g, service com.dh.m3g.auth.AuthService).
 */
public class KdAppService extends Service {
	private static int result = -1;
	private static String code = null;
	private static String info = "refused";
	private static int authCount = 0;
	private static String lastAppPkg = null;

	/** The answer to the next authorize calls: 1 with a code grants, negative codes refuse. */
	public static synchronized void setResult(int r, String grantCode, String description) {
		result = r;
		code = grantCode;
		info = description;
	}

	/** Back to refusing. */
	public static synchronized void reset() {
		setResult(-1, null, "refused");
		authCount = 0;
		lastAppPkg = null;
	}

	/** How many authorize calls arrived, and from which app the last one came. */
	public static synchronized int authCount() {
		return authCount;
	}

	public static synchronized String lastAppPkg() {
		return lastAppPkg;
	}

	private final AuthServiceStub binder = new AuthServiceStub() {
		@Override
		public void authorize(String appPkg, String appAuth, String postFields, String postBody,
				final AuthClient listener, int flags) throws RemoteException {
			final int r;
			final String c;
			final String d;
			final String authId;
			synchronized (KdAppService.class) {
				authCount++;
				lastAppPkg = appPkg;
				r = result;
				c = r == 1 ? code : null;
				d = info;
				authId = "auth-" + authCount;
			}
			if (listener == null)
				return;
			// the app answers after the user's choice, not inside the call
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onAuthResult(r, c, null, System.currentTimeMillis(), authId, d);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public String sendRequest(String jsonMsg) throws RemoteException {
			// the stand-in knows no requests besides authorize
			return null;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
