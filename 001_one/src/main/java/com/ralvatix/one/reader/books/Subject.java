package com.ralvatix.one.reader.books;

public class Subject {

	private int id;
	private String name;
	private String filePath;
	private String coverPageFileName;
	private String encryptionStatus;
	private String fileType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCoverPageFileName() {
		return coverPageFileName;
	}

	public void setCoverPageFileName(String coverPageFileName) {
		this.coverPageFileName = coverPageFileName;
	}

	public String getEncryptionStatus() {
		return encryptionStatus;
	}

	public void setEncryptionStatus(String encryptionStatus) {
		this.encryptionStatus = encryptionStatus;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
