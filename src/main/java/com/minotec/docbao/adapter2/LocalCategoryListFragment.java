/*
 * Shows a fixed list of regions, read from string-array resources, in the same drag-and-drop grid,
 * and opens an ArticleListFragment for the tapped region inside this fragment's content frame.
 * Unlike LocalCategoryFragment, no download is involved: onCreateView builds the list and adapter
 * at once through loadCategoryList. Taps and drags follow the same path as there: onItemClick,
 * loadCategory and OpenCategoryTask open a region, and onItemMoved reorders the shared static
 * list. Grid, adapter, list and context are static, so every instance shares them.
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
import com.minotec.docbao.dragcat.CoolDragAndDropGridView;
import com.minotec.docbao.dragcat.DragCatItem;
import com.minotec.docbao.dragcat.ScrollStrategy;
import com.minotec.docbao.network.ArticleArrayRequest;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LocalCategoryListFragment extends Fragment
		implements CoolDragAndDropGridView.DragAndDropListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	@SuppressLint("ValidFragment")
	public LocalCategoryListFragment() {
	}
	static int viewMode = 1;
	static 	LocalCategoryAdapter adapter;
	static CoolDragAndDropGridView gridView;
	static List<DragCatItem> categories;
	/**
	 * Index of the last region opened; ArticleListFragment receives it as selectedCategory.
	 */
	public static int categoryId;
	static Context context;
	static Activity activity;
	static boolean itemClickEnabled = true;
	public static String categoryName = "";
	static View rootView;
	public  static ScrollView scrollView;
	public  static FrameLayout contentFrame;
	public static ArticleArrayRequest loader;

	Dialog loadingDialog;
	/**
	 * Becomes 2 when OpenCategoryTask finds no network and is reset to 0 in its onPostExecute.
	 */
	int loadState = 0;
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
		gridView.setDragAndDropListener(LocalCategoryListFragment.this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		// onCreateView runs on the UI thread, so runOnUiThread runs the load immediately; any
		// exception it throws lands in the catch and triggers restartApp.
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadCategoryList();
				}
			});
		}catch(Exception e)
		{
			restartApp();
		}
		applyBackgroundColor();
		return rootView;
	}
	public static void applyBackgroundColor() {
		if (AppUtils.getPreference(context,"color").equalsIgnoreCase("1"))
			rootView.setBackgroundColor(Color.BLACK);
		else
			rootView.setBackgroundColor(Color.parseColor("#e3e3e3"));
	}

	/**
	 * Static and dependent on the context, gridView and scrollView fields, so it works only after
	 * onCreateView has set them.
	 */
	public static void loadCategoryList()
	{
		categories = new LinkedList<DragCatItem>();
		// Only the length of ids drives the loop; titles is indexed in step with it and needs at
		// least as many entries.
		final String[] titles = context.getResources().getStringArray(R.array.titdiaphuong);
		String[] ids = context.getResources().getStringArray(R.array.catdiaphuong);
		context.getResources().getStringArray(R.array.IMGdiaphuong);
		int i = 0;
		for(String id: ids)
		{
			// The loop index becomes the id, so three entries give items with ids 0, 1 and 2; the
			// title fills both text arguments.
			categories.add(new DragCatItem("", 1, titles[i], titles[i], i));
			i++;
		}
		adapter = new LocalCategoryAdapter(context, categories);
		gridView.setScrollingStrategy(new ScrollStrategy(scrollView));
		gridView.setAdapter(adapter);

	}
	@Override
	public void onGridChanged(Bundle oldState) {
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemMoved(int from, int to) {
		if (from != to) {
			// Remove then insert at the target: moving index 3 to 1 in A, B, C, D gives A, D, B,
			// C.
			categories.add(to, categories.remove(from));
			if (from!= to) {
				// Positions are sent 1-based; since ids equal resource indexes, the id-100 branch
				// is taken only when the arrays have more than 100 entries.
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
	public class OpenCategoryTask extends AsyncTask<Void, Void, Void> {
		int index;

		public OpenCategoryTask(int position) {
			index = position;
			// categoryId holds the item's numeric id, its region index, which the opened fragment
			// receives.
			categoryId = categories.get(position).getId();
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
				final ArticleListFragment articleListFragment = new ArticleListFragment();
				articleListFragment.selectedCategory = categoryId;
				// This runs on a background thread, so the transaction is posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_framecatediaphuong, articleListFragment, "mainFragment").commit();
					}
				});
				// Puts the home screen into a drill-down state: no paging or sliding menu, the
				// region title shown, and the tab bar collapsed to zero size. Any exception is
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
			// The handler belongs to the main thread; the dialog closes 300 ms after the task
			// ends.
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
	 * Called when building the list fails; if relaunching throws too, it shows a toast and ends
	 * the process.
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are debounced: after one is accepted, further taps are ignored for 1500 ms, through
		// a static flag.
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
