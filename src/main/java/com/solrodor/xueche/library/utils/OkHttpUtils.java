/*
 * Keeps one OkHttpClient, set up once in the static block with a 15 s connect timeout, a 30 s read
 * timeout and its connection specs. enqueue runs a request on OkHttp's own threads and reports to
 * the callback. execute blocks the calling thread.
 */
package com.solrodor.xueche.library.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The one shared HTTP client.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    static {
        CLIENT.setConnectTimeout(15, TimeUnit.SECONDS);
        CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
        setSSL(CLIENT);
    }

    public static void enqueue(Request request, Callback callback) {
        CLIENT.newCall(request).enqueue(callback);
    }

    public static Response execute(Request request) throws IOException {
        // Throws IOException on network failure. The caller owns the Response and must close its
        // body.
        return CLIENT.newCall(request).execute();
    }

    /** The platform's default TLS, with the modern and compatible connection specs. */
    public static void setSSL(OkHttpClient client) {
        // OkHttp tries these specs in order. CLEARTEXT is what allows plain http URLs; without it,
        // http requests are rejected.
        client.setConnectionSpecs(java.util.Arrays.asList(com.squareup.okhttp.ConnectionSpec.MODERN_TLS,
                com.squareup.okhttp.ConnectionSpec.COMPATIBLE_TLS, com.squareup.okhttp.ConnectionSpec.CLEARTEXT));
    }
}
