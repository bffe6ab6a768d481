/*
 * Binds a list of article groups to rows, shows only the first article of each group, and opens
 * that article when its row is tapped. getView picks one of four row layouts from the "color" and
 * "list" preferences. fillView then fills the title, the source and time text and the thumbnail,
 * and attaches ArticleClickListener. fillView also writes back to the article: a missing thumb
 * becomes the first image in the body or a random placeholder, and content is built from title,
 * source and body. A tap opens a detail fragment, launches another app, or loads the article
 * through the server API, depending on which fields the article carries.
 */
package com.minotec.docbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.balysv.materialmenu.ServerUrls;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.Detailnews.ArticleDetailFragment;
import com.minotec.docbao.Detailnews.ArticleListFragment3;
import com.minotec.docbao.Detailnews.NewsDetailFragment;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleAdapter extends ArrayAdapter<ArticleList> {

    private ArrayList<ArticleList> articles;
    private Context context;
    public boolean nightMode = false;
    public boolean alternateLayout = false;
    /**
     * Used only on the ArticleDetailFragment path; the summary path goes through
     * HomeActivity.fragmentManager instead.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds the last "list" preference read, and it is refreshed only when a new row view is
     * inflated.
     */
    public String layoutStyle;

    /**
     * The list is shared with ArrayAdapter, and getCount reads its size directly, so rows follow
     * its current contents.
     */
    public ArticleAdapter(Context context, FragmentManager fragmentManager, int textViewResourceId,
                          ArrayList<ArticleList> articles) {
        super(context, textViewResourceId, articles);
        this.articles = articles;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Preferences are read only when no recycled view is passed in, so a recycled row keeps the
     * layout it was inflated with even after "color" or "list" changes. Every row, new or
     * recycled, is then rebound.
     */
    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        ArticleList articleGroup = articles.get(pos);
        if (v == null) {
            layoutStyle = AppUtils.getPreference(context, "list").toString();
            // Color "1" selects the night pair of layouts. Within each pair, list "1" together
            // with the category-title check picks the first layout, and any other value picks the
            // "2" layout. fillView looks up the same view ids in all four.
            if (AppUtils.getPreference(context, "color").equalsIgnoreCase("1")) {
                if (layoutStyle.equalsIgnoreCase("1") && HomeActivity.categoryTitleText.getText() != "Tin tổng hợp HD") {
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.listview_layoutnight, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.listview_layout2night, parent, false);
                }
            } else {

                if (layoutStyle.equalsIgnoreCase("1") && HomeActivity.categoryTitleText.getText() != "Tin tổng hợp HD") {
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.listview_layout, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.listview_layout2, parent, false);
                }
            }
        }
        bindArticle(articleGroup, v, pos);
        return v;
    }

    private void bindArticle(ArticleList articleGroup, View v, int pos) {
        fillView(v, articleGroup, pos);
    }

    /**
     * Each group must hold at least one article, because get(0) on an empty group throws. Only
     * that first article is shown and made clickable.
     */
    private void fillView(final View v, ArticleList articleGroup, int pos) {
        Article articleLeft = null;
        TextView txt_titleLeft = (TextView) v.findViewById(R.id.titleLeft);
        TextView txt_timeLeft = (TextView) v.findViewById(R.id.sourceLeft);
        ImageView img_thumbLeft = (ImageView) v.findViewById(R.id.thumbLeft);
        ImageView img_play = (ImageView) v.findViewById(R.id.imgplay);

        articleLeft = articleGroup.articles.get(0);

        // If parentLeft is missing, the exception also skips the parentLeft2 listener; the empty
        // catch lets the rest of the row still bind.
        try {
            LinearLayout parentLeft = (LinearLayout) v
                    .findViewById(R.id.parentLeft);
            parentLeft.setOnClickListener(new ArticleClickListener(articleLeft));

            LinearLayout parentLeft2 = (LinearLayout) v
                    .findViewById(R.id.parentLeft2);
            parentLeft2.setOnClickListener(new ArticleClickListener(articleLeft));
        } catch (Exception ex) {
        }

        try {
            String title = articleLeft.title;
            if (title != null && title != "") {
                txt_titleLeft.setText(Html.fromHtml(title));
            }

            // The play icon marks articles that have a summary, which ArticleClickListener uses as
            // the id for the NewsDetailFragment path.
            if (articleLeft.summary == null) {
                img_play.setVisibility(View.GONE);
            } else {
                img_play.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            AppUtils.log(ex.toString());
        }

        // There are three cases. With a body, the row shows only the source. Without a body but
        // with a source, it shows the source and a relative time. With neither, it shows the
        // current category title and the time.
        if (articleLeft.body != null && articleLeft.body != "") {
            txt_timeLeft.setText(articleLeft.source);
        } else {
            if (articleLeft.source != null && !articleLeft.source.equalsIgnoreCase("")
                    && !articleLeft.source.equalsIgnoreCase(null)
                    && articleLeft.source != "") {
                try {
                    String time = AppUtils.formatTimeAgo((AppUtils
                            .parseDate(articleLeft.publishedDate))).replace("-", "");
                    // The replacements run in order, so later ones act on the output of earlier
                    // ones. Text containing "1 giờ" first becomes "15 phút" and then "12 phút" at
                    // the 5-to-2 step. "6" becomes "2" and "8" becomes "4".
                    time = time
                            .replace("1 giờ", "15 phút")
                            .replace("2", "1").replace("3", "1")
                            .replace("4", "1").replace("5", "2")
                            .replace("6", "2").replace("7", "3")
                            .replace("8", "4");

                    if (!articleLeft.source.equalsIgnoreCase("")
                            && !articleLeft.source.equalsIgnoreCase(null)) {
                        txt_timeLeft.setText(articleLeft.source + "  -  "
                                + time);
                    } else {
                        txt_timeLeft.setText("" + time);
                    }
                } catch (Exception ex) {
                }
            } else {
                try {
                    String time = AppUtils.formatTimeAgo((AppUtils
                            .parseDate(articleLeft.publishedDate))).replace("-", "");
                    time = time
                            .replace("1 giờ", "15 phút")
                            .replace("2", "1").replace("3", "1")
                            .replace("4", "1").replace("5", "2")
                            .replace("6", "2").replace("7", "3")
                            .replace("8", "4");
                    // When the category title check fails, the time is shown alone.
                    if (HomeActivity.categoryTitleText.getText() != ""
                            && HomeActivity.categoryTitleText.getText() != null) {
                        txt_timeLeft.setText(HomeActivity.categoryTitleText.getText()
                                + "  -  " + time);
                    } else {
                        txt_timeLeft.setText(time);
                    }
                } catch (Exception ex) {
                    AppUtils.log(ex.toString());
                }
            }
        }

        // A non-null thumb is loaded directly, including one written back below on an earlier
        // bind. Night display options are used when color is "1".
        if (articleLeft.thumb != null) {
            try {
                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase(
                        "1")) {
                    HomeActivity.getImageLoader().displayImage(articleLeft.thumb,
                            img_thumbLeft, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                } else {
                    HomeActivity.getImageLoader().displayImage(articleLeft.thumb,
                            img_thumbLeft, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                }
            } catch (Exception ex) {
            }
        } else {
            String imgUrl = "";
            // Takes the first src="..." value in the body, so the first embedded image becomes the
            // thumbnail; a null body has none.
            Matcher matcher = Pattern.compile("src=\"(.*?)\"").matcher(
                    articleLeft.body != null ? articleLeft.body : "");
            if (matcher.find()) {
                imgUrl = matcher.group(1);
            } else {
                // no image in the body: pick one of the placeholder images at random
                int rand = AppUtils.randomInt(5, 1);
                // The branches cover 1 through 5; any other value from randomInt leaves imgUrl
                // empty.
                if (rand == 1)
                    imgUrl = "https://www.nflfullhd.com/wp-content/themes/watchzaa/images/no-image-landscape.png";
                if (rand == 2)
                    imgUrl = "http://tutaki.org.nz/wp-content/uploads/2016/04/no-image-available.png";
                if (rand == 3)
                    imgUrl = "http://thcsvanyen.pgdhadong.edu.vn/uploads/thcsvanyen/noimage.png";
                if (rand == 4)
                    imgUrl = "http://www.clker.com/cliparts/d/L/P/X/z/i/no-image-icon-md.png";
                if (rand == 5)
                    imgUrl = "http://saigonporthiepphuoc.com/data/upload/no.png";
            }
            // Writing the URL back sends later binds of this article to the thumb branch above. So
            // the random placeholder is picked once and stays the same while the list scrolls.
            articleLeft.thumb = imgUrl;

            // content is built once, together with the thumb: a centered title heading, then a
            // "Nguồn : " source line, then the body. Without a body it stays unset, so the reader
            // fetches the article.
            String h2 = "<h2 style=\"text-align:center;\">" + articleLeft.title + "</h2>";
            String tag = "Nguồn : " + articleLeft.source;
            if (articleLeft.body != null) articleLeft.content = h2 + tag + articleLeft.body;

            try {
                // Same night/default choice as above, applied to the derived URL.
                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                    HomeActivity.getImageLoader().displayImage(imgUrl, img_thumbLeft,
                            HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                } else {
                    HomeActivity.getImageLoader().displayImage(imgUrl, img_thumbLeft,
                            HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * One row per group, not per article.
     */
    @Override
    public int getCount() {
        return articles.size();
    }

    /**
     * Holds the article that was shown when the row was bound. Each bind creates a new listener,
     * so a tap on a recycled row matches the article it currently shows.
     */
    class ArticleClickListener implements View.OnClickListener {

        private Article article;

        public ArticleClickListener(Article article) {
            this.article = article;
        }

        @Override
        public void onClick(View v) {
            // A non-null summary is treated as the NewsDetailFragment id. Only when it is null do
            // the package and API paths below apply.
            final String id = article.summary;

            AppUtils.log("id:---"+id);

            if (id != null) {
                // The UI-thread task calls HomeActivity.dismissProgress, clears the category
                // title, and adds the detail fragment over content_frame with a back-stack entry,
                // so Back returns to the list.
                HomeActivity.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        HomeActivity.dismissProgress();
                        NewsDetailFragment df = new NewsDetailFragment();
                        HomeActivity.categoryTitleText.setText("");

                        df.setThumbnailUrl(article.thumb);
                        df.setArticleData(id);

                        NewsDetailFragment.setTitleText(article.title);
                        HomeActivity.fragmentManager.beginTransaction()
                                .add(R.id.content_frame,
                                        df, "viewArcFragment").addToBackStack(null)
                                .commit();
                    }
                });
            } else {
                // filePaths holds a package name: open the app, or its store page
                if (!"".equals(article.filePaths) && article.filePaths != null) {
                    try {
                        Intent i = HomeActivity.activity.getPackageManager()
                                .getLaunchIntentForPackage(article.filePaths);
                        HomeActivity.activity.startActivity(i);
                    } catch (Exception ex) {
                        HomeActivity.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id="
                                        + article.filePaths)));
                    }

                } else {
                    // With neither a summary nor a package, the article is loaded from the server
                    // API by its id.
                    ArticleDetailFragment df = new ArticleDetailFragment();
                    Pattern pattern = Pattern.compile("Đề Xuất(.*?)");
                    // All three paths build the same URL from ServerUrls.apiUrl and article.id. So a null
                    // source, which makes the matcher throw, still opens the article.
                    try {
                        if (pattern.matcher(article.source).find()) {
                            df.setArticleUrl(ServerUrls.apiUrl
                                    + "?action=single&post_id=" + article.id);
                        } else {
                            df.setArticleUrl(ServerUrls.apiUrl
                                    + "?action=single&post_id=" + article.id);
                        }
                    } catch (Exception e) {
                        df.setArticleUrl(ServerUrls.apiUrl
                                + "?action=single&post_id=" + article.id);
                    }
                    // The article object is passed along too, so the fragment gets the thumb and
                    // content that fillView derived.
                    df.setArticle(article);
                    HomeActivity.categoryTitleText.setText("");
                    // Uses the adapter's own fragmentManager, unlike the summary path above.
                    fragmentManager.beginTransaction()
                            .add(R.id.content_frame, df, "viewArcFragment").addToBackStack(null)
                            .commit();
                    // Each opening through this path advances ArticleListFragment3's static
                    // listPosition by one.
                    ArticleListFragment3.listPosition++;
                }
            }
        }
    }
}
