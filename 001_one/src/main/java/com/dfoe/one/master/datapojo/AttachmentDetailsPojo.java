package com.dfoe.one.master.datapojo;

public class AttachmentDetailsPojo {

	private int attachedContentType;
	private String attachedFileName;
	private int attachedPageNo;
	private int attachmentType;
	private String attachmentContentPath;
	private String attachmentContentName;

	public int getAttachedContentType() {
		return attachedContentType;
	}

	public void setAttachedContentType(int attachedContentType) {
		this.attachedContentType = attachedContentType;
	}

	public String getAttachedFileName() {
		return attachedFileName;
	}

	public void setAttachedFileName(String attachedFileName) {
		this.attachedFileName = attachedFileName;
	}

	public int getAttachedPageNo() {
		return attachedPageNo;
	}

	public void setAttachedPageNo(int attachedPageNo) {
		this.attachedPageNo = attachedPageNo;
	}

	public int getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}

	public String getAttachmentContentPath() {
		return attachmentContentPath;
	}

	public void setAttachmentContentPath(String attachmentContentPath) {
		this.attachmentContentPath = attachmentContentPath;
	}

	public String getAttachmentContentName() {
		return attachmentContentName;
	}

	public void setAttachmentContentName(String attachmentContentName) {
		this.attachmentContentName = attachmentContentName;
	}
}
