package com.dfoe.one.master.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The cover pages shown by the content grids, kept in memory up to an eighth of the heap.
 */
public class BitmapCache {

	private static LruCache<String, Bitmap> mMemoryCache;

	public static void InitBitmapCache() {
		if (mMemoryCache == null) {
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};
		}
	}

	public static void reFreshCache() {
		if (mMemoryCache != null)
			mMemoryCache.evictAll();
	}
}
