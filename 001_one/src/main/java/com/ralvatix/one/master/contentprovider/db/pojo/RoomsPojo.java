package com.ralvatix.one.master.contentprovider.db.pojo;

public class RoomsPojo {

	private int room_id;
	private String room_name;
	private String ssid;
	private String password;

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
