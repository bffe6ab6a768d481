/*
 * Checks whether a URL's host is on a block list. loadBlockListAsync reads a bundled asset, one
 * host per line, into a shared set on a background AsyncTask. isBlockedUrl parses a URL and tests
 * its host and its parent domains against that set, and emptyResponse supplies a blank reply. A
 * lookup made before loading finishes sees a partial or empty set, so the URL is not blocked.
 */
package com.minotec.docbao;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.WorkerThread;

import okio.BufferedSource;
import okio.Okio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

public class AdBlocker{
    private static final String BLOCKLIST_FILE = "pgl.yoyo.org.txt";
    /**
     * Synchronized because the background loader adds to it while other threads may query it.
     */
    private static final Set<String> blockedHosts = Collections.synchronizedSet(new HashSet<String>());

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static WebResourceResponse emptyResponse() {
        // Zero-length text/plain body that a WebView can receive in place of a blocked resource.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }

    public static void loadBlockListAsync(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    loadBlockList(context);
                    return null;
                } catch (IOException e) {
                    return null;
                }
            }
        }.execute();
    }

    public static boolean isBlockedUrl(String url) {
        HttpUrl parsedUrl = HttpUrl.parse(url);
        // A URL that HttpUrl cannot parse maps to an empty host and is never blocked.
        String host = parsedUrl != null ? parsedUrl.host() : "";
        return matchesHost(host);
    }

    private static boolean matchesHost(String host) {
        // if null or empty, don't block
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        int index;
        // Checks the host, then each suffix after a dot, while a dot remains. Example:
        // ads.example.com checks ads.example.com and example.com, then stops at com without
        // checking it.
        while ((index = host.indexOf(".")) >= 0) {
            if (blockedHosts.contains(host)) {
                return true;
            }
            host = host.substring(index + 1);
        }
        return false;
    }

    @WorkerThread
    private static void loadBlockList(Context context) throws IOException {
        InputStream in = context.getAssets().open(BLOCKLIST_FILE);
        BufferedSource source = Okio.buffer(Okio.source(in));
        String line;
        while ((line = source.readUtf8Line()) != null) {
            // Lines are stored as read, without trimming, so an entry matches only an identical
            // host string.
            blockedHosts.add(line);
        }
        source.close();
        in.close();
    }
}
