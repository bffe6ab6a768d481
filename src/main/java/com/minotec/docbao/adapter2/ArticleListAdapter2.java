/*
 * Backs a news list view in which each row shows the first article of an ArticleItemList, with its
 * title, a source or date line and a thumbnail, and opens that article in a ViewArcFragment when
 * tapped. getView inflates one of four row layouts chosen by the "list" and "color" preferences,
 * and bindItem hands the row to bindViews to fill it. Rows read shared static state from
 * HomeActivity: the category title view, the image loader, the display options and the loading
 * listener. Binding can also change the item, because an article without an imageLink is given one
 * taken from its body or from a placeholder.
 */
package com.minotec.docbao.adapter2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotec.docbao.Detailnews.ArticleListFragment3;
import com.minotec.docbao.Detailnews.ViewArcFragment;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.AppUtils;
import com.minotec.docbao.model.ArticleItem;
import com.minotec.docbao.model.ArticleItemList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleListAdapter2 extends ArrayAdapter<ArticleItemList> {
	public boolean nightMode = false;
	private ArrayList<ArticleItemList> articles;
	private Context context;
/**
 * Used only by ArticleClickListener to push the article fragment into content_frame.
 */
private androidx.fragment.app.FragmentManager fragmentManager;
	/**
	 * Set from the "list" preference each time getView inflates a new row; "1" selects the first
	 * layout and any other value selects the second.
	 */
	public String layoutMode;
	public ArticleListAdapter2(Context context, androidx.fragment.app.FragmentManager supportFragmentManager, int resourceId, ArrayList<ArticleItemList> articles) {
		super(context, resourceId, articles);
		this.articles = articles;
		this.context = context;
		this.fragmentManager =supportFragmentManager;

	}

	
	/**
	 * Only forwards to bindViews, which receives position but does not read it.
	 */
	private void bindItem(ArticleItemList group, View convertView, final int position) {
        bindViews(convertView, group, position);
	}


	private void bindViews(final View row, ArticleItemList group, final int position) {
		final ImageView articleImg;
		final TextView articleTitle;
		final TextView articleCate;
        ImageView playIcon;

		articleTitle = (TextView) row.findViewById(R.id.titleLeft);
		articleCate = (TextView) row.findViewById(R.id.sourceLeft);
		articleImg = (ImageView) row.findViewById(R.id.thumbLeft);
		playIcon = (ImageView) row.findViewById(R.id.imgplay);
        playIcon.setVisibility(ImageView.GONE);

		// Only the group's first article is shown, and an empty items list throws
		// IndexOutOfBoundsException here.
		ArticleItem item = group.items.get(0);
		// Failures are swallowed so that a layout lacking one of the two parents still binds; if
		// parentLeft2 is missing, parentLeft has already received its listener before the
		// exception.
		try {
            LinearLayout layout = (LinearLayout) row.findViewById(R.id.parentLeft);
            layout.setOnClickListener(new ArticleClickListener(item));
			LinearLayout layout2 = (LinearLayout) row.findViewById(R.id.parentLeft2);
			layout2.setOnClickListener(new ArticleClickListener(item));
		} catch (Exception e) {
		}
		String title = item.title;
		if (title != null && title != "") {
				articleTitle.setText(Html.fromHtml(title));
		}

		// without a datetime, each "0" in the source is replaced by a random digit
		String cate = item.source;
		String mcate;
		if (cate != null && cate != "") {
			// With a datetime, the line is the category title, or a fixed clip label, followed by
			// the formatted time; "000" is appended to the datetime text first, so 1700000000
			// becomes "1700000000000".
			if(item.datetime != null) {
				{
					if (HomeActivity.categoryTitleText.getText()!=""&&HomeActivity.categoryTitleText.getText()!=null){
						articleCate.setText(HomeActivity.categoryTitleText.getText()+" - "+ AppUtils.formatTimestamp(item.datetime+"000"));}
					else
						articleCate.setText("Clip - Videos - "+ AppUtils.formatTimestamp(item.datetime+"000"));
				}
			}
			else {
				int randomDigit = AppUtils.randomInt(6, 1);
				String digit = randomDigit + "";
				// Example: with a random digit of 3, a source of "10 phút" becomes "13 phút".
				Pattern p = Pattern.compile("0");
				Matcher m = p.matcher(item.source);
				cate = m.replaceAll(digit);
				articleCate.setText(cate);
				Pattern p1 = Pattern.compile(Pattern.quote(articleCate.getText() + ""));

				Matcher ma;
				mcate = "Đề xuất - ";
				ma = p1.matcher(item.source);
				ma.replaceAll(mcate);
			}

		}

		// An existing link is loaded directly; a "color" preference of "1" selects the night
		// display options and any other value the defaults.
		if (item.imageLink != null) {

			try {
				String nightMode = AppUtils.getPreference(HomeActivity.activity,"color");
				if (nightMode.equalsIgnoreCase("1")){
				HomeActivity.getImageLoader().displayImage(item.imageLink,
						articleImg, HomeActivity.getNightDisplayOptions(),
						HomeActivity.imageLoadingListener);

			} else {
					HomeActivity.getImageLoader().displayImage(item.imageLink,
							articleImg, HomeActivity.getDefaultDisplayOptions(),
							HomeActivity.imageLoadingListener);
				}
			} catch (Exception e) {
				
				
			} ;
		} else {
			// Whatever ends up here, even an empty string, is stored on the item and passed to the
			// image loader below.
			String linkImg ="";

            // The non-greedy group stops at the first closing quote, so only the first src
            // attribute is taken; a null body has none.
            Pattern  PatternImg = Pattern.compile("src=\"(.*?)\"");
            Matcher matcher = PatternImg.matcher(item.body != null ? item.body : "");
			if(matcher.find())
			{
				linkImg =  matcher.group(1)  ;
			}
			else
			{
				// no image in the body: pick one of the placeholder images at random
				// Each value from 1 to 5 picks a placeholder; any other value leaves the link
				// empty.
				int rand = AppUtils.randomInt(5, 1);
				if (rand == 4) {
					linkImg = "http://www.clker.com/cliparts/d/L/P/X/z/i/no-image-icon-md.png";
				} else if (rand == 3) {
					linkImg = "http://thcsvanyen.pgdhadong.edu.vn/uploads/thcsvanyen/noimage.png";
				} else if (rand == 2) {
					linkImg = "http://tutaki.org.nz/wp-content/uploads/2016/04/no-image-available.png";
				} else if (rand == 1) {
					linkImg = "https://www.nflfullhd.com/wp-content/themes/watchzaa/images/no-image-landscape.png";
				}
				if(rand == 5){
					linkImg = "http://images.example/data/upload/no.png";
				}
			}

			// imageLink keeps the URL picked. Because it is now non-null, a later bind of this item
			// takes the first branch with the same picture.
			item.imageLink = linkImg;
			// Makes the same night or default choice as the branch above, applied to the link just
			// chosen.
			try {
				String nightMode = AppUtils.getPreference(HomeActivity.activity,"color");
				if (nightMode.equalsIgnoreCase("1")){
					HomeActivity.getImageLoader().displayImage(linkImg,
							articleImg, HomeActivity.getNightDisplayOptions(),
							HomeActivity.imageLoadingListener);

				} else {
					HomeActivity.getImageLoader().displayImage(linkImg,
							articleImg, HomeActivity.getDefaultDisplayOptions(),
							HomeActivity.imageLoadingListener);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A new listener is created on each bind for the row's first article and attached to both
	 * parent layouts, so tapping either area opens the same article.
	 */
	class ArticleClickListener implements View.OnClickListener {
		private ArticleItem article;

		public ArticleClickListener(ArticleItem article) {
			this.article = article;
		}

		@Override
		public void onClick(View view) {

			ViewArcFragment nextFrag = new ViewArcFragment();
			nextFrag.setUrl("http://news.example" + article.redirectLink);
			HomeActivity.categoryTitleText.setText("");
			  // The fragment is added on top of content_frame rather than replacing it, and its
			  // back stack entry lets Back remove it and show the list again.
			  fragmentManager
		    .beginTransaction()
			.add(R.id.content_frame, nextFrag, "viewArcFragment")
			.addToBackStack(null).commit();


			 // The shared static counter in ArticleListFragment3 goes up once for each article
			 // opened.
			 ArticleListFragment3.listPosition++;
		}
	}

	@Override
	public int getCount() {
			// Counts the same list reference passed to the ArrayAdapter constructor, so items
			// added to that list are counted on the next call.
			return articles.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the layout it was inflated with, so preference changes only affect
		// rows inflated later.
		View row = convertView;

		final ArticleItemList group = articles.get(position);
		
		if (row == null) {
			layoutMode = AppUtils.getPreference(context,"list").toString();
			String nightMode = AppUtils.getPreference(context,"color");
			// There are four layouts, night or day chosen by "color" and first or second style
			// chosen by "list", each compared to "1" ignoring case.
			if (nightMode.equalsIgnoreCase("1")){
				if(layoutMode.equalsIgnoreCase("1")){
					row = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.listview_layoutnight, parent, false);}
				else //2
				{
					row = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.listview_layout2night, parent, false);
				}
			}
			else
			{
				if(layoutMode.equalsIgnoreCase("1")){
					row = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.listview_layout, parent, false);}
				else //2
				{
					row = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.listview_layout2, parent, false);
				}
			}

		}

		// Every call binds again, including recycled rows, so the listeners and the image are set
		// for this position's group.
		bindItem(group, row, position);

		return row;
	}

}
