package com.ralvatix.one;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part that Robolectric leaves out: the device's media store files an image file by
 * its path (Robolectric's image decoder, which Android's own code reads the file with, is not here).
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreImageShadow {

	@Implementation
	protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, imagePath);
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return uri == null ? null : uri.toString();
	}
}
