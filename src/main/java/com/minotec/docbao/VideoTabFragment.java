/*
 * Shows video rows under three tabs, one article per row. onCreate builds the GroupAdapter over
 * groups, so the adapter exists when onCreateView attaches it, and posts a 4000 ms first load on
 * initialLoadHandler. onCreateView wires the three tab frames. Each click cancels that pending
 * load, marks the tab, clears the lists and starts the tab's own load. The combined tab parses an
 * RSS feed, the clip-hot tab uses StartActivity.extraItems, and the sports tab starts none.
 * displayArticles fills the static articles list and the pendingArticles queue, and buildGroups
 * turns the queue into rows.
 */
package com.minotec.docbao;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minotec.docbao.adapter.GroupAdapter;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.rss.FeedCallback;
import com.minotec.docbao.rss.FeedItem;
import com.minotec.docbao.rss.RssParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoTabFragment extends BaseFragment {
    private String fragmentTag = "listArticleFragment";
    private ArrayList<ArticleList> groups = new ArrayList<>();
    public static ListView listView;
    /**
     * Static, so the id checks in displayArticles and mergeArticles also compare against items
     * loaded by any other instance of this class.
     */
    public static ArrayList<Article> articles = new ArrayList<>();
    /**
     * Staging queue filled by displayArticles or mergeArticles and drained by buildGroups into
     * groups.
     */
    private ArrayList<Article> pendingArticles = new ArrayList<>();
    public String title = "";
    private int page = 1;
    public static int selectedIndex;
    private GroupAdapter adapter;
    private boolean nightMode = false;
    /**
     * Static, so every reader of VideoTabFragment.category sees the last tab load's value.
     */
    public static String category = "";
    public FrameLayout clipHotTab;
    public FrameLayout combinedTab;
    public FrameLayout sportsTab;
    /** Holds the delayed first load; a tab picked before it runs, or the end of the fragment, cancels it. */
    private Handler initialLoadHandler = new Handler();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            HomeActivity.activity.runOnUiThread(new Runnable() {
                public void run() {
                    loadInitialData();
                }
            });
        } catch (Exception ex) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create the root View
        View rootView = inflater.inflate(R.layout.kevideos, container, false);

        listView = (ListView) rootView.findViewById(R.id.listArticles);
        listView.setAdapter(adapter);
        clipHotTab = (FrameLayout) rootView.findViewById(R.id.fcliphot);
        combinedTab = (FrameLayout) rootView.findViewById(R.id.ftonghop);
        sportsTab = (FrameLayout) rootView.findViewById(R.id.fbongda);
        clipHotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When statusBarApplied is set, the clip-hot tab opens the combined feed instead
                // of its own.
                if (StartActivity.statusBarApplied == true) selectCombinedTab();
                else selectClipHotTab();
            }
        });
        combinedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCombinedTab();
            }
        });
        sportsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSportsTab();

            }
        });

        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1"))
            rootView.setBackgroundColor(Color.BLACK);
        else rootView.setBackgroundColor(Color.WHITE);
        if (!getActivity().getTitle().toString().equals(title)) getActivity().setTitle(title);
        clipHotTab.setBackgroundColor(Color.WHITE);
        return rootView;

    }

    public void selectCombinedTab() {

        // Drops every pending post on this handler, so the delayed first load cannot later replace
        // the rows of the tab the user picked.
        initialLoadHandler.removeCallbacksAndMessages(null);
        // The chosen tab is white and the other two are #dadedd; every select method keeps this
        // pattern.
        combinedTab.setBackgroundColor(Color.WHITE);
        sportsTab.setBackgroundColor(Color.parseColor("#dadedd"));
        clipHotTab.setBackgroundColor(Color.parseColor("#dadedd"));
        articles.clear();
        pendingArticles.clear();
        groups.clear();
        adapter.notifyDataSetChanged();
        loadCombinedFeed();
    }

    /**
     * Unlike the other two tabs, this starts no load. It sets category, cancels the delayed first
     * load and empties the list.
     */
    public void selectSportsTab() {
        category = "bongda";
        initialLoadHandler.removeCallbacksAndMessages(null);

        sportsTab.setBackgroundColor(Color.WHITE);


        combinedTab.setBackgroundColor(Color.parseColor("#dadedd"));
        clipHotTab.setBackgroundColor(Color.parseColor("#dadedd"));
        articles.clear();
        pendingArticles.clear();
        groups.clear();
        adapter.notifyDataSetChanged();
    }

    public void selectClipHotTab() {
        initialLoadHandler.removeCallbacksAndMessages(null);
        clipHotTab.setBackgroundColor(Color.WHITE);
        sportsTab.setBackgroundColor(Color.parseColor("#dadedd"));
        combinedTab.setBackgroundColor(Color.parseColor("#dadedd"));
        articles.clear();
        pendingArticles.clear();
        groups.clear();
        adapter.notifyDataSetChanged();
        loadVnFeed();
    }

    private void loadInitialData() {
        nightMode = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("setting_is_night_view", false);
        selectedIndex = 0;

        AppUtils.log("chieu day rs:" + StartActivity.recentItems.length);
        // The adapter draws groups itself, so later changes to groups need only
        // notifyDataSetChanged.
        adapter = new GroupAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, groups);
        adapter.nightMode = this.nightMode;
        try {
            // The first load waits 4000 ms. statusBarApplied chooses the empty sports tab;
            // otherwise StartActivity.extraItems is shown. If it cannot be posted, the sports tab
            // is used.
            initialLoadHandler.postDelayed(new Runnable() {
                public void run() {
                    if (StartActivity.statusBarApplied == true) selectSportsTab();
                    else loadVnFeed(); // This method will be executed once the timer is over
                }
            }, 4000);
        } catch (Exception ex) {
            selectSportsTab();
        }
        clipHotTab.setBackgroundColor(Color.WHITE);
    }


    public class ItemCountScrollListener implements AbsListView.OnScrollListener {

        private boolean awaitingFirstScroll = true;
        private int lastItemCount = 0;

        public ItemCountScrollListener(String title) {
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

    public void loadCombinedFeed() {
        category = "tonghop";
        RssParser rssParser = new RssParser("https://cdn.24h.com.vn/upload/rss/video.rss", new FeedCallback() {
            @Override
            public void onSuccess(List<FeedItem> items) {
                Article[] feedArticles = new Article[items.size()];
                String thumb;
                // Each item is stored at its own index, so feedArticles keeps feed order even though
                // the loop runs backwards.
                for (int i = items.size() - 1; i >= 0; i--) {
                    thumb = "";
                    // The thumbnail is the src attribute inside the item description.
                    Pattern REQUIRED_REGEX = Pattern.compile("src='(.*?)'");
                    // String.valueOf turns a null description into "null", which has no match, so
                    // thumb stays empty. The lazy group takes the first match: "src='a.jpg' ...
                    // src='b.jpg'" gives a.jpg.
                    Matcher matcherTag = REQUIRED_REGEX.matcher(String.valueOf(items.get(i).getDescription()));
                    if (matcherTag.find()) {
                        thumb = matcherTag.group(1);
                    }

                    Article newsArticle = new Article();
                    newsArticle.title = items.get(i).getTitle();
                    newsArticle.publishedDate = items.get(i).getPubDate();
                    newsArticle.thumb = thumb;
                    newsArticle.images = thumb;
                    newsArticle.site = items.get(i).getLink().toString();
                    // The link also serves as the id that displayArticles compares to find items
                    // already listed.
                    newsArticle.id = newsArticle.site;
                    feedArticles[i] = newsArticle;
                }
                // Passed as a dropdown load, so the list ends up holding exactly these items in
                // feed order.
                displayArticles(feedArticles, true);


            }

            @Override
            public void onError(Exception e) {
                // On failure the list keeps what it showed, which is empty right after a tab
                // switch.
                AppUtils.log("----------------------" + e.getMessage());

            }
        });
        rssParser.loadAsync();
    }

    public void loadVnFeed() {
        category = "vn";
        // The array is used as is. A null array makes resultArcs.length throw, and the empty catch
        // in displayArticles then leaves the rows unchanged.
        displayArticles(StartActivity.extraItems, true);
    }

    private void reloadEmpty() {

    }

    public void buildGroups() {
        AppUtils.log(pendingArticles.size() + "------------------------------");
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
     * Applies the same reset-or-append rules as displayArticles, but leaves the scroll position
     * alone.
     */
    private void mergeArticles(Article[] resultArcs, boolean isDropdown) {
        ArrayList<Article> newArcs;
        // Merge headlines into the ArrayList articles.
        try {
            AppUtils.log("-------------------------------" + resultArcs.length);
            if (isDropdown) {
                newArcs = new ArrayList<Article>();
                for (Article cand : resultArcs) {
                    boolean found = false;
                    for (Article ref : articles) {

                        // Ids are compared only when articles is non-empty; a null candidate or id
                        // then throws, and the catch at the end drops the whole update.
                        if (cand.id.compareTo(ref.id) == 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) newArcs.add(cand);
                }

                AppUtils.log("chay toi 1");
                articles.clear();
                pendingArticles.clear();
                groups.clear();
                // A dropdown load discards the old contents and takes resultArcs as given, in
                // array order.
                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);
                AppUtils.log("chay toi 2");

            } else {
                newArcs = new ArrayList<Article>();
                for (Article cand : resultArcs) {
                    boolean found = false;
                    for (Article ref : articles) {
                        if (cand.id.compareTo(ref.id) == 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) newArcs.add(cand);
                }

                // Duplicates inside resultArcs are not filtered, because articles does not change
                // during the check: with articles empty, input [c, c] appends c twice.
                for (Article a : newArcs) {
                    articles.add(a);
                    pendingArticles.add(a);
                }
            }
            buildGroups();

            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }


    /**
     * With isDropdown the list is replaced by resultArcs; otherwise only items whose id is not yet
     * in articles are appended. Either way buildGroups rebuilds the rows and the list returns to
     * the top.
     */
    private void displayArticles(Article[] resultArcs, boolean isDropdown) {
        ArrayList<Article> newArcs;
        // Merge headlines into the ArrayList articles.
        try {
            AppUtils.log("-------------------------------" + resultArcs.length);
            if (isDropdown) {
                newArcs = new ArrayList<Article>();
                for (Article cand : resultArcs) {
                    boolean found = false;
                    for (Article ref : articles) {

                        if (cand.id.compareTo(ref.id) == 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) newArcs.add(cand);
                }
                if (newArcs.size() == 20) {
                    articles.clear();
                    pendingArticles.clear();
                    groups.clear();
                    Collections.addAll(articles, resultArcs);
                    Collections.addAll(pendingArticles, resultArcs);
                    listView.setSelection(0);
                } else {

                    for (Article a : newArcs) {
                        articles.add(0, a);
                        pendingArticles.add(0, a);
                    }

                }

                // Both branches above end here. All three lists are reset and refilled with
                // resultArcs in the given order, so after a dropdown load the rows match the input
                // exactly.
                articles.clear();
                pendingArticles.clear();
                groups.clear();
                Collections.addAll(articles, resultArcs);
                Collections.addAll(pendingArticles, resultArcs);
                listView.setSelection(0);

            } else {
                newArcs = new ArrayList<Article>();
                for (Article cand : resultArcs) {
                    boolean found = false;
                    for (Article ref : articles) {
                        if (cand.id.compareTo(ref.id) == 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) newArcs.add(cand);
                }

                // Appends in input order: with articles ids [a, b] and input [b, c], only c is
                // added, becoming the last row.
                for (Article a : newArcs) {
                    articles.add(a);
                    pendingArticles.add(a);
                }

            }

            AppUtils.log("cchay toi day roi..........................");
            buildGroups();

            adapter.notifyDataSetChanged();
            // Jumps back to the first row after every load, including an append.
            listView.setSelection(0);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initialLoadHandler.removeCallbacksAndMessages(null);
    }

    public void refreshFeed() {

    }

    /**
     * Forwards a swipe-to-refresh gesture to refreshFeed.
     */
    class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshFeed();
        }
    }

}
