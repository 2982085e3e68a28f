package com.dfoe.one.master.datapojo;

public class AttachmentDetailsPojo {

	private int attachedContentType;
	private String attachedFileName;
	private int attachedPageNo;
	private int attachmentType;
	private String attachmentContentPath;
	private String attachmentContentName;

	public void setAttachedContentType(int attachedContentType) {
		this.attachedContentType = attachedContentType;
	}

	public void setAttachedFileName(String attachedFileName) {
		this.attachedFileName = attachedFileName;
	}

	public void setAttachedPageNo(int attachedPageNo) {
		this.attachedPageNo = attachedPageNo;
	}

	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}

	public void setAttachmentContentPath(String attachmentContentPath) {
		this.attachmentContentPath = attachmentContentPath;
	}

	public void setAttachmentContentName(String attachmentContentName) {
		this.attachmentContentName = attachmentContentName;
	}
}
