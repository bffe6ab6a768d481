/*
 * Shows a paged, pull-to-refresh list of articles fetched from url, one article per list row.
 * onCreate builds the adapter and requests the first page, and onCreateView wires the ListView,
 * its scroll listener and the refresh gesture. Each answer, whether from the first load, a pull to
 * refresh or a scroll near the bottom, goes through mergeArticles. It drops articles whose id is
 * already shown, updates articles and queues the new ones in pendingArticles, which groupIntoRows
 * turns into adapter rows. The scroll listener also shows a back-to-top bar when the user scrolls
 * up past the fifth item.
 */
package com.minotec.docbao.Detailnews;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.adapter.ArticleAdapter;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleJsonRequest;

import java.util.ArrayList;
import java.util.Collections;

public class ArticleListFragment2 extends BaseFragment {

    private String tag = "CatListArticleFragment";
    /**
     * Every article merged so far, with refresh items at the front; mergeArticles checks incoming
     * ids against it, and rows are rebuilt from it after a partial refresh.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * Rows the adapter displays; groupIntoRows builds each one from a single article.
     */
    private ArrayList<ArticleList> articleRows = new ArrayList<>();
    /**
     * Articles waiting to become rows; groupIntoRows drains it, so it is empty once each merge
     * finishes.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<>();
    public ListView articleList;
    private ScrollListener scrollListener;
    private ArticleAdapter articleAdapter;
    /**
     * Must be set before onCreate and onCreateView, which read it for the first load, for
     * refreshes and as the scroll listener's base URL.
     */
    public String url = "";
    public String title = "";
    SwipeRefreshLayout refreshLayout;
    ArticleJsonRequest dataLoader;
    /**
     * Last page loaded by scrolling. Load-more asks for page + 1 and raises it only on success,
     * and a full-page refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Static, so it is shared by every instance; initAdapter sets it to 0.
     */
    public static int scrollOffset;
    private boolean nightView = false;

    /**
     * Moves pending articles in order into one-article rows. The row added when articleRows
     * already holds 7, 15, 23 and so on gets hasMore, so rows at index 7, 15, 23 carry the flag.
     * After the ninth article, only row 7 has it.
     */
    private void groupIntoRows() {
        while (pendingArticles.size() > 0) {
            ArticleList row = new ArticleList();
            ArrayList<Article> rowArticles = new ArrayList<>();
            rowArticles.add(pendingArticles.get(0));
            pendingArticles.remove(0);
            row.articles = rowArticles;
            if (articleRows.size() > 1 && ((articleRows.size() + 1) % 8) == 0) {
                row.hasMore = true;
            }
            articleRows.add(row);
        }
    }

