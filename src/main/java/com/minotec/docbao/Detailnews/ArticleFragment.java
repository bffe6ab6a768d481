/*
 * Shows one news article as native views rather than a web page. loadArticle builds HTML from the
 * Article's body or content, or downloads it from loadUrl through ArticleLoadCallback. renderHtml
 * then splits the HTML into alternating text and image views, saves the article through ArticleDao
 * and calls loadRelatedArticles. That method fetches suggestions and appends them, followed by an
 * ad and entries from StartActivity.popularItems. setArticle and setLoadUrl must be called before
 * the view is created, as the click handlers here do. The "color" preference equal to "1" selects
 * the dark colours at every step.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.minotec.docbao.CustomFontTextView;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.ImageViewActivity;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.application;
import com.minotec.docbao.articledb.ArticleDao;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.mycustom.ContentImageView;
import com.minotec.docbao.mycustom.ContentTextView;
import com.minotec.docbao.network.ArticleArrayRequest;
import com.minotec.docbao.network.RawRequest;
import com.minotec.docbao.Thanhmenu.MenuFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ArticleFragment extends BaseFragment {
    View rootView;
    /**
     * Static, so whichever instance most recently created its view owns this button, and
     * renderHtml sets the click listener on that latest one.
     */
    public static Button shareButton;
    /**
     * Static and overwritten on every pass of the popular-items loop, so after the loop it holds
     * only the last row inflated.
     */
    public static LinearLayout gridLayout;

    /**
     * Inflated anew with no parent in each onCreateView, then placed as the first entry of the
     * popular list.
     */
    public static LinearLayout adsLayout;
    private boolean firstLoad = true;
    private boolean isNightView = false;
    private Article article;
    private String loadUrl;
    /**
     * Sources of images that finished loading at least 100 px wide, in load-completion order and
     * without duplicates. It is reset by every renderHtml and handed whole to the image viewer.
     */
    private ArrayList<String> imageUrls;
    private TextView articleText;
    public ImageView bannerImage;
    public static LinearLayout footerLayout;
    LinearLayout relatedLayout;
    public static ScrollView scrollView;
    public static CustomFontTextView floatingButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_view_arc, container, false);
        isNightView = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("setting_is_night_view", false);
        articleText = (TextView) rootView.findViewById(R.id.webViewArticle);
        relatedLayout = (LinearLayout) rootView.findViewById(R.id.viewrelay);
        bannerImage=(ImageView) rootView.findViewById(R.id.imbner);
        shareButton = (Button) rootView.findViewById(R.id.btnsendfcm);

        floatingButton=(CustomFontTextView) rootView.findViewById(R.id.ctmoibabe);

        // A "color" value of "1" means the dark theme; the same test decides colours in
        // applyTheme, renderHtml and the related list.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            floatingButton.setBackgroundResource(R.drawable.shape_rounded2);
        } else {
            // parseColor throws on a malformed colour string; the empty catch then leaves the
            // button with its layout-defined background. The 250 px corner radius rounds the
            // drawable's ends.
            try {
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(250f);
                background.setColor(Color.parseColor(application.appColor));
                floatingButton.setBackground(background);
            } catch (Exception e) {

            }
        }
        floatingButton.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                HomeActivity.shareApp();
            }
        });

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewViewArc);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerl);
        try {
            // View.setOnScrollChangeListener exists only from API 23, hence the version check. On
            // older devices the footer simply stays visible all the time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                // Hide the footer while scrolling down, show it again when scrolling up
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Equal offsets leave visibility unchanged; for example, scrolling from
                        // 300 to 340 hides the footer and scrolling from 340 to 320 shows it.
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


        // Inflated without a parent so it can later be attached to relatedLayout; a view that
        // already has a parent cannot be added there.
        adsLayout = (LinearLayout) inflater.inflate(R.layout.ads3, null, false);
        // When the article already carries body or content, this renders synchronously, so the
        // related-articles request can start before onCreateView returns.
        loadArticle();
        // Zero height collapses the banner so it takes no space in the layout.
        bannerImage.getLayoutParams().height = 0;
        // Runs after loadArticle and only sets backgrounds and articleText's colour; views created
        // by renderHtml keep the colours set there.
        applyTheme();
        return rootView;
    }

    private void applyTheme() {
        try {
            LinearLayout viewArcParent = (LinearLayout) rootView.findViewById(R.id.viewArcParent);

            if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                viewArcParent.setBackgroundColor(Color.BLACK);
                rootView.setBackgroundColor(Color.BLACK);
                articleText.setTextColor(getResources().getColor(R.color.white));
            } else {
                viewArcParent.setBackgroundColor(getResources().getColor(R.color.white));
                rootView.setBackgroundColor(Color.WHITE);
                articleText.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {

        }
    }

    /**
     * The source is chosen in order: body, then content, then the network. A null article makes
     * article.body throw, and the catch then falls back to fetching loadUrl. For example, title
     * "T", source "S" and body "<p>x</p>" become a centred h2 "T", then the source label with "S",
     * then "<p>x</p>".
     */
    private void loadArticle() {

        AppUtils.log("view");
        articleText.setText(getString(R.string.txtDataLoading));
        try {

            if (article.body != null) {
                String heading = "<h2 style=\"text-align:center;\">" + article.title + "</h2>";
                String source = "Nguồn : " + article.source;
                renderHtml(heading + source + article.body);
            } else if (article.content != null) {
                renderHtml(article.content);
            } else {
                // The response or failure arrives at ArticleLoadCallback, which renders it or
                // shows the can't-load text.
                new RawRequest("viewArcFragment", loadUrl, new ArticleLoadCallback()).execute();
                AppUtils.log(loadUrl);
            }
        } catch (Exception ex) {
            new RawRequest("viewArcFragment", loadUrl, new ArticleLoadCallback()).execute();
        }
    }

    /**
     * pos must be a valid index into StartActivity.popularItems. This line is outside the try, so
     * a bad index is not caught here. The related list arrives through onDownloadComplete.
     */
    private void loadRelatedArticles(final ViewGroup container) {
        int pos = AppUtils.randomInt(15, 1);
        // post_id comes from a randomly chosen popular item, not from the open article, so the
        // suggestions do not depend on which article is shown. limit=4 asks the server for at most
        // four.
        String relatedPostUrl = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=related_arc&post_id=" + StartActivity.popularItems[pos].id + "&limit=4";
        try {
            ArticleArrayRequest articlesRequest = new ArticleArrayRequest("viewArcFragment", relatedPostUrl, new DataDownloader.DownloadListener() {
                @Override
                public void onDownloadFailed() {
                }

                @Override
                public void onDownloadComplete(Object data) {
                    // The fragment may have been detached while the request ran; without this
                    // check getActivity() below would be null.
                    if (getActivity() == null) {
                        ArticleFragment.this.logMessage("activity is null, no action");
                        return;
                    }
                    final Article[] relatedArticles = (Article[]) data;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // The header is added to container, the article body layout passed
                                // from renderHtml, while the suggestion rows go into
                                // relatedLayout; the two sit in different parents.
                                TextView relatedHead = new TextView(getActivity().getApplicationContext());
                                relatedHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                    relatedHead.setTextColor(Color.WHITE);
                                } else {
                                    relatedHead.setTextColor(Color.BLACK);
                                }
                                relatedHead.setText("Tin đề xuất");
                                LinearLayout.LayoutParams relatedHeadParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // setMargins takes pixels, so this is a 20 px left margin whatever
                                // the screen density.
                                relatedHeadParams.setMargins(20, 0, 0, 0);
                                relatedHead.setLayoutParams(relatedHeadParams);

                                container.addView(relatedHead);
                                LayoutInflater linf = LayoutInflater.from(getActivity().getApplicationContext());

                                // An empty response adds only the header. A null response makes
                                // this loop throw, and the catch below stops the whole list.
                                for (final Article relatedArticle : relatedArticles) {
                                    final LinearLayout myGrid;
                                    if (AppUtils.getPreference(HomeActivity.appContext, "color").equalsIgnoreCase("1")) {
                                        myGrid = (LinearLayout) linf.inflate(R.layout.my_grid_night, null, false);
                                    } else {
                                        myGrid = (LinearLayout) linf.inflate(R.layout.my_gridss, null, false);
                                    }

                                    TextView source = (TextView) myGrid.findViewById(R.id.source);
                                    ImageView thumb = (ImageView) myGrid.findViewById(R.id.imageviewThumb);
                                    TextView title = (TextView) myGrid.findViewById(R.id.title);
                                    title.setText(Html.fromHtml(relatedArticle.title));

                                    source.setTypeface(MenuFragment.typeFontAgency);
                                    title.setTypeface(MenuFragment.typeFontAgency);
                                    // The source is rewritten on the Article object itself. "Abc -
                                    // Xyz" becomes "Abc " with the trailing space kept, and a
                                    // source without a dash stays as it is, so a repeated pass
                                    // changes nothing.
                                    if (relatedArticle.source == null) {
                                        relatedArticle.source = "Tin liên quan";
                                    } else {
                                        relatedArticle.source = relatedArticle.source.split("-")[0];
                                    }
                                    source.setText(relatedArticle.source);
                                    // Rows whose thumb is null keep whatever image the inflated
                                    // layout defines.
                                    if (relatedArticle.thumb != null) {
                                        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                            HomeActivity.getImageLoader().displayImage(relatedArticle.thumb, thumb, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                        } else {
                                            HomeActivity.getImageLoader().displayImage(relatedArticle.thumb, thumb, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                                        }
                                    }
                                    myGrid.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // add rather than replace stacks the new fragment over
                                            // this one, and addToBackStack lets Back return here.
                                            // Passing the summary Article lets loadArticle use its
                                            // body or content and fetch the single-post URL only
                                            // when both are null.
                                            ArticleFragment fragment = new ArticleFragment();
                                            fragment.setLoadUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + relatedArticle.id);
                                            fragment.setArticle(relatedArticle);
                                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "viewArcFragment").addToBackStack(null).commit();
                                            ArticleListFragment3.listPosition = ArticleListFragment3.listPosition + 1;
                                        }
                                    });
                                    relatedLayout.addView(myGrid);
                                }

                                // The same array that the random pos indexes into; its Article
                                // objects are shared, so the source rewrite below changes them for
                                // other screens too.
                                Article[] popularItems = StartActivity.popularItems;
                                int count = 0;
                                for (final Article relatedArticle : popularItems) {
                                    // count is incremented before the test, so the item at index 0
                                    // is never shown because its slot goes to the ad. With ten
                                    // items, count 1 adds the ad, counts 2 to 7 show indices 1 to
                                    // 6, and the rest are iterated but ignored. An empty array
                                    // adds nothing, not even the ad.
                                    ++count;

                                    // Show at most seven entries, the first one being the ad layout
                                    if (count < 8) {
                                        if (count == 1) {
                                            // adsLayout must have no parent here; addView throws
                                            // IllegalStateException otherwise, and the catch below
                                            // would drop every remaining entry.
                                            relatedLayout.addView(adsLayout);
                                        } else {
                                            if (AppUtils.getPreference(HomeActivity.appContext, "color").equalsIgnoreCase("1")) {
                                                gridLayout = (LinearLayout) linf.inflate(R.layout.my_grid_night, null, false);
                                            } else {
                                                gridLayout = (LinearLayout) linf.inflate(R.layout.my_gridss, null, false);
                                            }

                                            TextView source = (TextView) gridLayout.findViewById(R.id.source);
                                            ImageView thumb = (ImageView) gridLayout.findViewById(R.id.imageviewThumb);
                                            TextView title = (TextView) gridLayout.findViewById(R.id.title);
                                            title.setText(Html.fromHtml(relatedArticle.title));
                                            source.setTypeface(MenuFragment.typeFontAgency);
                                            title.setTypeface(MenuFragment.typeFontAgency);
                                            if (relatedArticle.source == null) {
                                                relatedArticle.source = "Đề Xuất";
                                            } else {
                                                relatedArticle.source = relatedArticle.source.split("-")[0];
                                            }
                                            source.setText(relatedArticle.source);
                                            if (relatedArticle.thumb != null) {
                                                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                                                    HomeActivity.getImageLoader().displayImage(relatedArticle.thumb, thumb, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                                                } else {
                                                    HomeActivity.getImageLoader().displayImage(relatedArticle.thumb, thumb, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                                                }
                                            }
                                            // The listener captures relatedArticle, not the static
                                            // gridLayout, so each row still opens its own article
                                            // after gridLayout is overwritten.
                                            gridLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ArticleFragment fragment = new ArticleFragment();
                                                    fragment.setLoadUrl(com.balysv.materialmenu.ServerUrls.apiUrl + "?action=single&post_id=" + relatedArticle.id);
                                                    fragment.setArticle(relatedArticle);
                                                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "viewArcFragment").addToBackStack(null).commit();
                                                    ArticleListFragment3.listPosition = ArticleListFragment3.listPosition + 1;
                                                }
                                            });
                                            relatedLayout.addView(gridLayout);
                                        }

                                    }
                                }


                            } catch (Exception ex) {
                                // Any exception stops building at that point; header and rows
                                // already added stay on screen.
                                ex.printStackTrace();

                            }
                        }
                    });
                }
            });

            // A failed download calls the empty onDownloadFailed, so the related section is simply
            // absent.
            articlesRequest.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The list is passed as it stands at click time. A clicked image that is narrower than 100 px
     * or not yet loaded is still sent as startlink, although it is not in the list.
     */
    private void openImageViewer(Context context, String startLink) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putStringArrayListExtra("imagelist", this.imageUrls);
        intent.putExtra("startlink", startLink);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public Article getArticle() {
        return this.article;
    }

    /**
     * Besides drawing the content, each call also persists the article and attaches the share
     * listener, and it is called from both loadArticle and ArticleLoadCallback.
     */
    public void renderHtml(String html) {
        try {
            this.imageUrls = new ArrayList<>();
            ArrayList parts = new ArrayList();
            final Spanned fromHtml = Html.fromHtml(html);
            // Collects every span in the parsed text, whatever its type; only ImageSpans are acted
            // on below.
            Object[] spans = fromHtml.getSpans(0, Integer.MAX_VALUE, Object.class);
            try {
                // getSpans does not promise order by position, so the spans are sorted by start to
                // let the loop cut the text from left to right. Sorting a clone keeps the original
                // array if the sort throws. Subtracting offsets cannot overflow because they lie
                // between zero and the text length.
                Object[] sorted = spans.clone();
                Arrays.sort(sorted, new Comparator<Object>() {
                    public int compare(Object first, Object second) {
                        return fromHtml.getSpanStart(first) - fromHtml.getSpanStart(second);
                    }
                });
                spans = sorted;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Split the text at image spans so every image gets its own view
            int length = spans.length;
            int start = 0;
            for (int index = 0; index < length; index++) {
                final Object span = spans[index];
                if (span instanceof ImageSpan) {
                    // Text before the image keeps its styling spans because it is copied into a
                    // SpannableStringBuilder. For "ab[img]cd" with the image span covering 2 to 3,
                    // the parts are "ab", the image, and then, with start set to 3, the tail "cd".
                    parts.add(new SpannableStringBuilder(fromHtml.subSequence(start, fromHtml.getSpanStart(span))));
                    String src = ((ImageSpan) span).getSource();
                    if (src != null && !src.startsWith("http")) {
                        src = "http:" + src;

                    }
                    if (src != null) {
                        parts.add(new ImageSpan(null, src));
                    }
                    start = fromHtml.getSpanEnd(span);
                }
            }
            // The tail after the last image. HTML without images yields one text part holding the
            // whole document.
            parts.add(new SpannableStringBuilder(fromHtml.subSequence(start, fromHtml.length())));
            LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.viewArcParent);
            // Clearing first makes a repeated render replace the earlier content instead of
            // appending to it.
            linearLayout.removeAllViews();
            for (final Object part : parts) {
                final View partView;
                if (part instanceof ImageSpan) {
                    partView = new ContentImageView(getActivity());
                    final ContentImageView imageView=(ContentImageView) partView;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArticleFragment.this.openImageViewer(ArticleFragment.this.getActivity(), ((ImageSpan)part).getSource());
                        }
                    });
                    imageView.setAdjustViewBounds(true);
                    Picasso.with(getActivity().getApplicationContext()).load(Uri.parse(((ImageSpan)part).getSource())).into(imageView, new Callback() {
                        @Override
                        public void onError() {
                        }

                        @Override

                        public void onSuccess() {
                            // Images under 100 px intrinsic width stay displayed but are left out
                            // of the viewer list.
                            if (imageView.getDrawable().getIntrinsicWidth() < 100) {
                                imageView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                String src = ((ImageSpan) part).getSource();
                                // The indexOf test keeps an image that appears twice to a single
                                // gallery entry.
                                if (ArticleFragment.this.imageUrls.indexOf(src) < 0) {
                                    ArticleFragment.this.imageUrls.add(src);
                                    return;
                                }
                                return;
                            }
                        }
                    });
                } else {
                    partView = new ContentTextView(getActivity());
                    // Stored sizes of 20 or below, including the default 20, become 18. For
                    // example, 24 stays 24 and 14 becomes 18.
                    int textSize=PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("setting_textsize", 20);
                    if(textSize<=20){
                        textSize=18;
                    }
                    ((ContentTextView) partView).setTextSize(textSize);
                    ((ContentTextView) partView).setText((CharSequence) part);
                    if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                        ((ContentTextView) partView).setTextColor(Color.WHITE);
                    } else {
                        ((ContentTextView) partView).setTextColor(Color.BLACK);
                    }
                }
                linearLayout.addView(partView);
            }
            // Requested after every successful render; an exception earlier in this block skips
            // the related list.
            loadRelatedArticles(linearLayout);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        try {
            // A body longer than ten characters is copied into content so the stored copy carries
            // it. A null article or body throws and is ignored.
            if (this.article.body.length() > 10) {
                this.article.content = this.article.body;
            }
        } catch (Exception ex) {
        }
        // Outside the try, so the article is stored on every call, even when rendering failed.
        ArticleDao.getInstance().insertArticle(this.article);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String headline = ArticleFragment.this.article.title;
                try {
                    // A title shorter than 40 characters makes substring throw, and headline keeps
                    // the full title. A 60-character title becomes its first 40 characters plus
                    // "...".
                    headline = ArticleFragment.this.article.title.substring(0, 40) + "...";
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Reads the JSON array stored under "savedArc", appends this article unless an entry has the
     * same id (compareTo equal to zero), and writes the whole list back. A missing key starts from
     * an empty list. A duplicate leaves the list unchanged but it is still rewritten and the toast
     * still shows. commit writes synchronously.
     */
    public void saveArticle() {
        ArrayList savedArticles = new ArrayList();
        String json = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("savedArc", null);
        boolean found = false;
        if (json != null) {
            Collections.addAll(savedArticles, ImageUtils.getGson().fromJson(json, Article[].class));
        }
        Iterator it = savedArticles.iterator();
        while (true) {
            if (it.hasNext()) {
                if (((Article) it.next()).id.compareTo(this.article.id) == 0) {
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!found) {
            savedArticles.add(this.article);
        }
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("savedArc", ImageUtils.getGson().toJson(savedArticles)).commit();
        Toast.makeText(getContext(), "Tin đã được lưu !", Toast.LENGTH_SHORT).show();
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * setArticle must have been called first; with no article this throws NullPointerException.
     */
    public void setArticleId(String id) {
        this.article.id = id;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    /**
     * Receives the fetched page for this fragment. The HTML arrives through onDownloadComplete and
     * is stored and rendered there. onDownloadFailed only replaces the text with the can't-load
     * message. Both hop to the UI thread and do nothing once the fragment has no activity.
     */
    class ArticleLoadCallback implements DataDownloader.DownloadListener {

        class ErrorTextUpdater implements Runnable {
            ErrorTextUpdater() {
            }

            public void run() {
                articleText.setText(getString(R.string.txtCanNotLoadData));
            }
        }

        ArticleLoadCallback() {
        }

        @Override
        public void onDownloadFailed() {
            if (ArticleFragment.this.getActivity() != null) {
                ArticleFragment.this.getActivity().runOnUiThread(new ErrorTextUpdater());
            }
        }

        @Override
        public void onDownloadComplete(final Object response) {
            if (ArticleFragment.this.getActivity() != null) {
                ArticleFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Only that exact ad-push statement is removed from the page text;
                        // everything else is rendered as received.
                        String html = ((String) response).replace("(adsbygoogle = window.adsbygoogle || []).push({});", "");
                        if (html == null) {
                            html = getString(R.string.txtCanNotLoadData);
                        }
                        try {
                            // A null article makes this assignment throw; the catch lets rendering
                            // proceed with the downloaded HTML anyway.
                            ArticleFragment.this.article.content = html;
                        } catch (Exception ex) {
                        }
                        ArticleFragment.this.renderHtml(html);
                    }
                });
            }
        }
    }
}
