package com.dh.m3g.auth;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 授权应用的回调接口,接收来自AuthService的通知.
 * 
 */
public interface AuthClient extends IInterface {
	/**
	 * 授权结果回调
	 * 
	 * @param r
	 *            授权结果码
	 * @param code
	 *            授权码
	 * @param redirectUri
	 * @param expries_in
	 * @param authId
	 *            授权请求ID
	 * @param description
	 *            授权结果描述
	 * @throws RemoteException
	 */
	void onAuthResult(int r, String code, String redirectUri,
			long expries_in,
			String authId, String description) throws RemoteException;
}
