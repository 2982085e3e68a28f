package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.HomeScreen;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDB {

    private class DataBaseHelper extends SQLiteOpenHelper {

        public Cursor getDeletedBinList() {
            Cursor deletedBinCursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase();

                deletedBinCursor = db.rawQuery("SELECT  * FROM deleted_bin", null);
                if (deletedBinCursor.moveToFirst()) {
                    return deletedBinCursor;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                }
            }
            return null;
        }

        private void insertIntoTickerTable(JSONArray tickersArray) {
            ContentValues messageValues = new ContentValues();
            SQLiteDatabase db = openDatabase();
            try {
                for (int i = 0; i < tickersArray.length(); i++) {
                    JSONObject tickerObject = tickersArray.getJSONObject(i);
                    messageValues.put("ticker_id", tickerObject
                            .getString("ticker_id"));
                    messageValues.put("ticker_news", tickerObject
                            .getString("ticker_news"));
                    messageValues.put("ticker_type", tickerObject
                            .getString("ticker_type"));
                    messageValues.put("ticker_start_date", tickerObject
                            .getString("ticker_start_date"));
                    messageValues.put("ticker_end_date", tickerObject
                            .getString("ticker_end_date"));
                    messageValues.put("version", tickerObject
                            .getString("version"));
                    messageValues.put("ticker_flag_filename", tickerObject
                            .getString("ticker_flag_filename"));

                    db.insert("ticker_table", null, messageValues);
                    messageValues.clear();

                }
            } catch (JSONException jsone) {
                Log.i("master db", "In MasterDB : storeTickerToDB : Exception");

            } catch (Exception e) {
                Log.i("master db", "In MasterDB : storeTickerToDB : Exception");
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                }
            }
        }

        private void insertinto_ClassInstanceTable(JSONArray tickersArray) throws JSONException {
            ContentValues messageValues = new ContentValues();
            SQLiteDatabase db = openDatabase();
            try {
                for (int i = 0; i < tickersArray.length(); i++) {
                    JSONObject tickerObject = tickersArray.getJSONObject(i);

                    messageValues.put("class_instance_id", tickerObject
                            .getString("class_instance_id"));
                    messageValues.put("class_code", tickerObject
                            .getString("class_code"));
                    messageValues.put("batch_name", tickerObject
                            .getString("batch_name"));
                    messageValues.put("class_instance_name", tickerObject
                            .getString("class_instance_name"));
                    messageValues.put("class_id", tickerObject
                            .getString("class_id"));
                    messageValues.put("coordinating_staff_id", tickerObject
                            .getString("coordinating_staff_id"));

                    messageValues.put("institution_id", tickerObject
                            .getInt("institution_id"));
                    messageValues.put("student_id", tickerObject
                            .getInt("student_id"));
                    messageValues.put("start_date", tickerObject
                            .getString("start_date"));
                    messageValues.put("end_date", tickerObject
                            .getString("end_date"));
                    messageValues.put("is_active", tickerObject
                            .getInt("is_active"));
                    messageValues.put("created_at", tickerObject
                            .getString("created_at"));
                    messageValues.put("updated_at", tickerObject
                            .getString("updated_at"));
                    messageValues.put("version", tickerObject
                            .getInt("version"));

                    db.insert("class_instances", null, messageValues);
                }
                messageValues.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
        }

        private void insertinto_SubjectsTable(JSONArray tickersArray) throws JSONException {
            ContentValues messageValues = new ContentValues();
            SQLiteDatabase db = openDatabase();
            try {
                for (int i = 0; i < tickersArray.length(); i++) {
                    JSONObject tickerObject = tickersArray.getJSONObject(i);

                    messageValues.put("subject_id", tickerObject
                            .getInt("subject_id"));
                    messageValues.put("subject_name", tickerObject
                            .getString("subject_name"));
                    messageValues.put("subject_description", tickerObject
                            .getString("subject_description"));
                    messageValues.put("institution_id", tickerObject
                            .getInt("institution_id"));
                    messageValues.put("student_id", tickerObject
                            .getInt("student_id"));
                    messageValues.put("class_instance_id", tickerObject
                            .getInt("class_instance_id"));

                    messageValues.put("created_at", tickerObject
                            .getString("created_at"));
                    messageValues.put("updated_at", tickerObject
                            .getString("updated_at"));
                    messageValues.put("version", tickerObject
                            .getInt("version"));

                    db.insert("subjects", null, messageValues);
                }
                messageValues.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
        }

        private void insertinto_StudentsTable(JSONArray tickersArray) throws JSONException {
            ContentValues messageValues = new ContentValues();
            SQLiteDatabase db = openDatabase();
            try {
                for (int i = 0; i < tickersArray.length(); i++) {
                    JSONObject tickerObject = tickersArray.getJSONObject(i);

                    messageValues.put("student_id", tickerObject
                            .getInt("student_id"));
                    messageValues.put("student_dfoe_id", tickerObject
                            .getString("student_dfoe_id"));
                    messageValues.put("first_name", tickerObject
                            .getString("first_name"));
                    messageValues.put("last_name", tickerObject
                            .getString("last_name"));
                    messageValues.put("phone_1", tickerObject
                            .getString("phone_1"));
                    messageValues.put("phone_2", tickerObject
                            .getString("phone_2"));
                    messageValues.put("email", tickerObject
                            .getString("email"));
                    messageValues.put("roll_no", tickerObject
                            .getString("roll_no"));
                    if (!tickerObject.isNull("date_of_birth")) {
                        messageValues.put("date_of_birth", tickerObject
                                .getString("date_of_birth"));
                    }
                    if (tickerObject.isNull("class_instance_id")) {
                        messageValues.put("class_instance_id", -1);
                    } else {
                        messageValues.put("class_instance_id", tickerObject.getInt("class_instance_id"));

                    }

                    messageValues.put("institution_id", tickerObject
                            .getInt("institution_id"));

                    messageValues.put("photo_filename", tickerObject
                            .getString("photo_filename"));
                    messageValues.put("portal_user_id", tickerObject
                            .getInt("portal_user_id"));
                    messageValues.put("created_at", tickerObject
                            .getString("created_at"));
                    messageValues.put("updated_at", tickerObject
                            .getString("updated_at"));
                    messageValues.put("version", tickerObject
                            .getInt("version"));

                    db.insert("student", null, messageValues);
                }
                messageValues.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
        }

        private void updateToSessionTable(JSONArray sessionArray, String tableName) throws JSONException {
            SQLiteDatabase db = openDatabase();
            String portalUidString = String.valueOf(HomeScreen.portalUid);
            try {
                for (int i = 0; i < sessionArray.length(); i++) {
                    JSONObject sessionObject = sessionArray.getJSONObject(i);
                    ContentValues contentValues = null;
                    contentValues = getContentValues(sessionObject);
                    updateData("contents", contentValues, "content_id=" + sessionObject.getInt("content_id"), null);


                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
        }

        private void updateToContentTable(JSONArray sessionArray, String tableName) throws JSONException {
            SQLiteDatabase db = openDatabase();
            String portalUidString = String.valueOf(HomeScreen.portalUid);
            try {
                for (int i = 0; i < sessionArray.length(); i++) {
                    JSONObject sessionObject = sessionArray.getJSONObject(i);
                    ContentValues contentValues = null;
                    contentValues = getContentValues(sessionObject);
                    Cursor cc = db.rawQuery("SELECT content_filename FROM contents WHERE content_id = "
                            + sessionObject.getInt("content_id"), null);
                    if (cc.moveToNext()) {
                        // the stored file is replaced, so the old one is removed
                        if (!sessionObject.getString("content_filename").equals(cc.getString(0))) {
                            File deletedFile = new File(ParamDefaults.CONTENTDIRECOTY + portalUidString + "/" + cc.getString(0));
                            if(deletedFile.exists())
                            {
                                deletedFile.delete();
                            }
                            Utilities.deleteCache(HomeScreen.mContext);
                        }
                    }
                    updateData("contents", contentValues, "content_id=" + sessionObject.getInt("content_id"), null);
                    cc.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
        }


        /**
         * to clear the recent activity date and time
         * set to null
         */
        private void clearAllRecentActivityFromDb(String tableName) {
            SQLiteDatabase db = openDatabase();
            try {
                db.execSQL("UPDATE " + tableName + " SET recent_date_time = null ");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if ((db != null) && (db.isOpen())) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
        }

        private int updateData(String table, ContentValues cv, String where, String[] args) {
            SQLiteDatabase db = openDatabase();
            db.beginTransaction();
            int success = 0;
            try {
                success = db.update(table, cv, where, args);
                db.setTransactionSuccessful();
                Utilities.writeMessageForMasterInTxt("UPDATE " + table + " , success : " + success + " , values : " + cv.toString() + " , where : " + where);
            } catch (Exception e) {

                e.printStackTrace();
                return -1;
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
            return success;
        }

        private int deleteData(String table, String where, String[] arg) {
            SQLiteDatabase db = openDatabase();
            db.beginTransaction();
            int success = 0;
            try {
                success = db.delete(table, where, arg);
                Utilities.writeMessageForMasterInTxt("DELETE : " + table + " ,success : " + success);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Utilities.writeMessageForMasterInTxt("DELETE : " + table + " ," + "Exception : " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
            return success;
        }

        private synchronized Cursor query(String tableName, String[] tableColumn, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
            Log.i("MASTER_DB query", tableName);
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                cursor = db.query(tableName, tableColumn, where, whereArgs,
                        groupBy, having, orderBy);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

            } catch (Exception ex) {
                Log.e("MasterDB", "in query : error is " + ex.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : in query : DB close instance");
                }
            }


            return cursor;
        }

    }

}
