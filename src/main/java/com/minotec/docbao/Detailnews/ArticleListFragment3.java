/*
 * Shows a paged, pull-to-refresh article feed in a ListView, seeded at creation from two article
 * arrays held by StartActivity, with items of the second placed at fixed slots. Three lists work
 * together: articles holds every shown article and is what new results are checked against by id,
 * pendingArticles queues articles not yet turned into rows, and displayItems is the row list the
 * adapter reads. Each change therefore goes through buildDisplayItems and then
 * notifyDataSetChanged. Swipe refresh reloads the first page, while EndlessScrollListener fetches
 * later pages near the bottom and drives a floating back-to-top label.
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

import com.balysv.materialmenu.MaterialMenuView;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.adapter.ArticleAdapter;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleArrayRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ArticleListFragment3 extends BaseFragment {

    private ArticleAdapter articleAdapter;
    private String fragmentTag = "listArticleFragment";
    ArticleArrayRequest articleLoader;
    SwipeRefreshLayout refreshLayout;
    /**
     * Static, so the view created most recently by any instance of this fragment replaces it;
     * onScroll and the click listener both reach the header through this field.
     */
    static TextView quickReturnHeader;

    private ArrayList<Article> articles = new ArrayList<Article>();
    /**
     * Shared by reference with ArticleAdapter, so rows change by mutating this list in place,
     * never by reassigning it.
     */
    private ArrayList<ArticleList> displayItems = new ArrayList<ArticleList>();
    /**
     * Empty after every buildDisplayItems call; it is filled just before that call.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<Article>();

    public String articleUrl = MaterialMenuView.serverUrl + com.balysv.materialmenu.ServerUrls.hotPath;
    public String pageTitle = "";
    /**
     * Last page fetched; the scroll listener asks for currentPage + 1, and only LoadMoreCallback
     * advances it or a full refresh resets it to 1.
     */
    private int currentPage = 1;
    private boolean layoutToggled = false;
    public static ListView articleList;
    private EndlessScrollListener scrollListener;
    public static boolean isScrollingDown;
    public static int scrollDelta, firstVisiblePosition, listPosition;

    /**
     * Drains pendingArticles from the front, wrapping each article in its own single-article row
     * appended to displayItems, so rows keep queue order.
     */
    private void buildDisplayItems() {
        while (pendingArticles.size() > 0) {
            ArticleList item = new ArticleList();
            ArrayList<Article> items = new ArrayList<Article>();
            items.add(pendingArticles.get(0));
            pendingArticles.remove(0);
            item.articles = items;
            // add tag more
            if (displayItems.size() > 1 && (displayItems.size() + 1) % 8 == 0) {
                item.hasMore = true;
            }
            displayItems.add(item);
        }
    }

    /**
     * Merges a downloaded page into the feed. Both paths keep only results whose id matches no id
     * in articles; a refresh puts them on top or replaces the feed, while a page load appends
     * them.
     */
    private void applyArticles(Article[] resultArcs, boolean isRefresh) {
        if (isRefresh) {
            ArrayList<Article> newArticles = new ArrayList<Article>();
            for (Article arc : resultArcs) {
                boolean isExist = false;
                for (Article shownArc : articles) {
                    if (arc.id.compareTo(shownArc.id) == 0) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    newArticles.add(arc);
                }
            }
            // Exactly 50 unseen ids drops the old feed and keeps the whole result array as sent;
            // 49 unseen ids instead prepends those 49 and keeps the rest.
            if (newArticles.size() == 50) {
                articles.clear();
                pendingArticles.clear();
                displayItems.clear();

                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);
                // Page 1 again: the listener starts over, and the next scroll asks for page 2.
                currentPage = 1;
                scrollListener.loading = true;
                scrollListener.previousTotal = 0;
            } else {
                // The new articles go on top in the order received; the rows are rebuilt, since
                // buildDisplayItems only appends.
                articles.addAll(0, newArticles);
                displayItems.clear();
                // pendingArticles is empty here because every earlier call ended in
                // buildDisplayItems, so this queues the whole merged list.
                pendingArticles.addAll(articles);
            }

            if (newArticles.size() == 0) {
                showMessage("Chưa có Đề Xuất hơn");
            } else {
                showMessage("Dữ liệu đã được cập nhật");
            }
        } else {
            // Page load: unseen results go to both articles and the queue, so buildDisplayItems
            // adds rows only for them, below the existing ones.
            ArrayList<Article> newArticles = new ArrayList<Article>();
            AppUtils.log(resultArcs.length + " : leng");
            for (Article arc : resultArcs) {
                boolean isExist = false;
                for (Article shownArc : articles) {
                    if (arc.id.compareTo(shownArc.id) == 0) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    newArticles.add(arc);
                }
            }
            for (Article arc : newArticles) {
                articles.add(arc);
                pendingArticles.add(arc);
            }
        }
        buildDisplayItems();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Same refresh merge as applyArticles, but a full replace also splices items of insertedArcs
     * into the feed, and the scroll listener is never touched, so this can run from onCreate
     * before onCreateView has created that listener. With isRefresh false nothing is merged.
     */
    private void applyArticlesWithAds(Article[] resultArcs,Article[] insertedArcs, boolean isRefresh) {
        if (isRefresh) {
            ArrayList<Article> newArticles = new ArrayList<Article>();
            for (Article arc : resultArcs) {
                boolean isExist = false;
                for (Article shownArc : articles) {
                    if (arc.id.compareTo(shownArc.id) == 0) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    newArticles.add(arc);
                }
            }
            // The first fill (nothing shown yet) is a whole new feed too, whatever its size.
            if (newArticles.size() == 50 || articles.isEmpty()) {
                AppUtils.log("50");
                articles.clear();
                pendingArticles.clear();
                displayItems.clear();

                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);

                // insert items of the second list at positions 0, 3 and 7
                for (int i = 0; i<= 14; i++){
                    if (i == 0 || i == 3 || i==7) {
                        try {
                            Article advitem = insertedArcs[i];
                            articles.add(i, advitem);
                            pendingArticles.add(i, advitem);
                        }
                        catch (Exception e){
                        }
                    }
                }


            } else {
                // Adding each at index 0 puts them on top in reverse order of receipt;
                // displayItems is not cleared, so buildDisplayItems appends their rows after the
                // current ones.
                for (Article arc : newArticles) {
                    articles.add(0, arc);
                    pendingArticles.add(0, arc);
                }
            }
            if (newArticles.size() == 0) {
                showMessage("Chưa có Đề Xuất hơn");
            } else {
                showMessage("Dữ liệu đã được cập nhật");
            }
        }
        buildDisplayItems();
        articleAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the adapter over displayItems and fills it from arrays StartActivity already holds,
     * with no network call.
     */
    private void setupAdapter() {
        listPosition = 0;
        articleAdapter = new ArticleAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, displayItems);
        loadCachedArticles();
    }

    private void loadCachedArticles() {
        // With articles still empty, the full-replace branch runs, so the second array supplies
        // the items at slots 0, 3 and 7.
        applyArticlesWithAds(StartActivity.popularItems,StartActivity.recentItems, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while building the first feed, such as a null array from StartActivity, is
        // logged and handed to restartApplication.
        try {
            setupAdapter();
        } catch (Exception ex) {
            AppUtils.log("loi : ++"+ex.toString());
            restartApplication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.baichitiet, container, false);

        quickReturnHeader = (TextView) rootView.findViewById(R.id.quick_return_header_tv);
        quickReturnHeader.setVisibility(View.GONE);

        articleList = (ListView) rootView.findViewById(R.id.listArticles);
        // A new listener is made for each view and stored, since applyArticles resets its loading
        // and previousTotal on a full refresh.
        articleList.setOnScrollListener(scrollListener = new EndlessScrollListener(articleUrl));
        articleList.setAdapter(articleAdapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        if (!getActivity().getTitle().toString().equals(pageTitle))
            getActivity().setTitle(pageTitle);

        quickReturnHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while the header shows the label that onScroll sets when the user
                // scrolls up far enough.
                if (quickReturnHeader.getText().toString().equals("Lên đầu trang")) {
                    articleList.smoothScrollToPosition(0);
                }
            }
        });



        // A "color" preference of "1" gives a black background and a rounded drawable; any other
        // value gives white and a fully rounded shape tinted with application.appColor. If that
        // color cannot be parsed, the header keeps its layout background.
        if (AppUtils.getPreference(HomeActivity.activity,"color").equalsIgnoreCase("1")) {
            rootView.setBackgroundColor(Color.BLACK);
        }
        else {
            rootView.setBackgroundColor(Color.WHITE);
        }

        if(AppUtils.getPreference(HomeActivity.activity,"color").equalsIgnoreCase("1")){
            quickReturnHeader.setBackgroundResource(R.drawable.shape_rounded2);

        }
        else {
            try {
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setCornerRadius(250);
                myGrad.setColor(Color.parseColor(application.appColor));
                quickReturnHeader.setBackground(myGrad);
            }catch (Exception ex){

            }

        }

        return rootView;
    }

    /**
     * Keeps the reading position across a layout swap: the first visible index and its top pixel
     * offset are saved, setAdapter rebuilds every row with the new layout, and setSelectionFromTop
     * restores both. An empty list uses offset 0.
     */
    public void toggleLayout() {
        try {
            int firstListItemPosition = articleList.getFirstVisiblePosition();

            View firstRow = articleList.getChildAt(0);
            int topOffset = (firstRow == null) ? 0 : firstRow.getTop();

            layoutToggled = !layoutToggled;
            articleAdapter.alternateLayout = layoutToggled;
            articleList.setAdapter(articleAdapter);
            articleList.setSelectionFromTop(firstListItemPosition, topOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests articleUrl without a page parameter; ArticleLoadCallback merges the answer as a
     * refresh.
     */
    public void loadArticles() {
        try {
            articleLoader = new ArticleArrayRequest(fragmentTag, articleUrl, new ArticleLoadCallback());
            articleLoader.execute();
        } catch (Exception ex) {
            restartApplication();
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            loadArticles();
        }
    }

    class ArticleLoadCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadFailed() {
            // The download can finish after the fragment has left its activity; nothing is touched
            // then.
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

            // data is cast to Article[]; any other type throws ClassCastException here.
            final Article[] articleArray = (Article[]) data;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    // Stops the spinner and merges the page on the UI thread, where the list and
                    // adapter may be changed.
                    applyArticles(articleArray, true);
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



    /**
     * Loads the next page as the user nears the end of the list, and shows or hides the
     * back-to-top header by scroll direction.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * Starts true, so no request is sent until an onScroll that reports rows records their
         * count.
         */
        private boolean loading = true;
        private int previousTotal = 0;
        private int visibleThreshold = 2;
        private int previousFirstVisible;
        private String baseUrl;

        public EndlessScrollListener(String url) {
            baseUrl = url;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            firstVisiblePosition = firstVisibleItem;
            // The listener stays blocked after a request until the item count grows; an answer
            // that brings no rows (a failed load, a page of known articles) resets previousTotal
            // to unblock it.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Requests when at most visibleThreshold rows lie below the visible ones and at least
            // 5 rows exist: with 20 rows, 6 visible and the first at index 12, 20 - 6 = 14 <= 12 +
            // 2. loading is set first, so scroll events before the answer send no duplicates.
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                    && totalItemCount >= 5) {
                loading = true;
                try {
                    // With currentPage 1, a URL without '?' becomes URL?page=2; one that has a
                    // query gets &page=2.
                    articleLoader = new ArticleArrayRequest(fragmentTag, (baseUrl.contains("?")?baseUrl+"&page=":baseUrl+"?page=") + (currentPage + 1),
                            new LoadMoreCallback());
                    articleLoader.execute();
                } catch (Exception ex) {
                    restartApplication();
                }
            }
            // QUICKRETURN CODE...
            if (previousFirstVisible < firstVisibleItem) { // scrolled down
                quickReturnHeader.setVisibility(View.GONE);
            }
            if (previousFirstVisible > firstVisibleItem) { // scrolled up
                // isScrollingDown is false while the first visible row decreases and true
                // otherwise, including when it stays the same.
                isScrollingDown = false;
                // If we scrolled up past a certain point, show header now
                if (firstVisibleItem > 4) {
                    quickReturnHeader.setText("Lên đầu trang");
                    Drawable dr = getResources().getDrawable(R.drawable.ic_action_up);
                    quickReturnHeader.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
                    quickReturnHeader.setVisibility(View.VISIBLE);
                } else {
                    quickReturnHeader.setVisibility(View.GONE);
                }
            } else {
                isScrollingDown = true;

            }
            // Kept for comparing direction on the next event; it starts at 0.
            previousFirstVisible = firstVisibleItem;

            if (firstVisibleItem > 0 && firstVisibleItem == 5 ){

                listPosition = 0;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        class LoadMoreCallback implements DataDownloader.DownloadListener {

            @Override
            public void onDownloadFailed() {
                // The next scroll asks for the same page again.
                previousTotal = 0;
                // getString throws if the fragment is no longer attached, so the message is
                // wrapped.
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
                }
                // Advances on any answer, empty or not, so the next request asks for the page
                // after this one.
                currentPage = currentPage + 1;
                final Article[] newArticles = (Article[]) data;
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        applyArticles(newArticles, false);
                        // An empty page is the end of the list.
                        if (newArticles.length > 0) {
                            // Resetting lets the next onScroll unblock even when every article on
                            // the page was already shown and no rows were added.
                            previousTotal = 0;
                        }
                    }
                });
            }

        }

    }


}
