package com.ralvatix.one.master.contentprovider.db.pojo;

public class TestPlayListDataPojo {

	private int testId;
	private String testName;

	public int getTestId() {
		return testId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}
}
