/*
 * Touch handling drives a small state machine. dispatchTouchEvent records every touch point and
 * whether a finger is down. startDragAndDrop either begins a drag at once or arms one for the next
 * ACTION_DOWN, and while dragFrom holds a position every event is consumed here instead of
 * reaching GridView. The dragged item shows as a bitmap snapshot drawn in dispatchDraw while its
 * real view is hidden, and endDrag restores the view and reports the result to the listener.
 */
package com.minotec.docbao.dragcat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView whose items can be dragged to another position. After startDragAndDrop() the item
 * under the finger (the one being pressed, or the next one touched) follows the finger; dropping
 * it over another item reports the move to the listener. Inside a ScrollView it shows all its
 * rows and lets the ScrollStrategy scroll while dragging.
 */
public class CoolDragAndDropGridView extends GridView {

	public interface DragAndDropListener {
		boolean onDragAllowed(int position);

		void onDragStarted(int position);

		void onItemMoved(int from, int to);

		void onDragEnded(int from, int to);

		void onGridChanged(Bundle oldState);

		boolean onPrepareDragMenu(Menu menu);
	}

	private DragAndDropListener listener;
	private ScrollStrategy scrollStrategy;
	/**
	 * Set when a drag is requested with no finger down; the next ACTION_DOWN clears it and starts
	 * the drag.
	 */
	private boolean dragArmed;
	private boolean fingerDown;
	private int touchX, touchY;
	/**
	 * INVALID_POSITION when idle; otherwise the adapter position that was picked up, which also
	 * marks a drag in progress.
	 */
	private int dragFrom = INVALID_POSITION;
	private View dragView;
	private Bitmap dragBitmap;
	/**
	 * The grab point inside the item. A touch at (150, 220) on a view whose left is 100 and top is
	 * 200 gives (50, 20), so the snapshot is drawn at the touch minus the offset and keeps that
	 * point under the finger.
	 */
	private int offsetX, offsetY;

	public CoolDragAndDropGridView(Context context) {
		super(context);
	}

	public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragAndDropListener(DragAndDropListener listener) {
		this.listener = listener;
	}

	public void setScrollingStrategy(ScrollStrategy scrollStrategy) {
		this.scrollStrategy = scrollStrategy;
	}

	/** Starts dragging the pressed item, or the next item touched if no finger is down. */
	public void startDragAndDrop() {
		if (fingerDown)
			beginDrag();
		else
			dragArmed = true;
	}

	private void beginDrag() {
		int position = pointToPosition(touchX, touchY);
		// No drag starts off any item, or when the listener vetoes the position.
		if (position == INVALID_POSITION || (listener != null && !listener.onDragAllowed(position)))
			return;
		dragFrom = position;
		// Children are indexed from the first visible row, so the position minus
		// getFirstVisiblePosition picks the on-screen view.
		dragView = getChildAt(position - getFirstVisiblePosition());
		// Bitmap.createBitmap throws for a zero size, so a view with no size yet still gets a 1×1
		// bitmap.
		dragBitmap = Bitmap.createBitmap(Math.max(1, dragView.getWidth()), Math.max(1, dragView.getHeight()), Bitmap.Config.ARGB_8888);
		dragView.draw(new Canvas(dragBitmap));
		offsetX = touchX - dragView.getLeft();
		offsetY = touchY - dragView.getTop();
		// INVISIBLE keeps the item's space in the grid while only the snapshot shows.
		dragView.setVisibility(INVISIBLE);
		// Stops a parent such as the ScrollView from taking over the gesture mid-drag.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		if (listener != null)
			listener.onDragStarted(position);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stored before anything else, so beginDrag, which is also reached from startDragAndDrop,
		// reads the latest touch.
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		int action = ev.getActionMasked();
		fingerDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		if (dragArmed && action == MotionEvent.ACTION_DOWN) {
			dragArmed = false;
			beginDrag();
		}
		if (dragFrom == INVALID_POSITION)
			return super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_MOVE) {
			if (scrollStrategy != null)
				scrollStrategy.performScrolling(this, touchY);
			invalidate();
		} else if (!fingerDown) {
			// Only ACTION_UP drops onto the item under the finger. A cancel passes
			// INVALID_POSITION, which endDrag treats as no move.
			endDrag(action == MotionEvent.ACTION_UP ? pointToPosition(touchX, touchY) : INVALID_POSITION);
			// let the list drop its pressed / long-press state
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		// Returning true while dragging keeps the rest of the gesture coming to this view.
		return true;
	}

	private void endDrag(int to) {
		int from = dragFrom;
		// A drop off any item, or back on its own place, is reported as from == to and calls
		// onDragEnded without onItemMoved.
		if (to == INVALID_POSITION)
			to = from;
		dragView.setVisibility(VISIBLE);
		dragView = null;
		dragBitmap = null;
		dragFrom = INVALID_POSITION;
		invalidate();
		if (listener != null) {
			if (to != from) {
				listener.onItemMoved(from, to);
				listener.onGridChanged(null);
			}
			listener.onDragEnded(from, to);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the snapshot sits above every item.
		if (dragBitmap != null)
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ScrollView measures its child unbounded: show every row and let it scroll instead.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The AT_MOST size Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec; a
		// larger value would spill into the mode bits.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
