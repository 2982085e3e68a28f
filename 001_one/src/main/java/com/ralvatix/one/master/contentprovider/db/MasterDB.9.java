package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.master.studentData.RecentActivityDetails;
import com.ralvatix.one.master.studentData.SessionIdNamePojo;
import com.ralvatix.one.master.studentData.User;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public class MasterDB {

	private static Context mContext;

	/**
	 * 
	 * This class will help in opening and putting the data into local database
	 * 
	 */

	private class DataBaseHelper extends SQLiteOpenHelper {

        private int getContentVersion(String ContentId) {
            int version = -1;
            SQLiteDatabase db = openDatabase();
            try {
                Cursor cur = db.rawQuery(makeQueryStringForContent(ContentId),
                        new String[]{ContentId});
                if ((cur != null) && (cur.getCount() == 1)
                        && (cur.moveToFirst())) {
                    int versionCol = cur.getColumnIndex("version");
                    version = cur.getInt(versionCol);
                    cur.close();
                } else {
                    cur.close();
                }
            } catch (Exception e) {
                version = -1;
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT",
                            "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
            return version;
        }

        private int getContentClassVersion(String ContentId, int classId) {
            int version = -1;
            SQLiteDatabase db = openDatabase();
            try {
                Cursor cur = db.rawQuery(makeQueryStringForContentClass(
                        ContentId, classId), new String[]{ContentId});
                if ((cur != null) && (cur.getCount() == 1)
                        && (cur.moveToFirst())) {
                    int versionCol = cur.getColumnIndex("version");
                    version = cur.getInt(versionCol);
                    cur.close();
                } else {
                    cur.close();
                }
            } catch (Exception e) {
                version = -1;
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT",
                            "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
            return version;
        }

        private String makeQueryStringForContent(String ContentID) {

            return "SELECT * FROM " + "contents" + " WHERE "
                    + "content_id" + " = ?";
        }

        private String makeQueryStringForContentClass(String ContentID,
                                                      int classOrgId) {

            return "SELECT * FROM " + "content_class_instance" + " WHERE "
                    + "content_id" + " = ?" + " AND "
                    + "class_instance_id" + " = " + classOrgId + "";
        }

        private void deleteContentsServerCheck(JSONArray contentIds,
                                               String portalUid) throws JSONException {
            SQLiteDatabase db = openDatabase();
            db.beginTransaction();
            String rootFolderName = String.valueOf(HomeScreen.portalUid);
            try {
                if (contentIds.length() > 0) {
                    for (int i = 0; i < contentIds.length(); i++) {
                        Cursor cursorfilename = db.rawQuery(
                                "SELECT content_filename FROM contents WHERE content_id = ?",
                                new String[]{contentIds.getString(i)});
                        if (cursorfilename.moveToFirst()) {
                            File contentDir = new File(
                                    ParamDefaults.CONTENTDIRECOTY + rootFolderName,
                                    cursorfilename.getString(0));
                            if (contentDir.exists()) {
                                contentDir.delete();
                                //Table contents
                                int count = db.delete("contents", "content_id = ?", new String[]{contentIds.getString(i)});
                                Utilities.writeMessageForMasterInTxt("DELETE CONTENT contents  success " + count);
                                //Table content_class_instance
                                int count1 = db.delete("content_class_instance", "content_id = ?", new String[]{contentIds.getString(i)});
                                Utilities.writeMessageForMasterInTxt("DELETE CONTENT content_class_instance  success " + count1);

                            }

                        }
                    }
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.endTransaction();
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
        }


        private void insertInto_sessionUsersTable(JSONArray SessionUsers)
                throws JSONException {

            if (SessionUsers.length() > 0) {
                ContentValues initialValues = new ContentValues();
                SQLiteDatabase db = openDatabase();
                try {
                    for (int i = 0; i < SessionUsers.length(); i++) {
                        initialValues.put("session_user_id", SessionUsers
                                .getJSONObject(i).getString("session_user_id"));
                        initialValues.put("session_id", SessionUsers
                                .getJSONObject(i).getString("session_id"));
                        initialValues.put("user_id", SessionUsers.getJSONObject(
                                i).getString("user_id"));
                        initialValues.put("role",
                                SessionUsers.getJSONObject(i).getString("role"));
                        db.insert("session_user", null, initialValues);
                        initialValues.clear();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        closeDatabase(db);
                    }
                }
            }

        }


        private JSONArray getSessionUsersForContentSync() {
            JSONArray array = new JSONArray();
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                Cursor c2 = db.rawQuery("SELECT session_user_id FROM session_user", null);
                if (c2.moveToFirst()) {
                    do {
                        array.put(c2.getInt(0));
                    } while (c2.moveToNext());
                } else {
                    array.put(null);
                }
                c2.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return array;
        }

        private void insertIntoSessionTable(JSONArray session) throws JSONException {
            SQLiteDatabase db = openDatabase();

            try {
                if (session.length() > 0) {
                    final ContentValues initialValues = new ContentValues();
                    for (int i = 0; i < session.length(); i++) {

                        initialValues.put("session_id", session.getJSONObject(i).getString("session_id"));
                        initialValues.put("session_name", session.getJSONObject(i).getString("session_name"));
                        initialValues.put("session_start_date", session.getJSONObject(i).getString("session_start_date"));
                        initialValues.put("session_end_date", session.getJSONObject(i).getString("session_end_date"));
                        if(session.getJSONObject(i).has("version")) {
                            initialValues.put("version", session.getJSONObject(i).getString("version"));
                        }
                        if(session.getJSONObject(i).has("session_admin_user_id")) {
                            initialValues.put("session_admin_user_id", session.getJSONObject(i).getString("session_admin_user_id"));
                        }

                        // Fall back to an update when the session row already exists
                        if (db.insert("sessions", null, initialValues) == -1)
                        {
                            db.update("sessions", initialValues, "session_id = ?", new String[]{session.getJSONObject(i).getString("session_id")});
                        }

                        initialValues.clear();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }

        }


        private void insertIntoContentExtractSubTopicsTable(JSONArray Contents)
                throws JSONException {

            SQLiteDatabase db = openDatabase();
            try {
                if (Contents.length() > 0) {
                    final ContentValues initialValues = new ContentValues();
                    for (int i = 0; i < Contents.length(); i++) {

                        initialValues.put("subtopic_id", Contents
                                .getJSONObject(i).getString("keyword_id"));
                        initialValues.put("associated_content_id", Contents
                                .getJSONObject(i).getString("content_id"));
                        initialValues.put("page_number", Contents
                                .getJSONObject(i).getString("page_number"));
                        initialValues.put("keywords", Contents
                                .getJSONObject(i).getString("keywords"));
                        if (db.insert("contentsextractsubtopics", null, initialValues) == -1)
                        {
                            db.update("contentsextractsubtopics", initialValues, "subtopic_id = ?", new String[]{Contents.getJSONObject(i).getString("keyword_id")});
                        }
                        initialValues.clear();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT",
                            "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }

        }


        private ArrayList<RecentActivityDetails> getRecentActivityDetalis() {
            RecentActivityDetails raDetails;
            ArrayList<RecentActivityDetails> sessionDetails = null;

            SQLiteDatabase db = openDatabase();
            try {

                Cursor c = db.rawQuery("select * from " + "contents"
                        + " ORDER BY recent_date_time DESC", null);

                if (c.moveToFirst()) {
                    sessionDetails = new ArrayList<RecentActivityDetails>();

                    do {
                        String date = c.getString(c
                                .getColumnIndex("recent_date_time"));
                        if (date != null) {

                            raDetails = new RecentActivityDetails();
                            raDetails.setContentId(c.getInt(c
                                    .getColumnIndex("content_id")));
                            raDetails.setContentName(c.getString(c
                                    .getColumnIndex("content_filename")));
                            raDetails.setOpeningDateTime(c.getString(c
                                    .getColumnIndex("recent_date_time")));
                            raDetails.setContentType(c.getInt(c
                                    .getColumnIndex("content_type_id")));
                            raDetails.setEncryptionStatus(c.getString(c
                                    .getColumnIndex("encryption_status")));

                            sessionDetails.add(raDetails);
                        }
                    } while (c.moveToNext());

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : getsessionDetails : DB close instance");
                }
            }
            return sessionDetails;

        }

        private ArrayList<SessionIdNamePojo> getSessionDetailsForRtc() {

            SessionIdNamePojo sessionIdNamePojo = null;
            ArrayList<SessionIdNamePojo> ressionDetails = null;
            SQLiteDatabase db = openDatabase();
            try {

                Cursor c = db.rawQuery("select sessions.session_id, sessions.session_name," +
                        "sessions.session_admin_user_id,sessions.session_start_date,sessions.session_end_date from sessions   group by session_id", null);
                if (c.moveToFirst()) {
                    ressionDetails = new ArrayList<SessionIdNamePojo>();
                    int arrayListIndex = 0;
                    if (!SessionManager.getInstance(mContext).getSpMdm().equals("Y")) {
                        sessionIdNamePojo = new SessionIdNamePojo();
                        sessionIdNamePojo.setPosition(0);
                        sessionIdNamePojo.setSessionId(0);
                        sessionIdNamePojo.setSessionName("Session break");
                        ressionDetails.add(0, sessionIdNamePojo);
                        arrayListIndex = 1;
                    }

                    do {
                        String teacherName;
                        sessionIdNamePojo = new SessionIdNamePojo();
                        sessionIdNamePojo.setPosition(arrayListIndex);
                        sessionIdNamePojo.setSessionId(c.getInt(0));
                        sessionIdNamePojo.setSessionName(c.getString(1));
                        sessionIdNamePojo.setSessionStartDateTime(c.getString(3));
                        sessionIdNamePojo.setSessionEndtDateTime(c.getString(4));
                        if (!(c.isNull(2))) {
                            int sessionAdminPortalId = c.getInt(2);
                            sessionIdNamePojo.setSessionAdminPortalId(sessionAdminPortalId);
                            if (sessionAdminPortalId != 0) {
                                User user = getUserDetails(Integer.toString(sessionAdminPortalId));
                                if (user != null) {
                                    teacherName = user.getName();
                                    sessionIdNamePojo.setSessionTeacherName(teacherName);
                                } else {
                                    String adminPortalID = String.valueOf(sessionAdminPortalId), last_Name = String.valueOf(sessionAdminPortalId);
                                    teacherName = adminPortalID;
                                    if (last_Name != null && last_Name.length() > 0) {
                                        if (!last_Name.equalsIgnoreCase("null")) {
                                            teacherName += " " + last_Name;
                                        }
                                    }
                                    sessionIdNamePojo.setSessionTeacherName(teacherName);
                                }

                            }

                        }
                        ressionDetails.add(sessionIdNamePojo);
                        arrayListIndex += 1;
                    } while (c.moveToNext());

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : getsessionDetails : DB close instance");
                }
            }
            return ressionDetails;

        }


        private LinkedHashMap<Integer, SessionIdNamePojo> getSessionDetailsHm() {
            LinkedHashMap<Integer, SessionIdNamePojo> sessionDetailsHM = null;
            SQLiteDatabase db = openDatabase();
            try {
                sessionDetailsHM = new LinkedHashMap<Integer, SessionIdNamePojo>();
                int arrayListIndex = 0;
                if (!SessionManager.getInstance(mContext).getSpMdm().equals("Y")) {
                    SessionIdNamePojo sessionIdNamePojo = new SessionIdNamePojo();
                    sessionIdNamePojo.setPosition(0);
                    sessionIdNamePojo.setSessionId(0);
                    sessionIdNamePojo.setSessionName("Session break");
                    sessionDetailsHM.put(0, sessionIdNamePojo);
                    arrayListIndex = 1;
                }

                Cursor c = db.rawQuery("SELECT session_id,session_name FROM "
                        + "sessions", null);

                if (c.moveToFirst()) {

                    do {

                        SessionIdNamePojo sessionIdNamePojo = new SessionIdNamePojo();
                        sessionIdNamePojo.setPosition(arrayListIndex);
                        sessionIdNamePojo.setSessionId(c.getInt(0));
                        sessionIdNamePojo.setSessionName(c.getString(1));
                        sessionDetailsHM.put(arrayListIndex, sessionIdNamePojo);
                        arrayListIndex += 1;
                    } while (c.moveToNext());

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : getsessionDetails : DB close instance");
                }
            }
            return sessionDetailsHM;
        }


        private ArrayList<SessionIdNamePojo> getSessionDetails() {
            SessionIdNamePojo sessionIdNamePojo;
            ArrayList<SessionIdNamePojo> ressionDetails = null;
            SQLiteDatabase db = openDatabase();
            try {

                Cursor c = db.rawQuery("SELECT session_id,session_name FROM "
                        + "sessions", null);
                if (c.moveToFirst()) {
                    ressionDetails = new ArrayList<SessionIdNamePojo>();

                    do {

                        sessionIdNamePojo = new SessionIdNamePojo();
                        sessionIdNamePojo.setSessionId(c.getInt(0));
                        sessionIdNamePojo.setSessionName(c.getString(1));
                        ressionDetails.add(sessionIdNamePojo);

                    } while (c.moveToNext());

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : getsessionDetails : DB close instance");
                }
            }
            return ressionDetails;

        }

        private SessionIdNamePojo getSessionDetails(String id) {
            SessionIdNamePojo sessionIdNamePojo = new SessionIdNamePojo();
            String sql = "SELECT session_id,session_name FROM " + "sessions"
                    + " WHERE session_id = ?";
            SQLiteDatabase db = openDatabase();
            try {

                Cursor c = db.rawQuery(sql, new String[]{id});
                if (c.moveToFirst()) {
                    sessionIdNamePojo.setSessionId(c.getInt(0));
                    sessionIdNamePojo.setSessionName(c.getString(1));
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : getsessionDetails : DB close instance");
                }
            }
            return sessionIdNamePojo;
        }

        private boolean isSessionIdPresentOrNot(String sessionId) {
            boolean isPresent = false;
            Cursor cursor;
            String sql = "SELECT session_name FROM " + "sessions"
                    + " WHERE session_id = ?";
            try {
                cursor = openDatabase().rawQuery(sql, new String[]{sessionId});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        isPresent = true;
                    }
                }
            } catch (Exception e) {
            }
            return isPresent;
        }

        private List<String> getPendingAnsSheets(int staffId) {

            List<String> ansSheetPath = new ArrayList<String>();

            SQLiteDatabase db = openDatabase();
            try {
                Cursor c = db
                        .rawQuery(
                                "SELECT ans_sheet FROM store_ans_sheet WHERE staff_id = '"
                                        + staffId + "'", null);
                if (c != null)
                    if (c.moveToFirst()) {
                        do {

                            ansSheetPath.add(c.getString(0));

                        } while (c.moveToNext());
                    }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : pending anssheet : DB close instance");
                }
            }

            return ansSheetPath;

        }

        private JSONArray getSessionIDForContentSync() {
            JSONArray array = new JSONArray();
            SQLiteDatabase db = openDatabase();
            try {
                Cursor c2 = db
                        .rawQuery(
                                "SELECT session_id,session_admin_user_id , " +
                                        "version FROM " + "sessions", null);
                if (c2.moveToFirst()) {
                    do {
                        if (!c2.isNull(1)) {
                            if (c2.getInt(1) != 0) {
                                JSONObject object = new JSONObject();
                                object.put("session_id", c2.getInt(c2
                                        .getColumnIndex("session_id")));
                                object.put("version", c2.getInt(c2
                                        .getColumnIndex("version")));
                                array.put(object);
                            } else {
                                array.put(0);
                            }
                        }else{
                            array.put(0);
                        }
                    } while (c2.moveToNext());
                }
                c2.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed read still hands back at least one entry
                if (array.length() <= 0) {
                    array.put(0);
                }
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : session for contentsyc : DB close instance");
                }
            }

            return array;
        }

        public int getContentType(String contentType) {
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                Cursor cursor = db.query("content_types",
                        new String[]{"content_type_id"}, "content_type = ?",
                        new String[]{contentType}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The last matching row wins
                        int contentTypeId;
                        do {
                            contentTypeId = cursor.getInt(0);
                        } while (cursor.moveToNext());
                        return contentTypeId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return -1;
        }


    }
}
