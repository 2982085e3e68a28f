package com.ralvatix.one.master.contentprovider.db.pojo;

public class TestPlayListItemPojo {

	private int playListId;
	private String playListName;

	public int getPlayListId() {
		return playListId;
	}

	public void setPlayListId(int playListId) {
		this.playListId = playListId;
	}

	public String getPlayListName() {
		return playListName;
	}

	public void setPlayListName(String playListName) {
		this.playListName = playListName;
	}
}
