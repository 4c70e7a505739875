/*
 * Single predicate reporting whether a given URL should be intercepted.
 */
package com.dh.paysdk.dialog;

public interface UrlFilter {
    public boolean shouldIntercept(String url);
}
