/*
 * Shows a paged feed of video articles in a ListView, with pull-to-refresh and loading more on
 * scroll. onCreate runs initAdapter, which binds a GroupAdapter to displayItems and asks for the
 * first page of 20. Each downloaded array goes to applyArticles. It drops ids already in
 * loadedArticles, queues the rest in pendingArticles, and buildDisplayItems turns that queue into
 * one-article rows for the adapter. The page counter links the requests: the scroll listener asks
 * for from=page*20, the load-more callbacks increment it, and a full refresh resets it to 1. Every
 * list change runs inside runOnUiThread before notifyDataSetChanged.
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
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.adapter.GroupAdapter;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.minotec.docbao.network.ArticleJsonRequest;

import java.util.ArrayList;
import java.util.Collections;

public class ArticleListFragment6 extends BaseFragment {

    /**
     * selectedIndex is static, so shared by every instance of this fragment. loadedArticles holds
     * every article this instance accepted so far and is the set that incoming ids are checked
     * against.
     */
    public static int selectedIndex = 0;
    public ArrayList<Article> loadedArticles = new ArrayList<Article>();
    private GroupAdapter adapter;
    private String fragmentTag = "listArticleFragment";
    /**
     * The rows GroupAdapter renders, each an ArticleList holding exactly one article; the adapter
     * keeps a reference to this same list, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<ArticleList> displayItems = new ArrayList<ArticleList>();
    /**
     * Articles waiting to become rows. buildDisplayItems always empties it, so it is empty between
     * calls.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<Article>();
    public String title = "";
    public static ListView articleList;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Pages of 20 taken so far; load-more asks for from=page*20, so with page 1 the next request
     * starts at item 20.
     */
    private int page = 1;
    ArticleArrayRequest articleRequest;
    ArticleJsonRequest articleTask;
    static TextView quickReturnHeader;
    private boolean nightView = false;
    /**
     * Only the scroll listener's starting URL; the listener rebuilds its URL from page before each
     * request.
     */
    public String videoUrl = "http://news.example/media/videos?limit=20&from=0";

    /**
     * Drains the queue front first, so rows keep the queue's order, and appends them after the
     * existing rows without touching them. The flag goes on a group whose row count, after it is
     * added, is a multiple of 8: with 7 rows the new one is the 8th and gets hasMore, and with 15
     * rows the 16th gets it.
     */
    private void buildDisplayItems() {
        AppUtils.log(pendingArticles.size() + "------------------------------");
        while (pendingArticles.size() > 0) {
            ArticleList group = new ArticleList();
            ArrayList<Article> articles = new ArrayList<Article>();
            articles.add(pendingArticles.get(0));
            pendingArticles.remove(0);
            group.articles = articles;
            if (displayItems.size() < 1) {

            } else if ((displayItems.size() + 1) % 8 == 0) {
                // every eighth group is flagged
                group.hasMore = true;
            }
            displayItems.add(group);
        }
    }

    /**
     * Merges a downloaded page into the feed. Ids are compared with compareTo, and only against
     * loadedArticles, so an id that appears twice in one response passes both times.
     */
    private void applyArticles(Article[] resultArcs, boolean isRefresh) {
        // refresh
        if (isRefresh) {
            ArrayList<Article> articleRefresh = new ArrayList<Article>();

            for (Article art : resultArcs) {
                boolean isNew = true;
                for (Article artSaved : loadedArticles) {
                    if (art.id.compareTo(artSaved.id) == 0) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew)
                    articleRefresh.add(art);
            }
            // A page has 20 items, so exactly 20 new ones means none of them overlaps the loaded
            // list. Example: 20 received and none known means the list is replaced; 19 new and 1
            // known means the 19 are put on top of the old list.
            if (articleRefresh.size() == 20) {
                // if there are too many difference, replace all articles with
                // new articles
                loadedArticles.clear();
                pendingArticles.clear();
                displayItems.clear();
                Collections.addAll(loadedArticles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);
                articleList.setSelection(0);
                // The list is the feed's first page again, so load-more goes on from from=20.
                page = 1;
            } else {
                // The new articles go on top in the order received; the rows are rebuilt, since
                // buildDisplayItems only appends.
                loadedArticles.addAll(0, articleRefresh);
                displayItems.clear();
                // loadedArticles is refilled whole into the emptied queue, so every row is rebuilt
                // with the new articles first.
                pendingArticles.addAll(loadedArticles);
            }
            // In the replace branch the count is 20, so it always shows the second message.
            if (articleRefresh.size() == 0)
                showMessage("Chưa có Đề Xuất hơn");
            else
                showMessage("Dữ liệu đã được cập nhật");
        } else {
            // load more
            ArrayList<Article> articleLoaded = new ArrayList<Article>();

            for (Article art : resultArcs) {
                boolean isNew = true;
                for (Article artSaved : loadedArticles) {
                    if (art.id.compareTo(artSaved.id) == 0) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew)
                    articleLoaded.add(art);
            }

            for (Article article : articleLoaded) {
                loadedArticles.add(article);
                pendingArticles.add(article);

            }
        }
        // Both branches end with the queue filled, so the rows are built before the adapter is
        // told. Callers run this on the UI thread.
        buildDisplayItems();
        adapter.notifyDataSetChanged();

    }

    /**
     * Only resultArcs is read. On refresh the whole list is replaced by resultArcs whatever the
     * overlap; load-more behaves as in applyArticles.
     */
    private void applyArticlesWithRandom(Article[] resultArcs,
                                         Article[] resultArcs2, Article[] resultArcsRandom,
                                         boolean isRefresh) {
        if (isRefresh) {
            ArrayList<Article> articleRefresh = new ArrayList<Article>();
            for (Article art : resultArcs) {
                boolean isNew = true;
                for (Article artSaved : loadedArticles) {
                    if (art.id.compareTo(artSaved.id) == 0) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew)
                    articleRefresh.add(art);
            }

            loadedArticles.clear();
            pendingArticles.clear();
            displayItems.clear();
            Collections.addAll(loadedArticles, resultArcs);
            Collections.addAll(pendingArticles, resultArcs);
        } else {

            // load more
            ArrayList<Article> articleLoaded = new ArrayList<Article>();

            for (Article art : resultArcs) {
                boolean isNew = true;
                for (Article artSaved : loadedArticles) {
                    if (art.id.compareTo(artSaved.id) == 0) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew)
                    articleLoaded.add(art);
            }

            for (Article article : articleLoaded) {
                loadedArticles.add(article);
                pendingArticles.add(article);
            }
        }
        buildDisplayItems();
        adapter.notifyDataSetChanged();

    }

    /**
     * Needs an attached activity. It resets the static selectedIndex that all instances share, and
     * creates the adapter before any request, because the callbacks notify it.
     */
    private void initAdapter() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        nightView = prefs.getBoolean("setting_is_night_view", false);
        selectedIndex = 0;
        AppUtils.log("chieu day rs:" + StartActivity.recentItems.length);
        adapter = new GroupAdapter(getActivity()
                .getApplicationContext(), getActivity()
                .getSupportFragmentManager(),
                R.layout.firt_activity, displayItems);
        adapter.nightMode = nightView;
        loadArticles();
    }

    /**
     * Asks for the first page through the refresh path. With nothing loaded, a full page of 20
     * takes the replace branch and a shorter page takes the prepend branch; both leave the page in
     * the order received.
     */
    private void loadArticles() {
        articleRequest = new ArticleArrayRequest(fragmentTag, "http://news.example/media/videos?limit=20&from=0",
                new RefreshLoadCallback());
        articleRequest.execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate already runs on the UI thread, so runOnUiThread runs initAdapter at once. An
        // exception thrown inside it, or a null HomeActivity.activity, reaches the catch, and
        // reinitAdapter is tried instead.
        try {
            HomeActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initAdapter();
                }
            });
        } catch (Exception e) {
            reinitAdapter();
        }
    }

    /**
     * Rebinds the static articleList and quickReturnHeader to this view, and attaches the adapter
     * that onCreate built.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.baichitiet,
                container, false);
        quickReturnHeader = (TextView) view
                .findViewById(R.id.quick_return_header_tv);
        quickReturnHeader.setVisibility(View.GONE);
        articleList = (ListView) view.findViewById(R.id.listArticles);
        // A new listener is made for each view, so its loading and previousTotal state starts over
        // when the view is recreated.
        articleList.setOnScrollListener(new LoadMoreScrollListener(videoUrl));
        articleList.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) view
                .findViewById(R.id.fragment_main_swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new RefreshListener());
        if (!getActivity().getTitle().toString().equals(title))
            getActivity().setTitle(title);

        quickReturnHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls only while the header shows the scroll-to-top text that the scroll
                // listener sets.
                if ("Lên đầu trang".equals(quickReturnHeader.getText().toString()))
                    articleList.smoothScrollToPosition(0);
            }
        });
        // A "color" preference of "1" selects the dark look, checked without regard to case; the
        // same check picks the header background below.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            quickReturnHeader
                    .setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            GradientDrawable shape = null;
            try {
                shape = new GradientDrawable();
                shape.setCornerRadius(250);
                // If application.appColor is not a parseable colour, the exception is swallowed
                // and the header keeps its layout background.
                shape.setColor(Color.parseColor(application.appColor));
                quickReturnHeader.setBackground(shape);
            } catch (Exception e) {

            }

        }
        return view;
    }

    /**
     * Fallback setup: a new adapter over the same displayItems and a first-page request through
     * MoreLoadCallback. That callback appends and increments page, whereas the refresh path sets
     * page to 1. Any exception, such as a detached fragment, is swallowed.
     */
    public void reinitAdapter() {
        try {
            selectedIndex = 0;
            adapter = new GroupAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(),
                    R.layout.firt_activity, displayItems);
            articleRequest = new ArticleArrayRequest(fragmentTag, "http://news.example/media/videos?limit=20&from=0",
                    new MoreLoadCallback());
            articleRequest.execute();
        } catch (Exception e) {


        }

    }

    /**
     * Each swipe asks for the first page again (from=0) and merges it as a refresh. If building
     * the request throws, it falls back to reinitAdapter.
     */
    public void refreshArticles() {
        try {
            articleRequest = new ArticleArrayRequest(fragmentTag, "http://news.example/media/videos?limit=20&from=0",
                    new RefreshLoadCallback());
            articleRequest.execute();
        } catch (Exception e) {
            reinitAdapter();
        }

    }

    /**
     * Stops the swipe spinner; it is posted with runOnUiThread because the download callbacks may
     * come off the UI thread.
     */
    class HideRefreshRunnable implements Runnable {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * loading works as a disarm flag. The listener arms once totalItemCount grows past
     * previousTotal, fires one request near the bottom, then stays disarmed until the list grows
     * again, or until the request fails or its page adds no new rows. Example: with 20 items and 6 visible, it
     * fires once firstVisibleItem reaches 12 (20 - 6 <= 12 + 2).
     */
    public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        /**
         * Starts disarmed-but-ready: the first onScroll with any items arms the listener, because
         * totalItemCount exceeds 0.
         */
        private boolean loading = true;
        private int previousTotal = 0;
        private int visibleThreshold = 2;
        private String url;
        private int previousFirstVisible;

        public LoadMoreScrollListener(String url) {
            this.url = url;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (loading && totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }

            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                    && totalItemCount >= 5) {
                loading = true;
                // Growth counts from the rows at this request, which a refresh may have changed.
                previousTotal = totalItemCount;
                try {
                    // The offset comes from page, not from the row count. Example: page 1 gives
                    // from=20 and page 3 gives from=60.
                    this.url = "http://news.example/media/videos?limit=20&from=" + page * 20;
                    articleRequest = new ArticleArrayRequest(fragmentTag,
                            url, new ScrollLoadCallback());
                    articleRequest.execute();

                } catch (Exception e) {
                    // If the request can't be built, loading stays true, so no further load-more
                    // is sent until the list grows.
                    AppUtils.log("ko load more :" + e);
                }
            }

            // Scrolling down hides the header. Scrolling up shows the scroll-to-top header only
            // past item 4. previousFirstVisible keeps the previous position for this comparison.
            if (previousFirstVisible < firstVisibleItem) {
                quickReturnHeader.setVisibility(View.GONE);
            }
            if (previousFirstVisible > firstVisibleItem) {
                if (firstVisibleItem > 4) {
                    quickReturnHeader.setText("Lên đầu trang");
                    Drawable top = getResources().getDrawable(
                            R.drawable.ic_action_up);
                    quickReturnHeader.setCompoundDrawablesWithIntrinsicBounds(
                            top, null, null, null);
                    quickReturnHeader.setVisibility(View.VISIBLE);
                } else
                    quickReturnHeader.setVisibility(View.GONE);

            }
            previousFirstVisible = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * The article array arrives in onDownloadComplete as an Object and is cast to Article[].
         */
        class ScrollLoadCallback implements DataDownloader.DownloadListener {

            @Override
            public void onDownloadFailed() {
                // The next scroll near the end asks again.
                loading = false;
            }

            @Override
            public void onDownloadComplete(Object data) {
                // When the fragment is detached, loading stays true and page is unchanged.
                if (getActivity() == null) {
                    logMessage("activity is null, no action");
                    return;
                }

                // page counts the response even when every article in it is already known, so the
                // next request moves on to the following offset.
                page++;
                final Article[] articles = (Article[]) data;
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int rows = displayItems.size();
                        applyArticles(articles, false);
                        // A page of only known videos adds no row: the next page may, so the
                        // listener is armed again. An empty page ends the paging.
                        if (displayItems.size() == rows && articles.length > 0) {
                            loading = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * onDownloadFailed shows the can't-load toast. onDownloadComplete appends the articles and
     * hides the quick-return header.
     */
    class InitialLoadCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadFailed() {
            try {
                // hideProgress is inherited; any exception while reporting is only printed.
                hideProgress();
                showMessage(getString(R.string.txtCanNotLoadData));
                AppUtils.log("khong tai duoc du lieu");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }

            hideProgress();
            final Article[] articles = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Merged with the load-more rules, so ids already shown are dropped.
                    applyArticles(articles, false);
                    quickReturnHeader.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Both paths stop the refresh spinner. onDownloadComplete merges the data as a refresh. The
     * getActivity() check skips all work once the fragment is detached.
     */
    class RefreshLoadCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadFailed() {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");

                return;
            }

            // The spinner is stopped on the UI thread, then the can't-load message is shown.
            getActivity().runOnUiThread(new HideRefreshRunnable());
            showMessage(getString(R.string.txtCanNotLoadData));
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");

                return;
            }
            final Article[] articles = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The spinner stops before the merge, so it is off even if the merge finds
                    // nothing new.
                    swipeRefresh.setRefreshing(false);
                    applyArticles(articles, true);
                }
            });
        }

    }

    class MoreLoadCallback implements DataDownloader.DownloadListener {

        /**
         * A failure does nothing: no message, and page is unchanged.
         */
        @Override
        public void onDownloadFailed() {
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                return;
            }

            // Counts this page before appending, so the next load-more starts after it.
            page++;
            final Article[] articles = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    applyArticles(articles, false);

                }
            });
        }
    }

    /**
     * A swipe always goes through refreshArticles, never straight to a request.
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            refreshArticles();
        }
    }
}
