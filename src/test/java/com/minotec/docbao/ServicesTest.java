/*
 * Drives the app's background services and side features under Robolectric against a local
 * TestServer. Each test reaches home the way a user does, through the splash. It then feeds in
 * push messages, clicks and back presses, and checks the notifications, dialogs, fragments and web
 * views that result. Static fields on StartActivity carry the ad, popup and redirect switches
 * between activities, so setUp and tearDown reset them around every test. Main-looper idling after
 * each action lets posted work run before the assertions.
 */
package com.minotec.docbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.fcm.MyFirebaseInstanceIDService;
import com.minotec.docbao.fcm.MyFirebaseMessagingService;
import com.minotec.docbao.fcm.MyJobService;
import com.minotec.docbao.model.AppConfig;
import com.minotec.docbao.network.TimedRequest;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Push messages, ads and popups, app indexing, the timed config request and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so each test sees only
     * the files put on it.
     */
    TestServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // articles.json holds 30 generated articles; the reader tests later expect the body text
        // of article 7 to arrive from here.
        server = TestServer.start().put("articles.json", TestServer.articles(30));
        app = RuntimeEnvironment.getApplication();
        // An empty redirect keeps the splash going to HomeActivity; StartJobTest shows that a
        // non-empty one opens a view intent instead.
        StartActivity.redirectUrl = "";
        // Clearing the cached config makes AppConfig.getInstance build a new one, which the
        // timed-request test reads for its defaults.
        AppConfig.setInstance(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // These statics outlive the activities, so they are restored after every test; otherwise
        // ads and the logo popup would stay on for the next test.
        StartActivity.facebookAdsEnabled = "false";
        StartActivity.admobEnabled = StartActivity.fallbackBannerUrl = StartActivity.fallbackNativeUrl = "";
        StartActivity.popupUrl = "";
    }

    /** The home screen as the program reaches it: the splash, then the activity it starts. */
    private HomeActivity home() throws Exception {
        // TestServer.launcher gives the launch intent, and home follows the splash to the
        // HomeActivity it starts; idling afterwards runs the posted UI work so views and fragments
        // exist.
        HomeActivity home = TestServer.home(TestServer.launcher()).get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Builds a payload shaped like the server's. The title travels under the key "titile", which
     * the dialog titles below are read from, and html is either article markup or a URL; a null
     * notification makes the message data-only.
     */
    private static RemoteMessage push(String id, String html, RemoteMessage.Notification notification) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("titile", "Tin mới về số " + id);
        data.put("html", html);
        return new RemoteMessage(data, notification);
    }

    /**
     * Fails the test unless the latest AlertDialog exists and is on screen, so callers can click
     * its buttons directly.
     */
    private static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void pushPostsTrayNotificationAndOpensPostInHome() throws Exception {
        HomeActivity home = home();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Title and body arrive URL-encoded, with + for spaces and percent escapes for UTF-8
        // bytes; the tray assertions below expect the decoded text.
        service.onMessageReceived(push("7", "<p>x</p>", new RemoteMessage.Notification("Tin+n%C3%B3ng", "B%C3%A0i+s%E1%BB%91+7", "a", "default")));
        ShadowLooper.idleMainLooper();

        // The last broadcast is the launcher badge update, and one push gives a count of 1.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", 0));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tray entry is keyed by the push id as an int, so id "7" becomes notification 7 and
        // id "8" later becomes 8.
        Notification tray = shadowOf(manager).getNotification(7);
        assertEquals("Tin nóng", tray.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bài số 7", tray.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("the tray needs its channel on API 26+", manager.getNotificationChannel(tray.getChannelId()));
        // The tap intent must be immutable and must target StartActivity, so a tap restarts
        // through the splash rather than jumping straight to home.
        assertTrue(shadowOf(tray.contentIntent).isImmutable());
        assertEquals(StartActivity.class.getName(), shadowOf(tray.contentIntent).getSavedIntent().getComponent().getClassName());

        // With home in front, the push also shows an in-app dialog titled from the titile value;
        // its positive button opens the post in the viewArcFragment reader.
        AlertDialog notice = shownDialog();
        assertEquals("Tin mới về số 7", shadowOf(notice).getTitle().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Fragment reader = home.getSupportFragmentManager().findFragmentByTag("viewArcFragment");
        // The article body loads asynchronously from the server, so waitFor polls until its text
        // appears.
        assertTrue(TestServer.waitFor(() -> String.join("\n", TestServer.texts(reader.getView())).contains("Nội dung 7")));

        // a notification with a body and no title still reaches the tray
        service.onMessageReceived(push("8", "", new RemoteMessage.Notification(null, "Ch%E1%BB%89+n%E1%BB%99i+dung", "a", "default")));
        assertEquals("Chỉ nội dung", shadowOf(manager).getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dataOnlyPushOpensSpecialPostWithoutTrayNotification() throws Exception {
        HomeActivity home = home();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // With a null notification nothing goes to the tray, and the html value here is a URL,
        // which the reader loads in its wvan web view instead of rendering markup.
        service.onMessageReceived(push("1111", "http://news.example/video/3", null));
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        AlertDialog notice = shownDialog();
        assertEquals("Tin mới về số 1111", shadowOf(notice).getTitle().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Fragment reader = home.getSupportFragmentManager().findFragmentByTag("viewArcFragment");
        WebView page = reader.getView().findViewById(R.id.wvan);
        assertEquals("http://news.example/video/3", shadowOf(page).getLastLoadedUrl());
        // The reader also lists the pushed title among its texts, next to the loaded page.
        assertTrue(TestServer.texts(reader.getView()).contains("Tin mới về số 1111"));
    }

    @Test
    public void tokenRefreshIsLoggedAndJobServiceDeclinesJobs() {
        // onTokenRefresh logs the current token under the tag docbao, with the exact "token string
        // :" prefix matched below.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("docbao").stream().anyMatch(l -> l.msg.equals("token string :" + token)));

        MyJobService jobs = Robolectric.setupService(MyJobService.class);
        assertFalse(jobs.c(new com.firebase.jobdispatcher.JobParameters() {}));
        assertFalse(jobs.d(new com.firebase.jobdispatcher.JobParameters() {}));
    }

    @Test
    public void adsFallBackToWebAdsAndExitDialogAsksForInterstitial() throws Exception {
        // Both ad networks are switched on and both fallback URLs are set, so the reader can show
        // web ads when the networks give nothing.
        StartActivity.facebookAdsEnabled = StartActivity.admobEnabled = "true";
        StartActivity.fallbackBannerUrl = "http://news.example/ads/banner";
        StartActivity.fallbackNativeUrl = "http://news.example/ads/native";
        HomeActivity home = home();

        // The exit dialog (back on the first page while a category title shows).
        HomeActivity.categoryTitleText.setText("Thời sự");
        HomeActivity.menuTitleText.setText("Menu");
        home.onBackPressed();
        AlertDialog exit = shownDialog();
        assertEquals("Bạn muốn thoát ?", shadowOf(exit).getTitle().toString());
        // The negative button leads to the exit path; with ads on, no activity starts and home
        // stays open.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Five seconds of looper time lets delayed ad callbacks run before the check.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull("ads on: the FAN interstitial is asked for, not the store", shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        // A reader's three ad slots: FAN does not fill, AdMob's stand-in never fills, the web ads show.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push("7", "", new RemoteMessage.Notification("T", "B", "a", "default")));
        ShadowLooper.idleMainLooper();
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Fragment reader = home.getSupportFragmentManager().findFragmentByTag("viewArcFragment");
        ViewGroup top = reader.getView().findViewById(R.id.native_ad_container2);
        ViewGroup middle = reader.getView().findViewById(R.id.banner_container2);
        ViewGroup template = reader.getView().findViewById(R.id.my_template);
        // Polls up to 12 rounds, each advancing the looper 5 s and sleeping 50 ms for background
        // threads, until the three slots hold three views between them.
        for (int i = 0; i < 12 && template.getChildCount() + top.getChildCount() + middle.getChildCount() < 3; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // Each slot's first child must be a WebView: top and middle load the banner URL, and only
        // the template slot loads the native URL.
        assertEquals("http://news.example/ads/banner", shadowOf((WebView) top.getChildAt(0)).getLastLoadedUrl());
        assertEquals("http://news.example/ads/banner", shadowOf((WebView) middle.getChildAt(0)).getLastLoadedUrl());
        assertEquals("http://news.example/ads/native", shadowOf((WebView) template.getChildAt(0)).getLastLoadedUrl());
        assertTrue(TestServer.waitFor(() -> String.join("\n", TestServer.texts(reader.getView())).contains("Nội dung 7")));
    }

    @Test
    public void logoOpensTheWebPopupElseSaysItIsComing() throws Exception {
        // Its close button and the image ad are run in HomeScreenTest (gift row, image popup).
        StartActivity.popupUrl = "http://news.example/qua-tang";
        HomeActivity home = home();

        // With popupUrl set, the logo opens PopupAdDialogFragment, reached through its static
        // instance field, whose wvqua web view loads that URL.
        home.findViewById(R.id.txtlogohome).performClick();
        ShadowLooper.idleMainLooper();
        PopupAdDialogFragment popup = PopupAdDialogFragment.instance;
        assertTrue(popup.isAdded());
        assertEquals("http://news.example/qua-tang", shadowOf((WebView) popup.getView().findViewById(R.id.wvqua)).getLastLoadedUrl());

        // An empty popupUrl makes the same click show a toast instead of the popup.
        StartActivity.popupUrl = "";
        home.findViewById(R.id.txtlogohome).performClick();
        assertEquals("Chương trình quà tặng đang cập nhật mới ...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appIndexingJobIsEnqueuedAndRuns() throws Exception {
        // Nothing in the app calls startUpdate; the job is started here as its caller would.
        AppIndexingUpdateService.startUpdate(app);
        // startUpdate enqueues under job id 42. The job must name the service, and the manifest
        // must guard that service with BIND_JOB_SERVICE, which JobScheduler requires.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(42);
        ComponentName component = job.getService();
        assertEquals(AppIndexingUpdateService.class.getName(), component.getClassName());
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(component, PackageManager.GET_META_DATA).permission);
        // Run the work the job carries; loadArticles gives no recipes, so nothing is sent to the index.
        Robolectric.buildService(AppIndexingUpdateService.class).create().get().onHandleWork(new Intent());
    }

    @Test
    public void timedRequestRejectsItsHiddenUrlAndConfigKeepsDefaults() {
        // A one-element array lets the anonymous listener record a callback from inside its
        // methods.
        boolean[] called = {false};
        TimedRequest request = new TimedRequest("config", new DataDownloader.DownloadListener() {
            public void onDownloadFailed() { called[0] = true; }
            public void onDownloadComplete(Object data) { called[0] = true; }
        });
        // The URL is the hidden string (MaterialMenuView.d hands it back undecoded) plus a time stamp.
        assertThrows(IllegalArgumentException.class, request::execute);
        // The exception comes from execute itself, before either listener method runs.
        assertFalse(called[0]);
        AppConfig config = AppConfig.getInstance();
        // Because no config was fetched, getInstance returns the built-in defaults checked here.
        assertTrue(config.showBanner && config.showInterstitial);
        assertEquals("admob", config.bannerSource);
        assertEquals(5, config.timeToShow);
    }

    @Test
    public void crashReportingIsSetUp() throws Exception {
        // ACRA installs its ErrorReporter as the default handler during app start, so any uncaught
        // exception reaches it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
        // The report is handled off the calling thread, so the toast appears later and the test
        // polls for it.
        ACRA.getErrorReporter().handleException(new RuntimeException("crash"));
        assertTrue(TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Ứng dụng gặp sự cố, báo cáo lỗi đang được gửi", ShadowToast.getTextOfLatestToast());

        // The host creates the manifest's init provider, which asks c_2 whether Crashlytics is on.
        assertNotNull(app.getContentResolver().acquireContentProviderClient("com.minotec.docbao.crashlyticsinitprovider"));
        assertTrue(ShadowLog.getLogsForTag("CrashlyticsInitProvider").stream().anyMatch(l -> l.msg.endsWith("enabled")));
    }
}
