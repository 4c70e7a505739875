package com.dh.m3g.auth;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 口袋应用授权登录服务接口
 * 
 */
public interface AuthService extends IInterface {
		/**
		 * 授权服务
		 * 
		 * @param appPkg
		 * @param appAuth
		 * @param postFields
		 * @param postBody
		 *            请求报文
		 * @param completedListener
		 *            授权结果回调接口,AuthService通过此回调将授权结果返回
		 * @param flags
		 * @throws RemoteException
		 */
		void authorize(String appPkg, String appAuth, String postFields, String postBody,
				AuthClient completedListener,
				int flags) throws RemoteException;

		/**
		 * 发送数据到服务
		 * 
		 * @param jsonMsg
		 *            请求报文
		 * @return AuthService返回的报文
		 * @throws RemoteException
		 */
		String sendRequest(String jsonMsg) throws RemoteException;
}
