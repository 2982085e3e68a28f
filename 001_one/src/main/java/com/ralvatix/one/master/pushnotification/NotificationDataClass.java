package com.ralvatix.one.master.pushnotification;

public class NotificationDataClass {

	private int notificatonID;
	private String createdAT;
	private String message;
	private String notificationType;
	private String read;

	public int getNotificatonID() {
		return notificatonID;
	}

	public void setNotificatonID(int notificatonID) {
		this.notificatonID = notificatonID;
	}

	public String getCreatedAT() {
		return createdAT;
	}

	public void setCreatedAT(String createdAT) {
		this.createdAT = createdAT;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}
}
