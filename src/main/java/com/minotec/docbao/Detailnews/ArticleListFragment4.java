/*
 * Shows a feed of popular articles in a ListView where each row is backed by a one-article group,
 * with pull-to-refresh, paging on scroll and a back-to-top button. Download callbacks receive
 * Article arrays and post them to the UI thread. There updateArticles or refreshArticles merges
 * them into the flat articles list and queues them in pendingArticles, and groupPendingArticles
 * drains that queue into articleGroups, which the adapter displays. onCreate must build the
 * adapter, through setupAdapter or the loadPopularArticles fallback, before onCreateView attaches
 * it to the list. Every request path shares pageNumber: each load-more completion adds one, and
 * the next request asks for pageNumber plus one.
 */
package com.minotec.docbao.Detailnews;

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

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.adapter.ArticleAdapter;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.minotec.docbao.network.ArticleJsonRequest;
import com.minotec.docbao.application;

import java.util.ArrayList;
import java.util.Collections;

public class ArticleListFragment4 extends BaseFragment {

    /**
     * Tag handed to every request this fragment starts.
     */
    private String fragmentTag = "listArticleFragment";
    /**
     * Flat list of every article shown, with refreshed items on top. New batches are checked for
     * duplicates by id against this list.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * Adapter data: one ArticleList per article. groupPendingArticles appends to it, and it is
     * cleared whenever a refresh rebuilds the list.
     */
    private ArrayList<ArticleList> articleGroups = new ArrayList<>();
    /**
     * Articles waiting to be wrapped into groups. Each merge fills it and ends by calling
     * groupPendingArticles, which empties it.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<>();
    /**
     * Used by pull-to-refresh. The constructor points it at the popular action of the API.
     */
    public String listUrl;
    public String pageTitle = "";
    /**
     * Last page loaded, since requests ask for pageNumber + 1. It starts at 1, so the first
     * load-more asks for page 2.
     */
    private int pageNumber = 1;
    static TextView backToTopButton;
    SwipeRefreshLayout swipeRefreshLayout;

    private boolean isLoading = false;
    private ArticleAdapter articleAdapter;
    /**
     * Reset to 0 by setupAdapter, by loadPopularArticles and by onScroll when the first visible
     * row is 5.
     */
    public static int listPosition;


    /**
     * Set by onScroll: false while the first visible index is falling, true when it rises or stays
     * the same.
     */
    public static boolean isScrollingDown;

    /**
     * Copy of the first visible row index, updated on every onScroll call.
     */
    public static int firstVisibleItem;

    public static int savedFirstVisible;

    public static ListView articleListView;
    ArticleArrayRequest articleListLoader;
    ArticleJsonRequest articlePageLoader;
    /**
     * Category path segments. loadArticles and the retry fallback pick one of them at random.
     */
    public String[] localCategories = application.localCategories;

    public ArticleListFragment4() {
        this.listUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=popular";
    }



    /**
     * Wraps each queued article, front to back, in its own ArticleList, so group order matches
     * queue order. hasMore is set on the group added while the size is 7, 15, 23 and so on. For
     * example, with 7 groups present, (7 + 1) % 8 == 0, so the eighth group is flagged.
     */
    private void groupPendingArticles() {
        while (pendingArticles.size() > 0) {
            ArticleList group = new ArticleList();
            ArrayList<Article> groupArticles = new ArrayList<>();
            groupArticles.add(pendingArticles.get(0));
            pendingArticles.remove(0);
            group.articles = groupArticles;

            if (articleGroups.size() > 1 && (articleGroups.size() + 1) % 8 == 0) {
                group.hasMore = true;
            }

            articleGroups.add(group);
        }
    }


