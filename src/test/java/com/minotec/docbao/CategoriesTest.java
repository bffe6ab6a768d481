/*
 * Robolectric tests that drive the category grid, the local-region grid and the news-site grid
 * with synthetic touch events, then check what lists, toasts and started activities result, using
 * article JSON served by a TestServer started fresh for each test. Every test first hosts a
 * fragment in HomeActivity's content_frame with host(), then uses tap, drag and pullToRefresh,
 * which advance the paused main looper with idle(). Much of the app's state sits in static fields,
 * so setUp resets those before each test. The last test runs CategoryLoadTask against its own
 * in-process HTTP server and reads the category table back from NewsDatabase.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.minotec.docbao.adapter2.ArticleListFragment;
import com.minotec.docbao.adapter2.FeedState;
import com.minotec.docbao.adapter2.HotArticleFragment;
import com.minotec.docbao.adapter2.LocalCategoryFragment;
import com.minotec.docbao.adapter2.LocalCategoryListFragment;
import com.minotec.docbao.feed.CategoryLoadTask;
import com.minotec.docbao.feed.NewsDatabase;
import com.minotec.docbao.model.ArticleItemList;
import com.minotec.docbao.model.ArticleList;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Categories: the category grid (HomePagerAdapter.getItem(1); the pager shows only page 0,
 * so it is hosted in HomeActivity's content_frame), the local-region and news-site grids (nothing in
 * the app creates them: hosted the same way), their lists, and the category table load.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /**
     * Expected labels of the category grid in tile order; tests copy the list and add the promo
     * tile's label, at the end or wherever a drag has moved it.
     */
    static final List<String> CATEGORIES = Arrays.asList("Thời sự", "Thế giới", "Kinh doanh", "Giải trí", "Thể thao",
            "Pháp luật", "Giáo dục", "Sức khỏe", "Công nghệ", "Đời sống", "Yêu thích");
    /**
     * Started in setUp and stopped in tearDown; the site test replaces it with a new TestServer on
     * the same directory after stopping it.
     */
    TestServer server;
    /**
     * Kept so a test can take the activity through pause, stop and destroy while requests are
     * still in flight.
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    /**
     * Static fields survive from one test to the next in the same JVM, so every static the grids
     * and lists read is reset before the activity is built. The click flags must start true, or
     * the first tap of a test would be ignored.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start().put("articles.json", TestServer.articles(24));
        StartActivity.redirectUrl = "";
        StartActivity.hotItems = StartActivity.recentItems = StartActivity.popularItems = null;
        StartActivity.promoImageUrl = StartActivity.promoTitle = StartActivity.promoLinkUrl = "";
        CategoryListFragment.clickEnabled = true;
        // itemClickEnabled is reached by reflection on each class; f.set(null, true) works only
        // because the field is static.
        for (Class<?> c : new Class<?>[]{LocalCategoryFragment.class, LocalCategoryListFragment.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("itemClickEnabled");
            f.setAccessible(true);
            f.set(null, true);
        }
        // Cleared so that rows() returns an empty list, and waitFor keeps polling, until the
        // tapped tile has built a new list.
        ArticleListFragment.articleList = HotArticleFragment.articleListView = null;
        controller = TestServer.home(TestServer.launcher());
        home = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * commitNow runs the replace at once, so the fragment's view exists when the caller reads it;
     * the 20 ms idle then runs whatever the fragment posted while its view was being created.
     */
    Fragment host(Fragment fragment) {
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "host").commitNow();
        idle(20);
        return fragment;
    }

    /**
     * The main looper is paused under Robolectric, so posted work and delayed messages run only
     * when this moves its clock forward by ms.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Both down time and event time are the current uptime and meta state is 0; the event is
     * recycled only after the synchronous dispatch has returned.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * getChildAt counts only the attached children, so the first visible position is subtracted;
     * with the grid scrolled to position 4, position 11 is child 7. A tile that is off screen
     * gives null, and the call then fails.
     */
    static float[] centre(GridView grid, int position) {
        View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return new float[]{tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f};
    }

    /** A finger tap on a tile; then the 1.5 s the grids ignore further taps. */
    static void tap(GridView grid, int position) {
        // The 50 ms between down and up keeps the touch a tap and not a long-press, and the 1600
        // ms afterwards is longer than the 1.5 s lockout, so the next tap is counted.
        float[] at = centre(grid, position);
        touch(grid, MotionEvent.ACTION_DOWN, at[0], at[1]);
        idle(50);
        touch(grid, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(1600);
    }

    /** Long-press a tile, move the finger over another one and lift it. */
    static void drag(GridView grid, int from, int to) {
        // Holding the finger down for 700 ms lets the grid see a long-press before any move.
        // Moving first to the midpoint and then onto the target gives the grid two positions to
        // track, and the final 50 ms lets it settle the swap.
        float[] a = centre(grid, from), b = centre(grid, to);
        touch(grid, MotionEvent.ACTION_DOWN, a[0], a[1]);
        idle(700);
        touch(grid, MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
        touch(grid, MotionEvent.ACTION_MOVE, b[0], b[1]);
        touch(grid, MotionEvent.ACTION_UP, b[0], b[1]);
        idle(50);
    }

    /**
     * The pull-down gesture on a list's SwipeRefreshLayout. Its spinner starts; the settle animation
     * that then calls the listener does not run here, so the listener is called as it would.
     */
    static SwipeRefreshLayout pullToRefresh(View root) throws Exception {
        // The finger moves from y 20 to 420 in twenty steps of 20 px, which the layout takes as a
        // pull far enough to start refreshing; the assertion checks that the gesture itself set
        // the spinner going.
        SwipeRefreshLayout swipe = root.findViewById(R.id.fragment_main_swipe_refresh_layout);
        touch(swipe, MotionEvent.ACTION_DOWN, 100, 20);
        for (int y = 40; y <= 420; y += 20) touch(swipe, MotionEvent.ACTION_MOVE, 100, y);
        touch(swipe, MotionEvent.ACTION_UP, 100, 420);
        assertTrue(swipe.isRefreshing());
        // The listener is kept in the private field mListener, so it is read by reflection and
        // onRefresh is called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /** The article title of each row of a list's adapter. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A null list or a list without an adapter gives an empty result, not an exception. Each
        // row is either an ArticleList or an ArticleItemList and contributes the title of its
        // first article; any other row type throws ClassCastException.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            out.add(row instanceof ArticleList ? ((ArticleList) row).articles.get(0).title : ((ArticleItemList) row).items.get(0).title);
        }
        return out;
    }

    /**
     * Builds the article objects from..to, both ends included, each with a leading comma; callers
     * join several runs and drop the first comma with substring(1). The site id "s1" in each
     * object is swapped for site, so articles("ha-noi", "s3", "Dân trí", 41, 42) gives ",{…Dân trí
     * 41…},{…Dân trí 42…}" with site s3.
     */
    static String articles(String slug, String site, String title, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            sb.append(",").append(TestServer.article(i, 1, slug, false, title + " " + i).replace("\"s1\"", "\"" + site + "\""));
        }
        return sb.toString();
    }

    @Test
    public void categoryGridShowsHotImagesAndOpensTheTappedCategory() throws Exception {
        // getItem(1) is the category-grid page; the 2100 ms wait lets the page finish its delayed
        // setup before the grid is read.
        Fragment page = host(new HomeActivity.HomePagerAdapter(home.getSupportFragmentManager()).getItem(1));
        idle(2100);
        GridView grid = page.getView().findViewById(R.id.coolDragAndDropGridView);
        List<String> tiles = new ArrayList<>(CATEGORIES);
        tiles.add("Khuyến mãi");
        assertEquals(tiles, TestServer.texts(grid));
        // The first tile's image is expected to be the thumb of hot item 6, and the promo tile's
        // image is expected to be a fixed drawable string while no promo image is set.
        assertEquals(StartActivity.hotItems[6].thumb, CategoryListFragment.adapter.getItem(0).getImageUrl());
        assertEquals("drawable://2131230824", CategoryListFragment.adapter.getItem(11).getImageUrl());

        // Tile 1 is "Thế giới"; its list is drawn in content_framecate, and the test expects
        // article 22 of the 24 served to be in it but not article 24.
        tap(grid, 1);
        View list = home.findViewById(R.id.content_framecate);
        assertTrue(TestServer.waitFor(() -> TestServer.texts(list).contains("Tin số 22")));
        assertFalse(TestServer.texts(list).contains("Tin số 24"));
        assertEquals("Thế giới", HomeActivity.categoryTitleText.getText().toString());

        // the promo tile without a promo image only says the category is down
        tap(grid, 11);
        assertEquals("Chuyên mục đang bảo trì ! Mong các bạn quay lại sau", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void dragMovesTilesAndTapsFollowTheMovedTile() throws Exception {
        // With a promo image set, the promo tile carries promoTitle as its label and opens
        // promoLinkUrl.
        StartActivity.promoImageUrl = "http://news.example/images/km.jpg";
        StartActivity.promoTitle = "Ưu đãi";
        StartActivity.promoLinkUrl = "http://news.example/khuyen-mai";
        Fragment page = host(new HomeActivity.HomePagerAdapter(home.getSupportFragmentManager()).getItem(1));
        idle(2100);
        GridView grid = page.getView().findViewById(R.id.coolDragAndDropGridView);
        // Moving the last tile to slot 0 shifts every category one place right, so the list
        // expected is CATEGORIES with the promo label inserted at index 0. The "poslove"
        // preference is expected to hold "11" afterwards.
        drag(grid, 11, 0);
        List<String> tiles = new ArrayList<>(CATEGORIES);
        tiles.add(0, "Ưu đãi");
        assertEquals(tiles, TestServer.texts(grid));
        assertEquals("11", AppUtils.getPreference(home, "poslove"));
        // Dropping a tile on itself must leave the order as it was.
        drag(grid, 3, 3);
        assertEquals(tiles, TestServer.texts(grid));
        // the promo tile opens its link where it now stands; the tile now at 11 does not
        tap(grid, 11);
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(grid, 0);
        assertEquals("http://news.example/khuyen-mai", shadowOf(home).getNextStartedActivity().getDataString());

        // the same grid in the local regions: the moved tile still opens its own region
        // Hà Nội 3 has no source and no thumb and came in ten hours ago; Hà Nội 2's source has a parenthesis
        String tenHours = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 630 * 60_000L));
        // Article 3 loses its source and thumb and gets the ten-and-a-half-hours-old timestamp,
        // article 2 gets a source with an unclosed parenthesis, and article 1 gets a null body;
        // two Hải Phòng articles are added so the region filter has something to leave out.
        server.put("articles.json", "[" + articles("ha-noi", "s1", "Hà Nội", 1, 3).substring(1)
                .replace("Nguồn 3", "").replace(",\"thumb\":\"http://news.example/images/3.jpg\"", "")
                .replace("2025-12-16 08:03:00", tenHours).replace("Nguồn 2", "Tuổi Trẻ (TP.HCM")
                .replace("\"body\":\"<p>Nội dung 1</p><img src=\\\"http://news.example/images/1-1.jpg\\\"><p>Đoạn cuối 1.</p>\"", "\"body\":null")
                + articles("hai-phong", "s1", "Hải Phòng", 4, 5) + "]");
        Fragment regions = host(new LocalCategoryListFragment());
        GridView regionGrid = regions.getView().findViewById(R.id.coolDragAndDropGridView);
        // Moving Hà Nội from slot 0 to slot 2 shifts the next two regions left, and tapping slot 2
        // must still open Hà Nội, which lists only its three articles, newest first.
        drag(regionGrid, 0, 2);
        assertEquals(Arrays.asList("TP. Hồ Chí Minh", "Hải Phòng", "Hà Nội", "Đà Nẵng"), TestServer.texts(regionGrid).subList(0, 4));
        tap(regionGrid, 2);
        assertTrue(TestServer.waitFor(() -> rows(ArticleListFragment.articleList).size() == 3));
        assertEquals(Arrays.asList("Hà Nội 3", "Hà Nội 2", "Hà Nội 1"), rows(ArticleListFragment.articleList));
        assertEquals("Hà Nội", HomeActivity.categoryTitleText.getText().toString());
        // the row without a source shows the region and the age, and keeps them when a refresh binds it again
        List<String> shown = Arrays.asList("Hà Nội 3", "Hà Nội - 10 giờ trước", "Hà Nội 2", "Tuổi Trẻ (TP.HCM", "Hà Nội 1", "Nguồn 1");
        assertEquals(shown, TestServer.texts(ArticleListFragment.articleList));
        // Nothing new is served, so the refresh only shows the "no more" toast, and the rebound
        // rows must show the same texts.
        SwipeRefreshLayout swipe = pullToRefresh(regions.getView().findViewById(R.id.content_framecatediaphuong));
        assertTrue(TestServer.waitFor(() -> !swipe.isRefreshing()));
        assertEquals("Chưa có Đề xuất hơn", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, TestServer.texts(ArticleListFragment.articleList));
        // Hà Nội 1, which has no body, opens and its text is fetched
        ArticleListFragment.articleList.getChildAt(2).performClick();
        assertTrue(TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("viewArcFragment") != null));
        View reader = home.getSupportFragmentManager().findFragmentByTag("viewArcFragment").getView();
        assertTrue(TestServer.waitFor(() -> TestServer.texts(reader).stream().anyMatch(t -> t.startsWith("Hà Nội 1"))));
    }

    @Test
    public void regionTileOpensItsListPagedWithLoadMoreAndRefresh() throws Exception {
        // Twenty-five Hà Nội articles and two from another region; the first page holds 20 rows,
        // newest first, so Hà Nội 25 is at the top.
        String data = articles("ha-noi", "s1", "Hà Nội", 1, 25) + articles("tp-ho-chi-minh", "s1", "HCM", 41, 42);
        server.put("articles.json", "[" + data.substring(1) + "]");
        Fragment regions = host(new LocalCategoryListFragment());
        GridView grid = regions.getView().findViewById(R.id.coolDragAndDropGridView);
        assertEquals(Arrays.asList("Hà Nội", "TP. Hồ Chí Minh", "Hải Phòng"), TestServer.texts(grid).subList(0, 3));
        tap(grid, 0);
        assertTrue(TestServer.waitFor(() -> rows(ArticleListFragment.articleList).size() == 20));
        ListView list = ArticleListFragment.articleList;
        View frame = regions.getView().findViewById(R.id.content_framecatediaphuong);
        assertEquals("Hà Nội 25", TestServer.texts(frame).get(0));
        assertEquals("Hà Nội", HomeActivity.categoryTitleText.getText().toString());

        // Selecting the last row of the page is what makes the list load page 2, which holds the
        // remaining five rows, ending with Hà Nộ 1.
        list.setSelection(19);
        assertTrue(TestServer.waitFor(() -> rows(list).size() == 25));
        assertEquals("Hà Nội 1", rows(list).get(24));

        // refresh reloads page 1 of this region: only the new Hà Nội article comes in
        server.put("articles.json", "[" + data.substring(1) + articles("ha-noi", "s1", "Hà Nội", 26, 26)
                + articles("tp-ho-chi-minh", "s1", "HCM", 43, 43) + "]");
        refreshAddsOneArticle(frame, list, "Hà Nội 26");
    }

    @Test
    public void regionListReplacedByAFullPageOfNewArticlesPagesOnPastItsOldLength() throws Exception {
        // pages of 50, the full page the region list's refresh checks for
        server.server.pageSize = 50;
        String data = articles("ha-noi", "s1", "Hà Nội", 1, 100);
        server.put("articles.json", "[" + data.substring(1) + "]");
        Fragment regions = host(new LocalCategoryListFragment());
        tap(regions.getView().findViewById(R.id.coolDragAndDropGridView), 0);
        assertTrue(TestServer.waitFor(() -> rows(ArticleListFragment.articleList).size() == 50));
        ListView list = ArticleListFragment.articleList;
        list.setSelection(49);
        assertTrue(TestServer.waitFor(() -> rows(list).size() == 100));

        // page 1 now holds 50 articles the list has not shown: they replace it, and paging goes on from page 2
        server.put("articles.json", "[" + data.substring(1) + articles("ha-noi", "s1", "Hà Nội", 101, 150) + "]");
        list.setSelection(0);
        idle(50);
        SwipeRefreshLayout swipe = pullToRefresh(regions.getView().findViewById(R.id.content_framecatediaphuong));
        assertTrue(TestServer.waitFor(() -> rows(list).size() == 50 && !swipe.isRefreshing()));
        assertEquals("Hà Nội 150", rows(list).get(0));
        list.setSelection(49);
        assertTrue(TestServer.waitFor(() -> rows(list).size() == 100));
        list.setSelection(99);
        assertTrue(TestServer.waitFor(() -> rows(list).size() == 150));
        assertEquals("Hà Nội 1", rows(list).get(149));
    }

    /** Pull-to-refresh on a 25-row list whose page 1 gained one article: that one comes in on row 0. */
    static void refreshAddsOneArticle(View frame, ListView list, String title) throws Exception {
        // The list is scrolled to its top first, since the swipe layout starts a pull only when
        // its child cannot scroll up any further.
        list.setSelection(0);
        idle(50);
        SwipeRefreshLayout swipe = pullToRefresh(frame);
        assertTrue(TestServer.waitFor(() -> rows(list).size() > 25));
        assertFalse(swipe.isRefreshing());
        assertEquals(26, rows(list).size());
        assertEquals("Dữ liệu đã được cập nhật", ShadowToast.getTextOfLatestToast());
        assertEquals(title, rows(list).get(0));
    }

    @Test
    public void siteTileOpensItsFeedPagedThroughPageLoader() throws Exception {
        // Three sites are served, but articles exist only for s1 (25) and s3 (three); the grid is
        // expected to settle at two tiles, with the s3 site first.
        server.put("sites.json", "[{\"_id\":\"s1\",\"title\":\"vnexpress.net\",\"imageLink\":\"/logo/1.png\"},"
                + "{\"_id\":\"s2\",\"title\":\"tuoitre.vn\",\"imageLink\":\"/logo/2.png\"},"
                + "{\"_id\":\"s3\",\"title\":\"dantri.com.vn\",\"imageLink\":\"/logo/3.png\"}]");
        // VnE 24's source has a parenthesis, VnE 23 has no picture of its own
        String data = articles("ha-noi", "s1", "VnE", 1, 25).replace("Nguồn 24", "Tuổi Trẻ (TP.HCM")
                .replace(",\"thumb\":\"http://news.example/images/23.jpg\"", "") + articles("ha-noi", "s3", "Dân trí", 41, 43);
        server.put("articles.json", "[" + data.substring(1) + "]");
        Fragment sites = host(new LocalCategoryFragment());
        GridView grid = sites.getView().findViewById(R.id.coolDragAndDropGridView);
        // newest entry first; the listed press sites are left out
        assertTrue(TestServer.waitFor(() -> TestServer.texts(grid).size() == 2));
        assertEquals(Arrays.asList("dantri.com.vn", "vnexpress.net"), TestServer.texts(grid));
        tap(grid, 1);
        assertTrue(TestServer.waitFor(() -> rows(HotArticleFragment.articleListView).size() == 20));
        ListView list = HotArticleFragment.articleListView;
        View frame = sites.getView().findViewById(R.id.content_framecatediaphuong);
        assertEquals("s1", FeedState.pageId);
        // Rows alternate title and source line, so the first four texts are two articles,
        // including the source with the unclosed parenthesis shown as it is.
        assertEquals(Arrays.asList("VnE 25", "Nguồn 25", "VnE 24", "Tuổi Trẻ (TP.HCM"), TestServer.texts(frame).subList(0, 4));
        assertEquals("vnexpress.net", HomeActivity.categoryTitleText.getText().toString());
        // the row without a picture keeps the body's first image for the binds to come
        assertEquals("http://news.example/images/23-1.jpg", ((ArticleItemList) list.getAdapter().getItem(2)).items.get(0).imageLink);

        list.setSelection(19);
        assertTrue(TestServer.waitFor(() -> rows(list).size() == 25));
        assertEquals("VnE 1", rows(list).get(24));

        // refresh reloads page 1 of the site into the shown list: only the new article comes in
        server.put("articles.json", "[" + data.substring(1) + articles("ha-noi", "s1", "VnE", 26, 26) + "]");
        // The same one-new-article refresh check as for regions, this time through the site feed's
        // list.
        refreshAddsOneArticle(frame, list, "VnE 26");

        // the next site opened starts at its own page 1
        tap(grid, 0);
        // Opening the other site must build a new list view, holding only that site's three
        // articles.
        assertTrue(TestServer.waitFor(() -> HotArticleFragment.articleListView != list && rows(HotArticleFragment.articleListView).size() == 3));
        assertEquals(Arrays.asList("Dân trí 43", "Dân trí 42", "Dân trí 41"), rows(HotArticleFragment.articleListView));
        // all these page loads went through one request queue: its four network dispatchers
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());

        // a refresh that fails stops the spinner and says so
        server.stop();
        SwipeRefreshLayout swipe = pullToRefresh(frame);
        assertTrue(TestServer.waitFor(() -> !swipe.isRefreshing()));
        assertEquals(home.getString(R.string.txtCanNotLoadData), ShadowToast.getTextOfLatestToast());
        server = new TestServer(server.dir);

        // the user swipes a site's list to its end and leaves the app while the next page is on its way: that page is dropped
        tap(grid, 1);
        assertTrue(TestServer.waitFor(() -> rows(HotArticleFragment.articleListView).size() == 20));
        // Dragging the finger from y 500 up to y -3000 in 20 px steps scrolls the list to its end,
        // which must raise pageNumber to 2 while the next page is still being fetched.
        touch(HotArticleFragment.articleListView, MotionEvent.ACTION_DOWN, 100, 500);
        for (int y = 480; y >= -3000; y -= 20) touch(HotArticleFragment.articleListView, MotionEvent.ACTION_MOVE, 100, y);
        assertEquals(2, HotArticleFragment.pageNumber);
        controller.pause().stop().destroy();
        // About two seconds of real sleep, with the main looper drained after each 100 ms, lets
        // the in-flight response arrive and be delivered after the activity is destroyed; the test
        // passes if nothing throws.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void categoryLoadTaskRebuildsTheCategoryTable() throws Exception {
        // Held in a one-element array so the handler lambda, which needs an effectively final
        // variable, still serves the new body when the test replaces it.
        String[] body = {"[{\"catid\":1,\"name\":\"A\",\"status\":\"active\",\"icon\":\"a.png\",\"thumb\":\"a.jpg\"},"
                + "{\"catid\":2,\"name\":\"B\",\"status\":\"off\",\"icon\":\"b.png\",\"thumb\":\"b.jpg\"},"
                + "{\"catid\":3,\"name\":\"C\",\"status\":\"active\",\"icon\":\"c.png\",\"thumb\":\"c.jpg\"}]"};
        // Port 0 lets the OS choose a free port, which is read back to build the URL; the handler
        // sends a 200 status with the exact byte length and then closes the exchange.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        String url = "http://localhost:" + http.getAddress().getPort() + "/categories";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // get waits up to 10 s for the load to finish before the table is read.
            new CategoryLoadTask(url, 0, 2, activity, false).execute().get(10, TimeUnit.SECONDS);
            List<HashMap<String, String>> table = NewsDatabase.getInstance(activity).getCategories();
            // The inactive entry B is expected at position 0, and the active entries A and C at
            // positions 1 and 2 in the order they arrived.
            assertEquals(Arrays.asList("B:0", "A:1", "C:2"), names(table));
            // a new list replaces the old one; a malformed entry ends it
            body[0] = "[{\"catid\":7,\"name\":\"D\",\"status\":\"active\",\"icon\":\"d.png\",\"thumb\":\"d.jpg\"},{\"catid\":8}]";
            // The second load must leave only D at position 1: the old rows are gone, and the
            // entry holding only a catid adds nothing.
            new CategoryLoadTask(url, 0, 2, activity, false).execute().get(10, TimeUnit.SECONDS);
            assertEquals(Arrays.asList("D:1"), names(NewsDatabase.getInstance(activity).getCategories()));
        } finally {
            // stop(0) shuts the server down without waiting, and runs even when an assertion
            // fails.
            http.stop(0);
        }
    }

    /**
     * Turns each row into "name:pos", for example "A:1", so a whole table can be compared as one
     * list.
     */
    static List<String> names(List<HashMap<String, String>> table) {
        List<String> out = new ArrayList<>();
        for (HashMap<String, String> row : table) out.add(row.get("name") + ":" + row.get("pos"));
        return out;
    }
}
