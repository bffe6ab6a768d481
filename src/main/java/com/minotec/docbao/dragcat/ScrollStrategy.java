/*
 * One instance per ScrollView. The grid calls performScrolling on each move during a drag, passing
 * the finger's y in grid coordinates.
 */
package com.minotec.docbao.dragcat;

import android.widget.ScrollView;

/**
 * Scrolls the ScrollView that holds a grid while a dragged item is near its top or bottom edge.
 */
public class ScrollStrategy {
	private final ScrollView scrollView;

	public ScrollStrategy(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * y is the finger's position in the grid's own coordinates.
	 */
	public void performScrolling(CoolDragAndDropGridView grid, int y) {
		int[] gridPos = new int[2];
		int[] scrollPos = new int[2];
		grid.getLocationOnScreen(gridPos);
		scrollView.getLocationOnScreen(scrollPos);
		// Screen positions convert grid y to ScrollView y: a grid top at 300, a ScrollView top at
		// 100 and y = 20 give 220.
		int yInScroll = gridPos[1] - scrollPos[1] + y;
		// With a height of 600 the edge band is 100 px and each call scrolls 25 px; max keeps the
		// step at 1 or more for views shorter than 24 px.
		int edge = scrollView.getHeight() / 6;
		int step = Math.max(1, edge / 4);
		// canScrollVertically keeps each call from asking to scroll past either end.
		if (yInScroll < edge && scrollView.canScrollVertically(-1))
			scrollView.smoothScrollBy(0, -step);
		else if (yInScroll > scrollView.getHeight() - edge && scrollView.canScrollVertically(1))
			scrollView.smoothScrollBy(0, step);
	}
}
