package com.ralvatix.one.master.pushnotification;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a row of a ListView sideways to remove it: the row follows the finger,
 * and past a third of its width it is let go and the callbacks are told its position.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView listView;
	private final DismissCallbacks callbacks;
	private final int slop;
	private float downX;
	private int downPosition = ListView.INVALID_POSITION;
	private View downView;
	private boolean swiping;
	private boolean paused;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		this.listView = listView;
		this.callbacks = callbacks;
		this.slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (paused)
				return false;
			downView = childAt((int) event.getX(), (int) event.getY());
			if (downView != null) {
				downX = event.getRawX();
				downPosition = listView.getPositionForView(downView);
				if (!callbacks.canDismiss(downPosition))
					downView = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downView == null || paused)
				break;
			float deltaX = event.getRawX() - downX;
			if (Math.abs(deltaX) > slop)
				swiping = true;
			if (swiping) {
				downView.setTranslationX(deltaX);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downView != null && swiping) {
				float moved = event.getRawX() - downX;
				final View dismissed = downView;
				final int position = downPosition;
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > listView.getWidth() / 3f) {
					dismissed.setTranslationX(0);
					callbacks.onDismiss(listView, new int[] { position });
				} else {
					dismissed.setTranslationX(0);
				}
			}
			downView = null;
			downPosition = ListView.INVALID_POSITION;
			swiping = false;
			break;
		}
		return false;
	}

	private View childAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y))
				return child;
		}
		return null;
	}
}
