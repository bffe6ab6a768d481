/*
 * ArrayAdapter holds the item list. getView builds a tile only when no recycled view is given, and
 * otherwise rebinds the recycled tile, finding its image and title by child index.
 */
package com.minotec.docbao.dragcat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Tiles for the category grid: the item's image (any UIL URI, "drawable://<id>" included) above
 * its title. The tile is built in code.
 */
public class DragCatAdapter extends ArrayAdapter<DragCatItem> {

	public DragCatAdapter(Context context, List<DragCatItem> items) {
		// Resource 0 is passed because getView builds every view itself and never inflates one.
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView can only be a tile built by this adapter, so the cast and the child indexes
		// 0 and 1 hold.
		LinearLayout tile = (LinearLayout) convertView;
		if (tile == null) {
			// Sizes are dp times the screen density: at density 2.0 the padding is 8 px and the
			// image is 160 px tall.
			float density = getContext().getResources().getDisplayMetrics().density;
			int pad = (int) (4 * density);
			tile = new LinearLayout(getContext());
			tile.setOrientation(LinearLayout.VERTICAL);
			tile.setPadding(pad, pad, pad, pad);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			tile.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * density)));
			TextView title = new TextView(getContext());
			title.setGravity(Gravity.CENTER);
			title.setMaxLines(2);
			tile.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		DragCatItem item = getItem(position);
		// Runs on every bind, new or recycled, so a reused tile is given the current item's image.
		ImageLoader.getInstance().displayImage(item.getImageUrl(), (ImageView) tile.getChildAt(0));
		((TextView) tile.getChildAt(1)).setText(item.getTitle());
		return tile;
	}
}
