/*
 * Adapts an API request callback into a Handler message, so a result produced on any thread is
 * handled by AuthManager.requestHandler.
 */
package com.dh.m3g.auth;

import android.os.Bundle;
import android.os.Message;

import com.dh.m3g.api.RequestCallback;
import com.dh.m3g.util.Logger;

/**
 * 将调用API返回的结果转换为消息发送给UI线程
 * 
 */
final class CallbackBridge implements RequestCallback
{
	/**
	 * Becomes the message what, which selects the handler branch that reads the reply.
	 */
	private int messageWhat;
	
	public CallbackBridge(AuthManager manager, int what)
	{
		messageWhat = what;
	}
	
	@Override
	public final void onResult(int errcode, String result)
	{
		// Without a handler the result is dropped silently.
		if (AuthManager.requestHandler != null) {
			Message msg = new Message();
			msg.what = messageWhat;
			Bundle extData = new Bundle();
			extData.putInt("errcode", errcode);
			extData.putString("result", result);
			Logger.debug(
					getClass().getName(),
					"callBackResult::errcode=" + errcode + " result="
							+ result, "dev");
			msg.setData(extData);
			AuthManager.requestHandler.sendMessage(msg);
		}
	}
}