    /**
     * Merges a fetched page. insertFront is used for refresh results that go above the current
     * list; otherwise the page is appended. Either way, articles whose id matches an article
     * already in articles are skipped, then rows are built and the adapter is told to redraw.
     */
    private void mergeArticles(Article[] resultArcs, boolean insertFront) {
        if (insertFront) {
            ArrayList<Article> freshData = new ArrayList<>();
            for (Article article : resultArcs) {
                boolean bAdded = false;
                for (Article shown : articles) {
                    // Matching is by id only and is linear per item, so a page of 50 against 500
                    // shown articles makes up to 25,000 comparisons.
                    if (article.id.compareTo(shown.id) == 0) {
                        bAdded = true;
                        break;
                    }
                }
                if (!bAdded) {
                    freshData.add(article);
                }
            }
            // A whole page of unseen articles: replace the list instead of prepending
            if (freshData.size() == 50) {
                articles.clear();
                pendingArticles.clear();
                articleRows.clear();
                // Every item in resultArcs was unseen in this branch, so the whole response
                // becomes the new list.
                Collections.addAll(articles, resultArcs);
                Collections.addAll(this.pendingArticles, resultArcs);
                articleList.setSelection(0);
                // Page 1 again: the listener starts over, and the next scroll asks for page 2.
                page = 1;
                // With loading true and lastTotalCount 0, the next onScroll re-arms the listener
                // against the new, shorter list.
                scrollListener.loading = true;
                scrollListener.lastTotalCount = 0;
            } else {
                // The fresh items go on top in their response order; the rows are rebuilt, since
                // groupIntoRows only appends.
                articles.addAll(0, freshData);
                articleRows.clear();
                // pendingArticles is already empty here because the last groupIntoRows drained it.
                // It now receives the whole list, so every row is rebuilt and the hasMore
                // positions are recomputed from the top.
                pendingArticles.addAll(articles);
            }
            // One message reports that the refresh found nothing new, the other that new data
            // arrived.
            if (freshData.size() == 0) {
                showMessage("Chưa có Đề Xuất hơn");
            } else {
                showMessage("Dữ liệu đã được cập nhật");
            }
        } else {
            ArrayList<Article> freshData = new ArrayList<>();
            AppUtils.log(resultArcs.length + " : leng");
            for (Article article : resultArcs) {
                boolean bAdded = false;
                for (Article shown : articles) {
                    if (article.id.compareTo(shown.id) == 0) {
                        bAdded = true;
                        break;
                    }
                }
                if (!bAdded) {
                    freshData.add(article);
                }
            }
            // Only the unseen articles are queued, so groupIntoRows appends rows just for them and
            // leaves existing rows and their hasMore flags alone.
            for (Article a : freshData) {
                articles.add(a);
                pendingArticles.add(a);
            }
        }
        groupIntoRows();
        // Runs after the rows change so the ListView redraws and its item count grows. That growth
        // is what onScroll watches to re-arm load-more.
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Runs from onCreate, before any view exists. It reads the night-view preference into the
     * adapter and then starts the first fetch.
     */
    private void initAdapter() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        nightView = prefs.getBoolean("setting_is_night_view", false);
        scrollOffset = 0;
        articleAdapter = new ArticleAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(),
                R.layout.firt_activity, articleRows);
        articleAdapter.nightMode = nightView;
        // The adapter must exist first, because the load callback's merge calls
        // notifyDataSetChanged on it.
        loadArticles();
    }

    /**
     * Requests url with no page parameter, which is treated as page 1; the spinner is cleared in
     * LoadCallback.
     */
    private void loadArticles() {
        showProgress("Đang tải dữ liệu");
        dataLoader = new ArticleJsonRequest(tag, url, new LoadCallback());
        dataLoader.execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View localView = inflater.inflate(R.layout.baichitiet, container, false);
        backToTopView = (TextView) localView.findViewById(R.id.quick_return_header_tv);
        backToTopView.setVisibility(View.GONE);
        articleList = (ListView) localView.findViewById(R.id.listArticles);
        // The listener copies url now, so a later change to url does not affect load-more
        // requests.
        articleList.setOnScrollListener(scrollListener = new ScrollListener(url));
        articleList.setAdapter(articleAdapter);
        refreshLayout = (SwipeRefreshLayout) localView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // Sets the activity title only when it differs from this list's title.
        if (!getActivity().getTitle().toString().equals(title)) {
            getActivity().setTitle(title);
        }

        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when onScroll has given the bar its back-to-top label.
                if (backToTopView.getText().toString().equals("Lên đầu trang")) {
                    articleList.smoothScrollToPosition(0);
                }
            }
        });

        // The "color" preference equal to "1" selects the dark look: a black page and the fixed
        // rounded shape. Any other value gives a white page and a rounded bar filled with the app
        // color.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            localView.setBackgroundColor(Color.BLACK);
        } else {
            localView.setBackgroundColor(Color.WHITE);
        }
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            backToTopView.setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            // If application.appColor is not a parseable color, Color.parseColor throws and the
            // view keeps its default background.
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(250);
                gradientDrawable.setColor(Color.parseColor(application.appColor));
                backToTopView.setBackground(gradientDrawable);
            } catch (Exception e) {
            }

        }

        return localView;
    }

    /**
     * Pull-to-refresh re-fetches the first page of url; RefreshCallback stops the spinner and
     * merges the result at the top. If building or starting the request throws, the app is
     * restarted.
     */
    public void refreshArticles() {
        try {
            dataLoader = new ArticleJsonRequest(this.tag, this.url, new RefreshCallback());
            dataLoader.execute();
        } catch (Exception e) {
            AppUtils.log("loi -------: " + e);
            restartApplication();
        }
    }

    /**
     * In this listener, onDownloadComplete is where the fetched Article[] arrives and gets merged.
     * onDownloadFailed only shows the load error.
     */
    class LoadCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadFailed() {
            try {
                hideProgress();
                showMessage(getString(R.string.txtCanNotLoadData));
                AppUtils.log("khong tai duoc du lieu");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onDownloadComplete(Object result) {
            // The fragment may be detached when the download ends; without an activity, nothing is
            // shown or merged.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }
            hideProgress();
            // The downloader reports its result as an Object; for these requests it is cast to an
            // Article array.
            final Article[] articles = (Article[]) result;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mergeArticles(articles, false);
                    backToTopView.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * Handles pull-to-refresh results. In both outcomes the swipe spinner is stopped on the UI
     * thread, and on success the result is merged with insertFront.
     */
    class RefreshCallback implements DataDownloader.DownloadListener {
        class RefreshStopTask implements Runnable {
            RefreshStopTask() {
            }

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }

        RefreshCallback() {
        }

        @Override
        public void onDownloadFailed() {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }
            getActivity().runOnUiThread(new RefreshStopTask());
            showMessage(getString(R.string.txtCanNotLoadData));
        }

        @Override
        public void onDownloadComplete(Object result) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }
            final Article[] articles = (Article[]) result;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    mergeArticles(articles, true);
                }
            });
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        RefreshListener() {
        }

        @Override
        public void onRefresh() {
            refreshArticles();
        }
    }

    TextView backToTopView;

    /**
     * Requests the next page when the user nears the end of the list and toggles the back-to-top
     * bar by scroll direction. loading and lastTotalCount gate requests so that only one is
     * outstanding.
     */
    public class ScrollListener implements AbsListView.OnScrollListener {

        private boolean loading = true;
        private int lastTotalCount = 0;
        private String baseUrl;
        private int lastFirstVisible;
        /**
         * How many unseen items may remain below the visible ones before the next page is
         * requested.
         */
        private int threshold = 2;

        public ScrollListener(String url) {
            this.baseUrl = url;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each increase in item count re-arms the listener once. Firing a request disarms it,
            // so only one load-more request runs per growth of the list. An answer that adds no
            // row (a failed load, a page of known articles) resets lastTotalCount to re-arm it.
            if (loading && totalItemCount > lastTotalCount) {
                this.loading = false;
                this.lastTotalCount = totalItemCount;
            }

            // Example: 20 items, 8 visible, first visible 10 gives 12 <= 2 + 10, so a request
            // fires; at first visible 9 it does not.
            if (!loading && totalItemCount - visibleItemCount <= threshold + firstVisibleItem) {
                // Lists shorter than 5 rows never trigger load-more.
                if (totalItemCount >= 5) {
                    this.loading = true;

                    try {
                        // Example: baseUrl "list?cat=3" with page 1 requests "list?cat=3&page=2";
                        // baseUrl "list" requests "list?page=2".
                        dataLoader = new ArticleJsonRequest(tag,
                                baseUrl + (baseUrl.contains("?") ? "&page=" : "?page=") + (page + 1), new ScrollListener.LoadMoreCallback());
                        AppUtils.log(baseUrl + (baseUrl.contains("?") ? "&page=" : "?page=") + (page + 1));
                        dataLoader.execute();
                    } catch (Exception ex) {
                        restartApplication();
                        AppUtils.log("error restart application");
                    }
                }

            }
            // Scrolling toward the end hides the bar.
            if (lastFirstVisible < firstVisibleItem) {
                backToTopView.setVisibility(View.GONE);
            }
            if (lastFirstVisible > firstVisibleItem) {

                // Scrolling back up shows the bar only when more than four rows are above the
                // view; nearer the top it is hidden.
                if (firstVisibleItem > 4) {
                    backToTopView.setText("Lên đầu trang");
                    Drawable img = getResources().getDrawable(R.drawable.ic_action_up);
                    backToTopView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    backToTopView.setVisibility(View.VISIBLE);

                } else {
                    backToTopView.setVisibility(View.GONE);
                }
            }
            lastFirstVisible = firstVisibleItem;

        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * Handles load-more results. A failure sets lastTotalCount to 0, so the listener re-arms
         * and page is left unchanged.
         */
        class LoadMoreCallback implements DataDownloader.DownloadListener {
            LoadMoreCallback() {
            }

            @Override
            public void onDownloadFailed() {
                // The next scroll asks for the same page again.
                lastTotalCount = 0;
                try {
                    showMessage(getString(R.string.txtCanNotLoadData));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDownloadComplete(Object result) {
                if (getActivity() == null) {
                    logMessage("activity is null, no action");
                    return;
                }
                // page rises before the merge, even when every article turns out to be already
                // shown.
                page = page + 1;
                final Article[] articles = (Article[]) result;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mergeArticles(articles, false);
                        // An empty page is the end of the list.
                        if (articles.length > 0) {
                            // After an empty page, lastTotalCount keeps the count that was current
                            // when the request was sent. No row is added, so totalItemCount never
                            // exceeds it and loading stays true, which blocks further requests
                            // until a full refresh resets the listener.
                            lastTotalCount = 0;
                        }
                    }
                });
            }
        }
    }
}
