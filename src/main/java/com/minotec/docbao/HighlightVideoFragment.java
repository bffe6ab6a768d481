/*
 * Shows a list of highlight videos, one article per row, built from data already held by
 * StartActivity. onCreate runs initHighlights, which copies up to three StartActivity.extraConfig
 * entries into the last three slots of StartActivity.videoItems, builds the adapter over groups,
 * and posts a delayed loadHighlightFeed. Because onCreate already runs on the UI thread,
 * runOnUiThread runs initHighlights at once, so the adapter exists before onCreateView attaches it
 * to the list. loadHighlightFeed passes videoItems to prependArticles, which stages them in
 * pendingArticles. buildGroups then moves each one into its own ArticleList at the end of groups,
 * and notifyDataSetChanged redraws the rows.
 */
package com.minotec.docbao;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minotec.docbao.adapter.GroupAdapter;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;

import java.util.ArrayList;

/**
 * Highlight video list. Items come from StartActivity.extraConfig and StartActivity.videoItems,
 * with one article per group.
 */
public class HighlightVideoFragment extends BaseFragment {
    private String fragmentTag = "listArticleFragment";
    /**
     * Backing list of the GroupAdapter; each entry is one row, and a change shows only after
     * adapter.notifyDataSetChanged().
     */
    private ArrayList<ArticleList> groups = new ArrayList<>();
    /**
     * Static, so it refers to the list of the most recently created view of this class.
     */
    public static ListView listView;
    public static ArrayList<Article> articles = new ArrayList<>();
    /**
     * Staging queue: prependArticles fills it and buildGroups drains it into groups, so it is
     * empty after each buildGroups call.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<>();
    public String title = "";
    private int page = 1;
    public static int selectedIndex;
    private GroupAdapter adapter;
    private boolean nightMode = false;
    public static String category = "";
    public FrameLayout clipHotTab;
    public FrameLayout combinedTab;
    LinearLayout adsContainer;
    WebView topWebView, bottomWebView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create the root View
        View rootView = inflater.inflate(R.layout.kevideoss, container, false);

        listView = (ListView) rootView.findViewById(R.id.listArticles);
        listView.setAdapter(adapter);
        adsContainer = rootView.findViewById(R.id.adsads);
        clipHotTab = (FrameLayout) rootView.findViewById(R.id.fcliphot);
        combinedTab = (FrameLayout) rootView.findViewById(R.id.ftonghop);

        // With the default empty title this clears the activity title, unless it is already empty.
        if (!getActivity().getTitle().toString().equals(title)) getActivity().setTitle(title);

        // A stored "color" preference of "1" gives the dark background; any other value gives
        // white.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1"))
            rootView.setBackgroundColor(Color.BLACK);
        else rootView.setBackgroundColor(Color.WHITE);

        clipHotTab.setBackgroundColor(Color.WHITE);
        return rootView;

    }


    private void initHighlights() {
        // Night mode comes from the default shared preferences, false when unset, and is copied
        // onto the adapter below.
        nightMode = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("setting_is_night_view", false);
        selectedIndex = 0;

        AppUtils.log("chieu day rs:" + StartActivity.recentItems.length);
        // The adapter draws groups itself, so later changes to groups need only
        // notifyDataSetChanged.
        adapter = new GroupAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, groups);
        adapter.nightMode = this.nightMode;
        // Up to ten entries are tried. A missing entry, or one with fewer than six fields, throws;
        // the empty catch skips it and the loop goes on.
        for (int index = 0; index < 10; index++) {


            try {
                // Each entry has "@@@"-separated fields in this order: image, title, extra, url,
                // category, time.
                String image = StartActivity.extraConfig[index].split("@@@")[0];
                String title = StartActivity.extraConfig[index].split("@@@")[1];
                String extras = StartActivity.extraConfig[index].split("@@@")[2];
                String urls = StartActivity.extraConfig[index].split("@@@")[3];
                String cats = StartActivity.extraConfig[index].split("@@@")[4];
                String times = StartActivity.extraConfig[index].split("@@@")[5];


                // split never yields null, so in practice this only rejects an empty url. Rejected
                // entries leave their videoItems slot unchanged.
                if (urls != null && !urls.equals("")) {
                    Article newsArticle = new Article();
                    newsArticle.title = title;
                    newsArticle.publishedDate = times;
                    newsArticle.source = cats;
                    newsArticle.thumb = image;
                    newsArticle.images = image;
                    newsArticle.site = urls;
                    // Entries 0 to 2 fill the three slots after the feed's items; later entries
                    // fall out of range, and each is skipped.
                    StartActivity.videoItems[index + StartActivity.videoItems.length - 3] = newsArticle;
                }

            } catch (Exception ex) {
            }

        }

        try {
            // A title in videoItems[5] is taken as the sign that the feed is ready, and it loads
            // after 2000 ms. Otherwise, or when slot 5 or its title is null, one retry is
            // scheduled after 5000 ms.
            if (!StartActivity.videoItems[5].title.equalsIgnoreCase("") && !StartActivity.videoItems[5].title.equalsIgnoreCase(null)) {
                AppUtils.log("-------------------------rss item");
                // new Handler() binds to this thread's looper, the UI thread here, so the delayed
                // load runs where it may touch the list.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadHighlightFeed(); // This method will be executed once the timer is over
                    }
                }, 2000);

            } else {
                AppUtils.log("-------------------------wail");
                scheduleFeedLoad();
            }


        } catch (Exception ex) {
            scheduleFeedLoad();
        }

        clipHotTab.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On the UI thread runOnUiThread runs the task at once, so initHighlights finishes
            // inside onCreate, and any exception it throws ends in the empty catch below.
            HomeActivity.activity.runOnUiThread(new Runnable() {
                public void run() {
                    initHighlights();
                }
            });
        } catch (Exception ex) {
        }

    }

    public class HighlightScrollListener implements AbsListView.OnScrollListener {

        private boolean awaitingFirstScroll = true;
        private int lastItemCount = 0;

        public HighlightScrollListener(String title) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // lastItemCount starts at 0, so the first callback with any items, for example 12,
            // records that count and clears awaitingFirstScroll; later calls change nothing.
            if (awaitingFirstScroll && totalItemCount > lastItemCount) {
                awaitingFirstScroll = false;
                lastItemCount = totalItemCount;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // No need to change anything here.
        }
    }

    public void loadHighlightFeed() {


        try {

            // When videoItems[5] still has no title, this does nothing and schedules no further
            // retry.
            if (!StartActivity.videoItems[5].title.equalsIgnoreCase("") && !StartActivity.videoItems[5].title.equalsIgnoreCase(null)) {
                // category is static, so every reader of HighlightVideoFragment.category sees this
                // value.
                category = "tonghop";
                prependArticles(StartActivity.videoItems, true);

            }
        } catch (Exception e) {

        }


    }

    /**
     * All three lists are emptied and redrawn before the reload. Without the clear, each call
     * would append another copy of every row, because prependArticles does not compare ids.
     */
    public void selectClipHotTab() {
        combinedTab.setBackgroundColor(Color.WHITE);
        clipHotTab.setBackgroundColor(Color.parseColor("#dadedd"));
        articles.clear();
        pendingArticles.clear();
        groups.clear();
        adapter.notifyDataSetChanged();

        loadHighlightFeed();

    }


