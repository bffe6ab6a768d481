/*
 * Loads the video RSS feed on a demo screen. It writes each item's title, publication date and
 * first single-quoted src value to the log, then logs how many items were collected. Articles
 * carrying only a title are gathered in a list local to onCreate. A feed error is shown as a short
 * toast and logged.
 */
package com.minotec.docbao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotec.docbao.model.Article;
import com.minotec.docbao.rss.FeedCallback;
import com.minotec.docbao.rss.FeedItem;
import com.minotec.docbao.rss.RssParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestActivity extends AppCompatActivity {
static Context appContext;

    static Activity activity;

    private RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        appContext = this;
        listView = (RecyclerView)findViewById(R.id.listR);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that adapter content changes do not alter its own size, which lets it
        // skip some layout passes.
        listView.setHasFixedSize(true);
        // Final so the anonymous feed callback can capture it and add each article.
        final ArrayList<Article> articles = new ArrayList<>();
        new RssParser("https://cdn.24h.com.vn/upload/rss/video.rss", new FeedCallback() {
            @Override
            public void onSuccess(List<FeedItem> feedItems) {

                for (int i=0;i<feedItems.size();i++) {
                    AppUtils.log("SimpleRss2ParserDemo : " + feedItems.get(i).getTitle());
                    AppUtils.log("SimpleRss2ParserDemo : " + feedItems.get(i).getPubDate());
                    // The lazy match stops at the first closing single quote. Example: src='v.jpg'
                    // logs v.jpg, and a description without a match logs nothing for the
                    // thumbnail.
                    Pattern MY_PATTERN = Pattern.compile("src='(.*?)'");
                    Matcher m = MY_PATTERN.matcher(String.valueOf(feedItems.get(i).getDescription()));
                    if (m.find()) {
                        AppUtils.log(m.group(1));
                    }
                    Article article=new Article();
                    article.title=feedItems.get(i).getTitle();
                    articles.add(article);
                }
                // Logs the count once the whole feed has been walked, so it equals the number of
                // feed items.
                AppUtils.log(articles.size() + "---size");
            }

            @Override
            public void onError(Exception e) {
                // Shows the exception message, which can be null, on this activity's context and
                // also writes it to the log.
                Toast.makeText(appContext, e.getMessage(),
                        Toast.LENGTH_SHORT ).show();

                AppUtils.log("----------------------" + e.getMessage());
            }
        }).loadAsync();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
