/*
 * Loads a paged hot-article feed into a ListView and adds pull-to-refresh and a back-to-top
 * button. onCreate builds the adapter, resets paging and requests page 1 through PageLoader;
 * FeedLoadCallback passes the result to handleLoadedArticles on the UI thread.
 * handleLoadedArticles drops ids already in loadedArticles and queues new items in
 * pendingLoadedArticles. groupPendingLoadedArticles then wraps each queued item in a one-item
 * ArticleItemList inside displayGroups, the list the adapter draws. HotListScrollListener requests
 * the next page near the end of the list, and pull-to-refresh reloads page 1 and rebuilds every
 * row with new items first. Paging, list and button state is static and shared across instances.
 */
package com.minotec.docbao.adapter2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.R;
import com.minotec.docbao.Thanhmenu.VolleyQueue;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.ArticleItem;
import com.minotec.docbao.model.ArticleItemList;
import com.minotec.docbao.network.PageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the hot-article feed: ArticleItem lists, filled by page loads and pull-to-refresh through
 * handleLoadedArticles. The adapter is bound to displayGroups.
 */
public class HotArticleFragment extends BaseFragment {
    /**
     * These fields are static, so every instance shares them. pageNumber is reset to 1 when an
     * instance builds its adapter.
     */
    public static int scrollMarker = 0;
    public static int pageNumber = 1;
    static TextView backToTopView;
    public static ListView articleListView;
    public static boolean isScrollingDown = false;
    public static int savedScrollIndex = 0, firstVisibleIndex = 0;

    private ArticleListAdapter2 articleAdapter;
    SwipeRefreshLayout refreshLayout;

    /**
     * Read while the instance is constructed, so HomeActivity.appContext must already be set or
     * construction throws.
     */
    String[] districts = HomeActivity.appContext.getResources().getStringArray(R.array.catdiaphuong);
    public int selectedDistrict = 1;
    /**
     * Built once at construction from the entry at index 1; later changes to selectedDistrict do
     * not rebuild this string.
     */
    public String baseUrl = com.balysv.materialmenu.ServerUrls.siteUrl + districts[selectedDistrict] + "/page/1";
    public String pageTitle = "";
    /**
     * Every article kept so far, in display order; handleLoadedArticles uses it as the id record
     * for dropping repeats.
     */
    private ArrayList<ArticleItem> loadedArticles = new ArrayList<ArticleItem>();
    private ArrayList<ArticleItemList> displayGroups = new ArrayList<ArticleItemList>();
    /**
     * Articles waiting to be wrapped into rows; groupPendingLoadedArticles always leaves it empty.
     */
    private ArrayList<ArticleItem> pendingLoadedArticles = new ArrayList<ArticleItem>();

    /**
     * Drains the queue from the front, so order is kept: pending [A, B] adds rows [A] and [B] to
     * displayGroups and leaves pending empty.
     */
    private void groupPendingLoadedArticles() {
        while (pendingLoadedArticles.size() > 0) {
            ArticleItemList group = new ArticleItemList();
            ArrayList<ArticleItem> items = new ArrayList<ArticleItem>();
            items.add(pendingLoadedArticles.get(0));
            pendingLoadedArticles.remove(0);
            group.items = items;
            displayGroups.add(group);
        }

    }

