/*
 * Requests one page of the article list from a fixed endpoint with a Volley form POST and delivers
 * the "data" array as ArticleItem[] to the listener. The form body comes from getParams, built
 * when Volley sends the request, and the request goes through the app-wide VolleyQueue using the
 * context in HomeActivity.appContext, which must already be set. Volley delivers both the success
 * and error listeners on the main thread.
 */
package com.minotec.docbao.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.Thanhmenu.VolleyQueue;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.ArticleItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLoader extends DataDownloader {

    public PageLoader(final DownloadListener callback) {
        this.setListener(callback);

    }

    /**
     * pageId and page are sent as given; for example loadPage("5", "2") posts page_id=5, an empty
     * category_id, page=2 and page_size=20.
     */
    public void loadPage(final String pageId, final String page) {
        AppUtils.log(page + "---load page thu may");

        Request<String> mStringRequest =
                new StringRequest(Request.Method.POST, "http://api.newsreader.example/api/tin-tuc",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String response) {
                                AppUtils.log("reques :" + response);
                                try {
                                    JSONObject datajson = new JSONObject(response);
                                    final ArticleItem[] result =
                                            ImageUtils.getGson()
                                                    .fromJson(
                                                            datajson.getJSONArray("data")
                                                                    .toString(),
                                                            ArticleItem[].class);
                                    listener.onDownloadComplete(result);


                                } catch (JSONException e) {
                                    // A body that is not JSON, or has no "data" array, only prints
                                    // the stack trace here: neither onDownloadComplete nor
                                    // onDownloadFailed is called.
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                AppUtils.log("reques eror .............dddddddddddddddd..");
                                listener.onDownloadFailed();
                            }

                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("page_id", pageId);
                        params.put("category_id", "");
                        params.put("page", page); // page
                        params.put("page_size", "20"); // size


                        return params;
                    }

                };


        // Turns off Volley's cache for this request; every page shares the same URL and differs
        // only in its form params, so each call must reach the server.
        mStringRequest.setShouldCache(false);
        VolleyQueue.getInstance(HomeActivity.appContext.getApplicationContext())
                .addToRequestQueue(mStringRequest);
    }

}
