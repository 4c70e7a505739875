package com.dh.paysdk.listening;

/**
 * Results arrive through OnSuccess, and failures arrive through OnFailure with an error code and a
 * message.
 */
public interface PayCallback<T> {
	public void OnSuccess(T result);

	public void OnFailure(int errCode, String msg);
}
