package com.dfoe.one.master.utility;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Darkens an image button while it is pressed; the click itself is left to its click listener.
 */
public class ButtonHighlighterOnTouchListener implements View.OnTouchListener {

	private static final int TRANSPARENT_GREY = Color.argb(0, 185, 185, 185);
	private static final int FILTERED_GREY = Color.argb(155, 185, 185, 185);

	private final ImageView imageView;

	public ButtonHighlighterOnTouchListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			imageView.setColorFilter(FILTERED_GREY, PorterDuff.Mode.SRC_ATOP);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			imageView.setColorFilter(TRANSPARENT_GREY);
		}
		return false;
	}
}
