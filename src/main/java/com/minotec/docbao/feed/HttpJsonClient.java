/*
 * Both getters share fetch, which runs one blocking OkHttp call and returns the whole body. They
 * differ only in the charset used and in whether an object or an array is parsed.
 */
package com.minotec.docbao.feed;

import com.minotec.docbao.imageutil.HttpClientProvider;
import com.minotec.docbao.imageutil.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Response;

/**
 * Synchronous JSON GETs on the shared OkHttpClient; each returns null when the request or the
 * parsing fails.
 */
public class HttpJsonClient {

    /**
     * The body is decoded as ISO-8859-1: callers turn each string back into UTF-8 with
     * new String(s.getBytes("ISO-8859-1"), "UTF-8").
     */
    public JSONObject getJson(String url) {
        try {
            // ISO-8859-1 maps every byte to exactly one char, so the bytes survive intact for the
            // callers' conversion back to UTF-8.
            return new JSONObject(new String(fetch(url), "ISO-8859-1"));
        } catch (Exception e) {
            e.printStackTrace();
            // Network, charset and JSON errors all end here as null.
            return null;
        }
    }

    /**
     * The body is decoded as UTF-8. mode is the caller's load mode; the request is the same GET
     * for every mode.
     */
    public JSONArray fetchJsonArray(String url, Integer mode) {
        try {
            return new JSONArray(new String(fetch(url), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] fetch(String url) throws Exception {
        // execute() blocks the calling thread, and try-with-resources closes the response after
        // the body is read. The status code is not checked, so an error body goes on to the
        // parser.
        try (Response response = HttpClientProvider.getInstance().getClient().newCall(ImageUtils.buildRequest(url, null)).execute()) {
            return response.body().bytes();
        }
    }
}
