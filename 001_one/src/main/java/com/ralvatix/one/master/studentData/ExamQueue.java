/*
 * Keeps a process-wide static list of exams, each a two-item list holding exam time then status;
 * addExam appends to the end, and removeExam drops the first entry and does nothing when the list
 * is empty.
 */
package com.ralvatix.one.master.studentData;

import java.util.ArrayList;
import java.util.List;

public class ExamQueue {

    public static List<List<String>> exams = new ArrayList<List<String>>();

    public static List<List<String>> getExams() {
        return exams;
    }

    public static void setExams(List<List<String>> exams) {
        ExamQueue.exams = exams;
    }

    public static void removeExam(int exam) {
        if(ExamQueue.exams.size() > 0){
            ExamQueue.exams.remove(0);
        }
    }

    public static void addExam(String exam_time, String status) {
        List<String> temp = new ArrayList<String>();
        temp.add(exam_time);
        temp.add(status);
        ExamQueue.exams.add(temp);
    }
}
