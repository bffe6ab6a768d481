/*
 * Shows a video page: the video URL given through setVideoUrl is loaded into a HihiWebView90, and
 * its layout is placed inside the webViewAn container. Around it, onCreateView adds an optional
 * top image banner, two banner ads, a native ad template and the page background, and switches the
 * HomeActivity toolbar to back mode. If the URL is longer than one character, it then fetches
 * related articles, which addRelatedItems lays out with optional middle and bottom banners.
 * setVideoUrl must be called before the view is created, since onCreateView reads videoUrl
 * directly. The static views are shared by all instances and point at the newest page.
 */
package com.minotec.docbao.Detailnews;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.balysv.materialmenu.ServerUrls;
import com.minotec.docbao.CustomFontTextView;
import com.minotec.docbao.HihiWebView90;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ViewArcVideoFragment extends BaseFragment {

    View rootView;
    /**
     * Static so other classes can reach the current page's web views; onDestroy destroys both,
     * including ones that a newer instance has since replaced.
     */
    public static WebView webViewAn;
    public static WebView webViewLoad;
    public static SimpleExoPlayerView playerView;
    public static SimpleExoPlayer player;
    public ImageView thumbnailView;
    public ProgressBar loadingBar;
    public static ProgressBar progressBar;
    public static ScrollView scrollView;
    public static View cheView;
    private Article article;
    public static CustomFontTextView hiddenText;
    LinearLayout relatedContainer;
    public static LinearLayout footerLayout;
    /**
     * Set only through the static setTitle.
     */
    public static String title = "";
    public static ViewGroup contentLayout;

    /**
     * Defaults of "" let onCreateView call length() when setVideoUrl was never called, which skips
     * the related list.
     */
    private String videoUrl = "", imageUrl = "", source;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_view_arcvideo_vn, container, false);

        relatedContainer = (LinearLayout) rootView.findViewById(R.id.viewrelay);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.viewArcParent);

        webViewAn = (WebView) rootView.findViewById(R.id.wvan);

        webViewLoad = (WebView) rootView.findViewById(R.id.wvload24);

        // Unlike the video container, this web view runs JavaScript, and a default WebChromeClient
        // is set on it.
        webViewLoad.getSettings().setJavaScriptEnabled(true);

        webViewLoad.setWebChromeClient(new WebChromeClient());

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        progressBar.setVisibility(View.VISIBLE);

        cheView = rootView.findViewById(R.id.viewche);

        try {

            // An empty URL skips the banner. Because equalsIgnoreCase(null) is always false, a
            // null URL is not caught by the test: the first call throws on it, and the catch skips
            // the banner too.
            if (!StartActivity.topBannerImageUrl.equalsIgnoreCase("")
                    && !StartActivity.topBannerImageUrl.equalsIgnoreCase(null)) {

                ImageView imageView = new ImageView(getActivity());

                // Picasso fills the image asynchronously; a tap opens topBannerLink through
                // ACTION_VIEW in whatever app handles it.
                Picasso.with(getActivity())
                        .load(StartActivity.topBannerImageUrl)
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(StartActivity.topBannerLink)));
                    }
                });

                contentLayout.addView(imageView);
            }
        } catch (Exception e) {
        }

        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.exoplayer);

        // Must follow the lookup of webViewAn at the top, which loadVideo adds into; it uses
        // videoUrl as set before this call.
        loadVideo(videoUrl);

        hiddenText = (CustomFontTextView) rootView.findViewById(R.id.ctmoibabe);

        // hide text visibility
        (hiddenText.getLayoutParams()).height = 0;

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewViewArc);

        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerl);

        try {

            // The scroll listener needs API 23, so older devices just keep the footer visible.
            // Newer ones hide it when scrolling down (scrollY 300 after 250) and show it when
            // scrolling up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                scrollView.setOnScrollChangeListener(new ScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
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
        } catch (Exception e) {
        }

        try {

            // Each banner is attached to its container only in onAdLoaded, so a failed load leaves
            // the container empty instead of showing a blank ad view.
            AdView mAdView = new AdView(getActivity());

            mAdView.setAdSize(AdSize.SMART_BANNER);

            mAdView.setAdUnitId(StartActivity.bannerAdUnitId);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
                    adContainer.addView(mAdView);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });

            // Marks the request as not child-directed.
            AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false)
                    .build();

            mAdView.loadAd(adRequest);
        } catch (Exception e) {
        }

        try {

            // A second banner with the same unit id goes into native_ad_container4.
            AdView mAdView2 = new AdView(getActivity());

            mAdView2.setAdSize(AdSize.SMART_BANNER);

            mAdView2.setAdUnitId(StartActivity.bannerAdUnitId);

            mAdView2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container4);
                    adContainer.addView(mAdView2);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });

            AdRequest adRequest2 = new AdRequest.Builder().tagForChildDirectedTreatment(false)
                    .build();

            mAdView2.loadAd(adRequest2);
        } catch (Exception e) {
        }

        // The native ad fills the template when it loads; if loading fails, the template is hidden
        // so no empty frame is left.
        final TemplateView template = (TemplateView) rootView.findViewById(R.id.my_template);

        AdLoader adLoader = new AdLoader.Builder(getActivity(), StartActivity.nativeAdUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        template.setNativeAd(ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        template.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        AdRequest request = new AdRequest.Builder()
                .build();

        adLoader.loadAd(request);

        // Puts the shared HomeActivity toolbar into back mode for this page: back label, menu icon
        // state 1, side menu sliding off, and the tab bar switched to the hidden layout
        // parameters.
        HomeActivity.menuTitleText.setText("Trở về");
        HomeActivity.setMaterialMenuState(1);
        HomeActivity.slidingMenu.setSlidingEnabled(false);
        HomeActivity.horizontalTabBar.setLayoutParams(HomeActivity.hiddenLayoutParams);
        HomeActivity.contentTabBar.setLayoutParams(HomeActivity.contentTabParams);

        applyBackground();

        // The related list is fetched only for a URL longer than one character; the default ""
        // skips it and logs instead.
        if (videoUrl.length() > 1) {
            loadRelatedArticles(videoUrl);
        } else {
            AppUtils.log("null");
        }

        return rootView;
    }

    /**
     * Destroys both web views before the base call; a null view or other error is swallowed so
     * teardown still completes.
     */
    @Override
    public void onDestroy() {
        try {
            webViewAn.destroy();
            webViewLoad.destroy();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Differs from the article-page version in three ways: an optional middle banner goes into
     * parentView before the heading, each row's small label shows how long ago the article was
     * published, and an optional bottom banner is appended after the rows. The related query is
     * still keyed on a random popular item, whose index must be valid for popularItems.
     */
    private void addRelatedItems(final ViewGroup parentView) {

        int position = AppUtils.randomInt(15, 1);

        final String url = ServerUrls.apiUrl + "?action=related_arc&post_id=" + StartActivity.popularItems[position].id + "&limit=4";


        try {
            new ArticleArrayRequest("viewArcFragment", url, new DataDownloader.DownloadListener() {
                @Override
                public void onDownloadFailed() {
                }

                @Override
                public void onDownloadComplete(Object articles) {

                    // The fragment may have been detached before the download finished; then
                    // nothing is built.
                    if (getActivity() != null) {

                        final Article[] articlesRes = (Article[]) articles;

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                try {
                                    // Same banner rule as the top banner: empty is skipped, and
                                    // null throws into this separate catch so the heading and rows
                                    // are still built.
                                    if (!StartActivity.middleBannerImageUrl.equalsIgnoreCase("")
                                            && !StartActivity.middleBannerImageUrl.equalsIgnoreCase(null)) {

                                        ImageView imageView = new ImageView(getActivity());

                                        Picasso.with(getActivity())
                                                .load(StartActivity.middleBannerImageUrl)
                                                .into(imageView);

                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(StartActivity.middleBannerLink)));
                                            }
                                        });

                                        parentView.addView(imageView);
                                    }
                                } catch (Exception e) {

                                }

                                try {

                                    TextView relatedHead = new TextView(getActivity().getApplicationContext());

                                    relatedHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                                    if (AppUtils.getPreference(HomeActivity.activity, "color").
                                            equalsIgnoreCase("1")) {
                                        relatedHead.setTextColor(Color.WHITE);
                                    } else {
                                        relatedHead.setTextColor(Color.BLACK);
                                    }

                                    relatedHead.setText(getString(R.string.txt_related));

                                    LinearLayout.LayoutParams relatedHeadParam = new LinearLayout.LayoutParams
                                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    relatedHeadParam.setMargins(20, 0, 0, 0);
                                    relatedHead.setLayoutParams(relatedHeadParam);

                                    // The heading goes into parentView (contentLayout), while the
                                    // rows below go into relatedContainer.
                                    parentView.addView(relatedHead);

                                    LayoutInflater inflater = LayoutInflater.from
                                            (getActivity().getApplicationContext());

                                    for (final Article article : articlesRes) {

                                        LinearLayout gridItem;

                                        if (AppUtils.getPreference(HomeActivity.appContext, "color").
                                                equalsIgnoreCase("1")) {
                                            gridItem = (LinearLayout) inflater.inflate(R.layout.my_grid_night, null, false);
                                        } else {
                                            gridItem = (LinearLayout) inflater.inflate(R.layout.my_gridss, null, false);
                                        }

                                        TextView source = (TextView) gridItem.findViewById(R.id.source);
                                        ImageView thumb = (ImageView) gridItem.findViewById(R.id.imageviewThumb);
                                        ((TextView) gridItem.findViewById(R.id.title)).setText((Html.fromHtml(article.title)));
                                        // The date string is parsed and turned into relative time;
                                        // a parse or format failure throws into the catch below
                                        // and stops the rest of the list.
                                        source.setText(AppUtils.formatTimeAgo(AppUtils.parseDate(article.publishedDate)));

                                        if (article.thumb != null) {

                                            if (AppUtils.getPreference(HomeActivity.activity, "color").
                                                    equalsIgnoreCase("1")) {
                                                HomeActivity.getImageLoader()
                                                        .displayImage(article.thumb,
                                                                thumb, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                            } else {
                                                HomeActivity.getImageLoader()
                                                        .displayImage(article.thumb,
                                                                thumb, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);

                                            }
                                        }

                                        // A tap adds an ArticleDetailFragment over content_frame
                                        // and puts it on the back stack, passing it the
                                        // single-post URL and the tapped Article.
                                        gridItem.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                ArticleDetailFragment articleDetailFragment =
                                                        new ArticleDetailFragment();
                                                articleDetailFragment.setArticleUrl
                                                        (ServerUrls.apiUrl
                                                                + "?action=single&post_id=" + article.id);
                                                articleDetailFragment.setArticle(article);

                                                getActivity().getSupportFragmentManager()
                                                        .beginTransaction()
                                                        .add(R.id.content_frame, articleDetailFragment, "viewArcFragment")
                                                        .addToBackStack(null)
                                                        .commit();

                                                //+1 list position
                                                ArticleListFragment3.listPosition++;
                                            }
                                        });

                                        relatedContainer.addView(gridItem);
                                    }

                                    // The bottom banner is added only after every related row, so
                                    // it ends the list.
                                    if (!StartActivity.bottomBannerImageUrl.equalsIgnoreCase("")
                                            && !StartActivity.bottomBannerImageUrl.equalsIgnoreCase(null)) {

                                        ImageView imageView = new ImageView(getActivity());

                                        Picasso.with(getActivity())
                                                .load(StartActivity.bottomBannerImageUrl)
                                                .into(imageView);

                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(StartActivity.bottomBannerLink)));
                                            }
                                        });

                                        relatedContainer.addView(imageView);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        ViewArcVideoFragment.this.logMessage("activity is null, no action");
                    }
                }
            }).execute();
        } catch (Exception e) {
        }
    }

    /**
     * Static, so setting it before or after creating a page changes the one shared title.
     */
    public static void setTitle(String titleText) {
        title = titleText;
    }

    /**
     * Dark scheme ("color" preference "1") paints the parent and root black; otherwise both are
     * painted white. Errors are swallowed.
     */
    private void applyBackground() {

        try {

            LinearLayout viewArcParent = (LinearLayout) rootView.findViewById(R.id.viewArcParent);

            if (AppUtils.getPreference(HomeActivity.activity, "color").
                    equalsIgnoreCase("1")) {

                viewArcParent.setBackgroundColor(Color.BLACK);
                rootView.setBackgroundColor(Color.BLACK);

            } else {

                viewArcParent.setBackgroundColor
                        (getResources().getColor(R.color.white));
                rootView.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs webViewAn to be assigned; the helper's layout is added to it as a child, so each call
     * adds one more video view.
     */
    public void loadVideo(String url) {
        HihiWebView90 hihiWebView90 = new HihiWebView90(getActivity());
        hihiWebView90.loadUrl(url);
        webViewAn.addView(hihiWebView90.getLayout());
    }

    public void setVideoUrl(String url) {

        this.videoUrl = url;
    }

    public void setImageUrl(String url) {

        this.imageUrl = url;
    }

    public void setSource(String source) {

        this.source = source;
    }

    /**
     * Fills contentLayout with the related list; the request address is built inside
     * addRelatedItems from a random popular item.
     */
    public void loadRelatedArticles(String url) {

        addRelatedItems(contentLayout);
    }
}
