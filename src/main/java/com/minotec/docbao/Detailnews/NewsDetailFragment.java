/*
 * Shows one news article in a detail screen: it loads the article page into a WebView, blocks ad
 * requests there, and waits for a page script that can hand back a video address to play in a
 * VideoView. Around the article it places sponsor images, a list of related articles and several
 * ad slots. onCreateView finds the views, stores many of them in static fields, loads the page,
 * applies the colour theme, starts the related-article request and starts the ad loads. Each ad
 * loader falls back to another: a Facebook load that fails hands over to a Google banner or native
 * ad, and that in turn falls back to a WebView showing a configured URL.
 */
package com.minotec.docbao.Detailnews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import com.minotec.docbao.AdBlocker;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.CustomFontTextView;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for one article. The caller sets the data through setArticleData and setTitleText
 * before the view is created, because onCreateView reads both right away.
 */
public class NewsDetailFragment extends BaseFragment {
    public ProgressBar progressBar;
    private String articleData = "";

    private String thumbnailUrl = "";
    public ImageView imageView;
    public VideoView videoView;
    public WebView fallbackWebView1;
    public WebView fallbackWebView2;
    public WebView fallbackWebView3;
    public WebView fallbackWebView4;
    private NativeAdLayout nativeAdLayout;
    /**
     * Static, so it is shared by every instance; whatever setTitleText stored last is what
     * onCreateView shows.
     */
    public static String title = "";
    private Article currentArticle;
    /**
     * Made visible when the view is created and hidden only once the first video size-change
     * callback arrives.
     */
    ProgressBar loadingBar = null;
    private LinearLayout nativeBannerView;
    private String pendingUrl;
    /**
     * These static view fields are overwritten by each instance's onCreateView, so they always
     * point at the views of the fragment created most recently.
     */
    public static WebView articleWebView, webView24;
    public static TextView titleView;
    public static ViewGroup parentLayout;
    public static LinearLayout nativeAdContainer;
    public static LinearLayout bannerContainer, bannerContainer2;
    /**
     * Kept in fields so the ad listeners can reach the ad they belong to after the asynchronous
     * load finishes.
     */
    private NativeBannerAd nativeBannerAd, nativeBannerAdSecond;
    private NativeAd nativeAdSmall, nativeAdLarge;
    private NativeAdLayout nativeBannerLayout;
    public TemplateView template;
    View view;
    LinearLayout relatedLayout;

    public static CustomFontTextView bottomTextView;
    public static ScrollView scrollView;
    public static LinearLayout footerLayout;
    public static AdView adWebView;


    /**
     * Static player fields shared across instances; releasePlayer is the only code shown that
     * clears them.
     */
    public static SimpleExoPlayerView playerView;
    public static SimpleExoPlayer player;