    /**
     * Merges a fetched batch into articles and regroups. isRefresh true is pull-to-refresh. false
     * is load-more, which appends only ids not yet in articles, in fetched order. Ids are compared
     * only against articles, so an id repeated within one batch is kept twice. Every caller posts
     * this method through runOnUiThread, because it ends with notifyDataSetChanged.
     */
    private void updateArticles(Article[] resultArcs, boolean isRefresh) {

        if (isRefresh) {
            ArrayList<Article> newArticles = new ArrayList<>();

            // detect new articles

            for (Article art : resultArcs) {
                // check if art is in articles
                boolean isExisting = false;
                for (Article innerArt : articles) {
                    if (art.id.compareTo(innerArt.id) == 0) {
                        isExisting = true;
                        break;
                    }
                }
                if (!isExisting) {
                    newArticles.add(art);
                }

            }

            // Exactly 20 unseen ids replaces the whole list and its groups with the fetched batch
            // instead of prepending it. The list is page 1 again, so load-more goes on from page 2.
            if (newArticles.size() == 20) { // reset all
                articles.clear();
                pendingArticles.clear();
                articleGroups.clear();

                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);
                pageNumber = 1;
            } else {
                // The new articles go on top in their fetched order; the groups are rebuilt, since
                // groupPendingArticles only appends.
                articles.addAll(0, newArticles);
                articleGroups.clear();
                // pendingArticles is empty on entry because the previous merge drained it. Each
                // article is therefore queued once, and the groups come back in articles order.
                pendingArticles.addAll(articles);
            }

            // Zero unseen ids still rebuilds the groups from the same list, then shows the
            // no-new-items message. Any other count shows the updated message.
            if (newArticles.size() == 0) {
                showMessage(
                        "Chưa có Đề xuất hơn");
            } else {
                showMessage(
                        "Dữ liệu đã được cập nhật");
            }


        } else {
            ArrayList<Article> newArticles = new ArrayList<>();
            AppUtils.log(resultArcs.length + " : leng");
            for (Article art : resultArcs) {
                // check if art is in articles
                boolean isExisting = false;
                for (Article innerArt : articles) {
                    if (art.id.compareTo(innerArt.id) == 0) {
                        isExisting = true;
                        break;
                    }
                }
                if (!isExisting) {
                    newArticles.add(art);
                }
            }

            // Example: articles holds ids 1 to 20 and the page brings 19 to 28. Ids 19 and 20 are
            // dropped, and 21 to 28 are appended to both lists, so groupPendingArticles adds eight
            // groups.
            for (Article newArt : newArticles) {
                articles.add(newArt);
                pendingArticles.add(newArt);
            }

        }

        // Runs in both modes. After a refresh it rebuilds every group from the queue. After
        // load-more it only appends groups for the new tail.
        groupPendingArticles();


