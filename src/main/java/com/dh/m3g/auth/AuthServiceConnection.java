/*
 * Keeps AuthManager.authService in step with the binding. It is set to a wrapper of the binder on
 * connection and cleared on disconnection or when wrapping throws, so callers must check it for
 * null before use.
 */
package com.dh.m3g.auth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dh.m3g.util.Logger;

/**
 * 连接AuthService服务的连接
 * 
 */
final class AuthServiceConnection implements ServiceConnection {
	private AuthManager manager = null;

	AuthServiceConnection(AuthManager authManager) {
		manager = authManager;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			manager.authService = AuthServiceStub
					.asInterface(service);
		} catch (Exception e) {
			manager.authService = null;
			Logger.error(getClass().getName(),
					"err = " + e.getMessage(), "dev");
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		manager.authService = null;
	}
}