    public void buildGroups() {
        AppUtils.log(pendingArticles.size() + "------------------------------");
        // Takes articles from the front, so order is kept: pending [A, B] adds row [A] and then
        // row [B], each a one-article ArticleList.
        while (pendingArticles.size() > 0) {
            ArticleList group = new ArticleList();

            ArrayList<Article> groupArticles = new ArrayList<>();
            groupArticles.add(pendingArticles.get(0));
            pendingArticles.remove(0);
            group.articles = groupArticles;
            groups.add(group);
        }
    }

    /**
     * Each item is inserted at index 0, so the new groups appear in reverse array order after any
     * existing groups. Ids are not checked; empty (null) slots are skipped.
     */
    private void prependArticles(Article[] resultArcs, boolean isDropdown) {
        try {
            ArrayList<Article> present = new ArrayList<Article>();
            // Nulls are dropped first; for example [A, null, B] keeps A and B, which the next loop
            // stages as B, A.
            for (Article cand : resultArcs) {
                if (cand != null) present.add(cand);
            }
            for (Article a : present) {
                pendingArticles.add(0, a);
            }

            AppUtils.log("cchay toi day roi..........................");
            buildGroups();

            adapter.notifyDataSetChanged();
            // Moves the list back to its first row after the redraw.
            listView.setSelection(0);

        } catch (Exception ex) {
        }
    }

    public void scheduleFeedLoad() {
        // Posted on the calling thread's looper; every call in this class comes from the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                loadHighlightFeed(); // This method will be executed once the timer is over
            }
        }, 5000);


    }

    public void onRefreshHighlights() {

    }

    /**
     * Forwards a swipe-to-refresh gesture to onRefreshHighlights.
     */
    class HighlightRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            onRefreshHighlights();
        }
    }

}
