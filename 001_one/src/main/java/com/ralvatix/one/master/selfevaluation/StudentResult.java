/*
 * Plain holder for one exam result: a numeric row id, then the portal user id, subject name,
 * obtained score, exam id and a date-time, all kept as strings.
 */
package com.ralvatix.one.master.selfevaluation;

public class StudentResult {
   int _id;
   String _porta_user_id;
   String _subjectname;
   String _obtained_score;
   String _examId;
   String _dateTime;
public String get_dateTime() {
	return _dateTime;
}
public void set_dateTime(String _dateTime) {
	this._dateTime = _dateTime;
}
/**
 * Sets every field, including the row id and the date-time.
 */
public StudentResult(int id, String _porta_user_id, String _subjectname,
		String _obtained_score, String _examId,String _dateTime) {
	this._id = id;
	this._porta_user_id = _porta_user_id;
	this._subjectname = _subjectname;
	this._obtained_score = _obtained_score;
	this._examId = _examId;
	this._dateTime =_dateTime;
}
/**
 * Leaves _id at 0 and _dateTime null, so they stay unset until the matching setters are called.
 */
public StudentResult(String _porta_user_id, String _subjectname,
		String _obtained_score, String _examId) {
	this._porta_user_id = _porta_user_id;
	this._subjectname = _subjectname;
	this._obtained_score = _obtained_score;
	this._examId = _examId;
}

/**
 * Every field keeps its default: 0 for _id and null for each string.
 */
public StudentResult(){
	
}
public String get_examId() {
	return _examId;
}
public void set_examId(String _examId) {
	this._examId = _examId;
}
	
	// getting ID
	public int getID(){
		return this._id;
	}

	// setting id
	public void setID(int id){
		this._id = id;
	}

	// getting portal user id
	public String getPortalUserId(){
		return this._porta_user_id;
	}

	// setting portal user id
	public void setPortalUserId( String pid){
		this._porta_user_id = pid;
	}

	// getting subject name
	public String getSubjectName(){
		return this._subjectname;
	}

	// setting subject name
	public void setSubjectName(String sname){
		this._subjectname = sname;
	}
	public String getObtainedScore(){
		return this._obtained_score;
	}

	// setting obtained score
	public void setObtainedScore(String _obtained_score){
		this._obtained_score = _obtained_score;
	}
}
