/*
 * Shows news sources fetched from a remote API in a drag-and-drop grid, and opens a tapped
 * source's feed inside this fragment's own content frame. onCreateView stores the root view,
 * context and activity in static fields, applies the colour preference and starts a
 * CategoryRequest. Its CategoryDataCallback turns the downloaded ArticleItem array into
 * DragCatItem entries and sets the adapter on the UI thread. A tap flows through onItemClick,
 * loadCategory and OpenCategoryTask, which swaps in a HotArticleFragment and reconfigures
 * HomeActivity's static widgets. Since the grid, adapter and list are static, every instance
 * shares and overwrites them.
 */
package com.minotec.docbao.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.R;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.dragcat.CoolDragAndDropGridView;
import com.minotec.docbao.dragcat.DragCatItem;
import com.minotec.docbao.dragcat.ScrollStrategy;
import com.minotec.docbao.model.ArticleItem;
import com.minotec.docbao.network.CategoryRequest;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LocalCategoryFragment extends Fragment
		implements CoolDragAndDropGridView.DragAndDropListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	/**
	 * Fragments need a public no-argument constructor so the system can re-create them.
	 */
	@SuppressLint("ValidFragment")
	public LocalCategoryFragment() {
	}
	/**
	 * Set in onCreateView: 2 when the "list" preference is "1", otherwise 1.
	 */
	static int viewMode = 1;
	static 	LocalCategoryAdapter adapter;
	static CoolDragAndDropGridView gridView;
	static List<DragCatItem> categories;
	/**
	 * Category code of the last item opened, as a string; OpenCategoryTask also copies it into
	 * FeedState.pageId.
	 */
	public static String categoryId = "";
	static Context context;
	static Activity activity;
	static boolean itemClickEnabled = true;
	public static String categoryName = "";
	static View rootView;
	public  static ScrollView scrollView;
	public  static FrameLayout contentFrame;
	public static CategoryRequest loader;
	private static final String LOADER_TAG = "StartActivity";
	/**
	 * Last downloaded array, kept after its image links have been rewritten in place.
	 */
	public static ArticleItem articles[];
	Dialog loadingDialog;
	/**
	 * Becomes 2 when OpenCategoryTask finds no network and is reset to 0 in its onPostExecute.
	 */
	int loadState = 0;
	String apiUrl = "http://newsportal.example/api/bao";
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.catlistdiaphuong_activity, container,
				false);
		context = getContext();
		activity = getActivity();
		createLoadingDialog();
		if (AppUtils.getPreference(getContext(), "list").equalsIgnoreCase("1"))
		{
			viewMode = 2;
		}else{
			viewMode = 1;
		}
		contentFrame = (FrameLayout) rootView.findViewById(R.id.content_framecatediaphuong);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		gridView = (CoolDragAndDropGridView) rootView.findViewById(R.id.coolDragAndDropGridView);
		// This fragment receives the grid's drag, click and long-click events.
		gridView.setDragAndDropListener(LocalCategoryFragment.this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		applyBackgroundColor();
		// Only starts the download; the grid stays empty until CategoryDataCallback sets the
		// adapter.
		loadArticleList();
		return rootView;
	}
	/**
	 * The downloaded article array arrives through onDownloadComplete, which builds the grid.
	 * onDownloadFailed does nothing.
	 */
	class CategoryDataCallback implements DataDownloader.DownloadListener {
		@Override
		public void onDownloadFailed() {
		}
		@Override
		public void onDownloadComplete(Object data) {
			// A fresh list per download, so a repeated download replaces the grid contents instead
			// of appending to them.
			categories = new LinkedList<DragCatItem>();
			ArticleItem[] articles = (ArticleItem[]) data;
			LocalCategoryFragment.articles = articles;
			try{
				// Walks the array backwards, so the grid shows the server order reversed: an array
				// A, B, C yields the items C, B, A.
				for (int i = (articles.length-1); i >= 0; i--)
				{

					// Prefixes the server's base address to make each image path absolute; the two
					// title checks below then swap in fixed logo images for those sources.
					articles[i].imageLink = "http://newsportal.example" + articles[i].imageLink;
					if (articles[i].title.contains("plo.vn")) {
						articles[i].imageLink = "http://bc.com.vn/baochi/uploads/press/2011_10/logo_bao_phapluatvathoidai.png";
					}
					if (articles[i].title.contains("ndh.vn")) {
						articles[i].imageLink = "http://beta.ndh.vn/images/logo_NDH.png";
					}

					// sources on this list are left out of the grid
					if (!articles[i].title.contains("vneconomy.vn") && !articles[i].title.contains("tuoitre.vn") && !articles[i].title.contains("toquoc.vn") && !articles[i].title.contains("thanhnien.vn")
							&& !articles[i].title.contains("svvn.vn") && !articles[i].title.contains("saoonline.vn") && !articles[i].title.contains("nongnhiep.vn") && !articles[i].title.contains("nguoiduatin.vn")
							&& !articles[i].title.contains("ngaynay.vn") && !articles[i].title.contains("laodong.com.vn") && !articles[i].title.contains("giadinhvietnam.com") && !articles[i].title.contains("doanhnghiepvn.vn")
							&& !articles[i].title.contains("antt.vn") && !articles[i].title.contains("autodaily.vn") && !articles[i].title.contains("mt.gov.vn")) {
						categories.add(new DragCatItem(articles[i].imageLink, 1, articles[i].title, articles[i].id,0));
					}
				}
				// If any step above throws, the exception is dropped, the adapter is not rebuilt,
				// and the previous adapter (or null) is set below.
				adapter = new LocalCategoryAdapter(context, categories);
			}catch(Exception e)
			{

			}
			// Widget changes must run on the UI thread, so the grid update is posted there.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Lets dragging scroll the enclosing ScrollView.
					gridView.setScrollingStrategy(new ScrollStrategy(scrollView));
					gridView.setAdapter(adapter);
				}
			});

		}
	}
	/**
	 * Static so it can be called without an instance; it uses the static context and rootView, so
	 * onCreateView must have run first. A "color" preference of "1" gives black, anything else
	 * light grey.
	 */
	public static void applyBackgroundColor() {
		if (AppUtils.getPreference(context,"color").equalsIgnoreCase("1"))
			rootView.setBackgroundColor(Color.BLACK);
		else
			rootView.setBackgroundColor(Color.parseColor("#e3e3e3"));
	}
	@Override
	public void onGridChanged(Bundle oldState) {
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemMoved(int from, int to) {
		if (from != to) {
			// Remove then insert at the target: moving index 0 to 2 in A, B, C, D gives B, C, A,
			// D.
			categories.add(to, categories.remove(from));
			if (from!= to) {
				// Every item is renumbered after a move; positions are sent 1-based, but an item
				// with id 100 is stored 0-based under the "poslove" preference instead, e.g. "2"
				// when it sits third.
				for(int i=0; i<categories.size(); i++)
				{
					int cid = categories.get(i).getId();
					AppUtils.log(cid+"--------"+i+"1");
					if (cid!=100)
						sendCategoryOrder(getContext(), cid, i+1);
					else
						AppUtils.putString(getContext(),"poslove",""+i);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	@SuppressLint("NewApi")
	public void sendCategoryOrder(Context context, int id, int pos) {

		// Without a network the new order is not sent, and nothing retries it.
		if (AppUtils.isNetworkAvailable(context)) {
			// On Honeycomb and later, tasks go to the thread pool and run in parallel rather than
			// on the serial default executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new SaveOrderTask(id, pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new SaveOrderTask(id, pos).execute();
			}
		}
	}
	private void saveCategoryPosition(int ID, int pos) {

	}
	/**
	 * Hands one item's id and 1-based position to saveCategoryPosition off the UI thread.
	 */
	public class SaveOrderTask extends AsyncTask<Void, Void, Void> {
		int categoryId;
		int position;
		public SaveOrderTask(int id, int pos) {
			categoryId = id;
			position = pos;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			saveCategoryPosition(categoryId, position);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}


	/**
	 * Built once per view creation: untitled, transparent background, not closable by touching
	 * outside; OpenCategoryTask dismisses it.
	 */
	public void createLoadingDialog() {
		loadingDialog = new Dialog(getContext());
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.diablog_loading);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * The constructor runs on the caller's thread and reads the tapped item before any background
	 * work starts.
	 */
	public class OpenCategoryTask extends AsyncTask<Void, Void, Void> {
		int index;

		public OpenCategoryTask(int position) {
			index = position;
			FeedState.pageId = categoryId = ""+categories.get(index).getCategoryCode();
			AppUtils.log(categoryId+"-----cat id");
			categoryName = categories.get(index).getTitle();
			AppUtils.log(categoryName);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			if (AppUtils.isNetworkAvailable(getContext())) {
				final HotArticleFragment hotArticleFragment = new HotArticleFragment();
				// The opened fragment gets the grid position, not the category code.
				hotArticleFragment.selectedDistrict = index;
				// This runs on a background thread, so the transaction is posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_framecatediaphuong, hotArticleFragment, "mainFragment").commit();
					}
				});
				// Locks the home screen into a drill-down state: no paging or sliding menu, the
				// source title shown, and the tab bar collapsed to zero size. Any exception is
				// only logged.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							HomeActivity.viewPager.setSwipeable(false);
							HomeActivity.categoryTitleText.setText(categories.get(index).getTitle());
							HomeActivity.menuTitleText.setText("Trở về");
							HomeActivity.setMaterialMenuState(1);
							HomeActivity.slidingMenu.setSlidingEnabled(false);
							FrameLayout.LayoutParams tabBarParams = new FrameLayout.LayoutParams(0, 0);
							HomeActivity.horizontalTabBar.setLayoutParams(tabBarParams);
						}catch(Exception e)
						{
							AppUtils.log(e.toString());
						}
					}
				});

			} else {
				loadState = 2;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Created in onPostExecute, so the handler is bound to the main thread; the dialog
			// closes 300 ms later.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();

				}
			}, 300);

			loadState = 0;
		}


	}
	@SuppressLint("NewApi")
	public void loadCategory(int position) {
		// Network is checked here and again inside the task.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new OpenCategoryTask(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new OpenCategoryTask(position).execute();
			}
		}
	}
	/**
	 * Each call builds a new request and replaces the static loader.
	 */
	public void loadArticleList() {

		loader = new CategoryRequest(
				LOADER_TAG, apiUrl, new CategoryDataCallback());
		loader.execute();
	} //load category using api
	/**
	 * Relaunches the app through its launch intent; if that throws, it shows a toast and ends the
	 * process.
	 */
	public void restartApp()
	{
		try
		{

			Intent mStartActivity = getActivity().getBaseContext().getPackageManager().
					getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());

			startActivity(mStartActivity);
		}catch(Exception e)
		{
			Toast.makeText(getContext(), "Tốc độ mạng chậm hoặc đang bảo trì server, xin lổi vì bất tiện này !",Toast.LENGTH_LONG).show();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Taps are debounced: after one is accepted, further taps are ignored for 1500 ms. The flag is
	 * static, so the window is shared by all instances.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		com.minotec.docbao.Detailnews.ArticleListFragment3.scrollDelta = 0;
		if (itemClickEnabled) {
			itemClickEnabled = false;
			HomeActivity.resetHomeIcon();
			loadCategory(position);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					itemClickEnabled = true;
				}
			}, 1500);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns false, so the long click is not consumed after the drag starts.
		gridView.startDragAndDrop();
		return false;
	}
	@Override
	public boolean onPrepareDragMenu(Menu menu) {
		return true;
	}
	@Override
	public void onDragStarted(int position) {

	}
	@Override
	public void onDragEnded(int draggedFrom, int draggedTo) {

	}
	@Override
	public boolean onDragAllowed(int position) {
		return true;
	}

}