    /**
     * Merges results by id, checked against loadedArticles. Duplicates inside one results array
     * are not checked against each other. A null results array throws in the for-each.
     */
    private void handleLoadedArticles(ArticleItem[] results, boolean isOnRefresh) {
        if (isOnRefresh) {
            ArrayList<ArticleItem> newArticles = new ArrayList<ArticleItem>();
            for (ArticleItem item : results) {
                boolean isExist = false;
                for (ArticleItem oldItem : loadedArticles) {
                    // Ids match when compareTo returns 0; a null id on an incoming item throws
                    // here.
                    if (item.id.compareTo(oldItem.id) == 0) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) newArticles.add(item);
            }
            // The new items go on top in the order received; the rows are rebuilt, since
            // groupPendingLoadedArticles only appends.
            loadedArticles.addAll(0, newArticles);
            displayGroups.clear();
            pendingLoadedArticles.addAll(loadedArticles);
            // The message depends only on whether any unseen id arrived, not on how many items
            // came back.
            if (newArticles.size() == 0) showMessage("Chưa có Đề xuất hơn");
            else {
                showMessage("Dữ liệu đã được cập nhật");
            }
        } else {
            ArrayList<ArticleItem> newArticles = new ArrayList<ArticleItem>();
            AppUtils.log(results.length + " : leng");
            for (ArticleItem item : results) {
                boolean isExist = false;
                for (ArticleItem oldItem : loadedArticles) {
                    if (item.id.compareTo(oldItem.id) == 0) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) newArticles.add(item);
            }
            // A page load appends new items to the end of both lists, so existing rows stay and
            // only new rows are added.
            for (ArticleItem item : newArticles) {
                loadedArticles.add(item);
                pendingLoadedArticles.add(item);
            }
        }
        groupPendingLoadedArticles();
        // Changes the adapter's backing list, so callers run this on the UI thread, as both
        // PageLoader callbacks do.
        articleAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        scrollMarker = 0;
        pageNumber = 1;
        // The adapter keeps displayGroups itself, so changes made by handleLoadedArticles appear
        // once notifyDataSetChanged runs.
        articleAdapter = new ArticleListAdapter2(getActivity().getApplicationContext(),
                getActivity().getSupportFragmentManager(),
                R.layout.firt_activity,
                displayGroups);
        // The first page is requested before any view exists; the rows it fills are shown when
        // onCreateView attaches this adapter.
        requestPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while building the adapter or starting the request goes to
            // restartApplication.
            initAdapter();
        } catch (Exception e) {
            restartApplication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baichitiet, container, false);

        backToTopView = (TextView) view.findViewById(R.id.quick_return_header_tv);
        backToTopView.setVisibility(View.GONE);
        articleListView = (ListView) view.findViewById(R.id.listArticles);
        // A new listener is made on each view creation, so its loading and count state starts over
        // while pageNumber keeps its static value.
        articleListView.setOnScrollListener(new HotListScrollListener(baseUrl));
        articleListView.setAdapter(articleAdapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_main_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new PullRefreshListener());

