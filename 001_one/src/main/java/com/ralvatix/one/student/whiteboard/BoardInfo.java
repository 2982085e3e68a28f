package com.ralvatix.one.student.whiteboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A saved whiteboard: its name, its image file and a thumbnail of it.
 */
public class BoardInfo {

	private static final int THUMBNAIL_SAMPLE = 4;

	private final String boardName;
	private final String imagePath;
	private Bitmap mBitmap;

	public BoardInfo(String boardName, String imagePath) {
		this.boardName = boardName;
		this.imagePath = imagePath;
	}

	public String getBoardName() {
		return boardName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Bitmap getmBitmap() {
		if (mBitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = THUMBNAIL_SAMPLE;
			mBitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return mBitmap;
	}
}
