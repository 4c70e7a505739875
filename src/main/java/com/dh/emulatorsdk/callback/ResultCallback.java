/*
 * Generic success or failure contract for the emulator requests.
 */
package com.dh.emulatorsdk.callback;

public interface ResultCallback<T> {

    public void OnSuccess(T result);

    /**
     * errno is either the HTTP layer's error number or an EmulatorErr code.
     */
    public void OnFailure(int errno, String strMsg);

}
