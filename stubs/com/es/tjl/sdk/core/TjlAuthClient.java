/*
 * This file is a stand-in for the TJL sign-in SDK's TjlAuthClient (quick login with an account the
 * TJL service has granted). It knows only the accounts a run gives it through addAccount and
 * refuses every other one.
 */
package com.es.tjl.sdk.core;

import android.content.Context;

import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.listener.LoginListening;
import com.es.tjl.sdk.exception.TjlException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TjlAuthClient {

	private static final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();
	private static TjlAuthClient instance;

	/** Grants an account: quickLogin(account) then answers this uid and token. */
	public static synchronized void addAccount(String account, String uid, String token) {
		accounts.put(account, new String[] { uid, token });
	}

	public static synchronized void clearAccounts() {
		accounts.clear();
	}

	public static synchronized TjlAuthClient getInstance(Context context) {
		if (instance == null) {
			instance = new TjlAuthClient();
		}
		return instance;
	}

	public List<String> getAccounts() throws TjlException {
		synchronized (TjlAuthClient.class) {
			return new ArrayList<String>(accounts.keySet());
		}
	}

	public void quickLogin(String account, LoginListening listening) throws TjlException {
		String[] granted;
		synchronized (TjlAuthClient.class) {
			granted = accounts.get(account);
		}
		if (granted == null) {
			throw new TjlException("account not granted: " + account);
		}
		LoginReturn lr = new LoginReturn();
		lr.setUid(granted[0]);
		lr.setUsername(account);
		lr.setToken(granted[1]);
		listening.OnSuccess(lr);
	}

	public void release(Context context) {
		synchronized (TjlAuthClient.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
