/*
 * Holds a single video name, fixed at construction and read through its getter.
 */
package com.ralvatix.one.student.multimedia.activity;

public class VideoInfo {
	private String mVideoName;
	private Integer mImageSource;

	public VideoInfo(String mVideoName) {
		this.mVideoName = mVideoName;
	}

	public String getVideoName() {
		return mVideoName;
	}
}
