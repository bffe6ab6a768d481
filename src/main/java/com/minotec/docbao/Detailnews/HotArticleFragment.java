/*
 * Shows a paged feed of articles from randomly chosen categories in a list, with pull-to-refresh,
 * load-more on scroll and a back-to-top header. Each download goes through an ArticleJsonRequest
 * whose callback moves to the UI thread and passes the Article array to applyArticles.
 * applyArticles drops articles whose site is already known or whose content has no image source,
 * then fills three shared lists: allArticles holds every kept article, pendingArticles queues
 * those not yet shown, and displayItems holds the one-article rows the adapter reads. onCreate
 * builds the adapter and starts the first page load before the view attaches that adapter, and
 * pageNumber, shared by every load, decides which page the next scroll request asks for.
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

import com.balysv.materialmenu.ServerUrls;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.adapter2.ArticleListAdapter;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleJsonRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List state lives in instance fields, but the list view, header view, scroll position and
 * counters are static, so every instance shares them and they point to the views of the last
 * created view.
 */
public class HotArticleFragment extends BaseFragment {

    /**
     * Passed as the tag of every ArticleJsonRequest this fragment starts.
     */
    private String tag = "ListArticleHotFragment";
    /**
     * Every kept article, with refresh additions at the front; the duplicate check by site scans
     * this list.
     */
    private ArrayList<Article> allArticles = new ArrayList<>();
    /**
     * The adapter holds this same list object, so it is cleared and appended in place, never
     * replaced.
     */
    private ArrayList<ArticleList> displayItems = new ArrayList<>();
    /**
     * Queue of kept articles still waiting for a row; buildDisplayItems empties it.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<>();
    private ArticleListAdapter articleAdapter;

    public static ListView articleList;
    SwipeRefreshLayout refreshLayout;
    ArticleJsonRequest pageLoader;

    /**
     * Category path segments read from a resource array; every page URL is built from one of them.
     */
    String[] categories ;
    public int categoryIndex;
    /**
     * First page of the category chosen at construction; every refresh reloads this URL.
     */
    public String firstPageUrl ;
    public static int firstVisiblePosition;

    static TextView backToTopView;
    public static int savedPosition;
    public static boolean isScrollingDown;
    public String title = "";
    public static int itemCounter;
    /**
     * Next page to request on scroll: the first page success makes it 2, each scroll page success
     * adds one, and a refresh that keeps exactly 50 new articles resets it to 2.
     */
    private int pageNumber = 1;


    public HotArticleFragment() {
        // Resources are read through the static HomeActivity.appContext, which must be set before
        // this fragment is constructed.
        categories  = HomeActivity.appContext.getResources().getStringArray(R.array.catdiaphuong) ;
        // Chosen once, so firstPageUrl, loadFirstPage and every refresh use the same category for
        // the life of the instance.
        categoryIndex = AppUtils.randomInt(categories.length - 14,0);
        firstPageUrl = ServerUrls.siteUrl + categories[categoryIndex] + "/page/1";
    }

