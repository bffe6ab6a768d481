/*
 * Shows a paged list of articles fetched from a url, one article per adapter row, with
 * pull-to-refresh and more pages loaded on scroll. The url and title fields must be set before
 * onCreate, which builds the adapter and starts the first request; onCreateView then binds the
 * list, the swipe layout and the scroll listener. Each request's callback posts to the UI thread
 * and calls addArticles, which drops articles whose id is already shown and queues the rest in
 * pendingArticles; buildRows turns that queue into rows for the adapter. The page counter is
 * shared by the fragment and ScrollListener, and a refresh that brings 50 new articles resets it
 * to 1.
 */
package com.minotec.docbao.Detailnews;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleArrayRequest;

import java.util.ArrayList;
import java.util.Collections;

public class ArticleListFragment extends BaseFragment {
    private ArticleAdapter adapter;
    public ListView listView;
    private ScrollListener scrollListener;
    /**
     * Most recent request; each first load, refresh or page fetch replaces it.
     */
    ArticleArrayRequest loader;
    private String loaderTag = "CatListArticleFragment";
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so every instance shares it; setupAdapter puts it back to 0.
     */
    public static int selectedPosition = 0;
    TextView scrollToTopView;
    /**
     * Every article shown, in display order; both merge paths compare fetched ids against it.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * One row per article, handed to the adapter; buildRows only appends, so a refresh that keeps
     * old articles clears it and rebuilds it.
     */
    private ArrayList<ArticleList> rows = new ArrayList<>();
    /**
     * Articles not yet turned into rows. Every addArticles call ends in buildRows, which drains
     * this queue, so it is empty between calls.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<>();

    public String url = "";
    public String title = "";
    /**
     * Last page merged; ScrollListener asks for page + 1, and only a successful page load
     * increments it.
     */
    private int page = 1;
    private boolean nightMode = false;

    /**
     * Takes from the front of the queue, so rows keep article order. Each row holds one article,
     * and hasMore is set when the row count before adding is 7, 15, 23 and so on, which flags the
     * 8th, 16th and 24th rows.
     */
    private void buildRows() {
        while (pendingArticles.size() > 0) {
            ArticleList articleList = new ArticleList();
            ArrayList<Article> arc = new ArrayList<>();
            arc.add(pendingArticles.get(0));
            pendingArticles.remove(0);
            articleList.articles = arc;
            if (rows.size() > 1) {
                if ((rows.size() + 1) % 8 == 0) {
                    articleList.hasMore = true;
                }
            }
            rows.add(articleList);
        }
    }

