/*
 * Lists articles the user saved, stored as one JSON array of Article under the "savedArc" key in
 * the default SharedPreferences. The article list and its adapter are static, so the static dialog
 * listeners can clear them without a fragment instance. onCreate must run first, since it creates
 * the adapter that loading and deleting notify. Tapping a row adds an ArticleDetailFragment on
 * top, and confirming the delete dialog removes the stored array and empties the list.
 */
package com.minotec.docbao.Detailnews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.balysv.materialmenu.MaterialMenuView;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.CategoryListFragment;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.adapter.ArticleAdapter2;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.Article;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SavedArticlesFragment extends Fragment {
    TextView headerView;
    public static ArrayList<Article> articles = new ArrayList<>();
    public static ArticleAdapter2 adapter;
    public static Gson gson = new Gson();
    ImageUtils cacheHelper = new ImageUtils();

    /**
     * Parses the whole stored array only to count it; with nothing stored the count is 0. It uses
     * HomeActivity.activity as its context, so it can run without this fragment.
     */
    public static int countSavedArticles() {
        int count = 0;
        String json = PreferenceManager.getDefaultSharedPreferences(
                HomeActivity.activity).getString("savedArc", null);
        if (json != null) {

            Article[] saved = gson.fromJson(json, Article[].class);
            for (@SuppressWarnings("unused") Article article : saved) {

                count++;
            }
        }
        return count;
    }

    /**
     * Static so it can be called without a fragment instance. "Yes" clears everything and "No"
     * only dismisses; since the dialog is cancelable, back or an outside tap also closes it
     * without deleting.
     */
    public static void showDeleteDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.activity).create();

        alertDialog.setMessage("Bạn có thật sự muốn xóa ?");
        alertDialog.setCancelable(true);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Có",
                new SavedArticlesFragment.ConfirmDeleteListener());
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Không",
                new SavedArticlesFragment.CancelClickListener());

        alertDialog.show();
    }

    public static class ConfirmDeleteListener implements DialogInterface.OnClickListener {
        ConfirmDeleteListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {


            // Putting null is the same as removing the key, so countSavedArticles then returns 0.
            // commit writes synchronously before the list is cleared.
            PreferenceManager.getDefaultSharedPreferences(HomeActivity.activity).edit()
                    .putString("savedArc", null).commit();
            articles.clear();
            // Uses the static adapter from the last onCreate, so it needs onCreate to have run.
            adapter.notifyDataSetChanged();
            Toast.makeText(HomeActivity.appContext, "Đã xóa tin !", Toast.LENGTH_SHORT).show();
        }
    }

    public static class CancelClickListener implements
            DialogInterface.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    /**
     * Reparses storage on each call, so the source trimming below never builds up across loads.
     */
    private void loadSavedArticles() {
        articles.clear();
        String json = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).getString("savedArc", null);
        if (json != null) {

            Article[] saved = gson.fromJson(json, Article[].class);
            for (Article article : saved) {
                try {
                    // Keeps the text before the first "-": "ABC-xyz" gives "ABC". A null source,
                    // or one made only of dashes such as "---", whose split is an empty array,
                    // throws and gets the fallback label instead.
                    article.source = article.source.split("-")[0];
                    articles.add(article);
                } catch (Exception e) {
                    article.source = "Đề xuất";
                    articles.add(article);
                }
            }
            // Runs only when something is stored.
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Tin đã lưu");
        cacheHelper.getPlaceholder(getActivity().getApplicationContext(), false);
        // The adapter must exist before loadSavedArticles, which notifies it.
        adapter = new ArticleAdapter2(getActivity(), R.layout.firt_activity,
                articles);
        loadSavedArticles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.baichitiet, container, false);
        headerView = (TextView) view.findViewById(R.id.quick_return_header_tv);
        headerView.setVisibility(View.GONE);
        ListView articleList = (ListView) view.findViewById(R.id.listArticles);
        articleList.setAdapter(adapter);
        articleList.setOnItemClickListener(new SavedItemClickListener());
        if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
            articleList.setBackgroundColor(Color.BLACK);
        } else {
            articleList.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    public class SavedItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                long id) {
            // The row position indexes the static articles list directly, because the adapter
            // shows that same list.
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            String link = MaterialMenuView.serverUrl
                    + "/get_noi_dung_tin_new?arcid="
                    + articles.get(index).id;
            fragment.setArticleUrl(link);

            fragment.setArticle(articles.get(index));

            FragmentManager fragmentManager = getFragmentManager();
            // add keeps this fragment under the detail view, and the back-stack entry returns to
            // it.
            fragmentManager.beginTransaction().add(R.id.content_frame, fragment,
                    "viewSavedArcFragment").addToBackStack(null).commit();
            // Marks the category as the saved-articles screen for other screens that read this
            // static name.
            CategoryListFragment.currentCategoryName = "Tin đã lưu";
        }

    }

}
