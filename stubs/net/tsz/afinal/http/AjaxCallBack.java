/*
 * Stand-in for afinal's AjaxCallBack (an HTTP library that is not served): the callback that
 * com.dh.http.BaseHttp calls on the main thread. Subclasses override what they need and call super.
 */
package net.tsz.afinal.http;

public class AjaxCallBack {

    public void onStart() {
    }

    public void onSuccess(Object t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