        if (!getActivity().getTitle().toString().equals(pageTitle)) {
            getActivity().setTitle(pageTitle);
        }
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only scrolls while the label set by the scroll listener is shown.
                if ("Lên đầu trang".contentEquals(backToTopView.getText())) articleListView.smoothScrollToPosition(0);
            }
        });

        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.WHITE);

        }
        // Night mode uses a drawable resource; otherwise a rounded shape is filled with
        // application.appColor, and a color string that fails to parse leaves the default
        // background.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            backToTopView.setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            try {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(250);
                shape.setColor(Color.parseColor(application.appColor));
                backToTopView.setBackground(shape);
            } catch (Exception ex) {

            }
        }

        return view;
    }

    public void requestPage() {
        AppUtils.log(FeedState.pageId + "--" + pageNumber);
        // The shared pageNumber is sent as text, so it must be advanced before this call to get
        // the next page.
        new PageLoader(new FeedLoadCallback()).loadPage(FeedState.pageId, "" + pageNumber);
    }

    public static ArticleItem[] latestArticleArray;

    /**
     * The loaded ArticleItem[] arrives through onDownloadComplete. It is cast and stored in the
     * static latestArticleArray before being handed to the UI thread; nothing is applied once the
     * fragment has left its activity.
     */
    class FeedLoadCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadFailed() {
            AppUtils.log("false             +");
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }
            // data must be an ArticleItem[]; anything else throws ClassCastException on the
            // loader's calling thread.
            latestArticleArray = (ArticleItem[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleLoadedArticles(latestArticleArray, false);
                }
            });
        }
    }

    /**
     * This is the pull-to-refresh path. It fetches page 1 of FeedState.pageId and merges the
     * result as a refresh.
     */
    public void loadArticles() {
        try {
            // Always page 1, and pageNumber is untouched, so scroll paging continues from the page
            // it had reached.
            new PageLoader(new ArticleLoadCallback()).loadPage(FeedState.pageId, "1");
        } catch (Exception e) {
            restartApplication();
        }
    }

    class ArticleLoadCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadFailed() {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }
            // Stops the refresh spinner on the UI thread, while the message is shown from the
            // callback's own thread.
            getActivity().runOnUiThread(new StopRefreshRunnable());
            showMessage(getString(R.string.txtCanNotLoadData));
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }

            final ArticleItem[] loaded = (ArticleItem[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The spinner is stopped before the merge, so it clears even if the merge
                    // throws.
                    refreshLayout.setRefreshing(false);
                    handleLoadedArticles(loaded, true);
                }
            });
        }

        class StopRefreshRunnable implements Runnable {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            loadArticles();
        }
    }

    public class HotListScrollListener implements android.widget.AbsListView.OnScrollListener {
        /**
         * Starts true, so no request fires until totalItemCount first grows past
         * previousTotalCount, e.g. from 0 to 20 when page 1 arrives.
         */
        private boolean loading = true;
        private int previousTotalCount = 0;
        private int visibleThreshold = 2;
        private int lastFirstVisibleItem;
        private String url;

        public HotListScrollListener(String url) {
            this.url = url;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            firstVisibleIndex = firstVisibleItem;
            if (loading) {
                if (totalItemCount > previousTotalCount) {
                    loading = false;
                    previousTotalCount = totalItemCount;
                }
            }
            // Example: 20 rows with 6 visible and a threshold of 2 gives true once
            // firstVisibleItem reaches 12, because 12 + 2 >= 20 - 6.
            final boolean nearEnd = firstVisibleItem + visibleThreshold >= totalItemCount - visibleItemCount;
            // Lists under five rows never trigger a next-page request.
            if (!loading && nearEnd && totalItemCount >= 5) {
                loading = true;
                try {
                    // pageNumber advances before the request and is not rolled back; loading stays
                    // true until the row count grows again.
                    pageNumber++;
                    requestPage();
                } catch (Exception ex) {
                    restartApplication();
                    AppUtils.log("error restart application");
                }
            }

            // Moving to later rows hides the button; moving to earlier rows shows it only when the
            // first visible row is past index 4.
            if (lastFirstVisibleItem < firstVisibleItem) {
                backToTopView.setVisibility(View.GONE);
            }
            if (lastFirstVisibleItem > firstVisibleItem) {
                isScrollingDown = false;
                if (firstVisibleItem > 4) {
                    backToTopView.setText("Lên đầu trang");
                    Drawable img = getResources().getDrawable(R.drawable.ic_action_up);
                    backToTopView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    backToTopView.setVisibility(View.VISIBLE);

                } else {
                    backToTopView.setVisibility(View.GONE);
                }
            } else {
                // Set to true when the first visible row moved forward or stayed the same.
                isScrollingDown = true;

            }
            lastFirstVisibleItem = firstVisibleItem;

            if (firstVisibleItem > 0) {
                // scrollMarker goes back to 0 only when the first visible row is exactly index 5.
                if (firstVisibleItem == 5) {
                    scrollMarker = 0;
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    /**
     * Posts form parameters with Volley, reads the "data" JSON array into ArticleItem[] with Gson
     * and merges it as a page load. A JSON error is only printed and a network error is only
     * logged.
     */
    public void fetchArticlesFromApi(final String pageId, final String page) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Request<String> strReq =
                        new com.android.volley.toolbox.StringRequest(
                                Request.Method.POST, "http://newsfeed.example/api/tin-tuc",
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        AppUtils.log("reques :" + response);

                                        try {
                                            JSONObject result = new JSONObject(response);
                                            // A response without a "data" array throws
                                            // JSONException, and nothing is merged.
                                            ArticleItem[] articles = ImageUtils.getGson().fromJson(result.getJSONArray("data").toString(), ArticleItem[].class);
                                            latestArticleArray = articles;
                                            handleLoadedArticles(articles, false);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        AppUtils.log("reques eror .............dddddddddddddddd..");
                                    }
                                }) {

                    @Override
                    protected Map<String, String> getParams()
                            throws com.android.volley.AuthFailureError {
                        // Volley sends these pairs as the form-encoded body of the POST.
                        Map<String, String>  params = new HashMap<String, String>();
                        params.put("page_id", pageId);
                        // category_id is always sent empty, and page_size is fixed at 20.
                        params.put("category_id", "");
                        params.put("page", page);
                        params.put("page_size", String.valueOf(20));
                        return params;
                    }
                };
                // Turns off Volley's response cache, so every call goes to the network.
                strReq.setShouldCache(false);

                // Adding request to request queue
                VolleyQueue.getInstance(getContext()).addToRequestQueue(strReq);
            }
        });

    }
}
