/*
 * Shows one row per ArticleList group, built from the group's first article only, and opens that
 * article when the row is tapped. getView inflates one of four video layouts from the "color" and
 * "list" preferences when no recycled view is given, then bindGroup hands off to bindLeftItem,
 * which sets the title, a trimmed publish time, the thumbnail and the click listeners. Each
 * ArticleClickListener keeps its article and, on tap, adds a detail fragment through
 * HomeActivity's fragment manager, picking the fragment type from markers in publishedDate. The
 * fragmentManager passed to the constructor is stored, but navigation goes through
 * HomeActivity.fragmentManager.
 */
package com.minotec.docbao.adapter;

import android.content.Context;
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

import com.minotec.docbao.Detailnews.ArticleViewFragment;
import com.minotec.docbao.Detailnews.NewsDetailFragment;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.model.Article;
import com.minotec.docbao.model.ArticleList;

import java.util.ArrayList;

public class GroupAdapter extends ArrayAdapter<ArticleList> {

	public boolean nightMode = false;
	public String listLayout;
	private Context context;
	private ArrayList<ArticleList> groups;
	private FragmentManager fragmentManager;

	public GroupAdapter(Context context, FragmentManager fragmentManager, int resource,
			ArrayList<ArticleList> groups) {
		super(context, resource, groups);
		this.groups = groups;
		this.context = context;
		this.fragmentManager = fragmentManager;
	}

	private void bindGroup(ArticleList articleGroup, View view, int position) {
		bindLeftItem(view, articleGroup, position);
	}

	private void bindLeftItem(final View view, ArticleList group, int pos) {

		TextView titleLeft = (TextView) view.findViewById(R.id.titleLeft);
		TextView sourceLeft = (TextView) view.findViewById(R.id.sourceLeft);
		ImageView thumbLeft = (ImageView) view.findViewById(R.id.thumbLeft);
		// Only the first article is bound; an empty articles list throws here, outside every try
		// block, so the exception reaches the list view.
		Article article = group.articles.get(0);

		// Both containers get their own listener for the same article; if the first lookup fails,
		// the exception skips the second one too.
		try {
			LinearLayout parentLeft = (LinearLayout) view.findViewById(R.id.parentLeft);
			parentLeft.setOnClickListener(new ArticleClickListener(article));

			LinearLayout parentLeft2 = (LinearLayout) view.findViewById(R.id.parentLeft2);
			parentLeft2.setOnClickListener(new ArticleClickListener(article));

		} catch (Exception e) {
		}
		try {
			String title = article.title;
			// A null title shows "..." in place of a title.
			if (title == null || title == "")
				titleLeft.setText("...");
			else {
				titleLeft.setText((Html.fromHtml(title)));
			}
		} catch (Exception ex) {
			AppUtils.log(ex.toString());
		}
		try {
			// Writes back into the Article, so the stored time keeps the trimmed form. Example:
			// "10:30:00 +0700" becomes "10:30"; the second replace removes "+0700" when it came
			// without ":00". A null publishedDate throws and leaves the text as it was.
			article.publishedDate = article.publishedDate.replace(":00 +0700", "");
			sourceLeft.setText(article.publishedDate = article.publishedDate.replace("+0700", ""));
		} catch (Exception e) {

		}
		try {
			// A null images field leaves the thumbnail view untouched, unlike rows in
			// ArticleAdapter2.
			if (article.images != null) {

				if (AppUtils.getPreference(HomeActivity.activity, "color").equalsIgnoreCase("1")) {
					HomeActivity.getImageLoader().displayImage(article.images, thumbLeft,
							HomeActivity.getNightDisplayOptions(), HomeActivity.imageLoadingListener);
				} else {
					HomeActivity.getImageLoader().displayImage(article.images, thumbLeft,
							HomeActivity.getDefaultDisplayOptions(), HomeActivity.imageLoadingListener);
				}

			}
		} catch (Exception ex) {

		}
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleList group = groups.get(position);

		// Layout is chosen only for freshly inflated rows, as in ArticleAdapter2 but with the
		// video layouts.
		if (convertView == null) {
			listLayout = AppUtils.getPreference(context, "list").toString();
			if (AppUtils.getPreference(context, "color").equalsIgnoreCase("1")) {

				if (listLayout.equalsIgnoreCase("1")) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layoutnightvideos,
							parent, false);
				} else {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout2nightvideos,
							parent, false);
				}
			} else {
				if (listLayout.equalsIgnoreCase("1")) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.listview_layoutvideos, parent, false);
				} else {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout2videos,
							parent, false);
				}
			}

		}

		bindGroup(group, convertView, position);
		return convertView;
	}

	/**
	 * A new instance is made on every bind, so a recycled row's listener points at the first
	 * article of the group it currently shows.
	 */
	class ArticleClickListener implements View.OnClickListener {

		private Article article;

		public ArticleClickListener(Article article) {
			this.article = article;
		}

		@Override
		public void onClick(View v) {

			try {
				AppUtils.log("url .........................." + article.site);

				final String url = this.article.site;
				// A null site throws here and lands in the catch, which shows the same toast as a
				// site of length 0 or 1.
				if (url.length() > 1) {
					// onClick already runs on the UI thread, where runOnUiThread executes the
					// runnable at once, so exceptions inside it are still caught below.
					HomeActivity.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Progress is dismissed before either branch. The live test that
							// follows is case sensitive: only "trực tiếp", "Trực tiếp" or
							// lowercase "live" in publishedDate match.
							HomeActivity.dismissProgress();
							// Live items open in their own fragment type
							if (article.publishedDate.contains("trực tiếp") || article.publishedDate.contains("Trực tiếp") || article.publishedDate.contains("live")) {
								ArticleViewFragment fragment = new ArticleViewFragment();
								HomeActivity.categoryTitleText.setText("");
								fragment.setImageUrl(article.images);
								fragment.setContent(url);
								ArticleViewFragment.setTitle(Html.fromHtml(article.title).toString());
								// add, not replace, stacks the fragment over the current content,
								// and the back-stack entry lets back pop it. Both branches use the
								// tag "viewArcFragment".
								HomeActivity.fragmentManager.beginTransaction()
										.add(R.id.content_frame, fragment, "viewArcFragment").addToBackStack(null).commit();

							}else{
								NewsDetailFragment fragment = new NewsDetailFragment();
								HomeActivity.categoryTitleText.setText("");
								fragment.setThumbnailUrl(article.images);
								fragment.setArticleData(url);
								// HTML tags in the title are flattened to plain text before being
								// passed on.
								NewsDetailFragment.setTitleText(Html.fromHtml(article.title).toString());
								HomeActivity.fragmentManager.beginTransaction()
										.add(R.id.content_frame, fragment, "viewArcFragment").addToBackStack(null).commit();
							}
						}
					});
				} else {
					HomeActivity.dismissProgress();
					Toast.makeText(HomeActivity.appContext, "Videos hiện đang điều chỉnh, vui lòng quay lại sau !",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// Logs the message, then dismisses progress and shows the same long toast as the
				// short-url branch.
				AppUtils.log("loi load videos ---" + e.getMessage());

				HomeActivity.dismissProgress();
				Toast.makeText(HomeActivity.appContext, "Videos hiện đang điều chỉnh, vui lòng quay lại sau !",
						Toast.LENGTH_LONG).show();
			}
		}

	}
}
