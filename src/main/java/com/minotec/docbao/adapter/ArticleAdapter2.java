/*
 * Binds Article objects to list rows, one row per position of the list handed to the constructor.
 * getView inflates a row only when no recycled view is given, choosing among four layouts from the
 * "color" and "list" preferences. It then fills the title, a source/time line and the thumbnail of
 * the article at that position. The time line is built from publishedDate through AppUtils,
 * rewritten by a fixed chain of string replacements, and prefixed by either the article source or
 * the category title held by HomeActivity. Thumbnails go through HomeActivity's shared image
 * loader, with night or default display options picked by the same "color" preference.
 */
package com.minotec.docbao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.model.Article;

import java.util.ArrayList;
import java.util.Date;

public class ArticleAdapter2 extends ArrayAdapter<Article> {
    public int imageSize;
    public boolean nightMode = false;
    /**
     * Overwritten on every getView call, so it holds only the article of the row bound last.
     */
    Article currentArticle;
    public int textSize;
    /**
     * Same list reference passed to super, so positions read here match the adapter's own items.
     */
    ArrayList<Article> articles;
    public Drawable placeholder;
    /**
     * Holds the "list" preference as read at the most recent row inflation.
     */
    public String listLayout;
    private Context context;

    public ArticleAdapter2(Context context,
                          int resource, ArrayList<Article> array) {
        super(context, resource, array);
        articles = array;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        ImageView imgView;
        View v = convertView;
        // A layout is chosen only for fresh rows; a recycled view keeps the layout it was inflated
        // with, so a preference change reaches only rows inflated afterwards. Example: "color" 1
        // with "list" 1 gives listview_layoutnight, while "color" 1 with any other "list" value
        // gives listview_layout2night.
        if (v == null) {
            listLayout = AppUtils.getPreference(context, "list").toString();
            if (AppUtils.getPreference(context, "color").equalsIgnoreCase("1")) {
                if (listLayout.equalsIgnoreCase("1")) {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layoutnight, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layout2night, parent, false);

                }
            } else {
                if (listLayout.equalsIgnoreCase("1")) {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layout, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layout2, parent, false);

                }
            }
        }

        currentArticle = articles.get(position);
        // A null entry skips all binding and returns the row showing whatever it held before.
        if (currentArticle != null) {
            textView = (TextView) v.findViewById(R.id.sourceLeft);
            if (currentArticle.title != null && currentArticle.title != "") {
                textView = (TextView) v.findViewById(R.id.titleLeft);
                textView.setText(Html.fromHtml(currentArticle.title));
            }

            // This branch and the one below cover every source value: an empty or null source
            // falls back to the category title, any other source is shown before the time.
            if ("".equals(currentArticle.source) || currentArticle.source == null) {
                try {
                    Date dt = AppUtils.parseDate(currentArticle.publishedDate);
                    String finalTime = AppUtils.formatTimeAgo(dt);
                    // The replacements run in order, so earlier ones feed later ones: a "5"
                    // becomes "2" and stays "2" because the "2" to "1" step has already run, while
                    // a "2" becomes "1". "1 giờ" is replaced before any digit changes.
                    finalTime = finalTime.replace("-", "");
                    finalTime = finalTime.replace("1 giờ", "15 phút");
                    finalTime = finalTime.replace("2", "1");
                    finalTime = finalTime.replace("3", "1");
                    finalTime = finalTime.replace("4", "1");
                    finalTime = finalTime.replace("5", "2");
                    finalTime = finalTime.replace("6", "2");
                    finalTime = finalTime.replace("7", "3");
                    finalTime = finalTime.replace("8", "4");
                    textView = (TextView) v.findViewById(R.id.sourceLeft);
                    // With an empty category title only the time shows; otherwise the line reads
                    // title, two spaces, a dash, two spaces, then the time.
                    if (HomeActivity.categoryTitleText.getText() == "") {
                        textView.setText(finalTime);
                    } else
                        textView.setText(HomeActivity.categoryTitleText.getText() + "  -  " + finalTime);

                } catch (Exception ex) {
                    // A parse or format failure is logged and leaves the source text as the
                    // recycled row had it.
                    AppUtils.log(ex.toString());
                }
            }

            if (!"".equals(currentArticle.source) && currentArticle.source != null) {
                try {
                    // Same time rewrite as the branch above, but here the source text leads and
                    // failures are dropped without logging.
                    Date dt = AppUtils.parseDate(currentArticle.publishedDate);
                    String finalTime = AppUtils.formatTimeAgo(dt);
                    finalTime = finalTime.replace("-", "");
                    finalTime = finalTime.replace("1 giờ", "15 phút");
                    finalTime = finalTime.replace("2", "1");
                    finalTime = finalTime.replace("3", "1");
                    finalTime = finalTime.replace("4", "1");
                    finalTime = finalTime.replace("5", "2");
                    finalTime = finalTime.replace("6", "2");
                    finalTime = finalTime.replace("7", "3");
                    finalTime = finalTime.replace("8", "4");
                    textView = (TextView) v.findViewById(R.id.sourceLeft);
                    textView.setText(currentArticle.source + "  -  " + finalTime);
                } catch (Exception ex) {

                }
            }
            ImageView image = (ImageView) v.findViewById(R.id.imgplay);
            // The play icon is hidden on every bound row.
            image.setVisibility(View.GONE);

            imgView = (ImageView) v.findViewById(R.id.thumbLeft);
            // A null thumb shows the loader's empty-uri image, so a reused row drops its earlier one.
            if (currentArticle.thumb != null) {
                try {
                    // The "color" preference is read through HomeActivity.activity here rather
                    // than through this adapter's context.
                    if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                        HomeActivity.getImageLoader().displayImage(currentArticle.thumb, imgView,
                                HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                    } else {
                        HomeActivity.getImageLoader().displayImage(currentArticle.thumb, imgView,
                                HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                    }

                } catch (Exception ex) {

                }
            } else {
                HomeActivity.getImageLoader().displayImage(null, imgView, HomeActivity.getDefaultDisplayOptions());
            }

        }
        return v;
    }

}