    // Moves every pending article into its own list item for the adapter.
    private void buildDisplayItems() {
        // Each pass takes the head, so order is kept: pending [a, b] becomes rows [a] and [b]
        // after any existing rows.
        while (this.pendingArticles.size() > 0) {
            ArticleList item = new ArticleList();
            ArrayList<Article> rowArticles = new ArrayList();
            rowArticles.add(this.pendingArticles.get(0));
            this.pendingArticles.remove(0);
            item.articles = rowArticles;
            this.displayItems.add(item);
        }

    }
    /**
     * Merges a downloaded batch into the lists and redraws; it must run on the UI thread because
     * it changes the adapter's list and notifies it.
     */
    private void applyArticles(Article[] arcs, boolean refresh) {
        boolean existed;
        if (refresh) {
            ArrayList<Article> newArticles = new ArrayList();
            Iterator<Article> tempIt;
            for (Article arc: arcs) {
                // A linear scan by site string, only against articles already kept, so a batch of
                // n against m kept articles costs up to n times m comparisons.
                tempIt = this.allArticles.iterator();
                while (true) {
                    if (tempIt.hasNext()) {
                        Article tempArc = tempIt.next();
                        if (arc.site.compareTo(tempArc.site) == 0) {
                            existed = true;
                            break;
                        }
                    } else {
                        existed = false;
                        break;
                    }
                }

                // As on a page load, only an article with an image source is kept, that image as
                // its thumb.
                Matcher matcher = Pattern.compile("src=\"(.*?)\"").matcher(String.valueOf(arc.content));
                // String.valueOf turns a null content into the text "null", which has no src, so
                // such an article is dropped here.
                if (!existed && matcher.find()) {
                    arc.thumb = matcher.group(1);
                    newArticles.add(arc);
                }
            }

            // Exactly 50 new articles is taken as a fresh first page and replaces every list with
            // the whole received batch; 49 new ones are prepended instead.
            if (newArticles.size() == 50) {
                this.allArticles.clear();
                this.pendingArticles.clear();
                this.displayItems.clear();
                Collections.addAll(this.allArticles, arcs);
                Collections.addAll(this.pendingArticles, arcs);
                // The list is a first page again, so load-more goes on from page 2.
                pageNumber = 2;
            } else {
                // The new articles go on top in their received order; the rows are rebuilt, since
                // buildDisplayItems only appends.
                allArticles.addAll(0, newArticles);
                displayItems.clear();
                // Pending gets the whole allArticles, so after buildDisplayItems each kept article
                // has one row again, with the new ones at the top.
                pendingArticles.addAll(allArticles);

            }

            // The message depends only on whether any new article was kept.
            if (newArticles.size() == 0) {
                showMessage("Chưa có Đề xuất hơn");
            } else {
                showMessage("Dữ liệu đã được cập nhật");
            }
        } else {
            // Load path: filter out known sites first, then keep only articles with an image
            // source, appending them after the existing ones.
            ArrayList<Article> newArticles = new ArrayList();
            AppUtils.log(arcs.length + " : leng");
            Iterator<Article> it;
            for (Article arc: arcs) {
                it = this.allArticles.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Article tempArc = it.next();
                        if (arc.site.compareTo(tempArc.site) == 0) {
                            existed = true;
                            break;
                        }
                    } else {
                        existed = false;
                        break;
                    }
                }

                // Only allArticles is compared, so two entries with the same site inside one batch
                // both pass this check.
                if (!existed) {
                    newArticles.add(arc);
                }
            }

