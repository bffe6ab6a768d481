/*
 * Shows one article screen: a title, the article page inside a web view, a list of related
 * articles, sponsored image banners and several ad slots. Callers set the static title and the
 * content string before the view is created, because onCreateView reads both. The content string
 * is loaded as a page URL and, when longer than one character, also starts the related-articles
 * request, whose callback fills the list on the UI thread. Three Facebook ad requests run side by
 * side, and each failure hands its slot over to a Google ad or a web view. Most view references
 * are static fields shared with other classes.
 */
package com.minotec.docbao.Detailnews;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.CustomFontTextView;
import com.minotec.docbao.HihiWebView90;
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
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Most view references are static, so they always point at the views of the most recently created
 * instance; creating a second instance overwrites the first one's references.
 */
public class ArticleViewFragment extends BaseFragment {

    private String url;
    private String content = "";
    private String imageUrl = "";
    /**
     * Static, so every instance shares one title; onCreateView copies it into titleView, so it
     * must be set before the view is created.
     */
    public static String title = "";
    View rootView;

    private Article article;

    LinearLayout relatedContainer;
    /**
     * Assigned in onCreateView from the inflated layout; null until the first view is created.
     */
    public static TextView titleView;
    public static ViewGroup articleContainer;
    public static LinearLayout footerLayout;
    public static ScrollView scrollView;
    public static CustomFontTextView bottomTextView;
    public static LinearLayout banner2Container;
    public static LinearLayout bannerContainer;
    public static LinearLayout nativeAdContainer;
    public static AdView adView;
    /**
     * Not assigned in this class; releasePlayer only reads and clears it.
     */
    public static SimpleExoPlayer player;

    /**
     * articleWebView hosts the page built in loadArticleWebView; contentWebView gets JavaScript
     * and a chrome client in onCreateView but is given no page here.
     */
    public static WebView articleWebView, contentWebView;


    // Banner ad
    private com.facebook.ads.NativeBannerAd bannerAd;

    // Small native ad
    private com.facebook.ads.NativeAd smallNativeAd;

    // Native banner ad
    private NativeBannerAd nativeBannerAd;
    /**
     * Facebook native banner slot (native_banner_ad_container2); renderBannerAd inflates its
     * layout into it.
     */
    private NativeAdLayout bannerAdContainer;
    private LinearLayout nativeBannerView;

    // Large ad
    private com.facebook.ads.NativeAd largeNativeAd;
    private NativeAdLayout nativeAdLayout;

    /**
     * These four are created in code in onCreateView and stay detached until a fallback path adds
     * them to a container.
     */
    public WebView bannerWebView;
    public WebView secondaryBannerWebView;
    public WebView templateWebView;
    public WebView placeholderWebView;
    public TemplateView templateView;

