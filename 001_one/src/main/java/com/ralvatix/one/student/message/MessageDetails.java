package com.ralvatix.one.student.message;

public class MessageDetails {

	private int id;
	private int mid;
	private int messagefrom;
	private String messagedate;
	private String subject;
	private String content;
	private int status;
	private boolean checked;

	public MessageDetails(int id, int mid, int messagefrom, String messagedate, String subject, String content, int status) {
		this.id = id;
		this.mid = mid;
		this.messagefrom = messagefrom;
		this.messagedate = messagedate;
		this.subject = subject;
		this.content = content;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public int getMid() {
		return mid;
	}

	public int getMessagefrom() {
		return messagefrom;
	}

	public String getMessagedate() {
		return messagedate;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void toggleChecked() {
		checked = !checked;
	}
}
