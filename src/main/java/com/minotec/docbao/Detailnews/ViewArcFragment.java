/*
 * Shows one article page: a WebView loads the article URL, and below it come related stories from
 * the server and a list taken from StartActivity.popularItems. Callers must call setUrl, and
 * setArticle if saving is used, before the fragment creates its view, because onCreateView runs
 * loadInitialView → loadArticle, which loads url into the WebView and starts the related-article
 * request. The request's result is built into rows on the UI thread, and tapping a row pushes a
 * new detail fragment onto content_frame. The static views are shared by all instances, so each
 * new page overwrites them.
 */
package com.minotec.docbao.Detailnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.balysv.materialmenu.ServerUrls;
import com.minotec.docbao.CustomFontTextView;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.ImageViewActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.minotec.docbao.Thanhmenu.MenuFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every view is built in onCreateView, so getArticle, setArticle, setArticleId and setUrl are the
 * only members safe to call before the view exists.
 */
public class ViewArcFragment extends BaseFragment {

    private WebView webView;
    private Article article;
    private ArrayList<String> imageList;
    public ImageView bannerImage;
    /**
     * Inflated with no parent in onCreateView and placed as the first entry of the popular list.
     * Because it is static, the newest instance's ad row replaces any earlier one.
     */
    public static LinearLayout adLayout;
    /**
     * Static slot that the popular-items loop reuses for each row it inflates; the related-items
     * loop declares a local with the same name and does not touch this field.
     */
    public static LinearLayout gridItem;
    public static LinearLayout footerLayout;
    LinearLayout relatedContainer;
    private String url;
    public static CustomFontTextView moibabeText;
    public static ScrollView scrollView;
    View rootView;
    public static Button sendFcmButton;

    public Article getArticle() {

        return article;

    }

    private boolean firstLoad = true;
    private boolean isNightView = false;

