package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.selfevaluation.ExamData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MasterDB {

    private class DataBaseHelper extends SQLiteOpenHelper {

        // Get the subjects in exam
        public ArrayList<String> getSubjectsFromExamTable(ArrayList<Integer> ids_list) {
            SQLiteDatabase sqLiteDatabase = null;
            String query = "SELECT subject_name FROM examsTable WHERE exam_id IN (" + Utilities.makePlaceholders(ids_list.size()) + ")";
            String[] ids_list_array = new String[ids_list.size()];
            for (int i=0; i < ids_list.size(); i++){
                ids_list_array[i] = ids_list.get(i)+"";
            }
            try {
                ArrayList<String> students = new ArrayList<>();
                sqLiteDatabase = openDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery(query, ids_list_array);
                if (cursor.moveToFirst()) {
                    do {
                        students.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                return students;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (sqLiteDatabase!=null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
            return null;
        }

        private List<ExamData> queShowAllQuestionsDetails(String subjectID) {
            List<ExamData> contactList = new ArrayList<ExamData>();

            String selectQuery = "SELECT  * FROM QuestionTable WHERE exam_id = ?";
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{" " + subjectID + " "});

                if (cursor.moveToFirst()) {
                    do {
                        ExamData exam = new ExamData();

                        exam.setQUE_ID(cursor.getInt(0));
                        exam.setQUE_QUESTION(cursor.getString(1));
                        exam.setQUE_NUMBER(cursor.getInt(2));
                        exam.setQUE_DIFFICULTY_LEVEL(cursor.getString(3));
                        exam.setQUE_EXAPLANATION(cursor.getString(4));
                        exam.setQUE_TOPIC_ID(cursor.getInt(5));
                        exam.setQUE_ACPECT_ID(cursor.getInt(6));
                        exam.setQUE_ANS_OPTION_A(cursor.getString(7));
                        exam.setQUE_ANS_OPTION_B(cursor.getString(8));
                        exam.setQUE_ANS_OPTION_C(cursor.getString(9));
                        exam.setQUE_ANS_OPTION_D(cursor.getString(10));
                        exam.setQUE_ANS_OPTION_E(cursor.getString(11));
                        exam.setQUE_ANS_OPTION_F(cursor.getString(12));
                        exam.setQUE_ANS_OPTION_G(cursor.getString(13));
                        exam.setQUE_ANS_OPTION_H(cursor.getString(14));
                        exam.setQUE_ANS_OPTION_I(cursor.getString(15));
                        exam.setQUE_ANS_OPTION_J(cursor.getString(16));
                        exam.setQUE_FILL_1(cursor.getString(17));
                        exam.setQUE_FILL_2(cursor.getString(18));
                        exam.setQUE_FILL_3(cursor.getString(19));
                        exam.setQUE_FILL_4(cursor.getString(20));
                        exam.setQUE_FILL_5(cursor.getString(21));
                        exam.setQUE_CORRECT(cursor.getString(22));
                        exam.setQUE_MARKS(cursor.getInt(23));
                        exam.setQUE_NAGETIVE_MARKS(cursor.getInt(24));
                        exam.setQUE_ATTACHMENT(cursor.getString(25));
                        exam.setQUE_STUDY_ATTACH(cursor.getString(26));
                        exam.setQUE_SECTION_ID(cursor.getString(27));
                        exam.setQUE_SUB_SECTION_ID(cursor.getString(28));
                        exam.setQUE_EXAM_ID(cursor.getInt(29));
                        exam.setQUE_TOPIC_NAME(cursor.getString(30));
                        exam.setQUE_ASPECT_NAME(cursor.getString(31));
                        contactList.add(exam);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase!=null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }

            return contactList;
        }

        // Getting exam details to send to Student
        private List<String> edExamDataToSendToStudent(String exam_id) {
            List<String> edExamDataList = new ArrayList<String>();

            String selectQuery = "SELECT exam_duration_in_seconds, subject_name, exam_code FROM examsTable WHERE exam_id = ?";
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(exam_id)});
                if (cursor.moveToFirst()) {
                    do {
                        edExamDataList.add(exam_id);
                        edExamDataList.add(cursor.getString(0));
                        edExamDataList.add(cursor.getString(1));
                        edExamDataList.add(cursor.getString(2));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
            return edExamDataList;
        }

        public List<String> queGetAllQuestions(String subjectID, Integer que_id) {
            List<String> contactList = new ArrayList<String>();

            String selectQuery = "select question_id, aspect_name, correct_answer, marks, negative_marks from QuestionTable where exam_id = ? AND question_number = " + que_id;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(subjectID)});

                if (cursor.moveToFirst()) {
                    do {
                        contactList.add(cursor.getString(0));
                        contactList.add(cursor.getString(1));
                        contactList.add(cursor.getString(2));
                        contactList.add(cursor.getString(3));
                        contactList.add(cursor.getString(4));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase!=null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }

            return contactList;
        }

        /**
         * get datetime
         */
        private String currentDateTime() {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            System.out.println("time => " + dateFormat.format(cal.getTime()));
            return dateFormat.format(cal.getTime());
        }

        private void addStudentExamData(List<List<String>> questionDetails, JSONArray studentAnswers, String userID, String examID, String obtainedScore, String subjectId) throws JSONException {
            int examInstanceID = getExamInstanceId(examID, userID);
            examInstanceID++;

            List<String> questionNumber = questionDetails.get(0);
            List<String> aspect = questionDetails.get(1);
            List<String> correctAns = questionDetails.get(2);
            List<String> marks = questionDetails.get(5);

            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();
                ContentValues values = new ContentValues();

                for (int i = 0; i < studentAnswers.length(); i++) {
                    values.put("user_id", userID);
                    values.put("exam_id", examID);
                    values.put("subject_id",subjectId);
                    values.put("question_number", Integer.parseInt(studentAnswers.getJSONObject(i).getString("QN")));
                    values.put("question_id", questionNumber.get(i));
                    values.put("aspect", aspect.get(i));

                    String corAns = correctAns.get(i);
                    values.put("correct_answer", corAns);

                    String chosenAns = studentAnswers.getJSONObject(i).getString("SA");
                    values.put("chosen_ans", chosenAns);

                    if (corAns.equals(chosenAns)) {
                        values.put("given_ans", 1);
                    } else {
                        values.put("given_ans", 0);
                    }
                    values.put("marks", marks.get(i));
                    values.put("obtained_score", obtainedScore);

                    values.put("created_at", currentDateTime());
                    values.put("exam_instance_id", examInstanceID);

                    // Inserting Row
                    sqLiteDatabase.insert("answertable", null, values);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase!=null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
        }

        private int getExamInstanceId(String examID) {
            String selectQuery = "SELECT  MAX(exam_instance_id) FROM answertable WHERE exam_id  = ?";
            int id = 0;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(examID)});
                if (cursor.moveToFirst()) {
                    do {
                        id = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase!=null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
            return id;
        }

        private int getExamInstanceId(String examID, String userID) {
            String selectQuery = "SELECT  MAX(exam_instance_id) FROM answertable WHERE exam_id  = ? AND user_id = ?";
            int id = 0;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(examID), String.valueOf(userID)});
                if (cursor.moveToFirst()) {
                    do {
                        id = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase!=null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
            return id;
        }

        private List<List<String>> getStudentAnswereSheetData(String userID, String examID) {
            List<List<String>> questionDetails = new ArrayList<List<String>>();
            int examInstanceId = getExamInstanceId(examID, userID);
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();
                String selectQuery = "SELECT QuestionTable.question   , answertable.question_number , answertable.correct_answer , answertable.chosen_ans " +
                        "FROM answertable , QuestionTable " +
                        "WHERE answertable.exam_id = ? AND answertable.exam_instance_id='" + examInstanceId + "' AND QuestionTable.question_id = answertable.question_id";
                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(examID)});
                if (cursor.moveToFirst()) {
                    do {
                        List<String> quitions = new ArrayList<String>();
                        quitions.add(cursor.getString(0));
                        quitions.add(cursor.getString(1));
                        quitions.add(cursor.getString(2));
                        quitions.add(cursor.getString(3));
                        questionDetails.add(quitions);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase!=null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
            return questionDetails;
        }

        private List<String> getOptionOfQue(int forwardState, String exam_id) {
            List<String> options = new ArrayList<String>();

            String selectQuery = "SELECT  answer_option_A , answer_option_B , answer_option_C , answer_option_D FROM QuestionTable WHERE exam_id = ? AND question_number = " + forwardState;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{" " + exam_id + " "});

                // only the first row's options are taken; the remaining rows are skipped
                if (cursor.moveToFirst()) {
                    options.add(cursor.getString(0));
                    options.add(cursor.getString(1));
                    options.add(cursor.getString(2));
                    options.add(cursor.getString(3));
                }
                while (cursor.moveToNext()) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
            return options;
        }

        /*
         * get aspect details from QuestionTable
         */
        private ArrayList<String> getAspectsForExam(String examId) {
            ArrayList<String> options = new ArrayList<String>();

            String selectQuery = "SELECT  DISTINCT aspect_name FROM QuestionTable WHERE exam_id = ?";
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = openDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(examId)});

                if (cursor.moveToFirst()) {
                    do {
                        options.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqLiteDatabase != null) {
                    if (sqLiteDatabase.isOpen()) {
                        closeDatabase(sqLiteDatabase);
                    }
                }
            }
            return options;
        }

    } // DataBaseHelper CLASS

} // MasterDB CLASS
