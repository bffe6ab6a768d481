/*
 * Shows YouTube search results as a scrolling list with five category tabs, loading a first page
 * at creation and more as the user nears the end of the list. onCreate runs initTabs, which
 * restores the saved tab, maps it to the static category and fetches the first page; onCreateView
 * then wires the list, tabs and colour scheme. Each fetch parses response items into Article
 * objects, buffers them in pendingVideos, and groupPendingVideos moves them into groups, the list
 * the adapter shows. Tab clicks save the tab number, clear the adapter and refetch, while
 * EndlessScrollListener calls loadNextPage with the saved nextPageToken.
 */
package com.minotec.docbao.Detailnews;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.balysv.materialmenu.MaterialMenuView;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.adapter.VideoListAdapter;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.feed.HttpJsonClient;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeNewsFragment extends BaseFragment {
    public static ListView articleList;
    public static ArrayList<Article> allVideos;
    /**
     * Selects which search query loadCurrentCategory and loadNextPage use: each value 1 to 5 maps
     * to one query, and any other value fetches nothing. Being static, it is shared by every
     * instance of this fragment.
     */
    public static int category;
    /**
     * Holds the last Article parsed by either fetch method; each item reassigns it before filling
     * its fields.
     */
    public static Article currentVideo;
    public static int lastCategory;
    /**
     * Reset to 0 by initTabs and by the scroll listener when row 5 becomes the first visible row.
     */
    public static int scrollLoadCount;
    public static WebView videoWebView;
    public Typeface agencyFont;
    public FrameLayout choiceTab;
    public TextView choiceLabel;
    public TextView generalLabel;
    public FrameLayout generalTab;
    public TextView liveLabel;
    public FrameLayout liveTab;
    public TextView lawLabel;
    public FrameLayout lawTab;
    public LinearLayout menuLayout;
    public TextView sportsLabel;
    public FrameLayout sportsTab;
    public String title = "";
    /**
     * Token from the latest response that carried one; loadNextPage sends it to get the following
     * page. A tab change does not clear it; only the next response that carries a token overwrites
     * it.
     */
    public String nextPageToken = "";
    /**
     * Read from the "tab" preference in initTabs and used by onCreateView to highlight a tab; the
     * select methods do not update it.
     */
    public int tabIndex = 1;
    public View videoDivider;
    private String tag = "ListArticleHotFragment";
    /**
     * Created in initTabs over groups, so new rows show only after groups changes and
     * notifyDataSetChanged is called.
     */
    private VideoListAdapter adapter;
    /**
     * Every parsed video across pages; each page is inserted at the front, so later pages sit
     * before earlier ones here.
     */
    private ArrayList<Article> videos = new ArrayList<>();
    /**
     * Backing list of the adapter: one ArticleList per video, appended in the order the API
     * returned them.
     */
    private ArrayList<ArticleList> groups = new ArrayList<>();
    /**
     * Buffer for the current page's videos in response order, emptied by groupPendingVideos.
     */
    private ArrayList<Article> pendingVideos = new ArrayList<>();

    /**
     * Fetches the first page of a search, where query is the text that follows the fixed URL
     * prefix. Items are parsed into Articles and, once the whole page has parsed, appended to
     * groups and the adapter is refreshed. Any failure reading the response is logged and ends
     * that page.
     */
    public void fetchVideos(String query) {
        HttpJsonClient client = new HttpJsonClient();
        // Pick one of the configured API keys at random
        int keyIndex = AppUtils.randomInt(5, 0);
        // Six slots are filled from StartActivity.youtubeApiKeys split on "@@@". If there are fewer than
        // six parts, the split throws at the first missing index and that slot and the later ones
        // stay null.
        String[] keys = new String[6];
        try {
            keys[0] = StartActivity.youtubeApiKeys.split("@@@")[0];
            keys[1] = StartActivity.youtubeApiKeys.split("@@@")[1];
            keys[2] = StartActivity.youtubeApiKeys.split("@@@")[2];
            keys[3] = StartActivity.youtubeApiKeys.split("@@@")[3];
            keys[4] = StartActivity.youtubeApiKeys.split("@@@")[4];
            keys[5] = StartActivity.youtubeApiKeys.split("@@@")[5];
        } catch (Exception ignored) {
        }
        // keys has six slots, so keyIndex must stay within 0 to 5.
        String key = keys[keyIndex];
        // The prefix comes from MaterialMenuView.d; the query, the video-only filter and the
        // chosen key follow it.
        JSONObject response = client.getJson(MaterialMenuView.d("j1J7+u++9NsUdoFnLU/k4mTOi5OU+ORmIDGzVy8hsVltYmTy18WNB1hsTqPRxIGmR7/B+5WLXzHlJMZq9gtyDR3TsjeEShLONsM94BuGbVLhTxQAcSCCDOX117V2EoSa") + query + "&type=video&key=" + key);
        try {
            // nextPageToken is read before any item, so a response without it throws here, none of
            // its items are added and the previous token stays.
            JSONArray items = response.getJSONArray("items");
            this.nextPageToken = response.getString("nextPageToken");
            AppUtils.log(this.nextPageToken);
            // Walking backwards and inserting each item at index 0 keeps response order: items A,
            // B, C give [C], then [B, C], then [A, B, C].
            for (int i = items.length() - 1; i >= 0; i--) {
                currentVideo = new Article();
                JSONObject item = items.getJSONObject(i);
                try {
                    // Turning the title back into ISO-8859-1 bytes, one per char, and decoding
                    // them as UTF-8 restores UTF-8 text that had been decoded as Latin-1; chars
                    // above U+00FF become '?'. Only UnsupportedEncodingException is caught, so a
                    // missing field throws JSONException to the outer catch, which ends the loop
                    // and leaves the items already added in pendingVideos until a later page
                    // groups them.
                    currentVideo.title = new String(item.getJSONObject("snippet").getString("title").getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                try {
                    // summary carries the video id; it stays unset if id has no videoId.
                    currentVideo.summary = item.getJSONObject("id").getString("videoId");
                } catch (Exception ignored) {
                }
                try {
                    currentVideo.source = new String(item.getJSONObject("snippet").getString("channelTitle").getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                // publishedAt is read outside any inner try, so an item without it ends the loop
                // through the outer catch.
                String publishedAt = item.getJSONObject("snippet").getString("publishedAt");
                try {
                    // Only the part before "T" is kept, making source "<channel> - <date part>".
                    String date = publishedAt.split("T")[0];
                    currentVideo.source += " - " + date;
                } catch (Exception ignored) {
                }
                try {
                    currentVideo.thumb = new String(item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url").getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                this.videos.add(0, currentVideo);
                this.pendingVideos.add(0, currentVideo);
                // The page is grouped and shown once its last item is added.
                if (i == 0) {
                    groupPendingVideos();
                    this.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppUtils.log(e.toString());
        }
    }

    /**
     * Loads a later page from a full search URL built by loadNextPage and parses it exactly as
     * fetchVideos does, picking a key the same way. The parsed rows are appended after those
     * already in groups.
     */
    public void fetchVideosPage(String url) {
        HttpJsonClient client = new HttpJsonClient();
        int keyIndex = AppUtils.randomInt(5, 0);
        String[] keys = new String[6];
        try {
            keys[0] = StartActivity.youtubeApiKeys.split("@@@")[0];
            keys[1] = StartActivity.youtubeApiKeys.split("@@@")[1];
            keys[2] = StartActivity.youtubeApiKeys.split("@@@")[2];
            keys[3] = StartActivity.youtubeApiKeys.split("@@@")[3];
            keys[4] = StartActivity.youtubeApiKeys.split("@@@")[4];
            keys[5] = StartActivity.youtubeApiKeys.split("@@@")[5];
        } catch (Exception ignored) {
        }
        JSONObject response = client.getJson(url + "&type=video&key=" + keys[keyIndex]);
        try {
            JSONArray items = response.getJSONArray("items");
            this.nextPageToken = response.getString("nextPageToken");
            AppUtils.log(this.nextPageToken);
            // Same backward walk as fetchVideos: groups gains this page after earlier ones, while
            // videos gets it in front. A first page A, B then a page C, D gives groups A, B, C, D
            // and videos C, D, A, B.
            for (int i = items.length() - 1; i >= 0; i--) {
                currentVideo = new Article();
                JSONObject item = items.getJSONObject(i);
                try {
                    currentVideo.title = new String(item.getJSONObject("snippet").getString("title").getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                try {
                    currentVideo.summary = item.getJSONObject("id").getString("videoId");
                } catch (Exception ignored) {
                }
                try {
                    currentVideo.source = new String(item.getJSONObject("snippet").getString("channelTitle").getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                String publishedAt = item.getJSONObject("snippet").getString("publishedAt");
                try {
                    String date = publishedAt.split("T")[0];
                    currentVideo.source += " - " + date;
                } catch (Exception ignored) {
                }
                try {
                    currentVideo.thumb = new String(item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url").getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                this.videos.add(0, currentVideo);
                this.pendingVideos.add(0, currentVideo);
                // As on the first page, a later page is grouped and shown once its last item is
                // added, as long as it had at least one item.
                if (i == 0) {
                    groupPendingVideos();
                    this.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppUtils.log(e.toString());
        }
    }

    /**
     * Starts the first page for the current category; only one of the if blocks can match, and a
     * value outside 1 to 5 leaves the list as it is. The queries must match those in loadNextPage,
     * or later pages would come from a different search.
     */
    public void loadCurrentCategory() {
        // Logs today's date as day+month+year; it does not affect the request.
        AppUtils.log(new SimpleDateFormat("dd+MM+yyyy").format(new Date()));
        if (category == 5) {
            fetchVideos("order=date&q=thoi+su+vtv");
        }
        if (category == 4) {
            fetchVideos("order=date&q=ban+tin+24h");
        }
        if (category == 3) {
            fetchVideos("order=date&q=hài+hước");
        }
        if (category == 1) {
            fetchVideos("order=date&q=the+thao+bong+da");
        }
        if (category == 2) {
            AppUtils.randomInt(10, 0);
            fetchVideos("order=date&q=the+gioi+dong+vat");
        }
    }

    /**
     * Builds the next-page URL from the token, the snippet part and up to 50 results, then appends
     * the category's query. With a category outside 1 to 5 the URL ends in a bare "&" and is still
     * requested.
     */
    public void loadNextPage(String pageToken) {
        String url = "https://www.googleapis.com/youtube/v3/search?pageToken=" + pageToken + "&part=snippet&maxResults=50&";
        if (category == 5) {
            url = url + "order=date&q=thoi+su+vtv";
        }
        if (category == 4) {
            url = url + "order=date&q=ban+tin+24h";
        }
        if (category == 3) {
            url = url + "order=date&q=hài+hước";
        }
        if (category == 1) {
            url = url + "order=date&q=the+thao+bong+da";
        }
        if (category == 2) {
            url = url + "order=date&q=the+gioi+dong+vat";
        }
        AppUtils.log(url);
        fetchVideosPage(url);
    }

    /**
     * Creates the adapter over groups, restores the tab from the "tab" preference and loads its
     * first page. Tab numbers map to categories 0 to 2, 1 to 1, 2 to 3, 3 to 4 and 4 to 5,
     * matching the numbers the click handlers save and the category each select method sets; any
     * other number leaves category unchanged. Any exception, such as from a null getActivity, is
     * swallowed and leaves the adapter unset.
     */
    private void initTabs() {
        try {
            scrollLoadCount = 0;
            this.adapter = new VideoListAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, this.groups);
            try {
                // A missing or non-numeric preference falls back to tab 2, so the first load uses
                // category 3.
                this.tabIndex = Integer.parseInt(AppUtils.getPreference(HomeActivity.appContext, "tab"));
            } catch (Exception ignored) {
                this.tabIndex = 2;
            }
            if (this.tabIndex == 1) {
                category = 1;
            }
            if (this.tabIndex == 2) {
                category = 3;
            }
            if (this.tabIndex == 3) {
                category = 4;
            }
            if (this.tabIndex == 4) {
                category = 5;
            }
            if (this.tabIndex == 0) {
                category = 2;
            }
            loadCurrentCategory();
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves every pending video, first to last, into its own one-article ArticleList appended to
     * groups, leaving pendingVideos empty; pending A, B adds [A] and then [B].
     */
    private void groupPendingVideos() {
        while (this.pendingVideos.size() > 0) {
            ArticleList group = new ArticleList();
            ArrayList groupVideos = new ArrayList();
            groupVideos.add(this.pendingVideos.get(0));
            this.pendingVideos.remove(0);
            group.articles = groupVideos;
            this.groups.add(group);
        }
    }

    /**
     * Runs initTabs through runOnUiThread; since onCreate is already on the main thread it runs at
     * once, so the adapter exists before onCreateView gives it to the list. If
     * HomeActivity.activity is null, the exception is swallowed and nothing loads.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            HomeActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YoutubeNewsFragment.this.initTabs();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Inflates the layout, attaches the adapter and scroll listener, binds the five tabs and
     * applies the colour scheme. The tab highlight here uses tabIndex as read in initTabs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chitietbai2, container, false);
        this.agencyFont = Typeface.createFromAsset(HomeActivity.appContext.getAssets(), "agency.ttf");
        articleList = (ListView) view.findViewById(R.id.listArticles);
        articleList.setOnScrollListener(new EndlessScrollListener());
        articleList.setAdapter(this.adapter);
        videoWebView = (WebView) view.findViewById(R.id.wvyoutube);
        this.sportsTab = (FrameLayout) view.findViewById(R.id.fmbongda);
        this.generalTab = (FrameLayout) view.findViewById(R.id.fmtonghop);
        this.lawTab = (FrameLayout) view.findViewById(R.id.fmphapluat);
        this.liveTab = (FrameLayout) view.findViewById(R.id.fm24h);
        this.choiceTab = (FrameLayout) view.findViewById(R.id.fmchonloc);
        this.sportsLabel = (TextView) view.findViewById(R.id.txtbongda);
        this.sportsLabel.setTypeface(this.agencyFont);
        this.generalLabel = (TextView) view.findViewById(R.id.txttonghop);
        this.generalLabel.setTypeface(this.agencyFont);
        this.lawLabel = (TextView) view.findViewById(R.id.txtphapluat);
        this.lawLabel.setTypeface(this.agencyFont);
        this.liveLabel = (TextView) view.findViewById(R.id.txt24h);
        this.liveLabel.setTypeface(this.agencyFont);
        this.choiceLabel = (TextView) view.findViewById(R.id.txtchonloc);
        this.choiceLabel.setTypeface(this.agencyFont);
        this.menuLayout = (LinearLayout) view.findViewById(R.id.linmenutong);
        this.videoDivider = view.findViewById(R.id.linevideos);
        // Each click saves its tab number under "tab" before switching, so the next initTabs
        // restores the same tab.
        this.sportsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putString(HomeActivity.appContext, "tab", "1");
                YoutubeNewsFragment.this.selectSportsTab();
            }
        });
        this.generalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putString(HomeActivity.appContext, "tab", "2");
                YoutubeNewsFragment.this.selectComedyTab();
            }
        });
        this.lawTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putString(HomeActivity.appContext, "tab", "3");
                YoutubeNewsFragment.this.select24hTab();
            }
        });
        this.liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putString(HomeActivity.appContext, "tab", "4");
                YoutubeNewsFragment.this.selectVtvTab();
            }
        });
        this.choiceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.putString(HomeActivity.appContext, "tab", "0");
                YoutubeNewsFragment.this.selectAnimalTab();
            }
        });
        // Sets the activity title to title, initially empty, only when it differs.
        if (!getActivity().getTitle().toString().equals(this.title)) {
            getActivity().setTitle(this.title);
        }
        // A "color" preference of "1" selects the dark scheme.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            view.setBackgroundColor(Color.BLACK);
            this.menuLayout.setBackgroundColor(Color.BLACK);
            this.liveLabel.setTextColor(Color.WHITE);
            this.sportsLabel.setTextColor(Color.WHITE);
            this.lawLabel.setTextColor(Color.WHITE);
            this.generalLabel.setTextColor(Color.WHITE);
            this.choiceLabel.setTextColor(Color.WHITE);
            this.videoDivider.setBackgroundColor(Color.parseColor("#FF222222"));
        } else {
            view.setBackgroundColor(Color.WHITE);
            this.menuLayout.setBackgroundColor(Color.parseColor("#dadedd"));
            this.liveLabel.setTextColor(Color.parseColor("#8f0a1c"));
            this.sportsLabel.setTextColor(Color.parseColor("#8f0a1c"));
            this.lawLabel.setTextColor(Color.parseColor("#8f0a1c"));
            this.generalLabel.setTextColor(Color.parseColor("#8f0a1c"));
            this.choiceLabel.setTextColor(Color.parseColor("#8f0a1c"));
            this.videoDivider.setBackgroundColor(Color.parseColor("#dadedd"));
        }
        // Only the selected tab gets a highlight colour; the other tabs keep the background they
        // were inflated with.
        if (this.tabIndex == 0) {
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                this.choiceTab.setBackgroundColor(Color.parseColor("#FF222222"));
            } else {
                this.choiceTab.setBackgroundColor(Color.WHITE);
            }
        }
        if (this.tabIndex == 1) {
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                this.sportsTab.setBackgroundColor(Color.parseColor("#FF222222"));
            } else {
                this.sportsTab.setBackgroundColor(Color.WHITE);
            }
        }
        if (this.tabIndex == 2) {
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                this.generalTab.setBackgroundColor(Color.parseColor("#FF222222"));
            } else {
                this.generalTab.setBackgroundColor(Color.WHITE);
            }
        }
        if (this.tabIndex == 3) {
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                this.lawTab.setBackgroundColor(Color.parseColor("#FF222222"));
            } else {
                this.lawTab.setBackgroundColor(Color.WHITE);
            }
        }
        if (this.tabIndex == 4) {
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                this.liveTab.setBackgroundColor(Color.parseColor("#FF222222"));
            } else {
                this.liveTab.setBackgroundColor(Color.WHITE);
            }
        }
        return view;
    }

    /**
     * Highlights the law tab, dims the other four, switches to category 4, clears the adapter and
     * reloads; errors from the clear or the load are swallowed. Unlike the other select methods,
     * it notifies the adapter before loading.
     */
    public void select24hTab() {
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            this.lawTab.setBackgroundColor(Color.parseColor("#FF222222"));
            this.liveTab.setBackgroundColor(Color.BLACK);
            this.generalTab.setBackgroundColor(Color.BLACK);
            this.sportsTab.setBackgroundColor(Color.BLACK);
            this.choiceTab.setBackgroundColor(Color.BLACK);
        } else {
            this.lawTab.setBackgroundColor(Color.WHITE);
            this.generalTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.sportsTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.liveTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.choiceTab.setBackgroundColor(Color.parseColor("#dadedd"));
        }
        category = 4;
        try {
            this.adapter.clear();
            this.adapter.notifyDataSetChanged();
            loadCurrentCategory();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as select24hTab for the choice tab, switching to category 2.
     */
    public void selectAnimalTab() {
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            this.choiceTab.setBackgroundColor(Color.parseColor("#FF222222"));
            this.lawTab.setBackgroundColor(Color.BLACK);
            this.generalTab.setBackgroundColor(Color.BLACK);
            this.sportsTab.setBackgroundColor(Color.BLACK);
            this.liveTab.setBackgroundColor(Color.BLACK);
        } else {
            this.choiceTab.setBackgroundColor(Color.WHITE);
            this.lawTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.generalTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.sportsTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.liveTab.setBackgroundColor(Color.parseColor("#dadedd"));
        }
        category = 2;
        try {
            this.adapter.clear();
            loadCurrentCategory();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as select24hTab for the general tab, switching to category 3.
     */
    public void selectComedyTab() {
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            this.generalTab.setBackgroundColor(Color.parseColor("#FF222222"));
            this.liveTab.setBackgroundColor(Color.BLACK);
            this.lawTab.setBackgroundColor(Color.BLACK);
            this.sportsTab.setBackgroundColor(Color.BLACK);
            this.choiceTab.setBackgroundColor(Color.BLACK);
        } else {
            this.generalTab.setBackgroundColor(Color.WHITE);
            this.sportsTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.liveTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.lawTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.choiceTab.setBackgroundColor(Color.parseColor("#dadedd"));
        }
        category = 3;
        try {
            this.adapter.clear();
            loadCurrentCategory();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as select24hTab for the sports tab, switching to category 1.
     */
    public void selectSportsTab() {
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            this.sportsTab.setBackgroundColor(Color.parseColor("#FF222222"));
            this.liveTab.setBackgroundColor(Color.BLACK);
            this.lawTab.setBackgroundColor(Color.BLACK);
            this.generalTab.setBackgroundColor(Color.BLACK);
            this.choiceTab.setBackgroundColor(Color.BLACK);
        } else {
            this.sportsTab.setBackgroundColor(Color.WHITE);
            this.liveTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.lawTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.generalTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.choiceTab.setBackgroundColor(Color.parseColor("#dadedd"));
        }
        category = 1;
        try {
            this.adapter.clear();
            loadCurrentCategory();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as select24hTab for the live tab, switching to category 5.
     */
    public void selectVtvTab() {
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            this.liveTab.setBackgroundColor(Color.parseColor("#FF222222"));
            this.lawTab.setBackgroundColor(Color.BLACK);
            this.generalTab.setBackgroundColor(Color.BLACK);
            this.sportsTab.setBackgroundColor(Color.BLACK);
            this.choiceTab.setBackgroundColor(Color.BLACK);
        } else {
            this.liveTab.setBackgroundColor(Color.WHITE);
            this.lawTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.generalTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.sportsTab.setBackgroundColor(Color.parseColor("#dadedd"));
            this.choiceTab.setBackgroundColor(Color.parseColor("#dadedd"));
        }
        category = 5;
        try {
            this.adapter.clear();
            loadCurrentCategory();
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests the next page when the user scrolls within visibleThreshold rows of the end of a
     * list with at least five rows. loading blocks another request until totalItemCount grows past
     * lastTotalCount, so a page that adds no rows stops further requests until the count changes.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        private boolean loading = true;
        private int lastTotalCount = 0;
        private int visibleThreshold = 2;

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A tab switch empties the list: a shorter list starts its count again from zero.
            if (totalItemCount < this.lastTotalCount) {
                this.lastTotalCount = 0;
            }
            if (this.loading && totalItemCount > this.lastTotalCount) {
                this.loading = false;
                this.lastTotalCount = totalItemCount;
            }
            // Example: 50 rows, 6 visible and first visible 42 give 50 - 6 = 44, which is at most
            // 42 + 2, so the next page is requested.
            if (!this.loading && totalItemCount - visibleItemCount <= firstVisibleItem + this.visibleThreshold && totalItemCount >= 5) {
                this.loading = true;
                try {
                    AppUtils.log("load more");
                    YoutubeNewsFragment.this.loadNextPage(YoutubeNewsFragment.this.nextPageToken);
                } catch (Exception ignored) {
                    AppUtils.log("next page eror");
                }
            }
            // Resets scrollLoadCount when row 5 is the first visible row.
            if (firstVisibleItem > 0 && firstVisibleItem == 5) {
                YoutubeNewsFragment.scrollLoadCount = 0;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }
    }
}
