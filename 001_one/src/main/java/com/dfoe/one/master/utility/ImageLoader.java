package com.dfoe.one.master.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the picture of a local file (an image, or a frame of a video) off the main thread and
 * shows it in an ImageView, unless the view has been reused for another file meanwhile.
 */
public class ImageLoader {

	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String path, final ImageView imageView) {
		imageViews.put(imageView, path);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = Utilities.creatBitmap(path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && path.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
