package com.ralvatix.one.master.contentprovider.db;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.ralvatix.one.master.selfevaluation.ExamData;
import com.ralvatix.one.student.message.MessageDetails;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MasterDB {
    private static SQLiteDatabase db_dict;

    private class DataBaseHelper extends SQLiteOpenHelper {
        /* The method  getMeaning to get meaning of specific word */
        public String getMeaning(String word) {
            String wd = " ", w = " ";
            if (word != null) {
                w = word.trim();
                if (w.equals("")) {
                    return "Click! on word";
                }
            } else {
                return "Click! on word";
            }
            word = w.replaceAll("[^\\p{L}\\p{N}]", "");
            Log.d("get_meaning", "get_meaning=" + word);
            char ch = ' ';
            if (word.length() > 0)
                ch = word.charAt(0);

            try {
                String selectQuery = "select * from dict_" + ch + " where word = '" + word + "' COLLATE NOCASE";
                Cursor cursor = db_dict.rawQuery(selectQuery, null);

                if (cursor.moveToFirst()) {
                    do {
                        wd = "\n" + wd + cursor.getString(1) + "\n";
                    } while (cursor.moveToNext());
                }
                if ((cursor != null) && (!cursor.isClosed()))
                    cursor.close();
                return wd;
            } catch (Exception e) {
                Log.e("OneReaderS", "LocalDataHelper : get_meaning :" + e.toString());
                return "not found";
            }
        }

        public void insertMessageDetails(ContentValues values) {

            SQLiteDatabase database = openDatabase();
            try {
                database.insert("messageDetails", null,
                        values);
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);

                }
            }

        }
        public HashMap<Integer, MessageDetails> getMessageDetails(String type) {
            HashMap<Integer, MessageDetails> locationsMap = new HashMap<>();
            SQLiteDatabase database = openDatabase();
            try {
                String selectQuery = "select * from messageDetails where messagefrom=?";
                Cursor cursor = database.rawQuery(selectQuery, new String[]{type});

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    MessageDetails md = new MessageDetails(id, cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getInt(6));
                    locationsMap.put(id, md);

                }
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);

                }
            }
            return locationsMap;
        }
        public void deleteMessage(int id) {
            SQLiteDatabase database = openDatabase();
            try {
                database.delete("messageDetails", "id="+id, null);
            } finally {

                if (database != null && database.isOpen()) {
                    closeDatabase(database);

                }

            }
        }
        /**
         * delete the following tables-->play_list,play_list_items
         * 1. The method  deleteDataFromPlayList to delete data
         */
        public void deleteDataFromPlayList(int listID) {
            SQLiteDatabase database = openDatabase();
            try {
                Cursor listCursor = database.rawQuery("select * from play_list where " + "list_id" + "=" + listID, null);
                while (listCursor.moveToNext()) {
                    String name = listCursor.getString(listCursor.getColumnIndex("list_name"));
                    String binType = listCursor.getString(listCursor.getColumnIndex("bin_type_id"));
                    /*Delete data from Deleted_bin table*/
                    database.delete("deleted_bin", "list_name=? AND bin_type_id = ?",
                            new String[]{String.valueOf(name), String.valueOf(binType)});
                    /*Storing the deleting playlist in deleted_Bin table*/
                    ContentValues cv = new ContentValues();
                    cv.put("list_name", name);
                    cv.put("bin_type_id", binType);
                    cv.put("posted_to_cloud", "0");
                    database.insert("deleted_bin", null, cv);
                }
                database.delete("play_list", "list_id=" + listID, null);
                database.delete("play_list_items", "list_id=" + listID, null);
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);
                }
            }
        }
        public void deleteDeletedBinDetails(String listName) {
            SQLiteDatabase database = openDatabase();
            try {
                database.delete("deleted_bin", "list_name= ?", new String[]{String.valueOf(listName)});
            } finally {

                if (database != null && database.isOpen()) {
                    closeDatabase(database);
                }

            }
        }
        /**
         * delete the following tables--> tests_play_list,tests_play_list_items
         * 1.The method deleteDataFromTestsPlayList delete data from data base
         */
        public void deleteDataFromTestsPlayList(int listID) {
            SQLiteDatabase database = openDatabase();
            try {
                database.delete("tests_play_list", "list_id=" + listID, null);
                database.delete("tests_play_list_items", "list_id=" + listID, null);
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);
                }
            }
        }
        public int deleteContentIdFromPlaylistItems(int listId, int contentId) {
            SQLiteDatabase database = openDatabase();
            try {
                int rows = database.delete("play_list_items", "list_id" + "=? AND " + "content_id" + "=?",
                        new String[]{listId + "", contentId + ""});
                return rows;
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);
                }
            }
        }
        public int deleteExamIdAndNameFromPlaylistItems(int listId, int examId) {
            SQLiteDatabase database = openDatabase();
            try {
                int rows = database.delete("tests_play_list_items", "list_id" + "=? AND " + "exam_id" + "=?",
                        new String[]{listId + "", examId + ""});
                return rows;
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);
                }
            }
        }
        public void acknowledgeMessage(int id) {

            setMessageStatus(id, 1);
        }
        public void setMessageStatus(int id, int status) {
            SQLiteDatabase database = openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("status", status);
                database.update("messageDetails", values, "id="
                        + id, null);
            } catch (Exception e) {
                Log.e("DB Error", e.toString());
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);

                }
            }
        }
        public int isTeacherConnected() {
            SQLiteDatabase database = null;
            try {
                database = openDatabase();


                Cursor cursor = database.query("teacher_connection",
                        new String[]{"status"}, "id"
                                + "=" + "1", null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int teacherStatus = cursor.getInt(0);
                    cursor.close();
                    return teacherStatus;
                }
            } catch (Exception e) {
                Log.e("DB Error", e.toString());
                e.printStackTrace();
                return -1;
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);
                }
            }
            return 0;

        }
        public String getRoomNameForSsid(String ssid) {
            String selectQuery = "SELECT  room_name  FROM rooms WHERE ssid =    ? ";
            SQLiteDatabase databases = null;
            String s = null;
            Cursor cursor = null;
            try {
                databases = openDatabase();
                cursor = databases.rawQuery(selectQuery, new String[]{String.valueOf(ssid)});
                if (cursor.moveToFirst()) {
                    do {

                        s = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
                return s;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (databases != null && databases.isOpen()) {
                    //to close the database connection
                    closeDatabase(databases);
                }
            }
            return s;
        }
        /**
         * THE METHOD AIMS TO RETURN PLAYLIST  BASED ON PLAYLIST ID
         * Returns null when the query fails.
         */

        public ArrayList<String> getPlayListItem(int listid) {
            ArrayList<String> play_list_item = new ArrayList<>();
            /* TO RETURN THE QUERY EXECUTED BASED ON THE LIST ID*/
            String selectQuery = "SELECT  content_id  FROM play_list_items WHERE list_id = " + listid;
            SQLiteDatabase databases = null;

            try {
                databases = openDatabase();
                Cursor cursor = databases.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        String str_list = cursor.getString(cursor
                                .getColumnIndex("content_id"));
                        if ((str_list != null) && (!str_list.equalsIgnoreCase(""))) {
                            play_list_item.add(str_list);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (databases != null && databases.isOpen()) {
                    //to close the database connection
                    closeDatabase(databases);
                }
            }
            return play_list_item;
        }
        /**
         * THE METHOD USED TO GET ALL EXAM IDS FROM EXAM-TABLE
         */
        private JSONArray edSendExamIdsToserver() {
            List<String> resultQns = new ArrayList<>();
            SQLiteDatabase checkDB = null;

            /* RETURN THE EXAM IDS OF AN EXAM FROM EXAM TABLE*/
            String selectQuery2 = "SELECT exam_id  FROM  examsTable";
            try {
                checkDB = openDatabase();
                Cursor cursor = checkDB.rawQuery(selectQuery2, null);
                if (cursor.moveToFirst()) {
                    do {
                        resultQns.add((cursor.getString(0)));
                    } while (cursor.moveToNext());
                } else {
                    resultQns.add(null);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((checkDB != null) && (checkDB.isOpen())) {
                    closeDatabase(checkDB);
                }
            }
            return new JSONArray(resultQns);
        }
        /**
         * THE METHOD USED TO GET EXAM CODE USING EXAM ID  FROM EXAM TABLE
         */
        private String ExamCodeUsingExamid(String examid) {
            String resultQns = "";
            SQLiteDatabase checkDB = null;
            /* RETURN THE EXAM CODE OF AN EXAM FROM EXAM TABLE*/
            String selectQuery2 = "SELECT exam_code  FROM  examsTable Where exam_id = ?";
            try {
                checkDB = openDatabase();
                Cursor cursor = checkDB.rawQuery(selectQuery2, new String[]{examid});
                if (cursor.moveToFirst()) {
                    do {
                        resultQns = (cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((checkDB != null) && (checkDB.isOpen())) {
                    closeDatabase(checkDB);
                }
            }
            return resultQns;

        }
        /**
         * THE METHOD USED TO DELETE EXAM ID FROM EXAM  TABLE
         */
        private int deleteExams(String examid) {
            SQLiteDatabase checkDB = null;
            int isDeleted = 0;
            try {
                checkDB = openDatabase();
                /**delete examid table */
                int i = checkDB.delete("examsTable", "exam_id"
                        + " " + " = ?", new String[]{String.valueOf(examid)});
                if (i > -1) {
                    int o = checkDB.delete("QuestionTable", "exam_id"
                            + " " + " = ?", new String[]{String.valueOf(examid)});
                    isDeleted = o;
                } else {
                    isDeleted = -1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                isDeleted = -1;
            } finally {
                if ((checkDB != null) && (checkDB.isOpen())) {
                    closeDatabase(checkDB);
                }
            }
            return isDeleted;
        }

        /**
         * THE METHOD USED TO CHECK EXAM WITH EXAM ID IS PRESENT  OTHERWISE IT RETURN FALSE
         */
        private boolean Examstatus(int examid) {
            Cursor cursor = null;
            SQLiteDatabase checkDB = null;
            String selectQuery2 = "SELECT  *   FROM answertable WHERE exam_id = '" + examid + "'";
            try {
                checkDB = openDatabase();
                cursor = checkDB.rawQuery(selectQuery2, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        return true;
                    } while (cursor.moveToNext());
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (checkDB != null && checkDB.isOpen()) {
                    closeDatabase(checkDB);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }


            return false;
        }

        /**
         * return exam details  using EXAM ID  FROM EXAM TABLE
         */
        private ExamData getExamDetails(int examid) {
            Cursor cursor = null;
            SQLiteDatabase checkDB = null;
            ExamData examdata = null;
            String selectQuery2 = "SELECT  *   FROM examsTable WHERE exam_id = '" + examid + "'";
            try {
                checkDB = openDatabase();
                cursor = checkDB.rawQuery(selectQuery2, null);
                if (cursor != null && cursor.moveToFirst()) {
                    examdata = new ExamData();
                    do {
                        examdata.setSTARTDATE(cursor.getString(cursor.getColumnIndex("exam_start_date")));
                        examdata.setENDDATE(cursor.getString(cursor.getColumnIndex("exam_end_date")));
                    } while (cursor.moveToNext());
                    return examdata;
                } else {
                    return examdata;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (checkDB != null && checkDB.isOpen()) {
                    closeDatabase(checkDB);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return examdata;
        }
        /**
         * THE METHOD USED TO ADD EXAM DETAILS WITH EXAM-DATA  INTO EXAM TABLE
         */
        private void ExamDetailsAddDetails(ExamData examdata) {


            SQLiteDatabase checkDB = null;
            try {
                checkDB = openDatabase();

                ContentValues cv = new ContentValues();
                cv.put("exam_id", examdata.getEXAM_EXAM_ID());
                cv.put("exam_category_id", examdata.getEXAM_CATAGORY_ID());
                cv.put("exam_sequence", examdata.getEXAM_QUE_SEQUENCE());
                cv.put("exam_code", examdata.getEXAM_CODE());
                cv.put("exam_description", examdata.getEXAM_DESCRIPTION());
                cv.put("exam_duration_in_seconds", examdata.getEXAM_DURATION());
                cv.put("subject_name", examdata.getEXAM_SUBJECT());
                cv.put("exam_category_name", examdata.getEXAM_CATAGORY_NAME());
                cv.put("target_date", examdata.getEXAM_TARGET_DATE());
                cv.put("exam_start_date", examdata.getSTARTDATE());
                cv.put("exam_end_date", examdata.getENDDATE());

                checkDB.insert("examsTable", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (checkDB != null && checkDB.isOpen()) {
                    closeDatabase(checkDB);
                }
            }
        }
    }
}
