/*
 * Runs the splash screen. onCreate starts a remote config download and a video RSS load. When the
 * network is up, it also measures the screen, sets up the article database and starts three
 * article downloads, and each download leaves its result in a public static field. Navigation is
 * driven by the hot-list download, whose callback calls launchNext to open either the configured
 * redirect URI or HomeActivity. firstLaunch is the shared switch: onCreate sets it true,
 * launchNext clears it, and the watchdog and forceExitAfterDelay end the process only while it is
 * still true.
 */
package com.minotec.docbao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.minotec.docbao.articledb.ArticleDao;
import com.minotec.docbao.articledb.ArticleDbHelper;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.minotec.docbao.network.ArticleJsonRequest;
import com.minotec.docbao.rss.FeedCallback;
import com.minotec.docbao.rss.FeedItem;
import com.minotec.docbao.rss.RssParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartActivity extends AppCompatActivity {
    private final static String TAG = "StartActivity";
    /**
     * Result arrays of the downloads started in onCreate. Each stays null until its callback
     * stores it, and onCreate does not reset them, so they keep the last result across activity
     * instances.
     */
    public static Article[] hotItems;
    public static Article[] recentItems;
    public static Article[] popularItems;
    public static Article[] localItems;
    public static Article[] extraItems;
    public static Article[] videoItems;
    public static String versionText = "";
    public static String redirectUrl = "";//0
    public static TextView hotText;
    public static String secondaryUrl = "";//1
    public static TextView versionLabel;
    /**
     * Set true by the matching callback once its array is stored, and cleared by onCreate.
     */
    public static boolean recentLoaded;
    public static boolean popularLoaded;
    /**
     * Defaults to 10. onCreate replaces it with the number stored under the "diem" preference when
     * that preference holds one.
     */
    public static int pointsPerLaunch = 10;
    static Context appContext;
    static Activity activity;
    public static String articleId = "";
    public static String articleTitle = "";
    public static String articleHtml = "";
    public static String contactUrl = "";
    public static String policyUrl = "";
    /**
     * True from onCreate until the first pass of launchNext. The timed exits in
     * forceExitAfterDelay and the 35-second watchdog act only while it is true.
     */
    public static boolean firstLaunch = true;
    public static ArrayList<Article> pendingItems = new ArrayList<Article>();
    public static TextView copyrightText;
    public static ArticleArrayRequest recentLoader;
    public static ArticleArrayRequest popularLoader;
    public static ArticleJsonRequest localLoader;
    public static boolean statusBarApplied = false;
    /**
     * loadLocalNews replaces localUrl with a category page base before using it, so this initial
     * value is only a default.
     */
    public String recentUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=recent";
    public String localUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=recent";
    public String[] categoryNames;
    public String searchText = "";
    public Activity activityRef;
    public LinearLayout rootLayout;
    public String popularUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=popular";
    public static String adMobAppId = "YOUR_ADMOB_APP_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String facebookAdsEnabled = "false";
    public static String admobEnabled = "";
    public static String fallbackBannerUrl = "";
    public static String fallbackNativeUrl = "";
    public static String topBannerImageUrl = "";
    public static String topBannerLink = "";
    public static String middleBannerImageUrl = "";
    public static String middleBannerLink = "";
    public static String bottomBannerImageUrl = "";
    public static String bottomBannerLink = "";
    public static String promoImageUrl = "";
    public static String promoTitle = "";
    public static String promoLinkUrl = "";
    public static String popupConfig = "";
    public static String adImage = "";
    public static String adLink = "";
    public static String aboutText = "";
    public static String privacyUrl = "";
    public static String termsUrl = "";
    public static String feedbackUrl = "";
    public static String adsUrl = "";
    public static String supportUrl = "";
    public static String helpUrl = "";
    public static String faqUrl = "";
    public static String guideUrl = "";
    public static String forumUrl = "";
    public static String blogUrl = "";
    public static String storeUrl = "";
    public static String appUrl = "";
    public static String shareText = "";
    public static String shareTitle = "";
    public static String shareMessage = "";
    public static String shareSubject = "";
    public static String gameCode = "gg";
    public static String newsUrl = "";
    public static String sportsUrl = "";
    public static String weatherUrl = "";
    public static String financeUrl = "";
    public static String healthUrl = "";
    public static String techUrl = "";
    public static String carUrl = "";
    public static String popupUrl = "";
    public static String autoOpenFlag = "";
    public static String addressText = "";
    public static String filterValue = "";
    public static String currentSection = "";
    public static String hostWhitelistEnabled = "";
    public static String videoScript = "";
    public static String youtubeApiKeys = "";
    /**
     * Receives config lines from index 33 onward in order, one slot each. With 44 slots, index 76
     * is the last line stored, and a later line throws inside FetchConfigTask, whose catch then
     * stops reading.
     */
    public static String[] extraConfig = new String[44];

    /**
     * Called from HotCallback. The first call after onCreate navigates at once, and any later call
     * goes through the delayed branch instead.
     */
    public static void launchNext() {
        if (firstLaunch) {
            firstLaunch = false;
            if (!redirectUrl.equalsIgnoreCase("") && redirectUrl != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                }
                // Only the redirect branch finishes the splash, also when no app opens the
                // redirect and home opens instead. The home branch leaves it in the back stack.
                activity.finish();
            } else {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
            }
        } else {
            // Later calls recheck every 3000 ms. While redirectUrl stays empty, the else branch
            // calls launchNext again, which posts the next check, so polling goes on until a
            // redirect appears and the splash finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!redirectUrl.equalsIgnoreCase("") && redirectUrl != null) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(activity, HomeActivity.class));
                        }
                        activity.finish();
                    } else {
                        launchNext();
                    }
                }
            }, 3000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved view or fragment state is
        // restored after recreation.
        super.onCreate(null);
        setContentView(R.layout.start_activity);
        // The statics outlive the activity within the process, so each creation resets the launch
        // and load flags before any callback can read them.
        firstLaunch = true;
        recentLoaded = false;
        popularLoaded = false;
        // Stored before any task starts, because launchNext, applyStatusBarColor and the callbacks
        // reach the screen only through these fields.
        activity = this;
        appContext = this;
        activityRef = this;
        // Config and video feed load on other threads and are not awaited. They start even without
        // a network, unlike the article downloads below.
        new FetchConfigTask().execute();
        loadVideoFeed();

        copyrightText = (TextView) findViewById(R.id.txtcpr);
        hotText = (TextView) findViewById(R.id.txthots);
        versionLabel = (TextView) findViewById(R.id.textViewV);
        rootLayout = (LinearLayout) findViewById(R.id.rootstart);
        try {
            try {
                // A stored app color is used when present. When none is stored, or reading it
                // throws, "#8f0a1c" is saved and used, so later launches find a value.
                String color = AppUtils.getPreference(this, "colorapp");
                if (color != "" && color != null) {
                    application.appColor = color;
                } else {
                    AppUtils.putString(this, "colorapp", "#8f0a1c");
                    application.appColor = "#8f0a1c";
                }
            } catch (Exception mc) {
                AppUtils.putString(this, "colorapp", "#8f0a1c");
                application.appColor = "#8f0a1c";
            }
            // Runs after application.appColor is set above, because the status bar strip falls
            // back to that value.
            applyStatusBarColor();
            application.setBadgeCount(appContext, 0);
        }catch (Exception e){
            // Any failure while coloring the bar or clearing the badge schedules the delayed
            // process kill.
            forceExitAfterDelay();
        }
        try {
            // Example: a stored "5" sets pointsPerLaunch to 5 and writes "5" back. Text that does
            // not parse throws, which is ignored and leaves the previous value.
            if (AppUtils.getPreference(appContext, "diem") != null && AppUtils.getPreference(appContext, "diem") != "") {
                pointsPerLaunch = Integer.parseInt(AppUtils.getPreference(appContext, "diem"));
                AppUtils.putString(appContext, "diem", "" + pointsPerLaunch);
            } else {
                // A missing value is stored as "1", while pointsPerLaunch keeps its current value
                // for this run.
                AppUtils.putString(appContext, "diem", "1");
            }
        } catch (Exception ne) {
        }

        // Keys match ignoring case, and "titile" is the key read for the title. Bundle.getString
        // yields null for a non-string value, which is still assigned when its key matches.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (key.equalsIgnoreCase("id")) {
                    articleId = value;
                }
                if (key.equalsIgnoreCase("titile")) {
                    articleTitle = value;
                }
                if (key.equalsIgnoreCase("html")) {
                    articleHtml = value;
                }
            }
        }
        // Replaces the footer text 2000 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                copyrightText.setText("Chia sẻ & góp ý để Tin Nóng 24h ngày càng tốt hơn");
            }
        }, 2000);
        // Without a network no article download starts, so HotCallback never fires and only the
        // watchdog below ends the splash.
        if (AppUtils.isNetworkAvailable(appContext)) {
            initSetup();
            loadRecent();
            loadPopular();
            loadTopStories();
        } else {
            Toast.makeText(appContext, "Vui lòng kiễm tra lại kết nối internet !", Toast.LENGTH_LONG).show();
        }
        // Watchdog: if firstLaunch is still true after 35000 ms, forceExitAfterDelay rechecks 3000
        // ms later and kills the process, about 38 seconds after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstLaunch) {
                    forceExitAfterDelay();
                }
            }
        }, 35000);
    }

    /**
     * Failures in either step are swallowed, so a missing screen size or DAO does not stop the
     * downloads that follow.
     */
    private void initSetup() {
        try {
            computeScreenSizes();
            initArticleDao();
        } catch (Exception e) {
        }
    }

    private void computeScreenSizes() {
        try {
            // Worked example: 1080 by 2340 pixels at density 3.0 gives baseSpacing 1080,
            // baseMargin 2340, baseSize round(1080 / 3.0) = 360, baseWidth floor(1080 / 4.2) = 257
            // and baseHeight floor(1080 / 4.8) = 225.
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            ImageUtils.baseSpacing = dm.widthPixels;
            ImageUtils.baseMargin = dm.heightPixels;
            ImageUtils.baseSize = Math.round(ImageUtils.baseSpacing / dm.density);
        } catch (Exception e) {
            // Each early return leaves the remaining ImageUtils sizes at their previous values.
            return;
        }
        try {
            ImageUtils.baseWidth = (int) Math.floor(ImageUtils.baseSpacing / 4.2);
        } catch (Exception e) {
            return;
        }
        try {

            ImageUtils.baseHeight = (int) Math.floor(ImageUtils.baseSpacing / 4.8);
        } catch (Exception e) {
            return;
        }

    }

    private void initArticleDao() {
        try {
            // Installs one shared ArticleDao backed by a helper built on this activity. A failure
            // leaves whatever instance was set before.
            ArticleDao.setInstance(new ArticleDao(new ArticleDbHelper(activity)));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Schedules a check 3000 ms ahead that kills the process only if firstLaunch is still true, so
     * a launch in the meantime cancels the exit.
     */
    public static void forceExitAfterDelay() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (firstLaunch) {
                        Process.killProcess(Process.myPid());
                        System.exit(1);
                    }
                }
            }, 3000);
        } catch (Exception e) {
        }
    }

    public static void applyStatusBarColor() {
        // Runs only on API 19 and later. Older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Window window = activity.getWindow();
                // With a translucent status bar the content draws under it. A view of the status
                // bar's height is therefore added on top of the decor view and colored in the
                // bar's place.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int sh = AppUtils.getStatusBarHeight(activity.getApplicationContext());
                View statusBarView = new View(activity);
                statusBarView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                statusBarView.getLayoutParams().height = sh;
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.addView(statusBarView);
                // The preference "color" equal to "1" forces "#8f0a1c". Otherwise
                // application.appColor is used, with the same fallback when it does not parse as a
                // color.
                if (AppUtils.getPreference(activity, "color").equalsIgnoreCase("1")) {
                    statusBarView.setBackgroundColor(Color.parseColor("#8f0a1c"));
                } else {
                    try {
                        statusBarView.setBackgroundColor(Color.parseColor(application.appColor));
                    } catch (Exception e) {
                        statusBarView.setBackgroundColor(Color.parseColor("#8f0a1c"));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void loadTopStories() {
        try {
            // Stores its request in popularLoader as well. loadTopStories runs after loadPopular
            // in onCreate, so that field ends up referring to this hot-list request.
            popularLoader = new ArticleArrayRequest(TAG, com.balysv.materialmenu.ServerUrls.hotUrl, new HotCallback());
            popularLoader.execute();
        } catch (Exception e) {
        }
    }

    class HotCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadComplete(Object result) {
            // All callbacks here receive their result array through onDownloadComplete.
            hotItems = (Article[]) result;
            // The arrival of the hot list is what moves the splash on, while the other downloads
            // only fill their fields.
            launchNext();
        }

        @Override
        public void onDownloadFailed() {
        }
    }

    public void loadPopular() {
        try {
            popularLoader = new ArticleArrayRequest(TAG, popularUrl, new PopularCallback());
            popularLoader.execute();
        } catch (Exception e) {
        }
    }

    class PopularCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadComplete(Object result) {
            popularItems = (Article[]) result;
            popularLoaded = true;
        }

        @Override
        public void onDownloadFailed() {

        }
    }

    public void loadRecent() {
        try {
            int num = AppUtils.randomInt(2, 1);
            if (num == 1) {
                recentLoader = new ArticleArrayRequest(TAG, recentUrl, new RecentCallback());
            } else {
                recentLoader = new ArticleArrayRequest(TAG, recentUrl, new RecentCallback());
            }
            recentLoader.execute();
        } catch (Exception e) {
        }
    }


    class RecentCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadComplete(Object result) {
            recentItems = (Article[]) result;
            // Gives each article a thumbnail from its HTML body: the first src="..." value,
            // matched lazily so it stops at the first closing quote. Example: a body with img
            // src="a.jpg" then img src="b.jpg" gives thumb a.jpg, and a body without src gives an
            // empty thumb.
            for (int i = 0; i < recentItems.length; i++) {
                // Errors are caught per item. A null body makes matcher throw, and only that
                // article is skipped, keeping its thumb.
                try {
                    Pattern MY_PATTERN = Pattern.compile("src=\"(.*?)\"");
                    Matcher m = MY_PATTERN.matcher(recentItems[i].body);
                    if (m.find()) {
                        recentItems[i].thumb = m.group(1);

                    } else {
                        recentItems[i].thumb = "";
                    }
                } catch (Exception er) {
                }
            }
            // Set only after every thumbnail has been filled in.
            recentLoaded = true;
        }

        @Override
        public void onDownloadFailed() {
            // Local news starts only when the recent load fails: onDownloadFailed is the failure path.
            loadLocalNews();
        }
    }

    public void loadLocalNews() {
        try {
            // Picks a category from the catdiaphuong string array. The index comes from
            // AppUtils.randomInt with the array length minus 14 and 1 as its arguments.
            categoryNames = appContext.getResources().getStringArray(R.array.catdiaphuong);
            int randomIndex = AppUtils.randomInt(categoryNames.length - 1 - 13, 1);
            // Builds a category base URL ending in "/page/" and requests page "1" of it. localUrl
            // keeps the base without the page number.
            localUrl = com.balysv.materialmenu.ServerUrls.siteUrl + categoryNames[randomIndex] + "/page/";
            localLoader = new ArticleJsonRequest(TAG, localUrl + "1", new LocalCallback());
            localLoader.execute();
        } catch (Exception e) {
        }
    }

    class LocalCallback implements DataDownloader.DownloadListener {
        @Override
        public void onDownloadComplete(Object result) {
            // Same thumbnail extraction as RecentCallback, but no loaded flag is set afterwards.
            localItems = (Article[]) result;
            for (int i = 0; i < localItems.length; i++) {
                try {
                    Pattern MY_PATTERN = Pattern.compile("src=\"(.*?)\"");
                    Matcher m = MY_PATTERN.matcher(localItems[i].body);
                    if (m.find()) {
                        localItems[i].thumb = m.group(1);
                    } else {
                        localItems[i].thumb = "";
                    }
                } catch (Exception er) {
                }
            }
        }

        @Override
        public void onDownloadFailed() {
        }
    }

    public void loadVideoFeed() {
        try {
            new RssParser("https://cdn.24h.com.vn/upload/rss/video.rss", new FeedCallback() {
                @Override
                public void onSuccess(List<FeedItem> feedItems) {
                    // videoItems has three more slots than the feed has items. The loop fills the
                    // first feedItems.size() slots, and the last three stay null.
                    videoItems = new Article[feedItems.size() + 3];
                    extraItems = new Article[feedItems.size()];
                    int k = 0;
                    // Walks the feed from its last item to its first, so extraItems[i] keeps feed
                    // order while videoItems receives the reverse. Example with 5 items: feed item
                    // 4 goes to extraItems[4] and videoItems[0], and feed item 0 to extraItems[0]
                    // and videoItems[4].
                    for (int i = feedItems.size() - 1; i >= 0; i--) {
                        String thumb = "";
                        // Matches single-quoted src values, unlike the double-quoted pattern in
                        // the article callbacks. No match leaves thumb empty.
                        Pattern MY_PATTERN = Pattern.compile("src='(.*?)'");
                        Matcher m = MY_PATTERN.matcher(String.valueOf(feedItems.get(i).getDescription()));
                        if (m.find()) {
                            thumb = m.group(1);
                        }
                        Article article = new Article();
                        article.title = feedItems.get(i).getTitle();
                        article.publishedDate = feedItems.get(i).getPubDate();
                        article.thumb = thumb;
                        article.images = thumb;
                        article.site = feedItems.get(i).getLink().toString();
                        // The item link serves as both site and id.
                        article.id = article.site;
                        extraItems[i] = article;
                        videoItems[k] = article;
                        k++;
                    }
                }

                // Feed errors are ignored, leaving both video arrays as they were.
                @Override
                public void onError(Exception e) {
                }
            }).loadAsync();
        } catch (Exception e) {
        }
    }

    /**
     * Reads a remote text file of settings, one per line, and assigns each line to a static field
     * by its zero-based index.
     */
    public static class FetchConfigTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            BufferedReader reader;
            try {
                URL url = new URL("https://news-config.example/ball3/tinnong24h.txt");
                reader = new BufferedReader(new InputStreamReader(url.openStream()));
            } catch (IOException e) {
                // If the file cannot be opened, every setting keeps its default.
                return null;
            }
            try {
                String line = null;
                int lineIndex = 0;
                int extraIndex = 0;
                while ((line = reader.readLine()) != null) {
                    // Indices 2 to 4 and 27 are read but not stored.
                    if(lineIndex==0){redirectUrl=line;}
                    if(lineIndex==1){secondaryUrl=line;}
                    if(lineIndex==5){contactUrl=line;}
                    if(lineIndex==6){policyUrl=line;}
                    if(lineIndex==7){aboutText=line;}
                    if(lineIndex==8){feedbackUrl=line;}
                    if(lineIndex==9){privacyUrl=line;}
                    if(lineIndex==10){adsUrl=line;}
                    if(lineIndex==11){termsUrl=line;}
                    if(lineIndex==12){supportUrl=line;}
                    if(lineIndex==13){helpUrl=line;}
                    if(lineIndex==14){faqUrl=line;}
                    if(lineIndex==15){guideUrl=line;}
                    if(lineIndex==16){forumUrl=line;}
                    if(lineIndex==17){blogUrl=line;}
                    if(lineIndex==18){storeUrl=line;}
                    if(lineIndex==19){appUrl=line;}
                    if(lineIndex==20){shareText=line;}
                    if(lineIndex==21){shareTitle=line;}
                    if(lineIndex==22){shareMessage=line;}
                    if(lineIndex==23){shareSubject=line;}
                    if(lineIndex==24){gameCode=line;}
                    if(lineIndex==25){newsUrl=line;}
                    if(lineIndex==26){sportsUrl=line;}
                    if(lineIndex==28){weatherUrl=line;}
                    if(lineIndex==29){financeUrl=line;}
                    if(lineIndex==30){healthUrl=line;}
                    if(lineIndex==31){techUrl=line;}
                    if(lineIndex==32){carUrl=line;}
                    if(lineIndex>32){
                        extraConfig[extraIndex]=line;
                        extraIndex++;
                    }
                    lineIndex++;
                }

            } catch (Exception e) {
                // An exception while reading stops at the current line, and the fields already
                // assigned keep their new values.
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
