/*
 * Downloads a URL with the shared OkHttp client and parses the body, a bare JSON array, into
 * Article[] for the listener. The constructor stores the tag and URL and registers the listener,
 * so execute must come after it; the call runs asynchronously, and both callbacks fire on OkHttp's
 * background thread.
 */
package com.minotec.docbao.network;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.HttpClientProvider;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.Article;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ArticleArrayRequest extends DataDownloader {

    Object tag;
    String url;

    public ArticleArrayRequest(final Object tag, String url, final DownloadListener callback) {
        this.tag = tag;
        this.url = url;
        setListener(callback);
    }

    public void execute() {
        final Call call = HttpClientProvider.getInstance().getClient().newCall(ImageUtils.buildRequest(url, tag));
        call.enqueue(new ArticleArrayCallback());
    }

    class ArticleArrayCallback implements Callback {

        @Override
        public void onFailure(final Call call, final IOException e) {
            listener.onDownloadFailed();
            e.printStackTrace();
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            try {
                final String json = response.body().string();

                // Any parse error, including a body that is an object rather than an array, ends
                // in the catch and becomes onDownloadFailed.
                final Article[] result = ImageUtils.getGson().fromJson(json, Article[].class);
                listener.onDownloadComplete(result);
            } catch (Exception e) {
                AppUtils.log("loi download json j ve : " + e.toString());
                listener.onDownloadFailed();
            }
        }
    }


}
