/*
 * Runs the app's main screen: a pager of up to four list pages with a top tab bar, a sliding side
 * menu, a toolbar, a bottom action bar for an open article, and overlays for saved lists, history
 * and article detail. onCreate wires everything in a fixed order: views and image loader first,
 * then the pager and both tab bars, then theme colors, then any article handed over by
 * StartActivity. Nearly all state lives in public static fields, so fragments and static helpers
 * reach these views directly and depend on onCreate having run first. Back handling reads the
 * title texts, the current page and returnFromDetail to decide which overlay to clear and which
 * bar to restore. Firebase app indexing runs in onStart and onStop for the article opened at
 * launch.
 */
package com.minotec.docbao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.minotec.docbao.Detailnews.ArticleDetailFragment;
import com.minotec.docbao.Detailnews.ArticleListFragment3;
import com.minotec.docbao.Detailnews.HotArticleFragment;
import com.minotec.docbao.Detailnews.NewsDetailFragment;
import com.minotec.docbao.Detailnews.SavedArticlesFragment;
import com.minotec.docbao.Detailnews.SavedReadFragment;
import com.minotec.docbao.Thanhmenu.MenuFragment;
import com.minotec.docbao.Thanhmenu.extMenu;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lib.ui.dialog.alert.NoticeDialog;

/**
 * Views, managers and flags are kept in static fields so fragments can call the static helpers
 * below without a reference to the activity; each onCreate repoints them at the newest instance.
 */
public class HomeActivity extends extMenu {
    private boolean adShown = false;
    /**
     * Assigned in onCreate and used by every static helper for context, UI-thread posting and
     * resources; showProgress and dismissProgress check it for null, the other helpers do not.
     */
    public static Activity activity;
    static Toolbar toolbar;
    /**
     * Filled from AppUtils.getScreenHeight in onCreate and stays 0 until then.
     */
    public static int displayHeight = 0;
    /**
     * Both sizes come from the system display metrics, in pixels, when the class loads, so they do
     * not wait for an activity.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static Context appContext;
    /**
     * Holds the stored "config" preference read in onCreate; a failed read leaves the previous
     * value in place.
     */
    public static String configValue = "";
    public static String extraConfig = "";
    public static String extraName = "";
    public static RewardedVideoAd rewardedVideoAd;

    /**
     * Sized to 13 entries in onCreate, each set to an empty string so that readers never meet a
     * null slot.
     */
    public static String[] tabTitles;

    public static WebView loadingWebView;
    public static View mainTapView;
    private String logTag = "mainActivity";
    /**
     * Set only when onCreate opens a non-1111 article handed over by StartActivity; onStart and
     * onStop index and track it only while it is non-null.
     */
    public static IndexedArticle currentArticle;

    /**
     * Overwritten by each HomePagerAdapter.getItem call, so it holds the fragment created most
     * recently, not the page on screen.
     */
    public static Fragment currentFragment;
    public static LockableViewPager viewPager;
    public static HomePagerAdapter homePagerAdapter;
    public static NavigationTabBar horizontalTabBar, contentTabBar;
    /**
     * horizontalTabParams and contentTabParams keep each bar's original layout so it can be
     * restored after being collapsed with hiddenLayoutParams, which are zero by zero.
     */
    public static FrameLayout.LayoutParams horizontalTabParams, contentTabParams, hiddenLayoutParams;
    public static RelativeLayout.LayoutParams relativeLayoutParams;

    public static ProgressDialog progressDialog;
    /**
     * The four option sets built in initDisplayOptions; they stay null until onCreate has run.
     */
    public static DisplayImageOptions cachedDisplayOptions, defaultDisplayOptions, nightDisplayOptions, roundedDisplayOptions;
    /**
     * The loader singleton is captured at class load, but initDisplayOptions must configure it
     * before any image request is made.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static ImageLoadingListener imageLoadingListener;

    public static Typeface iconTypeface;

    static MaterialMenuDrawable menuDrawable;
    /**
     * Set by openSavedArticles and openHistory; the last back branch reads it to choose whether to
     * pass index 0 or 1 to the tab bar, and then clears it.
     */
    public static boolean returnFromDetail = false;
    /**
     * fragmentManager carries article detail in content_frame, and contentFragmentManager carries
     * the saved and read lists and the dialogs; both are the same support manager in this
     * activity.
     */
    public static FragmentManager fragmentManager, contentFragmentManager;
    public static RelativeLayout.LayoutParams wrapLayoutParams = new RelativeLayout.LayoutParams(0,0);

    public static SlidingMenu slidingMenu;
    public static FrameLayout contentFrame;
    public static ImageView iconHome;
    public static TextView menuTitleText, refreshIconText, refreshText, categoryTitleText, logoText;


