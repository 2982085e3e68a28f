/*
 * A plain holder for one media item that the grid adapters read: display name, stored file
 * reference, type, content id and subject id.
 */
package com.ralvatix.one.student.multimedia.activity;

public class MultiMedia {
	String mFileName;
	/**
	 * MultimediaAdapter joins this value to the content directory to build a file path, while
	 * UsersMediaAdapter uses it directly as the path.
	 */
	String mMultimedia;
	String mType;
	private int mItemId;
	private int subjectId;
	
	public String getmFileName() {
		return mFileName;
	}
	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	
	public String getmMultimedia() {
		return mMultimedia;
	}
	public void setmMultimedia(String mMultimedia) {
		this.mMultimedia = mMultimedia;
	}
	
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public void setMultimediaId(int mContentID) {
		this.mItemId = mContentID;		
	}
	
	public int getMultimediaId(){
		return mItemId;		
	}
	
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;		
	}
	
	public int getSubjectId(){
		return subjectId;		
	}

}
