package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.ralvatix.one.exam.answersheet.StudentAnswerSheet;
import com.ralvatix.one.student.multimedia.activity.MultiMedia;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MasterDB {

    private class DataBaseHelper extends SQLiteOpenHelper {

        public HashMap<Integer, List<String>> getSubjectIDsForVideos(int contentTypeId, int subjectID, int examId, final boolean showAllMediaSubjectOption) {
            HashMap<Integer, List<String>> contentIds = new HashMap<Integer, List<String>>();
            SQLiteDatabase db = null;

            String SELECT_QUERY_FOR_CONTENT_IDS = "SELECT cc.subject_id, cc.content_id" +
                    " FROM content_class_instance cc, contents c, subjects s" +
                    " WHERE c.content_type_id = " + contentTypeId +
                    " AND c.content_id = cc.content_id" +
                    " AND cc.subject_id = s.subject_id";

            if (subjectID > 0) {
                SELECT_QUERY_FOR_CONTENT_IDS = SELECT_QUERY_FOR_CONTENT_IDS + " AND s.subject_id = " + subjectID;
            }

            try {
                db = openDatabase();
                Cursor cursor = db.rawQuery(SELECT_QUERY_FOR_CONTENT_IDS, null);

                if (cursor != null && cursor.moveToFirst()) {

                    if (!showAllMediaSubjectOption) {
                        contentIds.put(cursor.getInt(0), new ArrayList<String>());
                        do {
                            List<String> contentIdsOfSubject = contentIds.get(cursor.getInt(0));
                            if (contentIdsOfSubject == null) {
                                contentIdsOfSubject = new ArrayList<String>();
                            }
                            contentIdsOfSubject.add(cursor.getString(1));
                            contentIds.put(cursor.getInt(0), contentIdsOfSubject);
                        } while (cursor.moveToNext());
                    } else {
                        // Extra "All Media" entry under key -1
                        List<String> allMedia = new ArrayList<String>();
                        allMedia.add("All Media");
                        contentIds.put(-1, allMedia);

                        do {
                            List<String> contentIdsOfSubject = contentIds.get(cursor.getInt(0));
                            if (contentIdsOfSubject == null) {
                                contentIdsOfSubject = new ArrayList<String>();
                            }
                            contentIdsOfSubject.add(cursor.getString(1));
                            contentIds.put(cursor.getInt(0), contentIdsOfSubject);

                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return contentIds;

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return contentIds;
        }

        private String getSubjectFromCursor(int subjectID) {
            String subjectName = "";
            SQLiteDatabase db = openDatabase();
            try {
                Cursor cursor = db.query("subjects", null, getSubjectQueryString(subjectID), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    subjectName = cursor.getString(1);
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return subjectName;
        }

        private String getSubjectQueryString(int subective){
            String subjectQueryString = "subject_id = " + subective ;
            return subjectQueryString;
        }

        public ArrayList<MultiMedia> getContentFromContentIds(int contentTypeid){
            ArrayList<MultiMedia> mMultiMediaID = new ArrayList<MultiMedia>();
            SQLiteDatabase db = openDatabase();
            try {
                Cursor cursor = db.query("contents", null, "content_type_id = " + contentTypeid + " ", null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    MultiMedia temp;
                    do {
                        temp = new MultiMedia();
                        temp.setmFileName(cursor.getString(cursor.getColumnIndex("content_description")));
                        temp.setmMultimedia(cursor.getString(cursor.getColumnIndex("content_filename")));
                        temp.setMultimediaId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("content_id"))));

                        mMultiMediaID.add(temp);
                    } while (cursor.moveToNext());
                }cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }finally {
                if (db!=null && db.isOpen()){
                    closeDatabase(db);
                }
            }
            return mMultiMediaID;
        }

        public ArrayList<MultiMedia> getContentFromContentIds(int contentTyepId, int subjectId) {
            ArrayList<MultiMedia> mMultiMediaID = new ArrayList<MultiMedia>();
            SQLiteDatabase db = openDatabase();
            try {
                String query = "Select * FROM contents AS c, play_list_items AS plit WHERE plit.list_id= " + subjectId
                        + " and plit.content_id=c.content_id and content_type_id='" + contentTyepId + "'";
                // -2 selects the five most recently played items
                if (subjectId == -2)
                    query ="Select * FROM contents WHERE content_type_id='" + contentTyepId
                            + "' ORDER BY recent_date_time DESC Limit 5";

                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    MultiMedia temp;
                    do {
                        String recentDateTime = cursor.getString(cursor.getColumnIndex("recent_date_time"));
                        if (recentDateTime != null && !recentDateTime.equals("")){
                            temp = new MultiMedia();
                            temp.setmFileName(cursor.getString(cursor.getColumnIndex("content_description")));
                            temp.setmMultimedia(cursor.getString(cursor.getColumnIndex("content_filename")));
                            temp.setMultimediaId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("content_id"))));
                            temp.setSubjectId(-1);
                            mMultiMediaID.add(temp);
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return mMultiMediaID;
        }

        private JSONArray getStaffIDForContentSync(){
            JSONArray staffIDs = new JSONArray();
            String getStaffIdsQuery = "SELECT staff_id FROM staff";
            SQLiteDatabase db = openDatabase();
            try{
                Cursor cursor = db.rawQuery(getStaffIdsQuery,null);
                if(cursor.moveToFirst()){
                    do {
                        staffIDs.put(cursor.getInt(0));
                    }while (cursor.moveToNext());
                }cursor.close();
            }catch (Exception e){
                e.printStackTrace();
                return staffIDs;
            }finally {
                if (db!=null && db.isOpen()){
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : getstaffforcontentsyc : DB close instance");
                }
            }
            return staffIDs;
        }

        private void addAnswerSheet(StudentAnswerSheet studentAnsSheet) {
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("userid", studentAnsSheet.getUserId());
                values.put("studentname", studentAnsSheet.getStudentName());
                values.put("subjectname", studentAnsSheet.getSubjectName());
                values.put("scoreobtained", studentAnsSheet.getObtainedScore());
                values.put("photopath", studentAnsSheet.getPhotoPath());
                values.put("rollno", studentAnsSheet.getRollNo());

                values.put("class", studentAnsSheet.getStudClass());
                values.put("section", studentAnsSheet.getSection());
                values.put("year", studentAnsSheet.getYear());
                values.put("date_time", studentAnsSheet.getDateTime());
                // Inserting Row
                db.insert("AnswerSheetTb1", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : add student ans : DB close instance");
                }
            }
        }

        private StudentAnswerSheet getAnswerSheet(int id) {
            SQLiteDatabase db = openDatabase();
            StudentAnswerSheet studentAnswerSheet = null;
            try {
                Cursor cursor = db.query("AnswerSheetTb1", new String[]{
                                "id", "userid",
                                "studentname", "subjectname",
                                "scoreobtained", "photopath",
                                "rollno", "class", "section",
                                "year", "date_time"}, "id=?",
                        new String[]{String.valueOf(id)}, null, null, null, null);
                if (cursor != null)
                    cursor.moveToFirst();

                studentAnswerSheet = new StudentAnswerSheet(
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("userid")),
                        cursor.getString(cursor.getColumnIndex("studentname")),
                        cursor.getString(cursor.getColumnIndex("subjectname")),
                        cursor.getString(cursor.getColumnIndex("scoreobtained")),
                        cursor.getString(cursor.getColumnIndex("photopath")),
                        cursor.getString(cursor.getColumnIndex("rollno")),
                        cursor.getString(cursor.getColumnIndex("class")),
                        cursor.getString(cursor.getColumnIndex("section")),
                        cursor.getString(cursor.getColumnIndex("year")),
                        cursor.getString(cursor.getColumnIndex("date_time")));
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : add student ans : DB close instance");
                }
            }
            return studentAnswerSheet;
        }

        private List<StudentAnswerSheet> getAnswerSheetForSubject(String subject) {
            List<StudentAnswerSheet> answerSheetlist = null;
            String selectQuery = "SELECT    * FROM AnswerSheetTb1 WHERE subjectname = ?";
            SQLiteDatabase db = openDatabase();
            try {
                Cursor cursor = db.rawQuery(selectQuery, new String[]{subject});
                if (cursor.moveToFirst()) {
                    answerSheetlist = new ArrayList<StudentAnswerSheet>();
                    do {
                        StudentAnswerSheet studentAnsSheet = new StudentAnswerSheet();
                        studentAnsSheet.setID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                        studentAnsSheet.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        studentAnsSheet.setStudentName(cursor.getString(cursor.getColumnIndex("studentname")));
                        studentAnsSheet.setSubjectName(cursor.getString(cursor.getColumnIndex("subjectname")).trim());
                        studentAnsSheet.setObtainedScore(cursor.getString(cursor.getColumnIndex("scoreobtained")));
                        studentAnsSheet.setPhotoPath(cursor.getString(cursor.getColumnIndex("photopath")));
                        studentAnsSheet.setRollNo(cursor.getString(cursor.getColumnIndex("rollno")));

                        studentAnsSheet.setStuClass(cursor.getString(cursor.getColumnIndex("class")));
                        studentAnsSheet.setSection(cursor.getString(cursor.getColumnIndex("section")));
                        studentAnsSheet.setYear(cursor.getString(cursor.getColumnIndex("year")));
                        studentAnsSheet.setDateTIme(cursor.getString(cursor.getColumnIndex("date_time")));
                        answerSheetlist.add(studentAnsSheet);
                    } while (cursor.moveToNext());
                }cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return answerSheetlist;
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : add student ans : DB close instance");
                }
            }
            return answerSheetlist;
        }

        private List<StudentAnswerSheet> getAllAnswerSheet() {
            List<StudentAnswerSheet> answerSheetlist = null;
            // Select All Query
            String selectQuery = "SELECT    * FROM AnswerSheetTb1";
            SQLiteDatabase db = openDatabase();
            try {
                Cursor cursor = db.rawQuery(selectQuery, null);

                if (cursor.moveToFirst()) {
                    answerSheetlist = new ArrayList<StudentAnswerSheet>();
                    do {
                        StudentAnswerSheet studentAnsSheet = new StudentAnswerSheet();
                        studentAnsSheet.setID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                        studentAnsSheet.setUserId(cursor.getString(cursor.getColumnIndex("userid")));

                        studentAnsSheet.setStudentName(cursor.getString(cursor.getColumnIndex("studentname")));
                        studentAnsSheet.setSubjectName(cursor.getString(cursor.getColumnIndex("subjectname")).trim());
                        studentAnsSheet.setObtainedScore(cursor.getString(cursor.getColumnIndex("scoreobtained")));
                        studentAnsSheet.setPhotoPath(cursor.getString(cursor.getColumnIndex("photopath")));
                        studentAnsSheet.setRollNo(cursor.getString(cursor.getColumnIndex("rollno")));

                        studentAnsSheet.setStuClass(cursor.getString(cursor.getColumnIndex("class")));
                        studentAnsSheet.setSection(cursor.getString(cursor.getColumnIndex("section")));
                        studentAnsSheet.setYear(cursor.getString(cursor.getColumnIndex("year")));
                        studentAnsSheet.setDateTIme(cursor.getString(cursor.getColumnIndex("date_time")));
                        answerSheetlist.add(studentAnsSheet);
                    } while (cursor.moveToNext());
                }cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return answerSheetlist;
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : add student ans : DB close instance");
                }
            }
            return answerSheetlist;
        }


        private int updateResult(String SubCode, String UserId, String Score, String currentDateTime) {
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("scoreobtained", Score);
                values.put("date_time", currentDateTime);

                // updating row
                int result = db.update("AnswerSheetTb1", values, "subjectname = ? AND userid = ?",
                        new String[]{SubCode, UserId});
                return result;
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : add student ans : DB close instance");
                }
            }
            return 0;
        }

        private void deleteAnswerSheet(StudentAnswerSheet note) {
            SQLiteDatabase db = openDatabase();
            try {
                db.delete("AnswerSheetTb1", "id = ?",
                        new String[]{String.valueOf(note.getID())});
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : add student ans : DB close instance");
                }
            }
        }

        private int getAnswerSheetCount() {
            String countQuery = "SELECT  * FROM AnswerSheetTb1";
            SQLiteDatabase db = openDatabase();
            int count = 0;
            try {
                Cursor cursor = db.rawQuery(countQuery, null);
                count = cursor.getCount();
                db.close();
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT","In MasterDB : add student ans : DB close instance");
                }
            }
            // return count
            return count;
        }

        /**
         * insertNewSession -> will insert entry into sessions table
         */
        public void insertNewSession(int sessionID, String sessionName, String startDate, String endDate) {
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                ContentValues values = new ContentValues();
                values.put("session_id", sessionID);
                values.put("session_name", sessionName);
                values.put("session_start_date", startDate);
                values.put("session_end_date", endDate);
                db.insert("sessions", null, values);
            } catch (Exception e) {
                Log.i("OneReaderS", "In LocalDataHelper  : in SessionsTable insertNewSession() method, Excetion is " + e);
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
        }

        /**
         * deleteNotification -> for bulk delete of notifications
         *
         * @param notificationType type to delete, or "All" for every notification
         */
        public void deleteNotification(String notificationType) {

            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                db.beginTransaction();
                if (!notificationType.equals("All")) {
                    db.delete("notification", "type = ?", new String[]{notificationType});
                    db.setTransactionSuccessful();
                } else {
                    db.delete("notification", null, null);
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.i("OneReaderS", "In LocalDataHelper  : in deleteBookmark method, Excetion is " + e);
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                    closeDatabase(db);
                }
            }
        }

        public List<String> getStudentInfo() {
            List<String> studentData = new ArrayList<String>();
            SQLiteDatabase db = openDatabase();
            try {
                //First Query to fetch the student row, including class_instance_id
                Cursor cursorStudent = db.query("student", new String[]{
                                "student_id", "first_name",
                                "last_name", "roll_no",
                                "class_instance_id",
                                "photo_filename"
                        }, null,
                        null,
                        null, null, null, null
                );
                //Changing the pointer of cursor to get first the values
                cursorStudent.moveToFirst();
                //Looping till the cursor becomes empty
                while (!cursorStudent.isAfterLast()) {

                    //Add each value and move the pointer to next value in cursor
                    studentData.add(String.valueOf(cursorStudent.getInt(0)));
                    studentData.add(cursorStudent.getString(1));
                    studentData.add(cursorStudent.getString(2));
                    studentData.add(cursorStudent.getString(3));
                    studentData.add(String.valueOf(cursorStudent.getInt(4)));
                    studentData.add(cursorStudent.getString(5));
                    cursorStudent.moveToNext();
                }
                if (cursorStudent != null)
                    cursorStudent.close();

                //Second Query to fetch an institution_name
                Cursor cursorInstitution = db.query("institution",
                        new String[]{"institution_name"},
                        null, null, null, null, null);
                //Changing the pointer of cursor to get first the values
                cursorInstitution.moveToFirst();
                //Looping till the cursor becomes empty
                while (!cursorInstitution.isAfterLast()) {
                    //Add each value and move the pointer to next value in cursor
                    studentData.add(cursorInstitution.getString(0));
                    cursorInstitution.moveToNext();
                }
                if (cursorInstitution != null)
                    cursorInstitution.close();

                //Third Query to fetch class_code and batch_name for class_instance_id
                Cursor cursorClass = db.query("class_instances",
                        new String[]{"class_code",
                                "batch_name"},
                        "class_instance_id = " + "'" + studentData.get(4) + "'", null,
                        null, null, null, null);
                //Changing the pointer of cursor to get first the values
                cursorClass.moveToFirst();
                //Looping till the cursor becomes empty
                while (!cursorClass.isAfterLast()) {
                    //Add each value and move the pointer to next value in cursor
                    studentData.add(cursorClass.getString(0));
                    studentData.add(cursorClass.getString(1));
                    cursorClass.moveToNext();
                }
                if (cursorClass != null)
                    cursorClass.close();

            } catch (Exception e) {
                Log.e("OneReaderS", "LocalDataHelper : getStudentInfo :" + e.toString());
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return studentData;
        }

    }
}
