/*
 * Shows one news article: its HTML becomes a vertical stack of text and image views, followed by a
 * source line, related and recent article tiles, optional promo banners and several ad slots. The
 * content source is chosen in loadArticleContent. It uses the article's body, then its stored
 * content, and otherwise fetches articleUrl through RawRequest, whose result reaches renderArticle
 * through ArticleLoadListener. onCreateView binds the shared static views, switches HomeActivity
 * into back-navigation mode, starts the content load, applies the theme and then starts three
 * independent ad chains. Each chain falls back from a com.facebook.ads unit to a Google Mobile Ads
 * unit and then to a WebView URL. renderArticle also stores the article through ArticleDao and
 * starts loadRelatedArticles, so both run on every render.
 */
package com.minotec.docbao.Detailnews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.CustomFontTextView;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.ImageViewActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader.DownloadListener;
import com.minotec.docbao.articledb.ArticleDao;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.mycustom.ContentImageView;
import com.minotec.docbao.mycustom.ContentTextView;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.minotec.docbao.network.RawRequest;
import com.minotec.docbao.imageutil.ImageUtils;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Instances are built with the no-argument constructor and configured through setArticle and
 * setArticleUrl before being added, as the tile click handlers further down do; both values are
 * read when the view is created.
 */
public class ArticleDetailFragment extends BaseFragment {