    /**
     * Loaded from the "fname" preference in onCreate.
     */
    public static String  fileName = "";


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.firt_activity);
        // Set before anything else because AppUtils calls and the static helpers used later in
        // this method read activity and appContext.
        activity = this;
        appContext = this;
        // The Audience Network SDK is initialized before the interstitial object is created
        // further down.
        AudienceNetworkAds.initialize(this);
        displayHeight = AppUtils.getScreenHeight(activity);

        try{
            configValue = AppUtils.getPreference(appContext, "config");
        }catch (Exception e){

        }
        // Creates 13 title slots and fills each one with an empty string.
        tabTitles = new String[13];

        for(int i=0; i<tabTitles.length; i++){
            tabTitles[i] = "";
        }

        iconHome = (ImageView)findViewById(R.id.iconhome);
        loadingWebView = (WebView)findViewById(R.id.wvloadhinh);
        // JavaScript is enabled on the web view used for loading.
        loadingWebView.getSettings().setJavaScriptEnabled(true);
        loadingWebView.requestFocus(View.FOCUS_DOWN);
        mainTapView = findViewById(R.id.maintapview);

        if(configValue == ""){
            AppUtils.putString(appContext, "config", "false");
            AppUtils.putString(appContext, "list", "1");
        }
        // Overwrites "poslove" with "100" on every creation, whatever was stored before.
        AppUtils.putString(appContext,"poslove", "100");


        // Only created here; showInterstitialAd loads it later and shows it from the load
        // callback.
        interstitialAd = new InterstitialAd(this, "");
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        // A permit-all thread policy means disk or network work done on the main thread is no
        // longer flagged or rejected by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The image loader has to be configured before setupMainTabBar creates the pager, whose
        // fragments may start loading images.
        initDisplayOptions();

        // A zero-size layout collapses a tab bar while leaving it in the hierarchy, so it can be
        // restored later with its saved params.
        hiddenLayoutParams = new FrameLayout.LayoutParams(0, 0);
        contentTabBar = (NavigationTabBar) findViewById(R.id.ntb_content);
        categoryTitleText =(TextView)findViewById(R.id.txtcatetit);
        logoText = (TextView)findViewById(R.id.txtlogohome);
        refreshIconText = (TextView)findViewById(R.id.iconrefresh);
        refreshText = (TextView)findViewById(R.id.txtrefresh);


        // Uses iconHome, refreshText, logoText and refreshIconText, so it has to come after all
        // four lookups above.
        resetHomeIconState();


        iconHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryTitleText.getText() == "") {
                    // The popup dialog is skipped when StartActivity.facebookAdsEnabled equals
                    // "false", ignoring case.
                    if(StartActivity.facebookAdsEnabled.equalsIgnoreCase("false") || StartActivity.facebookAdsEnabled == "false"){

                    }else {
                        showStartupDialog();
                    }
                } else {
                    if (categoryTitleText.getText() == ""){
                        SavedReadFragment.showDeleteDialog();
                    }
                    if (categoryTitleText.getText() == ""){
                        SavedArticlesFragment.showDeleteDialog();
                    }
                }

            }
        });

        // Fragments fetch this shared listener through getImageLoadingListener so that first-time
        // image loads fade in.
        imageLoadingListener = new HomeActivity.FadeInImageListener();

        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        // The saved and read lists open in home's own content_framecate (the category page, when
        // built, points this at its own).
        CategoryListFragment.contentFrame = (FrameLayout) findViewById(R.id.content_framecate);
        // Dialogs and the saved and read list fragments go through this manager.
        contentFragmentManager = getSupportFragmentManager();

        // Must exist before setupMainTabBar, which installs it as the toolbar's navigation icon.
        menuDrawable = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        // Taken from the extMenu base class; it must be set before setupMainTabBar, whose
        // listeners and toolbar handler use slidingMenu.
        slidingMenu = getSlidingMenu();
        menuTitleText = (TextView)findViewById(R.id.txtmenu);
        setupStatusBarPadding();
        // If building either tab bar or scheduling the popup throws, the app relaunches itself and
        // the return stops the rest of onCreate from running against half-built views.
        try {
            setupMainTabBar();
            setupBottomTabBar();

            scheduleRatingDialog();
        } catch (Exception e) {
            restartApp();
            return;
        }

        // The bottom action bar starts collapsed, after setupBottomTabBar has saved its real
        // layout into contentTabParams for later restoring.
        contentTabBar.setLayoutParams(hiddenLayoutParams);

        // The refresh icon and the refresh text share one rule: they open the delete dialog of
        // whichever saved list, read or saved, is currently in content_framecate.
        refreshIconText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryTitleText.getText() == "" && contentFragmentManager.findFragmentById(R.id.content_framecate) instanceof SavedReadFragment){
                    SavedReadFragment.showDeleteDialog();
                }
                if (categoryTitleText.getText() == "" && contentFragmentManager.findFragmentById(R.id.content_framecate) instanceof SavedArticlesFragment){
                    SavedArticlesFragment.showDeleteDialog();
                }
            }

        });
        refreshText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryTitleText.getText() == "" && contentFragmentManager.findFragmentById(R.id.content_framecate) instanceof SavedReadFragment){
                    SavedReadFragment.showDeleteDialog();
                }
                if (categoryTitleText.getText() == "" && contentFragmentManager.findFragmentById(R.id.content_framecate) instanceof SavedArticlesFragment){
                    SavedArticlesFragment.showDeleteDialog();
                }
            }

        });

        // applyThemeColors reads models 0 to 3 of both bars, so it has to run after
        // setupMainTabBar and setupBottomTabBar have given each bar four models.
        applyThemeColors();

        fileName = AppUtils.getPreference(appContext, "fname");
        returnFromDetail = false;

        // An article id handed over by StartActivity is opened above the pager at start-up.
        if(StartActivity.articleId.equalsIgnoreCase("")){

        }else {
            try {
                // Id 1111 takes HTML already held in StartActivity.articleHtml; any other id is
                // fetched from the API, so id 42 gives apiUrl + "?action=single&post_id=42".
                if (StartActivity.articleId.equalsIgnoreCase("1111")) {
                    NewsDetailFragment viewArcFragment = new NewsDetailFragment();
                    categoryTitleText.setText("");
                    viewArcFragment.setArticleData(StartActivity.articleHtml);

                    NewsDetailFragment.setTitleText(StartActivity.articleTitle);
                    // The fragment is added rather than replaced, and is put on the back stack, so
                    // Back removes it and shows the pager again.
                    fragmentManager.beginTransaction().add(R.id.content_frame, viewArcFragment, "viewArcFragment").addToBackStack(null).commit();
                } else {
                    ArticleDetailFragment viewArcFragment = new ArticleDetailFragment();
                    viewArcFragment.setArticle(new com.minotec.docbao.model.Article());
                    viewArcFragment.getArticle().id = StartActivity.articleId;
                    viewArcFragment.getArticle().title = StartActivity.articleTitle;

                    viewArcFragment.setArticleUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + StartActivity.articleId);
                    // Only this branch sets currentArticle, so only articles fetched by id are
                    // indexed in onStart.
                    currentArticle = new IndexedArticle(StartActivity.articleTitle, com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + StartActivity.articleId, "", "");
                    categoryTitleText.setText("");

                    fragmentManager.beginTransaction().add(R.id.content_frame, viewArcFragment, "viewArcFragment").addToBackStack(null).commit();
                }
            }catch (Exception e){
                restartApp();
            }
        }

    }



    /**
     * Every set caches in memory and on disk, respects EXIF orientation and decodes as RGB_565,
     * two bytes per pixel against four for ARGB_8888; they differ only in placeholders and
     * displayer.
     */
    private void initDisplayOptions() {


        // The cached set has no loading placeholder, so the view keeps its current content until
        // the image arrives.
        cachedDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.loadingblack)
                .showImageForEmptyUri(R.drawable.loadingblack)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        defaultDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageOnFail(R.drawable.loadingblack)
                .showImageForEmptyUri(R.drawable.loadingblack)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same as the default set except for a night placeholder while loading.
        nightDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.place_holder_night)
                .showImageOnFail(R.drawable.loadingblack)
                .showImageForEmptyUri(R.drawable.loadingblack)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // A 1000-pixel corner radius with no margin; the radius is larger than typical thumbnails,
        // so square images are drawn as circles.
        roundedDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.place_holder_night)
                .showImageOnFail(R.drawable.loadingblack)
                .showImageForEmptyUri(R.drawable.loadingblack)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(1000, 0))
                .build();

        // Thread priority is NORM_PRIORITY minus 2, which is 5 - 2 = 3; LIFO loads the newest
        // requests first, such as rows just scrolled into view; only one decoded size per URI
        // stays in memory; disk files are named by MD5 hash.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Configures the same singleton that the imageLoader field holds.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Returns null if called before onCreate has built the listener.
     */
    public static ImageLoadingListener getImageLoadingListener() {
        return imageLoadingListener;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static DisplayImageOptions getDefaultDisplayOptions() {
        return defaultDisplayOptions;
    }

    public static DisplayImageOptions getNightDisplayOptions() {
        return nightDisplayOptions;
    }

    public static DisplayImageOptions getRoundedDisplayOptions() {
        return roundedDisplayOptions;
    }

    /**
     * Null until onCreate creates it, and showInterstitialAd does not check for that.
     */
    public static InterstitialAd interstitialAd ;
    /**
     * Each call starts a new load on the shared ad object; the ad is shown from onAdLoaded, and
     * failures only reach the empty onError.
     */
    public static void showInterstitialAd() {
         InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                // Show the ad
                try {
                    interstitialAd.show();
                }catch (Throwable e){

                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    /**
     * Can be called from any thread, since the work is posted to the UI thread; a null postId does
     * nothing, and the article opens only when the NoticeDialog's click listener runs.
     */
    public static void openPost(final String title, final String postId, final String dialogTitle, final String data)  {
        if (postId != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        new NoticeDialog(activity, dialogTitle, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The same 1111 split as in onCreate, but currentArticle is not
                                // set here, so posts opened this way are not indexed.
                                if (postId.equalsIgnoreCase("1111")) {
                                    NewsDetailFragment viewArcFragment = new NewsDetailFragment();
                                    categoryTitleText.setText("");
                                    viewArcFragment.setArticleData(data);
                                    NewsDetailFragment.setTitleText(title);
                                    fragmentManager.beginTransaction().add(R.id.content_frame, viewArcFragment, "viewArcFragment").addToBackStack(null).commit();
                                }else {
                                    ArticleDetailFragment viewArcFragment = new ArticleDetailFragment();
                                    viewArcFragment.setArticle(new com.minotec.docbao.model.Article());
                                    viewArcFragment.getArticle().id = postId;
                                    viewArcFragment.getArticle().title = title;
                                    viewArcFragment.setArticleUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + postId);
                                    categoryTitleText.setText("");

                                    fragmentManager.beginTransaction().add(R.id.content_frame, viewArcFragment, "viewArcFragment").addToBackStack(null).commit();
                                }
                            }
                        }).show();
                    }
                });
            }catch (Exception e){

            }
        }
    }

    /**
     * A stored "color" of "1" selects the dark #FF222222 for the tap view, both bars and the first
     * four models of each bar; otherwise application.appColor is used.
     */
    public static void applyThemeColors() {

        if(AppUtils.getPreference(activity, "color").equalsIgnoreCase("1")){
            mainTapView.setBackgroundColor(Color.parseColor("#FF222222"));
            horizontalTabBar.setBgColor(Color.parseColor("#FF222222"));
            horizontalTabBar.setActiveColor(Color.WHITE);
            horizontalTabBar.setInactiveColor(Color.parseColor("#dadedd"));

            // Throws if a bar has fewer than four models, so this method depends on both setup
            // methods having run.
            horizontalTabBar.getModels().get(0).w(Color.parseColor("#FF222222"));
            horizontalTabBar.getModels().get(1).w(Color.parseColor("#FF222222"));
            horizontalTabBar.getModels().get(2).w(Color.parseColor("#FF222222"));
            horizontalTabBar.getModels().get(3).w(Color.parseColor("#FF222222"));

            contentTabBar.setBgColor(Color.parseColor("#FF222222"));

            contentTabBar.getModels().get(0).w(Color.parseColor("#FF222222"));
            contentTabBar.getModels().get(1).w(Color.parseColor("#FF222222"));
            contentTabBar.getModels().get(2).w(Color.parseColor("#FF222222"));
            contentTabBar.getModels().get(3).w(Color.parseColor("#FF222222"));

        }
        else {
            // If application.appColor cannot be parsed, the tap view falls back to #8f0a1c and
            // appColor is cleared.
            try {
                mainTapView.setBackgroundColor(Color.parseColor(application.appColor));
            } catch (Exception e) {
                mainTapView.setBackgroundColor(Color.parseColor("#8f0a1c"));
                application.appColor = "";
            }
            horizontalTabBar.setBgColor(Color.parseColor(application.appColor));
            horizontalTabBar.setActiveColor(Color.WHITE);
            horizontalTabBar.setInactiveColor(Color.parseColor("#dadedd"));

            horizontalTabBar.getModels().get(0).w(Color.parseColor(application.appColor));
            horizontalTabBar.getModels().get(1).w(Color.parseColor(application.appColor));
            horizontalTabBar.getModels().get(2).w(Color.parseColor(application.appColor));
            horizontalTabBar.getModels().get(3).w(Color.parseColor(application.appColor));

            contentTabBar.setBgColor(Color.parseColor(application.appColor));

            contentTabBar.getModels().get(0).w(Color.parseColor(application.appColor));
            contentTabBar.getModels().get(1).w(Color.parseColor(application.appColor));
            contentTabBar.getModels().get(2).w(Color.parseColor(application.appColor));
            contentTabBar.getModels().get(3).w(Color.parseColor(application.appColor));

        }


    }

    /**
     * Adds one to the stored "diem" count, so "7" becomes "8"; a missing value is left unset, and
     * a non-numeric value makes parseInt throw, which is caught and leaves the value as it was.
     */
    public static void incrementPoints(){
        try{int currentPoints = 0;
            if(AppUtils.getPreference(activity, "diem") != null && AppUtils.getPreference(activity, "diem") != "" ){
                currentPoints = Integer.parseInt(AppUtils.getPreference(activity, "diem")) + 1;
                AppUtils.putString(activity,"diem",String.valueOf(currentPoints) );
            }

        }catch (Exception e){

        }
    }

    /**
     * The bottom bar acts on the article in content_frame: tab 0 saves it, tab 1 shares the app,
     * tab 2 sets the text size to 30 and tab 3 sets it to 20.
     */
    private void setupBottomTabBar() {
        contentTabBar.setBehaviorEnabled(true);

        ArrayList<NavigationTabBar.Model> navNavigationTabBarItems = new ArrayList<>();

        navNavigationTabBarItems.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_favorite), Color.parseColor("#8f0a1c")).i("").g());
        navNavigationTabBarItems.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_share), Color.parseColor("#8f0a1c")).i("Chia s\u1EBB").f("1").g());
        navNavigationTabBarItems.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_add), Color.parseColor("#8f0a1c")).i("").g());
        navNavigationTabBarItems.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_remove), Color.parseColor("#8f0a1c")).i("").g());

        contentTabBar.setModels(navNavigationTabBarItems);
        contentTabBar.setBgColor(Color.parseColor("#8f0a1c"));
        contentTabBar.setInactiveColor(Color.WHITE);
        contentTabBar.setActiveColor(Color.WHITE);
        // Saved before onCreate collapses the bar, so back handling and other code can restore it
        // later.
        contentTabParams = (FrameLayout.LayoutParams) contentTabBar.getLayoutParams();

        contentTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void b(NavigationTabBar.Model model, int index) {
                
                try{
                
                if (index == 1) {
                     
                    shareApp();
                }
                else
                {
                   // If content_frame holds a fragment of another type, such as
                   // NewsDetailFragment, the cast throws and the catch below turns the tap into a
                   // no-op.
                   ArticleDetailFragment artFrag = (ArticleDetailFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (index == 0){
                 
                if (artFrag != null)
                {
                  artFrag.saveArticle();
                }
                }

                if (index == 2){
                // commit() writes synchronously, so the new size is stored before the body is
                // re-rendered; a tap with no article open only stores the size.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("setting_textsize", 30).commit();

                if(artFrag != null) {
                    artFrag.renderArticle(artFrag.getArticle().body);
                }

                }
                if (index ==3){
                // Same as tab 2, but stores a text size of 20.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("setting_textsize", 20).commit();

                if(artFrag != null) {
                    artFrag.renderArticle(artFrag.getArticle().body);
                }

                }


                }
                
                }
                catch (Exception e){

                }



            }

            @Override
            public void a(NavigationTabBar.Model model, int index) {

            }
        });

    }

    /**
     * When StartActivity.popupConfig is set, posts an ImageDialogFragment to open 20000 ms, that
     * is 20 seconds, later; a null popupConfig throws on equalsIgnoreCase, which the catch turns
     * into nothing.
     */
    public static void scheduleRatingDialog() {
        try {

            if(StartActivity.popupConfig .equalsIgnoreCase("") || StartActivity.popupConfig .equalsIgnoreCase(null)){
                AppUtils.log("--------------------------------------------------"+ StartActivity.popupConfig );
                return;

            }else{
                // The Handler binds to the calling thread's looper, which is the main thread when
                // called from onCreate.
                Handler dialogHandler = new Handler();
                dialogHandler.postDelayed(new Runnable() {

                    @Override
                    public void run(){
                        DialogFragment popupFragment = ImageDialogFragment.newInstance();
                        // The translucent no-title theme makes the dialog fill the screen with no
                        // frame.
                        popupFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

                        // The user may have left the screen by now: the dialog then shows when it
                        // comes back, and a closed screen drops it.
                        contentFragmentManager.beginTransaction().add(popupFragment, "").commitAllowingStateLoss();
                    }
                }, 20000);

            }
        }catch (Exception e){

        }

    }

    /**
     * Builds the main pager and its top tab bar, the toolbar button, the sliding-menu open and
     * close listeners, the logo tap, and the optional auto-opened popup.
     */
    private void setupMainTabBar() {

        viewPager = (LockableViewPager) findViewById(R.id.vp_horizontal_ntb);
        horizontalTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);


        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        // fragmentManager is assigned here, and the article-opening code at the end of onCreate
        // relies on this having run first.
        fragmentManager = getSupportFragmentManager();

        viewPager.setAdapter(homePagerAdapter);
        // A limit of 4 keeps every page alive once it has been created, so switching tabs does not
        // rebuild the lists.
        viewPager.setOffscreenPageLimit(4);
        
        horizontalTabBar.setBehaviorEnabled(true);
        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
       
         // Four models in this order; applyThemeColors reads exactly indices 0 to 3.
         models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.clock), Color.parseColor("#8f0a1c")).i("").g());
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.chuyenmuc), Color.parseColor("#8f0a1c")).i("Chuyên Mục").g());
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_hot), Color.parseColor("#8f0a1c")).i("").g());
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.videos), Color.parseColor("#8f0a1c")).i("Videos").g());

        horizontalTabBar.setModels(models);
        horizontalTabBar.setBgColor(Color.parseColor("#8f0a1c"));
        horizontalTabBar.setInactiveColor(Color.parseColor("#dadedd"));
        horizontalTabBar.setActiveColor(Color.WHITE);

        horizontalTabBar.q(viewPager, 0);

        // Saved so back handling can restore the bar after openSavedArticles or openHistory
        // collapse it.
        horizontalTabParams = (FrameLayout.LayoutParams) horizontalTabBar.getLayoutParams();

        horizontalTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void a(final NavigationTabBar.Model model, final int index) {


                    model.t();



            }

            @Override
            public void b(final NavigationTabBar.Model model, final int index) {

                    model.t();


            }
        });

        horizontalTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {

                // The menu can be dragged open only on page 0; on page 2, for example, the swipe
                // is disabled and the toolbar button must be used instead.
                if (position == 0) {
                    slidingMenu.setSlidingEnabled(true);
                } else {
                    slidingMenu.setSlidingEnabled(false);
                }


            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbutton);
        toolbar.setNavigationIcon(menuDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuTitleText.getText() == ""){
                    // Toolbar back goes through onBackPressed, so it follows the same rules as the
                    // hardware key.
                    onBackPressed();
                }
                else {
                    if (viewPager.getCurrentItem() == 0) {
                        slidingMenu.t();
                    } else {

                        horizontalTabBar.q(viewPager, 0);
                        slidingMenu.t();
                    }
                }
            }

        });

        // State 0 is used while the menu is closed and 1 while it is open; the listeners below
        // keep the icon in step.
        setMaterialMenuState(0);

        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                // The heart count is recomputed from CategoryListFragment.countSavedArcs on every
                // opening, so saves made since the last opening show up.
                MenuFragment.heartCountText.setText("" + CategoryListFragment.countSavedArcs());

                setMaterialMenuState(1);
            }
        });

        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
                setMaterialMenuState(0);

            }
        });

        logoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the popup only when StartActivity.popupUrl contains "http"; otherwise a
                // long toast is shown.
                if (StartActivity.popupUrl.contains("http")) {
                     showStartupDialog();
                }else {
                    Toast.makeText(activity.getApplicationContext(),"Chương trình quà tặng đang cập nhật mới ...",Toast.LENGTH_LONG).show();
                }
            }

        });

        try {
            // An autoOpenFlag containing "true" opens the popup as soon as the screen is built; a
            // null flag throws and is ignored.
            if (StartActivity.autoOpenFlag.contains("true")) {
                showStartupDialog();
            }
        }catch (Exception e){

        }

    }



    /**
     * Removing the child views and setting the same adapter again makes the pager lay out its
     * pages afresh.
     */
    public static void resetPagerAdapter() {

        viewPager.removeAllViews();
        viewPager.setAdapter(homePagerAdapter);
    }

    /**
     * Unlike the two reset methods below, this one clears the home icon's background and puts
     * iconTypeface on the refresh icon for glyph text.
     */
    public static void resetTitleViews() {

        iconHome.setVisibility(View.VISIBLE);
        logoText.setText("");
        refreshText.setText("");
        refreshIconText.setText(new String(new char[]{}));
        refreshIconText.setTypeface(iconTypeface);
        iconHome.setBackground(null);
    }

    /**
     * Shows the home icon with drawable a as its background and clears the three title texts.
     */
    public static void resetHomeIcon() {

        iconHome.setVisibility(View.VISIBLE);
        refreshText.setText("");
        refreshIconText.setText("");
        logoText.setText("");
        iconHome.setBackground(activity.getResources().getDrawable(R.drawable.a));

    }

    /**
     * Called from onCreate and from each back branch that returns to the main tabs.
     */
    public static void resetHomeIconState() {

        iconHome.setVisibility(View.VISIBLE);
        refreshText.setText("");
        logoText.setText("");
        refreshText.setText("");
        refreshIconText.setText("");
        iconHome.setBackground(activity.getResources().getDrawable(R.drawable.a));


    }

    /**
     * Relaunches the app through its own launch intent and finishes this instance; if that fails,
     * the process is killed and System.exit(1) ends it in case the kill returns.
     */
    public static void restartApp() {
        try {
            Context context = activity.getBaseContext();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());

            activity.startActivity(launchIntent);

            activity.finish();

        } catch (Exception e) {
            Toast.makeText(appContext, "", Toast.LENGTH_LONG).show();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Exceptions are swallowed, so calling this before the toolbar exists does nothing.
     */
    public static void setMaterialMenuState(int state) {
        try{
            AppUtils.getMenuDrawable(toolbar).a(AppUtils.toIconState(state));
        }catch (Exception e){

        }
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    // Draws a colored view behind the translucent status bar
    public static void setupStatusBarPadding() {
        // From KitKat on, a translucent status bar lets content draw under it, so a view exactly
        // as tall as the status bar is added to the decor view to fill that strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = activity.getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = AppUtils.getStatusBarHeight(activity.getApplicationContext());
            View statusBarView = new View(activity);
            statusBarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            statusBarView.getLayoutParams().height = statusBarHeight;

            ((ViewGroup) w.getDecorView()).addView(statusBarView);


            // Here the dark theme keeps #8f0a1c for the status bar; other themes use
            // application.appColor, with #8f0a1c as the fallback when parsing fails.
            if (AppUtils.getPreference(activity, "color").equalsIgnoreCase("1")) {
                statusBarView.setBackgroundColor(Color.parseColor("#8f0a1c"));
            } else {
                try {
                    statusBarView.setBackgroundColor(Color.parseColor(application.appColor));
                } catch (Exception e) {
                    statusBarView.setBackgroundColor(Color.parseColor("#8f0a1c"));

                }
            }
        }
    }

    /**
     * Dismissal runs on the UI thread through DismissProgressTask, so it can be called from
     * background work.
     */
    public static void dismissProgress() {
        if (activity != null) {
            activity.runOnUiThread(new DismissProgressTask());
        }
    }

    /**
     * Each call builds a new dialog, and progressDialog keeps only the latest, which is the one
     * dismissProgress closes.
     */
    public static void showProgress(final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    try {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage(message);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * If no installed app can open the URI, the ActivityNotFoundException is ignored and nothing
     * happens.
     */
    public static void openUrl(String url) {
        Intent i;
        try {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
        }
        catch (ActivityNotFoundException e) {

        }
    }


    public static void shareApp() {
        try {
            // Shares plain text made of the store listing address with this app's package name
            // appended.
            ShareCompat.IntentBuilder.from(activity).setType("text/plain").setChooserTitle("").setText("http://play.google.com/store/apps/details?id=" + activity.getPackageName()).startChooser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class DismissProgressTask implements Runnable{

        @Override
        public void run() {
            try {
                // Checking isShowing makes repeated dismiss calls harmless.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the saved-articles list over page 1 only when at least one article is saved; it
     * disables swiping, collapses the top bar, puts the list on the back stack and sets
     * returnFromDetail for back handling.
     */
    public static void openSavedArticles() {
        try{
        Fragment savedArticlesFragment = new SavedArticlesFragment();
        if (SavedArticlesFragment.countSavedArticles() > 0) {
            horizontalTabBar.q(viewPager, 1);
            returnFromDetail = true;
            viewPager.setSwipeable(false);

            categoryTitleText.setText("");
            menuTitleText.setText("");
            // Back handling reads this name to decide how to restore the category title.
            CategoryListFragment.currentCategoryName = "Tin đã lưu";

            slidingMenu.t();
            slidingMenu.setSlidingEnabled(false);

            // A local zero-size layout has the same effect as the shared hiddenLayoutParams.
            FrameLayout.LayoutParams hiddenLayoutParams = new FrameLayout.LayoutParams(0, 0);
            horizontalTabBar.setLayoutParams(hiddenLayoutParams);
            contentFragmentManager.beginTransaction().replace(R.id.content_framecate, savedArticlesFragment, "listSavedArcFragment").addToBackStack(null).commit();

            resetTitleViews();
           
            setMaterialMenuState(1);


        } else {
            Toast.makeText(appContext, "", Toast.LENGTH_SHORT).show();

        }
    }catch (Exception e){

        }


    }

    /**
     * The history counterpart of openSavedArticles, with no count check and no try block; it also
     * clears content_frame before the read list is put into content_framecate.
     */
    public static void openHistory() {

        horizontalTabBar.q(viewPager, 1);
        viewPager.setSwipeable(false);

        categoryTitleText.setText("");
        menuTitleText.setText("");
        CategoryListFragment.currentCategoryName = "Tin đã đọc";

        slidingMenu.t();

        horizontalTabBar.setLayoutParams(hiddenLayoutParams);
        contentFrame.removeAllViews();

        SavedReadFragment listFragment = new SavedReadFragment();
        contentFragmentManager.beginTransaction().replace(R.id.content_framecate, listFragment, "listHistoryArcFragment").addToBackStack(null).commit();

        resetTitleViews();

        slidingMenu.setSlidingEnabled(false);
        setMaterialMenuState(1);
        // Makes the next full back reset pass index 0 to the tab bar instead of 1.
        returnFromDetail = true;
    }

    @Override
    public void onBackPressed() {
        // Every back press first collapses the bottom article bar and makes the pager swipeable
        // again; the branches below may then turn swiping off again.
        contentTabBar.setLayoutParams(hiddenLayoutParams);
        viewPager.setSwipeable(true);
        if (categoryTitleText.getText() != "" && categoryTitleText.getText() != "") {
            // A stored flag that parses to the integer 1 calls onBackPressedHook, whose body is
            // empty here.
            String backHookFlag = AppUtils.getPreference(appContext, "");
            if (backHookFlag != null && backHookFlag.length() > 0 && Integer.parseInt(backHookFlag) == 1) {
                onBackPressedHook();
            }
            if (viewPager.getCurrentItem() == 2) {
                if (menuTitleText.getText() == "") {
                    adShown = false;
                    contentFrame.removeAllViews();
                    menuTitleText.setText("Menu");
                    setMaterialMenuState(0);
                    horizontalTabBar.setLayoutParams(horizontalTabParams);
                    resetHomeIconState();
                } else {
                    horizontalTabBar.q(viewPager, 0);
                }
            } else if (viewPager.getCurrentItem() == 1) {
                if (menuTitleText.getText() == "") {
                    if (categoryTitleText.getText() != "") {
                        categoryTitleText.setText("");
                        // Resetting categoryId to 0 and clearing the category frame returns page 1
                        // to its category list.
                        CategoryListFragment.categoryId = 0;
                        CategoryListFragment.contentFrame.removeAllViews();
                        adShown = false;
                        menuTitleText.setText("Menu");
                        setMaterialMenuState(0);
                        horizontalTabBar.setLayoutParams(horizontalTabParams);
                        resetHomeIconState();
                    } else {
                        contentFrame.removeAllViews();
                        categoryTitleText.setText(CategoryListFragment.currentCategoryName);
                        viewPager.setSwipeable(false);
                    }
                } else {
                    horizontalTabBar.q(viewPager, 0);
                }
            } else if (menuTitleText.getText() == "") {
                categoryTitleText.setText("");
                viewPager.setSwipeable(true);
                adShown = false;
                contentFrame.removeAllViews();
                menuTitleText.setText("Menu");
                setMaterialMenuState(0);
                slidingMenu.setSlidingEnabled(true);
                horizontalTabBar.setLayoutParams(horizontalTabParams);
                resetHomeIconState();
                // Releases the player held by NewsDetailFragment when leaving the article.
                NewsDetailFragment.releasePlayer();
                slidingMenu.setSlidingEnabled(false);
            } else if (viewPager.getCurrentItem() > 2) {
                horizontalTabBar.q(viewPager, 0);
            } else {
                // On the main pages with no overlay open, Back asks whether to exit; the negative
                // button shows an interstitial unless ads are switched off, in which case it opens
                // the store page.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                        .setTitle("B\u1ea1n mu\u1ed1n tho\u00e1t ?")
                        .setMessage("")
                        .setPositiveButton("Tho\u00e1t", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            finish();
                        } catch (Exception e) {

                        }
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (!StartActivity.facebookAdsEnabled.equalsIgnoreCase("false") && StartActivity.facebookAdsEnabled != "false") {
                                showInterstitialAd();
                            } else {
                                String packageName = activity.getPackageName();
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                }).show();
            }
        } else {
            String savedTitle = CategoryListFragment.currentCategoryName;
            if (savedTitle == "") {
                AppUtils.log("dung");
                contentFrame.removeAllViews();
                categoryTitleText.setText("");
                CategoryListFragment.currentCategoryName = "";
                viewPager.setSwipeable(false);
            } else if (savedTitle == "") {
                AppUtils.log("dung1");
                contentFrame.removeAllViews();
                categoryTitleText.setText("");
                CategoryListFragment.currentCategoryName = "";
                viewPager.setSwipeable(false);
            } else {
                // The full reset clears both frames, restores the top bar with its saved params
                // and resets the icons; returnFromDetail then chooses index 0, clearing the flag,
                // or index 1.
                AppUtils.log("");
                categoryTitleText.setText("");
                CategoryListFragment.categoryId = 0;
                contentFrame.removeAllViews();
                CategoryListFragment.contentFrame.removeAllViews();
                adShown = false;
                menuTitleText.setText("Menu");
                setMaterialMenuState(0);
                horizontalTabBar.setLayoutParams(horizontalTabParams);
                resetHomeIconState();
                slidingMenu.setSlidingEnabled(true);
                if (returnFromDetail) {
                    horizontalTabBar.q(viewPager, 0);
                    returnFromDetail = false;
                } else {
                    horizontalTabBar.q(viewPager, 1);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The article is indexed and a view action is started before super.onStart, and only when
        // a handed-over article was opened.
        if (currentArticle != null) {
            indexArticle();
            FirebaseUserActions.getInstance().start(buildIndexAction());
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (currentArticle != null) {
            // Ends a view action built from the same name and URL as the one started in onStart.
            FirebaseUserActions.getInstance().end(buildIndexAction());
        }
        super.onStop();
    }

    /**
     * Fades an image in only the first time its URI finishes loading in this process; later loads
     * of the same URI, such as rows scrolled back into view, appear at once.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Shared by all loader threads, hence synchronized; it grows by one entry per distinct
         * URI, and contains scans it linearly.
         */
        static final List<String> loadedImageUris = Collections.synchronizedList(new LinkedList<String>());

        private FadeInImageListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedImageUris.contains(imageUri);
                if (firstDisplay) {
                    try {
                        // 500 ms fade; a failure here is ignored and the URI is still recorded.
                        FadeInBitmapDisplayer.animate(imageView, 500);
                    } catch (Exception e) {
                    }
                    loadedImageUris.add(imageUri);
                }
            }
        }
    }

    public static void showStartupDialog() {
        showDialogFragment();
    }

    /**
     * show() uses a normal commit, so calling it after the activity has saved its state throws
     * IllegalStateException, unlike the allowing-state-loss commit in scheduleRatingDialog.
     */
    public static void showDialogFragment() {
        DialogFragment popupFragment = PopupAdDialogFragment.newInstance();
        popupFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        popupFragment.show(contentFragmentManager,"");
    }

    public static void emptyHook(){
    }

    /**
     * Requires currentArticle to be non-null; onStart and onStop check this before calling.
     */
    private Action buildIndexAction() {
        return Actions.newView(currentArticle.getName(), currentArticle.getUrl());
    }

    /**
     * Called from onBackPressed when the stored flag equals 1.
     */
    public static void onBackPressedHook(){
    }

    private void indexArticle() {
        // Built from currentArticle's name, URL, image and description.
        final Indexable builtAction = new Indexable.Builder()
                .setName(currentArticle.getName())
                .setUrl(currentArticle.getUrl())
                .setImage(currentArticle.getImage())
                .setDescription(currentArticle.getDescription())
                .build();

        // The update runs asynchronously; its result reaches only the two listeners below.
        Task<Void> task = FirebaseAppIndex.getInstance().update(builtAction);

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                String logMessage = "App Indexing API: Successfully added "+ currentArticle.getName() +" to index";
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                String logMessage = "App Indexing API: Failed to add "+ currentArticle.getName() +" to index. " + exception.getMessage();
            }
        });
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment in the manager
     * yet, so each page is created once per manager.
     */
    public static class HomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Page count
        @Override
        public int getCount() {
            if (application.pendingText.contains("")) {
                return 1;
            }
            return 4;
        }

        // Fragment shown at the given page
        @Override
        public Fragment getItem(int position) {

            // Position 0 is ArticleListFragment3, 1 is CategoryListFragment, 2 is
            // HotArticleFragment and 3 is a video fragment chosen by StartActivity.filterValue.
            if (position == 1) {
                currentFragment = new CategoryListFragment();
            } else if (position == 0) {

                currentFragment = new ArticleListFragment3();
                
            }
            
            if (position == 2) {

                currentFragment = new HotArticleFragment();

            }
            
            if (position == 3) {
                // If reading filterValue throws, currentFragment keeps whatever the previous call
                // created.
                try {
                    if(StartActivity.filterValue.equalsIgnoreCase("")){
                        currentFragment = new VideoTabFragment();
                    }else {
                        currentFragment = new HighlightVideoFragment();
                    }
                } catch (Exception e) {

                }
            }


            // Any position outside 0 to 3 returns the last fragment created, which is held in the
            // static currentFragment.
            return currentFragment;
        }
    }


}
