package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.pojo.ExamPojo;
import com.ralvatix.one.master.selfevaluation.ExamData;
import java.util.ArrayList;
import java.util.List;

public class MasterDB {

    private class DataBaseHelper extends SQLiteOpenHelper {

        public ArrayList<String> getAllExamIdsFromAnswerTable(int posted) {

            ArrayList<String> prevTestlist = null;
            String selectAllUnpsostedEchTests = "SELECT  DISTINCT exam_id  "
                    + "FROM answertable WHERE posted = '" + posted + "'";
            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
                db = openDatabase();
                cursor = db.rawQuery(selectAllUnpsostedEchTests, null);


                // looping through all rows and adding to list
                if (cursor != null && cursor.moveToFirst()) {
                    prevTestlist = new ArrayList<String>();

                    do {

                        prevTestlist.add(cursor.getString(0));

                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return prevTestlist;
        }

        public ArrayList<String> getAllExamIdsFromAnswerTable() {

            ArrayList<String> prevTestlist = null;
            String selectAllUnpsostedEchTests = "SELECT  DISTINCT exam_id  "
                    + "FROM answertable";
            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
                db = openDatabase();
                cursor = db.rawQuery(selectAllUnpsostedEchTests, null);


                // looping through all rows and adding to list
                if (cursor != null && cursor.moveToFirst()) {
                    prevTestlist = new ArrayList<String>();

                    do {

                        prevTestlist.add(cursor.getString(0));

                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return prevTestlist;
        }

        private void queAddQuestions(ExamData examData) {

            ContentValues values = new ContentValues();
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                values.put("question_id", examData.getQUE_ID());
                values.put("question", examData.getQUE_QUESTION());
                values.put("question_number", examData.getQUE_NUMBER());
                values.put("difficulty_level", examData.getQUE_DIFFICULTY_LEVEL());
                values.put("question_explanation", examData.getQUE_EXAPLANATION());
                values.put("topic_id", examData.getQUE_TOPIC_ID());
                values.put("aspect_id", examData.getQUE_ACPECT_ID());
                values.put("answer_option_A", examData.getQUE_ANS_OPTION_A());
                values.put("answer_option_B", examData.getQUE_ANS_OPTION_B());
                values.put("answer_option_C", examData.getQUE_ANS_OPTION_C());
                values.put("answer_option_D", examData.getQUE_ANS_OPTION_D());
                values.put("answer_option_E", examData.getQUE_ANS_OPTION_E());
                values.put("answer_option_F", examData.getQUE_ANS_OPTION_F());
                values.put("answer_option_G", examData.getQUE_ANS_OPTION_G());
                values.put("answer_option_H", examData.getQUE_ANS_OPTION_H());
                values.put("answer_option_I", examData.getQUE_ANS_OPTION_I());
                values.put("answer_option_J", examData.getQUE_ANS_OPTION_J());

                values.put("fill_up_blank_1", examData.getQUE_FILL_1());
                values.put("fill_up_blank_2", examData.getQUE_FILL_2());
                values.put("fill_up_blank_3", examData.getQUE_FILL_3());
                values.put("fill_up_blank_4", examData.getQUE_FILL_4());
                values.put("fill_up_blank_5", examData.getQUE_FILL_5());
                values.put("correct_answer", examData.getQUE_CORRECT());
                values.put("marks", examData.getQUE_MARKS());
                values.put("negative_marks", examData.getQUE_NAGETIVE_MARKS());
                values.put("question_attachments", examData.getQUE_ATTACHMENT());
                values.put("study_attachments", examData.getQUE_STUDY_ATTACH());
                values.put("question_section_id", examData.getQUE_SECTION_ID());
                values.put("question_sub_section_id", examData.getQUE_SUB_SECTION_ID());
                values.put("exam_id", examData.getQUE_EXAM_ID());
                values.put("topic_name", examData.getQUE_TOPIC_NAME());
                values.put("aspect_name", examData.getQUE_ASPECT_NAME());

                db.insert("QuestionTable", null, values);

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }

        }

        private void subSectionAddSebuSection(ExamData examData) {

            ContentValues values = new ContentValues();
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                values.put("question_sub_section_id", examData.getSUB_SECTION_ID());
                values.put("question_sub_section_description", examData.getSUB_SECTION_DESCRIPTION());
                values.put("question_section_id", examData.getSUB_SECTION_MAIN_SECTION_ID());
                values.put("exam_id", examData.getSUB_SECTION_EXAM_ID());

                db.insert("ExamSubSectionTable", null, values);

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }

        }

        private void sectionAddSection(ExamData examData) {

            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                ContentValues values = new ContentValues();

                values.put("question_section_id", examData.getSECTION_QUESTION_SECTION_ID());
                values.put("question_section_number", examData.getSECTION_SECTION_NUMBER());
                values.put("question_section_description", examData.getSECTION_SECTION_DESCRIPTION());
                // the section index is written to the same column and replaces the id above
                values.put("question_section_id", examData.getSECTION_SECTION_INDEX());
                values.put("evaluation_method", examData.getSECTION_EVALUATION_MATHOD());
                values.put("question_type_id", examData.getSECTION_QUE_TYPE_ID());
                values.put("exam_id", examData.getSECTION_EXAM_ID());
                values.put("question_type", examData.getQUE_TYPE());


                db.insert("ExamSectionTable", null, values);

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }

        }


        /**
         * Returns true when the exam's target date still lies in the future.
         */
        public boolean isNotTargetDatePassed(int exam_id) {


            String selectAllUnpsostedEchTests = "SELECT exam_id  "
                    + "FROM examsTable WHERE exam_id = " + exam_id
                    + " AND target_date > '" + currentDateTime()+"'";
            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
                db = openDatabase();
                cursor = db.rawQuery(selectAllUnpsostedEchTests, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            return false;
        }


        public ArrayList<ExamPojo> getExamNamesAndSubjects(ArrayList<String> exam_ids) {
            if (exam_ids != null) {

                String[] arr_exam_ids = exam_ids.toArray(new String[0]);
                ArrayList<ExamPojo> prevTestDtoList = null;
                String selectAllUnpsostedEchTests = "SELECT  exam_id,exam_description , subject_name  "
                        + "FROM examsTable WHERE exam_id" + " IN (" + Utilities.makePlaceholders(exam_ids.size()) + ")";
                Cursor cursor = null;
                SQLiteDatabase db = null;

                try {
                    db = openDatabase();
                    cursor = db.rawQuery(selectAllUnpsostedEchTests, arr_exam_ids);


                    // looping through all rows and adding to list
                    if (cursor != null && cursor.moveToFirst()) {
                        prevTestDtoList = new ArrayList<ExamPojo>();

                        do {
                            ExamPojo prevTestDto = new ExamPojo();

                            int exam_id = cursor.getInt(0);
                            String description = cursor.getString(1);
                            String subject_name = cursor.getString(2);

                            prevTestDto.setExamId(exam_id);
                            prevTestDto.setExamDescription(description);
                            prevTestDto.setSubjectName(subject_name);

                            prevTestDtoList.add(prevTestDto);
                        } while (cursor.moveToNext());

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (db != null && db.isOpen()) {
                        closeDatabase(db);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return prevTestDtoList;

            } else {
                return null;
            }

        }

        public String getScoreObtainedForExam(String exam_id, String current_paper_type) {
            int exam_instance_number = getExamInstanceId(exam_id, current_paper_type);
            String obtainedScore = "No score";

            String selectAllUnpsostedEchTests = "SELECT obtained_score  "
                    + "FROM answertable WHERE exam_id" + " = ? AND "
                    + "exam_instance_id = " + exam_instance_number;
            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
                db = openDatabase();
                cursor = db.rawQuery(selectAllUnpsostedEchTests, new String[]{exam_id});


                // only the first row is read
                if (cursor != null && cursor.moveToFirst()) {

                    obtainedScore = cursor.getString(0);

                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return obtainedScore;
        }

        public List<ExamPojo> getAllTestIdsAndNames() {

            currentDateTime();
            List<ExamPojo> prevTestlist = null;
            String selectAllUnpsostedEchTests = "SELECT  exam_id,exam_description , subject_name  "
                    + "FROM examsTable ORDER BY exam_id DESC";

            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
                db = openDatabase();
                cursor = db.rawQuery(selectAllUnpsostedEchTests, null);


                // looping through all rows and adding to list
                if (cursor != null && cursor.moveToFirst()) {
                    prevTestlist = new ArrayList<ExamPojo>();

                    do {
                        ExamPojo prevTestDto = new ExamPojo();

                        int exam_id = cursor.getInt(0);
                        String description = cursor.getString(1);
                        String subject_name = cursor.getString(2);

                        prevTestDto.setExamId(exam_id);
                        prevTestDto.setExamDescription(description);
                        prevTestDto.setSubjectName(subject_name);

                        prevTestlist.add(prevTestDto);
                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return prevTestlist;
        }

    }

}
