/*
 * Drives the app under Robolectric against a local TestServer whose articles.json each test
 * writes, then reads rows, texts and toasts back from the list views. articles and regionArticles
 * build the fixtures, and rows, range and TestServer.texts turn what a list shows into strings to
 * compare. home, show, openCategory, scrollToEnd, scrollOn and pull act the way a user would and
 * then wait for the result. The app keeps its lists and feeds in static fields, so setUp clears
 * them. A test that stops the server starts a new one before tearDown stops it.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.balysv.materialmenu.ServerUrls;
import com.minotec.docbao.Detailnews.ArticleDetailFragment;
import com.minotec.docbao.Detailnews.ArticleListFragment;
import com.minotec.docbao.Detailnews.ArticleListFragment2;
import com.minotec.docbao.Detailnews.ArticleListFragment3;
import com.minotec.docbao.Detailnews.ArticleListFragment4;
import com.minotec.docbao.Detailnews.ArticleListFragment5;
import com.minotec.docbao.Detailnews.HotArticleFragment;
import com.minotec.docbao.Detailnews.NewsDetailFragment;
import com.minotec.docbao.model.ArticleList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The article lists: home's latest list, the hot list (home pager page 2), a category's list (from a
 * category tile), row taps, day/night and layout rows, the error path, and the rules of the popular,
 * recent and JSON lists that nothing in the app creates (shown directly in the home activity).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest {
    /**
     * The toast shown after a refresh that added rows.
     */
    static final String UPDATED = "Dữ liệu đã được cập nhật";
    /**
     * Reassigned by tests that stop and restart the server, so tearDown always stops the live one.
     */
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Static fields outlive each test in the same process, so they are cleared before the app
        // starts again; clickEnabled is set back to true in case a test left it off.
        StartActivity.redirectUrl = StartActivity.secondaryUrl = "";
        StartActivity.hotItems = StartActivity.recentItems = StartActivity.popularItems = null;
        ArticleListFragment3.articleList = HotArticleFragment.articleList = null;
        ArticleListFragment4.articleListView = ArticleListFragment5.articleListView = null;
        CategoryListFragment.clickEnabled = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Articles 1..n of category 1 in "ha-noi": newer with the id (recent, hot), more viewed the lower the id (popular). */
    static String articles(int n, String... extra) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            // TestServer.article's viewCount of 1000 + i becomes 2000 - i, which reverses the
            // order: article 1 has 1999 views and article 80 has 1920.
            String a = TestServer.article(i, 1, "ha-noi", true, "Tin số " + i)
                    .replace("\"viewCount\":\"" + (1000 + i) + "\"", "\"viewCount\":\"" + (2000 - i) + "\"");
            // extra[i - 1] is inserted before each closing brace of article i, adding fields to
            // it; articles past extra.length stay plain.
            sb.append(i > 1 ? "," : "").append(i <= extra.length ? a.replace("}", "," + extra[i - 1] + "}") : a);
        }
        return sb.append("]").toString();
    }

    /** 25 articles per region slug ("<slug> k", newest first by k), each with a link; article k=22 has no image. */
    static String regionArticles(String newSlug) {
        StringBuilder sb = new StringBuilder("[");
        int id = 0;
        for (String slug : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.catdiaphuong)) {
            // newSlug's feed starts at k = 0, one article newer than the rest. ids keep counting
            // across slugs, so every id is unique.
            for (int k = slug.equals(newSlug) ? 0 : 1; k <= 25; k++) {
                id++;
                // The minute is 30 - k, so a lower k is newer: k = 0 gets minute 30 and k = 25
                // gets minute 5.
                sb.append(id > 1 ? "," : "").append("{\"id\":\"" + id + "\",\"slug\":\"" + slug + "\",\"title\":\"" + slug + " " + k
                        + "\",\"source\":\"Nguồn\",\"publishedDate\":\"2025-12-16 08:" + String.format("%02d", 30 - k) + ":00\",\"viewCount\":\"" + id
                        + "\",\"body\":\"<p>b</p>\",\"site\":\"http://news.example/bai/" + slug + "-" + k + "\",\"content\":\""
                        + (k == 22 ? "<p>không ảnh</p>" : "<img src=\\\"http://news.example/images/" + slug + k + ".jpg\\\">") + "\"}");
            }
        }
        return sb.append("]").toString();
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the first article of each ArticleList row is read, with the "Tin số " prefix
            // cut, so rows from articles(n) read as their ids.
            out.add(((ArticleList) list.getAdapter().getItem(i)).articles.get(0).title.replace("Tin số ", ""));
        }
        return out;
    }

    static List<String> range(int from, int to) {
        List<String> out = new ArrayList<>();
        // Inclusive in either direction: range(3, 1) gives 3, 2, 1 and range(1, 3) gives 1, 2, 3.
        for (int i = from; from <= to ? i <= to : i >= to; i += from <= to ? 1 : -1) out.add("" + i);
        return out;
    }

    /** Start as the launcher does, then the home screen opened by the splash. */
    static HomeActivity home() throws Exception {
        // TestServer.launcher starts the splash and TestServer.home builds the activity it opens;
        // the wait covers the latest list's first load.
        HomeActivity home = TestServer.home(TestServer.launcher()).get();
        assertTrue(TestServer.waitFor(() -> ArticleListFragment3.articleList != null && ArticleListFragment3.articleList.getCount() > 0));
        return home;
    }

    static void show(HomeActivity home, Fragment fragment) {
        // Every fragment shown goes in under the tag "list", which the tests later use to remove
        // it.
        home.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "list").commitNow();
        // 20 ms of main-looper time lets the fragment's posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static ListView scrollToEnd(ListView list, int expected) throws Exception {
        // Selecting the last row makes the list reach its end, which is what asks for the next
        // page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // An expected count of 0 is met at once; callers pass it when the load is meant to fail.
        assertTrue(TestServer.waitFor(() -> list.getCount() >= expected));
        return list;
    }

    /** The pull-to-refresh gesture: the spinner shows and the layout's listener runs; waits for the spinner to stop. */
    static void pull(ListView list) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        // The gesture itself is not simulated: the layout's private mListener is read by
        // reflection and called the way a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first makes the wait below a sign that the load has finished and
        // turned it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        assertTrue(TestServer.waitFor(() -> !layout.isRefreshing()));
    }

    static ListView openCategory(HomeActivity home) throws Exception {
        show(home, new HomeActivity.HomePagerAdapter(home.getSupportFragmentManager()).getItem(1));
        // 2.1 s of main-looper time lets the category page's queued work run before its static
        // grid is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Tile 0 is tapped; the list it opens is then found by the "mainFragment" tag.
        CategoryListFragment.gridView.performItemClick(null, 0, 0);
        assertTrue(TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("mainFragment") != null));
        return ((ArticleListFragment) home.getSupportFragmentManager().findFragmentByTag("mainFragment")).listView;
    }

    @Test
    public void latestListFillsInFeedOrderLoadsMoreRefreshesOnTopAndScrollsBack() throws Exception {
        server.put("articles.json", articles(80));
        HomeActivity home = home();
        ListView list = ArticleListFragment3.articleList;
        // popular page 1 (1..20) in its order, with recent items 0, 3 and 7 (80, 77, 73) spliced in
        assertEquals(Arrays.asList("80", "1", "2", "77", "3", "4", "5", "73", "6", "7"), rows(list).subList(0, 10));
        // 20 popular rows plus the 3 recent ones spliced in.
        assertEquals(23, list.getCount());
        // Texts alternate title and source, row by row.
        assertEquals(Arrays.asList("Tin số 80", "Nguồn 80", "Tin số 1"), TestServer.texts(list).subList(0, 3));
        // With no layout preference stored, the first row is horizontal.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(0)).getOrientation());
        // load-more: hot pages 2 then 3, appended
        assertEquals(range(60, 41), rows(scrollToEnd(list, 43)).subList(23, 43));
        assertEquals(range(40, 21), rows(scrollToEnd(list, 63)).subList(43, 63));
        // scrolling back up past row 4 shows the scroll-to-top header
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TextView header = ((View) list.getParent().getParent()).findViewById(R.id.quick_return_header_tv);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Lên đầu trang", header.getText().toString());
        // pull-to-refresh: the unseen ids of hot page 1 go on top, newest first
        server.put("articles.json", articles(83));
        pull(list);
        // Hot page 1 of 83 articles is 83..64. The 17 ids in it that are not yet shown (80, 77 and
        // 73 already are) go on top, followed by the old first rows 80 and 1.
        List<String> top = new ArrayList<>(Arrays.asList("83", "82", "81", "79", "78", "76", "75", "74"));
        top.addAll(range(72, 64));
        top.addAll(Arrays.asList("80", "1"));
        assertEquals(top, rows(list).subList(0, 19));
        assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
        // 63 rows plus 17 new ones make 80.
        assertEquals(80, list.getCount());
        pull(list);
        // A second refresh finds nothing new: the no-more message shows and the count stays the
        // same.
        assertEquals("Chưa có Đề Xuất hơn", ShadowToast.getTextOfLatestToast());
        assertEquals(80, list.getCount());
    }

    @Test
    public void latestListPagesOnAfterAFailedOrKnownPage() throws Exception {
        server.put("articles.json", articles(80));
        HomeActivity home = home();
        ListView list = ArticleListFragment3.articleList;
        // 43 rows: page 1 plus hot page 2.
        scrollToEnd(list, 43);
        // With the server stopped, the request for page 3 fails and shows the can't-load toast.
        server.stop();
        scrollToEnd(list, 0);
        assertTrue(TestServer.waitFor(() -> home.getString(R.string.txtCanNotLoadData).equals(ShadowToast.getTextOfLatestToast())));
        // 20 newer articles make hot page 3 the one shown (60..41): paging goes on with page 4
        server = TestServer.start().put("articles.json", articles(100));
        assertEquals(range(40, 21), rows(scrollOn(list, 63)).subList(43, 63));
    }

    @Test
    public void hotListFromHomePageTwoKeepsArticlesWithImagesAndPages() throws Exception {
        // No newSlug, so every region has k = 1..25.
        server.put("articles.json", regionArticles(""));
        HomeActivity home = home();
        show(home, new HomeActivity.HomePagerAdapter(home.getSupportFragmentManager()).getItem(2));
        assertTrue(TestServer.waitFor(() -> HotArticleFragment.articleList.getCount() > 0));
        ListView list = HotArticleFragment.articleList;
        // The app picks the region, so its slug is read back from the first row.
        String slug = rows(list).get(0).replace(" 1", "");
        List<String> page1 = new ArrayList<>();
        for (int k = 1; k <= 20; k++) page1.add(slug + " " + k);
        assertEquals(page1, rows(list));
        // The thumb is the src of the img in the article's content.
        assertEquals("http://news.example/images/" + slug + "2.jpg", ((ArticleList) list.getAdapter().getItem(1)).articles.get(0).thumb);
        assertEquals(Arrays.asList(slug + " 1", "Nguồn"), TestServer.texts(list).subList(0, 2));
        // load-more: page 2 of a region picked at random, without its article that has no image
        List<String> more = rows(scrollToEnd(list, 24)).subList(20, 24);
        String other = more.get(0).replace(" 21", "");
        // Page 2 of a region is 21..25; 22 has no image and is left out, so 20 + 4 = 24 rows.
        assertEquals(Arrays.asList(other + " 21", other + " 23", other + " 24", other + " 25"), more);
        // refresh: page 1 again brings nothing new, then a new article of the region comes on top
        pull(list);
        // The hot list's no-more text differs in letter case from the latest list's.
        assertEquals("Chưa có Đề xuất hơn", ShadowToast.getTextOfLatestToast());
        assertEquals(24, list.getCount());
        // Now the shown region's feed gains k = 0, newer than every other article.
        server.put("articles.json", regionArticles(slug));
        pull(list);
        assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(slug + " 0", slug + " 1"), rows(list).subList(0, 2));
        assertEquals("http://news.example/images/" + slug + "0.jpg", ((ArticleList) list.getAdapter().getItem(0)).articles.get(0).thumb);
        assertEquals(25, list.getCount());
    }

    @Test
    public void hotListPagesOnPastAPageWithoutImages() throws Exception {
        // each region: 1..20 with an image, 21..40 without, 41 with one
        StringBuilder data = new StringBuilder("[");
        for (String slug : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.catdiaphuong)) {
            for (int k = 1; k <= 41; k++) {
                // ids are the slug plus k; minute 60 - k keeps a lower k newer; k 21..40 have no
                // image.
                data.append(data.length() > 1 ? "," : "").append("{\"id\":\"" + slug + k + "\",\"slug\":\"" + slug + "\",\"title\":\"" + slug + " " + k
                        + "\",\"source\":\"Nguồn\",\"publishedDate\":\"2025-12-16 08:" + String.format("%02d", 60 - k) + ":00\",\"body\":\"<p>b</p>\",\"site\":\"http://news.example/bai/" + slug + k
                        + "\",\"content\":\"" + (k > 20 && k <= 40 ? "<p>không ảnh</p>" : "<img src=\\\"http://news.example/images/" + slug + k + ".jpg\\\">") + "\"}");
            }
        }
        server.put("articles.json", data.append("]").toString());
        HomeActivity home = home();
        show(home, new HomeActivity.HomePagerAdapter(home.getSupportFragmentManager()).getItem(2));
        // Page 1 is 1..20, all with images.
        assertTrue(TestServer.waitFor(() -> HotArticleFragment.articleList.getCount() == 20));
        ListView list = HotArticleFragment.articleList;
        // page 2 adds no row; scrolling on at the end brings page 3's article
        assertTrue(TestServer.waitFor(() -> {
            // The selection is set again on each poll, so every new scroll to the end asks for the
            // next page: page 2 adds nothing and page 3 adds article 41.
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 21;
        }));
        assertTrue(rows(list).get(20).endsWith(" 41"));
    }

    @Test
    public void categoryTileOpensItsListWhichPagesAndRefreshes() throws Exception {
        server.put("articles.json", articles(80));
        HomeActivity home = home();
        ListView list = openCategory(home);
        assertTrue(TestServer.waitFor(() -> list.getCount() > 0));
        // Tile 0's category title.
        assertEquals("Thời sự", HomeActivity.categoryTitleText.getText().toString());
        // A category page holds 50 articles: 80..31.
        assertEquals(range(80, 31), rows(list));
        // The progress dialog shown while loading is closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Tin số 80", "Nguồn 80"), TestServer.texts(list).subList(0, 2));
        // Page 2 holds the remaining 30.
        assertEquals(range(30, 1), rows(scrollToEnd(list, 80)).subList(50, 80));
        server.put("articles.json", articles(82));
        pull(list);
        // The refresh puts the two new ids above the old top row.
        assertEquals(Arrays.asList("82", "81", "80"), rows(list).subList(0, 3));
        assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryListPagesOnAfterAFailedOrKnownPageAndFromPageTwoAfterAFullRefresh() throws Exception {
        server.put("articles.json", articles(150));
        HomeActivity home = home();
        ListView list = openCategory(home);
        // Page 1 of 150 articles is 150..101.
        assertTrue(TestServer.waitFor(() -> list.getCount() == 50));
        // a next page that fails: the next scroll asks for it again
        server.stop();
        scrollToEnd(list, 0);
        assertTrue(TestServer.waitFor(() -> home.getString(R.string.txtCanNotLoadData).equals(ShadowToast.getTextOfLatestToast())));
        // Restarted with 200 articles, so page 2 now repeats the rows already shown.
        server = TestServer.start().put("articles.json", articles(200));
        // 50 newer articles make page 2 the one shown (150..101): paging goes on with page 3
        assertEquals(range(150, 51), rows(scrollOn(list, 100)));
        // a refresh of 50 unknown articles replaces the list, which then pages on from page 2
        server.put("articles.json", articles(250));
        pull(list);
        // After the replacement the next page asked for is page 2, 200..151.
        assertEquals(range(250, 151), rows(scrollToEnd(list, 100)).subList(0, 100));
    }

    @Test
    public void jsonListsKeepTheirOwnViewsPageOnAfterAFailedOrKnownPageAndAfterAFullRefresh() throws Exception {
        server.put("articles.json", articles(100));
        HomeActivity home = home();
        ArticleListFragment2 fragment = new ArticleListFragment2(), other = new ArticleListFragment2();
        // Both fragments load the same URL; limit=50 makes pages of 50.
        fragment.url = other.url = ServerUrls.siteUrl + "ha-noi/page/?limit=50";
        show(home, fragment);
        show(home, other);
        ListView list = fragment.articleList;
        assertTrue(TestServer.waitFor(() -> list.getCount() == 50 && other.articleList.getCount() == 50));
        // scrolling back up shows this list's own scroll-to-top label
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TextView header = fragment.getView().findViewById(R.id.quick_return_header_tv);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The other list was not scrolled, so its own header stays hidden.
        assertEquals(View.GONE, other.getView().findViewById(R.id.quick_return_header_tv).getVisibility());
        // a failed next page, then one of known articles only: paging goes on
        server.stop();
        scrollToEnd(list, 0);
        assertTrue(TestServer.waitFor(() -> home.getString(R.string.txtCanNotLoadData).equals(ShadowToast.getTextOfLatestToast())));
        // Page 2 of 150 articles is 100..51, all known, so the list goes on to page 3, 50..1.
        server = TestServer.start().put("articles.json", articles(150));
        assertEquals(range(100, 1), rows(scrollOn(list, 100)));
        // the empty page past the end, then a refresh of 50 unknown articles: paging starts over at page 2
        scrollToEnd(list, 100);
        // The wait is on the log line the list writes for a page with no articles.
        assertTrue(TestServer.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("0 : leng"))));
        server.put("articles.json", articles(200));
        pull(list);
        // Page 1 of 200 articles is 200..151, all unknown, so it replaces the list, and the next
        // load is page 2, 150..101.
        assertEquals(range(200, 101), rows(scrollToEnd(list, 100)).subList(0, 100));
    }

    /** Scrolls to the end and lets frames pass till the list holds the expected rows: a page that adds none asks for the next at the list's next layout. */
    static ListView scrollOn(ListView list, int expected) throws Exception {
        list.setSelection(list.getCount() - 1);
        // Idling inside each poll gives the list the repeated layouts its retry waits for, where
        // scrollToEnd idles only once.
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getCount() >= expected;
        }));
        return list;
    }

    @Test
    public void tappingARowOpensTheReaderTheVideoScreenOrThePromotedApp() throws Exception {
        // Articles 1 to 5 get these extras in turn: a video summary, a package name, a blank
        // package, no body and no source, and no body and no thumb.
        server.put("articles.json", articles(30, "\"summary\":\"http://news.example/video/v1\"", "\"file_paths\":\"com.example.promo\"",
                "\"file_paths\":\"\"", "\"body\":null,\"source\":null", "\"body\":null,\"thumb\":null"));
        HomeActivity home = home();
        ListView list = ArticleListFragment3.articleList;
        FragmentManager fm = home.getSupportFragmentManager();
        // Recent item 30 comes first, then popular 1 and 2.
        assertEquals(Arrays.asList("30", "1", "2"), rows(list).subList(0, 3));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imgplay).getVisibility());
        // Article 1's video summary shows the play icon.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgplay).getVisibility());

        list.getChildAt(0).performClick();
        TestServer.waitFor(() -> fm.findFragmentByTag("viewArcFragment") != null);
        // A plain row opens the reader for its own article.
        assertEquals("30", ((ArticleDetailFragment) fm.findFragmentByTag("viewArcFragment")).getArticle().id);
        fm.popBackStackImmediate();

        list.getChildAt(1).performClick();
        TestServer.waitFor(() -> fm.findFragmentByTag("viewArcFragment") != null);
        // A row with a video summary opens NewsDetailFragment instead.
        assertTrue(fm.findFragmentByTag("viewArcFragment") instanceof NewsDetailFragment);
        fm.popBackStackImmediate();

        // Cleared so that the next started activity read below is the one this tap starts.
        shadowOf(home).clearNextStartedActivities();
        list.getChildAt(2).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // A package name opens the store's details page for that package instead of the article.
        assertEquals("market://details?id=com.example.promo", market.getDataString());

        // rows without a body, one without a source and one without a thumb, show their age; a blank package opens the article
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Arrays.asList("3", "4", "5"), rows(list).subList(4, 7));
        // The month count depends on the current time, so only its digits are matched; source and
        // age are joined by a dash with two spaces on each side.
        assertTrue(String.join("|", TestServer.texts(list).subList(0, 6))
                .matches("Tin số 3\\|Nguồn 3\\|Tin số 4\\|\\d+ tháng trước\\|Tin số 5\\|Nguồn 5  -  \\d+ tháng trước"));
        // Article 3's package is blank, so its row opens the reader.
        list.getChildAt(0).performClick();
        TestServer.waitFor(() -> fm.findFragmentByTag("viewArcFragment") != null);
        assertEquals("3", ((ArticleDetailFragment) fm.findFragmentByTag("viewArcFragment")).getArticle().id);
    }

    @Test
    public void nightModeAndLayoutTwoRows() throws Exception {
        // These stored values give vertical rows, white titles and a black list background, as the
        // asserts below check; commit writes them before the app reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("config", "false").putString("color", "1").putString("list", "2").commit();
        server.put("articles.json", articles(30));
        HomeActivity home = home();
        ListView list = ArticleListFragment3.articleList;
        LinearLayout row = (LinearLayout) list.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, row.getOrientation());
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.titleLeft)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) ((View) list.getParent().getParent()).getBackground()).getColor());
        // the saved list's rows (ArticleAdapter2) follow the same settings
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("savedArc", articles(6)
                .replace("\"Nguồn 1\"", "\"\"").replace("\"http://news.example/images/6.jpg\"", "null")).commit();
        show(home, new HomeActivity.HomePagerAdapter(home.getSupportFragmentManager()).getItem(1));
        // Called after pager page 1 is shown.
        HomeActivity.openSavedArticles();
        assertTrue(TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("listSavedArcFragment") != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListView saved = home.getSupportFragmentManager().findFragmentByTag("listSavedArcFragment").getView().findViewById(R.id.listArticles);
        row = (LinearLayout) saved.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, row.getOrientation());
        assertEquals("Tin số 1", ((TextView) row.findViewById(R.id.titleLeft)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.titleLeft)).getCurrentTextColor());
        // a blank source shows the age alone; a row without a thumb shows the empty image, not its reused view's picture
        assertTrue(String.join("|", TestServer.texts(saved)).matches("Tin số 1\\|\\d+ tháng trước\\|Tin số 2\\|Nguồn 2  -  \\d+ tháng trước"));
        // After the scroll, the last visible child is article 6, the one with a null image.
        saved.setSelection(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View last = saved.getChildAt(saved.getChildCount() - 1);
        assertEquals("Tin số 6", TestServer.texts(last).get(0));
        assertEquals(R.drawable.loadingblack, shadowOf(((ImageView) last.findViewById(R.id.thumbLeft)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listsThatCannotLoadShowTheMessageAndStopTheirSpinner() throws Exception {
        server.put("articles.json", regionArticles(""));
        HomeActivity home = home();
        ListView latest = ArticleListFragment3.articleList;
        String cannot = home.getString(R.string.txtCanNotLoadData);
        // a server that answers with an error (here it can't read its data) fails the load too
        server.put("articles.json", "[");
        pull(latest);
        assertTrue(TestServer.waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        server.stop();
        pull(latest);
        // the failing load stops the spinner and then posts its message: wait for the message
        assertTrue(TestServer.waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast())));
        // The count before the failing load-more, to show that the failure adds nothing.
        int count = latest.getCount();
        ShadowToast.reset();
        scrollToEnd(latest, 0);
        assertTrue(TestServer.waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(count, latest.getCount());

        ShadowToast.reset();
        show(home, new HomeActivity.HomePagerAdapter(home.getSupportFragmentManager()).getItem(2));
        // The hot page fails too and stays empty.
        assertTrue(TestServer.waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, HotArticleFragment.articleList.getCount());

        ShadowToast.reset();
        ListView category = openCategory(home);
        // Kept so the wait can check that the category's loading dialog closes once the load
        // fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing()));
        assertEquals(0, category.getCount());
        // Started again so tearDown has a running server to stop.
        server = TestServer.start();
    }

    @Test
    public void popularListKeepsFeedOrderAndPagesWithoutSkipping() throws Exception {
        server.put("articles.json", articles(15));
        HomeActivity home = home();
        show(home, new ArticleListFragment4());
        // a short cached popular feed (15) is shown in its order
        assertEquals(range(1, 15), rows(ArticleListFragment4.articleListView));
        // Removed by its "list" tag so the next fragment is the only list shown.
        home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentByTag("list")).commitNow();

        // no cached feed: popular page 1 is fetched, then load-more asks for page 2
        server.put("articles.json", articles(60));
        // With no cached feed, the fragment loads popular page 1 itself.
        StartActivity.popularItems = null;
        show(home, new ArticleListFragment4());
        assertTrue(TestServer.waitFor(() -> ArticleListFragment4.articleListView.getCount() > 0));
        ListView list = ArticleListFragment4.articleListView;
        // Most viewed first gives 1..20, because viewCount falls as the id rises.
        assertEquals(range(1, 20), rows(list));
        assertEquals(range(1, 40), rows(scrollToEnd(list, 40)));
        // refresh: two newly most-viewed articles go on top in feed order; then a page of 20 new ones
        // replaces the list, and load-more goes on from its page 2, page after page
        String more = articles(82);
        // Articles 61..82 get 3000 + i views, more than any older article, so 82 is now the most
        // viewed.
        for (int i = 61; i <= 82; i++) more = more.replace("\"viewCount\":\"" + (2000 - i) + "\"", "\"viewCount\":\"" + (3000 + i) + "\"");
        // Cutting the feed before article 63 keeps 1..62. Popular page 1 is then 62, 61, 1..18,
        // and only 62 and 61 are new.
        server.put("articles.json", more.substring(0, more.indexOf(",{\"id\":\"63\"")) + "]");
        list.setSelection(0);
        pull(list);
        List<String> top = range(62, 61);
        top.addAll(range(1, 40));
        assertEquals(top, rows(list));
        server.put("articles.json", more);
        pull(list);
        // The full feed's page 1 is 82..63, all new, so it replaces the list.
        assertEquals(range(82, 63), rows(list));
        top = range(82, 61);
        top.addAll(range(1, 38));
        // Page 2 is 62, 61, 1..18 and page 3 is 19..38, giving 40 and then 60 rows.
        assertEquals(top.subList(0, 40), rows(scrollToEnd(list, 40)));
        assertEquals(top, rows(scrollToEnd(list, 60)));
        home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentByTag("list")).commitNow();

        // a cached feed of 10 or fewer: a page of one of the region hosts (application.localCategories) instead
        server.put("articles.json", regionArticles(""));
        // Three cached items, ten or fewer, send the fragment to a region host.
        StartActivity.popularItems = Arrays.copyOf(StartActivity.recentItems, 3);
        show(home, new ArticleListFragment4());
        assertTrue(TestServer.waitFor(() -> ArticleListFragment4.articleListView.getCount() > 0));
        List<String> region = rows(ArticleListFragment4.articleListView).subList(0, 5);
        String host = region.get(0).replace(" 21", "");
        // The host must be one of entries 1 to 10 of application.localCategories.
        assertTrue(region.toString(), Arrays.asList(application.localCategories).subList(1, 11).contains(host));
        // Region page 2 is 21..25; this list keeps the image-less 22.
        assertEquals(Arrays.asList(host + " 21", host + " 22", host + " 23", host + " 24", host + " 25"), region);
    }

    @Test
    public void recentListPinsThePromoRowPagesAndPutsNewArticlesOnTop() throws Exception {
        server.put("config.txt", "\nhttp://news.example/images/p.jpg@@@Ưu đãi@@@com.example.promo@@@x@@@<p>Quà</p>@@@Quảng cáo\n");
        server.put("articles.json", articles(50));
        HomeActivity home = home();
        // The promo row comes from config.txt; the wait on secondaryUrl shows the splash has read
        // it.
        assertTrue(TestServer.waitFor(() -> StartActivity.secondaryUrl.length() > 0));
        show(home, new ArticleListFragment5());
        ListView list = ArticleListFragment5.articleListView;
        List<String> expected = new ArrayList<>(Arrays.asList("Ưu đãi"));
        expected.addAll(range(50, 31));
        // The promo row is pinned first, then recent page 1, 50..31.
        assertEquals(expected, rows(list));
        assertEquals(Arrays.asList("Ưu đãi", "Quảng cáo"), TestServer.texts(list).subList(0, 2));
        expected.addAll(range(30, 11));
        // Load-more appends page 2, 30..11, for 41 rows.
        assertEquals(expected, rows(scrollToEnd(list, 41)));
        server.put("articles.json", articles(52));
        pull(list);
        // New articles go above the promo row.
        assertEquals(Arrays.asList("52", "51", "Ưu đãi", "50"), rows(list).subList(0, 4));
        assertEquals(UPDATED, ShadowToast.getTextOfLatestToast());
        pull(list);
        assertEquals("Chưa có Đề Xuất hơn", ShadowToast.getTextOfLatestToast());
        // 41 rows plus 2 new ones make 43, and the empty refresh leaves that unchanged.
        assertEquals(43, list.getCount());
    }

    @Test
    public void recentListWithoutACachedFeedShowsARegionPageInEachNewList() throws Exception {
        // the same 25 stories (ids 1..25, newest 25) in each region's feed
        StringBuilder data = new StringBuilder("[");
        for (String slug : application.localCategories) {
            // TestServer.article(k, ...) gives every region the same ids 1..25.
            for (int k = 1; k <= 25; k++) data.append(data.length() > 1 ? "," : "").append(TestServer.article(k, 1, slug, true, slug + " " + k));
        }
        server.put("articles.json", data.append("]").toString());
        HomeActivity home = home();
        // One cached item sends the list to a region.
        StartActivity.recentItems = Arrays.copyOf(StartActivity.recentItems, 1);
        // each new list asks a region for its page 2 and shows it, though an earlier list showed the same stories
        for (int i = 0; i < 2; i++) {
            show(home, new ArticleListFragment5());
            ListView list = ArticleListFragment5.articleListView;
            assertTrue(TestServer.waitFor(() -> list.getCount() >= 5));
            String host = rows(list).get(0).replace(" 5", "");
            // Newest first, a region's page 2 of 25 articles is 5..1.
            assertEquals(Arrays.asList(host + " 5", host + " 4", host + " 3", host + " 2", host + " 1"), rows(list).subList(0, 5));
            // Removed so the next round adds a fresh fragment.
            home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentByTag("list")).commitNow();
        }
    }

    @Test
    public void jsonListPagesAndDropsArticlesItAlreadyShows() throws Exception {
        server.put("articles.json", articles(80));
        HomeActivity home = home();
        ArticleListFragment2 fragment = new ArticleListFragment2();
        // Without a limit, pages hold 20.
        fragment.url = ServerUrls.siteUrl + "ha-noi/page/";
        show(home, fragment);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.waitFor(() -> fragment.articleList.getCount() > 0 && !progress.isShowing()));
        ListView list = fragment.articleList;
        // Page 1 is 80..61, and load-more then adds page 2, 60..41.
        assertEquals(range(80, 61), rows(list));
        assertEquals(range(80, 41), rows(scrollToEnd(list, 40)));
        // five newer articles shift page 3 by five: those already shown are dropped
        server.put("articles.json", articles(85));
        // Page 3 of 85 articles is 45..26. 45..41 are already shown, so 15 rows are added, for 55.
        assertEquals(range(80, 26), rows(scrollToEnd(list, 55)));
        pull(list);
        // The refresh puts 85..81 above 80.
        assertEquals(Arrays.asList("85", "84", "83", "82", "81", "80"), rows(list).subList(0, 6));
    }
}
