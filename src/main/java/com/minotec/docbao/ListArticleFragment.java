/*
 * Downloads a plain-text list of tips and shows each line as a one-article row. onCreate starts
 * LoadJokesTask. On its background thread the task stores the first 14 lines in the static
 * jokeLines array, then calls initAdapter, which builds the GroupAdapter over groups and runs
 * loadJokes on that same thread. loadJokes parses the lines and posts each new row to the UI
 * thread, so groups is changed only there. onCreateView finds and styles the views; the list gets
 * its adapter when loadJokes posts it.
 */
package com.minotec.docbao;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minotec.docbao.adapter.GroupAdapter;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleArrayRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ListArticleFragment extends Fragment {
    private String fragmentTag = "listArticleFragment";
    private ArrayList<ArticleList> groups = new ArrayList<>();
    /**
     * Static, so it refers to the list of the most recently created view of this class.
     */
    public static ListView listView;
    ArticleArrayRequest articleLoader;
    public static ArrayList<Article> articles = new ArrayList<>();
    private ArrayList<Article> pendingArticles = new ArrayList<>();
    public String title = "";
    private int page = 1;
    public static int selectedIndex;
    private GroupAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    static TextView headerText;
    private boolean nightMode = false;
    /**
     * Static and shared by every instance. LoadJokesTask writes only slots 0 to 13, and loadJokes
     * reads all 20, so a slot never written stays null and is skipped.
     */
    public static String[] jokeLines = new String[20];
    public String videoUrl = "http://news.sfive.vn/media/videos?limit=20&from=0";

    private void initAdapter() {
        nightMode = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("setting_is_night_view", false);
        selectedIndex = 0;
        // Built on the task's background thread; only setting it on the list and later row updates
        // go through runOnUiThread.
        adapter = new GroupAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, groups);
        adapter.nightMode = this.nightMode;
        loadJokes();
    }

    /**
     * Each line is split on "@@@" into four fields, which become one row. A null slot, or a line
     * with fewer than four fields, throws. The empty catch then skips it and moves to the next slot.
     * The list gets the adapter first; each row is added on the UI thread as soon as it is built.
     */
    public void loadJokes() {
        // Posted before any row below, and the UI thread runs these posts in order, so the list
        // has the adapter before the first row is added.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                listView.setAdapter(adapter);
            }
        });
        for (int i = 0; i < 20; i++) {
            try {
                String title = jokeLines[i].split("@@@")[0];
                String source = jokeLines[i].split("@@@")[1];
                String image = jokeLines[i].split("@@@")[2];
                String url = jokeLines[i].split("@@@")[3];
                AppUtils.sleep(10000, 1000);

                Article article = new Article();
                article.title = title;
                article.source = source;
                article.thumb = image;
                article.images = image;
                article.site = url;
                // a tip has no time: an empty date opens it as an article, not as a live page
                article.publishedDate = "";
                // final so the posted Runnable can capture it; rows are added only on the UI
                // thread, where the adapter reads groups.
                final ArticleList group = new ArticleList();
                group.articles = new ArrayList<>();
                group.articles.add(article);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        groups.add(group);
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            HomeActivity.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // onCreate is on the UI thread, so runOnUiThread starts the task at once, and
                    // AsyncTask.execute must be called from the UI thread.
                    new LoadJokesTask().execute();
                }
            });
        } catch (Exception ex) {
        }

    }

    public class LoadJokesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Read the remote tips file; only the first 14 lines are kept.
            String line;
            try {
                URL url = new URL("https://tips.example/ball/vtip.txt");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(url.openStream()));
                // Lines after the 14th are still read to the end of the stream, but only indexes 0
                // to 13 are stored.
                int i = 0;
                try {
                    while ((line = in.readLine()) != null) {
                        if (i < 14) {

                            jokeLines[i] = line;

                            AppUtils.log(jokeLines[i]);
                        }
                        i++;
                    }
                } catch (Exception ex) {
                    in.close();
                }
                // Reached after the loop ends or after a read error caught above, keeping the
                // lines stored so far. A malformed URL, or an IOException from opening the stream
                // or from close in that catch, skips it. Then no adapter is built and the list
                // stays empty.
                initAdapter();
            } catch (MalformedURLException ex2) {
                AppUtils.log(ex2.toString());
            } catch (IOException ex3) {
                AppUtils.log(ex3.toString());
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Create the root View
        View rootView = inflater.inflate(R.layout.baichitiet, container, false);

        headerText = (TextView) rootView.findViewById(R.id.quick_return_header_tv);


        // The header starts hidden.
        headerText.setVisibility(View.GONE);


        listView = (ListView) rootView.findViewById(R.id.listArticles);
        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerText.getText() == "Lên đầu trang") {
                    listView.smoothScrollToPosition(0);
                }
            }
        });

        // The adapter is built later on the task's thread and may still be null here; loadJokes
        // sets it on the list once it exists.
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        if (!getActivity().getTitle().toString().equals(title)) getActivity().setTitle(title);

        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1"))
            rootView.setBackgroundColor(Color.BLACK);
        else rootView.setBackgroundColor(Color.WHITE);

        // With "color" set to "1" the header uses the shape_rounded2 drawable; otherwise it gets a
        // rounded shape filled with application.appColor.
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1"))
            headerText.setBackgroundResource(R.drawable.shape_rounded2);
        else
        {
            // Color.parseColor throws on an unparseable appColor. The header then keeps its
            // layout background.
            try {
                GradientDrawable shape = new GradientDrawable();
                // A 250 px radius gives fully rounded ends to any header up to 500 px tall.
                shape.setCornerRadius(250);
                shape.setColor(Color.parseColor(application.appColor));
                headerText.setBackground(shape);
            } catch (Exception ex) {

            }
        }
        return rootView;

    }
}
