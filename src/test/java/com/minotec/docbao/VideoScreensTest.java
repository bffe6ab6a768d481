/*
 * Robolectric tests for the video screens, run against a TestServer seeded in setUp with 30
 * articles, 20 clips and 63 YouTube results. The app keeps its state in static fields across
 * screens and across tests, so setUp and tearDown reset them. setUp then launches the app into
 * HomeActivity and waits for the start feed. Each test adds fragments into the home screen's
 * content frame, advances the main looper, and reads lists, WebViews and toasts through shadows.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.minotec.docbao.Detailnews.ArcVideoFragment;
import com.minotec.docbao.Detailnews.ArticleListFragment6;
import com.minotec.docbao.Detailnews.ArticleViewFragment;
import com.minotec.docbao.Detailnews.NewsDetailFragment;
import com.minotec.docbao.Detailnews.ViewArcVideoFragment;
import com.minotec.docbao.Detailnews.YoutubeNewsFragment;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.rss.FeedItem;
import com.minotec.docbao.rss.RssParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The video screens: video lists, video and live pages, YouTube list and page, the RSS feed. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    /**
     * The toast text the highlight test expects when a tapped entry cannot be opened.
     */
    static final String SORRY = "Videos hiện đang điều chỉnh, vui lòng quay lại sau !";
    TestServer server;
    HomeActivity home;
    /**
     * Kept so a test can drive the home screen through pause, stop and destroy.
     */
    ActivityController<HomeActivity> homeController;

    /** n videos v1..vn, v1 the oldest. */
    static String videos(int n) {
        // The publication minute is the index, so a higher id is later. In videos(20), v20 is the
        // newest and v1 the oldest.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= n; i++)
            sb.append(i > 1 ? "," : "").append("{\"id\":\"v" + i + "\",\"title\":\"Video số " + i + "\",\"images\":\"http://news.example/images/v"
                    + i + ".jpg\",\"thumb\":\"http://news.example/images/v" + i + ".jpg\",\"site\":\"http://news.example/video/v" + i
                    + "\",\"source\":\"24h\",\"publishedDate\":\"2025-12-16 08:" + String.format("%02d", i) + ":00\"}");
        return sb.append("]").toString();
    }

    /** n YouTube results for query q, ids yt1..ytn. */
    static String youtube(int n, String q, int from) {
        // Ids run from `from` to `from`+n-1, so youtube(3, q, 100) gives yt100..yt102. Every entry
        // starts with a comma, so the caller strips it with substring(1) when the chunk opens an
        // array.
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + n; i++)
            sb.append(",{\"videoId\":\"yt" + i + "\",\"title\":\"Bàn thắng đẹp số " + i + "\",\"description\":\"\",\"channelTitle\":\"Kênh "
                    + i + "\",\"publishedAt\":\"2025-12-15T20:00:00Z\",\"thumb\":\"http://news.example/yt/" + i + ".jpg\",\"q\":[\"" + q + "\"]}");
        return sb.toString();
    }

    @Before
    public void setUp() throws Exception {
        // 60 results for one query and 3 for another go into one array. The first chunk's leading
        // comma is dropped, and the second chunk's comma separates the two.
        server = TestServer.start().put("articles.json", TestServer.articles(30)).put("videos.json", videos(20))
                .put("youtube.json", "[" + youtube(60, "the thao bong da", 1).substring(1) + youtube(3, "ban tin 24h", 100) + "]");
        // These static fields outlive a test, so each test starts them from empty values.
        StartActivity.filterValue = StartActivity.currentSection = VideoTabFragment.category = "";
        StartActivity.videoItems = StartActivity.extraItems = null;
        Arrays.fill(StartActivity.extraConfig, null);
        VideoTabFragment.articles.clear();
        Arrays.fill(ListArticleFragment.jokeLines, null);
        // The private static host set is cleared through reflection. Otherwise a list loaded by an
        // earlier test would make isBlockedUrl pass before this test's own load.
        Field hosts = AdBlocker.class.getDeclaredField("blockedHosts");
        hosts.setAccessible(true);
        ((Set<?>) hosts.get(null)).clear();
        homeController = TestServer.home(TestServer.launcher());
        home = homeController.get();
        // StartActivity fills extraItems from the feed in the background, so the tests wait until
        // it is set.
        assertTrue(TestServer.waitFor(() -> StartActivity.extraItems != null));
    }

    @After
    public void tearDown() {
        StartActivity.filterValue = StartActivity.currentSection = VideoTabFragment.category = "";
        // Resets the ad flags that the highlight test turns on.
        StartActivity.facebookAdsEnabled = "false";
        StartActivity.admobEnabled = StartActivity.fallbackBannerUrl = "";
        // testActivityLoadsFeedOrShowsTheError stops the server itself and nulls the field, hence
        // the null check.
        if (server != null) server.stop();
    }

    <T extends Fragment> T add(T f) {
        // commitNow builds the fragment's view before returning, so callers can use getView() at
        // once.
        home.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, f).commitNow();
        return f;
    }

    /** The video page as HomePagerAdapter builds it, after its delayed first load. */
    Fragment videoPage() {
        // Page index 3 of the home pager. Idling with a duration advances the looper clock 5 s,
        // which runs tasks posted with delays up to then.
        Fragment f = add(HomeActivity.homePagerAdapter.getItem(3));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return f;
    }

    static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.listArticles);
    }

    static String title(ListView list, int row) {
        // Each row is an ArticleList, and the row shows its first article. Items of another type
        // throw ClassCastException.
        return ((ArticleList) list.getAdapter().getItem(row)).articles.get(0).title;
    }

    Fragment opened() {
        // Runs the pending click handlers and transactions before the lookup. Null means no page
        // was opened.
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentByTag("viewArcFragment");
    }

    static List<String> relatedShown(Fragment f) throws Exception {
        ViewGroup related = f.getView().findViewById(R.id.viewrelay);
        // Related entries arrive asynchronously. Callers halve the text count because each entry
        // shows two texts.
        assertTrue(TestServer.waitFor(() -> related.getChildCount() > 0));
        return TestServer.texts(related);
    }

    /** The WebView inside HihiWebView90's layout, which the page adds into its "wvan". */
    static WebView html5View(Fragment f) {
        // Child 0 of wvan is the inflated layout, and the WebView is child 0 of that layout's
        // main_content.
        ViewGroup layout = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.wvan)).getChildAt(0);
        return (WebView) ((ViewGroup) layout.findViewById(R.id.main_content)).getChildAt(0);
    }

    @Test
    public void videoPageShowsClipHotThenSwitchesTabs() throws Exception {
        Fragment page = videoPage();
        assertTrue(page instanceof VideoTabFragment);
        ListView list = list(page);
        // All 20 clips, newest first, with the row showing the publish time in a reformatted text.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Video số 20", title(list, 0));
        assertTrue(TestServer.texts(list).contains("Tue, 16 Dec 2025 08:20"));

        // With no clips for this tab the list empties at once. Going back to the general tab
        // reloads asynchronously, hence the wait. The selected tab gets a white background.
        page.getView().findViewById(R.id.fbongda).performClick();
        assertEquals(0, list.getAdapter().getCount());
        page.getView().findViewById(R.id.ftonghop).performClick();
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 20));
        assertEquals("Video số 19", title(list, 1));
        assertEquals(Color.WHITE, ((ColorDrawable) page.getView().findViewById(R.id.ftonghop).getBackground()).getColor());

        // a tab tapped before the delayed first load keeps its own content
        Fragment early = add(HomeActivity.homePagerAdapter.getItem(3));
        // The tab is tapped before the 5 s idle runs the delayed first load, and that load must
        // not refill the list.
        early.getView().findViewById(R.id.fbongda).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, list(early).getAdapter().getCount());
    }

    @Test
    public void videoRowOpensItsPageAndPlaysTheMediaUrl() throws Exception {
        // Row 1 is v19 because rows are newest first.
        list(videoPage()).getChildAt(1).performClick();
        NewsDetailFragment page = (NewsDetailFragment) opened();
        assertEquals("Video số 19", NewsDetailFragment.titleView.getText().toString());
        WebView web = NewsDetailFragment.articleWebView;
        assertEquals("http://news.example/video/v19", shadowOf(web).getLastLoadedUrl());
        assertEquals(6, relatedShown(page).size() / 2);
        // Opening the page loads the block list in the background. Once a listed host is in,
        // requests to its subdomains get a non-null replacement response.
        assertTrue(TestServer.waitFor(() -> AdBlocker.isBlockedUrl("https://doubleclick.net/")));
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://ad.doubleclick.net/x.js"));

        // Finishing the page makes it load a script that hands a value to the AndroidApp bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.example/video/v19");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("window.AndroidApp.remailcom(mail);})()"));
        NewsDetailFragment.JsBridge bridge = (NewsDetailFragment.JsBridge) shadowOf(web).getJavascriptInterface("AndroidApp");
        // A value that is not an .m3u8 address leaves the video view without a URI. The .m3u8
        // address is played with its suffix changed to .mp4.
        bridge.remailcom("x");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page.videoView).getVideoURIString());
        bridge.remailcom("http://news.example/video/v19.m3u8");
        ShadowLooper.idleMainLooper();
        assertEquals("http://news.example/video/v19.mp4", shadowOf(page.videoView).getVideoURIString());
        assertTrue(page.videoView.isPlaying());
        // the page's delayed script can still answer once the user has left the app
        homeController.pause().stop().destroy();
        assertNull(page.getActivity());
        bridge.remailcom("http://news.example/video/v20.m3u8");
    }

    @Test
    public void highlightPageOpensLiveEntryAndRefusesBrokenOne() throws Exception {
        // a feed of 25 clips, read at start
        server.put("videos.json", videos(25));
        // The app is relaunched so StartActivity reads the 25-clip feed, and 28 = 25 + 3 spare
        // slots.
        home = TestServer.home(TestServer.launcher()).get();
        assertTrue(TestServer.waitFor(() -> StartActivity.videoItems.length == 28));
        StartActivity.filterValue = "highlight";
        // Entries hold "@@@"-separated fields: image, title, an empty field, link, category and
        // label. The "#" link marks the broken entry.
        StartActivity.extraConfig[0] = "http://news.example/images/h1.jpg@@@Trực tiếp: Việt Nam - Thái Lan@@@@@@http://news.example/video/v7@@@Bóng đá@@@Trực tiếp";
        StartActivity.extraConfig[1] = "http://news.example/images/h2.jpg@@@Clip lỗi@@@@@@#@@@Bóng đá@@@08:00";
        StartActivity.extraConfig[2] = "http://news.example/images/h3.jpg@@@Bàn thắng@@@@@@http://news.example/video/v3@@@Bóng đá@@@09:00";
        StartActivity.extraConfig[3] = "http://news.example/images/h4.jpg@@@Thừa@@@@@@http://news.example/video/v4@@@Bóng đá@@@10:00";
        Fragment page = videoPage();
        assertTrue(page instanceof HighlightVideoFragment);
        ListView list = list(page);
        // every feed clip and the first three entries, in the feed's three spare slots
        assertEquals(28, list.getAdapter().getCount());
        assertEquals("Bàn thắng", title(list, 0));
        assertEquals("Clip lỗi", title(list, 1));
        assertEquals("Trực tiếp: Việt Nam - Thái Lan", title(list, 2));
        assertEquals("Video số 25", title(list, 3));
        assertEquals("Video số 1", title(list, 27));

        // Row 1 is the "#" entry: it shows the toast and opens nothing.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SORRY, ShadowToast.getTextOfLatestToast());
        assertNull(opened());

        // with ads on, the live page's middle slot gets both web banners once no network fills
        StartActivity.facebookAdsEnabled = StartActivity.admobEnabled = "true";
        StartActivity.fallbackBannerUrl = "http://news.example/ads/banner";
        list.getChildAt(2).performClick();
        ArticleViewFragment live = (ArticleViewFragment) opened();
        assertEquals("Trực tiếp: Việt Nam - Thái Lan", ArticleViewFragment.titleView.getText().toString());
        assertEquals("http://news.example/video/v7", shadowOf(html5View(live)).getLastLoadedUrl());
        assertEquals(6, relatedShown(live).size() / 2);
        ViewGroup middle = live.getView().findViewById(R.id.banner_container2);
        // Each poll also advances the clock 5 s, since the ad attempts and their fallback run on
        // delays.
        assertTrue(TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return middle.getChildCount() == 2;
        }));
        for (int i = 0; i < 2; i++) assertEquals("http://news.example/ads/banner", shadowOf((WebView) middle.getChildAt(i)).getLastLoadedUrl());
    }

    @Test
    public void pagedVideoListLoadsMoreOnScroll() throws Exception {
        // The list loads 20 clips oldest first. Selecting the last loaded row asks for the next
        // page, which is v21..v25.
        server.put("videos.json", videos(25));
        // nothing in the app creates this list: hosted as a page of the home screen
        ArticleListFragment6 page = add(new ArticleListFragment6());
        ListView list = list(page);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 20));
        assertEquals("Video số 1", title(list, 0));
        list.setSelection(19);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 25));
        assertEquals("Video số 25", title(list, 24));

        // a clip published since comes first in the feed: refresh puts it on row 0
        String all = videos(26);
        // The cut falls before the last object. The new feed is v26 first, then v1..v25.
        int cut = all.lastIndexOf(",{");
        server.put("videos.json", "[" + all.substring(cut + 1, all.length() - 1) + "," + all.substring(1, cut) + "]");
        list.setSelection(0);
        // The list is scrolled to the top and settled before the pull, and the refresh puts v26
        // ahead of the 25 rows already shown.
        CategoriesTest.idle(50);
        CategoriesTest.pullToRefresh(page.getView());
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 26));
        assertEquals("Video số 26", title(list, 0));
        assertEquals("Video số 1", title(list, 1));
    }

    @Test
    public void videoListRefreshedWithANewPagePagesFromItsTopAndANewListHasItsOwnVideos() throws Exception {
        server.put("videos.json", videos(60));
        ArticleListFragment6 page = add(new ArticleListFragment6());
        ListView list = list(page);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 20));
        list.setSelection(19);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 40));
        list.setSelection(39);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 60));

        // 20 clips published since come first: refresh shows them, and load-more goes on from the feed's row 20
        String newer = videos(80);
        // The new feed is v61..v80 followed by v1..v60, and videos(60).substring(1) keeps its own
        // closing bracket. The refresh cuts the list back to 20 rows.
        server.put("videos.json", "[" + newer.substring(newer.indexOf(",{\"id\":\"v61\"") + 1, newer.length() - 1) + "," + videos(60).substring(1));
        list.setSelection(0);
        CategoriesTest.idle(50);
        CategoriesTest.pullToRefresh(page.getView());
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 20));
        assertEquals("Video số 61", title(list, 0));
        list.setSelection(19);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 40));
        // After the refresh, paging reads from feed row 20, so row 20 is v1 and row 40 is v21.
        assertEquals("Video số 1", title(list, 20));
        list.setSelection(39);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 60));
        assertEquals("Video số 21", title(list, 40));

        // a new list starts from the feed's first page, not from the videos the earlier one held
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        ListView again = list(add(new ArticleListFragment6()));
        assertTrue(TestServer.waitFor(() -> again.getAdapter().getCount() == 20));
        assertEquals("Video số 61", title(again, 0));
        assertEquals("Dữ liệu đã được cập nhật", ShadowToast.getTextOfLatestToast());

        // two refreshes of 10 new clips each: the next page holds only clips shown, the one after it new ones
        String feed = "[" + newer.substring(newer.indexOf(",{\"id\":\"v61\"") + 1, newer.length() - 1) + "," + videos(60).substring(1);
        for (int from = 81; from <= 91; from += 10) {
            String clips = videos(from + 9);
            feed = "[" + clips.substring(clips.indexOf(",{\"id\":\"v" + from + "\"") + 1, clips.length() - 1) + "," + feed.substring(1);
            server.put("videos.json", feed);
            again.setSelection(0);
            CategoriesTest.idle(50);
            // The fragment is not kept, so the list's parent view gets the pull.
            CategoriesTest.pullToRefresh((View) again.getParent());
            // The refreshes give 30 rows for from = 81 and 40 for from = 91.
            int rows = from - 51;
            assertTrue(TestServer.waitFor(() -> again.getAdapter().getCount() == rows));
        }
        assertTrue(TestServer.waitFor(() -> {
            // Each poll scrolls to the current last row, so pages keep loading until 60 rows.
            again.setSelection(again.getAdapter().getCount() - 1);
            return again.getAdapter().getCount() == 60;
        }));
        assertEquals("Video số 1", title(again, 40));
    }

    @Test
    public void tipsFragmentShowsFourFieldLinesOfTheFirst14() throws Exception {
        StringBuilder tips = new StringBuilder();
        for (int i = 1; i <= 16; i++) {
            // Tips 2, 5 and 15 get four fields (image and link), and the others get two.
            tips.append("Mẹo " + i + "@@@Đời sống").append(i == 2 || i == 5 || i == 15 ? "@@@http://news.example/images/t" + i + ".jpg@@@http://news.example/meo/" + i : "").append("\n");
        }
        server.put("tips.txt", tips.toString());
        // nothing in the app creates this list: hosted as a page of the home screen
        ListArticleFragment page = add(new ListArticleFragment());
        ListView list = list(page);
        assertTrue(TestServer.waitFor(() -> list.getAdapter() != null));
        // Only the first 14 lines are kept, so tip 15 is dropped. Rows are built only for
        // four-field lines, giving tips 2 and 5.
        assertEquals("Mẹo 14@@@Đời sống", ListArticleFragment.jokeLines[13]);
        assertNull(ListArticleFragment.jokeLines[14]);
        // each tip row waits 1 to 10 s before it is built, and shows once it is
        BooleanSupplier oneRow = () -> list.getAdapter().getCount() == 1, twoRows = () -> list.getAdapter().getCount() == 2;
        // One waitFor lasts about 10 s and a row may wait up to 10 s, so two tries cover the
        // delay.
        assertTrue(TestServer.waitFor(oneRow) || TestServer.waitFor(oneRow));
        assertEquals(Arrays.asList("Mẹo 2"), TestServer.texts(list));
        assertTrue(TestServer.waitFor(twoRows) || TestServer.waitFor(twoRows));
        assertEquals("Mẹo 2", title(list, 0));
        // The row's link field becomes the article's site.
        assertEquals("http://news.example/meo/5", ((ArticleList) list.getAdapter().getItem(1)).articles.get(0).site);
        assertEquals(Arrays.asList("Mẹo 2", "Mẹo 5"), TestServer.texts(list));

        list.getChildAt(1).performClick();
        assertTrue(opened() instanceof NewsDetailFragment);
        assertEquals("Mẹo 5", NewsDetailFragment.titleView.getText().toString());
        assertEquals("http://news.example/meo/5", shadowOf(NewsDetailFragment.articleWebView).getLastLoadedUrl());
    }

    @Test
    public void youtubeListKeepsTabAndPagesByToken() throws Exception {
        AppUtils.putString(home, "tab", "3");
        // nothing in the app creates this list: hosted as a page of the home screen
        YoutubeNewsFragment page = add(new YoutubeNewsFragment());
        ListView list = list(page);
        // A stored tab of "3" gives category 4 and highlights the law tab.
        assertEquals(4, YoutubeNewsFragment.category);
        assertEquals(Color.WHITE, ((ColorDrawable) page.lawTab.getBackground()).getColor());
        // the first page's address is hidden, so it brings nothing
        assertEquals(0, list.getAdapter().getCount());
        // An empty token asks for the first page, which holds the law tab's 3 results.
        page.loadNextPage("");
        assertEquals(3, list.getAdapter().getCount());

        page.sportsTab.performClick();
        assertEquals("1", AppUtils.getPreference(home, "tab"));
        assertEquals(1, YoutubeNewsFragment.category);
        assertEquals(0, list.getAdapter().getCount());
        page.loadNextPage("");
        ShadowLooper.idleMainLooper();
        // The first sports page has 50 rows. Selecting row 49 loads the token page with the
        // remaining 10.
        assertEquals(50, list.getAdapter().getCount());
        assertEquals("Bàn thắng đẹp số 1", title(list, 0));
        assertTrue(TestServer.texts(list).contains("Kênh 1 - 2025-12-15"));
        list.setSelection(49);
        ShadowLooper.idleMainLooper();
        assertEquals(60, list.getAdapter().getCount());
        assertEquals("Bàn thắng đẹp số 60", title(list, 59));
        // past the results' end a page brings nothing; after a tab switch the new list pages again
        list.setSelection(59);
        ShadowLooper.idleMainLooper();
        page.lawTab.performClick();
        page.loadNextPage("");
        assertEquals(3, list.getAdapter().getCount());
        page.sportsTab.performClick();
        page.loadNextPage("");
        ShadowLooper.idleMainLooper();
        list.setSelection(49);
        ShadowLooper.idleMainLooper();
        assertEquals(60, list.getAdapter().getCount());
    }

    @Test
    public void youtubeRowOpensThumbnailThatStartsThePlayer() throws Exception {
        // Section "you" and tab 1 give the sports results. Row 1 is yt2.
        StartActivity.currentSection = "you";
        AppUtils.putString(home, "tab", "1");
        YoutubeNewsFragment list = add(new YoutubeNewsFragment());
        list.loadNextPage("");
        ShadowLooper.idleMainLooper();
        list(list).getChildAt(1).performClick();
        ArcVideoFragment page = (ArcVideoFragment) opened();
        assertEquals("Bàn thắng đẹp số 2", ArcVideoFragment.titleView.getText().toString());
        assertEquals(4, relatedShown(page).size() / 2);
        ShadowLooper.idleMainLooper();
        // Tapping the thumbnail starts an activity whose data ends with the video id.
        page.thumbnailView.performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertTrue(player.getDataString().endsWith("yt2"));
    }

    @Test
    public void html5VideoPageBlocksAdsAndTrimsClipHotPages() throws Exception {
        // Building the video page first sets VideoTabFragment.category, which the assertion shows
        // as "vn".
        videoPage();
        assertEquals("vn", VideoTabFragment.category);
        // nothing in the app creates this page: hosted in the home screen
        ViewArcVideoFragment page = new ViewArcVideoFragment();
        // The URL is set before add, so it is loaded when the view is created.
        page.setVideoUrl("http://news.example/video/v3");
        add(page);
        WebView web = html5View(page);
        assertEquals("http://news.example/video/v3", shadowOf(web).getLastLoadedUrl());
        // The WebView's container is sized to the full screen height.
        assertEquals(home.getResources().getDisplayMetrics().heightPixels, ((View) web.getParent().getParent()).getLayoutParams().height);
        assertEquals(4, relatedShown(page).size() / 2);

        // A finished page gets a script that removes the footer, and the progress bar and cheView
        // are hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.example/video/v3");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("getElementById('footer').remove()"));
        assertEquals(View.GONE, ViewArcVideoFragment.progressBar.getVisibility());
        assertEquals(View.GONE, ViewArcVideoFragment.cheView.getVisibility());
        assertTrue(TestServer.waitFor(() -> AdBlocker.isBlockedUrl("https://doubleclick.net/x")));
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://ad.doubleclick.net/x.js"));
        // Requests to unlisted hosts, here the clip itself, pass through with null.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://news.example/video/v3.mp4"));
    }

    @Test
    public void testActivityLoadsFeedOrShowsTheError() throws Exception {
        Robolectric.buildActivity(TestActivity.class).setup();
        // TestActivity logs "20---size" under tag docbao once it has read the 20 clips. With the
        // server stopped, it shows a toast with the exception instead.
        assertTrue(TestServer.waitFor(() -> ShadowLog.getLogsForTag("docbao").stream().anyMatch(l -> l.msg.equals("20---size"))));
        server.stop();
        server = null;
        Robolectric.buildActivity(TestActivity.class).setup();
        assertTrue(TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Exception")));
    }

    @Test
    public void rssFeedFillsVideoArraysWithIdsSoAReopenedPageShows() throws Exception {
        SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The parsed items mirror videos.json, newest first. The default TLS socket factory must
        // be the same object afterwards.
        List<FeedItem> items = new RssParser("https://cdn.24h.com.vn/upload/rss/video.rss", null).parse();
        // the feed is read with the JVM's own certificate checks, which it leaves in place
        assertSame(tls, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertEquals(20, items.size());
        assertEquals("Video số 20", items.get(0).getTitle());
        assertEquals("http://news.example/video/v20", items.get(0).getLink().toString());
        assertEquals("Tue, 16 Dec 2025 08:20:00 +0700", items.get(0).getPubDate());
        assertTrue(items.get(0).getDescription().contains("src='http://news.example/images/v20.jpg'"));
        // start keeps the feed twice: newest first for clip hot, oldest first with three spare slots
        assertEquals(20, StartActivity.extraItems.length);
        assertEquals("http://news.example/images/v20.jpg", StartActivity.extraItems[0].thumb);
        assertEquals("http://news.example/video/v20", StartActivity.extraItems[0].id);
        // videoItems is 23 long, oldest first, and slots 20..22 are left null.
        assertEquals(23, StartActivity.videoItems.length);
        assertEquals("Video số 1", StartActivity.videoItems[0].title);
        assertNull(StartActivity.videoItems[20]);

        // A page removed and added again still shows the 20 clips from the static arrays.
        Fragment first = videoPage();
        home.getSupportFragmentManager().beginTransaction().remove(first).commitNow();
        Fragment again = videoPage();
        assertEquals(20, list(again).getAdapter().getCount());
    }

    @Test
    public void blockListCoversListedHostsAndTheirSubdomainsOnly() throws Exception {
        AdBlocker.loadBlockListAsync(home);
        // Subdomains of a listed host at any depth match. A host that only ends with the same
        // letters does not match, and a string that is not a URL gives false.
        assertTrue(TestServer.waitFor(() -> AdBlocker.isBlockedUrl("http://adnxs.com/")));
        assertTrue(AdBlocker.isBlockedUrl("https://pagead2.googlesyndication.com/pagead/show_ads.js"));
        assertTrue(AdBlocker.isBlockedUrl("https://x.y.doubleclick.net/ad?id=1"));
        assertFalse(AdBlocker.isBlockedUrl("https://google.com/"));
        assertFalse(AdBlocker.isBlockedUrl("https://notdoubleclick.net/"));
        assertFalse(AdBlocker.isBlockedUrl("not a url"));
        // The replacement response has a body of zero bytes.
        assertEquals(0, AdBlocker.emptyResponse().getData().available());
    }
}
