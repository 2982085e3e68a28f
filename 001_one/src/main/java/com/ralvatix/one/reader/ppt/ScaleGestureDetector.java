package com.ralvatix.one.reader.ppt;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch zoom for the slide viewer: tells the listener how much two fingers spread or close,
 * and the point between them.
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		boolean onScale(ScaleGestureDetector detector, float middleX, float middleY);

		boolean onScaleBegin(ScaleGestureDetector detector);

		void onScaleEnd(ScaleGestureDetector detector);
	}

	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector, float middleX, float middleY) {
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private final OnScaleGestureListener listener;
	private boolean inProgress;
	private float prevSpan, currSpan;

	public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				prevSpan = currSpan = span(event);
				inProgress = listener.onScaleBegin(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress && event.getPointerCount() >= 2) {
				currSpan = span(event);
				if (listener.onScale(this, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2))
					prevSpan = currSpan;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				inProgress = false;
				listener.onScaleEnd(this);
			}
			break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public float getScaleFactor() {
		return prevSpan > 0 ? currSpan / prevSpan : 1f;
	}

	public boolean isInProgress() {
		return inProgress;
	}
}