        articleAdapter.notifyDataSetChanged();

    }


    /**
     * Refresh merge used when loadArticles already holds prefetched items from StartActivity. With
     * isRefresh false nothing is merged, and the method only regroups whatever is queued and
     * notifies the adapter. Unlike updateArticles, its reset branch leaves pageNumber unchanged.
     */
    private void refreshArticles(Article[] resultArcs, Article[] recentArcs, Article[] localArcs, boolean isRefresh) {

        if (isRefresh) {
            ArrayList<Article> newArticles = new ArrayList<>();

            // detect new articles

            for (Article art : resultArcs) {

                // check if art is in articles
                boolean isExisting = false;
                for (Article innerArt : articles) {
                    if (art.id.compareTo(innerArt.id) == 0) {
                        isExisting = true;
                        break;
                    }
                }
                if (!isExisting) {
                    newArticles.add(art);
                }
            }



            // Here the full reset happens at 20 or more unseen ids, not exactly 20 as in
            // updateArticles, and on the first fill (nothing shown yet) whatever its size.
            if (newArticles.size()  >= 20 || articles.isEmpty()) { // reset all
                articles.clear();
                pendingArticles.clear();
                articleGroups.clear();

                // On the first call from onCreate, articles is empty, so the prefetched array
                // becomes the whole list in its given order.
                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);
            } else {
                // As in updateArticles: on top in fetched order, the groups rebuilt.
                articles.addAll(0, newArticles);
                articleGroups.clear();
                pendingArticles.addAll(articles);
            }

            if (newArticles.size() == 0) {
                showMessage(
                        "Chưa có Đề xuất hơn");
            } else {
                showMessage(
                        "Dữ liệu đã được cập nhật");
            }


        }
        groupPendingArticles();
        articleAdapter.notifyDataSetChanged();

    }


    /**
     * Builds the adapter over articleGroups, which the merge methods change in place before
     * calling notifyDataSetChanged, then starts the first load. It needs getActivity() to be
     * non-null, so it runs from onCreate. If it throws, onCreate falls back to
     * loadPopularArticles.
     */
    private void setupAdapter() {
        listPosition = 0;
        articleAdapter = new ArticleAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, articleGroups);
        loadArticles();
    }

    private void loadArticles() {

        // More than 10 prefetched popular items are shown at once as a refresh, with no request.
        // Otherwise one category page is fetched. pageNumber is 1 here, so the URL ends in
        // /page/2, and LoadMoreCallback then raises pageNumber to 2.
        if (StartActivity.popularItems.length > 10) {
            refreshArticles(StartActivity.popularItems
                    , StartActivity.recentItems
                    , StartActivity.localItems, true);
        } else {
            int rand = AppUtils.randomInt(localCategories.length - 14, 1);
            String url = com.balysv.materialmenu.ServerUrls.siteUrl + localCategories[rand] + "/page/";
            url += (pageNumber + 1);
            articlePageLoader = new ArticleJsonRequest(fragmentTag, url, new LoadMoreCallback());
            articlePageLoader.execute();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception on the prefetched path falls back to a plain network load of the popular
        // list.
        try {
            setupAdapter();
        } catch (Exception ex) {
            loadPopularArticles();
        }

    }


    /**
     * Binds the list, the scroll listener and the adapter built in onCreate, then styles the root
     * and the back-to-top button from the colour preference.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.baichitiet, container, false);
        backToTopButton = (TextView) root.findViewById(R.id.quick_return_header_tv);
        backToTopButton.setVisibility(View.GONE);
        articleListView = (ListView) root.findViewById(R.id.listArticles);
        articleListView.setOnScrollListener(new ArticleScrollListener(listUrl));
        articleListView.setAdapter(articleAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshListener());

        if (!getActivity().getTitle().toString().equals(pageTitle)) {
            getActivity().setTitle(pageTitle);
        }
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click scrolls only after onScroll has set this label, which happens when the
                // user scrolls back up past row 4. Both places compare the same text, so changing
                // it in one place means changing it in the other.
                if ("Lên đầu trang".equals(backToTopButton.getText().toString())) {
                    articleListView.smoothScrollToPosition(0);
                }
            }
        });
        // A preference value of "1" selects the dark style: a black root and a fixed rounded
        // drawable on the button. Any other value gives a white root and a rounded shape filled
        // with application.appColor.
        if(AppUtils.getPreference(HomeActivity. activity,"color").equalsIgnoreCase("1")) {
            root.setBackgroundColor(Color.BLACK) ;
        }
        else{
            root.setBackgroundColor(Color.WHITE) ;
        }
        if(AppUtils.getPreference( HomeActivity.activity,"color").equalsIgnoreCase("1")){
            backToTopButton.setBackgroundResource(R.drawable.shape_rounded2);
        }
        else{
            // If appColor does not parse, the exception is swallowed and the button keeps its
            // layout background.
            try{
                GradientDrawable gradientDrawable = new GradientDrawable();
                float radius = 250;
                gradientDrawable.setCornerRadius(radius);
                gradientDrawable.setColor(Color.parseColor(application.appColor));
                backToTopButton.setBackground(gradientDrawable);
            }catch (Exception e){

            }
        }
        return root;
    }

    /**
     * Fallback start: builds a new adapter over the same articleGroups and requests the popular
     * list, whose result is appended through LoadMoreCallback. pageNumber is set to 0 first.
     * Exceptions here are swallowed, leaving the list empty.
     */
    public void loadPopularArticles() {
        try {
            listPosition = 0;
            // Page 1 is fetched here and LoadMoreCallback counts it, so the next scroll asks for 2.
            pageNumber = 0;
            articleAdapter = new ArticleAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, articleGroups);
            // This local listUrl hides the field of the same name.
            String listUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=popular";
            articleListLoader = new ArticleArrayRequest(fragmentTag, listUrl, new LoadMoreCallback());
            articleListLoader.execute();

        } catch (Exception ex) {

        }
    }


    /**
     * Pull-to-refresh request for listUrl. Its result goes to updateArticles in refresh mode
     * through RefreshLoadCallback. If building or starting the request throws, the app is
     * restarted.
     */
    public void reloadArticles() {

        try {
            articleListLoader = new ArticleArrayRequest(fragmentTag, listUrl, new RefreshLoadCallback());
            articleListLoader.execute();
        } catch (Exception ex) {
            restartApplication();
        }
    }

    /**
     * Appends a fetched page. Failures are ignored, so pageNumber stays the same and the same page
     * is requested next time.
     */
    class LoadMoreCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadFailed() {
        }

        @Override
        public void onDownloadComplete(Object data) {
            // If the fragment is detached, the result is dropped and pageNumber is left unchanged.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }

            // In these callbacks onDownloadComplete is the path that receives the fetched Article[]
            // and applies it.
            pageNumber += 1;
            final Article[] fetchedArticles = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateArticles(fetchedArticles, false);
                }
            });
        }
    }

    /**
     * Result handler for pull-to-refresh. Both of its paths stop the spinner that the swipe
     * started.
     */
    class RefreshLoadCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadFailed() {
            // Here onDownloadFailed is treated as the failure path: it stops the spinner and
            // shows the cannot-load message.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }
            getActivity().runOnUiThread(new StopRefreshRunnable());
            showMessage(getString(R.string.txtCanNotLoadData));
        }

        class StopRefreshRunnable implements Runnable {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }
            final Article[] fetchedArticles = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The spinner is stopped before the merge, in the same UI-thread pass.
                    swipeRefreshLayout.setRefreshing(false);
                    updateArticles(fetchedArticles, true);
                }
            });
        }
    }

    /**
     * The swipe gesture calls reloadArticles, and RefreshLoadCallback later ends the spinner.
     */
    class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            reloadArticles();
        }
    }


    /**
     * Requests the next page when the user nears the bottom and shows or hides the back-to-top
     * button by scroll direction. loadPending blocks new requests while one is out. It is set when
     * a request starts and cleared only when the row count grows past lastTotalCount, or by
     * RetryLoadCallback when a page added no groups.
     */
    public class ArticleScrollListener implements AbsListView.OnScrollListener {
        /**
         * Starts true, so no page is requested until the first load has produced rows.
         */
        private boolean loadPending = true;
        private int lastTotalCount = 0;
        private int visibleThreshold = 2;
        private String baseUrl;
        private int previousFirstVisible;

        public ArticleScrollListener(String url) {
            this.baseUrl = url;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
            ArticleListFragment4.firstVisibleItem = firstVisibleItem;

            if (loadPending && (totalItemCount > lastTotalCount)) {
                loadPending = false;
                lastTotalCount = totalItemCount;
            }
            // Example: 20 rows, 6 visible and a first visible row of 12 give 20 - 6 = 14 <= 2 +
            // 12, so the next page is fetched. Lists with fewer than 5 rows never page.
            if (!loadPending && (totalItemCount - visibleItemCount <= (visibleThreshold + firstVisibleItem)) && totalItemCount >= 5) {
                loadPending = true;
                // Growth counts from the rows at this request, which a refresh may have changed.
                lastTotalCount = totalItemCount;
                try {
                    // Every page request uses the popular action, whatever URL the constructor was
                    // given. That URL already has a ?, so the page number follows &page=. With
                    // pageNumber 1, the request asks for page 2.
                    baseUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=popular";
                    String pageUrl = baseUrl.contains("?") ? baseUrl + "&page=" : baseUrl + "?page=";
                    pageUrl += (pageNumber + 1);
                    articleListLoader = new ArticleArrayRequest(fragmentTag, pageUrl, new RetryLoadCallback());
                    articleListLoader.execute();

                } catch (Exception ex) {
                    restartApplication();
                    AppUtils.log("error restart application");
                }
            }

            // Moving down the list, with the first index rising, hides the button.
            if (previousFirstVisible < firstVisibleItem) {
                backToTopButton.setVisibility(View.GONE);
            }
            // Moving back up shows the up button only when the first visible row is beyond 4, and
            // hides it near the top. An unchanged index counts as scrolling down.
            if (previousFirstVisible > firstVisibleItem) {
                isScrollingDown = false;
                if (firstVisibleItem > 4) {
                    backToTopButton.setText("Lên đầu trang");
                    Drawable upIcon = getResources().getDrawable(R.drawable.ic_action_up);
                    backToTopButton.setCompoundDrawablesWithIntrinsicBounds(upIcon, null, null, null);
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }

            } else {
                isScrollingDown = true;
            }
            previousFirstVisible = firstVisibleItem;
            if (firstVisibleItem > 0) {
                if (firstVisibleItem == 5) {
                    listPosition = 0;
                }
            }
        }

        /**
         * Handles a popular page requested by scrolling. On failure it falls back to one random
         * category page for the same page number. That result goes through LoadMoreCallback, so
         * loadPending stays true until the page adds rows.
         */
        class RetryLoadCallback implements DataDownloader.DownloadListener {
            @Override
            public void onDownloadFailed() {
                try {
                    int rand = AppUtils.randomInt(localCategories.length - 14, 1);
                    String url = com.balysv.materialmenu.ServerUrls.siteUrl + localCategories[rand] + "/page/";
                    url += (pageNumber + 1);
                    articlePageLoader = new ArticleJsonRequest(fragmentTag, url, new LoadMoreCallback());
                    articlePageLoader.execute();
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

                // pageNumber rises even when every article turns out to be known, so the next
                // request moves on to the following page.
                pageNumber += 1;
                final Article[] fetchedArticles = (Article[]) data;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Group count before the merge, used to tell whether this page added any
                        // rows.
                        int groups = articleGroups.size();
                        updateArticles(fetchedArticles, false);
                        // A page of only known articles adds no group: the next page may, so the
                        // listener is armed again. An empty page ends the paging.
                        if (articleGroups.size() == groups && fetchedArticles.length > 0) {
                            loadPending = false;
                        }
                    }
                });

            }
        }
    }

}
