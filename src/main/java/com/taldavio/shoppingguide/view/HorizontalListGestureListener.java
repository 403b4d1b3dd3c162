/*
 * Turns gestures detected on a HorizontalListView into list actions. Down and fling go to the
 * list's own handlers, while scrolls add to its scroll offset and request layout. Taps and long
 * presses are hit-tested against the visible children to fire the item listeners. scrollOffset is
 * changed under the list's monitor, the same lock HorizontalListDataObserver uses for dataChanged.
 */
package com.taldavio.shoppingguide.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView list;

	HorizontalListGestureListener(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return list.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return list.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		synchronized(list) {
			// GestureDetector reports distanceX as the previous x minus the current x, so a drag
			// to the left adds a positive amount.
			list.scrollOffset += (int) distanceX;
		}
		list.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (isInsideView(e, child)) {
				if (list.onItemClickListener != null) {
					// The adapter position is leftViewIndex + 1 + i, so with leftViewIndex 4 the
					// first visible child (i = 0) is item 5.
					list.onItemClickListener.onItemClick(list, child, list.leftViewIndex + 1 + i, list.adapter.getItemId(list.leftViewIndex + 1 + i));
				}

				if (list.onItemSelectedListener != null) {
					list.onItemSelectedListener.onItemSelected(list, child, list.leftViewIndex + 1 + i, list.adapter.getItemId(list.leftViewIndex + 1 + i));
				}

				// Only the first child under the tap is reported, and the tap counts as handled
				// even when no child is hit.
				break;
			}

		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int childCount = list.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = list.getChildAt(i);

			if (isInsideView(e, child)) {
				if (list.onItemLongClickListener != null) {
					list.onItemLongClickListener.onItemLongClick(list, child, list.leftViewIndex + 1 + i, list.adapter.getItemId(i + list.leftViewIndex + 1));
				}
				break;
			}
		}
	}

	private boolean isInsideView(MotionEvent e, View child) {
		Rect childRect = new Rect();
		int[] childOffset = new int[2];
		child.getLocationOnScreen(childOffset);
		// Both sides use screen coordinates, the child's from getLocationOnScreen and the event's
		// raw x and y, so the test does not depend on where the list itself sits.
		childRect.set(childOffset[0], childOffset[1], childOffset[0] + child.getWidth(), childOffset[1] + child.getHeight());
		
		return childRect.contains((int)e.getRawX(), (int)e.getRawY());
	}

}
