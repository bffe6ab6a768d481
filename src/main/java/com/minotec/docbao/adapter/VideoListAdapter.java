/*
 * Binds video groups to list rows, shows the first video of each group, and opens a player or
 * detail screen when a row is tapped. getView inflates one of four video row layouts chosen by the
 * "color" and "list" preferences. populateView fills the title, source and thumbnail and attaches
 * VideoClickListener. A video without a thumb gets a random placeholder, and its content and
 * source fields are rewritten at that point. On a tap, the video's summary serves as its id, and
 * StartActivity.currentSection decides which fragment opens.
 */
package com.minotec.docbao.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.Detailnews.ArcVideoFragment;
import com.minotec.docbao.Detailnews.NewsDetailFragment;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<ArticleList> {

    private ArrayList<ArticleList> videos;
    private Context context;
    public boolean showThumbnails = false;
    private FragmentManager fragmentManager;
    /**
     * Refreshed only when a fresh row is inflated.
     */
    public String listStyle;
    /**
     * Static, so every adapter instance shares it. Each tap overwrites it with the tapped video's
     * title before anything is checked or loaded.
     */
    public static String lastVideoTitle = "";

    /**
     * The list is shared with ArrayAdapter, and getCount reads its size directly.
     */
    public VideoListAdapter(Context context, FragmentManager fragmentManager,
                            int textViewResourceId, ArrayList<ArticleList> videos) {
        super(context, textViewResourceId, videos);
        this.videos = videos;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    /**
     * Unlike ArticleAdapter, the layout depends only on the two preferences. Recycled views keep
     * the layout they were first inflated with.
     */
    @Override
    public View getView(int pos, View v, ViewGroup parent) {

        ArticleList videoGroup = videos.get(pos);
        if (v == null) {
            listStyle = AppUtils.getPreference(context,"list").toString();
            // Color "1" picks the night pair. Then list "1" picks the first layout of the pair,
            // and any other value picks the "2" layout.
            if (AppUtils.getPreference(context, "color").equalsIgnoreCase("1")) {
                if (listStyle.equalsIgnoreCase("1")) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layoutnightvideos,
                            parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout2nightvideos,
                            parent, false);
                }
            } else {
                if (listStyle.equalsIgnoreCase("1")) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layoutvideos,
                            parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout2videos,
                            parent, false);
                }
            }
        }
        bindRow(videoGroup, v, pos);
        return v;
    }

    private void bindRow(ArticleList videoGroup, View v, int pos) {
        populateView(v, videoGroup, pos);
    }

    /**
     * get(0) requires a non-empty group, and later videos in a group are never shown.
     */
    private void populateView(final View v, ArticleList videoGroup, int pos) {
        Article videoLeft;
        TextView txt_titleLeft = (TextView) v.findViewById(R.id.titleLeft);
        TextView txt_timeLeft = (TextView) v.findViewById(R.id.sourceLeft);
        ImageView img_thumbLeft = (ImageView) v.findViewById(R.id.thumbLeft);

        videoLeft = videoGroup.articles.get(0);
        // A layout without one of the containers leaves that listener unset; the row is still bound.
        try {
            LinearLayout parentLeft = (LinearLayout) v.findViewById(R.id.parentLeft);
            parentLeft.setOnClickListener(new VideoClickListener(videoLeft));
            LinearLayout parentLeft2 = (LinearLayout) v.findViewById(R.id.parentLeft2);
            parentLeft2.setOnClickListener(new VideoClickListener(videoLeft));

        } catch (Exception ex) {
        }

        String title = videoLeft.title;

        if (title != null && title != "") {
            txt_titleLeft.setText(Html.fromHtml(title));
        }

        // The source is shown as it is, with no time part added.
        txt_timeLeft.setText(videoLeft.source);

        // Otherwise, a null thumb included, a placeholder is used below.
        if (videoLeft.thumb != null && videoLeft.thumb != "") {
            try {
                if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
                    HomeActivity.getImageLoader().displayImage(videoLeft.thumb, img_thumbLeft,
                            HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
                } else {
                    HomeActivity.getImageLoader().displayImage(videoLeft.thumb, img_thumbLeft,
                            HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
                }
            } catch (Exception ex) {
            }
        } else {

            // no thumbnail: pick one of the placeholder images at random
            String imgUrl = "";
            // The branches cover 1 through 5; any other value leaves imgUrl empty.
            int rand = AppUtils.randomInt(5, 1);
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
            // Storing the URL in thumb sends later binds to the branch above, so each video keeps
            // the same placeholder.
            videoLeft.thumb = imgUrl;
            String h2 = "<h2 style=\"text-align:center;\">" + videoLeft.title + "</h2>";
            String tag = "Nguồn : " + videoLeft.source;
            // Content is built here whether or not a body exists, and only for videos that had no
            // thumb.
            videoLeft.content = h2 + tag + videoLeft.body;
            // Reads back what was set from source a few lines up; TextView shows null as empty
            // text, so a null source becomes "".
            videoLeft.source = txt_timeLeft.getText().toString();

            try {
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
     * Holds the video bound with the row; a new listener is created on each bind.
     */
    class VideoClickListener implements View.OnClickListener {
        private Article video;

        public VideoClickListener(Article video) {
            this.video = video;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v) {
            lastVideoTitle = video.title;
            // The progress shown here is dismissed on every path: at the start of the UI-thread
            // task, in the short-id branch, or in the catch.
            HomeActivity.showProgress("Đang tải dữ liệu Videos ! Vui lòng chờ ...");
            try {
                final String id = video.summary;
                // A null summary throws here and lands in the catch, which shows the same toast as
                // a short id. An id of two or more characters, such as "ab", opens a screen, while
                // "a" or "" does not.
                if (id.length() > 1) {
                    HomeActivity.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            HomeActivity.dismissProgress();
                            try {
                                // Section "you", in any case, opens ArcVideoFragment with the id
                                // as its pending video. Any other section opens NewsDetailFragment
                                // with the id as article data. A null section throws, and the
                                // empty catch swallows it, so nothing opens.
                                if (StartActivity.currentSection
                                        .equalsIgnoreCase("you")) {
                                    ArcVideoFragment df = new ArcVideoFragment();
                                    HomeActivity.categoryTitleText.setText("");

                                    df.setThumbUrl(video.thumb);
                                    df.setPendingVideoId(id);

                                    ArcVideoFragment.setTitle(video.title);
                                    // Added over content_frame with a back-stack entry, so Back
                                    // returns to the video list.
                                    HomeActivity.fragmentManager.beginTransaction()
                                            .add(R.id.content_frame,
                                                    df, "viewArcFragment").addToBackStack(null)
                                            .commit();
                                } else {
                                    NewsDetailFragment df = new NewsDetailFragment();
                                    HomeActivity.categoryTitleText.setText("");

                                    df.setThumbnailUrl(video.thumb);
                                    df.setArticleData(id);

                                    NewsDetailFragment.setTitleText(video.title);
                                    HomeActivity.fragmentManager.beginTransaction()
                                            .add(R.id.content_frame,
                                                    df, "viewArcFragment").addToBackStack(null)
                                            .commit();
                                }

                            } catch (Exception ex) {
                            }

                        }
                    });
                } else {
                    HomeActivity.dismissProgress();
                    Toast.makeText(HomeActivity.appContext,
                            "Videos hiện đang điều chỉnh, vui lòng quay lại sau !",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Reached for a null summary or any other failure before the UI task is posted; it
                // dismisses progress and shows the same notice as the short-id branch.
                AppUtils.log("loi load videos ---");
                HomeActivity.dismissProgress();
                Toast.makeText(HomeActivity.appContext,
                        "Videos hiện đang điều chỉnh, vui lòng quay lại sau !",
                        Toast.LENGTH_LONG).show();
            }
        }

    }
}
