package com.dfoe.one.master.datapojo;

public class ItemDetailsForGridPojo {

	private String titleName;
	private String filePath;

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
