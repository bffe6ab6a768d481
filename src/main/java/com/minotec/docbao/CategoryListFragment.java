/*
 * Shows news categories as a grid of image tiles that can be dragged to reorder, opens an article
 * list for a tapped tile, and hosts a native ad slot. onCreateView binds the views into static
 * fields, and two seconds later loadCategories fills the grid from resource arrays, hot-item
 * thumbnails, stored images and promo settings. Ads come from Facebook first, then AdMob, then a
 * fallback web URL. Tapping a tile runs LoadArcTask, which puts the home header in detail mode and
 * swaps an ArticleListFragment into the content frame. Dragging reorders the list and sends each
 * tile's new position through PreloadTask. The static helpers depend on onCreateView having set
 * context, rootView and the views.
 */
package com.minotec.docbao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minotec.docbao.Detailnews.ArticleListFragment;
import com.minotec.docbao.Detailnews.ArticleListFragment3;
import com.minotec.docbao.dragcat.CoolDragAndDropGridView;
import com.minotec.docbao.dragcat.DragCatAdapter;
import com.minotec.docbao.dragcat.DragCatItem;
import com.minotec.docbao.dragcat.ScrollStrategy;
import com.minotec.docbao.model.Article;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CategoryListFragment extends Fragment implements CoolDragAndDropGridView.DragAndDropListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Kept as a field so the listener's onAdLoaded can render the same ad instance it requested.
	 */
	private NativeAd nativeAd;

	@SuppressLint("ValidFragment")
	public CategoryListFragment() {
	}

	/**
	 * These statics are shared by every instance and by the static helpers; onCreateView assigns
	 * the context, activity and view references.
	 */
	public static Gson gson = new Gson();
	public static WebView webView;
	public static ScrollView scrollView;
	public static FrameLayout contentFrame;
	static List<DragCatItem> categories;
	static CoolDragAndDropGridView gridView;
	static DragCatAdapter adapter;
	static Context context;
	static Activity activity;
	/**
	 * Guards against repeated taps: onItemClick clears it and resets it 1500 ms later.
	 */
	static boolean clickEnabled = true;
	public static int categoryId;
	public static LinearLayout nativeAdContainer;
	/**
	 * Number of saved articles, refreshed each time loadCategories runs.
	 */
	public static int arcCount;
	public static String currentCategoryName = "";
	public Typeface typeface;
	public TemplateView templateView;
	/**
	 * 2 when the "list" preference is "1", otherwise 1.
	 */
	static int layoutMode = 1;
	Dialog loadingDialog;
	static View rootView;
	/**
	 * Set to 2 by LoadArcTask when there is no network, and reset to 0 when the task finishes.
	 */
	int loadState = 0;

	private void prepareArc(final int id, final int pos) {

	}

	/**
	 * Counts the entries in the JSON Article array stored under "savedArc", and returns 0 when
	 * nothing is stored.
	 */
	public static int countSavedArcs() {
		int count = 0;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.activity);
		String savedHistory = pref.getString("savedArc", null);
		if (savedHistory != null) {
			Article[] history = gson.fromJson(savedHistory, Article[].class);
			for (Article his : history) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Rebuilds the tile list and adapter from scratch, so a second call replaces the previous grid
	 * contents. It needs context, gridView and scrollView from onCreateView, which is why it is
	 * posted with a delay from there.
	 */
	public static void loadCategories() {
		int numGalleries = 0;
		// If hotItems is null, the exception is swallowed and numGalleries stays 0, so no
		// thumbnails are used.
		try {
			numGalleries = StartActivity.hotItems.length;
			AppUtils.log(numGalleries + " chieu day mang");
		} catch (Exception e) {
		}
		categories = new LinkedList<DragCatItem>();
		arcCount = countSavedArcs();
		// Index 0 is never filled because tiles start at resource index 1; slots 1 to 11 take
		// hot-item thumbnails and slot 12 holds the promo image.
		String[] images = new String[13];
		if (numGalleries > 0) {
			// The first read is hotItems[6], so any array shorter than 7 throws at once and leaves
			// every slot null. A length of 8 fills slots 1 to 5 and then fails at hotItems[11].
			try {
				images[1] = StartActivity.hotItems[6].thumb;
				images[2] = StartActivity.hotItems[1].thumb;
				images[3] = StartActivity.hotItems[3].thumb;
				images[4] = StartActivity.hotItems[5].thumb;
				images[5] = StartActivity.hotItems[0].thumb;
				images[6] = StartActivity.hotItems[11].thumb;
				images[7] = StartActivity.hotItems[4].thumb;
				images[8] = StartActivity.hotItems[2].thumb;
				images[9] = StartActivity.hotItems[7].thumb;
				images[10] = StartActivity.hotItems[10].thumb;
				images[11] = StartActivity.hotItems[8].thumb;
			} catch (Exception e) {
			}

		}
		String[] arr_action_bar_list_values = context.getResources().getStringArray(R.array.arr_action_bar_list_values);
		String[] arr_action_bar_list = context.getResources().getStringArray(R.array.arr_action_bar_list);

		// With a non-empty promoImageUrl, slot 12 gets that image and label 12 becomes promoTitle;
		// an empty URL uses the placeholder drawable. A null URL throws, and slot 12 stays null.
		try {
			if (StartActivity.promoImageUrl.equalsIgnoreCase("") == false && StartActivity.promoImageUrl.equalsIgnoreCase(null) == false) {
				images[12] = StartActivity.promoImageUrl;
				arr_action_bar_list[12] = StartActivity.promoTitle;
			} else {
				images[12] = "drawable://" + R.drawable.placeholder;
			}

		} catch (Exception e) {

		}
		int size = arr_action_bar_list_values.length;
		AppUtils.randomInt(14, 1);
		String firstStoredImage = AppUtils.getPreference(context, "img1");
		// Builds one tile per resource entry from index 1 to size-1. When the stored "img1"
		// preference has more than one character, every tile takes its image from the preference
		// "img"+i instead of the computed array. Each value must parse as an integer to serve as
		// the tile id.
		for (int i = 1; i < size; i++) {
			if (firstStoredImage != null && firstStoredImage.length() > 1) {
				categories.add(new DragCatItem(AppUtils.getPreference(context, "img" + i), 1, arr_action_bar_list[i], arr_action_bar_list[i], Integer.parseInt(arr_action_bar_list_values[i])));
			} else {
				categories.add(new DragCatItem(images[i], 1, arr_action_bar_list[i], arr_action_bar_list[i], Integer.parseInt(arr_action_bar_list_values[i])));
			}
		}
		adapter = new DragCatAdapter(context, categories);
		// The scroll strategy lets the grid scroll the enclosing ScrollView during a drag.
		gridView.setScrollingStrategy(new ScrollStrategy(scrollView));
		gridView.setAdapter(adapter);
	}

	private void loadFacebookAd() {
		nativeAd = new NativeAd(activity, "YOUR_FB_NATIVE_PLACEMENT_ID");

		// On error, control passes to loadAdOrWebFallback; on success, the ad is rendered 300 px
		// tall with the shared colour attributes from application.
		NativeAdListener nativeAdListener = new NativeAdListener() {

			@Override
			public void onMediaDownloaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// Facebook ad failed: fall back to AdMob or the web view
				nativeAdContainer.removeAllViews();
				loadAdOrWebFallback();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				templateView.removeAllViews();

				View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300, application.adAttributes);

				nativeAdContainer.addView(adView);

			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		};

		// Request an ad
		nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

	}

	@Override
	public boolean onDragAllowed(int position) {
		return true;
	}

	@Override
	public void onGridChanged(Bundle oldState) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDragEnded(int from, int to) {
	}

	@Override
	public void onDragStarted(final int position) {
	}

	/**
	 * Moves the tile, then reports every tile's 1-based position, not just the moved one. Example:
	 * ids [5,7,100,9] moved from 0 to 2 become [7,100,5,9]; 7 is sent as 1, "poslove" is set to
	 * "1", 5 is sent as 3 and 9 as 4.
	 */
	@Override
	public void onItemMoved(final int sPos, final int dPos) {
		if (sPos != dPos) {
			DragCatItem category = categories.remove(sPos);
			categories.add(dPos, category);
			int id = sPos;
			if (sPos != dPos) {
				for (int m = 0; m < categories.size(); m++) {
					id = categories.get(m).getId();
					AppUtils.log(id + "--------" + m + 1);
					// The tile with id 100 is not sent to the server; its 0-based index is saved
					// locally under "poslove".
					if (id != 100) {
						updateArcOnServer(this.getContext(), id, m + 1);
					} else
						AppUtils.putString(this.getContext(), "poslove", "" + m);
				}

			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		gridView.startDragAndDrop();
		// Returning false leaves the long click unconsumed, and the drag is started directly on
		// the grid.
		return false;
	}

	@SuppressLint("NewApi")
	public void updateArcOnServer(Context context, int id, int position) {
		// Does nothing when offline. The thread-pool executor lets the per-tile tasks started by
		// one move run in parallel.
		if (AppUtils.isNetworkAvailable(context)) {
			if (Build.VERSION.SDK_INT >= 11) {
				new PreloadTask(id, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else
				new PreloadTask(id, position).execute();

		}
	}

	/**
	 * AdMob is used only when admobEnabled is "true" and gameCode is "gg". Otherwise, or
	 * when AdMob fails, the template is hidden and a non-empty fallbackNativeUrl loads in the web
	 * view.
	 */
	public void loadAdOrWebFallback() {
		try {
			if (StartActivity.admobEnabled.equalsIgnoreCase("true") && StartActivity.gameCode.equalsIgnoreCase("gg")) {
				AdLoader adLoader = new AdLoader.Builder(getActivity(), StartActivity.nativeAdUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
						templateView.setNativeAd(ad);
					}
				}).withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						templateView.setVisibility(View.GONE);
						if (!StartActivity.fallbackNativeUrl.equalsIgnoreCase("") && !StartActivity.fallbackNativeUrl.equalsIgnoreCase(null))
							webView.loadUrl(StartActivity.fallbackNativeUrl);
					}
				}).withNativeAdOptions(new NativeAdOptions.Builder()
						.build()).build();
				adLoader.loadAd(new AdRequest.Builder().build());
			} else {

				templateView.setVisibility(View.GONE);
				if (!StartActivity.fallbackNativeUrl.equalsIgnoreCase("") && !StartActivity.fallbackNativeUrl.equalsIgnoreCase(null))
					webView.loadUrl(StartActivity.fallbackNativeUrl);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Must run before LoadArcTask shows the dialog; onCreateView calls it early. The dialog has no
	 * title, a transparent window and does not close on outside touches.
	 */
	public void initLoadingDialog() {
		loadingDialog = new Dialog(getContext());
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		loadingDialog.setContentView(R.layout.diablog_loading);

		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		loadingDialog.setCanceledOnTouchOutside(false);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// lay out the views
		rootView = inflater.inflate(R.layout.catlist_activity, container, false);
		// Assigned before loadCategories and applyBackground run, because both read these statics.
		context = getContext();
		activity = getActivity();
		typeface = Typeface.createFromAsset(HomeActivity.appContext.getAssets(), "agency.ttf");
		initLoadingDialog();
		if (AppUtils.getPreference(getContext(), "list").equalsIgnoreCase("1"))
			layoutMode = 2;
		else
			layoutMode = 1;
		nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_containercat);
		templateView = (TemplateView) rootView.findViewById(R.id.my_template);
		webView = (WebView) rootView.findViewById(R.id.wvmg);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setBackgroundColor(0x00000000);
		contentFrame = (FrameLayout) rootView.findViewById(R.id.content_framecate);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		gridView = (CoolDragAndDropGridView) rootView.findViewById(R.id.coolDragAndDropGridView);
		gridView.setDragAndDropListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		try {
			// Populating is deferred by 2000 ms; the catch only covers scheduling the runnable.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadCategories();
				}
			}, 2000);
		} catch (Exception e) {
			restartApp();
		}
		applyBackground();

		try {
			// Facebook ads load unless the flag is "false" in any letter case; if the flag is
			// null, the exception is swallowed and no ad loads.
			if (StartActivity.facebookAdsEnabled.equalsIgnoreCase("false") == false && StartActivity.facebookAdsEnabled != "false") {

				loadFacebookAd();
			} else {
				templateView.removeAllViews();

			}
		} catch (Exception e) {
		}
		return rootView;
	}

	/**
	 * The "color" preference value "1" selects a black background; anything else uses light grey.
	 * rootView and context must already be set.
	 */
	public static void applyBackground() {
		if (AppUtils.getPreference(context, "color").equalsIgnoreCase("1")) {
			rootView.setBackgroundColor(Color.BLACK);

		} else
			rootView.setBackgroundColor(Color.parseColor("#e3e3e3"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// clickEnabled is static, so a tap on any instance within 1500 ms of the previous one is
		// ignored.
		ArticleListFragment3.scrollDelta = 0;
		if (clickEnabled) {
			clickEnabled = false;
			HomeActivity.resetHomeIcon();
			onCategoryPicked(position);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clickEnabled = true;
				}
			}, 1500);

		}
	}

	@Override
	public boolean onPrepareDragMenu(Menu menu) {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Its categoryId field hides the fragment's static categoryId, so running it leaves the shared
	 * value unchanged.
	 */
	public class PreloadTask extends AsyncTask<Void, Void, Void> {
		int categoryId;
		int position;

		public PreloadTask(int id, int pos) {
			categoryId = id;
			position = pos;

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			prepareArc(categoryId, position);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * onPreExecute runs on the UI thread and sets the shared categoryId, which doInBackground then
	 * reads.
	 */
	public class LoadArcTask extends AsyncTask<Void, Void, Void> {
		int position;

		public LoadArcTask(int pos) {
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			categoryId = categories.get(position).getId();
			// The promo tile (id 23) skips the loading dialog because it opens an external link
			// instead.
			if (categoryId != 23)
				loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (AppUtils.isNetworkAvailable(getContext())) {
				currentCategoryName = categories.get(position).getTitle();
				AppUtils.log(categoryId + "---------------");
				// Ids 100 and 23 load nothing here. Any other id builds a URL such as
				// apiUrl?action=arc_by_catid&catid=5&limit=50 and hands it to a new
				// ArticleListFragment.
				if (categoryId != 100 && categoryId != 23) {
					String url = com.balysv.materialmenu.ServerUrls.apiUrl + "?action=arc_by_catid&catid=" + categoryId + "&limit=50";
					AppUtils.log(url);
					// This runs on a background thread, so the header changes and the fragment
					// transaction are posted to the UI thread.
					openCategoryDetail(position);
					final ArticleListFragment fragment = new ArticleListFragment();
					fragment.url = url;

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Replaces the grid's content frame with the fragment tagged
							// "mainFragment".
							getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_framecate, fragment, "mainFragment").commit();
						}
					});

				}
			} else {
				loadState = 2;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed 300 ms after the task finishes, including the offline case.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingDialog.dismiss();

				}
			}, 300);
			loadState = 0;
		}

	}

	@SuppressLint("NewApi")
	public void onCategoryPicked(int position) {
		// The promo tile (id 23, label index 12) opens promoLinkUrl in a browser when a promo image
		// is set and otherwise shows a toast. LoadArcTask still runs for this position afterwards.
		if (categories.get(position).getId() == 23) {
			try {
				if (StartActivity.promoImageUrl.equalsIgnoreCase("") == false && StartActivity.promoImageUrl.equalsIgnoreCase(null) == false)
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.promoLinkUrl)));
				else {
					Toast.makeText(activity.getApplicationContext(), "Chuyên mục đang bảo trì ! Mong các bạn quay lại sau", Toast.LENGTH_LONG).show();

				}
			} catch (Exception e) {
			}
		}
		// When offline, no task starts and no dialog appears; only the promo handling above takes
		// effect.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			if (Build.VERSION.SDK_INT >= 11) {
				new LoadArcTask(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else
				new LoadArcTask(position).execute();

		}
	}

	/**
	 * Switches the home screen into detail mode on the UI thread: it locks pager swiping and the
	 * sliding menu, shows the category title, changes the menu text and state, and collapses the
	 * tab bar to zero size. Failures are only logged.
	 */
	public void openCategoryDetail(final int position) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					HomeActivity.viewPager.setSwipeable(false);
					HomeActivity.categoryTitleText.setText(categories.get(position).getTitle());
					HomeActivity.menuTitleText.setText("Trở về");
					HomeActivity.setMaterialMenuState(1);
					HomeActivity.slidingMenu.setSlidingEnabled(false);
					FrameLayout.LayoutParams lnlparams = new FrameLayout.LayoutParams(0, 0);
					HomeActivity.horizontalTabBar.setLayoutParams(lnlparams);
				} catch (Exception e) {
					AppUtils.log(e.toString());
				}

			}
		});
	}

	/**
	 * Relaunches the app's launcher activity. If that throws, a toast is shown and the process is
	 * killed and exited with status 1.
	 */
	public void restartApp() {
		try {
			startActivity(getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName()));
		} catch (Exception e) {
			Toast.makeText(getContext(), "Tốc độ mạng chậm hoặc đang bảo trì server, xin lổi vì bất tiện này !", Toast.LENGTH_LONG).show();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
