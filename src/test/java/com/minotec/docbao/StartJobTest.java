/*
 * Launches StartActivity against a local TestServer and checks where the splash goes next. It goes
 * home once the feeds load, to an external view when the config holds a redirect, or nowhere when
 * there is no network. The splash keeps its results in static fields on StartActivity (item
 * arrays, loaded flags, loaders and the redirect), so setUp clears them first. The loads run off
 * the main thread, so the tests poll with waitFor.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start job: the splash loads the config and the feeds from the server, then opens home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        // With 24 articles, a hot list of length 20 shows a cap rather than the full feed, and the
        // newest article is number 24.
        server = TestServer.start().put("articles.json", TestServer.articles(24));
        StartActivity.redirectUrl = "";
        StartActivity.hotItems = StartActivity.recentItems = StartActivity.popularItems = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup drives create, start and resume, so the splash begins its loads at once.
     */
    static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class, TestServer.launcher()).setup().get();
    }

    @Test
    public void startLoadsFeedsAndOpensHome() throws Exception {
        StartActivity start = launch();
        assertTrue(TestServer.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TestServer.waitFor(() -> StartActivity.recentLoaded && StartActivity.popularLoaded));
        assertEquals(20, StartActivity.hotItems.length);
        // recentItems[0] is article 24, the last one generated, so the recent feed lists the
        // newest first.
        assertEquals("Tin số 24", StartActivity.recentItems[0].title);
        assertEquals("http://news.example/images/24-1.jpg", StartActivity.recentItems[0].thumb);
        assertEquals("24", StartActivity.popularItems[0].id);
    }

    @Test
    public void configLineZeroRedirectsInsteadOfHome() throws Exception {
        server.put("config.txt", "http://news.example/khuyen-mai\n\n\n\n\nlien-he\n");
        // doInBackground is called directly to load the config synchronously before the launch
        // reads it.
        new StartActivity.FetchConfigTask().doInBackground();
        assertEquals("lien-he", StartActivity.contactUrl);
        StartActivity start = launch();
        // the feed callback that opens it runs off the main thread: it finishes the splash just after
        assertTrue(TestServer.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null && start.isFinishing()));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://news.example/khuyen-mai", next.getDataString());
        assertTrue(start.isFinishing());

        // a redirect that no installed app opens leads home instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StartActivity again = launch();
        assertTrue(TestServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsToastAndLoadsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the splash detects that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Both loaders are nulled first, so a non-null value after the launch would mean a load
        // began.
        StartActivity.recentLoader = StartActivity.popularLoader = null;
        StartActivity start = launch();
        ShadowLooper.idleMainLooper();
        assertEquals("Vui lòng kiễm tra lại kết nối internet !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).peekNextStartedActivity());
        // no load was started (each sets its loader before it sends)
        assertNull(StartActivity.recentLoader);
        assertNull(StartActivity.popularLoader);
    }
}