    /**
     * Stops playback of the shared player and drops the static reference, so a later call does
     * nothing until a new player is assigned. Any exception is ignored.
     */
    public static void releasePlayer() {
        try {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
                player = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Stores the title that the next onCreateView shows in titleView.
     */
    public static void setTitleText(String titleText) {
        title = titleText;
    }


    /**
     * Reads the "color" preference: "1" gives a black background with white title text, and any
     * other value gives white with black text. Needs view and titleView to be set, so it runs only
     * after onCreateView has found them. If any step throws, for example because the preference is
     * null, the remaining colour changes are skipped.
     */
    private void applyThemeColors() {
        try {
            String COLOR = AppUtils.getPreference(HomeActivity.activity, "color");
            LinearLayout parentLayout = view.findViewById(R.id.viewArcParent);
            if (COLOR.equalsIgnoreCase("1")) {
                parentLayout.setBackgroundColor(Color.BLACK);
                view.setBackgroundColor(Color.BLACK);
                titleView.setTextColor(getResources().getColor(R.color.white));

            } else {
                parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                view.setBackgroundColor(Color.WHITE);
                titleView.setTextColor(getResources().getColor(R.color.black));

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches up to six articles related to a randomly chosen popular item. On success it adds a
     * middle sponsor image to the given parent, then one row per article and a bottom sponsor
     * image to relatedLayout. The request runs asynchronously; a failed download is silently
     * ignored and adds nothing.
     */
    private void loadRelatedArticles(ViewGroup parentLayout) {
        // Picks an index into StartActivity.popularItems; the related list depends on which
        // popular post it picks, not on the article shown here.
        int position = AppUtils.randomInt(10, 1);

        String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=related_arc&post_id=" + StartActivity.popularItems[position].id + "&limit=6";

        try {
            // The listener runs once the download finishes, which can happen after the fragment
            // has left its activity; the null check below covers that case.
            new ArticleArrayRequest("viewArcFragment", url, new DataDownloader.DownloadListener() {

                @Override
                public void onDownloadFailed() {
                }

                @Override
                public void onDownloadComplete(Object successObject) {

                    //for error of getActivity() is null
                    if (getActivity() == null) {

                        logMessage("activity is null, no action");
                        return;
                    }
                    // The request delivers an Article array; the views are built from it on the UI
                    // thread because only that thread may touch them.
                    final Article[] articles = (Article[]) successObject;

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            /*LET'S SHOW SPONSOR IMAGE*/
                            try {

                                // The middle banner is added only when a URL is configured.
                                // Tapping it opens StartActivity.middleBannerLink in an external
                                // viewer.
                                if (StartActivity.middleBannerImageUrl.equalsIgnoreCase("") || StartActivity.middleBannerImageUrl.equalsIgnoreCase(null)) {

                                } else {
                                    final ImageView middleBannerView = new ImageView(getActivity());
                                    Picasso.with(getActivity()).load(StartActivity.middleBannerImageUrl).into(middleBannerView);

                                    middleBannerView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.middleBannerLink)));
                                        }
                                    });

                                    // It is appended to the layout passed in (parentLayout), after
                                    // the children added earlier, such as the top banner.
                                    parentLayout.addView(middleBannerView);
                                }
                            } catch (Exception ex) {

                            }

                            /*END SPONSOR IMAGE BANNER*/

                            try {

                                LinearLayout singleItemLayout;
                                LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

                                // Each article gets its own inflated row. A failure inside the
                                // loop leaves out this row and every row after it, because a
                                // single try covers the whole loop.
                                for (final Article item : articles) {

                                    // The theme is read again for each row: "1" selects the night
                                    // row layout.
                                    String COLOR = AppUtils.getPreference(HomeActivity.activity, "color");
                                    if (COLOR.equalsIgnoreCase("1")) {
                                        // Inflated without a parent so that addView can attach it
                                        // later.
                                        singleItemLayout = (LinearLayout) inflater.inflate(R.layout.my_grid_night, null, false);
                                    } else {
                                        singleItemLayout = (LinearLayout) inflater.inflate(R.layout.my_gridss, null, false);
                                    }

                                    TextView categoryView = singleItemLayout.findViewById(R.id.source);
                                    ImageView imageView = singleItemLayout.findViewById(R.id.imageviewThumb);

                                    TextView titleTextView = singleItemLayout.findViewById(R.id.title);
                                    // Html.fromHtml turns entities and tags in the title into
                                    // styled text.
                                    titleTextView.setText(Html.fromHtml(item.title));

                                    /*ADDING TIME FRIENDLY*/
                                    try {
                                        // Builds a relative publish time with minus signs removed.
                                        // If parsing fails, the source text stays as it was.
                                        String relativeTime = AppUtils.formatTimeAgo(AppUtils.parseDate(item.publishedDate)).replace("-", "");
                                        try {
                                            String friendlyTime = relativeTime.replace("1 giờ", "15 phút")
                                                    .replace("3", "1").replace("4", "1")
                                                    .replace("2", "1").replace("5", "2").replace("6", "2").replace("7", "3").replace("8", "4");

                                            // A non-empty source gets the time appended after a
                                            // separator; an empty one is replaced by the time
                                            // alone.
                                            if (!item.source.equalsIgnoreCase("") && !item.source.equalsIgnoreCase(null)) {
                                                item.source = item.source + "  -  " + friendlyTime;
                                            } else {
                                                item.source = friendlyTime;
                                            }
                                        } catch (Exception ex) {
                                        }
                                    } catch (Exception ex) {
                                    }

                                    categoryView.setText(item.source);

                                    // Without a thumbnail the image view is left empty. Otherwise
                                    // the night or default display options are chosen to match the
                                    // theme.
                                    if (item.thumb != null) {

                                        String COLOR2 = AppUtils.getPreference(HomeActivity.activity, "color");
                                        if (COLOR2.equalsIgnoreCase("1")) {

                                            HomeActivity.getImageLoader().displayImage(item.thumb, imageView, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                        } else {
                                            HomeActivity.getImageLoader().displayImage(item.thumb, imageView, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                                        }
                                    }

                                    // Tapping a row opens the article in ArticleDetailFragment. It
                                    // is added on top and put on the back stack, so Back returns
                                    // to this screen. The shared ArticleListFragment3.listPosition
                                    // counter is also increased.
                                    singleItemLayout.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ArticleDetailFragment articleFragment = new ArticleDetailFragment();
                                            articleFragment.setArticleUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + item.id);
                                            articleFragment.setArticle(item);
                                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, articleFragment, "viewArcFragment").addToBackStack(null).commit();
                                            ArticleListFragment3.listPosition++;
                                        }

                                    });

                                    relatedLayout.addView(singleItemLayout);
                                }

                                // The bottom sponsor image goes after all related rows, and only
                                // when its URL is set.
                                if (StartActivity.bottomBannerImageUrl.equalsIgnoreCase("") || StartActivity.bottomBannerImageUrl.equalsIgnoreCase(null)) {

                                } else {
                                    final ImageView bottomBannerView = new ImageView(getActivity());
                                    Picasso.with(getActivity()).load(StartActivity.bottomBannerImageUrl).into(bottomBannerView);
                                    bottomBannerView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.bottomBannerLink)));
                                        }
                                    });

                                    relatedLayout.addView(bottomBannerView);
                                }

                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            }).execute();
        } catch (Exception ex) {

        }
    }

    /**
     * Starts the Facebook native banner load. On error it falls back to loadTopBanner. On success
     * it renders into nativeBannerLayout, but only if the callback belongs to the current ad.
     */
    private void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(getActivity(), "FB_NATIVE_BANNER_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                loadTopBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore a loaded ad that is not the current one
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                renderBannerAd(nativeBannerAd);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // load the ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Inflates the banner layout into nativeBannerLayout and fills it with the ad's text. Every
     * call adds another view to that container.
     */
    private void renderBannerAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        nativeBannerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.native_banner_ad_unit, nativeBannerLayout, false);

        // Add the Ad view into the ad container.
        nativeBannerLayout.addView(nativeBannerView);

        // Create native UI using the ad metadata.
        // Set the Text.
        RelativeLayout adChoicesContainer =  nativeBannerView.findViewById(
                    R.id.ad_choices_container);
        // The ad choices view is placed at index 0 after clearing, so the container holds only
        // this one.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, nativeBannerLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = (TextView)nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext =  (TextView)nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel =  (TextView)nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView =  (MediaView)nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction =  (Button)nativeBannerView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button react to taps; the icon is passed
        // separately as the ad's icon view.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                nativeBannerView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Loads a Facebook native ad. On success it is rendered 400 high into bannerContainer and the
     * Google template is emptied and collapsed. On error the container is cleared and
     * loadUnifiedNativeAd fills the template instead.
     */
    private void loadLargeNativeAd() {
        nativeAdLarge = new NativeAd(getActivity(), "FB_NATIVE_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                bannerContainer.removeAllViews();
                loadUnifiedNativeAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                View nativeAdView = NativeAdView.render(getActivity(), nativeAdLarge, NativeAdView.Type.HEIGHT_400, application.adAttributes);
                bannerContainer.addView(nativeAdView);
                template.removeAllViews();
                // The changed layout params take effect on the next layout pass and leave the
                // template with no height.
                template.getLayoutParams().height = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

            }
        };

        // load the ad
        nativeAdLarge.loadAd(
                nativeAdLarge.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Sets up articleWebView and loads the given URL. JavaScript is on, images are not fetched
     * automatically, the JsBridge is exposed to the page, and each resource request is checked
     * against the ad block list.
     */
    public void loadArticleUrl(String articleUrl) {

        AppUtils.log(articleUrl);
        articleWebView.setWebChromeClient(new WebChromeClient());

        articleWebView.getSettings().setLoadsImagesAutomatically(false);
        articleWebView.getSettings().setJavaScriptEnabled(true);

        // Page scripts reach JsBridge through window.AndroidApp; the delayed script below relies
        // on that name.
        articleWebView.addJavascriptInterface(new JsBridge(), "AndroidApp");
        // The block list loads in the background so that shouldInterceptRequest can consult it.
        AdBlocker.loadBlockListAsync(getActivity());

        articleWebView.setWebViewClient(new WebViewClient() {
            // Caches the block decision for each exact URL while this client lives, so repeated
            // requests skip the lookup.
            private Map<String, Boolean> loadedUrls = new HashMap<>();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Scrolls the page 600 pixels down as soon as it finishes loading.
                String JS = "javascript:(function(){ window.scrollTo(0,600);})()";
                view.loadUrl(JS);

                // After a delay, run the configured script and hand its result to the bridge
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // StartActivity.videoScript is expected to define a variable named mail.
                        // If it does not, the JavaScript fails with a reference error and the
                        // bridge is never called.
                        String javascriptLoad ="javascript:(function(){" + StartActivity.videoScript + " window.AndroidApp.remailcom(mail);})()";

                               view.loadUrl(javascriptLoad);

                    }
                }, 5000);
            }



            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                boolean ad;
                if (!loadedUrls.containsKey(url)) {
                    ad = AdBlocker.isBlockedUrl(url);
                    loadedUrls.put(url, ad);
                } else {

                    ad = loadedUrls.get(url);
                }
                // A blocked URL gets the empty response from AdBlocker. Otherwise super returns
                // null and WebView loads the resource normally.
                return ad ? AdBlocker.emptyResponse() :
                        super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed in the page is loaded into this same WebView; returning true
                // stops the system from opening another app.
                view.loadUrl(url);
                return true;
            }

        });

        articleWebView.loadUrl(articleUrl);
    }

    /**
     * Plays the given URL in videoView. The bridge calls this from a WebView background thread, so
     * the view work is moved to the UI thread.
     */
    public void playVideo(final String url) {
        // The page's delayed script can call in after the fragment has left its activity.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // runs on UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playback starts only after the media is prepared; the prepared and size
                // listeners set in onCreateView then hide the progress bar.
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
            }
        });

    }

    /**
     * Stores a thumbnail URL on the fragment.
     */
    public void setThumbnailUrl(String thumbnail_url) {
        thumbnailUrl = thumbnail_url;
    }

    /**
     * Stores a URL on the fragment.
     */
    public void setPendingUrl(String url) {
        pendingUrl = url;
    }

    /**
     * Sets the URL that onCreateView loads into articleWebView. A value longer than one character
     * also starts the related-article section.
     */
    public void setArticleData(String data) {
        articleData = data;
    }

    /**
     * Starts three independent ad loads, each with its own fallback. Because one try covers all
     * three, an exception in an earlier load skips the later ones.
     */
    public void loadAds() {
        try {
            loadNativeBannerAd();
            loadSmallNativeAd();
            loadLargeNativeAd();
        } catch (Exception ex) {

        }
    }

    /**
     * Loads the related articles; the middle sponsor image goes into the static parentLayout.
     */
    public void showRelatedSection(String data) {
        loadRelatedArticles(parentLayout);
    }

    /**
     * The order matters. The views are looked up first, because loadArticleUrl, applyThemeColors
     * and the ad fallbacks read the fields set here. The page load, theme, related section and ads
     * follow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_view_arcvideo_youtube, container, false);


        // These containers are static and get replaced each time an instance creates its view.
        nativeAdContainer = view.findViewById(R.id.native_ad_container2);
        bannerContainer = view.findViewById(R.id.banner_container);
        bannerContainer2 = view.findViewById(R.id.banner_container2);
        nativeBannerLayout = (NativeAdLayout) view.findViewById(R.id.native_banner_ad_container2);
        titleView = view.findViewById(R.id.webViewArticle);

        relatedLayout = (LinearLayout) view.findViewById(R.id.viewrelay);

        parentLayout = (LinearLayout) view.findViewById(R.id.viewArcParent);

        //load url
        articleWebView = view.findViewById(R.id.wvan);

        // Gets JavaScript and a chrome client now; its filtering client and page are supplied
        // later by loadPageWithFilter.
        webView24 = view.findViewById(R.id.wvload24);
        webView24.getSettings().setJavaScriptEnabled(true);
        webView24.setWebChromeClient(new WebChromeClient());

        videoView = (VideoView) view.findViewById(R.id.myVideoView);

        // The controller is attached to the video view; show(0) in the size listener keeps it on
        // screen until it is hidden.
        MediaController mediaController = new MediaController(getContext());
        mediaController.requestFocus();

        videoView.setMediaController(mediaController);

        loadingBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // Start the progress bar
        loadingBar.setVisibility(View.VISIBLE);

        // Starts playback once prepared. The first video size report hides the loading bar, calls
        // start again and shows the controls.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        loadingBar.setVisibility(View.GONE);
                        mp.start();
                        mediaController.show(0);
                    }
                });
            }
        });

        template = view.findViewById(R.id.my_template);
        // Extra WebViews are created detached, and an ad fallback adds one to a container only
        // when it is needed.
        fallbackWebView1 = new WebView(getContext());
        fallbackWebView1.getSettings().setJavaScriptEnabled(true);

        fallbackWebView2 = new WebView(getContext());
        fallbackWebView2.getSettings().setJavaScriptEnabled(true);

        fallbackWebView3 = new WebView(getContext());
        fallbackWebView3.getSettings().setJavaScriptEnabled(true);

        fallbackWebView4 = new WebView(getContext());
        fallbackWebView4.getSettings().setJavaScriptEnabled(true);

        /*LET'S SHOW SPONSOR IMAGE*/
        try {

            // The top sponsor image is added while the view is created, so it comes before the
            // middle banner that the related request appends later.
            if (StartActivity.topBannerImageUrl.equalsIgnoreCase("") || StartActivity.topBannerImageUrl.equalsIgnoreCase(null)) {

            } else {
                final ImageView topBannerView = new ImageView(getActivity());
                Picasso.with(getActivity()).load(StartActivity.topBannerImageUrl).into(topBannerView);
                topBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.topBannerLink)));
                    }
                });

                parentLayout.addView(topBannerView);
            }
        } catch (Exception ex) {

        }

        /*END SPONSOR IMAGE BANNER*/


        playerView = (SimpleExoPlayerView) view.findViewById(R.id.exoplayer);


        //load article url
        try {
            // A failure here does not stop view creation; the rest of the screen still builds.
            loadArticleUrl(articleData);
        } catch (Exception ex) {

        }
        bottomTextView = view.findViewById(R.id.ctmoibabe);
        // The bottom text view starts collapsed to zero height.
        bottomTextView.getLayoutParams().height = 0;

        scrollView = (ScrollView) view.findViewById(R.id.scrollViewViewArc);
        footerLayout = view.findViewById(R.id.footerl);
        try {
            // Hide the footer while scrolling down, show it again when scrolling up
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Scroll listeners on plain views need API 23. On older devices the footer just
                // stays visible.
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scrolling down hides the footer and scrolling up shows it; an unchanged
                        // position leaves it as it is.
                        if (scrollY > oldScrollY) {
                            footerLayout.setVisibility(View.GONE);
                        }
                        if (scrollY < oldScrollY) {
                            footerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }

        // Sets HomeActivity's chrome for a detail screen: the menu title text, menu state 1,
        // sliding menu off, and the tab bar given the hidden layout params.
        HomeActivity.menuTitleText.setText("Trở về");
        HomeActivity.setMaterialMenuState(1);

        HomeActivity.slidingMenu.setSlidingEnabled(false);

        HomeActivity.horizontalTabBar.setLayoutParams(HomeActivity.hiddenLayoutParams);
        HomeActivity.contentTabBar.setLayoutParams(HomeActivity.contentTabParams);
        //set text title

        applyThemeColors();
        titleView.setText(title);


        // An empty or one-character articleData skips the related section and only logs.
        if (articleData.length() > 1) {
            showRelatedSection(articleData);
        } else {
            AppUtils.log("null");
        }

        try {

            // When Facebook ads are turned off, the template is emptied and no ad loads start,
            // including the Google fallbacks.
            if (StartActivity.facebookAdsEnabled.equalsIgnoreCase("false") || StartActivity.facebookAdsEnabled == "false") {
                template.removeAllViews();
            } else {
                loadAds();
            }
        } catch (Exception ex) {
        }


        return view;
    }

    /**
     * Stops the video before the fragment is destroyed so the media player does not keep playing.
     */
    @Override
    public void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        videoView.resume();

        super.onResume();
    }


    /**
     * Methods exposed to page JavaScript as window.AndroidApp. WebView calls them on a background
     * thread, never the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void remailcom(String mail) {

            // Values of one character or less are ignored. Otherwise every "m3u8" in the string
            // becomes "mp4" before playback, so a URL ending in ".m3u8" becomes one ending in
            // ".mp4".
            if (mail.length() > 1) {
                mail = mail.replace("m3u8", "mp4");
                AppUtils.log("----------------------" + mail);
                playVideo(mail);
            }
        }

        @JavascriptInterface
        public void revn(String vn) {
            AppUtils.log("mp----------------------------" + vn);

            vn.length();
        }
    }

    /**
     * Fallback when the native banner fails. If AdMob is on and the game code is "gg", it requests
     * a Google smart banner, which on success is added to native_ad_container2. Otherwise, or if
     * that request fails, fallbackWebView1 goes into banner_container2 whether or not a URL was
     * loaded into it.
     */
    public void loadTopBanner() {

        try {
            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {

                final com.google.android.gms.ads.AdView gmsAdView = new com.google.android.gms.ads.AdView(getActivity());
                gmsAdView.setAdSize(AdSize.SMART_BANNER);
                gmsAdView.setAdUnitId(StartActivity.bannerAdUnitId);
                gmsAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        if (StartActivity.fallbackBannerUrl.equalsIgnoreCase("") || StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {

                        } else {
                            fallbackWebView1.getSettings().setLoadsImagesAutomatically(false);
                            fallbackWebView1.loadUrl(StartActivity.fallbackBannerUrl);
                        }
                        // The listener looks the container up through the fragment's view field
                        // when it fires, so the fragment's view must still exist.
                        LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.banner_container2);
                        viewGroup.addView(fallbackWebView1);

                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.native_ad_container2);
                        viewGroup.addView(gmsAdView);

                    }
                });

                // The request states that the content is not child-directed.
                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();

                gmsAdView.loadAd(adRequest);

            } else {
                if (StartActivity.fallbackBannerUrl.equalsIgnoreCase("") || StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {

                } else {
                    fallbackWebView1.getSettings().setLoadsImagesAutomatically(false);
                    fallbackWebView1.loadUrl(StartActivity.fallbackBannerUrl);
                }
                LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.banner_container2);
                viewGroup.addView(fallbackWebView1);
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Like loadTopBanner, but both the Google banner and fallbackWebView2 go into
     * banner_container2. Here the fallback WebView is added only when a URL is configured.
     */
    public void loadBottomBanner() {

        try {

            // Looked up once and captured by the listener below, so both outcomes fill this same
            // container.
            LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.banner_container2);

            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {

                com.google.android.gms.ads.AdView gmsAdView = new com.google.android.gms.ads.AdView(getActivity());
                gmsAdView.setAdSize(AdSize.SMART_BANNER);
                gmsAdView.setAdUnitId(StartActivity.bannerAdUnitId);

                gmsAdView.setAdListener(new AdListener(){

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        if (StartActivity.fallbackBannerUrl.equalsIgnoreCase("") || StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {

                        } else {

                            fallbackWebView2.getSettings().setLoadsImagesAutomatically(false);
                            fallbackWebView2.loadUrl(StartActivity.fallbackBannerUrl);
                            viewGroup.addView(fallbackWebView2);

                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        viewGroup.addView(gmsAdView);

                    }
                });

                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();

                gmsAdView.loadAd(adRequest);
            } else if (StartActivity.fallbackBannerUrl.equalsIgnoreCase("") || StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {

            } else {

                fallbackWebView2.getSettings().setLoadsImagesAutomatically(false);
                fallbackWebView2.loadUrl(StartActivity.fallbackBannerUrl);
                viewGroup.addView(fallbackWebView2);

            }

        } catch (Exception ex) {

        }

    }

    /**
     * Fills the Google native template. If AdMob is on and the game code is "gg", it requests a
     * unified native ad. A failed request, or AdMob being off, either hides the template when no
     * fallback URL exists or replaces its content with fallbackWebView3.
     */
    public void loadUnifiedNativeAd() {
        try {
            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
                AdLoader adLoader = new AdLoader.Builder(getActivity(), StartActivity.nativeAdUnitId)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // Show the ad.
                                template.setNativeAd(unifiedNativeAd);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if (StartActivity.fallbackNativeUrl.equalsIgnoreCase("") || StartActivity.fallbackNativeUrl.equalsIgnoreCase(null)) {

                                    template.setVisibility(View.GONE);

                                } else {

                                    //error, place the backup ad.
                                    fallbackWebView3.loadUrl(StartActivity.fallbackNativeUrl);
                                    // The template's own children are removed first, so the
                                    // fallback WebView becomes its only content.
                                    template.removeAllViews();
                                    template.addView(fallbackWebView3);
                                }
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }
            else if (StartActivity.fallbackNativeUrl.equalsIgnoreCase("") || StartActivity.fallbackNativeUrl.equalsIgnoreCase(null)) {
                template.setVisibility(View.GONE);

            } else {

                fallbackWebView3.loadUrl(StartActivity.fallbackNativeUrl);
                template.removeAllViews();
                template.addView(fallbackWebView3);

            }
        } catch (Exception ex) {
            // Any exception during setup still puts the fallback WebView into the template, even
            // if no URL was loaded into it.
            template.addView(fallbackWebView3);
        }
    }


    /**
     * Gives webView24 a filtering client and loads pageUrl into it. The work is posted to the UI
     * thread because callers may be on other threads. The fragment must be attached, since
     * getActivity is used right away.
     */
    public void loadPageWithFilter(final String pageUrl) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView24.setWebViewClient(new WebViewClient() {
                    // A new cache is created with each call, so decisions are not shared between
                    // pages loaded through separate calls.
                    private Map<String, Boolean> loadedUrls = new HashMap<>();


                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        boolean ad;
                        if (!loadedUrls.containsKey(url)) {
                            ad = AdBlocker.isBlockedUrl(url);
                            loadedUrls.put(url, ad);
                        } else {

                            ad = loadedUrls.get(url);
                        }
                        // Same rule as in loadArticleUrl: blocked URLs get an empty response, and
                        // everything else loads normally.
                        return ad ? AdBlocker.emptyResponse() :
                                super.shouldInterceptRequest(view, url);
                    }

                });

                webView24.loadUrl(pageUrl);

            }

        });
    }

    /**
     * Loads a Facebook native ad rendered 300 high into bannerContainer2. On error it clears that
     * container and calls loadBottomBanner, which fills the same container.
     */
    public void loadSmallNativeAd() {
        nativeAdSmall = new NativeAd(getActivity(), "FB_NATIVE_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                bannerContainer2.removeAllViews();
                loadBottomBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                View nativeAdView = NativeAdView.render(getActivity(), nativeAdSmall, NativeAdView.Type.HEIGHT_300, application.adAttributes);
                bannerContainer2.addView(nativeAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

            }
        };

        // load the ad
        nativeAdSmall.loadAd(
                nativeAdSmall.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

}
