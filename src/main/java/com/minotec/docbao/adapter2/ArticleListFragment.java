/*
 * Shows a paged, pull-to-refresh list of articles for one category, with each adapter entry
 * wrapping a single article. Every download builds its URL from the site root, the category name
 * at selectedCategory and a page number, and passes the parsed Article array to applyArticles on
 * the UI thread. onCreate must run before onCreateView: it builds the adapter over adapterItems
 * and starts the page-1 download, while onCreateView attaches that adapter and creates the scroll
 * listener that a full refresh resets. allArticles holds every article shown, pendingArticles
 * holds those not yet turned into rows, and pageNumber is the next page the scroll listener
 * requests.
 */
package com.minotec.docbao.adapter2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.application;
import com.minotec.docbao.basemore.BaseFragment;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;
import com.minotec.docbao.network.ArticleJsonRequest;

import java.util.ArrayList;
import java.util.Collections;

public class ArticleListFragment extends BaseFragment {

    ArticleJsonRequest articleLoader;
    private String fragmentTag = "ListArticleHotFragment";
    SwipeRefreshLayout refreshLayout;
    /**
     * Every article received so far, with refresh results at the front; incoming articles are
     * checked against it by id to drop duplicates.
     */
    private ArrayList<Article> allArticles = new ArrayList<Article>();
    private ArrayList<ArticleList> adapterItems = new ArrayList<ArticleList>();
    /**
     * Articles waiting to become adapter entries; groupPendingArticles empties it at the end of
     * each applyArticles call.
     */
    private ArrayList<Article> pendingArticles= new ArrayList<Article>();
    /**
     * Set by onScroll: false when the first visible row index went down, true when it went up or
     * stayed the same.
     */
    public static boolean scrollingDown;
    /**
     * Reset to 0 by initAdapter and whenever the first visible row index is exactly 5.
     */
    public static int scrollCounter;
    public static int firstVisibleIndex;
    static TextView scrollTopButton;
    public static ListView articleList;
    private ArticleListAdapter articleAdapter;
    private ArticleScrollListener scrollListener;
    String[] categoryNames;
    /**
     * Index into categoryNames; every page URL uses the name at this index.
     */
    public int selectedCategory = 1;
    public String currentUrl;
    public String pageTitle = "";
    /**
     * Next page the scroll listener asks for; each successful first-page or load-more download
     * adds one, and a full refresh sets it back to 2.
     */
    private int pageNumber = 1;

    public static int pendingPosition;

    public ArticleListFragment() {
        categoryNames = HomeActivity.appContext.getResources().getStringArray(R.array.catdiaphuong);
        // With selectedCategory 1 this is siteUrl, then categoryNames[1], then "/page/1".
        currentUrl = com.balysv.materialmenu.ServerUrls.siteUrl + categoryNames[selectedCategory] + "/page/" + 1;
    }

    // Wraps each pending article into its own adapter entry
    private void groupPendingArticles() {
        if(pendingArticles.size()> 0) {
            // Each article becomes a one-element ArticleList appended in order, so rows follow
            // pendingArticles order and the loop drains it completely.
            while (pendingArticles.size() > 0) {
                ArticleList articleList = new ArticleList();
                ArrayList<Article> groupArticles = new ArrayList<Article>();
                groupArticles.add(pendingArticles.get(0));
                pendingArticles.remove(0);
                articleList.articles = groupArticles;
                adapterItems.add(articleList);
            }
        }
    }

