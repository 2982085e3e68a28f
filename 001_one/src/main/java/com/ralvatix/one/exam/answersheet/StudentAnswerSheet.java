/*
 * Holds one student's answer-sheet record: identity, subject, score, photo path, roll number,
 * class, section, year and a date-time. Every value is a string except the integer id. A record is
 * filled through one of the constructors or the setters and read back through the matching
 * getters, and no method checks or converts a value. The two full constructors differ only in the
 * id: the ten-argument form leaves _id at Java's default of 0, so getID returns 0 until setID is
 * called.
 */
package com.ralvatix.one.exam.answersheet;

public class StudentAnswerSheet {
    int _id;
    String _user_id;
    String _studentname;
    String _subjectname;
    /**
     * The score is kept as text with no format enforced, so callers must parse it before doing any
     * arithmetic.
     */
    String _obtained_score;
    String _photo_path;
    String _rollno;
    String _class;
    String _section;
    String _year;
    String _date_time;

    /**
     * Leaves the id at 0 and every string null, so each getter returns null until its setter has
     * run.
     */
    public StudentAnswerSheet()
    {
    }
    /**
     * Arguments map one-to-one onto the fields in declaration order, so positional callers must
     * pass the photo path before the roll number.
     */
    public StudentAnswerSheet(int id, String user_id, String student_name,
                           String subject_name, String obtained_score,String photo_path,String roll_no,
                           String clas,String section,String year,String date_time) {
        this._id = id;
        this._user_id = user_id;
        this._studentname = student_name;
        this._subjectname = subject_name;
        this._obtained_score = obtained_score;
        this._photo_path=photo_path;
        this._rollno=roll_no;
        this._class=clas;
        this._section=section;
        this._year=year;
        this._date_time=date_time;

    }

    // constructor
    public StudentAnswerSheet(String user_id, String student_name,
                              String subject_name, String obtained_score,String photo_path,String roll_no,
                              String clas,String section,String year,String date_time) {
        this._user_id = user_id;
        this._studentname = student_name;
        this._subjectname = subject_name;
        this._obtained_score = obtained_score;
        this._photo_path=photo_path;
        this._rollno=roll_no;
        this._class=clas;
        this._section=section;
        this._year=year;
        this._date_time=date_time;
    }

    // getting ID
    public int getID() {
        return this._id;
    }

    // setting id
    public void setID(int id) {
        this._id = id;
    }

    // getting Photo Path
    public String getPhotoPath() {
        return this._photo_path;
    }

    // setting Photo Path
    public void setPhotoPath(String photopath) {
        this._photo_path = photopath;
    }

    // getting User ID
    public String getUserId() {
        return this._user_id;
    }

    // setting User ID
    public void setUserId(String user_id) {
        this._user_id = user_id;
    }

    // getting Student Name
    public String getStudentName() {
        return this._studentname;
    }

    // setting Student Name
    public void setStudentName(String studentname) {
        this._studentname = studentname;
    }

    // getting Subject Name
    public String getSubjectName() {
        return this._subjectname;
    }

    // setting Subject Name
    public void setSubjectName(String subjectname) {
        this._subjectname = subjectname;
    }

    // getting Mark Obtained
    public String getObtainedScore() {
        return this._obtained_score;
    }

    // setting Mark Obtained
    public void setObtainedScore(String obtained_score)
    {
        this._obtained_score = obtained_score;
    }

    public void setRollNo(String rollno)
    {
        this._rollno = rollno;
    }

    public String getRollNo()
    {
        return this._rollno;
    }

    /**
     * The setter and getter for the class field are spelled differently (setStuClass and
     * getStudClass), so a rename must search for both.
     */
    public void setStuClass(String clas)
    {
        this._class = clas;
    }

    public String getStudClass()
    {
        return this._class;
    }

    public void setYear(String year)
    {
        this._year = year;
    }

    public String getYear()
    {
        return this._year;
    }

    public void setSection(String Section)
    {
        this._section = Section;
    }

    public String getSection()
    {
        return this._section;
    }

    public String getDateTime()
    {
        return _date_time;
    }

    /**
     * The parameter has the same name as the field it sets, which is why the assignment needs the
     * this qualifier.
     */
    public void setDateTIme(String _date_time)
    {
        this._date_time = _date_time;
    }
}
