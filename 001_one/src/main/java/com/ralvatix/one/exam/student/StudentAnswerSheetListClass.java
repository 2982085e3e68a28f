/*
 * Carries one answer-sheet summary entry for the left list: student name, subject code, mark, user
 * id, roll number, class, section, year, photo path and date-time, all as public strings. The
 * adapter reads these fields by position in getView. The ten-argument constructor fills them in
 * declaration order, and its last argument lands in Student_DateTIme.
 */
package com.ralvatix.one.exam.student;

public class StudentAnswerSheetListClass {

    public  String Student_Result_StudentName, Student_Result_SubjectCode, Student_Result_MarkObtained, Student_Result_UserId,Student_Result_RollNo,
            Student_Class_Name,Student_Section,Student_Year,Student_Photo_path, Student_DateTIme;

    /**
     * Leaves every field null. The adapter trims Student_Result_SubjectCode, so that field must be
     * set before the entry is shown.
     */
    public StudentAnswerSheetListClass () {
    }

    public StudentAnswerSheetListClass (String Student_Result_StudentName, String Student_Result_SubjectCode,
                                        String Student_Result_MarkObtained, String Student_Result_UserId, String Student_Result_RollNo,
                                        String Student_Class_Name, String Student_Section, String Student_Year, String Student_Photo_path,String DateTime) {
        this.Student_Result_StudentName = Student_Result_StudentName;
        this.Student_Result_SubjectCode = Student_Result_SubjectCode;
        this.Student_Result_MarkObtained = Student_Result_MarkObtained;
        this.Student_Result_UserId = Student_Result_UserId;
        this.Student_Result_RollNo = Student_Result_RollNo;
        this.Student_Class_Name = Student_Class_Name;
        this.Student_Section = Student_Section;
        this.Student_Year = Student_Year;
        this.Student_Photo_path = Student_Photo_path;
        this.Student_DateTIme = DateTime;
    }

}
