package com.ralvatix.one.master.studentData;

public class RecentActivityDetails {

	private int contentId;
	private String contentName;
	private String openingDateTime;
	private String encryptionStatus;
	private int contentType;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setOpeningDateTime(String openingDateTime) {
		this.openingDateTime = openingDateTime;
	}

	public String getEncryptionStatus() {
		return encryptionStatus;
	}

	public void setEncryptionStatus(String encryptionStatus) {
		this.encryptionStatus = encryptionStatus;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
}
