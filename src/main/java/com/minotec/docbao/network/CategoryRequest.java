/*
 * Fetches a URL asynchronously with the shared OkHttp client and turns the array under the
 * response's "data" key into ArticleItem[] for the listener. It follows the same pattern as the
 * other OkHttp downloaders here: construct with tag, URL and listener, then call execute.
 */
package com.minotec.docbao.network;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.HttpClientProvider;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.ArticleItem;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class CategoryRequest extends DataDownloader {

    Object tag;
    String url;

    public CategoryRequest(final Object tag, String url, final DownloadListener callback) {
        this.tag = tag;
        this.url = url;
        setListener(callback);
    }

    public void execute() {
        final Call call = HttpClientProvider.getInstance().getClient().newCall(ImageUtils.buildRequest(url, tag));
        call.enqueue(new CategoryCallback());
    }

    class CategoryCallback implements Callback {

        @Override
        public void onFailure(final Call call, final IOException e) {
            listener.onDownloadFailed();
            e.printStackTrace();
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // Logs only the response line (protocol, status, URL); the body is not read here, so
            // it is still available below.
            AppUtils.log("tra ve cai j day troi :" + response.toString());

            try {
                JSONObject datajson = new JSONObject(response.body().string());
                AppUtils.log(url);

                // ArticleItem maps "_id" to id; any JSON or Gson error falls to the catch and
                // becomes onDownloadFailed.
                final ArticleItem[] result =
                        ImageUtils.getGson().fromJson(datajson.getJSONArray("data").toString(),
                                ArticleItem[].class);
                listener.onDownloadComplete(result);
            } catch (Exception e) {
                AppUtils.log("loi download json cat  ve : " + e.toString());
                listener.onDownloadFailed();
            }
        }
    }


}
