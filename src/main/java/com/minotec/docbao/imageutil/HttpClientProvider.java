/*
 * getInstance is synchronized, so concurrent first calls still create a single provider. The
 * client is made along with it and is the same object for every request.
 */
package com.minotec.docbao.imageutil;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient shared by the app's network requests.
 */
public class HttpClientProvider {
    private static HttpClientProvider instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpClientProvider getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
