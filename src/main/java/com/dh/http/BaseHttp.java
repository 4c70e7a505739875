/*
 * Runs one HTTP exchange per call on a new thread with HttpURLConnection and reports back through
 * a Handler on the main looper. The body is sent and read as UTF-8. A status outside 200-299 is
 * turned into an exception, and every exception ends in onFailure.
 */
package com.dh.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the SDKs: a GET (no params) or a form POST (params) on a worker thread, its answer
 * handed to the callback on the main thread: onStart, then onSuccess(body) or
 * onFailure(error, HTTP code or -1, message).
 */
public class BaseHttp {

    /**
     * In milliseconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    public static void request(Context context, final String url, final AjaxParams params, final AjaxCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Posted before the worker starts. Both callbacks go to the same main-thread queue, so
        // onStart runs before the result callback.
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the failure comes before a status is read, as with a timeout or a
                // refused connection.
                int code = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (params != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(params.getParamString().getBytes("UTF-8"));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // Example: a 404 reaches onFailure as errorNo 404 with the message HTTP 404.
                    if (code < 200 || code >= 300) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    final String result = body.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    final int errorNo = code;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null exception message arrives as the string null.
                            callBack.onFailure(e, errorNo, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