    /**
     * First of three parallel ad chains: a Facebook native banner that, on success, is rendered
     * into bannerAdContainer and, on error, is replaced by loadBannerFallbackAd.
     */
    private void loadBannerAd() {
        nativeBannerAd = new NativeBannerAd(getActivity(), "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");

        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for a stale ad: if loadBannerAd ran again and replaced
                // nativeBannerAd, the older ad's callback returns here without rendering.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                renderBannerAd(nativeBannerAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Any Facebook load error moves this slot to the Google banner or web-view
                // fallback.
                loadBannerFallbackAd();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // Starts the asynchronous request; the listener above gets the result.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    public static void releasePlayer(){

        try {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
                player = null;
            }
        }catch (Exception e){

        }

    }

    /**
     * Builds the banner from native_banner_ad_unit, fills its text from the ad and registers the
     * views that count as clicks. The view is appended, so each call adds one more banner to
     * bannerAdContainer.
     */
    private void renderBannerAd(NativeBannerAd nativeBannerAd) {
        // Detaches any earlier registration of this ad before it is registered again on the new
        // view.
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with attachToRoot false so the result is the LinearLayout itself, then added to
        // the container by hand on the next line.
        nativeBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, bannerAdContainer, false);
        bannerAdContainer.addView(nativeBannerView);

        RelativeLayout adChoicesContainer = (RelativeLayout) nativeBannerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, bannerAdContainer);
        adChoicesContainer.removeAllViews();
        // The ad choices container is cleared first so repeated renders leave one options view,
        // placed at index 0.
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = (TextView) nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = (MediaView) nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) nativeBannerView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, not GONE, so the layout keeps the button's space when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Only the title and the call-to-action button are clickable; the icon is passed as the
        // ad's media view.
        nativeBannerAd.registerViewForInteraction(nativeBannerView, nativeAdIcon, clickableViews);
    }

    /**
     * Third ad chain: a 400-high Facebook native ad in bannerContainer; on error the slot falls
     * back to loadTemplateAd.
     */
    private void loadLargeNativeAd() {
        largeNativeAd = new com.facebook.ads.NativeAd(getActivity(), "YOUR_FB_NATIVE_PLACEMENT_ID");
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                View nativeAdView = NativeAdView.render(getActivity(), largeNativeAd,
                        NativeAdView.Type.HEIGHT_400,application.adAttributes);
                bannerContainer.addView(nativeAdView);
                // When the Facebook ad shows, the Google template slot is emptied and given zero
                // height so it takes no space.
                templateView.removeAllViews();
                templateView.getLayoutParams().height = 0;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Clears anything left in bannerContainer before the template fallback fills
                // templateView.
                bannerContainer.removeAllViews();
                loadTemplateAd();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        largeNativeAd.loadAd(largeNativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Static, unlike the other setters; see the title field.
     */
    public static void setTitle(String data) {
        title = data;
    }

    public void setImageUrl(String data) {
        imageUrl = data;
    }

    public void setUrl(String data) {
        url = data;
    }

    /**
     * The value is used as the page URL in loadArticleWebView, and a length above one also
     * triggers the related list in onCreateView; the default "" means neither a page nor related
     * articles.
     */
    public void setContent(String data) {
        content = data;
    }

    /**
     * The three chains are started in order inside one try block, so an exception thrown while
     * starting one skips the chains after it.
     */
    public void loadAds() {
        try {
            loadBannerAd();
            loadSmallNativeAd();
            loadLargeNativeAd();
        } catch (Exception e) {

        }
    }

    /**
     * The argument is not read; the related list is always built with articleContainer as the
     * middle-banner target.
     */
    public void loadRelated(String arcId) {
        loadRelatedArticles(articleContainer);
    }

    private void loadRelatedArticles(final ViewGroup viewGroup) {

        // The related request is keyed to StartActivity.popularItems[position], not to the current
        // article, so the index from AppUtils.randomInt(10, 1) must fall inside that array.
        int position = AppUtils.randomInt(10, 1);
        // Asks the API for up to six posts related to the chosen popular item.
        String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=related_arc&post_id=" + StartActivity.popularItems[position].id + "&limit=6";
        try {

            new ArticleArrayRequest("viewArcFragment", url, new DataDownloader.DownloadListener() {

                // The related list is built in this callback. onDownloadFailed below does
                // nothing, so moving this code there would leave the list empty.
                @Override
                public void onDownloadComplete(Object object) {

                    if (getActivity() == null) {
                        logMessage("activity is null, no action");
                        return;
                    }

                    // The download listener delivers an Object; this request's result is cast to
                    // an Article array.
                    final Article[] articles = (Article[]) object;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {

                                try {
                                    // The middle sponsored image is shown only when its URL is
                                    // non-empty; Picasso fills the ImageView asynchronously after
                                    // it is added.
                                    if (!StartActivity.middleBannerImageUrl.equalsIgnoreCase("") && !StartActivity.middleBannerImageUrl.equalsIgnoreCase(null)) {

                                        final ImageView imageView = new ImageView(getActivity());
                                        Picasso.with(getActivity()).load(StartActivity.middleBannerImageUrl).into(imageView);

                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(StartActivity.middleBannerLink));
                                                startActivity(i);
                                            }
                                        });

                                        // The middle banner goes into the passed group
                                        // (articleContainer), while related items and the bottom
                                        // banner go into relatedContainer.
                                        viewGroup.addView(imageView);

                                    }
                                } catch (Exception e) {

                                }


                                // Inflated rows are detached (null parent) and added to
                                // relatedContainer at the end of each pass.
                                LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

                                for (final Article item : articles) {

                                    LinearLayout layoutItem = null;
                                    // Preference "color" equal to "1" selects the night row layout
                                    // and night image options; any other value selects the day
                                    // layout.
                                    if (AppUtils.getPreference(HomeActivity.appContext, "color").equalsIgnoreCase("1")) {
                                        layoutItem = (LinearLayout) inflater.inflate(R.layout.my_grid_night, null, false);
                                    } else {
                                        layoutItem = (LinearLayout) inflater.inflate(R.layout.my_gridss, null, false);
                                    }

                                    TextView source = (TextView) layoutItem.findViewById(R.id.source);
                                    ImageView imageviewThumb = (ImageView) layoutItem.findViewById(R.id.imageviewThumb);
                                    TextView textViewTitle = (TextView) layoutItem.findViewById(R.id.title);
                                    textViewTitle.setText(Html.fromHtml(item.title));

                                    try {

                                        // Turns the published date into a relative age and removes
                                        // every "-" before the rewriting below; if parsing throws,
                                        // the catch leaves item.source unchanged.
                                        String articleTimeAgo = AppUtils.formatTimeAgo(AppUtils.parseDate(item.publishedDate)).replace("-", "");

                                        try {
                                            // The replacements run in order on the whole string.
                                            // Example: "3 giờ" becomes "1 giờ"; "1 giờ" first
                                            // becomes "15 phút", then "5" to "2" makes it "12
                                            // phút"; "25 phút" becomes "15 phút" after "2" to "1",
                                            // then "12 phút" after "5" to "2".
                                            articleTimeAgo = articleTimeAgo.replace("1 giờ", "15 phút")
                                                    .replace("2", "1")
                                                    .replace("3", "1")
                                                    .replace("4", "1")
                                                    .replace("5", "2")
                                                    .replace("6", "2")
                                                    .replace("7", "3")
                                                    .replace("8", "4");

                                            // With no source the age stands alone; otherwise it is
                                            // appended after two spaces, a dash and two spaces,
                                            // e.g. "Source  -  12 phút".
                                            if (item.source.equalsIgnoreCase("") || item.source.equalsIgnoreCase(null)){
                                                item.source = articleTimeAgo ;
                                            } else {
                                                item.source = item.source + "  -  " + articleTimeAgo ;
                                            }
                                        } catch (Exception e) {
                                        }

                                    } catch (Exception e) {

                                    }

                                    // item.source is changed in place, so the Article object now
                                    // carries the source-plus-age text.
                                    source.setText(item.source);

                                    // A row with no thumbnail keeps its layout's default image.
                                    if (item.thumb != null) {

                                        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                            HomeActivity.getImageLoader().displayImage(item.thumb, imageviewThumb, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                        } else {
                                            HomeActivity.getImageLoader().displayImage(item.thumb, imageviewThumb, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                                        }
                                    }


                                    layoutItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Tapping a row builds the single-post URL from the
                                            // item's id and opens a detail fragment with both the
                                            // URL and the Article.
                                            final String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + item.id;

                                            final ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
                                            articleDetailFragment.setArticleUrl(url);
                                            articleDetailFragment.setArticle(item);

                                            // add, not replace, keeps this fragment under the
                                            // detail fragment, and the back stack entry lets Back
                                            // return here.
                                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, articleDetailFragment, "viewArcFragment").addToBackStack(null).commit();
                                            // Each opened detail screen raises this shared counter
                                            // by one; nothing here lowers it.
                                            ArticleListFragment3.listPosition = ArticleListFragment3.listPosition + 1;
                                        }
                                    });

                                    // Rows are added in the order the server returned them.
                                    relatedContainer.addView(layoutItem);
                                }


                                try {
                                    // The bottom sponsored image follows the related rows and,
                                    // like the others, appears only when its URL is non-empty.
                                    if (!StartActivity.bottomBannerImageUrl.equalsIgnoreCase("") && !StartActivity.bottomBannerImageUrl.equalsIgnoreCase(null)) {
                                        final ImageView imageView = new ImageView(getActivity());
                                        Picasso.with(getActivity()).load(StartActivity.bottomBannerImageUrl).into(imageView);

                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(StartActivity.bottomBannerLink));
                                                startActivity(i);
                                            }
                                        });
                                        relatedContainer.addView(imageView);
                                    }

                                } catch (Exception e) {
                                }
                            } catch (Exception e) {

                            }

                        }

                    });
                }

                @Override
                public void onDownloadFailed() {
                }

            }).execute();

        } catch (Exception e) {
        }

    }

    /**
     * Inflates the layout, stores shared view references, loads the article page, sets up the
     * footer and navigation chrome, applies the theme and starts the related list and the ad
     * chains.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_view_arcvideo_vtv, container, false);

        nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container2);

        bannerContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
        banner2Container = (LinearLayout) rootView.findViewById(R.id.banner_container2);
        // These containers must be found before loadAds runs, since every ad callback writes into
        // them.
        bannerAdContainer = (NativeAdLayout) rootView.findViewById(R.id.native_banner_ad_container2);

        titleView = (TextView) rootView.findViewById(R.id.webViewArticle);
        relatedContainer = (LinearLayout) rootView.findViewById(R.id.viewrelay);
        articleContainer = (LinearLayout) rootView.findViewById(R.id.viewArcParent);
        articleWebView = (WebView) rootView.findViewById(R.id.wvan);

        contentWebView = (WebView) rootView.findViewById(R.id.wvload24);
        // JavaScript and a chrome client are enabled here, though nothing in this class loads a
        // page into contentWebView.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setWebChromeClient(new WebChromeClient());


        templateView = (TemplateView) rootView.findViewById(R.id.my_template);

        // Each fallback has its own WebView because a view can have only one parent at a time.
        bannerWebView = new WebView(getContext());
        bannerWebView.getSettings().setJavaScriptEnabled(true);

        secondaryBannerWebView = new WebView(getContext());
        secondaryBannerWebView.getSettings().setJavaScriptEnabled(true);

        templateWebView = new WebView(getContext());
        templateWebView.getSettings().setJavaScriptEnabled(true);

        placeholderWebView = new WebView(getContext());
        placeholderWebView.getSettings().setJavaScriptEnabled(true);

        // displays Sponsored view on View Article Screen
        try {
            // The top sponsored image is appended to articleContainer and opens topBannerLink in
            // an external viewer when tapped.
            if (!StartActivity.topBannerImageUrl.equalsIgnoreCase("") && !StartActivity.topBannerImageUrl.equalsIgnoreCase(null)) {
                final ImageView imageView = new ImageView(getActivity());
                Picasso.with(getActivity()).load(StartActivity.topBannerImageUrl).into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(StartActivity.topBannerLink));
                        startActivity(i);
                    }
                });

                articleContainer.addView(imageView);
            }

        } catch (Exception e) {

        }


        try {
            // Loads content as the article page; a failure is swallowed and the rest of the screen
            // still builds.
            loadArticleWebView(content);
        } catch (Exception e) {

        }

        bottomTextView = (CustomFontTextView) rootView.findViewById(R.id.ctmoibabe);
        // Collapses the bottom text view to zero height.
        bottomTextView.getLayoutParams().height = 0;

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewViewArc);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerl);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the footer hides while scrolling down and returns on
                // scrolling up; an unchanged scrollY changes nothing.
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                        if (scrollY > oldScrollY) {

                            footerLayout.setVisibility(View.GONE);
                        }
                        if (scrollY < oldScrollY) {
                            footerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // Before API 23 there is no scroll listener, so the footer is simply left visible.
                footerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // Switches the shared home chrome to the back-navigation state: back label, menu state 1,
        // sliding menu off, horizontal tab bar given the hidden layout params.
        HomeActivity.menuTitleText.setText("Trở về");
        HomeActivity.setMaterialMenuState(1);
        HomeActivity.slidingMenu.setSlidingEnabled(false);
        HomeActivity.horizontalTabBar.setLayoutParams(HomeActivity.hiddenLayoutParams);
        HomeActivity.contentTabBar.setLayoutParams(HomeActivity.contentTabParams);

        // Needs rootView and titleView, so it runs only after both are assigned above.
        applyTheme();

        titleView.setText(title);

        // Related articles load only when content is longer than one character; otherwise only a
        // log line is written.
        if (content.length() > 1) {
            loadRelated(content);
        } else {
            AppUtils.log("null");
        }

        try {
            // Ads are off when facebookAdsEnabled equals "false" in any case. If facebookAdsEnabled is null, the call
            // throws, the catch skips this block, and neither branch runs.
            if (StartActivity.facebookAdsEnabled.equalsIgnoreCase("false") || StartActivity.facebookAdsEnabled == "false") {
                templateView.removeAllViews();
            } else {
                loadAds();
            }
        } catch (Exception e) {
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Paints the parent layout and root black with white title text in night mode ("color"
     * preference equal to "1"), and white with black text otherwise; any exception leaves the
     * current colors.
     */
    private void applyTheme() {
        try {
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.viewArcParent);
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                layout.setBackgroundColor(Color.BLACK);
                rootView.setBackgroundColor(Color.BLACK);
                titleView.setTextColor(getResources().getColor(R.color.white));
            } else {
                layout.setBackgroundColor(getResources().getColor(R.color.white));
                rootView.setBackgroundColor(Color.WHITE);
                titleView.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses a Google banner only when admobEnabled is "true" and gameCode is "gg"; otherwise
     * it goes straight to the web fallback. A Google banner that loads goes into
     * native_ad_container2, while the web fallback goes into banner_container2.
     */
    public void loadBannerFallbackAd() {

        try {
            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
                com.google.android.gms.ads.AdView gmsAdView = new com.google.android.gms.ads.AdView(getActivity());
                gmsAdView.setAdSize(AdSize.SMART_BANNER);
                gmsAdView.setAdUnitId(StartActivity.bannerAdUnitId);

                gmsAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The web view is loaded only when a fallback URL exists, but the next
                        // lines add it either way, so an empty URL leaves a blank web view in the
                        // container.
                        if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && !StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {
                            bannerWebView.getSettings().setLoadsImagesAutomatically(false);
                            bannerWebView.loadUrl(StartActivity.fallbackBannerUrl);
                        }

                        LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.banner_container2);
                        bannerLayout.addView(bannerWebView);
                    }

                    @Override
                    public void onAdLoaded() {

                        // A loaded Google banner is added only after success, so a failed request
                        // adds nothing of its own.
                        LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.native_ad_container2);
                        bannerLayout.addView(gmsAdView);
                    }


                });

                // The request is built with tagForChildDirectedTreatment(false).
                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
                gmsAdView.loadAd(adRequest);

            } else {

                if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && !StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {
                    bannerWebView.getSettings().setLoadsImagesAutomatically(false);
                    bannerWebView.loadUrl(StartActivity.fallbackBannerUrl);

                }
                LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.banner_container2);
                bannerLayout.addView(bannerWebView);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Fallback for the small native slot. Unlike loadBannerFallbackAd, both the Google banner and
     * the web view go into banner_container2, and the web view is added only when
     * fallbackBannerUrl is non-empty.
     */
    public void loadSecondaryBanner() {
        try {
            // Looked up once and captured as final so the ad callbacks can use it later.
            final LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.banner_container2);

            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
                final com.google.android.gms.ads.AdView gmsAdView = new com.google.android.gms.ads.AdView(getActivity());
                gmsAdView.setAdSize(AdSize.SMART_BANNER);
                gmsAdView.setAdUnitId(StartActivity.bannerAdUnitId);
                gmsAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && !StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {
                            secondaryBannerWebView.getSettings().setLoadsImagesAutomatically(false);
                            secondaryBannerWebView.loadUrl(StartActivity.fallbackBannerUrl);


                            // Added only inside the non-empty check, so a missing URL leaves the
                            // slot empty.
                            bannerLayout.addView(secondaryBannerWebView);
                        }

                    }


                    @Override
                    public void onAdLoaded() {
                        // The loaded Google banner joins the same container the small Facebook ad
                        // would have used.
                        bannerLayout.addView(gmsAdView);
                    }


                });

                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
                gmsAdView.loadAd(adRequest);

            } else {

                if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && !StartActivity.fallbackBannerUrl.equalsIgnoreCase(null)) {
                    secondaryBannerWebView.getSettings().setLoadsImagesAutomatically(false);
                    secondaryBannerWebView.loadUrl(StartActivity.fallbackBannerUrl);

                    bannerLayout.addView(secondaryBannerWebView);
                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Fallback for the large native slot: a Google native ad shown through templateView, or else a
     * web page from fallbackNativeUrl placed inside templateView, or else templateView hidden.
     */
    public void loadTemplateAd() {
        try {
            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {


                AdLoader adLoader = new AdLoader.Builder(getActivity(), StartActivity.nativeAdUnitId)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                                // The template view renders the Google native ad itself.
                                templateView.setNativeAd(unifiedNativeAd);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // On failure the template's own children are removed and the
                                // fallback web view takes their place; with no URL the slot is set
                                // to GONE.
                                if (!StartActivity.fallbackNativeUrl.equalsIgnoreCase("") && !StartActivity.fallbackNativeUrl.equalsIgnoreCase(null)) {
                                    templateWebView.loadUrl(StartActivity.fallbackNativeUrl);

                                    templateView.removeAllViews();
                                    templateView.addView(templateWebView);


                                } else {
                                    // GONE removes the slot from layout so no empty space remains.
                                    templateView.setVisibility(View.GONE);
                                }

                            }


                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()


                                .build())
                        .build();

                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);


            } else {
                if (!StartActivity.fallbackNativeUrl.equalsIgnoreCase("") && !StartActivity.fallbackNativeUrl.equalsIgnoreCase(null)) {
                    templateWebView.loadUrl(StartActivity.fallbackNativeUrl);
                    templateView.removeAllViews();
                    templateView.addView(templateWebView);
                } else {
                    templateView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // On an exception the web view is added without loading a URL.
            templateView.addView(templateWebView);
        }
    }

    /**
     * Second ad chain: a 300-high Facebook native ad in banner2Container, falling back to
     * loadSecondaryBanner on error.
     */
    public void loadSmallNativeAd() {
        smallNativeAd = new com.facebook.ads.NativeAd(getActivity(), "YOUR_FB_NATIVE_PLACEMENT_ID");
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                View nativeAdView = NativeAdView.render(getActivity(), smallNativeAd,
                        NativeAdView.Type.HEIGHT_300,application.adAttributes);
                // Appended, so the ad joins whatever banner2Container already holds.
                banner2Container.addView(nativeAdView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // banner2Container and the secondary fallback's container are the same view
                // (banner_container2), so it is cleared before the fallback fills it.
                banner2Container.removeAllViews();
                loadSecondaryBanner();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // Request an ad
        smallNativeAd.loadAd(
                smallNativeAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    /**
     * Configures articleWebView, then builds a HihiWebView90 on the home activity, loads pageUrl
     * into it and adds its layout as a child of articleWebView.
     */
    public void loadArticleWebView(String pageUrl) {

        articleWebView.setWebChromeClient(new WebChromeClient());
        // Images are not loaded automatically in this web view, and JavaScript is turned on before
        // the child view is added.
        articleWebView.getSettings().setLoadsImagesAutomatically(false);
        articleWebView.getSettings().setJavaScriptEnabled(true);

        HihiWebView90 hihiWebView = new HihiWebView90(HomeActivity.activity);
        hihiWebView.loadUrl(pageUrl);

        // The child layout is added, not swapped in, so each call adds one more child to
        // articleWebView.
        articleWebView.addView(hihiWebView.getLayout());
    }

}
