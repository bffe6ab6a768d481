/*
 * Holds only nested types: a callback that reports the row and column an item lands in, and layout
 * params that add a column span to AbsListView's.
 */
package com.minotec.docbao.dragcat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Span layout types shared by the category grid adapters.
 */
public class SpanVariableGridView {

	public interface ItemPlacedListener {
		void onItemPlaced(View view, int position, int row, int column);
	}

	/** Grid item layout params that carry the item's column span. */
	public static class LayoutParams extends AbsListView.LayoutParams {
		/**
		 * The default span is one column. The copy constructor keeps the source's width and height
		 * but not any span the source carried.
		 */
		public int span = 1;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
