/*
 * Lists articles from the read history kept by ArticleDao, in a static list and adapter that the
 * static delete listener can also reach. onCreate creates the adapter and then loads every stored
 * article, trimming each source to the text before its first "-". Confirming the delete dialog
 * wipes the table and the list. Tapping a row replaces this screen with an ArticleDetailFragment,
 * which back returns from.
 */
package com.minotec.docbao.Detailnews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.balysv.materialmenu.MaterialMenuView;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.CategoryListFragment;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.adapter.ArticleAdapter2;
import com.minotec.docbao.articledb.ArticleDao;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.Article;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SavedReadFragment extends Fragment {
	static TextView headerView;
	public static ArrayList<Article> articles = new ArrayList<Article>();
	public static ArticleAdapter2 adapter;
	Gson gson = new Gson();
	ImageUtils cacheHelper = new ImageUtils();

	public static void showDeleteDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.activity)
				.create();
		
				alertDialog.setMessage("Bạn có thật sự muốn xóa ?");
				alertDialog.setCancelable(true);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Có",
						new SavedReadFragment.ConfirmDeleteListener());
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Không",
						new SavedReadFragment.CancelClickListener());
			
		alertDialog.show();
	}

	/**
	 * deleteAll empties the table first, and then the in-memory list is cleared to match.
	 */
	static class ConfirmDeleteListener implements DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface dialog, int id) {
			
				
				ArticleDao.getInstance().deleteAll();
				articles.clear();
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
	 * Clears the list before reading, so if the DAO throws, the catch leaves the list empty or
	 * partly filled, with no notify.
	 */
	private void loadSavedArticles() {
		try {
			articles.clear();
			List<Article> saved = ArticleDao.getInstance().getAllArticles();

			for (Article article : saved) {
				try {
					// A null source, or one made only of dashes, throws and becomes empty here,
					// rather than a label as on the saved-articles screen.
					article.source = article.source.split("-")[0];
				} catch (Exception ex) {
					article.source = "";
				}
				articles.add(article);
			}
			adapter.notifyDataSetChanged();

		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle("Tin đã đọc");
		cacheHelper.getPlaceholder(getActivity().getApplicationContext(), false);
		// The adapter is created before loading, because loadSavedArticles notifies it.
		adapter = new ArticleAdapter2(getActivity(), R.layout.baichitiet,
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
		articleList.setOnItemClickListener(new ItemClickListener());
		if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
			articleList.setBackgroundColor(Color.BLACK);
		} else {
			articleList.setBackgroundColor(Color.WHITE);
		}
		return view;
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index,
				long id) {
			ArticleDetailFragment fragment = new ArticleDetailFragment();
			// The detail URL is MaterialMenuView.serverUrl, then the path, then the tapped article's id.
			String link = MaterialMenuView.serverUrl
					+ "/get_noi_dung_tin_new?arcid="
					+ articles.get(index).id;
			fragment.setArticleUrl(link);

			fragment.setArticle(articles.get(index));

			// replace removes this fragment's view, and the back-stack entry brings it back, which
			// calls onCreateView again with the same static list.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, fragment,
					"viewSavedArcFragment");
			ft.addToBackStack(null);
			ft.commit();
			// Marks the category as the read-history screen for other screens that read this
			// static name.
			CategoryListFragment.currentCategoryName = "Tin đã đọc";
		}

	}

}