    /**
     * Merges a downloaded page into the list by dropping articles whose id already appears in
     * allArticles, queuing the rest as rows and notifying the adapter; with refresh set, new ones
     * go on top or replace everything, otherwise they are appended.
     */
    private void applyArticles(Article[] arcs, boolean refresh) {
        ArrayList<Article> newArcs;
        if (refresh) {
            newArcs = new ArrayList<Article>();
            boolean isExisted = false;
            for (Article arc : arcs) {
                isExisted = false;
                for (Article oldArc : allArticles) {
                    // A compareTo result of 0 means the same id; the scan is linear for each
                    // incoming article, so 50 incoming against 200 kept can take 10,000
                    // comparisons.
                    if (arc.id.compareTo(oldArc.id) == 0) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    newArcs.add(arc);
                }
            }
            // A whole page of unseen articles replaces the current list, which pages on from page 2:
            // the listener starts over, so the next scroll past the new rows asks for it.
            if(newArcs.size()==50){
                pageNumber = 2;
                // With loading true and previousTotal 0, the listener waits until the rebuilt list
                // reports rows before it may request page 2.
                scrollListener.loading = true;
                scrollListener.previousTotal = 0;
                allArticles.clear();
                pendingArticles.clear();
                adapterItems.clear();
                // arcs goes in whole here, not only the unseen ones.
                Collections.addAll(allArticles, arcs);
                Collections.addAll(pendingArticles, arcs);
            }else {
                // The new articles go on top in the order received; the rows are rebuilt, since
                // groupPendingArticles only appends.
                allArticles.addAll(0, newArcs);
                adapterItems.clear();
                // pendingArticles is empty at this point because every earlier call drained it, so
                // the whole list is queued again: 3 new articles on top of 40 kept give 43 rows.
                pendingArticles.addAll(allArticles);
            }
            // One message when nothing new arrived, another when something did.
            if (newArcs.size() == 0) {
                showMessage("Chưa có Đề xuất hơn");
            } else {
                showMessage("Dữ liệu đã được cập nhật");
            }
        } else {
            newArcs = new ArrayList<Article>();
            AppUtils.log(arcs.length+" : leng");
            boolean isExisted = false;
            for (Article arc : arcs) {
                isExisted = false;
                for (Article oldArc : allArticles) {
                    if (arc.id.compareTo(oldArc.id) == 0) {
                        isExisted = true;
                        break;
                    }
                }
                if (!isExisted) {
                    newArcs.add(arc);
                }
            }
            // Appends only unseen articles, in download order.
            for (Article arc : newArcs) {
                allArticles.add(arc);
                pendingArticles.add(arc);
            }
        }
        groupPendingArticles();
        articleAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        scrollCounter = 0;
        articleAdapter = new ArticleListAdapter(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager(), R.layout.firt_activity, adapterItems);

        // The download starts before the view exists; the non-refresh path of applyArticles needs
        // only the adapter and the lists.
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Also sets currentUrl back to page 1 of the selected category, which reloadArticles
        // fetches again.
        String url = currentUrl = com.balysv.materialmenu.ServerUrls.siteUrl + categoryNames[selectedCategory] + "/page/" + 1;
        AppUtils.log("url moi :" + url);
        articleLoader = new ArticleJsonRequest(fragmentTag, url, new FirstPageCallback());
        articleLoader.execute();
    }

    class FirstPageCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadFailed() {
            try {
                showMessage(getString(R.string.txtCanNotLoadData));
            } catch (Exception e) {
                AppUtils.log("loi loa json : " + e);
            }
        }

        @Override
        public void onDownloadComplete(Object entries) {
            // The download can finish after the fragment is detached; with no activity there is no
            // UI thread to post to, so the result is dropped.
            if (getActivity() == null) {
                logMessage("activity is null, no action");
                return;
            }
            // Moves pageNumber from 1 to 2, so the first scroll-triggered load asks for page 2.
            pageNumber++;
            final Article[] arcs = (Article[]) entries;

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    applyArticles(arcs, false);

                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while building the adapter or starting the download leads to
            // restartApplication.
            initAdapter();
        } catch (Exception e) {
            restartApplication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.baichitiet, container, false);

        scrollTopButton = (TextView) rootView.findViewById(R.id.quick_return_header_tv);
        scrollTopButton.setVisibility(View.GONE);

        articleList = (ListView) rootView.findViewById(R.id.listArticles);
        // Kept in scrollListener so that a full refresh in applyArticles can reset its paging
        // state.
        articleList.setOnScrollListener(scrollListener = new ArticleScrollListener(currentUrl));

        articleList.setAdapter(articleAdapter);

        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.fragment_main_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        if (!getActivity().getTitle().toString().equals(pageTitle)) {

            getActivity().setTitle(pageTitle);

        }

        scrollTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks scroll to the top only while the button shows this label, which onScroll
                // sets when it shows the button.
                if ("Lên đầu trang".contentEquals(scrollTopButton.getText())) {
                    articleList.smoothScrollToPosition(0);
                }
            }
        });

        // Preference value "1" selects the dark scheme: black background and a drawable for the
        // button; otherwise the background is white and the button gets a round shape in
        // application.appColor.
        if(AppUtils.getPreference(HomeActivity.activity,"color").equalsIgnoreCase("1")) {
            rootView.setBackgroundColor(Color.BLACK);

        } else {
            rootView.setBackgroundColor(Color.WHITE);

        }

        if(AppUtils.getPreference(HomeActivity.activity,"color").equalsIgnoreCase("1")) {
            scrollTopButton.setBackgroundResource(R.drawable.shape_rounded2);
        }
        else
        {
            try
            {
                GradientDrawable shape = new GradientDrawable();
                shape .setCornerRadius(250);
                // parseColor throws on a colour string it cannot read; the empty catch then leaves
                // the button's default background.
                shape .setColor(Color.parseColor(application.appColor));
                scrollTopButton.setBackground( shape );
            }catch (Exception e){

            }
        }

        return rootView;
    }

    public void reloadArticles() {
        try {
            // Refetches currentUrl, which is page 1 of the selected category.
            articleLoader = new ArticleJsonRequest(fragmentTag, currentUrl, new RefreshCallback());
            articleLoader.execute();
        } catch (Exception e) {
            restartApplication();
        }
    }

    /**
     * Pages the list while scrolling and drives the scroll-to-top button; loading blocks new
     * requests until the adapter reports more rows than previousTotal, so only one page is
     * requested at a time.
     */
    public class ArticleScrollListener implements AbsListView.OnScrollListener
    {

        private String feedUrl;
        private int previousFirstItem;
        private boolean loading = true;
        private int previousTotal = 0;
        private int visibleThreshold = 2;

        public ArticleScrollListener( String url )
        {
            this.feedUrl = url;
        }

        @Override
        public void onScrollStateChanged( AbsListView view, int scrollState )
        {
        }

        @Override
        public void onScroll( AbsListView view, int firstVisibleIndex, int visibleItemCount, int totalItemCount )
        {
            ArticleListFragment.firstVisibleIndex = firstVisibleIndex;
            if( loading )
            {
                if( totalItemCount > previousTotal )
                {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Near the end of the list: load the next page
            if( !loading && ( totalItemCount - visibleItemCount ) <= ( firstVisibleIndex + visibleThreshold ) && totalItemCount >= 5)
            {
                loading = true;
                try
                {
                    // pageNumber is advanced by LoadMoreCallback on success, not here; after a
                    // failed download, loading stays true until the row count grows.
                    String url = com.balysv.materialmenu.ServerUrls.siteUrl + categoryNames[selectedCategory] + "/page/" + pageNumber;
                    AppUtils.log("url moi :" + url);
                    articleLoader = new ArticleJsonRequest(fragmentTag, url, new LoadMoreCallback());
                    articleLoader.execute();
                }
                catch( Exception e )
                {
                    restartApplication();
                    AppUtils.log("error restart application");
                }
            }
            // The first visible index grew, so the user moved further down the list and the button
            // hides.
            if( previousFirstItem < firstVisibleIndex )
            {
                scrollTopButton.setVisibility( View.GONE );
            }
            // Moving back toward the top: when the first visible row is past row 4 the button
            // offers a jump to the top, and nearer the top it hides.
            if( previousFirstItem > firstVisibleIndex )
            {
                scrollingDown = false;
                if( firstVisibleIndex > 4 )
                {
                    scrollTopButton.setText( "Lên đầu trang" );
                    Drawable img = getResources().getDrawable( R.drawable.ic_action_up );
                    scrollTopButton.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null );
                    scrollTopButton.setVisibility( View.VISIBLE );
                }
                else
                {
                    scrollTopButton.setVisibility( View.GONE );
                }
            }
            else
            {
                scrollingDown = true;
            }
            previousFirstItem = firstVisibleIndex;

            if( firstVisibleIndex > 0 && firstVisibleIndex == 5 )
            {
                scrollCounter = 0;
            }
        }

        class LoadMoreCallback implements DataDownloader.DownloadListener
        {

            @Override
            public void onDownloadComplete( Object entries )
            {

                if( getActivity() == null )
                {
                    logMessage( "activity is null, no action" );
                    return;
                }

                // Advances to the page after the one just loaded before the rows are applied.
                pageNumber++;
                final Article[] arcs = (Article[]) entries;

                getActivity().runOnUiThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        applyArticles( arcs, false );
                    }
                } );
            }

            @Override
            public void onDownloadFailed()
            {
                try
                {
                    showMessage( getString( R.string.txtCanNotLoadData ) );
                }
                catch( Exception e )
                {
                    AppUtils.log("loi loa json : "+e);
                }

            }
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            reloadArticles();
        }
    }

    class RefreshCallback implements DataDownloader.DownloadListener {

        @Override
        public void onDownloadComplete( Object entries) {
            if( getActivity() == null )
            {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }

            final Article[] arcs = (Article[]) entries;

            getActivity().runOnUiThread( new Runnable() {

                @Override
                public void run() {
                    // The spinner stops first, then applyArticles runs with refresh set so that
                    // new articles go on top.
                    refreshLayout.setRefreshing( false );
                    applyArticles( arcs, true );

                }
            } );
        }

        @Override
        public void onDownloadFailed() {
            if( getActivity() == null )
            {
                logMessage("activity is null, no action");
                AppUtils.log("activity is null, no action");
                return;
            }

            // Only the spinner reset is posted to the UI thread; the failure message is shown
            // directly from this callback.
            getActivity().runOnUiThread( new StopRefreshRunnable() );

            showMessage(getString(R.string.txtCanNotLoadData));
        }

        class StopRefreshRunnable implements Runnable {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }

        }
    }
}