    @RequiresApi(api = 23)
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_view_arcnews, container, false);

        isNightView = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("setting_is_night_view", false);

        webView = (WebView) rootView.findViewById(R.id.webViewArticle);

        // The article page is rendered with JavaScript switched off.
        webView.getSettings().setJavaScriptEnabled(false);

        relatedContainer = (LinearLayout) rootView.findViewById(R.id.viewrelay);

        bannerImage = (ImageView) rootView.findViewById(R.id.imbner);

        sendFcmButton = (Button) rootView.findViewById(R.id.btnsendfcm);

        moibabeText = (CustomFontTextView) rootView.findViewById(R.id.ctmoibabe);

        // A stored "color" preference of "1" (any case) selects the dark scheme throughout this
        // class; here it picks a fixed rounded drawable instead of one tinted with the app colour.
        if (AppUtils.getPreference(HomeActivity.activity, "color").
                equalsIgnoreCase("1")) {
            moibabeText.setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            // If application.appColor is not a colour string that Color.parseColor accepts, such
            // as "#RRGGBB", it throws and the catch keeps the layout's own background.
            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // A 250 px radius exceeds half the height of most buttons, so the drawable clips
                // it to fully rounded ends, giving a pill shape.
                gradientDrawable.setCornerRadius(250);
                gradientDrawable.setColor(Color.parseColor(application.appColor));
                moibabeText.setBackground(gradientDrawable);
            } catch (Exception e) {
            }
        }

        moibabeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this text starts the app-sharing flow in HomeActivity.
                HomeActivity.shareApp();
            }
        });

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewViewArc);

        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerl);

        // ScrollView.setOnScrollChangeListener needs API 23, which is why onCreateView carries
        // @RequiresApi(23). Scrolling down hides the footer and scrolling up shows it again; for
        // example oldScrollY 100 → scrollY 140 sets GONE. An unchanged offset leaves it as it is.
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

        // Inflated with a null parent so that addRelatedViews can attach it to relatedContainer
        // later; a view can have only one parent, so it is added just once, at the first popular
        // row.
        adLayout = (LinearLayout) inflater.inflate(R.layout.ads3, null, false);

        // Must run after webView and rootView are assigned above, and after setUrl has supplied
        // the address.
        loadInitialView();

        // Zero height keeps the banner image in the layout but takes up no space.
        bannerImage.getLayoutParams().height = 0;

        applyBackground();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Paints both the parent layout and the root black in the dark scheme and white otherwise. Any
     * exception, such as a missing view, is swallowed and leaves the layout's own colours.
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
     * Any exception from loading the page or starting the related request is swallowed here, so
     * the fragment still shows its inflated layout.
     */
    private void loadInitialView() {

        AppUtils.log("view");

        try {

            loadArticle();
        } catch (Exception e) {

        }
    }

    /**
     * Adds the heading to parentView, while the rows go into relatedContainer. The download is
     * asynchronous, so the rows appear some time after onCreateView returns.
     */
    private void addRelatedViews(final ViewGroup parentView) {

        // The related query is keyed on a popular item picked by AppUtils.randomInt(15, 1), not on
        // this page's article; this index must be valid for popularItems or the lookup throws
        // before the request starts.
        int position = AppUtils.randomInt(15, 1);

        // For a popular item with id "123" this gives apiUrl +
        // "?action=related_arc&post_id=123&limit=4", asking the server for up to four related
        // articles.
        final String url = ServerUrls.apiUrl + "?action=related_arc&post_id=" + StartActivity.popularItems[position].id + "&limit=4";


        try {
            new ArticleArrayRequest("viewArcFragment", url, new DataDownloader.DownloadListener() {
                @Override
                public void onDownloadFailed() {
                }

                @Override
                public void onDownloadComplete(Object articles) {

                    // The fragment can be detached before the download ends; getActivity() then
                    // returns null, and nothing is built.
                    if (getActivity() != null) {

                        final Article[] articlesRes = (Article[]) articles;

                        // Views may only be changed on the UI thread; runOnUiThread posts the
                        // build there, or runs it at once if the callback is already on that
                        // thread.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                try {

                                    TextView relatedHead = new TextView(getActivity().getApplicationContext());

                                    relatedHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                                    if (AppUtils.getPreference(HomeActivity.activity, "color").
                                            equalsIgnoreCase("1")) {
                                        relatedHead.setTextColor(Color.WHITE);
                                    } else {
                                        relatedHead.setTextColor(Color.BLACK);
                                    }

                                    relatedHead.setText("Tin đề xuất");

                                    LinearLayout.LayoutParams relatedHeadParam = new LinearLayout.LayoutParams
                                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // A 20 px left margin lines the heading up with the rows
                                    // below.
                                    relatedHeadParam.setMargins(20, 0, 0, 0);
                                    relatedHead.setLayoutParams(relatedHeadParam);

                                    parentView.addView(relatedHead);

                                    final LayoutInflater inflater = LayoutInflater.from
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

                                        source.setTypeface(MenuFragment.typeFontAgency);

                                        ((TextView) gridItem.findViewById(R.id.title)).setTypeface(MenuFragment.typeFontAgency);

                                        // Keeps only the text before the first "-": "Abc - Xyz"
                                        // becomes "Abc ", and a source with no "-" stays whole.
                                        // The trimmed value is written back into the Article, so a
                                        // tapped row passes the shortened source on. A null source
                                        // gets a fixed fallback label.
                                        if (article.source != null) {

                                            String sourceText = article.source;

                                            String[] sourceTextSplit = sourceText.split("-");

                                            article.source = sourceTextSplit[0];

                                        } else {
                                            article.source = "Tin liên quan";
                                        }

                                        source.setText(article.source);

                                        // Rows without a thumbnail URL keep the layout's default
                                        // image; the dark scheme uses the night display options.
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

                                        // Each tap adds a new ViewArcFragment on top of
                                        // content_frame and puts it on the back stack, so Back
                                        // returns to this page, which stays underneath. The new
                                        // fragment gets a single-post URL and the tapped Article
                                        // before its view is created.
                                        gridItem.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                ViewArcFragment viewArcFragment = new ViewArcFragment();
                                                viewArcFragment.setUrl(ServerUrls.apiUrl
                                                        + "?action=single&post_id=" + article.id);
                                                viewArcFragment.setArticle(article);

                                                getActivity().getSupportFragmentManager()
                                                        .beginTransaction()
                                                        .add(R.id.content_frame, viewArcFragment, "viewArcFragment")
                                                        .addToBackStack(null)
                                                        .commit();

                                                //+1 list position
                                                ArticleListFragment3.listPosition++;
                                            }
                                        });

                                        relatedContainer.addView(gridItem);
                                    }

                                    // count runs 1, 2, 3…: count 1 places the ad row in place of
                                    // popularItems[0], counts 2–7 become article rows, and later
                                    // items are iterated but skipped. With ten popular items that
                                    // gives the ad plus the items at indices 1–6.
                                    int count = 0;

                                    for (final Article article : StartActivity.popularItems) {

                                        count++;

                                        if (count < 8) {

                                            if (count == 1) {

                                                relatedContainer.addView(adLayout);

                                            } else {

                                                if (AppUtils.getPreference(HomeActivity.appContext, "color").
                                                        equalsIgnoreCase("1")) {
                                                    gridItem = (LinearLayout) inflater.inflate(R.layout.my_grid_night, null, false);
                                                } else {
                                                    gridItem = (LinearLayout) inflater.inflate(R.layout.my_gridss, null, false);
                                                }

                                                TextView source = (TextView) gridItem.findViewById(R.id.source);
                                                ImageView thumb = (ImageView) gridItem.findViewById(R.id.imageviewThumb);
                                                ((TextView) gridItem.findViewById(R.id.title)).setText((Html.fromHtml(article.title)));

                                                source.setTypeface(MenuFragment.typeFontAgency);

                                                ((TextView) gridItem.findViewById(R.id.title)).setTypeface(MenuFragment.typeFontAgency);

                                                if (article.source != null) {

                                                    String sourceText = article.source;

                                                    String[] sourceTextSplit = sourceText.split("-");

                                                    article.source = sourceTextSplit[0];

                                                } else {
                                                    article.source = "Đề Xuất";
                                                }

                                                source.setText(article.source);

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


                                                // Popular rows open an ArticleDetailFragment rather
                                                // than another ViewArcFragment, but use the same tag
                                                // and back-stack behaviour.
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
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        ViewArcFragment.this.logMessage("activity is null, no action");
                    }
                }
            }).execute();
        } catch (Exception e) {
            // Only failures while building or starting the request reach this catch; a failed
            // download goes to onDownloadFailed, which does nothing.
            e.printStackTrace();
        }
    }

    /**
     * Needs onCreateView to have run, since webView and rootView are used directly.
     */
    public void loadArticle() {

        webView.loadUrl(url);

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.viewArcParent);

        addRelatedViews(rootLayout);
    }

    /**
     * Reads the JSON array stored under "savedArc", appends this article unless an entry with the
     * same id is already there, and writes the whole list back. For example, stored ids ["5", "8"]
     * and article id "8" leave the list unchanged, although it is still rewritten. commit() writes
     * synchronously before the toast appears. Requires setArticle to have been called with a
     * non-null id.
     */
    public void saveArticle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Gson gson = ImageUtils.getGson();

        String json = prefs.getString("savedArc", null);

        ArrayList<Article> savedArticles = new ArrayList();

        if (json != null) {
            Article[] items = gson.fromJson(json, Article[].class);
            Collections.addAll(savedArticles, items);
        }

        boolean exist = false;

        for (Article item : savedArticles) {
            if (item.id.compareTo(article.id) == 0) exist = true;
        }

        if (!exist) {
            savedArticles.add(article);
        }

        prefs.edit().putString("savedArc", gson.toJson(savedArticles)).commit();
        Toast.makeText(getContext(), "Tin đã được lưu !", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the whole imageList and the link to open first to ImageViewActivity through intent
     * extras.
     */
    private void openImageViewer(Context context, String startLink) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putStringArrayListExtra("imagelist", imageList);
        intent.putExtra("startlink", startLink);
        startActivity(intent);
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * Writes into the Article already held, so setArticle must come first; the change is seen by
     * anyone else sharing that Article object.
     */
    public void setArticleId(String id) {
        this.article.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
