/*
 * Downloads a URL asynchronously with the shared OkHttp client and passes the body text, unparsed,
 * to the listener.
 */
package com.minotec.docbao.network;

import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.HttpClientProvider;
import com.minotec.docbao.imageutil.ImageUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RawRequest extends DataDownloader {

    Object tag;
    String url;

    public RawRequest(final Object tag, String url, final DownloadListener callback) {
        this.tag = tag;
        this.url = url;
        setListener(callback);
    }

    public void execute() {
        final Call call = HttpClientProvider.getInstance().getClient().newCall(ImageUtils.buildRequest(url, tag));
        call.enqueue(new RawCallback());
    }

    class RawCallback implements Callback {

        @Override
        public void onFailure(final Call call, final IOException e) {
            listener.onDownloadFailed();
            e.printStackTrace();
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // The status code is not checked, so an error page's text also reaches
            // onDownloadComplete; an IOException while reading the body is thrown out of
            // onResponse rather than sent to onDownloadFailed.
            final String json = response.body().string();
            listener.onDownloadComplete(json);
        }
    }


}
