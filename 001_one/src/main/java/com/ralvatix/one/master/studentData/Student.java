/*
 * Holds one student's profile: names, institution, class code, year, roll number, photo strings
 * and numeric ids, most with empty or zero defaults. The class also keeps one static portal user
 * id shared by every instance, which two equivalent static setters write. Several fields have a
 * second snake_case getter returning the same value, and getStudent_class_code falls back to
 * HomeScreen.portalUid when the class code is empty.
 */
package com.ralvatix.one.master.studentData;

import com.ralvatix.one.master.student.HomeScreen;

public class Student {
	private String studentFirstName = "";
	private String studentLastName 	= "";
	private String institutionName  = "";
	private String studentClassCode  = "";
	private String year 			= "";
	private String studentRollNo    = "";
	private String studentPhoto  	= "";
	private String institutionPhoto  = "";
	/**
	 * Has no initializer, so it defaults to 0 like the explicitly zeroed ids.
	 */
	private int institutionId;
	private int classInstanceId  = 0;

	private int studentId = 0;
	
	private int classId = 0;

	public static int getStudentPortalUserId() {
		return studentPortalUserId;
	}

	public static void setPortalUserId(int portalUserId) {
		Student.studentPortalUserId = portalUserId;
	}

	public int getClassInstanceId() {
		return classInstanceId;
	}

	public void setClassInstanceId(int classInstanceId) {
		this.classInstanceId = classInstanceId;
	}

	/**
	 * Static, so it is per process rather than per student; setPortalUserId and
	 * setStudentPortalUserId both write it.
	 */
	public static int studentPortalUserId = 0;

	public static void setStudentPortalUserId(int studentPortalUserId) {
		Student.studentPortalUserId = studentPortalUserId;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * Only the date of birth defaults to null instead of an empty string.
	 */
	private String dateOfBirth;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public void setStudentLastName(String studentLastName) {
    	// A null last name is ignored and the previous value is kept, so this getter never returns
    	// null; the other setters store null as given.
    	if(studentLastName != null){
    		 this.studentLastName = studentLastName;
    	}
       
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getStudentClassCode() {
        return studentClassCode;
    }

    public void setStudentClassCode(String studentClassCode) {
        this.studentClassCode = studentClassCode;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public void setStudentRollNo(String studentRollNo) {
        this.studentRollNo = studentRollNo;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public void setStudentPhoto(String studentPhoto) {
        this.studentPhoto = studentPhoto;
    }

    public String getInstitutionPhoto() {
        return institutionPhoto;
    }

    public void setInstitutionPhoto(String institutionPhoto) {
        this.institutionPhoto = institutionPhoto;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(int institutionId) {
        this.institutionId = institutionId;
    }
	
	public void setYear(String year) {
		this.year = year;
	}

	public int getClassId() {
		return classId;
	}
	
	/**
	 * Returns the same value as getInstitutionName; the snake_case getters below mirror their
	 * camelCase counterparts where one exists.
	 */
	public String getInstitution_name(){
		return institutionName;
	}

	public String getStudent_class_code(){
		// falls back to the portal user id when no class code is set
		if(studentClassCode != null && !studentClassCode.equals("")) {
			return studentClassCode;
		}
		else {
			// Example: a null or empty class code with HomeScreen.portalUid of 42 yields the
			// string "42".
			return String.valueOf(HomeScreen.portalUid);
		}
	}
	
	public String getYear(){
		return year;
	}
	
	public String getStudent_roll_no(){
		return studentRollNo;
	}
	
	public String getStudent_photo(){
		return studentPhoto;
	}
	
	public String getInstitution_photo(){
		return institutionPhoto;
	}
	
	public int getClass_instance_id(){
		return classInstanceId;
	}
	
	public int getStudent_id(){
		return studentId;
	}
	
	public int getInstitution_id(){
		return institutionId;
	}
}
