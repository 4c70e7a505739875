/*
 * Lets a LoginWebDialog claim URLs so its WebView does not load them.
 */
package com.dh.loginsdk.web;

public interface UrlInterceptor {
    abstract boolean intercepts(String url);
}