            // Only articles that contain an image source are kept.
            for (Article article: newArticles) {
                try {
                    // group(1) is the text between the quotes of the first src attribute; content
                    // "<img src=\"a.jpg\">" gives thumb "a.jpg".
                    Pattern pattern = Pattern.compile("src=\"(.*?)\"");
                    // A null content makes the matcher throw; the catch below skips that article
                    // and goes on with the rest.
                    Matcher matcher = pattern.matcher(article.content);

                    if (matcher.find()) {
                        article.thumb = matcher.group(1);
                        this.allArticles.add(article);
                        this.pendingArticles.add(article);
                    }
                } catch (Exception ex){

                }
            }
        }
        // Both paths build rows from the pending queue and then tell the adapter to redraw.
        buildDisplayItems();
        this.articleAdapter.notifyDataSetChanged();

    }

    private void setupAdapter() {
        // Reset here; onScroll also resets it when row 5 reaches the top.
        itemCounter = 0;
        // The adapter gets displayItems itself, so later changes to that list show after
        // notifyDataSetChanged.
        articleAdapter = new ArticleListAdapter(getActivity().getApplicationContext(),getActivity().getSupportFragmentManager(), R.layout.firt_activity, displayItems);
        // Loading starts before the view exists; the adapter is built first so the callback's
        // applyArticles can notify it.
        loadFirstPage();
    }
    private void loadFirstPage() {
        // Same URL as firstPageUrl, since categoryIndex does not change after construction.
        String url = ServerUrls.siteUrl + categories[categoryIndex] + "/page/1";
        this.pageLoader = new ArticleJsonRequest(this.tag, url, new FirstPageCallback());
        this.pageLoader.execute();


    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while building the adapter or starting the load leads to
            // restartApplication.
            this.setupAdapter();
        } catch (Exception e) {
            restartApplication();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.baichitiet, container, false);
        // These static references are overwritten each time a view is created.
        backToTopView = (TextView) rootView.findViewById(R.id.quick_return_header_tv);
        backToTopView.setVisibility(View.GONE);


        articleList = (ListView) rootView.findViewById(R.id.listArticles);
        // The listener is given firstPageUrl, but its load-more requests build their own URLs from
        // random categories.
        articleList.setOnScrollListener(new ArticleScrollListener(this.firstPageUrl));
        articleList.setAdapter(articleAdapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // The title is set only when it differs from the activity's current one.
        if (!getActivity().getTitle().toString().equals(this.title)){
            getActivity().setTitle(this.title);
        }

        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click scrolls only while the header shows the back-to-top text that onScroll
                // sets.
                if ("Lên đầu trang".equals(backToTopView.getText().toString())) {
                    articleList.smoothScrollToPosition(0);
                }

            }
        });


        // A color preference of "1" selects the dark look: black background here, and the second
        // check picks the matching header shape.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {

            rootView.setBackgroundColor(Color.BLACK);
        } else {
            rootView.setBackgroundColor(Color.WHITE);

        }

        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {

            backToTopView.setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(250);
            // Color.parseColor throws IllegalArgumentException on an unparsable string; the catch
            // then leaves the header with its layout background.
            gradientDrawable.setColor(Color.parseColor(application.appColor));
            backToTopView.setBackground(gradientDrawable);
            } catch (Exception ex) {

            }
        }
        return rootView;
    }

    public void refreshArticles() {
        try {
            // Each call replaces pageLoader with a new request for the first page.
            this.pageLoader = new ArticleJsonRequest(this.tag, this.firstPageUrl, new RefreshCallback());
            this.pageLoader.execute();
        } catch (Exception ex) {
            restartApplication();

        }
    }

    /**
     * Starts load-more near the end of the list and shows or hides the back-to-top header by
     * scroll direction.
     */
    public class ArticleScrollListener implements AbsListView.OnScrollListener {
        /**
         * Starts true, so nothing loads until rows arrive: the first onScroll with more than zero
         * rows clears it. If the first page fails, the count stays 0 and no load-more happens
         * until a refresh adds rows.
         */
        private boolean isLoading = true;
        private int previousTotal = 0;
        private int visibleThreshold = 2;
        private String baseUrl;
        private int lastFirstVisibleItem;

        public ArticleScrollListener(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            HotArticleFragment.firstVisiblePosition = firstVisibleItem;
            // The loading flag clears once totalItemCount grows past the count seen at the last
            // request; a request that fails, or whose page adds no rows, clears it in its callback.
            if (this.isLoading && totalItemCount > this.previousTotal) {
                this.isLoading = false;
                this.previousTotal = totalItemCount;
            }
            // Loads when the last visible row is within visibleThreshold rows of the end and there
            // are at least 5 rows: with 20 rows and 6 visible, first row 12 gives 14 <= 14 and
            // loads, while first row 11 gives 14 <= 13 and does not.
            if (!this.isLoading && totalItemCount - visibleItemCount <= firstVisibleItem + this.visibleThreshold && totalItemCount >= 5 ){
                this.isLoading = true;
                // Growth counts from the rows at this request, which a refresh may have changed.
                this.previousTotal = totalItemCount;
                try {
                    // Each page picks a random category but uses the one shared pageNumber, so
                    // page 3 may come from a different category than page 2.
                    int randomIndex = AppUtils.randomInt(categories.length - 1,0);
                    String pageUrl = ServerUrls.siteUrl + categories[randomIndex] + "/page/" + HotArticleFragment.this.pageNumber;
                    HotArticleFragment.this.pageLoader = new ArticleJsonRequest(HotArticleFragment.this.tag, pageUrl, new ScrollPageCallback());
                    HotArticleFragment.this.pageLoader.execute();
                } catch (Exception ex) {
                    restartApplication();
                    AppUtils.log("error restart application");
                }

            }
            // Moving down hides the header, moving up past row 4 shows it, and an unchanged
            // position leaves it as it is and marks the scroll as downward.
            if( this.lastFirstVisibleItem < firstVisibleItem ) {
                backToTopView.setVisibility(View.GONE);
            }
            if( this.lastFirstVisibleItem > firstVisibleItem ) {
                isScrollingDown = false;
                if (firstVisibleItem > 4){
                    backToTopView.setText("Lên đầu trang");
                    Drawable img = getResources().getDrawable( R.drawable.ic_action_up );
                    backToTopView.setCompoundDrawablesWithIntrinsicBounds(img, null,null,null );
                    backToTopView.setVisibility(View.VISIBLE);
                } else {
                    backToTopView.setVisibility(View.GONE);
                }
            } else {
                isScrollingDown = true;
            }
            lastFirstVisibleItem = firstVisibleItem;
            // The counter restarts whenever row 5 is the first visible row.
            if (firstVisibleItem > 0 && firstVisibleItem == 5) {
                itemCounter = 0;
            }
        }

        class ScrollPageCallback implements DataDownloader.DownloadListener {
            ScrollPageCallback() {
            }

            @Override
            public void onDownloadFailed() {
                // The next scroll near the end asks again.
                isLoading = false;
                try {
                    showMessage(getString(R.string.txtCanNotLoadData));
                } catch (Exception ex) {
                    AppUtils.log("loi loa json : " + ex);
                }
            }

            @Override
            public void onDownloadComplete(Object data) {
                if (getActivity() == null) {
                    logMessage("activity is null, no action");
                    return;
                }
                // Incremented on the downloader's callback thread before the rows are applied, and
                // counted even when the page adds no row.
                HotArticleFragment.this.pageNumber = HotArticleFragment.this.pageNumber + 1;
                // onDownloadComplete expects an Article[]; any other type fails this cast.
                final Article[] arcs = (Article[]) data;
                // The lists and adapter are changed only on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int rows = displayItems.size();
                        applyArticles(arcs, false);
                        // A page of only known or imageless articles adds no row: the next page
                        // may, so the listener is armed again. An empty page ends the paging.
                        if (displayItems.size() == rows && arcs.length > 0) {
                            isLoading = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles the first page load; a failure only shows a message and is not retried.
     */
    class FirstPageCallback implements DataDownloader.DownloadListener {
        FirstPageCallback() {
        }

        @Override
        public void onDownloadFailed() {
            try {
                // getString throws while the fragment is not attached, so the failure is logged
                // instead.
                showMessage(getString(R.string.txtCanNotLoadData));
            } catch (Exception ex) {
                AppUtils.log("loi loa json : " + ex);
            }
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }
            // Page 1 is loaded here, so 1 becomes 2 and the first scroll request asks for page 2.
            pageNumber = pageNumber + 1;
            final Article[] arcs = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyArticles(arcs, false);

                }
            });
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        RefreshListener() {
        }

        @Override
        public void onRefresh() {
            // The spinner this gesture starts is stopped by RefreshCallback on success and on
            // failure.
            refreshArticles();
        }
    }

    class RefreshCallback implements DataDownloader.DownloadListener {
        RefreshCallback() {
        }

        @Override
        public void onDownloadFailed() {
            // When the fragment has no activity, the spinner is left as it is and no message is
            // shown.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log( "activity is null, no action");
                return;
            }
            getActivity().runOnUiThread(new StopRefreshRunnable());
            showMessage(getString(R.string.txtCanNotLoadData));
        }

        @Override
        public void onDownloadComplete(Object data) {
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                AppUtils.log( "activity is null, no action");
                return;
            }
            final Article[] arcs = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The spinner stops before the batch is merged with refresh rules.
                    refreshLayout.setRefreshing(false);
                    applyArticles(arcs, true);
                }
            });
        }

        /**
         * Stops the refresh spinner from the UI thread after a failed download.
         */
        class StopRefreshRunnable implements Runnable {
            StopRefreshRunnable() {
            }

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