    /**
     * Add loaded articles to list
     */
    private void addArticles(Article[] resultArcs, boolean isRefresh) {
        // An article counts as new when its id matches no article in articles; fetched articles
        // are compared only with that list, not with each other. In a refresh, exactly 50 new ones
        // replace the whole list, and fewer are put on top of it.
        ArrayList<Article> arcs = new ArrayList<>();
        if (isRefresh) {

            for (Article fetched : resultArcs) {
                boolean isNew = true;
                for (Article shown : articles) {
                    if (fetched.id.compareTo(shown.id) == 0){
                        isNew = false;
                    }
                }
                if (isNew)
                    arcs.add(fetched);
            }
            if (arcs.size() == 50){
                articles.clear();
                pendingArticles.clear();
                rows.clear();
                // insert all
                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles,resultArcs);
                listView.setSelection(0);
                // Page 1 again: the listener starts over, and the next scroll asks for page 2.
                page = 1;
                // With loading true and the count at 0, the first onScroll that sees any items
                // clears loading and records the new count.
                scrollListener.loading = true;
                scrollListener.previousTotalCount = 0;
            } else {
                // The new articles go on top in the order received; the rows are rebuilt, since
                // buildRows only appends.
                articles.addAll(0, arcs);
                rows.clear();
                // The queue is empty here, so this queues every article and buildRows rebuilds one
                // row each: 20 shown plus 3 new gives 23 rows, the new ones first.
                pendingArticles.addAll(articles);
            }
            // In the 50 case arcs is never empty, so the update message shows.
            if (arcs.size()==0){
                showMessage("Chưa có Đề xuất hơn");
            } else {
                showMessage("Dữ liệu đã được cập nhật");
            }
        } else {
            AppUtils.log(resultArcs.length + " : leng");
            for (Article fetched : resultArcs) {
                boolean isNew = true;
                for (Article shown : articles) {
                    if (fetched.id.compareTo(shown.id) == 0){
                        isNew = false;
                    }
                }
                if (isNew)
                    arcs.add(fetched);
            }
            // New articles go after the existing ones, in the order fetched.
            for (Article a : arcs) {
                articles.add(a);
                pendingArticles.add(a);
            }
        }
        buildRows();
        adapter.notifyDataSetChanged();

    }

    private void setupAdapter() {
        // Night mode is read once; a later change to the setting reaches only an adapter built
        // after it.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        nightMode = sharedPreferences.getBoolean("setting_is_night_view", false);
        selectedPosition = 0;
        // The adapter gets rows, the list this class changes before each notifyDataSetChanged.
        adapter = new ArticleAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, rows);
        adapter.nightMode = nightMode;
        // Runs in onCreate, before any view exists, so url must already hold the request address.
        loadArticles();
    }

    /**
     * Tải Article theo Url
     */
    private void loadArticles() {
        showProgress("Đang tải dữ liệu");
        // LoadCallback hides the progress shown here and appends the result.
        loader = new ArticleArrayRequest(loaderTag, url, new LoadCallback());
        loader.execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAdapter();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baichitiet, container, false);


        scrollToTopView = (TextView) view.findViewById(R.id.quick_return_header_tv);
        scrollToTopView.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.listArticles);
        // The listener copies url now, so its page requests use the url as it stands at this
        // point.
        listView.setOnScrollListener(scrollListener = new ScrollListener(this.url));
        listView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener());
        if (!this.getActivity().getTitle().toString().equals(title)) {
            this.getActivity().setTitle(title);
        }

        scrollToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls only while the label holds the text that onScroll puts there when it
                // shows the label.
                if (scrollToTopView.getText().toString().equals("Lên đầu trang"))
                    listView.smoothScrollToPosition(0);
            }
        });

        // A "color" preference of "1" gives a black background and the shape_rounded2 label; any
        // other value gives white and shape_rounded.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            scrollToTopView.setBackgroundResource(R.drawable.shape_rounded2);

        } else {
            scrollToTopView.setBackgroundResource(R.drawable.shape_rounded);

        }
        return view;
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        public RefreshListener() {

        }

        @Override
        public void onRefresh() {

            reloadArticles();
        }
    }

    /**
     * Tải lại Article nếu có Article mới
     */
    public void reloadArticles() {
        // Any exception while building or starting the request restarts the application, and the
        // spinner is not stopped here.
        try {
            loader = new ArticleArrayRequest(loaderTag, url, new RefreshCallback());
            loader.execute();
        } catch (Exception ex) {
            AppUtils.log("loi -------: " + ex);
            restartApplication();
        }

    }

    /**
     * In this listener, onDownloadFailed reports that no data came and onDownloadComplete carries
     * the Article[] result. The same holds for every listener in this class.
     */
    class RefreshCallback implements DataDownloader.DownloadListener {


        @Override
        public void onDownloadFailed() {
            // A detached fragment has no activity, so the callback returns before touching views
            // or resources.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }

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

            // The cast needs the listener to deliver an Article[].
            final Article[] results = (Article[]) data;

            getActivity().runOnUiThread(new Runnable() {

                @Override

                public void run() {

                    // The spinner stops before the merge, so it clears even when no article is
                    // new.
                    swipeRefreshLayout.setRefreshing(false);

                    addArticles(results, true);

                }

            });

        }

        class StopRefreshRunnable implements Runnable {
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    public class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * Copy of the fragment's url taken when the listener was created; page numbers are
         * appended to it.
         */
        private String pageUrl;
        /**
         * Starts at 0; comparing it with the new first visible item tells the scroll direction.
         */
        private int previousFirstVisibleItem;

        public ScrollListener(String url) {
            this.pageUrl = url;
        }

        /**
         * While true, no page request is made; it starts true, so nothing is requested until
         * onScroll first sees items.
         */
        private boolean loading = true;
        /**
         * Item count when the listener last re-armed; callbacks reset it to 0 so the next growth
         * re-arms it.
         */
        private int previousTotalCount = 0;
        /**
         * How many items from the end a request is triggered.
         */
        private int visibleThreshold = 2;


        @Override

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }


        @Override

        public void onScroll(AbsListView view, int firstVisibleItem,

                             int visibleItemCount, int totalItemCount) {

            // Handle if scroll is pulling to new data

            if (loading && (totalItemCount > previousTotalCount)) {

                // A larger item count means the previous page arrived (or its answer reset the
                // recorded count), so another request is allowed.
                loading = false;

                previousTotalCount = totalItemCount;

            }


            // Example: 20 items, 6 visible, first visible 12: 20 - 6 = 14 is at most 12 + 2, so
            // the next page is requested.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                // Lists with fewer than 5 items never request another page.
                if (totalItemCount >= 5) {
                    // loading
                    loading = true;

                    // do the loading work (see callback)

                    try {

                        // A url without '?' gets "?page=", one with '?' gets "&page="; with page
                        // at 1 the suffix is page=2.
                        loader = new ArticleArrayRequest(loaderTag, (pageUrl.contains("?") ? pageUrl + "&page=" : pageUrl + "?page=") + (page + 1), new PageLoadCallback());

                        AppUtils.log((pageUrl.contains("?") ? pageUrl + "&page=" : pageUrl + "?page=") + (page + 1));


                        loader.execute();

                    } catch (Exception ex) {
                        restartApplication();
                        AppUtils.log("error restart application");
                    }

                }

            }
            // Scrolling down hides the label; scrolling up shows it once the first visible item is
            // past 4, and hides it within the first five items.
            if (previousFirstVisibleItem < firstVisibleItem) {
                scrollToTopView.setVisibility(View.GONE);
            }
            if (previousFirstVisibleItem > firstVisibleItem) {
                if (firstVisibleItem > 4) {
                    scrollToTopView.setText("Lên đầu trang");
                    Drawable img = getResources().getDrawable(R.drawable.ic_action_up);
                    scrollToTopView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    scrollToTopView.setVisibility(View.VISIBLE);
                } else
                    scrollToTopView.setVisibility(View.GONE);
            }
            // Kept for the direction check on the next call.
            previousFirstVisibleItem = firstVisibleItem;

        }


        class PageLoadCallback implements DataDownloader.DownloadListener {

            @Override

            public void onDownloadFailed() {

                // The listener re-arms at the next scroll, which asks for the same page again.
                previousTotalCount = 0;
                // getString needs the fragment attached; the catch keeps a detached fragment from
                // crashing here.
                try {

                    showMessage(getString(R.string.txtCanNotLoadData));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override

            public void onDownloadComplete(Object data) {

                if (getActivity() == null) {

                    logMessage("activity is null, no action");

                    return;

                } else {

                    // The counter advances even when every article on the page was already shown,
                    // so the next request moves on.
                    page++;

                    final Article[] results = (Article[]) data;

                    getActivity().runOnUiThread(new Runnable() {

                        @Override

                        public void run() {

                            addArticles(results, false);
                            // A page of known articles only adds no row: the listener re-arms
                            // all the same. An empty page is the end of the list.
                            if (results.length > 0) {
                                previousTotalCount = 0;
                            }

                        }

                    });

                }

            }

        }

    }

    /**
     * Handles the first request: a failure shows an error, and a success appends the articles.
     */
    class LoadCallback implements DataDownloader.DownloadListener {

        @Override

        public void onDownloadFailed() {

            try {

                // The progress shown by loadArticles is hidden before the error message.
                hideProgress();

                showMessage(getString(R.string.txtCanNotLoadData));

                AppUtils.log("khong tai duoc du lieu");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onDownloadComplete(Object data) {
            // Returning here leaves the progress showing.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }

            hideProgress();

            final Article[] results = (Article[]) data;


            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same append merge as a page load; the scroll-to-top label is then hidden.
                    addArticles(results, false);
                    scrollToTopView.setVisibility(View.GONE);
                }
            });


        }
    }


}
