/*
 * Shows one video article: a YouTube thumbnail that opens the standalone player, a title, banner
 * and native ads, and related articles fetched from the server. Callers set the title, thumbnail
 * URL and pending video id before the view is created, because onCreateView reads them.
 * onCreateView binds the views into fields, picks an API key, themes the screen, starts the ads
 * and, when a video id is pending, calls loadVideo. loadVideo stores the id in a static field,
 * starts thumbnail initialization with a ThumbnailListener, then requests related articles and
 * sets the list adapter. Many views and values sit in static fields, so each new view overwrites
 * them for every instance.
 */
package com.minotec.docbao.Detailnews;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.squareup.picasso.Picasso;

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
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

/**
 * The screen only starts loading its video and related articles when onCreateView finds a pending
 * video id. Without one, only the title, ads and theme are set up.
 */
public class ArcVideoFragment extends BaseFragment {

    private Article article;
    /**
     * Static, so the value set through setTitle is shared by every instance and read once, in
     * onCreateView.
     */
    public static String title = "";
    private String url;
    View rootView;

    /**
     * Empty by default, and onCreateView ignores ids shorter than two characters. A value set
     * after the view exists has no effect unless loadVideo is called directly.
     */
    private String pendingVideoId = "";
    private String thumbUrl = "";
    public static TextView titleView;
    LinearLayout relatedContainer;
    /**
     * Static, so it points at the list of the most recently created view. setRelatedAdapter fills
     * it.
     */
    static ListView relatedListView;
    /**
     * Builds the related section in two places. The top banner and the heading go into
     * parentLayout, which loadVideo passes as arcParent. The rows and the bottom banner go into
     * relatedContainer. Nothing is drawn until the download callback runs.
     */
    private void loadRelatedArticles(final ViewGroup parentLayout) {

        // A random entry of StartActivity.popularItems seeds the related query, so that array must be
        // long enough for any index randomInt can return.
        int position = AppUtils.randomInt(15 , 1);
        // This local url shadows the field set by setUrl. Only the popular item's id and limit=4
        // come into the query.
        String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=related_arc&post_id=" + StartActivity.popularItems[position].id+"&limit=4";

        try {
            // The related articles arrive as the data argument of onDownloadComplete and are cast to
            // Article[]. onDownloadFailed does nothing, so every view below is built from this
            // callback.
            ArticleArrayRequest request = new ArticleArrayRequest("viewArcFragment",url, new DataDownloader.DownloadListener() {
                @Override
                public void onDownloadComplete(Object data) {
                    // The download can finish after the fragment has been detached, and
                    // getActivity then returns null. Returning here stops the cast and every view
                    // call below from running without a host activity.
                    if (ArcVideoFragment.this.getActivity() == null) {
                        logMessage("activity is null, no action");
                        return;
                    }
                    final Article[] entries = (Article[]) data;
                    // The rows are built inside runOnUiThread, so the views are changed on the UI
                    // thread whichever thread delivers the callback.
                    ArcVideoFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The top ad goes into parentLayout before the header, while the
                            // related rows and the bottom ad go into relatedContainer. Each try
                            // block swallows its own failure, so a broken ad does not stop the
                            // list.
                            try{
                                // The banner is shown only when the image URL is non-empty. A null
                                // middleBannerImageUrl throws on this call, and the catch below
                                // skips the banner.
                                if(!StartActivity.middleBannerImageUrl.equalsIgnoreCase("") && !StartActivity.middleBannerImageUrl.equalsIgnoreCase(null)){
                                    ImageView adImage = new ImageView(getActivity());
                                    Picasso.with(getActivity()).load(StartActivity.middleBannerImageUrl).into(adImage);
                                    adImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // A tap opens middleBannerLink in whatever app handles
                                            // ACTION_VIEW for that URI.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.middleBannerLink));
                                            startActivity(intent);
                                        }
                                    });
                                    parentLayout.addView(adImage);
                                }

                            }catch (Exception e){}
                            try {
                                TextView relatedHead = new TextView(ArcVideoFragment.this.getActivity().getApplicationContext());
                                relatedHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                // A "color" preference of "1" selects the dark scheme used across
                                // this file: white text here, black backgrounds in applyTheme, and
                                // the night row layout and image options below.
                                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                    relatedHead.setTextColor(Color.WHITE);
                                } else relatedHead.setTextColor(Color.BLACK);
                                relatedHead.setText(getString(R.string.txt_related));
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                                // The margins are in pixels, so the heading is inset 20 pixels on
                                // the left whatever the screen density.
                                layoutParams.setMargins(20, 0, 0, 0);
                                relatedHead.setLayoutParams(layoutParams);
                                parentLayout.addView(relatedHead);
                                LayoutInflater inflater = LayoutInflater.from(ArcVideoFragment.this.getActivity().getApplicationContext());
                                // An empty array leaves only the heading and the bottom banner. A
                                // null array throws here, and the outer catch then also skips the
                                // bottom banner.
                                for (final Article entry : entries) {

                                    LinearLayout gridItem;
                                    if (AppUtils.getPreference(HomeActivity.appContext, "color").equalsIgnoreCase("1")) {
                                        gridItem = (LinearLayout) inflater.inflate(R.layout.my_grid_night, null, false);
                                    } else {
                                        gridItem = (LinearLayout) inflater.inflate(R.layout.my_gridss, null, false);
                                    }
                                    TextView source = (TextView) gridItem.findViewById(R.id.source);
                                    ImageView thumb = (ImageView) gridItem.findViewById(R.id.imageviewThumb);

                                    TextView title = (TextView) gridItem.findViewById(R.id.title);
                                    title.setText(Html.fromHtml(entry.title));
                                    // The label is changed on the entry itself, and that same
                                    // object is later passed to ArticleDetailFragment.setArticle.
                                    // A null source gets the fixed label. Otherwise the text
                                    // before the first "-" is kept, so "Abc - Def" becomes "Abc "
                                    // with its trailing space, and a source with no dash is
                                    // unchanged.
                                    if (entry.source == null) entry.source = "Đề xuất";
                                    else if (entry.source != null) entry.source = entry.source.split("-")[0];

                                    source.setText(entry.source);

                                    // With no thumbnail URL the row keeps whatever image its
                                    // layout defines.
                                    if (entry.thumb != null) {
                                        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                            HomeActivity.getImageLoader().displayImage(entry.thumb, thumb, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                        } else
                                            HomeActivity.getImageLoader().displayImage(entry.thumb, thumb, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                                    }

                                    // A tap swaps content_frame for the article's detail fragment
                                    // and puts the swap on the back stack, so Back returns to this
                                    // screen.
                                    gridItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Create new fragment and transaction
                                            ArticleDetailFragment newFragment = new ArticleDetailFragment();
                                            // The detail fragment gets both this single-article
                                            // URL and the already-downloaded entry.
                                            newFragment.setArticleUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + entry.id);
                                            newFragment.setArticle(entry);
                                            getActivity()
                                                    .getSupportFragmentManager()
                                                    .beginTransaction()
                                                    .replace(
                                                            R.id.content_frame,
                                                            newFragment,
                                                            "viewArcFragment"
                                                    )
                                                    .addToBackStack(null)
                                                    .commit();
                                            // ArticleListFragment3.listPosition is advanced once
                                            // for each related article that is opened.
                                            ArticleListFragment3.listPosition++;
                                        }
                                    });
                                    relatedContainer.addView(gridItem);

                                }
                                // Same rule as the top banner: an empty URL shows nothing, and a
                                // null URL throws and is caught before anything is added.
                                if(!StartActivity.bottomBannerImageUrl.equalsIgnoreCase("") && !StartActivity.bottomBannerImageUrl.equalsIgnoreCase(null)){
                                    ImageView adImage = new ImageView(getActivity());
                                    Picasso.with(getActivity()).load(StartActivity.bottomBannerImageUrl).into(adImage);
                                    adImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.bottomBannerLink));
                                            startActivity(intent);
                                        }
                                    });
                                    relatedContainer.addView(adImage);
                                }
                            }catch (Exception e){}
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {

                }
            });
            // The surrounding catch only covers exceptions thrown while building or starting the
            // request. Results and failures arrive later through the listener.
            request.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Static, so it can be called before an instance exists. The text reaches the screen only when
     * a later onCreateView copies it into titleView.
     */
    public static void setTitle(String titleText) {
        title = titleText;
    }

    /**
     * This reads titleView and rootView, so it only works after onCreateView has assigned them. If
     * the layout lacks viewArcParent or any call throws, the catch leaves the colours as the
     * layout defines them.
     */
    private void applyTheme() {
        try {
            LinearLayout articleParent = (LinearLayout) rootView.findViewById(R.id.viewArcParent);

            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                articleParent.setBackgroundColor(Color.BLACK);
                rootView.setBackgroundColor(Color.BLACK);
                titleView.setTextColor(getResources().getColor(R.color.white));
            } else {
                articleParent.setBackgroundColor(getResources().getColor(R.color.white));
                rootView.setBackgroundColor(Color.WHITE);
                titleView.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Level 23 is required because View.setOnScrollChangeListener, used below for the footer,
     * exists only from that API level on.
     */
    @RequiresApi(api = 23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_view_arcvideo_youtube2, container, false);
        // These static fields keep the most recently created view's widgets. applyTheme and other
        // classes reach the title through them.
        titleView = (TextView) rootView.findViewById(R.id.webViewArticle);
        relatedContainer= (LinearLayout) rootView.findViewById(R.id.viewrelay);
        relatedListView = (ListView) rootView.findViewById(R.id.listrelay);

        thumbnailView = (YouTubeThumbnailView) rootView.findViewById(R.id.youtube_thumbnail);
        errorView = (TextView) rootView.findViewById(R.id.youtube_error);
        loadingView = (ProgressBar) rootView.findViewById(R.id.youtube_loading);

        playButton = (ImageView) rootView.findViewById(R.id.youtube_play_button);
        tempImage= (ImageView) rootView.findViewById(R.id.imgtemp);


        // tempImage shows the URL passed to setThumbUrl as a placeholder. onThumbnailLoaded
        // collapses it once the real thumbnail arrives. An unset URL keeps the empty default.
        HomeActivity.imageLoader.displayImage(thumbUrl, tempImage);

        int keyIndex = AppUtils.randomInt(5 , 0);
        String keys[] = new String[6];
        try {
            // The keys string is split on "@@@" into six slots. The first missing index throws and
            // stops the copying, so for "k1@@@k2" only keys[0] and keys[1] are set and apiKey
            // stays null if keyIndex lands on 2 to 5.
            keys[0] = StartActivity.youtubeApiKeys.split("@@@")[0];
            keys[1] = StartActivity.youtubeApiKeys.split("@@@")[1];
            keys[2] = StartActivity.youtubeApiKeys.split("@@@")[2];
            keys[3] = StartActivity.youtubeApiKeys.split("@@@")[3];
            keys[4] = StartActivity.youtubeApiKeys.split("@@@")[4];
            keys[5] = StartActivity.youtubeApiKeys.split("@@@")[5];
        } catch (Exception e) {
        }
        // apiKey is static, so each new view replaces it. loadVideo, the retry and the player
        // intent all read it, so they use whichever key the latest view picked.
        apiKey = keys[keyIndex];

        arcParent = (LinearLayout) rootView.findViewById(R.id.viewArcParent);
        actionButton = (CustomFontTextView) rootView.findViewById(R.id.ctmoibabe);

        // The dark scheme uses a drawable resource. Otherwise a rounded shape in
        // application.appColor is built, and a null or unparseable colour string makes parseColor
        // throw, which the catch swallows so the button keeps its layout background.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            actionButton.setBackgroundResource(R.drawable.shape_rounded2);
        } else try {
            GradientDrawable shape = new GradientDrawable();
            // The radius is 250 pixels, not density-scaled.
            shape.setCornerRadius(250);
            shape.setColor(Color.parseColor(application.appColor));
            actionButton.setBackground(shape);
        } catch (Exception e) {
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's only action is the activity's app-sharing call. It does not share
                // this article.
                HomeActivity.shareApp();
            }
        });

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewViewArc);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerl);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the footer, scrolling up shows it, and no movement leaves
                // it unchanged.
                if (scrollY > oldScrollY) {
                    footerLayout.setVisibility(View.GONE);
                }
                if (scrollY < oldScrollY) {
                    footerLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        try {
            // The banner is added to banner_container only in onAdLoaded, so a failed load leaves
            // the container empty instead of holding a blank ad view.
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(StartActivity.bannerAdUnitId);

            // Set an AdListener on the AdView to wait for the ad to load and then
            // display the AdView.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.banner_container);
                    layout.addView(adView);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

            });

            // tagForChildDirectedTreatment(false) marks this request as not child-directed.
            adView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(false).build());
        } catch (Exception e) {
        }

        // ad banner coi day
        try {
            // A second banner with the same unit id goes into native_ad_container4, with the same
            // add-only-when-loaded rule as the first.
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(StartActivity.bannerAdUnitId);

            // Set an AdListener on the AdView to wait for the ad to load and then
            // display the AdView.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.native_ad_container4);
                    layout.addView(adView);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });

            adView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(false).build());

        } catch (Exception e) {

        }

        //    bat dau ad native

        final TemplateView template = rootView.findViewById(R.id.my_template);

        // The native ad fills the TemplateView when it loads. A failed load hides the template so
        // it takes no space. This block has no surrounding catch, unlike the banners.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), StartActivity.nativeAdUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // Each loaded native ad replaces the one the template showed before.
                        template.setNativeAd(unifiedNativeAd);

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

        adLoader.loadAd(new AdRequest.Builder().build());

        //   ket thuc ad native
        HomeActivity.menuTitleText.setText("Trở về");
        // The host activity is switched to a detail-screen state: the menu icon changes to state 1
        // and the sliding menu is disabled while this fragment is shown.
        HomeActivity.setMaterialMenuState(1);
        HomeActivity.slidingMenu.setSlidingEnabled(false);

        // The horizontal tab bar gets hiddenLayoutParams and the content area gets
        // contentTabParams, so the tab strip is out of view on this screen.
        HomeActivity.horizontalTabBar.setLayoutParams(HomeActivity.hiddenLayoutParams);
        HomeActivity.contentTabBar.setLayoutParams(HomeActivity.contentTabParams);
        // applyTheme must run after titleView and rootView are assigned above. It is called before
        // the title text is set.
        applyTheme();


        // This copies the static title as it is at creation time. Later setTitle calls do not
        // update an existing view.
        titleView.setText(title);

        // loadVideo also starts the related-articles request. A missing or one-character pending
        // id therefore leaves both the video and the related section empty.
        if (pendingVideoId.length() > 1) {
            loadVideo(pendingVideoId);
        }


        return rootView;
    }

    /**
     * These thumbnail widgets are assigned in onCreateView, so loadVideo depends on that having
     * run. Otherwise the initialize call throws and is caught.
     */
    public YouTubeThumbnailView thumbnailView;
    /**
     * Set only when thumbnail initialization succeeds, and released in onDestroy.
     */
    private YouTubeThumbnailLoader thumbnailLoader;
    public TextView errorView;
    public ProgressBar loadingView;
    public ImageView playButton, tempImage;
    public static String apiKey = "";
    /**
     * Static, so ThumbnailListener and the player click read the id most recently passed to any
     * instance's loadVideo.
     */
    public static String videoId;
    /**
     * Static parent for the top banner and heading that loadRelatedArticles adds, taken from the
     * most recently created view.
     */
    public static ViewGroup arcParent;
    public static LinearLayout footerLayout;
    public static CustomFontTextView actionButton;
    public static ScrollView scrollView;


    @Override
    public void onDestroy() {
        // The loader exists only if initialization succeeded. Releasing it here frees what the
        // YouTube thumbnail library holds for this view.
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives this list the same adapter object that YoutubeNewsFragment.articleList uses, so both
     * lists show the same data. If either list is null, the catch leaves this list without an
     * adapter.
     */
    public void setRelatedAdapter(){
        try {
            relatedListView.setAdapter(YoutubeNewsFragment.articleList.getAdapter());
        }catch (Exception e){}
    }

    /**
     * Must be called before onCreateView, which is the only place thumbUrl is read.
     */
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }


    public void setUrl(String url) {
        this.url = url;
    }




    /**
     * Must be called before onCreateView for the video and related articles to load automatically.
     */
    public void setPendingVideoId(String pendingVideoId) {
        this.pendingVideoId = pendingVideoId;
    }



    /**
     * A null id skips the thumbnail but still loads the related articles and sets the adapter.
     * Each call adds a new related section, so calling it twice stacks the rows.
     */
    public void loadVideo(String id) {
        if (id != null) {

            try {

                videoId = id;
                // Initialization is asynchronous, and its outcome arrives at the new listener. A
                // fresh listener per call means each loadVideo gets its own single retry.
                thumbnailView.initialize(apiKey, new ThumbnailListener());
            } catch (Exception e) {
            }
        }
        loadRelatedArticles(arcParent);
        setRelatedAdapter();
        }


    /**
     * One object handles both the initialization result and the thumbnail-load result. Being an
     * inner class, it reaches the fragment's views and loader directly.
     */
    class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        /**
         * Shared by both failure paths, so at most one retry happens per listener, whichever
         * failure comes first.
         */
        private boolean retried = false;

        @Override
        public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult initializationResult) {
            // The error text is set before the retry and is not cleared if the retry succeeds.
            errorView.setText("Error while loading video");
            retryOnce();


        }

        /**
         * Initializes the thumbnail once more after the first failure, and not after a second one.
         * The related articles are already on the screen, so only the thumbnail is tried again.
         */
        private void retryOnce() {
            if (!retried) {
                retried = true;
                // Passing this rather than a new listener keeps retried set, which is what limits
                // the retries to one.
                thumbnailView.initialize(apiKey, this);
            }
        }

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
            // Kept so onDestroy can release it.
            thumbnailLoader = youTubeThumbnailLoader;
            youTubeThumbnailLoader.setOnThumbnailLoadedListener(this);
            // setVideo starts loading the thumbnail for the static videoId. The result comes back
            // to onThumbnailLoaded or onThumbnailError on this same object.
            youTubeThumbnailLoader.setVideo(videoId);

            youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The arguments are start time 0 ms, autoplay on and lightbox mode on, so
                        // the video plays at once from the start in an overlay. Failures such as
                        // no app handling the intent are swallowed, and the tap does nothing.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(HomeActivity.activity, apiKey, videoId, 0, true, true);
                        HomeActivity.activity.startActivity(intent);}
                    catch(Exception e){}
                }
            });


        }




        @Override
        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
            // A thumbnail error uses the same retry as an initialization failure, so together they
            // cause at most one more initialize call.
            errorView.setText("Error while loading video");
            retryOnce();
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String loadedVideoId) {
            // A height of 0 hides the placeholder image while keeping it in the layout. The
            // spinner is hidden and the play button shown, signalling that the thumbnail can now
            // be tapped.
            tempImage.getLayoutParams().height = 0;
            loadingView.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }

    }

}
