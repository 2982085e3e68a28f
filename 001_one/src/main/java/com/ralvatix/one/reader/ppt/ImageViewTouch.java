package com.ralvatix.one.reader.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * A slide on screen: the bitmap fitted to the view (the base), then the user's zoom and pan on
 * top of it, kept within mMinZoom..mMaxZoom by the viewer.
 */
public class ImageViewTouch extends ImageView {

	/** The bitmap on show. */
	public static class DisplayedBitmap {
		private Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void recycle() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
	public float mMaxZoom = 3f;
	public float mMinZoom = 1f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && mBitmapDisplayed.getBitmap() != null) {
			fitBase(mBitmapDisplayed.getBitmap());
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** Shows a bitmap fitted to the view; with resetSupp the user's zoom and pan are dropped. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		if (bitmap == null) {
			clear();
			return;
		}
		mBitmapDisplayed.bitmap = bitmap;
		setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		fitBase(bitmap);
		if (resetSupp)
			mSuppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
	}

	private void fitBase(Bitmap bitmap) {
		mBaseMatrix.reset();
		float viewWidth = getWidth(), viewHeight = getHeight();
		if (viewWidth <= 0 || viewHeight <= 0)
			return;
		float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2, (viewHeight - bitmap.getHeight() * scale) / 2);
	}

	public void clear() {
		setImageDrawable(null);
		mBitmapDisplayed.bitmap = null;
		mSuppMatrix.reset();
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The user's zoom on top of the fitted slide. */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Centres the slide on the axes where it is smaller than the view, else closes the gaps at its edges. */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null)
			return;
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (horizontal)
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		if (vertical)
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		panBy(deltaX, deltaY);
	}

	private static float centerDelta(float start, float end, int size) {
		float length = end - start;
		if (length < size)
			return (size - length) / 2 - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	/** Zooms to a scale about a point, without centring. */
	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/** Sets the scale about a point at once (the viewer's limit when a pinch goes past it). */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		zoomToNoCenter(scale, centerX, centerY);
	}

	/** Zooms back from one scale to another about a point over a short animation. */
	public void zoomToNoCenterWithAni(final float fromScale, final float toScale, final float centerX, final float centerY) {
		final float startScale = getScale();
		final long start = System.currentTimeMillis();
		final float duration = 200f;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(duration, System.currentTimeMillis() - start) / duration;
				float step = fromScale + (toScale - fromScale) * t;
				zoomToNoCenter(startScale * step / fromScale, centerX, centerY);
				if (t < 1f)
					mHandler.post(this);
			}
		});
	}
}
