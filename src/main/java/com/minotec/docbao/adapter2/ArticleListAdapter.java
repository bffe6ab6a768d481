/*
 * Binds each ArticleList row to a list item that shows only the group's first Article: its title,
 * a source-and-time line and a thumbnail. getView inflates one of four layouts, chosen from the
 * "color" and "list" preferences, when no recycled view is supplied, and then bindGroup and
 * bindArticleView fill it. Binding reads static state from HomeActivity, namely the category title
 * text, the image loader and its display options. Binding can also write thumb and content back
 * into the Article. Tapping a row adds an ArticleDetailFragment through the FragmentManager and
 * puts it on the back stack.
 */
package com.minotec.docbao.adapter2;

import android.content.Context;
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
import com.minotec.docbao.Detailnews.ArticleDetailFragment;
import com.minotec.docbao.Detailnews.ArticleListFragment3;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.R;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleListAdapter extends ArrayAdapter<ArticleList> {
    private ArrayList<ArticleList> articleGroups;
    private Context appContext;
    private FragmentManager fragmentManager;
    public boolean isRefreshing = false;
    /**
     * Set from the "list" preference each time getView inflates a new row; "1" selects the first
     * layout of the pair for the current color mode.
     */
    public String listStyle;

    public ArticleListAdapter(Context context, FragmentManager fragmentManager, int textViewResourceId, ArrayList<ArticleList> groups) {
        super(context, textViewResourceId, groups);
        articleGroups = groups;
        appContext = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only forwards to bindArticleView; position is passed along but no shown step reads it.
     */
    private void bindGroup(ArticleList arGrp, View view, int position) {
        bindArticleView(view, arGrp, position);
    }

    private void bindArticleView(View view, ArticleList arGrp, int pos) {
        final TextView titleV = (TextView) view.findViewById(R.id.titleLeft);

        final TextView sourceV = (TextView) view.findViewById(R.id.sourceLeft);
        final ImageView imageV = (ImageView) view.findViewById(R.id.thumbLeft);
        final ImageView imgplay = (ImageView) view.findViewById(R.id.imgplay);
        imgplay.setVisibility(View.GONE);

        // Only the first article of the group is shown, and an empty articles list throws here
        // before any view text is set.
        Article article = arGrp.articles.get(0);

        try {
            // Both containers open the same article; a layout without one leaves that listener unset.
            LinearLayout parentView = (LinearLayout) view.findViewById(R.id.parentLeft);
            parentView.setOnClickListener(new ArticleClickListener(article));
            parentView = (LinearLayout) view.findViewById(R.id.parentLeft2);
            parentView.setOnClickListener(new ArticleClickListener(article));
        } catch (Exception ex) {
        }


        String topic = article.title;
        if (topic != null && topic != "") {
            titleV.setText(Html.fromHtml(topic));
        }

        String source = article.source;
        // The source line is built in one of three ways: an empty or null source uses the parsed
        // publishedDate; a non-empty source with a datetime uses that timestamp; anything else
        // uses the digit-replacement branch below.
        if ("".equals(source) || source == null) {
            // If parsing or formatting throws, the error is logged and sourceV keeps whatever text
            // the view already had, which on a recycled row is the previous article's line.
            try {
                java.util.Date timeline = AppUtils.parseDate(article.publishedDate);
                // The category title shown in HomeActivity becomes the prefix; when it is empty, a
                // fixed label is used instead.
                if (HomeActivity.categoryTitleText.getText() == "") {
                    sourceV.setText("Đề xuất" + " - " + AppUtils.formatTimeAgo(timeline));

                } else {
                    sourceV.setText(HomeActivity.categoryTitleText.getText() + " - " + AppUtils.formatTimeAgo(timeline));
                }
            } catch (Exception e) {
                AppUtils.log(e.toString());
            }
        } else if (article.datetime != null) {
            if (HomeActivity.categoryTitleText.getText() != "" && HomeActivity.categoryTitleText.getText() != null) {
                // Appending "000" scales the value by 1000 as a decimal string, e.g. "1600000000"
                // becomes "1600000000000", before it is formatted.
                sourceV.setText(HomeActivity.categoryTitleText.getText() + " - " + AppUtils.formatTimestamp(article.datetime + "000"));
            } else {
                sourceV.setText("Clip - Videos" + " - " + AppUtils.formatTimestamp(article.datetime + "000"));
            }
        } else {
            // Every "0" in source is replaced with one random digit from AppUtils.randomInt, and that
            // text is shown. The shown text is matched literally.
            int randomDigit = AppUtils.randomInt(6, 1);
            Pattern pattern = Pattern.compile("0");
            Matcher matcher = pattern.matcher(article.source);
            sourceV.setText(matcher.replaceAll("" + randomDigit));
            String inputStr = "" + sourceV.getText();
            matcher = Pattern.compile(Pattern.quote(inputStr)).matcher(article.source);
            String replaceStr = "Đề xuất" + " - ";
            // The replaced text is computed but not shown
            matcher.replaceAll(replaceStr);

        }

        final String normalImage = "https://www.nflfullhd.com/wp-content/themes/watchzaa/images/no-image-landscape.png";
        final String noImage = "http://tutaki.org.nz/wp-content/uploads/2016/04/no-image-available.png";
        final String noImage2 = "http://thcsvanyen.pgdhadong.edu.vn/uploads/thcsvanyen/noimage.png";
        final String noImage3 = "http://www.clker.com/cliparts/d/L/P/X/z/i/no-image-icon-md.png";
        final String noImage4 = "http://saigonporthiepphuoc.com/data/upload/no.png";
        final String picture = article.thumb;
        // With a thumb set, the image loads directly, using night display options when the "color"
        // preference is "1"; loader exceptions are ignored and leave the old image.
        if (picture != null) {
            try {
                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                    HomeActivity.getImageLoader().displayImage(picture, imageV, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                } else {
                    HomeActivity.getImageLoader().displayImage(picture, imageV, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                }
            } catch (Exception ex) {

            }
        } else {
            // Use the first image in the body, or a random placeholder
            Pattern p = Pattern.compile("src=\"(.*?)\"");

            // A null body is matched as empty text, so it always falls through to the placeholder
            // pick.
            Matcher m = p.matcher(article.body != null ? article.body : "");

            String first = "";

            // The pattern is non-greedy, so for a body with src="a.jpg" followed by src="b.jpg",
            // group 1 is a.jpg, the first quoted value.
            if (m.find()) {
                first = m.group(1);
            } else {
               // The placeholder is chosen by the value of AppUtils.randomInt; a value other than
               // 1 to 5 leaves first as the empty string.
               int i = AppUtils.randomInt(5, 1);
               if(i==1) first = normalImage;
                if(i==2) first = noImage;
                if(i==3) first = noImage2;
                if(i==4) first = noImage3;
                if(i==5) first = noImage4;
            }
            // Writing thumb and content back into the Article makes later binds of the
            // same article take the thumb != null branch. The same picture is then kept instead of
            // a new random pick.
            article.thumb = first;
            // content is the text the detail view can show without a fetch: a centred title
            // heading, the source label and the body.
            article.content = "<h2 style=\"text-align:center;\">" + article.title + "</h2>" +
                    "Nguồn " + ":" + " " + article.source + article.body;
            try {
                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                    HomeActivity.getImageLoader().displayImage(first, imageV, HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                } else {
                    HomeActivity.getImageLoader().displayImage(first, imageV, HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                }
            } catch (Exception ex) {

            }


        }
    }


    @Override
    public int getCount() {
        // Counts the same list that was passed to the ArrayAdapter constructor, so changes to it
        // show after notifyDataSetChanged.
        return articleGroups.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ArticleList arGrp = articleGroups.get(position);

        // Recycled rows keep the layout they were inflated with, so a change to the color or list
        // preference only reaches newly inflated rows.
        if (convertView == null) {

            listStyle = AppUtils.getPreference(appContext, "list").toString();
            if (AppUtils.getPreference(appContext, "color").equalsIgnoreCase("1")) {
                if (listStyle.equalsIgnoreCase("1")) {
                    rowView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layoutnight, parent, false);
                } else {
                    rowView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layout2night, parent, false);
                }
            } else {
                if (listStyle.equalsIgnoreCase("1")) {
                    rowView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layout, parent, false);
                } else {
                    rowView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listview_layout2, parent, false);
                }
            }
        }

        bindGroup(arGrp, rowView, position);
        return rowView;
    }

    /**
     * Every bind creates a new listener holding that row's article, so a recycled row opens the
     * article it now shows.
     */
    class ArticleClickListener implements View.OnClickListener {

        private Article article;

        public ArticleClickListener(Article article) {
            this.article = article;
        }

        @Override
        public void onClick(View v) {
            ArticleDetailFragment articleDetailFr = new ArticleDetailFragment();

            articleDetailFr.setArticle(article);
            // An article without a body or content is fetched from here, as ArticleAdapter does.
            articleDetailFr.setArticleUrl(ServerUrls.apiUrl + "?action=single&post_id=" + article.id);
            // Clearing the category title changes the prefix used by bindArticleView, so rows
            // bound after this use the fallback labels.
            HomeActivity.categoryTitleText.setText("");

            AppUtils.log(article.id + "---------------");
            // add rather than replace keeps the list fragment underneath, and the back stack entry
            // lets Back remove the detail view.
            fragmentManager.beginTransaction()
                    .add(R.id.content_frame, articleDetailFr, "viewArcFragment")
                    .addToBackStack(null)
                    .commit();

            // Increments the static counter in ArticleListFragment3 once for each opened article.
            ArticleListFragment3.listPosition++;
        }
    }
}