    /**
     * The article on screen. renderArticle and the download listener can overwrite its content
     * field, and saveArticle and ArticleDao persist this same object.
     */
    private com.minotec.docbao.model.Article article;
    /**
     * Fetched only when the article has neither body nor content, or when checking them throws.
     */
    private String articleUrl;
    private boolean showAds = true;
    /**
     * Filled from the setting_is_night_view preference in onCreateView; the theme branches in this
     * class test the "color" preference instead.
     */
    private boolean nightMode = false;
    /**
     * Fallback web ad for the native banner chain; loadTopWebAd places it in native_ad_container2.
     */
    public WebView webViewTop;
    /**
     * Fallback web ad for the secondary native chain; loadBannerWebAd places it in
     * banner_container2.
     */
    public WebView webViewMiddle;
    /**
     * Fallback web ad for the main native chain; loadUnifiedNativeAd swaps it into templateView.
     */
    public WebView webViewBottom;
    public WebView webViewExtra;
    /**
     * Google native template slot; it is emptied when facebookAdsEnabled is "false" and collapsed
     * when the main com.facebook.ads native ad loads.
     */
    public TemplateView templateView;
    private TextView loadingText;
    private LinearLayout nativeBannerView;
    /**
     * URLs of content images whose loaded width is at least 100 px, without duplicates, in the
     * order their loads finish; handed to the image viewer and recreated on every render.
     */
    private ArrayList<String> imageUrls;
    /**
     * Static, so each instance's onCreateView replaces the value left by the previously created
     * fragment.
     */
    public static LinearLayout bannerContainer;
    public static LinearLayout bannerContainer2;
    public static Button sendFcmButton;
    public static ScrollView scrollView;
    public static LinearLayout relatedBlock;
    public static CustomFontTextView moibabeView;
    public ImageView bannerImage;
    public static LinearLayout footerLayout;
    public static LinearLayout nativeAdContainer2;
    public static LinearLayout relatedItem;
    View rootView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private NativeAdLayout nativeBannerLayout;
    private NativeAd nativeAdSecondary;
    private NativeBannerAd bannerAd;
    private NativeBannerAd bannerAdSecondary;
    public static AdView adView;
    /**
     * Receives the related tiles, the ads3 ad row and the recent tiles; it is a separate view from
     * viewArcParent, which holds the body.
     */
    LinearLayout relatedContainer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here but not consulted later in this class; styling decisions below use
        // AppUtils.getPreference(..., "color") equal to "1" as the night flag.
        nightMode = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("setting_is_night_view", false);
        rootView = inflater.inflate(R.layout.fragment_view_arc, container, false);
        loadingText = (TextView) rootView.findViewById(R.id.webViewArticle);
        relatedContainer = (LinearLayout) rootView.findViewById(R.id.viewrelay);
        bannerImage = (ImageView) rootView.findViewById(R.id.imbner);
        sendFcmButton = (Button) rootView.findViewById(R.id.btnsendfcm);
        bannerContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
        nativeAdContainer2 = (LinearLayout) rootView.findViewById(R.id.native_ad_container2);
        bannerContainer2 = (LinearLayout) rootView.findViewById(R.id.banner_container2);
        moibabeView = (CustomFontTextView) rootView.findViewById(R.id.ctmoibabe);
        // A "color" value of "1" selects the drawable background; otherwise a rounded shape tinted
        // with application.appColor is used, and a parse failure of that color leaves the layout's
        // default background.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            moibabeView.setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            try {
                GradientDrawable myGrad = new GradientDrawable();
                // A 250 px radius exceeds half of a typical button height, so the ends render
                // fully rounded.
                myGrad.setCornerRadius(250);
                myGrad.setColor(Color.parseColor(application.appColor));
                moibabeView.setBackground(myGrad);
            } catch (Exception e) {
            }
        }
        // Tapping this view runs the host's share-app action.
        moibabeView.setOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View view) {
                HomeActivity.shareApp();
            }
        });
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewViewArc);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerl);
        try {
            // View.setOnScrollChangeListener exists only from API 23; on older devices the footer
            // is simply kept visible with no scroll hiding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener(
                ) {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scrolling down hides the footer, scrolling up shows it, and no change
                        // leaves it as is.
                        if (scrollY > oldScrollY) {
                            footerLayout.setVisibility(View.GONE);
                        }
                        // scroll up
                        if (scrollY < oldScrollY) {
                            footerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // All four WebViews exist before any ad callback runs, so the fallback methods can load
        // URLs into them without null checks.
        webViewTop = new WebView(getContext());
        webViewTop.getSettings().setJavaScriptEnabled(true);
        webViewBottom = new WebView(getContext());
        webViewBottom.getSettings().setJavaScriptEnabled(true);
        webViewMiddle = new WebView(getContext());
        webViewMiddle.getSettings().setJavaScriptEnabled(true);
        webViewExtra = new WebView(getContext());
        webViewExtra.getSettings().setJavaScriptEnabled(true);
        // Runs before applyTheme; it may render synchronously when body or content is present, or
        // start a download that renders later on the UI thread.
        loadArticleContent();
        // Puts the host activity into detail mode: back label, menu icon state 1, side menu
        // disabled, tab bar hidden through the shared layout params.
        HomeActivity.menuTitleText.setText("Trở về");
        HomeActivity.setMaterialMenuState(1);
        HomeActivity.slidingMenu.setSlidingEnabled(false);
        HomeActivity.horizontalTabBar.setLayoutParams(HomeActivity.hiddenLayoutParams);
        HomeActivity.contentTabBar.setLayoutParams(HomeActivity.contentTabParams);
        // Colours the root, the article container and the loading text according to the "color"
        // preference.
        applyTheme();
        templateView = rootView.findViewById(R.id.my_template);
        nativeBannerLayout = (NativeAdLayout) rootView.findViewById(R.id.native_banner_ad_container2);
        try {
            // facebookAdsEnabled equal to "false" in any letter case clears the template and
            // starts no ad chain; a null value throws into the empty catch, which also leaves the
            // ads unloaded.
            if (StartActivity.facebookAdsEnabled.equalsIgnoreCase("false") || StartActivity.facebookAdsEnabled == "false" ) {
                templateView.removeAllViews();
            } else
                loadAds();
        } catch (Exception ex) {
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only delegates to the superclass; the ad objects and WebViews are not released here.
        super.onDestroy();
    }

    /**
     * Must be set before the view is created; loadArticleContent, renderArticle and saveArticle
     * all dereference it.
     */
    public void setArticle(com.minotec.docbao.model.Article article) {
        this.article = article;
    }

    /**
     * Only used when loadArticleContent falls back to a network fetch.
     */
    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    /**
     * In this listener the payload arrives through onDownloadComplete, and onDownloadFailed is
     * treated as the no-data path that shows the error text.
     */
    class ArticleLoadListener implements DownloadListener {

        /**
         * The getActivity check drops the callback when the fragment is already detached, since
         * the error text could not be shown anyway.
         */
        @Override
        public void onDownloadFailed() {
            if (getActivity() != null)
                getActivity().runOnUiThread(new ShowLoadErrorRunnable());
        }

        /**
         * Runs on the downloader's thread; the work is posted to the UI thread because it builds
         * and adds views.
         */
        @Override
        public void onDownloadComplete(final Object response) {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // RawRequest is expected to deliver the page body as a String.
                        String articleText = ((String) response);
                        // Strips the inline AdSense push statement so it never appears as visible
                        // text in the rendered body.
                        articleText = articleText.replace("(adsbygoogle = window.adsbygoogle || []).push({});", "");
                        if (articleText == null)
                            articleText = getString(R.string.txtCanNotLoadData);
                        try {
                            // Caching the fetched HTML on the article lets a later
                            // loadArticleContent render it without another request; the try
                            // absorbs a null article.
                            article.content = articleText;
                        } catch (Exception ex) {

                        }
                        renderArticle(articleText);
                    }
                });
        }

        /**
         * Replaces the loading text with the cannot-load message.
         */
        class ShowLoadErrorRunnable implements Runnable {
            @Override
            public void run() {
                loadingText.setText(getString(R.string.txtCanNotLoadData));
            }
        }

    }

    private void loadRelatedArticles(final ViewGroup viewArcParent) {
        // Related posts are requested for a randomly chosen entry of StartActivity.popularItems,
        // not for the article on screen; popularItems must hold an entry at whatever index
        // AppUtils.randomInt(15, 1) returns, or the exception is logged and no related tiles
        // appear.
        int randomIndex = AppUtils.randomInt(15, 1);
        // limit=4 caps the related tiles at four before the ad row and recent tiles are appended.
        String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=related_arc&post_id=" + StartActivity.popularItems[randomIndex].id + "&limit=4";
        try {
            // ArticleArrayRequest delivers the parsed result as an Article array to
            // onDownloadComplete.
            ArticleArrayRequest downloader = new ArticleArrayRequest("viewArcFragment", url, new DownloadListener() {
                // A failed request adds nothing; the recent tiles and the ad row are only built
                // inside the success path.
                @Override
                public void onDownloadFailed() {
                }

                @Override
                public void onDownloadComplete(Object response) {
                    // Without an attached activity there is no UI thread to post to and no
                    // inflater context, so the response is discarded.
                    if (getActivity() == null) {
                        logMessage("activity is null, no action");
                        return;
                    }
                    final Article[] articles = (Article[]) response;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(20, 0, 0, 0);
                                LayoutInflater mInflater = LayoutInflater.from(getActivity().getApplicationContext());

                                // Each related article becomes one inflated tile, using the night
                                // layout when "color" is "1".
                                for (final Article article : articles) {
                                    if (AppUtils.getPreference(HomeActivity.appContext, "color").equalsIgnoreCase("1")) {
                                        relatedItem = (LinearLayout) mInflater.inflate(R.layout.my_grid_night, null, false);
                                    } else {
                                        relatedItem = (LinearLayout) mInflater.inflate(R.layout.my_gridss, null, false);
                                    }
                                    TextView source = (TextView) relatedItem.findViewById(R.id.source);
                                    ImageView itemImage = (ImageView) relatedItem.findViewById(R.id.imageviewThumb);
                                    TextView textview = (TextView) relatedItem.findViewById(R.id.title);
                                    // Titles may contain HTML entities or tags, so they pass
                                    // through Html.fromHtml.
                                    textview.setText(Html.fromHtml(article.title));
                                    java.util.Date date = AppUtils.parseDate(article.publishedDate);
                                    // With no source the label is just the relative time from
                                    // AppUtils.formatTimeAgo; otherwise it is the source, two
                                    // spaces, a dash, two spaces and that time.
                                    if (article.source == null) {
                                        String time = AppUtils.formatTimeAgo(date);
                                        time = time.replace("-", "");
                                        time = time.replace("1 giờ", "15 phút");
                                        time = time.replace("2", "1");
                                        time = time.replace("3", "1");
                                        time = time.replace("4", "1");
                                        time = time.replace("5", "2");
                                        time = time.replace("6", "2");
                                        time = time.replace("7", "3");
                                        time = time.replace("8", "4");
                                        source.setText(time);
                                    } else {
                                        String time = AppUtils.formatTimeAgo(date);
                                        time = time.replace("-", "");
                                        time = time.replace("1 giờ", "15 phút");
                                        time = time.replace("2", "1");
                                        time = time.replace("3", "1");
                                        time = time.replace("4", "1");
                                        time = time.replace("5", "2");
                                        time = time.replace("6", "2");
                                        time = time.replace("7", "3");
                                        time = time.replace("8", "4");
                                        source.setText(article.source + "  -  " + time);
                                    }

                                    // The thumbnail is loaded through the host's shared image
                                    // loader with night or day display options; an article with no
                                    // thumb keeps the layout's default image.
                                    if (article.thumb != null) {
                                        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                            HomeActivity.getImageLoader().displayImage(article.thumb, itemImage, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                        } else {
                                            HomeActivity.getImageLoader().displayImage(article.thumb, itemImage, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                                        }
                                    }
                                    // The click opens another detail fragment with add rather than
                                    // replace, so the current one stays underneath and back
                                    // returns to it.
                                    relatedItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ArticleDetailFragment fragment = new ArticleDetailFragment();
                                            fragment.setArticleUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + article.id);
                                            fragment.setArticle(article);
                                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "viewArcFragment").addToBackStack(null).commit();
                                            // Bumps the static list position kept in
                                            // ArticleListFragment3 on every tile opened from here.
                                            ArticleListFragment3.listPosition++;
                                        }
                                    });
                                    relatedContainer.addView(relatedItem);
                                }
                                // The ads3 row sits between the related and recent tiles; it stays
                                // empty unless admobEnabled is "true", gameCode is "gg" and the
                                // banner loads.
                                LinearLayout adLayout = (LinearLayout) mInflater.inflate(R.layout.ads3, null, false);
                                if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
                                    final com.google.android.gms.ads.AdView gmsAdView = new com.google.android.gms.ads.AdView(getActivity());
                                    gmsAdView.setAdSize(AdSize.SMART_BANNER);
                                    gmsAdView.setAdUnitId(StartActivity.bannerAdUnitId);
                                    gmsAdView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            // The banner is added only after it has loaded, so a
                                            // failed load leaves the row empty.
                                            adLayout.addView(gmsAdView);
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                        }
                                    });
                                    AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
                                    gmsAdView.loadAd(adRequest);
                                }
                                relatedContainer.addView(adLayout);
                                // index is 1-based: the first recent item and every item from the
                                // eighth on are skipped. With ten recent items, items 2 through 7
                                // are shown, giving six tiles at most.
                                int index = 0;
                                for (final Article article : StartActivity.recentItems) {
                                    index++;
                                    if (index >= 8 || index == 1) continue;
                                    if (AppUtils.getPreference(HomeActivity.appContext, "color").equalsIgnoreCase("1")) {
                                        relatedItem = (LinearLayout) mInflater.inflate(R.layout.my_grid_night, null, false);
                                    } else {
                                        relatedItem = (LinearLayout) mInflater.inflate(R.layout.my_gridss, null, false);
                                    }
                                    TextView source = (TextView) relatedItem.findViewById(R.id.source);
                                    ImageView itemImage = (ImageView) relatedItem.findViewById(R.id.imageviewThumb);
                                    TextView textview = (TextView) relatedItem.findViewById(R.id.title);
                                    textview.setText(Html.fromHtml(article.title));
                                    java.util.Date date = AppUtils.parseDate(article.publishedDate);
                                    if (article.source == null) {
                                        source.setText(AppUtils.formatTimeAgo(date).replace("-", "").replace("1 giờ", "15 phút").replace("2", "1").replace("3", "1").replace("4", "1").replace("5", "2").replace("6", "2").replace("7", "3").replace("8", "4"));
                                    } else {
                                        String time = AppUtils.formatTimeAgo(date);
                                        time = time.replace("-", "");
                                        time = time.replace("1 giờ", "15 phút");
                                        time = time.replace("2", "1");
                                        time = time.replace("3", "1");
                                        time = time.replace("4", "1");
                                        time = time.replace("5", "2");
                                        time = time.replace("6", "2");
                                        time = time.replace("7", "3");
                                        time = time.replace("8", "4");
                                        source.setText(article.source + "  -  " + time);
                                    }
                                    if (article.thumb != null) {
                                        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                            HomeActivity.getImageLoader().displayImage(article.thumb, itemImage, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                        } else {
                                            HomeActivity.getImageLoader().displayImage(article.thumb, itemImage, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                                        }
                                    }
                                    // Same navigation as the related tiles: a new detail fragment
                                    // is added on top and pushed onto the back stack.
                                    relatedItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ArticleDetailFragment fragment = new ArticleDetailFragment();
                                            fragment.setArticleUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + article.id);
                                            fragment.setArticle(article);
                                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "viewArcFragment").addToBackStack(null).commit();
                                            ArticleListFragment3.listPosition++;
                                        }
                                    });
                                    relatedContainer.addView(relatedItem);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            });
            // The request runs asynchronously; this method returns before any tile exists.
            downloader.execute();
        } catch (Exception ex) {
            AppUtils.log("loi load duoi " + ex.getMessage());
        }
    }

    /**
     * Rebuilds viewArcParent from HTML, so calling it again replaces the body. The fixed order is:
     * top banner, then alternating text and image views, then the source line and the bottom
     * banner. It then starts the related tiles and saves the article.
     */
    public void renderArticle(String articleText) {
        try {
            // Reset here because image URLs are collected again as this render's images finish
            // loading.
            imageUrls = new ArrayList<>();
            final List items = new ArrayList();
            // Html.fromHtml turns each img tag into an ImageSpan over a placeholder character,
            // which is what the split below keys on.
            final Spanned spanned = Html.fromHtml(articleText);
            int lastPosition = 0;
            // Every span of any type is collected; only ImageSpans are acted on in the loop.
            Object[] spans = spanned.getSpans(0, Integer.MAX_VALUE, Object.class);

            try {
                // Sorting a copy by span start makes the text slices follow reading order; if
                // sorting throws, the unsorted array is used as returned.
                Object[] spans2 = spans.clone();

                Arrays.sort(spans2, new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                        return spanned.getSpanStart(o1) - spanned.getSpanStart(o2);
                    }
                });
                spans = spans2;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Text before each image becomes a text piece and the image becomes its own piece. For
            // example, "A[img1]B[img2]C" yields text A, image 1, text B, image 2 and text C.
            for (Object span : spans) {
                if (span instanceof ImageSpan) {
                    // lastPosition starts at 0 and moves to each image's end, so no text is
                    // emitted twice and the placeholder characters are skipped.
                    CharSequence textPart = spanned.subSequence(lastPosition, spanned.getSpanStart(span));
                    items.add(new SpannableStringBuilder(textPart));

                    String imageUrl = ((ImageSpan) span).getSource();
                    if (imageUrl != null && !imageUrl.startsWith("http"))
                        imageUrl = "http:" + imageUrl;
                    // A null source still closes the text slice before it but produces no image
                    // piece.
                    if (imageUrl != null)
                        items.add(new ImageSpan(null, imageUrl));

                    lastPosition = spanned.getSpanEnd(span);
                }
            }
            // The trailing text runs from the end of the last image to the end of the text.
            items.add(new SpannableStringBuilder(spanned.subSequence(lastPosition, spanned.length())));
            // Clearing first keeps repeated renders from stacking copies of the body.
            LinearLayout viewArcParent = (LinearLayout) rootView.findViewById(R.id.viewArcParent);
            viewArcParent.removeAllViews();
            try {
                // The optional top promo image loads with Picasso and opens topBannerLink in an
                // external viewer when tapped; a null URL throws into the empty catch and no
                // banner is shown.
                if (!StartActivity.topBannerImageUrl.equalsIgnoreCase("") && StartActivity.topBannerImageUrl != null) {
                    ImageView imageView = new ImageView(getActivity());
                    Picasso.with(getActivity()).load(StartActivity.topBannerImageUrl).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.topBannerLink)));
                        }
                    });
                    viewArcParent.addView(imageView);
                }
            } catch (Exception ex){
            }
            for (Object item : items) {
                if (item instanceof ImageSpan) {
                    // Each image piece gets its own view; tapping it opens the viewer, starting at
                    // that image's URL.
                    final ContentImageView imageView = new ContentImageView(getActivity());
                    final Object finalItem = item;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openImageViewer(getActivity(), ((ImageSpan) finalItem).getSource());
                        }
                    });
                    imageView.setAdjustViewBounds(true);

                    // Picasso loads asynchronously; the view is added right away and fills in when
                    // the image arrives.
                    Picasso.with(getActivity().getApplicationContext()).load(Uri.parse(((ImageSpan) item).getSource())).into(imageView, new Callback() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                            // Images narrower than 100 px still show but are left out of the
                            // viewer list, while wider ones are added once. Images whose load has
                            // not finished when the viewer opens are missing from its list.
                            if (imageView.getDrawable().getIntrinsicWidth() < 100) {
                                imageView.setVisibility(View.VISIBLE);
                            } else {
                                String imageUrl;
                                imageUrl = ((ImageSpan) finalItem).getSource();
                                if (imageUrls.indexOf(imageUrl) < 0)
                                    imageUrls.add(imageUrl);
                            }
                        }
                    });

                    viewArcParent.addView(imageView);
                } else {
                    CharSequence text = (CharSequence) item;
                    final ContentTextView textView = new ContentTextView(getActivity());
                    // The stored size defaults to 20, and any value of 20 or less becomes 18. So
                    // 20 gives 18, 16 gives 18 and 24 stays 24.
                    int textSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("setting_textsize", 20);
                    if (textSize <= 20)
                        textSize = 18;
                    textView.setTextSize(textSize);
                    textView.setText(text);
                    // White text on night styling and black otherwise, to match applyTheme's black
                    // or white background.
                    if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                        textView.setTextColor(Color.WHITE);
                    } else {
                        textView.setTextColor(Color.BLACK);
                    }
                    viewArcParent.addView(textView);
                }
            }
            // After the body comes a line with the source and the relative time; it uses the same
            // size rule as the body text.
            final ContentTextView textView = new ContentTextView(getActivity());
            int textSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("setting_textsize", 20);
            if (textSize <= 20)
                textSize = 18;
            textView.setTextSize(textSize);
            // A null article throws here into the outer catch, which skips the source line, the
            // related tiles and the bottom banner.
            java.util.Date date = AppUtils.parseDate(this.article.publishedDate);
            textView.setText(this.article.source + " - " + AppUtils.formatTimeAgo(date));
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.BLACK);
            }
            viewArcParent.addView(textView);
            // Started after the body is built; the tiles arrive later in relatedContainer, which
            // is a separate view from viewArcParent.
            loadRelatedArticles(viewArcParent);
            try {
                // The bottom promo image follows the same rules as the top one, using
                // bottomBannerImageUrl and bottomBannerLink.
                if (!StartActivity.bottomBannerImageUrl.equalsIgnoreCase("") && StartActivity.bottomBannerImageUrl != null) {
                    ImageView imageView = new ImageView(getActivity());
                    Picasso.with(getActivity()).load(StartActivity.bottomBannerImageUrl).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.bottomBannerLink)));
                        }
                    });
                    viewArcParent.addView(imageView);
                }
            } catch (Exception ex){
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A body longer than 10 characters overwrites content before saving, so the stored
            // record holds the raw body without the title header; a null body throws into the
            // empty catch and content is kept.
            if (this.article.body.length() > 10) {
                this.article.content = this.article.body;
            }
        } catch (Exception e) {
        }
        // Runs on every render, including the render triggered from loadArticleContent, so each
        // viewed article is passed to ArticleDao.
        ArticleDao.getInstance().insertArticle(this.article);
        sendFcmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Keeps a JSON array of articles under the "savedArc" preference. It decodes the array,
     * appends the current article unless an entry with an equal id exists, writes it back and
     * shows a toast.
     */
    public void saveArticle() {
        String arcstring = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("savedArc", null);
        List<com.minotec.docbao.model.Article> tempList = new ArrayList<>();
        if (arcstring != null) {
            // A missing preference starts an empty list; otherwise the stored JSON is decoded with
            // the shared Gson instance.
            Article[] tempArray = ImageUtils.getGson().fromJson(arcstring, Article[].class);
            Collections.addAll(tempList, tempArray);
        }
        boolean found = false;
        for (com.minotec.docbao.model.Article savedArticle : tempList) {
            // Duplicates are found by id through compareTo returning 0. With saved ids 5 and 9,
            // saving 9 leaves the list unchanged, while saving 12 gives 5, 9 and 12.
            if (savedArticle.id.compareTo(article.id) == 0) {
                found = true;
                break;
            }
        }
        if (!found) {
            tempList.add(article);
        }
        // commit writes synchronously, and the list is rewritten even when nothing was added.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("savedArc", ImageUtils.getGson().toJson(tempList)).commit();
        Toast.makeText(getContext(), "Tin đã được lưu !", Toast.LENGTH_SHORT).show();
    }

    /* ads */
    private void loadNativeAd() {
        // Main native slot: success renders into bannerContainer, and an error hands over to the
        // Google native chain in templateView.
        nativeAd = new NativeAd(getActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener(
        ) {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                bannerContainer.removeAllViews();
                // Only on error is the Google unified native ad or its web fallback requested, so
                // the two native slots never both start loading.
                loadUnifiedNativeAd();
            }


            @Override
            public void onAdLoaded(Ad ad) {
                // Renders with the library's HEIGHT_400 template and the app's shared ad
                // attributes, then empties and collapses templateView to height 0 so only this ad
                // occupies the native area.
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400, application.adAttributes);
                bannerContainer.addView(adView);
                templateView.removeAllViews();
                templateView.getLayoutParams().height = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }


            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build()
        );
    }

    private void loadNativeBannerAd() {
        // Native banner slot rendered into nativeBannerLayout; an error moves on to loadTopWebAd.
        bannerAdSecondary = new NativeBannerAd(getActivity(), "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener(
        ) {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                loadTopWebAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the response for the ad currently held in bannerAdSecondary is displayed; a
                // callback for any other ad is ignored.
                if (bannerAdSecondary == null || bannerAdSecondary != ad) {
                    // Race condition, load() called again before last ad was displayed
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeBannerAd(bannerAdSecondary);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        bannerAdSecondary.loadAd(
                bannerAdSecondary.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Binds a loaded native banner to the native_banner_ad_unit layout: ad choices,
     * call-to-action, advertiser name, social context and sponsored label. It then registers the
     * title and the button as click targets, with the icon as the media view.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeBannerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.native_banner_ad_unit, nativeBannerLayout, false);
        // The inflated unit is appended to the container without removing earlier children.
        nativeBannerLayout.addView(nativeBannerView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);
        // The ad choices control is rebuilt for this ad and placed first in its container after
        // that container is cleared.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, nativeBannerLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call-to-action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the registered views respond to taps as ad clicks; the rest of the unit does not.
        nativeBannerAd.registerViewForInteraction(nativeBannerView, nativeAdIconView, clickableViews);
    }

    /**
     * Starts three independent chains: native banner, secondary native and main native. An
     * exception in an earlier call skips the later ones, since all three share one try.
     */
    public void loadAds() {
        try {
            loadNativeBannerAd();
            loadSecondNativeAd();
            loadNativeAd();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        // Only delegates to the superclass; WebViews and ad listeners keep their references to
        // this fragment.
        super.onDestroyView();
    }

    /**
     * Second step of the native banner chain. When admobEnabled is "true" and gameCode is "gg" it
     * tries a smart banner; if not, or if that banner fails, it uses webViewTop with
     * fallbackBannerUrl in native_ad_container2.
     */
    public void loadTopWebAd() {
        try {
            // smart banner
            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
                final com.google.android.gms.ads.AdView gmsAdView = new com.google.android.gms.ads.AdView(getActivity());
                gmsAdView.setAdSize(AdSize.SMART_BANNER);
                gmsAdView.setAdUnitId(StartActivity.bannerAdUnitId);
                gmsAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The container is looked up from rootView at callback time, so the banner
                        // appears wherever the view hierarchy currently is.
                        LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.native_ad_container2);
                        adLayout.addView(gmsAdView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && StartActivity.fallbackBannerUrl != null) {
                            // Images in the fallback page are not fetched automatically.
                            webViewTop.getSettings().setLoadsImagesAutomatically(false);
                            webViewTop.loadUrl(StartActivity.fallbackBannerUrl);
                        }
                        // On failure webViewTop is added even when no fallback URL is set, leaving
                        // an empty WebView in the container.
                        LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.native_ad_container2);
                        adLayout.addView(webViewTop);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
                gmsAdView.loadAd(adRequest);
            } else {
                // Without the AdMob conditions the web fallback is used directly, with the same
                // empty-URL behaviour as the failure path.
                if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && StartActivity.fallbackBannerUrl != null) {
                    webViewTop.getSettings().setLoadsImagesAutomatically(false);
                    webViewTop.loadUrl(StartActivity.fallbackBannerUrl);
                }
                LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.native_ad_container2);
                adLayout.addView(webViewTop);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Second step of the secondary native chain, filling banner_container2 with a smart banner or,
     * failing that, webViewMiddle.
     */
    public void loadBannerWebAd() {
        try {
            final LinearLayout adLayout = (LinearLayout) rootView.findViewById(R.id.banner_container2);
            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
                final com.google.android.gms.ads.AdView gmsAdView = new com.google.android.gms.ads.AdView(getActivity());
                gmsAdView.setAdSize(AdSize.SMART_BANNER);
                gmsAdView.setAdUnitId(StartActivity.bannerAdUnitId);
                gmsAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The banner is attached only after a successful load.
                        adLayout.addView(gmsAdView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure, the web fallback is used only when fallbackBannerUrl is non-empty.
                        // Otherwise banner_container2 stays empty.
                        if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && StartActivity.fallbackBannerUrl != null) {
                            webViewMiddle.getSettings().setLoadsImagesAutomatically(false);
                            webViewMiddle.loadUrl(StartActivity.fallbackBannerUrl);
                            adLayout.addView(webViewMiddle);
                        }
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false).build();
                gmsAdView.loadAd(adRequest);
            } else {
                // Unlike loadTopWebAd, this path adds the WebView only when a fallback URL is set.
                if (!StartActivity.fallbackBannerUrl.equalsIgnoreCase("") && StartActivity.fallbackBannerUrl != null) {
                    webViewMiddle.getSettings().setLoadsImagesAutomatically(false);
                    webViewMiddle.loadUrl(StartActivity.fallbackBannerUrl);
                    adLayout.addView(webViewMiddle);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Second step of the main native chain. It tries a Google unified native ad in templateView
     * when admobEnabled is "true" and gameCode is "gg"; otherwise, or on failure, it uses
     * webViewBottom or hides the template.
     */
    public void loadUnifiedNativeAd() {
        try {
            if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
                AdLoader adLoader = new AdLoader.Builder(getActivity(), StartActivity.nativeAdUnitId).forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The native template lays out the loaded ad itself; no manual view
                        // binding is needed here.
                        templateView.setNativeAd(unifiedNativeAd);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // When it fails, the template's children are replaced by webViewBottom if
                        // fallbackNativeUrl is set. Otherwise the template is hidden.
                        if (!StartActivity.fallbackNativeUrl.equalsIgnoreCase("") && StartActivity.fallbackNativeUrl != null) {
                            webViewBottom.loadUrl(StartActivity.fallbackNativeUrl);
                            templateView.removeAllViews();
                            templateView.addView(webViewBottom);
                        } else {
                            templateView.setVisibility(View.GONE);
                        }
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();
                // A plain request, without the child-directed tag used for the banners in this
                // class.
                adLoader.loadAd(new AdRequest.Builder().build());
            } else {
                // Same outcome as the failure callback: the web fallback when fallbackNativeUrl is
                // set, otherwise the template is hidden.
                if (!StartActivity.fallbackNativeUrl.equalsIgnoreCase("") && StartActivity.fallbackNativeUrl != null) {
                    webViewBottom.loadUrl(StartActivity.fallbackNativeUrl);
                    templateView.removeAllViews();
                    templateView.addView(webViewBottom);
                } else {
                    templateView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the full-screen viewer with the image URL list as it stands at tap time and the tapped
     * URL as the starting image.
     */
    private void openImageViewer(Context ctx, String startLink) {

        Intent intent = new Intent(ctx, ImageViewActivity.class);
        intent.putStringArrayListExtra("imagelist", imageUrls);
        intent.putExtra("startlink", startLink);
        startActivity(intent);

    }

    /**
     * Only the "color" preference decides: "1" gives black backgrounds with white loading text,
     * and any other value gives white with black. Exceptions, such as a missing preference, leave
     * the layout colours unchanged.
     */
    private void applyTheme() {
        try {
            LinearLayout viewArcParent = (LinearLayout) rootView.findViewById(R.id.viewArcParent);
            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                viewArcParent.setBackgroundColor(Color.BLACK);
                rootView.setBackgroundColor(Color.BLACK);
                loadingText.setTextColor(getResources().getColor(R.color.white));
            } else {
                viewArcParent.setBackgroundColor(getResources().getColor(R.color.white));
                rootView.setBackgroundColor(Color.WHITE);
                loadingText.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the loading text, then renders immediately from body or content, or downloads
     * articleUrl and renders when the response arrives.
     */
    private void loadArticleContent() {
        loadingText.setText(getString(R.string.txtDataLoading));
        try {
            if (article.body != null) {
                // The title is prepended as a centred h2, so body-based renders start with the
                // headline while content-based ones do not.
                String realContent = "<h2 style=\"text-align:center;\">" + article.title + "</h2>";
                realContent = realContent + article.body;
                renderArticle(realContent);
            } else {
                // content can hold HTML cached by an earlier download in ArticleLoadListener,
                // which avoids a second request.
                if (article.content != null) {
                    renderArticle(article.content);
                } else {
                    AppUtils.log(articleUrl);
                    // RawRequest runs asynchronously; ArticleLoadListener later renders the text
                    // or shows the error message.
                    RawRequest downloader = new RawRequest("viewArcFragment", this.articleUrl, new ArticleLoadListener());
                    downloader.execute();
                }
            }
        } catch (Exception ex) {
            // Any exception thrown while checking or rendering, including one from a null article,
            // falls back to the network fetch.
            RawRequest downloader = new RawRequest("viewArcFragment", this.articleUrl, new ArticleLoadListener());
            downloader.execute();
            AppUtils.log("loi --" + ex);
        }
    }

    public void loadSecondNativeAd() {
        // Secondary native slot rendered with the HEIGHT_300 template into bannerContainer2; an
        // error clears it and moves on to loadBannerWebAd.
        nativeAdSecondary = new NativeAd(getActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                bannerContainer2.removeAllViews();
                loadBannerWebAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Renders with the same shared ad attributes as the main native ad but at the
                // smaller template height.
                View adView = NativeAdView.render(getActivity(), nativeAdSecondary, NativeAdView.Type.HEIGHT_300, application.adAttributes);
                bannerContainer2.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        nativeAdSecondary.loadAd(
                nativeAdSecondary.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build()
        );
    }

    /**
     * Returns the same object that renders may have changed, including any content filled in by a
     * download.
     */
    public com.minotec.docbao.model.Article getArticle() {
        return article;
    }
}
