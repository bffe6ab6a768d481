/*
 * Drives the home screen under Robolectric. Each test starts from a launcher intent, goes through
 * StartActivity against a local TestServer that serves thirty articles, then checks the tab bars,
 * the side menu rows, the popups, the article action bar and Back handling. setUp resets the
 * static fields of StartActivity, HomeActivity and CategoryListFragment, because static values set
 * by one test would otherwise carry into the next. The static controller always holds the screen
 * that home() built last, so recreate, pause, stop and restart act on that screen. The helpers
 * find views by contained text, look fragments up by type and synthesize finger taps on the action
 * bar.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.minotec.docbao.articledb.ArticleDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import devlight.io.library.ntb.NavigationTabBar;

/** The home screen and its side menu, reached from the start as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Store path shared by three checks: the share text (with http), the rate row's fallback (with
     * https) and the exit dialog's negative button.
     */
    static final String PLAY = "play.google.com/store/apps/details?id=com.minotec.docbao";
    TestServer server;
    /**
     * Static so the static helper home() can store each new controller; tests then drive lifecycle
     * steps on it directly.
     */
    static ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh server holding thirty generated articles under articles.json,
        // and tearDown stops it.
        server = TestServer.start().put("articles.json", TestServer.articles(30));
        // Clears everything StartActivity keeps statically (redirect, item arrays, pushed article,
        // popup and ad settings), so no test sees the previous one's feed or popup.
        StartActivity.redirectUrl = "";
        StartActivity.hotItems = StartActivity.recentItems = StartActivity.popularItems = null;
        StartActivity.articleId = StartActivity.articleTitle = StartActivity.articleHtml = "";
        StartActivity.popupUrl = StartActivity.popupConfig = StartActivity.adImage = StartActivity.adLink = "";
        StartActivity.facebookAdsEnabled = "false";
        HomeActivity.currentArticle = null;
        CategoryListFragment.currentCategoryName = "";
        application.pendingText = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeShowsLatestPageTabBarsAndMenuIcon() throws Exception {
        HomeActivity home = home(TestServer.launcher());
        // Article 29 must be rendered in the horizontal pager before anything else is checked.
        assertNotNull(find(home.findViewById(R.id.vp_horizontal_ntb), "Tin số 29"));
        NavigationTabBar top = home.findViewById(R.id.ntb_horizontal);
        List<String> titles = new ArrayList<>();
        for (NavigationTabBar.Model m : top.getModels()) titles.add(m.getTitle());
        // Four tabs, two of them with empty titles; the first one is selected at start.
        assertEquals(Arrays.asList("", "Chuyên Mục", "", "Videos"), titles);
        assertEquals(0, top.getModelIndex());
        // The article action bar is collapsed to height 0 until an article opens; the Back test
        // checks that it returns to 0.
        assertEquals(0, home.findViewById(R.id.ntb_content).getLayoutParams().height);
        assertEquals("Menu", HomeActivity.menuTitleText.getText().toString());
        assertEquals(MaterialMenuDrawable.IconState.BURGER, icon(home).getIconState());
        assertEquals(Color.parseColor("#8f0a1c"), color(home.findViewById(R.id.maintapview)));
    }

    @Test
    public void toolbarIconOpensAndClosesMenuWithSavedCount() throws Exception {
        HomeActivity home = home(TestServer.launcher());
        // Written after the home screen was built, so the heart count of 2 shows that the count
        // reflects savedArc as it stands when the menu opens.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("savedArc", "[{\"id\":\"7\"},{\"id\":\"9\"}]").commit();
        navButton(home).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        assertTrue(home.findViewById(R.id.menu_frame).isShown());
        assertEquals("2", ((TextView) home.findViewById(R.id.txtcoutheart)).getText().toString());
        assertEquals(MaterialMenuDrawable.IconState.ARROW, icon(home).getIconState());
        navButton(home).performClick();
        // Advances the test clock by 500 ms so that delayed work from the second click runs before
        // the closed state is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertFalse(home.findViewById(R.id.menu_frame).isShown());
        assertEquals(MaterialMenuDrawable.IconState.BURGER, icon(home).getIconState());
    }

    @Test
    public void menuShareRateAndVersionRows() throws Exception {
        HomeActivity home = home(TestServer.launcher());
        assertEquals("1.0", ((TextView) home.findViewById(R.id.txtnumversion)).getText().toString());
        home.findViewById(R.id.rehat).performClick();
        // The share row starts a chooser; the real send intent sits inside it under EXTRA_INTENT,
        // with the http store link as its text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://" + PLAY, share.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.Reede).performClick();
        assertEquals("market://details?id=com.minotec.docbao", shadowOf(home).getNextStartedActivity().getDataString());

        // With no store app to take market:, the rate row opens the store's web page instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity fails for any intent that nothing resolves, so
        // the market: intent now has no taker. Registering a browser only for the https intent
        // lets exactly that fallback start.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + PLAY));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        home.findViewById(R.id.Reede).performClick();
        assertEquals("https://" + PLAY, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void nightSwitchRestartsIntoDarkHome() throws Exception {
        HomeActivity home = home(TestServer.launcher());
        // The night switch stores color "1" and finishes the screen, restarting through
        // StartActivity, so the dark colours below come from a fresh start and not from a
        // recreate.
        home.findViewById(R.id.cbnight).performClick();
        assertEquals("1", AppUtils.getPreference(home, "color"));
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());

        // Building a screen from the restart intent replays the whole start, with the stored color
        // preference now in effect.
        HomeActivity dark = home(restart);
        assertEquals(Color.parseColor("#FF222222"), color(dark.findViewById(R.id.maintapview)));
        assertEquals(Color.BLACK, color(dark.getMenuFragment().getView()));
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.txtcopyright)).getCurrentTextColor());
    }

    @Test
    public void listLayoutAndThemeRowsRestartTheApp() throws Exception {
        HomeActivity home = home(TestServer.launcher());
        // The Re2 row stores list "2" and restarts with a launcher intent, the same kind of intent
        // the app is first opened with.
        home.findViewById(R.id.Re2).performClick();
        assertEquals("2", AppUtils.getPreference(home, "list"));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(home.isFinishing());

        // The large-picture list: rows stack the picture above the title.
        HomeActivity again = home(restart);
        View row = find(again.findViewById(R.id.vp_horizontal_ntb), "Tin số ");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) row).getOrientation());
        // The iccolor2 row stores color "0" and restarts through StartActivity, like the night
        // switch.
        again.findViewById(R.id.iccolor2).performClick();
        assertEquals("0", AppUtils.getPreference(again, "color"));
        assertEquals(StartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void menuPopupsGiftPageAndCopyrightDialog() throws Exception {
        // Set before the screen is built, so the gift row finds a page to load.
        StartActivity.popupUrl = "http://news.example/qua-tang";
        HomeActivity home = home(TestServer.launcher());
        home.findViewById(R.id.add1).performClick();
        ShadowLooper.idleMainLooper();
        PopupAdDialogFragment gift = fragment(home, PopupAdDialogFragment.class);
        assertTrue(gift.getDialog().isShowing());
        WebView page = gift.getDialog().findViewById(R.id.wvqua);
        assertEquals("http://news.example/qua-tang", shadowOf(page).getLastLoadedUrl());
        // The close button removes the whole fragment, not just its dialog, so the lookup below
        // returns null.
        gift.getDialog().findViewById(R.id.imgclosef).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fragment(home, PopupAdDialogFragment.class));

        // Without a promo page the vote row only toasts.
        StartActivity.popupUrl = "";
        // Counts relative to the current total, so toasts left over from earlier steps do not
        // matter.
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.Rebinhchon).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fragment(home, PopupAdDialogFragment.class));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        application.pendingText = "mở";
        home.findViewById(R.id.txtcopyright).performClick();
        AlertDialog copyright = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(copyright.isShowing());
        copyright.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", application.pendingText);

        // after a rotation the system's new dialog closes with its own button
        StartActivity.popupUrl = "http://news.example/qua-tang";
        home.findViewById(R.id.add1).performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys the screen and builds a new one. The fragment manager restores the
        // gift fragment with a new dialog, whose close button must still dismiss it.
        HomeActivity turned = controller.recreate().get();
        PopupAdDialogFragment again = fragment(turned, PopupAdDialogFragment.class);
        assertTrue(again.getDialog().isShowing());
        again.getDialog().findViewById(R.id.imgclosef).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fragment(turned, PopupAdDialogFragment.class));
    }

    @Test
    public void articleActionBarSavesResizesAndShares() throws Exception {
        HomeActivity home = home(TestServer.launcher());
        openArticle(home, "Tin số 29", "Nội dung 29");
        View bar = home.findViewById(R.id.ntb_content);
        // tap() computes its coordinates from the bar's size; at size 0 every tap would land at
        // x=0, so the test waits for layout first.
        assertTrue(TestServer.waitFor(() -> bar.getHeight() > 0 && bar.getWidth() > 0));

        // Tab 0 saves the open article: a toast is shown and savedArc gains an entry with id 29.
        tap(bar, 0);
        assertEquals("Tin đã được lưu !", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getString("savedArc", "").contains("\"id\":\"29\""));

        // Tab 2 enlarges the body text to 30 sp and tab 3 brings it back to 18 sp; sp() converts
        // both to pixels, so they compare with getTextSize.
        tap(bar, 2);
        assertEquals(sp(home, 30), ((TextView) find(home.findViewById(R.id.content_frame), "Nội dung 29")).getTextSize(), 0.01);
        tap(bar, 3);
        assertEquals(sp(home, 18), ((TextView) find(home.findViewById(R.id.content_frame), "Nội dung 29")).getTextSize(), 0.01);

        // Tab 1 shares the same store link as the menu's share row.
        tap(bar, 1);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("http://" + PLAY, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesArticleElseAsksToExit() throws Exception {
        HomeActivity home = home(TestServer.launcher());
        openArticle(home, "Tin số 29", "Nội dung 29");
        // With an article open, Back removes it, collapses the bar, shows the list again and
        // raises no dialog.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.content_frame)).getChildCount());
        assertEquals(0, home.findViewById(R.id.ntb_content).getLayoutParams().height);
        assertNotNull(find(home.findViewById(R.id.vp_horizontal_ntb), "Tin số 29"));
        assertNull(ShadowAlertDialog.getLatestDialog());

        // The header as CategoryListFragment sets it when a category opens (that page is not built:
        // getCount tests a blanked literal): Back then asks to leave.
        HomeActivity.categoryTitleText.setText("Thời sự");
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Bạn muốn thoát ?", shadowOf(exit).getTitle().toString());
        // The negative button opens the store web page and leaves the screen running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://" + PLAY, shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void imagePopupShowsAdAfterTwentySecondsAndOpensItsLink() throws Exception {
        // Config "1" selects the image ad. It is not shown at start, only after twenty seconds on
        // the test clock.
        StartActivity.popupConfig = "1";
        StartActivity.adImage = "http://news.example/images/3.jpg";
        StartActivity.adLink = "http://news.example/khuyen-mai";
        HomeActivity home = home(TestServer.launcher());
        assertNull(fragment(home, ImageDialogFragment.class));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        ImageDialogFragment ad = fragment(home, ImageDialogFragment.class);
        assertTrue(ad.getDialog().isShowing());
        // The ad image reuses the wvqua id, and tapping it opens adLink.
        ad.getDialog().findViewById(R.id.wvqua).performClick();
        assertEquals("http://news.example/khuyen-mai", shadowOf(home).getNextStartedActivity().getDataString());
        ad.getDialog().findViewById(R.id.imgclosef).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fragment(home, ImageDialogFragment.class));

        // left within the twenty seconds, the screen shows the ad when it comes back; a closed one drops it
        HomeActivity left = home(TestServer.launcher());
        // Stopped before the twenty seconds run out; the ad must still appear once the screen
        // resumes.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        controller.restart().start().resume();
        assertTrue(fragment(left, ImageDialogFragment.class).getDialog().isShowing());
        // Builds another screen and destroys it before its timer ends. No assertion follows: this
        // step only requires the twenty seconds to pass after destroy without an error.
        home(TestServer.launcher());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
    }

    @Test
    public void pushOpenedArticleIsTheIndexedOne() throws Exception {
        // Push extras: the article id and its title, under the key spelled "titile".
        Intent push = TestServer.launcher().putExtra("id", "5").putExtra("titile", "Tin số 5");
        HomeActivity home = home(push);
        assertTrue(TestServer.waitFor(() -> find(home.findViewById(R.id.content_frame), "Nội dung 5") != null));
        assertEquals("Tin số 5", HomeActivity.currentArticle.getName());
        // The current article's URL is the single-post API call built from its id, so the opened
        // article is the one fetched by id.
        assertEquals(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=5", HomeActivity.currentArticle.getUrl());
        // the article fetched by its id is what the bar saves and what the history records
        HomeActivity.contentTabBar.setModelIndex(0);
        // Setting index 0 acts like tapping the save tab: the first saved entry is article 5 with
        // its title.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getString("savedArc", "").startsWith("[{\"id\":\"5\",\"title\":\"Tin số 5\""));
        // The history's first row is the pushed article.
        assertEquals("5", ArticleDao.getInstance().getAllArticles().get(0).id);
        // Leaving and coming back ends and restarts the view action on it.
        controller.pause().stop().restart().start().resume();
        assertTrue(find(home.findViewById(R.id.content_frame), "Nội dung 5").isShown());
    }

    // --- helpers ---

    /** Runs StartActivity from the intent, then builds the home screen it opens, with its list shown. */
    private static HomeActivity home(Intent startIntent) throws Exception {
        controller = TestServer.home(startIntent);
        HomeActivity home = controller.get();
        // The list loads from the server asynchronously, so this waits until any row text starting
        // "Tin số " is rendered.
        assertTrue(TestServer.waitFor(() -> find(home.findViewById(R.id.vp_horizontal_ntb), "Tin số ") != null));
        return home;
    }

    private static void openArticle(HomeActivity home, String title, String body) throws Exception {
        View row = find(home.findViewById(R.id.vp_horizontal_ntb), title);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The click loads the article asynchronously; the helper returns only once the body text
        // appears in content_frame.
        assertTrue(TestServer.waitFor(() -> find(home.findViewById(R.id.content_frame), body) != null));
    }

    /**
     * Depth-first search that returns the first TextView whose text contains the given string (a
     * substring, so "Tin số " matches any row), or null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // Returns the first added fragment of the given type, or null; tests read null as
        // "dismissed".
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static View navButton(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbutton);
        // The toolbar's navigation button is its ImageButton child; returns null if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        return null;
    }

    private static MaterialMenuDrawable icon(HomeActivity home) {
        return (MaterialMenuDrawable) ((Toolbar) home.findViewById(R.id.toolbutton)).getNavigationIcon();
    }

    private static int color(View view) {
        // Expects a plain ColorDrawable background; any other drawable throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static float sp(Context context, int size) {
        // Converts sp to pixels with the screen's display metrics, the unit that
        // TextView.getTextSize returns.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    /** A finger tap on tab i of a four-tab bar. */
    private static void tap(View bar, int i) {
        // Centre of tab i out of four: on a 400 px wide bar, i=2 gives x = 400 × 2.5 / 4 = 250.
        // Down and up share one timestamp, so the bar sees an instant tap.
        float x = bar.getWidth() * (i + 0.5f) / 4, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted to the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }
}
