/*
 * Shows a swipe-refreshable list of news articles, one article per row, and pages in more as the
 * user scrolls near the end. Download requests finish in callbacks that switch to the UI thread
 * and pass an Article array to addArticles or applyArticles. Both merge the array into articles
 * and queue the additions in pendingArticles, and buildDisplayItems drains that queue into
 * displayItems, the rows the adapter is built over. setupFragment must run before onCreateView,
 * because onCreateView attaches the adapter that setupFragment creates. The page counter is shared
 * by the scroll, page and refresh paths: requests ask for page + 1, and completions advance it.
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
import com.minotec.docbao.adapter.ArticleAdapter;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.minotec.docbao.network.ArticleJsonRequest;

import java.util.ArrayList;
import java.util.Collections;

public class ArticleListFragment5 extends BaseFragment {
    /**
     * Reset to 0 by setupFragment and fallbackLoad; nothing else here reads or changes it.
     */
    public static int loadedCount;

    SwipeRefreshLayout swipeRefresh;

    private ArticleAdapter adapter;
    private String tag = "listArticleFragment";
    /**
     * Rows the adapter is built over; each row wraps one article and is added by
     * buildDisplayItems.
     */
    private ArrayList<ArticleList> displayItems = new ArrayList<>();
    /**
     * Articles waiting to become rows; buildDisplayItems empties it, so it is empty between
     * merges.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<Article>();
    /**
     * articles belongs to this instance. articleListView and quickReturnHeader are static, shared by
     * every instance of this fragment: the most recently created view replaces them for all of them.
     */
    public ArrayList<Article> articles = new ArrayList<Article>();
    public static ListView articleListView;
    static TextView quickReturnHeader;
    ArticleJsonRequest pageTask;
    ArticleArrayRequest listTask;

    public String title = "";
    /**
     * Last page number loaded. Each request asks for page + 1, and only a successful completion
     * advances it, so a failed request leaves the next one asking for the same page.
     */
    private int page = 1;
    private boolean nightView = false;

    public String recentUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=recent";

    public ArticleListFragment5() {
    }

    /**
     * Turns every queued article into its own row at the end of displayItems, taking them from the
     * front so their order is kept. A row is flagged hasMore when it lands at index 7, 15, 23 and
     * so on: with 7 rows present, (7 + 1) % 8 == 0, so the eighth row is flagged.
     */
    private void buildDisplayItems() {
        // xep danh sach thanh thanh phan
        AppUtils.log(pendingArticles.size() + "------------------------------");
        while (pendingArticles.size() > 0) {
            ArticleList item = new ArticleList();
            ArrayList<Article> arts = new ArrayList<>();
            arts.add(pendingArticles.get(0));
            pendingArticles.remove(0);
            item.articles = arts;
            // danh dau moi phan tu thu 8
            if (displayItems.size() > 1) {
                if ((displayItems.size() + 1) % 8 == 0) {
                    item.hasMore = true;
                }
            }
            displayItems.add(item);

        }


    }

    /**
     * Merges a downloaded batch into articles, skipping any article whose id is already there,
     * then extends or rebuilds the rows and tells the adapter. With isTop (swipe refresh) new
     * items go on top; otherwise they are appended, as paging needs. The duplicate check scans the
     * whole list for each item, so n items against m articles cost n times m comparisons.
     */
    private void addArticles(Article[] resultArcs, boolean isTop) {
        if (isTop) {
            ArrayList<Article> tmpArr = new ArrayList<Article>();
            for (Article article : resultArcs) {
                boolean isNewArticle = true;
                for (Article currentArt : articles) {
                    if (article.id.compareTo(currentArt.id) == 0) {
                        isNewArticle = false;
                        break;
                    }
                }

                if (isNewArticle)
                    tmpArr.add(article);
            }
            // When exactly 50 of the batch are unseen, the list is replaced by the batch and
            // scrolled to the top instead of being prepended; 49 or 51 unseen items take the
            // prepend branch.
            if (tmpArr.size() == 50) {
                articles.clear();
                pendingArticles.clear();
                displayItems.clear();

                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);
                articleListView.setSelection(0);
                // The list is page 1 again, so load-more goes on from page 2.
                page = 1;
            } else {
                // The new articles go on top in their received order, followed by the older ones;
                // the rows are rebuilt, since buildDisplayItems only appends.
                articles.addAll(0, tmpArr);
                displayItems.clear();
                // The queue was empty before this, since every earlier merge ended in
                // buildDisplayItems, so it now holds the full list.
                pendingArticles.addAll(articles);
            }
            // The message counts only unseen items: a batch made entirely of known ids reports
            // that nothing newer exists.
            if (tmpArr.size() == 0)
                showMessage("Chưa có Đề Xuất hơn");
            else
                showMessage("Dữ liệu đã được cập nhật");
        } else {
            ArrayList<Article> tmpArr = new ArrayList<Article>();
            for (Article article : resultArcs) {
                boolean isNewArticle = true;
                for (Article currentArt : articles) {
                    if (article.id.compareTo(currentArt.id) == 0) {
                        isNewArticle = false;
                        break;
                    }
                }

                if (isNewArticle)
                    tmpArr.add(article);
            }
            for (Article a : tmpArr) {
                articles.add(a);
                pendingArticles.add(a);
            }
        }

        buildDisplayItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * With isTop, empties the list and rebuilds it from the batch, optionally headed by a pinned
     * article; this is the start-up path with the preloaded recent items. Otherwise it appends
     * unseen articles, as addArticles does.
     */
    private void applyArticles(Article[] resultArcs, Article[] popularArcs, Article[] localArcs, boolean isTop) {
        if (isTop) {
            ArrayList<Article> tmpArr = new ArrayList<Article>();
            for (Article article : resultArcs) {
                boolean isNewArticle = true;
                for (Article currentArt : articles) {
                    if (article.id.compareTo(currentArt.id) == 0) {
                        isNewArticle = false;
                        break;
                    }
                }

                if (isNewArticle)
                    tmpArr.add(article);
            }

            articles.clear();
            pendingArticles.clear();
            displayItems.clear();

            // secondaryUrl is split on @@@ into fields: 0 is the thumbnail, 1 the title, 2 the
            // link (stored in filePaths), 4 the body and 5 the source; field 3 is not read. With
            // fewer than six fields, or a null value, the code throws inside the try and the
            // pinned row is left out. The pinned article's id is empty, and later duplicate checks
            // compare against that.
            try {
                if (!StartActivity.secondaryUrl.equalsIgnoreCase("")) {
                    if (StartActivity.secondaryUrl != null) {
                        String thumb = StartActivity.secondaryUrl.split("@@@")[0];
                        String title = StartActivity.secondaryUrl.split("@@@")[1];
                        String linkurl = StartActivity.secondaryUrl.split("@@@")[2];
                        String source = StartActivity.secondaryUrl.split("@@@")[5];
                        String body = StartActivity.secondaryUrl.split("@@@")[4];
                        Article pinned = new Article();
                        pinned.thumb = thumb;
                        pinned.title = title;
                        pinned.source = source;
                        pinned.filePaths = linkurl;
                        pinned.body = body;
                        pinned.id = "";
                        articles.add(pinned);
                        pendingArticles.add(pinned);
                    }
                }
            } catch (Exception e) {

            }
            // The batch goes in whole, in the order received, after the pinned article when there
            // is one.
            Collections.addAll(articles, resultArcs);
            Collections.addAll(pendingArticles, resultArcs);
        } else {
            ArrayList<Article> tmpArr = new ArrayList<Article>();
            for (Article article : resultArcs) {
                boolean isNewArticle = true;
                for (Article currentArt : articles) {
                    if (article.id.compareTo(currentArt.id) == 0) {
                        isNewArticle = false;
                        break;
                    }
                }

                if (isNewArticle)
                    tmpArr.add(article);
            }
            for (Article a : tmpArr) {
                articles.add(a);
                pendingArticles.add(a);
            }
        }

        buildDisplayItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the night-view preference into a new adapter built over displayItems, then starts
     * loading; onCreate calls it once per fragment.
     */
    private void setupFragment() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        nightView = prefs.getBoolean("setting_is_night_view", false);
        loadedCount = 0;
        AppUtils.log("chieu day rs:" + StartActivity.recentItems.length);


        adapter = new ArticleAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, displayItems);
        adapter.nightMode = nightView;
        // tai du lieu
        loadData();
    }

    /**
     * Uses the recent items that StartActivity preloaded when there are at least two. Otherwise it
     * requests a page from a randomly picked local category, and PageLoadCallback appends the
     * result.
     */
    private void loadData() {
        if (StartActivity.recentItems.length > 1) {
            applyArticles(StartActivity.recentItems, StartActivity.popularItems, StartActivity.localItems, true);
        } else {
            try {
                int number = AppUtils.randomInt(application.localCategories.length - 14, 1);
                String localUrl = com.balysv.materialmenu.ServerUrls.siteUrl + application.localCategories[number] + "/page/";
                // page starts at 1, so the first request here asks for page 2 ("/page/2").
                pageTask = new ArticleJsonRequest(tag, localUrl + (page + 1), new PageLoadCallback());
                pageTask.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the main thread, so runOnUiThread runs setupFragment at once and the
        // adapter exists before onCreateView. If this throws, for instance with a null
        // HomeActivity.activity, fallbackLoad builds the adapter and requests the recent list
        // instead.
        try {
            HomeActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setupFragment();
                }
            });


        } catch (Exception ex) {

            fallbackLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.baichitiet, container, false);

        quickReturnHeader = view.findViewById(R.id.quick_return_header_tv);
        quickReturnHeader.setVisibility(View.GONE);

        articleListView = view.findViewById(R.id.listArticles);
        // The scroll listener handles paging and the go-to-top header; it replaces its url
        // argument before each request.
        articleListView.setOnScrollListener(new ScrollListener(recentUrl));
        articleListView.setAdapter(adapter);

        swipeRefresh = view.findViewById(R.id.fragment_main_swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new RefreshListener());

        if (!getActivity().getTitle().toString().equals(title)) {
            getActivity().setTitle(title);
        }

        quickReturnHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header scrolls only while it shows the go-to-top label, which the scroll
                // listener sets when the user scrolls up.
                if ("Lên đầu trang".equals(quickReturnHeader.getText().toString())) {
                    articleListView.smoothScrollToPosition(0);
                }

            }
        });
        // A color preference of 1 selects a black background here and the shape_rounded2 drawable
        // for the header below; any other value gives white.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {

            quickReturnHeader.setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            // Otherwise the header becomes a rounded pill in application.appColor; if that color
            // string cannot be parsed, the header keeps its layout background.
            try {
                GradientDrawable gdDefault = new GradientDrawable();
                gdDefault.setCornerRadius(250);
                gdDefault.setColor(Color.parseColor(application.appColor));
                quickReturnHeader.setBackground(gdDefault);
            } catch (Exception ex) {

            }

        }

        return view;
    }

    /**
     * Builds the adapter and requests the recent list, whose articles are appended; onCreate calls
     * this when setupFragment fails. Any exception is swallowed, leaving whatever state was
     * reached.
     */
    public void fallbackLoad() {
        try {
            loadedCount = 0;

            adapter = new ArticleAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, displayItems);
            String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=recent";

            listTask = new ArticleArrayRequest(tag, url, new PageLoadCallback());
            listTask.execute();
        } catch (Exception ex) {

        }
    }

    /**
     * The swipe-to-refresh path fetches the recent list and merges it on top through
     * RefreshCallback; if the request cannot be started, the app is restarted.
     */
    public void refreshArticles() {
        try {
            String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=recent";

            listTask = new ArticleArrayRequest(tag, url, new RefreshCallback());
            listTask.execute();
        } catch (Exception ex) {
            restartApplication();
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // refresh articles
            refreshArticles();
        }
    }

    /**
     * In this listener the article array arrives through onDownloadComplete, and onDownloadFailed
     * carries no data; it only stops the spinner and shows the can't-load message. Every callback
     * class below passes its data through onDownloadComplete in the same way.
     */
    class RefreshCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadFailed() {
            // The fragment may be detached when the download ends; in that case there is nothing
            // to update.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }
            getActivity().runOnUiThread(new StopRefreshTask());
            // loi ket noi
            showMessage(getString(R.string.txtCanNotLoadData));
        }

        @Override
        public void onDownloadComplete(final Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }

            // The spinner is stopped and the list updated inside runOnUiThread, because Android
            // lets views and adapters be touched only on the UI thread.
            final Article[] arcs = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                    addArticles(arcs, true);
                }
            });
        }

        class StopRefreshTask implements Runnable {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Requests the next page as the user nears the end of the list, and shows a go-to-top header
     * while the user scrolls up past the fifth row.
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * Starts true, so no request is sent until the first rows appear and raise the count above
         * lastTotal.
         */
        private boolean loading = true;
        private int lastTotal = 0;
        /**
         * How few rows may remain below the visible window before the next page is requested.
         */
        private int visibleThreshold = 2;
        private String url;
        private int lastFirstVisible;

        public ScrollListener(String url) {
            this.url = url;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // loading stays true until the row count grows past lastTotal, so at most one page
            // request is outstanding. A page that adds no new rows clears it in its callback.
            if (loading) {
                if (totalItemCount > lastTotal) {
                    loading = false;
                    lastTotal = totalItemCount;
                }
            }

            // Example: 20 rows, 6 visible and the first at index 12 give 20 - 6 = 14 <= 12 + 2, so
            // the next page is requested. Lists of fewer than five rows never page.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && totalItemCount >= 5) {
                loading = true;
                // Growth counts from the rows at this request, which a refresh may have changed.
                lastTotal = totalItemCount;

                try {
                    url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=recent";
                    // The URL already holds a query, so the page goes in as &page=, asking for
                    // page + 1; page itself moves on only in the callback.
                    listTask = new ArticleArrayRequest(tag, url + (url.contains("?") ? "&page=" : "?page=") + (page + 1), new LoadMoreCallback());
                    listTask.execute();
                } catch (Exception ex) {
                    restartApplication();
                }
            }
            // Direction comes from comparing the first visible row with the previous call's value:
            // moving down hides the header, and moving up shows it once past row 4.
            if (lastFirstVisible < firstVisibleItem) {
                //Scrolling down

                quickReturnHeader.setVisibility(View.GONE);
            }

            if (lastFirstVisible > firstVisibleItem) {
                //Scrolling up

                if (firstVisibleItem > 4) {
                    quickReturnHeader.setText("Lên đầu trang");
                    Drawable topDrawable = getResources().getDrawable(R.drawable.ic_action_up);
                    quickReturnHeader.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
                    quickReturnHeader.setVisibility(View.VISIBLE);
                } else {
                    quickReturnHeader.setVisibility(View.GONE);
                }

            }
            lastFirstVisible = firstVisibleItem;
        }

        /**
         * Handles a page of the recent list. On failure it falls back to a page of a random local
         * category, which PageLoadCallback appends. loading stays set meanwhile, so paging resumes
         * only once rows are added; if the fallback also fails, nothing further happens.
         */
        class LoadMoreCallback implements DataDownloader.DownloadListener {
            @Override
            public void onDownloadFailed() {
                try {
                    int number = AppUtils.randomInt(application.localCategories.length - 14, 1);
                    String localUrl = com.balysv.materialmenu.ServerUrls.siteUrl + application.localCategories[number] + "/page/";

                    pageTask = new ArticleJsonRequest(tag, localUrl + (page + 1), new PageLoadCallback());
                    pageTask.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDownloadComplete(final Object data) {
                if (getActivity() == null) {
                    logMessage("activity is null, no action");
                    return;
                }
                page = page + 1;
                final Article[] arcs = (Article[]) data;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int rows = displayItems.size();
                        addArticles(arcs, false);
                        // A page of only known articles adds no row: the next page may, so the
                        // listener is armed again. An empty page ends the paging.
                        if (displayItems.size() == rows && arcs.length > 0) {
                            loading = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Appends a page from the local-category or fallback requests and advances page; a failed
     * download is ignored.
     */
    class PageLoadCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadFailed() {

        }

        @Override
        public void onDownloadComplete(final Object data) {
            if (getActivity() == null) {
                return;
            }
            page = page + 1;
            final Article[] arcs = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addArticles(arcs, false);
                }
            });
        }
    }

    /**
     * Hides the progress indicator on both outcomes. On success it appends the articles and hides
     * the go-to-top header; on failure it only reports that data could not be loaded.
     */
    class InitialLoadCallback implements DataDownloader.DownloadListener {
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
        public void onDownloadComplete(final Object data) {

            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }

            hideProgress();
            final Article[] arcs = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addArticles(arcs, false);
                    quickReturnHeader.setVisibility(View.GONE);
                }
            });
        }
    }

}
