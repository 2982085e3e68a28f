/*
 * Holds one question row of a student's answer sheet: the question text, four answer options, the
 * correct and the selected answer, and the student's name, roll number, id, question total and
 * photo path. All fields are public strings that callers either write directly or fill through the
 * twelve-argument constructor, in declaration order.
 */
package com.ralvatix.one.exam.student;

public class EachAnswerSheetListClass {
    public String Question;
    public String Answer1;
    public String Answer2;
    public String Answer3;
    public String Answer4;
    public String CorrectAnswer;
    public String SelectedAnswer;
    public String StudentName;
    public String StudentRollNumber;
    public String StudentID;
    public String TotalNoQuestion;
    public String StudentPhotPath;

    /**
     * Leaves every field null, for callers that assign the public fields one at a time.
     */
    public EachAnswerSheetListClass() {
    }

    public EachAnswerSheetListClass(String Question, String Answer1, String Answer2, String Answer3,
                                    String Answer4, String CorrectAnswer, String SelectedAnswer,
                                    String StudentName, String StudentRollNumber, String StudentID,
                                    String TotalNoQuestion, String StudentPhotPath) {
        this.Question = Question;
        this.Answer1 = Answer1;
        this.Answer2 = Answer2;
        this.Answer3 = Answer3;
        this.Answer4 = Answer4;
        this.CorrectAnswer = CorrectAnswer;
        this.SelectedAnswer = SelectedAnswer;
        this.StudentName = StudentName;
        this.StudentRollNumber = StudentRollNumber;
        this.StudentID = StudentID;
        this.TotalNoQuestion = TotalNoQuestion;
        this.StudentPhotPath = StudentPhotPath;
    }
}
