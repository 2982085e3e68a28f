package com.ralvatix.one.master.contentprovider.db.pojo;

public class BinListData {

	private int binListId;
	private String binListName;

	public int getBinListId() {
		return binListId;
	}

	public void setBinListId(int binListId) {
		this.binListId = binListId;
	}

	public String getBinListName() {
		return binListName;
	}

	public void setBinListName(String binListName) {
		this.binListName = binListName;
	}
}
