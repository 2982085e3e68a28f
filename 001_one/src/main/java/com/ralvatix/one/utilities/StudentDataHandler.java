package com.ralvatix.one.utilities;

/**
 * The student the reader screens are opened for.
 */
public class StudentDataHandler {

	private int studentid;
	private String studentname;
	private int studentClassInstanceID;
	private String studentSchool;
	private String studentclassCode;

	public void setStudentid(int studentid) {
		this.studentid = studentid;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public void setStudentClassInstanceID(int studentClassInstanceID) {
		this.studentClassInstanceID = studentClassInstanceID;
	}

	public void setStudentSchool(String studentSchool) {
		this.studentSchool = studentSchool;
	}

	public void setStudentclassCode(String studentclassCode) {
		this.studentclassCode = studentclassCode;
	}
}
