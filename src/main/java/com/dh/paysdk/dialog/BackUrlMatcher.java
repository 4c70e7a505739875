/*
 * Decides whether a URL is the back target; WebDialog.dismissOnUrl closes only on true.
 */
package com.dh.paysdk.dialog;

public interface BackUrlMatcher {

    public boolean matchesBackUrl(String url);

}
