/*
 * Fetches a URL asynchronously with the shared OkHttp client, takes the array under the top-level
 * "data" key of the response object, and hands it to the listener as Article[]. Unlike
 * ArticleArrayRequest, the body must be an object; a missing "data" key or a non-array value
 * throws JSONException and ends in onDownloadFailed.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleJsonRequest extends DataDownloader {

    Object tag;
    String url;

    public ArticleJsonRequest(final Object tag, String url, final DownloadListener callback) {
        this.tag = tag;
        this.url = url;
        setListener(callback);
    }

    public void execute() {
        final Call call = HttpClientProvider.getInstance().getClient().newCall(ImageUtils.buildRequest(url, tag));
        call.enqueue(new ArticleJsonCallback());
    }

    class ArticleJsonCallback implements Callback {

        @Override
        public void onFailure(final Call call, final IOException e) {
            // Network failures and cancellations arrive here, before any response body exists.
            listener.onDownloadFailed();
            e.printStackTrace();
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            try {
                // string() reads the whole body and closes it, so the body can be read only once.
                JSONObject datajson = new JSONObject(response.body().string());
                JSONArray articles = datajson.getJSONArray("data");
                // the "images" key is renamed to "img" before parsing
                final String json = articles.toString().replace("\"images\":", "\"img\":");

                final Article[] result = ImageUtils.getGson().fromJson(json, Article[].class);
                listener.onDownloadComplete(result);
            } catch (Exception e) {
                AppUtils.log("loi download json ve : " + e.toString());
                listener.onDownloadFailed();
            }
        }
    }


}
