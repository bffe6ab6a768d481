/*
 * Builds a home screen over a TestServer feed of twenty hand-made articles and opens articles from
 * the home list, from related rows and from the saved and history lists. It checks how the reader
 * splits a body into text and image pieces, the source line, the related block and the image
 * gallery. startHome must run first in each test, because it sets the server and the home field
 * that every helper reads. The helpers wait on asynchronous loads with TestServer.waitFor, read
 * body pieces from viewArcParent and rows from viewrelay, and confirm the delete dialog. History
 * is checked through ArticleDao and saving through the savedArc preference.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.minotec.docbao.Detailnews.ArticleDetailFragment;
import com.minotec.docbao.Detailnews.ArticleFragment;
import com.minotec.docbao.Detailnews.ViewArcFragment;
import com.minotec.docbao.articledb.ArticleDao;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.mycustom.ContentImageView;
import com.minotec.docbao.mycustom.ContentTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoView;

/** Reading an article: body, images and gallery, related rows, save, reading history. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Milliseconds, used to set how long ago each article was published.
     */
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    TestServer server;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Only the statics are reset here; the server exists only once startHome runs, so tearDown
        // stops it only when it is set.
        StartActivity.redirectUrl = StartActivity.articleId = StartActivity.articleTitle = "";
        StartActivity.hotItems = StartActivity.recentItems = StartActivity.popularItems = null;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Article id ("Bài id") of category 1, with or without a source, published age ms ago. */
    static String art(int id, String source, long age, String body) {
        // The age is subtracted from the current time and the result formatted in the local zone.
        // For example, 2 * HOUR yields a date that the reader shows as "2 giờ trước".
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - age));
        // Quotes in the body are escaped so the JSON stays valid; viewCount is 100 + id and the
        // thumb is a per-id image.
        return "{\"id\":\"" + id + "\",\"catid\":\"1\",\"slug\":\"ha-noi\",\"site_id\":\"s1\",\"hot\":true,\"title\":\"Bài " + id + "\""
                + (source == null ? "" : ",\"source\":\"" + source + "\"") + ",\"publishedDate\":\"" + date + "\",\"viewCount\":\"" + (100 + id)
                + "\",\"thumb\":\"http://news.example/images/" + id + ".jpg\",\"body\":\"" + body.replace("\"", "\\\"") + "\"}";
    }

    static String body(int id) {
        // A paragraph, an image, then a paragraph, which the reader splits into three pieces:
        // text, "img", text.
        return "<p>Mở đầu " + id + "</p><img src=\"http://news.example/images/" + id + "-1.jpg\"><p>Kết " + id + "</p>";
    }

    /** 20 articles: 1..19 unsourced and 3 days old (or more), article 20 by "Báo Mới" 2 hours old. */
    void startHome(String extra) throws Exception {
        StringBuilder sb = new StringBuilder("[");
        // Ages decrease as i rises: i=1 is 3 days and 19 hours old, i=19 is 3 days and 1 hour old,
        // so 19 is the newest unsourced article. extra must start with its own comma.
        for (int i = 1; i < 20; i++) sb.append(art(i, null, 3 * DAY + (20 - i) * HOUR, body(i))).append(",");
        sb.append(art(20, "Báo Mới", 2 * HOUR, body(20))).append(extra).append("]");
        server = TestServer.start().put("articles.json", sb.toString());
        // Sets the home field that every helper below reads.
        home = TestServer.home(TestServer.launcher()).get();
    }

    /** Taps the home list row titled title (the list loads and shows the server's articles). */
    ArticleDetailFragment openFromHome(String title) throws Exception {
        assertTrue(TestServer.waitFor(() -> row(title) != null));
        // row() builds the view through adapter.getView instead of finding it on screen, so this
        // taps the listener the adapter attaches to parentLeft.
        row(title).findViewById(R.id.parentLeft).performClick();
        return shown();
    }

    /** The list's own row view for the article titled title. */
    View row(String title) {
        ListView lv = home.findViewById(R.id.listArticles);
        // Before the list exists, lv is null and the loop is skipped, giving null. Items are
        // ArticleList, matched on the title of their first article.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof ArticleList && title.equals(((ArticleList) item).articles.get(0).title)) return lv.getAdapter().getView(i, null, lv);
        }
        return null;
    }

    /** The reader shown on top, once its body is laid out. */
    ArticleDetailFragment shown() throws Exception {
        // Waits until the fragment on top of content_frame is a reader whose view exists and whose
        // body already holds at least one child.
        assertTrue(TestServer.waitFor(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof ArticleDetailFragment && f.getView() != null && body(f).getChildCount() > 0;
        }));
        return (ArticleDetailFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static ViewGroup body(Fragment f) {
        return f.getView().findViewById(R.id.viewArcParent);
    }

    static ViewGroup related(Fragment f) {
        return f.getView().findViewById(R.id.viewrelay);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The body pieces: "img" for an image, else the text. */
    static List<String> pieces(Fragment f) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < body(f).getChildCount(); i++) {
            View v = body(f).getChildAt(i);
            // Any body child that is not a ContentImageView must be a ContentTextView, or the cast
            // throws; text is trimmed before comparing.
            out.add(v instanceof ContentImageView ? "img" : ((ContentTextView) v).getText().toString().trim());
        }
        return out;
    }

    Fragment list(String tag) throws Exception {
        // The fragment must be both added under the tag and have its view created.
        assertTrue(TestServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
                && home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Confirms the only delete dialog the refresh icon shows. */
    void clearShownList() {
        // Counting shown dialogs proves that the refresh icon opens exactly one, and that the one
        // confirmed is that dialog.
        int before = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.iconrefresh).performClick();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static int listCount(Fragment f) {
        return ((ListView) f.getView().findViewById(R.id.listArticles)).getAdapter().getCount();
    }

    /** Taps row i of a saved or read list: it opens that article. */
    ArticleDetailFragment openRow(Fragment list, int i) throws Exception {
        ListView lv = list.getView().findViewById(R.id.listArticles);
        // Uses child index i as the position, which holds only while the list is not scrolled.
        lv.performItemClick(lv.getChildAt(i), i, i);
        return shown();
    }

    /** Home as it was: its list uncovered, "Menu", the top tab bar, and a swipe from the left edge opens the menu. */
    void assertHomeShown() {
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.content_frame)).getChildCount());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.content_framecate)).getChildCount());
        assertEquals("Menu", HomeActivity.menuTitleText.getText().toString());
        assertTrue(home.findViewById(R.id.ntb_horizontal).getLayoutParams().height > 0);
        // A swipe from x=5 to x=300 at y=400 opens the menu only if the home list is uncovered and
        // the edge swipe is active again.
        CategoriesTest.touch(home.getSlidingMenu(), MotionEvent.ACTION_DOWN, 5, 400);
        CategoriesTest.touch(home.getSlidingMenu(), MotionEvent.ACTION_MOVE, 150, 400);
        CategoriesTest.touch(home.getSlidingMenu(), MotionEvent.ACTION_MOVE, 300, 400);
        CategoriesTest.touch(home.getSlidingMenu(), MotionEvent.ACTION_UP, 300, 400);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        home.getSlidingMenu().t();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void openArticleShowsBodySourceAndRowsThatOpenTheNext() throws Exception {
        startHome("");
        ArticleDetailFragment reader = openFromHome("Bài 20");
        // The title is joined to the first paragraph, the image becomes its own piece, and the
        // source line comes last; the default text size is 18.
        assertEquals(List.of("Bài 20\n\nMở đầu 20", "img", "Kết 20", "Báo Mới - 2 giờ trước"), pieces(reader));
        assertEquals(18f, ((ContentTextView) body(reader).getChildAt(0)).getTextSize(), 0.01f);
        // 4 related rows, the ad block, then recent items 2..7
        assertTrue(TestServer.waitFor(() -> related(reader).getChildCount() == 11));
        // Index 4 is the ad block, so index 5 is the second recent item. Recent items are newest
        // first, so that is Bài 19, and index 10 is Bài 14.
        assertEquals("Bài 19", text(related(reader).getChildAt(5), R.id.title));
        assertEquals("Bài 14", text(related(reader).getChildAt(10), R.id.title));
        // a row with a source shows it before the time; the unsourced ones (3 days old, digits
        // rewritten as the rows do it) only the time
        assertTrue(text(related(reader).getChildAt(0), R.id.source).startsWith("Báo Mới  -  "));
        for (int i : new int[]{1, 3, 5, 10}) assertEquals("1 ngày trước", text(related(reader).getChildAt(i), R.id.source));
        related(reader).getChildAt(5).performClick();
        ArticleDetailFragment next = shown();
        // A related row opens a new reader instance rather than reloading the current one.
        assertTrue(next != reader);
        assertEquals("Bài 19\n\nMở đầu 19", pieces(next).get(0));
    }

    @Test
    public void tapImageOpensGalleryAtThatImage() throws Exception {
        // Article 21 has two adjacent images, so the pieces are text, img, empty text, img, text.
        startHome("," + art(21, "VTV", HOUR, "<p>Ảnh</p><img src=\"http://news.example/images/g1.jpg\"><img src=\"http://news.example/images/g2.jpg\"><p>Hết</p>"));
        ArticleDetailFragment reader = openFromHome("Bài 21");
        // Child 3 is the second image, after the text, the first image and the empty piece between
        // them.
        View second = body(reader).getChildAt(3);
        Intent[] started = new Intent[1];
        // the gallery list fills as the images load
        assertTrue(TestServer.waitFor(() -> {
            // Picasso delivers its decoded images in batches, 200 ms (on the test clock) apart
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The click is repeated until the started intent lists both images, since each click
            // sends only the images loaded so far.
            second.performClick();
            started[0] = shadowOf(home).getNextStartedActivity();
            return started[0].getStringArrayListExtra("imagelist").size() == 2;
        }));
        // startlink is the image that was tapped.
        assertEquals("http://news.example/images/g2.jpg", started[0].getStringExtra("startlink"));
        ImageViewActivity gallery = Robolectric.buildActivity(ImageViewActivity.class, started[0]).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The gallery opens at the position of startlink within imagelist.
        assertEquals(started[0].getStringArrayListExtra("imagelist").indexOf("http://news.example/images/g2.jpg"), pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
    }

    @Test
    public void saveShownArticleListsItOnceAndClears() throws Exception {
        startHome("");
        openFromHome("Bài 20");
        HomeActivity.contentTabBar.setModelIndex(0);
        assertEquals("Tin đã được lưu !", ShadowToast.getTextOfLatestToast());
        // Saving the same article a second time adds no second entry: the saved list below has one
        // row.
        HomeActivity.contentTabBar.setModelIndex(0);
        home.onBackPressed();
        home.findViewById(R.id.Re3).performClick();
        Fragment saved = list("listSavedArcFragment");
        assertEquals(1, listCount(saved));
        assertTrue(TestServer.texts(saved.getView()).contains("Bài 20"));
        // Back from an article opened from the list, and the toolbar arrow from the list, lead home
        assertEquals("Bài 20\n\nMở đầu 20", pieces(openRow(saved, 0)).get(0));
        home.onBackPressed();
        assertHomeShown();
        home.findViewById(R.id.Re3).performClick();
        list("listSavedArcFragment");
        HomeScreenTest.navButton(home).performClick();
        assertHomeShown();
        home.findViewById(R.id.Re3).performClick();
        saved = list("listSavedArcFragment");
        // Clearing removes the savedArc key altogether, so it reads back as null, not empty.
        clearShownList();
        assertEquals(0, listCount(saved));
        assertNull(PreferenceManager.getDefaultSharedPreferences(home).getString("savedArc", null));
    }

    @Test
    public void openedArticlesListNewestFirstInHistoryAndClear() throws Exception {
        startHome("");
        ArticleDetailFragment first = openFromHome("Bài 20");
        assertTrue(TestServer.waitFor(() -> related(first).getChildCount() == 11));
        // Opens Bài 19 from the first reader, so history holds 19 after 20.
        related(first).getChildAt(5).performClick();
        shown();
        home.findViewById(R.id.Reee).performClick();
        Fragment history = list("listHistoryArcFragment");
        List<String> texts = TestServer.texts(history.getView());
        // Newest first: Bài 19 must come before Bài 20.
        assertTrue(texts.toString(), texts.indexOf("Bài 19") >= 0 && texts.indexOf("Bài 19") < texts.indexOf("Bài 20"));
        // a row opens the article again (under another tag): the bottom bar saves that one
        assertEquals("Mở đầu 20", pieces(openRow(history, 1)).get(0));
        HomeActivity.contentTabBar.setModelIndex(0);
        String saved = PreferenceManager.getDefaultSharedPreferences(home).getString("savedArc", "");
        // The save tab acts on the article reopened from history, so savedArc holds Bài 20 and
        // never Bài 19.
        assertTrue(saved, saved.contains("\"Bài 20\"") && !saved.contains("\"Bài 19\""));
        home.onBackPressed();
        assertHomeShown();
        home.findViewById(R.id.Reee).performClick();
        history = list("listHistoryArcFragment");
        home.onBackPressed();
        assertHomeShown();
        home.findViewById(R.id.Reee).performClick();
        history = list("listHistoryArcFragment");
        clearShownList();
        assertEquals(0, listCount(history));
        // Clearing history empties ArticleDao but leaves the saved list untouched.
        assertEquals(0, ArticleDao.getInstance().getAllArticles().size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getString("savedArc", "").contains("\"Bài 20\""));
    }

    @Test
    public void viewArcFragmentShowsPageAndRowsAsItsListOpensIt() throws Exception {
        startHome("");
        ViewArcFragment page = new ViewArcFragment();
        // The page is given its URL before it is added, and it must load that exact URL into its
        // WebView.
        page.setUrl("http://news.example/get_noi_dung_tin_new?arcid=7");
        home.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, page, "viewArcFragment").addToBackStack(null).commit();
        assertTrue(TestServer.waitFor(() -> page.getView() != null && related(page).getChildCount() == 11));
        assertEquals("http://news.example/get_noi_dung_tin_new?arcid=7",
                shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webViewArticle)).getLastLoadedUrl());
        // The body holds a "Tin đề xuất" heading as well as the web page.
        assertTrue(TestServer.texts(body(page)).contains("Tin đề xuất"));
        // popular items 2..7 follow the ad block; each opens the reader
        assertEquals("Bài 19", text(related(page).getChildAt(5), R.id.title));
        related(page).getChildAt(5).performClick();
        assertEquals("Bài 19\n\nMở đầu 19", pieces(shown()).get(0));
    }

    @Test
    public void bodySplitsAtImagesKeepsItsLastCharacterAndTakesTheTextSize() throws Exception {
        startHome("," + art(21, "VTV", HOUR, "<p>Một</p><img src=\"//news.example/images/a.jpg\"><img src=\"http://news.example/images/b.jpg\">Ảnh: TTXVN"));
        // Stored before the article opens, so the reader uses 22 instead of the default 18.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("setting_textsize", 22).commit();
        ArticleDetailFragment reader = openFromHome("Bài 21");
        // Two adjacent images leave an empty text piece between them, and the text after the last
        // image is kept whole.
        assertEquals(List.of("Bài 21\n\nMột", "img", "", "img", "Ảnh: TTXVN", "VTV - 1 giờ trước"), pieces(reader));
        assertEquals(22f, ((ContentTextView) body(reader).getChildAt(0)).getTextSize(), 0.01f);
        body(reader).getChildAt(1).performClick();
        // The protocol-relative source "//news.example/…" reaches the gallery with http: in front.
        assertEquals("http://news.example/images/a.jpg", shadowOf(home).getNextStartedActivity().getStringExtra("startlink"));
        // a body-less article shows its (empty) text and its source line
        ArticleDetailFragment empty = new ArticleDetailFragment();
        Article a = new Article();
        a.id = "22";
        a.source = "VTV";
        // Borrows a date that came from the feed, so the source line has a well-formed time to
        // format.
        a.publishedDate = StartActivity.recentItems[0].publishedDate;
        a.content = "";
        empty.setArticle(a);
        home.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, empty, "viewArcFragment").addToBackStack(null).commit();
        // An empty body still yields an empty text piece at index 0, so the source line is piece
        // 1.
        assertTrue(pieces(shown()).get(1).startsWith("VTV - "));
        // nothing but its own rows creates the older reader: a body that ends in an image shows
        ArticleFragment older = new ArticleFragment();
        Article c = new Article();
        c.id = "23";
        c.content = "<p>Cuối</p><img src=\"http://news.example/images/c.jpg\">";
        older.setArticle(c);
        home.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, older, "viewArcFragment").addToBackStack(null).commit();
        // When the body ends with the image, the image still becomes child 1, after the text.
        assertTrue(TestServer.waitFor(() -> older.getView() != null && body(older).getChildAt(1) instanceof ContentImageView));
        assertEquals("Cuối", ((ContentTextView) body(older).getChildAt(0)).getText().toString().trim());
    }

    @Test
    public void historyKeepsOneRowPerArticleAndReadsPastOneCursorWindow() throws Exception {
        startHome("");
        openFromHome("Bài 20");
        // Reopening the same article after Back must not add a second history row.
        home.getSupportFragmentManager().popBackStackImmediate();
        openFromHome("Bài 20");
        assertEquals(1, ArticleDao.getInstance().getAllArticles().size());
        // a history larger than one 2 MB cursor window
        ArticleDao dao = ArticleDao.getInstance();
        StringBuilder big = new StringBuilder();
        while (big.length() < 100_000) big.append("abcde");
        for (int i = 0; i < 40; i++) {
            Article a = new Article();
            a.id = "b" + i;
            a.content = big.toString();
            dao.insertArticle(a);
        }
        List<Article> all = dao.getAllArticles();
        // 41 rows: the forty inserted ones plus Bài 20. Newest first, so b39 is first and article
        // 20 is last.
        assertEquals(41, all.size());
        assertEquals("b39", all.get(0).id);
        assertEquals("20", all.get(40).id);
    }
}
