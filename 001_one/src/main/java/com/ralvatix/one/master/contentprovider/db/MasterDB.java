/*
 * Stores and reads the app's local SQLite data through one process-wide MasterDB: contents, play
 * lists (bins), notifications, sessions, rooms, exams, answers, sticky notes, attachments and user
 * records. Its public methods pass each request to a private SQLiteOpenHelper subclass and turn a
 * missing helper or a caught failure into a sentinel such as null, -1 or 0. The constructor opens
 * the database once, so onCreate builds the schema on a fresh install and onUpgrade migrates older
 * files up to version 24. Helper methods borrow the shared connection with openDatabase and most
 * hand it back with closeDatabase, which counts borrows so nested calls keep the connection open
 * until the outer call finishes. Server data arrives as JSONArray batches that insertData routes
 * by a numeric table code, while a separate dictionary database, opened from a fixed path, serves
 * only word meanings.
 */
package com.ralvatix.one.master.contentprovider.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.exam.answersheet.StudentAnswerSheet;
import com.ralvatix.one.master.contentprovider.db.pojo.BinListData;
import com.ralvatix.one.master.contentprovider.db.pojo.ContentDetails;
import com.ralvatix.one.master.contentprovider.db.pojo.RoomsPojo;
import com.ralvatix.one.master.contentprovider.db.pojo.TestPlayListDataPojo;
import com.ralvatix.one.master.contentprovider.db.pojo.TestPlayListItemPojo;
import com.ralvatix.one.master.pushnotification.NotificationDataClass;
import com.ralvatix.one.master.studentData.RecentActivityDetails;
import com.ralvatix.one.master.studentData.SessionIdNamePojo;
import com.ralvatix.one.master.userInfo.Teacher;
import com.ralvatix.one.reader.books.Subject;
import com.ralvatix.one.student.multimedia.activity.MultiMedia;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.ActivityManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import com.dfoe.one.master.datapojo.AttachmentDetailsPojo;
import com.ralvatix.one.master.contentprovider.db.pojo.ExamPojo;
import com.ralvatix.one.master.selfevaluation.ExamData;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.studentData.User;
import com.ralvatix.one.stickynotes.StickyNotesPOJO;
import com.ralvatix.one.student.message.MessageDetails;
import android.provider.BaseColumns;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.util.Log;
import com.ralvatix.one.master.student.HomeScreen;
import java.util.HashSet;
import java.io.File;
import java.util.Calendar;
import com.ralvatix.one.master.student.SessionManager;

/**
 * Entry point to the master database. All instances share the same underlying SQLite database
 * through a single DataBaseHelper.
 */
public class MasterDB {

    /**
     * Context saved by getInstanceOfDictionary and assigned nowhere else in this class.
     * clearAppData and the two session-list builders read it, so those paths depend on
     * getInstanceOfDictionary having run at least once before they are reached.
     */
    private static Context mContext;

    /**
     * The single MasterDB created lazily by getInstance. insertBinDetailsFromPortal also reaches
     * back through this field to call getBinDetails.
     */
    private static MasterDB masterDB;
	/**
	 * Dictionary handle opened by getInstanceOfDictionary and read only by getMeaning. Until
	 * getInstanceOfDictionary has run, it is null, and getMeaning answers "not found" for any
	 * non-empty word because the query throws and is caught.
	 */
	private static SQLiteDatabase db_dict;
    /**
     * File name handed to SQLiteOpenHelper, which resolves it inside the app's own database
     * directory.
     */
    private String DB_NAME = "master.db";
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes onUpgrade run on existing
     * installs with the stored number as oldVersion, so every schema change needs a matching step
     * in onUpgrade as well as the table definition in onCreate.
     */
    private int DB_VERSION = 24;
    /**
     * Helper that owns the SQLiteDatabase and does every read and write. It is assigned in the
     * constructor, and every public method goes through it.
     */
    private DataBaseHelper dbHelper;

    /**
     * Private so that instances come only from getInstance, which keeps one helper and one
     * connection count for the whole process.
     */
    private MasterDB(Context context) {
        dbHelper = new DataBaseHelper(context, DB_NAME, null, DB_VERSION);
        // Opening once creates or upgrades the schema
        dbHelper.getWritableDatabase();
        // Closing right after the first open releases the connection. Later calls reopen it
        // through openDatabase, because getWritableDatabase opens the database again when it finds
        // it closed.
        dbHelper.close();
	}
    /**
     * Returns the shared dictionary handle, opening or creating the file at
     * ParamDefaults.DICTIONARY_DIRECOTY on the first call and returning the same handle
     * afterwards. Because it also records the context on every call, it must run before any path
     * that reads mContext.
     */
    public static synchronized SQLiteDatabase getInstanceOfDictionary(Context context) {
        mContext=context;
        if(db_dict!=null) return db_dict;
        else {
            // openOrCreateDatabase creates an empty file when none exists at the path. With no
            // dict_ tables in it, every getMeaning query fails and is answered with "not found".
            db_dict = SQLiteDatabase.openOrCreateDatabase(ParamDefaults.DICTIONARY_DIRECOTY, null);
            return db_dict;

        }
    }
    /**
     * Should only allow single instance of the database across application.
     */
    public static synchronized MasterDB getInstance(Context context) {
        // The synchronized static method locks the class, so two threads making the first call
        // still produce a single instance.
        if (masterDB != null) {
            return masterDB;
        }
        // Only the application context is kept, and the context passed on any later call is
        // ignored because the existing instance is returned first.
        masterDB = new MasterDB(context.getApplicationContext());
        return masterDB;
    }
    /**
     * Looks up the student row whose student_id equals the argument and returns its portal_user_id
     * as text. When no row matches, the helper returns an empty string; null comes back only if
     * opening the database throws.
     */
    public String getStudentDetailsForStoreUpdtae(int classId){
        String portalId=null;
        if(dbHelper!=null)
            try {
                portalId=dbHelper.getPortalIdByStudentId(classId);
            } catch (Exception e){
                e.printStackTrace();
            }
        return portalId;
    }
    /**
     * Delegates to insertContent, which takes the arguments in order: the first becomes
     * content_description, the second content_type_id, the third created_from and the fourth
     * content_filename. The new row's content_id is generated inside insertContent and is not
     * taken from any argument.
     */
    public void inertContent(String ContentId,String ContentName,String ContentType,String PortalId)
    {
        if(dbHelper!=null)
            try {
                dbHelper.insertContent(ContentId,ContentName,ContentType,PortalId);
            } catch (Exception e){
                e.printStackTrace();
            }
    }
    /**
     * Writes the version into user_details.db_version for the row of HomeScreen.portalUid. Nothing
     * changes when that user has no row, and errors are only printed.
     */
    public void inertDBVersion(int VerionId)
    {
        if(dbHelper!=null)
            try {
                dbHelper.insertDBVersion(VerionId);
            } catch (Exception e){
                e.printStackTrace();
            }
    }
    //Insert data into Notification Table
    public long inertNotificationValues(String notificationTitile, String notificationMessage) {
        // Starts at -1, the value SQLite also returns for a failed insert, so a missing helper, a
        // thrown exception and a rejected row look the same to the caller. The helper stores the
        // first argument in the message column and the second in type.
        long rowId=-1;
        if(dbHelper!=null)
            try {
               rowId= dbHelper.insertNotificationValues(notificationTitile, notificationMessage);
            } catch (Exception e){
                e.printStackTrace();
            }
        return rowId;
    }
    /**
     * Passes the ContentDetails to insertToContentTable, which inserts the row and falls back to
     * updating the existing row with the same content_id.
     */
    public void insertContentDataToDB(ContentDetails contentdetails){
        if(dbHelper!=null)
            try {
                dbHelper.insertToContentTable(contentdetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
    /**
     * Returns the new examdetails row id, or -1. The helper deletes any earlier examdetails and
     * QuestionTable rows for the same QID first, and stores the second argument as
     * exam_description.
     */
    public long insertExamDetails(JSONObject examDetailsJson, String portalId){
        long rowId=-1;
        if(dbHelper!=null)
            try {
                rowId= dbHelper.insertExamDetails(examDetailsJson,portalId);
            } catch (Exception e){
                e.printStackTrace();
            }
        return rowId;
    }
    /**
     * Returns the new QuestionTable row id, or -1 when a required JSON key is missing or the
     * insert is rejected.
     */
    public long insertQuestionDetails(JSONObject questionDetailsJson,int examId){
        long rowId=-1;
        if(dbHelper!=null)
            try {
                rowId= dbHelper.insertQuestionDetails(questionDetailsJson,examId);
            } catch (Exception e){
                e.printStackTrace();
            }
        return rowId;
    }
    //Get last Notification
    public int getLastNotificaton(String portalId){
        // Here -1 means no helper or a thrown exception. The helper itself returns 0 when no
        // notification matches, so an empty table reaches the caller as 0, not -1. Passing "All"
        // drops the type filter.
        int LastNotificationId=-1;
        if(dbHelper!=null) {
            try {
                LastNotificationId= dbHelper.getLastNotification(portalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LastNotificationId;
    }
    //Get Notification
    public int getNotificaton(String noti_id){
        // The helper counts the matching rows, so despite the variable name this is a count: "All"
        // counts every notification, any other value counts rows of that type, and -1 signals a
        // failure.
        int LastNotificationId=-1;
        if(dbHelper!=null) {
            try {
                LastNotificationId= dbHelper.getNotification(noti_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LastNotificationId;
    }
    /**
     * True when play_list holds a row whose list_name equals the first argument and whose
     * bin_type_id equals the second; false when none exists or the check fails.
     */
    public boolean getBinDetails(String sourceId, String portalId) {
        boolean status = false;
        if(dbHelper!=null) {
            try {
                status =dbHelper.getBinDetails(sourceId,portalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }
    /**
     * db_version stored for the current user's user_details row. It is -1 when that row is
     * missing, when the read fails or when no helper exists.
     */
    public int getDBVersion(){
        int version=-1;
        if(dbHelper!=null) {
            try {
                version =dbHelper.getDBVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }
    /** Insert values into the table.
     */
    public long insertDataToDB(String tableName, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when SQLite rejects the row, for example on a duplicate
        // primary key, or when no helper exists.
        if (dbHelper != null) {

            return dbHelper.insertData(tableName,nullColumnHack,values );
        }
        return -1;
    }

    /**
     * Returns the PlayListTable (in cursor)
     */

    public Cursor getPlayList() {
        // A play_list cursor already moved to its first row, or null when the table is empty or
        // the query fails. The helper calls closeDatabase before the cursor reaches the caller.
        if (dbHelper != null) {
            return dbHelper.getPlayList();
        }
        return null;
    }
    /**
     *
     * Returns the Deleted Bin List Table
     */

    public Cursor getDeletedBinList() {
        // A deleted_bin cursor already moved to its first row, or null for an empty table or a
        // failure; as with getPlayList, closeDatabase has run before the cursor is returned.
        if (dbHelper != null) {
            return dbHelper.getDeletedBinList();
        }
        return null;
    }

    /**
     *
     * Returns the binlist as per binName
     */

    public ArrayList<BinListData> getBinListTableFormBinName(String binName) {
        // One BinListData per play_list row named binName. A bin stored under several bin types
        // yields several entries with different list ids; null when no row has the name.
        if (dbHelper != null) {
            return dbHelper.getPlayListTableFormBinName(binName);
        }
        return null;
    }
    /**
     * bin_type_id of every play_list row named binName. For a bin created through
     * insertIntoPlayListTableForAllContent this gives [0, 1, 2]; null when no row has that name.
     */
    public ArrayList<Integer> getBinContentTypeFormBinName(String binName) {
        if (dbHelper != null) {
            return dbHelper.getBinContentTypeFormBinName(binName);
        }
        return null;
    }

    /**
     *
     * Returns the binlist for all content
     */

    public ArrayList<BinListData> getBinListTableForAllContent(String binName) {
        // The argument is matched against bin_type_id, not list_name, and the result also gets
        // every play list of bin type '3' appended. Null only when neither query finds a row.
        if (dbHelper != null) {
            return dbHelper.getPlayListTableForAllContent(binName);
        }
        return null;
    }
    /**
     * Marks one notification as read ('Y') and returns the number of rows changed: 1 for a stored
     * id, and 0 for an unknown id, a failed update or a missing helper.
     */
    public int UpdateNotificationStatus(int NoticicationID) {
        if (dbHelper != null) {
            return dbHelper.UpdateNotificationStatus(NoticicationID);
        }
        return 0;
    }
    /**
     * "All" returns every notification. "Sync" is translated to the stored type content_sync, and
     * any other name is passed through Utilities.makeLowerLetter before it is compared with the
     * type column. Null when nothing matches.
     */
    public ArrayList<NotificationDataClass> getAllNotificationsUsingCategory(String category) {
      if (dbHelper != null) {
            return dbHelper.getAllNotificationsUsingCategory(category);
        }
        return null;
    }
    /**
     * "All" comes first, followed by each distinct stored type once. The order after "All" comes
     * from a HashSet and can differ between calls.
     */
    public ArrayList<String> getAllNotificationCategory() {
       if (dbHelper != null) {
           return dbHelper.getAllNotificationCategory();
        }
        return null;
    }

    /**
     * Returns all notification categories.
     */
    public ArrayList<String> UpdateNotificationStatus() {
        // Reads the same list as getAllNotificationCategory and changes nothing in the
        // notification table.
        if (dbHelper != null) {
            return dbHelper.getAllNotificationCategory();
        }
        return null;
    }
    /**
     * To Check Content Alraeady Exsits Or Not
     */
    public Boolean ContentAlreadyExists(String contentId) {
        // The helper compares the argument with content_filename, so the result tells whether some
        // content row uses that file name. Null only when no helper exists.
        if (dbHelper != null) {
            return dbHelper.ContentExists(contentId);
        }
        return null;
    }
    /**
     * Returns false when the last content row with this file name has created_from 'Cloud' and
     * true for any other origin. A file name without any row also gives false.
     */
    public Boolean getContentCreatedFromCloudUsingFileName(String contentName) {
        if (dbHelper != null) {
            return dbHelper.getContentCreatedFromCloudUsingFileName(contentName);
        }
        return null;
    }
    /**
     *
     * Returns the Content Table in stored created from Cloud
     */
    public ArrayList<String> getContentCreatedFromCloud(String  portalId) {
        // For the content row whose content_id equals the argument, returns [created_from,
        // content_filename]. content_id is the primary key, so at most one pair comes back; null
        // when no row matches.
        if (dbHelper != null) {
            return dbHelper.getContentCreatedFromCloud(portalId);
        }
        return null;
    }
    /**
     * The helper uses the first argument as the play list id and the second as a content type id.
     * It returns the content ids in that list whose contents row has that type, or null when the
     * list has no items.
     */
    public ArrayList<String> getContentForBin(String semester,String classId) {
        if (dbHelper != null) {
            return dbHelper.getContentForBin(semester, classId);
        }
        return null;
    }
    /**
     * Takes a comma-separated id list such as "12, 15" together with one content type. Only rows
     * with a non-empty content_filename become Subject entries; null when no row matches at all.
     */
    public ArrayList<Subject> getContentDetailsByContentids(String contendIds,int contentType) {
        if (dbHelper != null) {
            return dbHelper.getContentDetailsByContentIds(contendIds, contentType);
        }
        return null;
    }
    /**
     *To Insert Into PlatLIst Table
     */
    public int insertIntoPlayListTableForSpecficContent(ArrayList<Integer> contentIdList, String binName) {
        // Adds one play_list row under binName for each type id and returns the row id of the last
        // one, or -1 when the list is empty.
        if (dbHelper != null) {
            return dbHelper.insertIntoPlayListTableForSpecficContent(contentIdList, binName);
        }
        return -1;
    }

    /**
     * To Insert Into  Playlist Table For All Content
     */
    public int insertIntoPlayListTableForAllContent(String binName) {
        // Adds three play_list rows named binName with bin types 0, 1 and 2. The returned value is
        // the row id of the type 2 row.
        if (dbHelper != null) {
            return dbHelper.insertIntoPlayListTableForAllContent(binName);
        }
        return -1;
    }

    /**
     * To Insert Into  Playlist Table
     */
    public int insertIntoPlayListTable(String binName, int contentId) {
        // The second argument is stored as bin_type_id; the return is the new list_id cast to int,
        // or -1.
        if (dbHelper != null) {
            return dbHelper.insertIntoPlayListTable(binName,contentId);
        }
        return -1;
    }
    /**
     * Adds a test bin and returns its list_id. On a database built by onCreate the two seeded bins
     * take ids 1 and 2, so bins added here start at 3.
     */
    public int insertIntoTestsPlayListTable(String binName) {
        if (dbHelper != null) {
            return dbHelper.insertIntoTestsPlayListTable(binName);
        }
        return -1;
    }
    /**
     * Every test bin as id and name pairs, including the seeded 'All tests' and 'Create bin' rows
     * on a database built by onCreate; null when the table is empty.
     */
    public ArrayList<TestPlayListItemPojo> getTestsPlayListIdsNames() {
        if (dbHelper != null) {
            return dbHelper.getTestsPlayListIdsNames();
        }
        return null;
    }
    /**
     * Exams stored in test bin pid as id and description pairs; null when the bin has no items.
     */
    public ArrayList<TestPlayListDataPojo> getTestsPlayListIdsAndNames(int pid) {
        if (dbHelper != null) {
            return dbHelper.getTestsPlayListIdsAndNames(pid);
        }
        return null;
    }
    /**
     * Routes a JSON batch to the insert method chosen by the numeric table code (see insertData in
     * the helper). A JSONException is logged together with the code and the whole batch before it
     * is printed.
     */
    public void insertDataToDB(int tableName, JSONArray jsonArrayObjects) {
        if (dbHelper != null) {
            try {
                dbHelper.insertData(tableName,jsonArrayObjects );
            } catch (JSONException e) {
                Utilities.writeMessageForMasterInTxt("INSERT TABLE  JSONException " +e.getMessage()+" For    "+tableName+"  Value  "+jsonArrayObjects.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds bins from the portal that are not yet stored, together with their content ids; see
     * insertBinDetailsFromPortal.
     */
    public void insertBinDetailsFromPortal(JSONArray jsonArrayObjects){
        if (dbHelper != null) {
            dbHelper.insertBinDetailsFromPortal(jsonArrayObjects);
        }
    }

    /**
     * Only table code 23, the rooms table, is handled. contentId acts as the flag: 0 inserts each
     * room and 1 updates it by room_id.
     */
    public void insertOrUpdateDataToDB(int tableName, JSONArray jsonArrayObjects,int contentId) {
        if (dbHelper != null) {
            try {
                dbHelper.insertOrUpdateDataToDB(tableName,jsonArrayObjects,contentId );
            } catch (JSONException e) {
                Utilities.writeMessageForMasterInTxt("insertOrUpdateDataToDB JSONException " +e.getMessage()+" For    "+tableName+"  Value  "+jsonArrayObjects.toString());
                e.printStackTrace();
            }
        }
    }
    /**
     * -2 means no helper. -1 comes from SQLite, for example when the list already holds that
     * content, because play_list_items is unique on (list_id, content_id).
     */
    public long insertDataIntoPlayListItemsTable(int contentId, int playListId){
        long rowID=-2;
        if (dbHelper != null) {
            rowID= dbHelper.insertDataIntoPlayListItemsTable(contentId, playListId);
        }
        return rowID;
    }
    /**
     * The helper runs UPDATE with the argument as the table name, so it must name a table with a
     * recent_date_time column, such as contents.
     */
    public void clearAllRecentActivity(String studentId){
        if (dbHelper != null) {
            dbHelper.clearAllRecentActivityFromDb(studentId);
        }
    }
    /**
     * No bind arguments are passed, so whereClause must carry its values inline. Returns the
     * changed row count, -1 on failure or without a helper.
     */
    public int updateDataToDB(String tableName, ContentValues values,String whereClause){
        if (dbHelper != null) {
            return dbHelper.updateData(tableName, values, whereClause, null);
        }
        return -1;
    }
    /** Delete rows from the given table.
     */
    public int deleteDataFromTable(String tableName,String whereClause, String[] whereArgs){
        // Runs inside a transaction. Returns the deleted row count, 0 when the delete throws, and
        // -1 without a helper.
        if (dbHelper != null) {
            return dbHelper.deleteData(tableName,whereClause,whereArgs);
        }
        return -1;
    }
    /**
     * Synchronized together with the helper's query. The returned cursor is moved to its first row
     * when it has any; it is null when the query throws.
     */
    public synchronized Cursor query(String tableName, String[] columns, String selection,
                                String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (dbHelper != null) {

            return dbHelper.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }
    /**
     * Same as the three-argument form, with whereargs bound to the ? placeholders in whereClause.
     */
    public int updateDataToDB(String tableName, ContentValues values, String whereClause,String[] whereargs){
        if (dbHelper != null) {
            return dbHelper.updateData(tableName, values, whereClause, whereargs);

        }
        return -1;
    }
    /**
     * For each content JSON, replaces the stored row's values and deletes the old file when the
     * file name changed. Content ids with no stored row are not inserted, because only an update
     * is issued.
     */
    public void updateContentTable(JSONArray jsonArray, String emailId) throws JSONException {
        if (dbHelper != null) {
            dbHelper.updateToContentTable(jsonArray,emailId);
        }
    }
    /**
     * Returns [internet_ssid, internet_password] of the classes row whose class_id equals sysCode,
     * or null when none matches.
     */
    public List<String> getWiFiCredentials(int sysCode){
        return dbHelper.getWiFiCredentials(sysCode);
    }
    /**
     * Text of the status column in the first lock_status row. onCreate seeds it with "false", and
     * an empty table also yields "false".
     */
    public String getLockStatus(){
        return dbHelper.getLockStatus();
    }
    /**
     * version of the content row, or -1 unless exactly one row matches the id.
     */
    public int getContentVersion(String contentId) {
        return dbHelper.getContentVersion(contentId);
    }
    /**
     * version from content_class_instance for this content and class instance, or -1 unless
     * exactly one row matches.
     */
    public int getContentClassVersion(String contentId, int classExtract) {
        return dbHelper.getContentClassVersion(contentId, classExtract);
    }

    /**
     * ticker_news of every ticker whose end date has not passed, or null when there is none; see
     * makeQueryStringForFlicker for the date comparison.
     */
    public String[] getFlickerData(String portalId, int tableName){
        return dbHelper.getFlickerData(portalId, tableName);
    }
    /**
     * For each id whose file still exists under the current user's content folder, deletes the
     * file together with its contents and content_class_instance rows, all in one transaction.
     */
    public void deleteContentsServerCheck(JSONArray contentSyncObjectsString, String sessionOrGroupName) throws JSONException {
        dbHelper.deleteContentsServerCheck(contentSyncObjectsString,sessionOrGroupName);
    }
    /**
     * True when contentsextractsubtopics holds at least one row.
     */
    public Boolean getContentExatract() throws JSONException {
        return dbHelper.getContentExtract();
    }
    /**
     * session_user ids as a JSONArray. An empty table gives a one-element array holding null, not
     * an empty array.
     */
    public JSONArray getSessionUsersForContentSync(){
        if (dbHelper != null) {
            return dbHelper.getSessionUsersForContentSync();
        }
        return null;
    }
    /**
     * One {content_id, version} object per content, both values as text. An empty contents table
     * yields a single null entry rather than an empty array.
     */
    public JSONArray getContentIdsForSync() throws JSONException {
        return dbHelper.getContentIds();
    }
    /**
     * One {room_id, version} object per room. An empty table yields a single null entry.
     */
    public JSONArray getExistingRoomIds() throws JSONException {
        if (dbHelper != null) {
            return dbHelper.getExistingRoomIds();
        }
        return null;
    }
    /**
     * Rooms with id, name, ssid and password, or null when the table is empty.
     */
    public List<RoomsPojo> getAllRooms(){
              if (dbHelper != null) {
                  return dbHelper.getAllRooms();
            }
                  return null;
    }
    /**
     * Each violation as its message and created_at joined by "@@", as in
     * "<message>@@<created_at>"; null when there are none.
     */
    public List<String> getAllViolation(){
              if (dbHelper != null) {
                  return dbHelper.getAllViolation();
            }
                  return null;
    }
    /**
     * One {content_id, class_instance_id, version} object per content_class_instance row.
     */
    public JSONArray getContentClassInstanceForSync() throws JSONException{

        return dbHelper.getContentClassInstance();
    }
    /**
     * content_type ids as text in a JSONArray; null when the query fails.
     */
    public JSONArray getContentTypeIdsForSync() throws JSONException{

        return dbHelper.getContentTypeIds();
    }
    /**
     * One {subject_id, class_instance_id} object per subjects row.
     */
    public JSONArray getSubjectClassId() throws JSONException{
        return dbHelper.getSubjectClassId();
    }
    /**
     * Staff keyed by numeric portal_user_id. The argument is passed into each Teacher unchanged,
     * and a later row with the same portal id replaces an earlier one.
     */
    public HashMap<Integer, Teacher> getAllTeachers(String portalId){
        return dbHelper.getAllTeachers(portalId);
    }
    /**
     * Same staff list as getAllTeachers, keyed by the portal id as text.
     */
    public HashMap<String,Teacher> getAllTeachersWithPortalId(String portalid){
        return dbHelper.getAllTeachersWithPortalId(portalid);
    }
    /**
     * All sessions as id and name pairs, or null when there are none.
     */
    public ArrayList<SessionIdNamePojo> getSessionDetails(){
        if (dbHelper != null) {
            return dbHelper.getSessionDetails();
        }
        return null;
    }
    /**
     * The id and name of one session. An unknown id gives an empty SessionIdNamePojo rather than
     * null.
     */
    public SessionIdNamePojo getSessionDetails(String sessionId){
        if (dbHelper != null) {
            return dbHelper.getSessionDetails(sessionId);
        }
        return null;
    }
    /**
     * Sessions keyed by display position; see getSessionDetailsHm for the 'Session break' entry at
     * key 0.
     */
    public LinkedHashMap<Integer,SessionIdNamePojo> getSessionDetailsHm(){
        if (dbHelper != null) {
            return dbHelper.getSessionDetailsHm();
        }
        return null;
    }
    /**
     * Contents that have a recent_date_time, newest first; null when the contents table is empty.
     */
    public ArrayList<RecentActivityDetails> getRecentActivityDetails(){
        if (dbHelper != null) {
            return dbHelper.getRecentActivityDetalis();
        }
        return null;
    }
    /**
     * Sessions with dates and admin names, headed by a 'Session break' entry unless
     * SessionManager.getSpMdm() returns "Y".
     */
    public ArrayList<SessionIdNamePojo> getSessionDetailsForRtc(){
        if (dbHelper != null) {
            return dbHelper.getSessionDetailsForRtc();
        }
        return null;
    }
    /**
     * True when sessions has a row with this id; any error counts as not present.
     */
    public boolean isSessionIdPresentOrNot(String sessionId){
        if (dbHelper != null) {
            return dbHelper.isSessionIdPresentOrNot(sessionId);
        }
        return false;
    }
    /**
     * ans_sheet values stored for this staff_id, in row order; an empty list when none.
     */
    public List<String> getPendingAnsSheets(int portalId){
        if(dbHelper!=null)
        return dbHelper.getPendingAnsSheets(portalId);
        else return null;
    }
    /**
     * staff_id of every staff row; an empty array when there is none.
     */
    public JSONArray getStaffIDForContentSync(){
        if (dbHelper != null) {
            return dbHelper.getStaffIDForContentSync();
        }
        return null;
    }
    /**
     * One entry per session: {session_id, version} when the session has a non-zero admin user,
     * otherwise the number 0.
     */
    public JSONArray getSessionIDForContentSync(){
        if (dbHelper != null) {
            return dbHelper.getSessionIDForContentSync();
        }
        return null;
    }
    /**
     * Id of the content type whose content_type text equals contentName; -1 when unknown or on
     * error.
     */
    public int getContentType(String contentName) {
        int contentId=-1;
        if (dbHelper != null) {
            try {
                contentId = dbHelper.getContentType(contentName);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return contentId;
    }
    /**
     * Maps subject id to the ids of contents of the given type; see the helper for the extra 'All
     * Media' entry added when isContentRequired is true.
     */
    public HashMap<Integer, List<String>> getSubjectIDsForVideos(int contntTypeId, int sessionNameId, int ClassId, boolean isContentRequired) throws JSONException{
        if(dbHelper!=null)
            return dbHelper.getSubjectIDsForVideos(contntTypeId, sessionNameId, ClassId, isContentRequired);
        else return null;
    }
    /**
     * subject_name of the first subjects row with this id. It is "" when none exists, and null
     * only if the helper throws.
     */
    public String getSubjectFromCursor(int subjectId) {
        String res=null;
        if (dbHelper != null)
            try {
                res=dbHelper.getSubjectFromCursor(subjectId);
            } catch (Exception e){
                e.printStackTrace();
            }
        return res;
    }
    /**
     * room_name of the last room whose ssid matches, or null when none.
     */
    public String getRoomNameForSsid(String ssid){
        if (dbHelper != null) {
            return dbHelper.getRoomNameForSsid(ssid);
        }
        return null;
    }
    /**
     * The helper takes the first argument as the content type and the second as the play list id;
     * -2 as the second lists up to five recently opened items of that type.
     */
    public ArrayList<MultiMedia> getContentFromContentIds(int subjectId, int chapterId) {
        ArrayList<MultiMedia> multiMediaArrayList=null;
        if (dbHelper != null)
            try {
                multiMediaArrayList=dbHelper.getContentFromContentIds(subjectId,chapterId);
            } catch (Exception e){
                e.printStackTrace();
            }
        return multiMediaArrayList;
    }
    /**
     * Every content of the given content type, whatever play list it is in; null when the query
     * fails.
     */
    public ArrayList<MultiMedia> getContentFromContentIds(int contentPathid) {
        ArrayList<MultiMedia> multiMediaArrayList=null;
        if (dbHelper != null)
            try {
                multiMediaArrayList=dbHelper.getContentFromContentIds(contentPathid);
            } catch (Exception e){
                e.printStackTrace();
            }
        return multiMediaArrayList;
    }


    /**
     * Inserts a row into AnswerSheetTb1 from the sheet's fields. The sheet's own id is not
     * written, so SQLite assigns a new one.
     */
    public void addAnswerSheet(StudentAnswerSheet studentAnswerSheet){
        if (dbHelper != null)
          dbHelper.addAnswerSheet(studentAnswerSheet);
    }
    /**
     * Reads the AnswerSheetTb1 row whose id equals testId. With no such row, reading the empty
     * cursor throws inside the helper, which then returns null.
     */
    public StudentAnswerSheet getAnswerSheet(int testId){
        if (dbHelper != null)
            return dbHelper.getAnswerSheet(testId);
        else
            return null;
    }
    /**
     * Every stored answer sheet with its subject name trimmed; null when the table is empty.
     */
    public List<StudentAnswerSheet> getAllAnswerSheet(){
        if (dbHelper != null)
            return dbHelper.getAllAnswerSheet();
        else
            return null;
    }
    /**
     * Sheets whose subjectname equals the argument exactly; trimming happens only after the match.
     */
    public List<StudentAnswerSheet> getAnswerSheetForSubject(String subject){
        if (dbHelper != null)
            return dbHelper.getAnswerSheetForSubject(subject);
        else
            return null;
    }
    /**
     * The helper updates rows matched on subjectname = result and userid = testId, writing
     * externalCamera into scoreobtained and internalCamera into date_time, and returns the changed
     * row count.
     */
    public int updateResult(String result, String testId, String externalCamera, String internalCamera){
        if (dbHelper != null)
            return dbHelper.updateResult(result , testId, externalCamera, internalCamera);
        else
            return 0;
    }
    /**
     * Deletes the AnswerSheetTb1 row with the sheet's id; the other fields play no part.
     */
    public void deleteAnswerSheet(StudentAnswerSheet studentAnswerSheet){
        if (dbHelper != null)
            dbHelper.deleteAnswerSheet(studentAnswerSheet);
    }

    /**
     * Number of rows in AnswerSheetTb1, or 0 without a helper.
     */
    public int getAnswerSheetCount(){
        if (dbHelper != null)
            return dbHelper.getAnswerSheetCount();
        else return 0;
    }
    /**
     * The helper stores the second argument as session_name, the third as session_start_date and
     * the fourth as session_end_date. A session_id already stored leaves the table unchanged.
     */
    public void insertNewSession(int sessionId, String mobileNumber, String roomName, String subjectName) {
        if (dbHelper != null) {
             dbHelper.insertNewSession(sessionId,mobileNumber,roomName,subjectName);
        }
    }


    /**
     * The argument is a notification type; "All" deletes every notification.
     */
    public void deleteNotification(String messageId) {
        if (dbHelper != null) {
            dbHelper.deleteNotification(messageId);
        }
    }

	/**
	 * Flattened student, institution and class fields; see the helper for the index layout.
	 */
	public List<String> getStudentInfo() {
		if (dbHelper != null) {
			List<String> al = dbHelper.getStudentInfo();
			return al;
		} else {
			return null;
		}
	}


	/**
	 * Looks the student up by portal_user_id and falls back to user_details when no student row
	 * matches.
	 */
	public Student getStudentInfo(int student_id) {
		return dbHelper.getStudentInfo(student_id);
	}


    /**
     * Meaning of a word from the dictionary database; getInstanceOfDictionary must have opened it
     * first.
     */
    public String getMeaning(String user_text) {

        if (dbHelper != null) {
            return dbHelper.getMeaning(user_text);
        }
        else
            return null;
    }


	/**
	 * Removes one content from one play list. Returns -2 without a helper, otherwise the deleted
	 * row count.
	 */
	public int deleteContentIdFromPlaylistItems(int playListId, int contentId) {
		if (dbHelper != null)
			return dbHelper.deleteContentIdFromPlaylistItems(playListId,
					contentId);
		else
			return -2;
	}

    /**
     * The caller supplies the messageDetails columns; getMessageDetails reads them back by
     * position.
     */
    public void insertMessageDetails(ContentValues values)
    {
        if(dbHelper != null)
        {
            dbHelper.insertMessageDetails(values);
        }
    }

    // get messages
    public HashMap<Integer,MessageDetails> getMessageDetails(String roll_no)
    {
        // Messages whose messagefrom equals roll_no, keyed by their row id.
        if(dbHelper != null)
            return dbHelper.getMessageDetails(roll_no);
        else
            return null;
    }

    // delete a message
    public void deleteMessage(int commentId)
    {
        // Deletes the messageDetails row with this id.
        if(dbHelper != null)
            dbHelper.deleteMessage(commentId);
    }

	// delete trash bin data from the table
	public void deleteDeletedBinDetails(String playlist_Content_Id){
		// Removes every deleted_bin record with this list name, whatever its bin type.
		if(dbHelper  != null){
			dbHelper.deleteDeletedBinDetails(playlist_Content_Id);
		}
	}

	//delete data from the playlist table
	public void deleteDataFromPlayList(Integer playlist_id){
		// Records the list in deleted_bin, then removes the list and its items.
		if(dbHelper != null){
			dbHelper.deleteDataFromPlayList(playlist_id);
		}
	}

	//delete data from the tests playlist table
	public void deleteDataFromTestsPlayList(Integer playlist_id){
		// Removes the test bin and all its exam links.
		if(dbHelper != null){
			dbHelper.deleteDataFromTestsPlayList(playlist_id);
		}
	}

    // acknowledge a message
    public void  acknowledgeMessage(int commentId)
    {
        // Writes status 2 on this message.
        if(dbHelper != null)
            dbHelper.acknowledgeMessage(commentId);
    }

    // set the message status
    public void setMessageStatus(int student_id, int status)
    {
        // The first argument is matched against messageDetails.id.
        if(dbHelper != null)
            dbHelper.setMessageStatus(student_id, status);
    }

	// verify if the teacher is connected
	public int isTeacherConnected(){
		// Status of teacher_connection row 1. The helper returns -1 when that row is missing and 0
		// only without a cursor.
		if (dbHelper != null) {
			return (dbHelper.isTeacherConnected());
		}
		return 0;
	}

	// add or update sticky notes data
	public long createOrUpdateStickyNotes(StickyNotesPOJO stickyNotesPOJO){
		// For a new note (id -1) returns the new row id and writes it back into the POJO; for an
		// existing note returns the number of rows updated.
		if(dbHelper != null){
			return dbHelper.createOrUpdateStickyNotes(stickyNotesPOJO);
		}
		return 0;
	}


	// fetch sticky note data
	public ArrayList<StickyNotesPOJO> getStickyNotes(String accId){
		// Notes whose content_name equals accId.
		if(dbHelper != null){
			return dbHelper.getStickyNotes(accId);
		}
		return null;
	}

	// add user details
	public void addUserDetails(JSONObject jsonObject){
		// Inserts a user_details row from the server's user JSON; a portal_user_id already stored
		// leaves the row unchanged.
		if(dbHelper != null){
			dbHelper.addUserDetails(jsonObject);
		}
	}


	// get user details
	public User getUserDetails(String userName){
		// The helper never returns null: an unknown user gives an empty User.
		if(dbHelper != null){
			return dbHelper.getUserDetails(userName);
		}
		return null;
	}

	// update attached file details
	public long updateAttachedFileDetails(String fileName,String filePath,int STATUS,
				int type,int isVisible,ArrayList<String> IDs){
		// The helper compares against stored attachments and inserts only new names. It removes
		// already stored names from IDs, so the caller's list is changed, and it returns 0.
		if(dbHelper != null){
			return dbHelper.updateAttachedFileDetails( fileName, filePath, STATUS,
					type, isVisible,IDs);
		}
		return 0;
	}

	// get attachments details
	public ArrayList<AttachmentDetailsPojo> getAttachmentDetails(int folderFlag,String csvIDs,
					int noOfResults,int nextPageNo , int type){
		// Attachments stored for a content name, content type, page and attachment type; see the
		// helper for how display names are resolved.
		if(dbHelper != null){
			return dbHelper.getAttachmentDetails(folderFlag,csvIDs,noOfResults,nextPageNo ,type);
		}
		return null;
	}

	/* Method to get the items of a particular playlist.
	 * Pass the play list id as the parameter.
	 * */
	public ArrayList<String> getPlayListItem(int playlistId){
		// content_id values of the play list's items as text; null when the query fails.
		if(dbHelper != null){
			return dbHelper.getPlayListItem(playlistId);
		}
		return null;
	}

	//get the exam ids to send to the server
	public Object edSendExamIdsToserver(){
		// exam ids as a JSONArray; an empty examsTable gives a single null entry.
		if(dbHelper != null){
			return dbHelper.edSendExamIdsToserver();
		}


		return null;
	}

	// delete the exams with the given ids
	public int DeleteExams(String exeam_Ids){
		// Deletes the exam, its questions and its test-bin links. Returns the number of questions
		// removed, or -1 on failure.
		if(dbHelper != null){
			return dbHelper.deleteExams(exeam_Ids);
		}
		return -1;
	}

	// get the exam details for the particular exam id
	public ExamData getExamDetails(int exeamId) {
		// An ExamData holding only the exam's start and end dates, or null when the exam is
		// unknown.
		if(dbHelper != null){
			return dbHelper.getExamDetails(exeamId);
		}
		return null;
	}

	//get the exam status
	public boolean Examstatus(int examId) {
		// True once answertable holds any answer for this exam.
		if(dbHelper != null){
			return dbHelper.Examstatus(examId);
		}
		return false;
	}

	// add the exam details to the table
	public void ExamDetailsAddDetails(ExamData examData){
		// Inserts into examsTable; an exam_id already stored leaves that row unchanged.
		if(dbHelper != null){
			dbHelper.ExamDetailsAddDetails(examData);
		}
	}

    //get the exam code using exam id
    public String getExamCodeUsingEaxmId(String examId) {
        // Returns "" when no helper exists or the exam is unknown.
        if(dbHelper != null){
            return dbHelper.ExamCodeUsingExamid(examId);
        }
        return"";
    }



	// add the section to the tables
	public void sectionAddSection(ExamData examData) {
		// Adds one ExamSectionTable row; see the helper for which value ends up in the key column.
		if(dbHelper != null){
			dbHelper.sectionAddSection(examData);
		}
	}

	// add the sub section to the tables
	public void subSectionAddSebuSection(ExamData examData) {
		// Adds one ExamSubSectionTable row built from the ExamData sub-section fields.
		if(dbHelper != null){
			dbHelper.subSectionAddSebuSection(examData);
		}
	}

	// add the questions and options data to the tables
	public void queAddQuestions(ExamData examData) {
		// Adds one QuestionTable row built from the ExamData question fields.
		if(dbHelper != null){
			dbHelper.queAddQuestions(examData);
		}
	}
	//get the question details for the exam
	public List<ExamData> queShowAllQuestionsDetails(String examId){
		// Every question of the exam with all stored fields, read by column position.
		if(dbHelper != null){
			return dbHelper.queShowAllQuestionsDetails(examId);
		}
		return null;
	}

	// get the exam data as a list of String
	public List<String> edExamDataToSendToStudent(String exeam_id) {
		// [exam_id, duration, subject, code] for the exam; an empty list when it is unknown.
		if(dbHelper != null){
			return dbHelper.edExamDataToSendToStudent(exeam_id);
		}
		return null;
	}
	/**
	 * Five values per matching question: id, aspect, correct answer, marks and negative marks.
	 */
	public List<String> queGetAllQuestions(String subject_id, Integer section_id) {
		if(dbHelper != null){
			return dbHelper.queGetAllQuestions(subject_id, section_id);
		}
		return null;
	}

	/**
	 * See the helper for how each answertable row is built; a JSONException it lets through is
	 * printed and otherwise ignored here.
	 */
	public void addStudentExamData(List<List<String>> studentExamData, JSONArray SubmitedAnswer,
								   String subject_id, String COUNTDOWN, String student_id, String section_id) {
		try {
			if(dbHelper != null){
				dbHelper.addStudentExamData(studentExamData, SubmitedAnswer, subject_id, COUNTDOWN, student_id, section_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// retrieves all test ids and names
	public List<ExamPojo> getAllTestIdsAndNames() {
		// Every exam as id, description and subject, newest exam_id first.
		if(dbHelper != null){

			return dbHelper.getAllTestIdsAndNames();
		}
		return null;

	}

	// get all exam ids from the answer table
	public ArrayList<String> getAllExamIdsFromAnswerTable() {
		// Distinct exam ids in answertable, whatever their posted state; null when it is empty.
		if(dbHelper != null){
			return dbHelper.getAllExamIdsFromAnswerTable();
		}
		return null;
	}

	// insert the playListId,testId and contentname to the playListItemsTable
	public long insertDataIntoTestsPlayListItemsTable(int playListId, int testId, String contentName) {
		// Links an exam to a test bin. A repeated pair is rejected by the unique (list_id,
		// exam_id) constraint; 0 without a helper.
		if(dbHelper != null) {
			return dbHelper.insertDataIntoTestsPlayListItemsTable(playListId, testId, contentName);
		}
		return 0;
	}

	/**
	 * The helper stores examId as portal_user_id, violation as message and retakeTime as priority.
	 * A message already stored is kept and not duplicated.
	 */
	public long insertDataIntoViolationTable(int examId, String violation , int retakeTime) {
		if(dbHelper != null) {
			return dbHelper.insertDataIntoViolationTable(examId, violation,retakeTime);
		}
		return 0;
	}

	/**
	 * Removes one exam from one test bin; -2 without a helper.
	 */
	public int deleteExamIdAndNameFromPlaylistItems(int playList_id,int content_id){
		if(dbHelper != null) {
			return dbHelper.deleteExamIdAndNameFromPlaylistItems(playList_id, content_id);
		}
		return -2;
	}
	/**
	 * subject_name of each listed exam in the order the rows come back; null on failure.
	 */
	public ArrayList<String> getSubjectsFromExamTable(ArrayList<Integer> testIds){
		if(dbHelper != null){
			return dbHelper.getSubjectsFromExamTable(testIds);
		}
		return null;
	}
	/**
	 * Question, number, correct and chosen answer for every answer of the user's latest attempt at
	 * the exam.
	 */
	public List<List<String>> getStudentAnswereSheetData(String student_id, String exam_id){
		if(dbHelper != null){
			return dbHelper.getStudentAnswereSheetData(student_id, exam_id);
		}
		return null;
	}

	public List<String> getOptionOfQue(Integer exam_id, String cat_that_has_to_be_rem) {
		if(dbHelper != null){
			return dbHelper.getOptionOfQue(exam_id, cat_that_has_to_be_rem);
		}
		return null;
	}

	/**
	 * Distinct aspect names in QuestionTable for the exam id passed as subjectCode.
	 */
	public ArrayList<String> getAspectsForExam(String subjectCode) {

		if(dbHelper != null){
			return dbHelper.getAspectsForExam(subjectCode);
		}

		return null;
	}

	/**
	 * Number of questions with that aspect in the exam.
	 */
	public int getQuestionsPerAspect(String aspect, String subjectCode) {
		if(dbHelper != null){
			return dbHelper.getQuestionsPerAspect(aspect,subjectCode );
		}
		return 0;
	}

	/**
	 * Number of correctly answered questions with that aspect in the current student's latest
	 * attempt.
	 */
	public int getcorrectAnsQuestionsPerAspect(String aspect, String subjectCode) {
		if(dbHelper != null){
			return dbHelper.getcorrectAnsQuestionsPerAspect(aspect, subjectCode );
		}
		return 0;
	}

	/**
	 * Answers with posted 0 or 1 as JSON objects for the server; null when there are none.
	 */
	public JSONArray getSelfEvaDataSendToServer() {

		if(dbHelper != null){
			return dbHelper.getSelfEvaDataSendToServer();
		}

		return null;
	}


	/**
	 * Id, description and subject of each listed exam; null when the list is null or nothing
	 * matches.
	 */
	public ArrayList<ExamPojo> getExamNamesAndSubjects(ArrayList<String> examIds) {

		if(dbHelper != null){
			return dbHelper.getExamNamesAndSubjects(examIds);
		}

		return null;
	}

    /**
     * obtained_score of the latest attempt, or "No score" when none exists; the helper uses the
     * second argument as the user id.
     */
    public String getScoreObtainedForExam(String examId, String studentId) {

        if(dbHelper != null) {
            return dbHelper.getScoreObtainedForExam(examId, studentId);
        }

        return null;
    }

	/**
	 * Sets posted to the first argument on every answertable row whose posted equals the second.
	 * Example: (2, 1) moves every posted=1 row to 2.
	 */
	public int updateSelfEvaDbTableForPosted(int posted,int exam_id) {
		if(dbHelper != null) {
			return dbHelper.updateSelfEvaDbTableForPosted(posted,exam_id);
		}
		return 0;
	}

	/**
	 * Deletes posted=2 answers outside each exam's latest attempt; it returns 0 in every case.
	 */
	public int deleteSelfEvaExamExceptLatest() {
		if(dbHelper != null) {
			return dbHelper.deleteSelfEvaExamExceptLatest();
		}
		return 0;
	}



	// check meta data time for exam validity
	public boolean isNotTargetDatePassed(int examId){
        // True only when the exam's target_date compares later than now; false as well for an
        // unknown exam or a failed query.
        if(dbHelper != null) {
            return dbHelper.isNotTargetDatePassed(examId);
        }

		return false;
    }

    /**
     * Erases all of the app's data; onUpgrade calls it when upgrading from a version below 12. It
     * reaches the system only when getInstanceOfDictionary has set mContext, and every error is
     * printed and ignored.
     */
    private void clearAppData() {
        try {
            // clearing app data
            if (Build.VERSION.SDK_INT >= 19) {
                ((ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            } else {
                // Before API 19 the package is cleared through the pm shell command instead of
                // ActivityManager.
                String packageName = mContext.getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear "+packageName);
            }
        } catch (Exception e) { e.printStackTrace();
        }
    }



    /*
     * Database helper nested inside MasterDB; builds the schema when the
     * database is first created.
     */
	/**
	 * 
	 * This class will help in opening and putting the data into local database
	 * 
	 */
/* private class corresponding the DataBase Helper */
    private class DataBaseHelper extends SQLiteOpenHelper {
        private static final String TAG = "master db";
        final int COVERPAGE_CACHE_SIZE = 512 * 1024;
        /**
         * Number of openDatabase calls not yet matched by closeDatabase. The shared connection is
         * closed only when this drops to zero.
         */
        private int activeDatabaseCount = 0;

        public DataBaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file has no schema yet. Existing installs never run it, so
         * each table added here must also be created in onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
          
			// session_user rows are keyed by the server's session_user_id, so a re-sent id is
			// rejected by insert and the stored row is kept.
			db.execSQL("CREATE TABLE IF NOT EXISTS session_user ("
					+ "session_user_id INTEGER PRIMARY KEY, session_id INTEGER,"
					+ "user_id INTEGER, role TEXT, "
					+ " FOREIGN KEY(session_id) REFERENCES session_user (session_id)"+ ");");

			// staff rows keyed by staff_id; getAllTeachers reads first_name, staff_id,
			// photo_filename and portal_user_id.
			db.execSQL("CREATE TABLE IF NOT EXISTS staff ("
					+ "staff_id INTEGER PRIMARY KEY, student_id INTEGER, first_name TEXT, last_name TEXT, "
					+ "phone TEXT, email TEXT, photo_filename TEXT, "
					+ "institution_id INTEGER, portal_user_id INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER );");
			// getWiFiCredentials reads this table by position, so internet_ssid must stay the
			// seventh column and internet_password the eighth.
			db.execSQL("CREATE TABLE IF NOT EXISTS classes ("
					+ "class_id INTEGER PRIMARY KEY, class_name TEXT, "
					+ "section_name TEXT, class_code TEXT, institution_id INTEGER, "
					+ "student_id INTEGER, internet_ssid TEXT, internet_password TEXT, "
					+ "internet_type TEXT, created_at TEXT, updated_at TEXT, "
					+ "version INTEGER );");

			// read starts as 'N' and UpdateNotificationStatus sets it to 'Y'; type is the column
			// the category lists group by.
			db.execSQL("CREATE TABLE IF NOT EXISTS notification ("
					+ "notification_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "created_at TEXT, "
					+ "message TEXT, " + "type TEXT, " + "read TEXT DEFAULT 'N');");
			// Composite key, so the same subject id can be stored once per class instance and
			// student. getSubjectFromCursor reads subject_name as column 1.
			db.execSQL("CREATE TABLE IF NOT EXISTS subjects ("

					+ "subject_id INTEGER , subject_name TEXT, subject_description TEXT, "
					+ "institution_id TEXT, student_id INTEGER, class_instance_id INTEGER, "
					+ "created_at TEXT, updated_at TEXT, version INTEGER, "
					+ "PRIMARY KEY ( subject_id , class_instance_id , student_id ) );");
			// One row per institution; getStudentInfo and getUserDetails only test for and read
			// the names and logos stored here.
			db.execSQL("CREATE TABLE IF NOT EXISTS institution ("
					+ "institution_id INTEGER PRIMARY KEY, institution_name TEXT, "
					+ "institution_logo_filename TEXT, created_at TEXT, updated_at TEXT, "
					+ "version INTEGER );");

			// created_from defaults to 'Cloud', while insertContent stores the caller's origin
			// value. recent_date_time stays null for contents never marked as recent, and the
			// recent lists skip such rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS contents ("
					+ "content_id INTEGER PRIMARY KEY, content_description TEXT, "
					+ "content_isbn TEXT, content_upc TEXT, author TEXT, "
					+ "content_type_id INTEGER, content_privilege TEXT, content_catalog_type TEXT, "
					+ "subject_id INTEGER, content_filename TEXT, keywords TEXT, "
					+ "institution_id INTEGER, class_instance_id INTEGER, student_id INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER, encryption_status TEXT DEFAULT 'F', "
					+ "content_coverpage_filename TEXT, encryption_salt TEXT, vaporize TEXT DEFAULT 'F', "
					+ "recent_date_time DATETIME , encryption_version INTEGER DEFAULT 0 ,created_from TEXT DEFAULT 'Cloud' );");
			// content_types maps a type id to its name; getContentType searches by the name.
			db.execSQL("CREATE TABLE IF NOT EXISTS content_types ("
					+ "content_type_id INTEGER PRIMARY KEY, content_type TEXT, "
					+ "institution_id INTEGER, student_id INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER );");

			// student rows keyed by student_id; getStudentInfo(int) searches them by
			// portal_user_id instead.
			db.execSQL("CREATE TABLE IF NOT EXISTS student ("
					+ "student_id INTEGER PRIMARY KEY, student_dfoe_id TEXT , "
					+ "first_name TEXT, last_name TEXT, phone_1 TEXT, "
					+ "phone_2 TEXT, email TEXT, roll_no TEXT, "
					+ "class_instance_id INTEGER, institution_id INTEGER, photo_filename TEXT, "
					+ "portal_user_id INTEGER, created_at TEXT, updated_at TEXT, "
					+ "version INTEGER , date_of_birth DATE  ); ");

			// Links a content to a class instance; getContentClassVersion reads version from here,
			// and deleteContentsServerCheck removes the links with the content.
			db.execSQL("CREATE TABLE IF NOT EXISTS content_class_instance ("
					+ "content_class_instance_id INTEGER PRIMARY KEY, content_id INTEGER, "
					+ "class_instance_id INTEGER, institution_id INTEGER, student_id INTEGER, "
					+ "created_at TEXT, updated_at TEXT, version INTEGER, "
					+ "subject_id INTEGER );");
			// class_instances supplies class_code, batch_name and class_id to the student info
			// readers.
			db.execSQL("CREATE TABLE IF NOT EXISTS class_instances ("
					+ "class_instance_id INTEGER PRIMARY KEY, class_code TEXT, batch_name TEXT, "
					+ "class_instance_name TEXT, class_id INTEGER, coordinating_staff_id TEXT, "
					+ "institution_id INTEGER, student_id INTEGER, start_date TEXT, "
					+ "end_date TEXT, is_active INTEGER, created_at TEXT, "
					+ "updated_at TEXT, version INTEGER );");
			// Answer sheets; id is assigned by SQLite, and the update and delete methods match on
			// subjectname, userid or id.
			db.execSQL("CREATE TABLE IF NOT EXISTS AnswerSheetTb1 ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, exam_id TEXT, studentname TEXT, "
					+ "subjectname TEXT, scoreobtained TEXT, photopath TEXT, rollno TEXT, "
					+ "class TEXT, section TEXT, year TEXT, "
					+ "date_time TEXT, class_id INTEGER, staff_id INTEGER, "
					+ "institution_id INTEGER, created_at TEXT, updated_at TEXT );");
			db.execSQL("CREATE TABLE IF NOT EXISTS QuestionAnswerTable ("
					+ "exam_id TEXT , question TEXT, option_A TEXT, "
					+ "option_B TEXT, option_C TEXT, option_D TEXT, "
					+ "selected_Ans TEXT, class_id INTEGER, staff_id INTEGER, "
					+ "institution_id INTEGER, created_at TEXT, updated_at TEXT );");
			// Exam header rows written by insertExamDetails; examsTable is a separate table used
			// by the other exam methods.
			db.execSQL("CREATE TABLE IF NOT EXISTS examdetails ("
					+ "exam_id INTEGER PRIMARY KEY, exam_sequence TEXT, exam_code TEXT, "
					+ "exam_description TEXT, subject_name TEXT, exam_duration_in_seconds TEXT, "
					+ "exam_category_name TEXT, selected INTEGER DEFAULT 0);");
			db.execSQL("CREATE TABLE IF NOT EXISTS studentanswer ("
					+ "Ans_id INTEGER PRIMARY KEY, que_paper_id INTEGER, user_id INTEGER, "
					+ "subject_id INTEGER, que_number INTEGER, question TEXT, aspect TEXT, "
					+ "correct_answer TEXT, selected_ans TEXT, marks TEXT, "
					+ "obtained_score TEXT, date_time DATETIME, posted INTEGER DEFAULT 0);");
			// getMessageDetails reads this table by position 0 to 6, so the order id, mid,
			// messagefrom, messagedate, subject, content, status must stay.
			db.execSQL("CREATE TABLE IF NOT EXISTS messageDetails ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, messagefrom INTEGER, "
					+ "messagedate TEXT, subject TEXT, content TEXT, "
					+ "status INTEGER, class_id INTEGER, staff_id INTEGER, "
					+ "institution_id INTEGER, created_at TEXT, updated_at TEXT );");

			// teacher_connection has no key; insertIntoConnectionTable adds a row with id 1, and
			// isTeacherConnected reads the status of that id.
			db.execSQL("CREATE TABLE IF NOT EXISTS teacher_connection ("
					+ "id INTEGER , status INTEGER ,ipaddress TEXT );");
			
			// getLockStatus returns column 1, status, of the first row.
			db.execSQL("CREATE TABLE IF NOT EXISTS lock_status ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT );");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS dnd_status ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT );");
			
			// Seed lock and do-not-disturb states as off
			ContentValues cv = new ContentValues();
			cv.put("status", "false");		
			db.insert("lock_status", null, cv);
			cv.clear();
			cv.put("status", "false");		
			db.insert("dnd_status", null, cv);
			cv.clear();
			
			// version and session_admin_user_id default to 0; getSessionIDForContentSync treats
			// admin 0 as having no admin.
			db.execSQL("CREATE TABLE IF NOT EXISTS sessions ("
					+ "session_id INTEGER PRIMARY KEY, session_name TEXT, "
					+ "session_start_date TEXT, session_end_date TEXT, version INTEGER DEFAULT 0, "
					+ "session_admin_user_id INTEGER DEFAULT 0 ); ");
			
			
			// Created without IF NOT EXISTS, which onCreate can do because it runs only against a
			// database with no schema.
			db.execSQL("CREATE TABLE store_ans_sheet("
					+ "staff_id INTEGER , "
					+ "ans_sheet TEXT"						
					+ ")");

			// books uses BaseColumns._ID as its key column.
			db.execSQL("CREATE TABLE " + "books" + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "author" + " TEXT" + ", "
					+ "path" + " TEXT" + ", "
					+ "title" + " TEXT" + ", "
					+ "lang" + " TEXT" + ", "
					+ "imagedata" + " BLOB ,"
					+ "created_at TEXT, " + "updated_at TEXT );");
			
			db.execSQL("CREATE TABLE bookmarks ("+ 
					"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"book_id" + " INTEGER" + ", "+
					"type" +" INTEGER" + ", "+			"percent"+" INTEGER" + ", "+
					"start_posi"+" TEXT" + ", "+
					"end_posi"+" TEXT" + ", "+			
					"content"+" TEXT" + ", "+
					"notes"+" TEXT" + " , "+
					"created_at TEXT, updated_at TEXT );");			

			
			// rooms keyed by the server's room_id; getRoomNameForSsid searches by ssid.
			db.execSQL("CREATE TABLE IF NOT EXISTS rooms (" 
					+ "room_id INTEGER PRIMARY KEY , "
					+ "room_name TEXT, "
					+ "ssid TEXT, " 
					+ "password TEXT, "
					+ "institution_id INTEGER , "
					+ "created_at TEXT, updated_at TEXT, version INTEGER );");
			
			// One row per bin name and bin type, so a bin covering several types has several list
			// ids under the same name.
			db.execSQL("CREATE TABLE IF NOT EXISTS play_list ("
					+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "list_name\tTEXT,"
					+ "parent_list_id INTEGER ,"
					+ "list_portal_id\tTEXT,"
					+ "bin_type_id\tTEXT,"
					+ "institute_id\tTEXT,"
					+ "created_at\tTEXT,"
					+ "updated_at\tTEXT" + ");");			
			
			// Keeps a record of removed bins by name and type with a posted_to_cloud flag that
			// deleteDataFromPlayList sets to "0".
			db.execSQL("CREATE TABLE IF NOT EXISTS deleted_bin ("
					+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "list_name\tTEXT,"
					+ "bin_type_id\tTEXT,"
					+ "posted_to_cloud\tTEXT" + ");");

			// The unique (list_id, content_id) pair makes a second insert of the same content into
			// a list fail with -1.
			db.execSQL("CREATE TABLE IF NOT EXISTS play_list_items (" 
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+ "content_id INTEGER, " 
					+ "list_id INTEGER, " 
					+ "UNIQUE (list_id,content_id));");
			
			
			// Test bins; onCreate seeds the two fixed entries right after the table is made.
			db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list (" 
					+ "list_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "list_name\tTEXT,"
					+ "parent_list_id INTEGER );");
			// the tests screen's two fixed bins: all the tests, and the entry that creates a bin
			db.execSQL("INSERT INTO tests_play_list (list_name) VALUES ('All tests'), ('Create bin')");
			
			// The unique (list_id, exam_id) pair rejects a second link of the same exam to a bin.
			db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list_items (" 
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+ "exam_id INTEGER, " 
					+ "list_id INTEGER," 
					+ "exam_description TEXT, "
					+ "UNIQUE (list_id,exam_id));");			

			// Exam rows with the target and window dates that isNotTargetDatePassed and
			// getExamDetails read.
			db.execSQL("CREATE TABLE IF NOT EXISTS examsTable ("
					+ "exam_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "exam_category_id INTEGER, "+ "exam_sequence TEXT, "
					+ "exam_code TEXT, "+ "exam_description TEXT, "
					+ "subject_name TEXT, "+ "exam_duration_in_seconds INTEGER, "
					+ "exam_category_name TEXT, "+ "class_instance_id INTEGER, "
					+ "institution_id INTEGER, "+ "created_at TEXT, "
					+ "updated_at TEXT, "+ "target_date DATETIME, "
					+ "exam_start_date DATETIME, " 
					+ "exam_end_date DATETIME " 
					+ ");");
			
			// The section key is text, unlike the integer keys of the other exam tables.
			db.execSQL("CREATE TABLE IF NOT EXISTS ExamSectionTable ("
					+ "question_section_id TEXT PRIMARY KEY, "
					+ "question_section_number INTEGER, "
					+ "question_section_description TEXT, "
					+ "question_section_index INTEGER, "
					+ "evaluation_method TEXT, "
					+ "question_type_id INTEGER, "
					+ "exam_id INTEGER, "
					+ "question_type TEXT, "
					+ "class_instance_id INTEGER, "
					+ "institution_id INTEGER, "
					+ "created_at TEXT, "
					+ "updated_at TEXT );");
			
			// Sub-sections point to their section by the text question_section_id.
			db.execSQL("CREATE TABLE IF NOT EXISTS ExamSubSectionTable ("
					+ "question_sub_section_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "question_sub_section_description TEXT, "
					+ "question_section_id TEXT, "
					+ "exam_id INTEGER, "
					+ "class_instance_id INTEGER, "
					+ "institution_id INTEGER, "
					+ "created_at TEXT, "
					+ "updated_at TEXT );");			

			// queShowAllQuestionsDetails reads this table by position 0 to 31, so the column order
			// here must not change.
			db.execSQL("CREATE TABLE IF NOT EXISTS QuestionTable ("
					+ "question_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "question TEXT, "
					+ "question_number INTEGER, " + "difficulty_level TEXT, "
					+ "question_explanation TEXT, " + "topic_id INTEGER, " + "aspect_id INTEGER, "
					+ "answer_option_A TEXT, " + "answer_option_B TEXT, " + "answer_option_C TEXT, "
					+ "answer_option_D TEXT, " + "answer_option_E TEXT, " + "answer_option_F TEXT, "
					+ "answer_option_G TEXT, " + "answer_option_H TEXT, " + "answer_option_I TEXT, "
					+ "answer_option_J TEXT, " + "fill_up_blank_1 TEXT, " + "fill_up_blank_2 TEXT, "
					+ "fill_up_blank_3 TEXT, " + "fill_up_blank_4 TEXT, " + "fill_up_blank_5 TEXT, "
					+ "correct_answer TEXT, " + "marks INTEGER, " + "negative_marks INTEGER, "
					+ "question_attachments TEXT, " + "study_attachments TEXT, "
					+ "question_section_id TEXT, " + "question_sub_section_id INTEGER, "
					+ "exam_id INTEGER, " + "topic_name TEXT, " + "aspect_name TEXT, "
					+ "class_instance_id INTEGER, " + "institution_id INTEGER, "
					+ "created_at TEXT, " + "updated_at TEXT );");
			
			// Each answer row carries the user, the exam, the attempt number exam_instance_id and
			// a posted state used by the self-evaluation sync.
			db.execSQL("CREATE TABLE IF NOT EXISTS answertable ("
					+ "user_id TEXT, " + "exam_id TEXT, " + "subject_id TEXT, "
					+ "question_id INTEGER, " + "question_number INTEGER, "
					+ "aspect TEXT, " + "correct_answer TEXT, "
					+ "chosen_ans TEXT, " + "given_ans INTEGER, "
					+ "marks INTEGER, " + "obtained_score TEXT, "
					+ "posted INTEGER DEFAULT 0, " + "class_instance_id INTEGER, "
					+ "institution_id INTEGER, " + "exam_instance_id INTEGER, "
					+ "created_at TEXT, " + "updated_at TEXT );");
			
			// UNIQUE (message), together with CONFLICT_IGNORE in insertDataIntoViolationTable,
			// keeps one row per message text.
			db.execSQL("CREATE TABLE IF NOT EXISTS violation_table ("
					+ "portal_user_id TEXT, " + "message TEXT, " 
					+ "priority TEXT, " + "send_to_teacher INTEGER, " 
					+ "send_to_server INTEGER, " + "created_at TEXT, "
					+ "UNIQUE (message));");
			
			// UNIQUE (ticker_id) makes insertIntoTickerTable keep the first copy of a ticker.
			db.execSQL("CREATE TABLE IF NOT EXISTS ticker_table ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "ticker_id INTEGER, " 
					+ "ticker_news TEXT, "
					+ "ticker_type TEXT, "
					+ "ticker_start_date DATETIME , "
					+ "ticker_end_date DATETIME , "
					+ "version INTEGER , "
					+ "updated_at DATETIME , "
					+ "created_at DATETIME ,"
					+ "class_id INTEGER ,"
					+ "class_instance_id INTEGER ,"
					+ "institution_id INTEGER ,"
					+ "ticker_flag_filename TEXT ,"
					+ "ticker_admin_user_id TEXT , "
					+ "UNIQUE (ticker_id));");
			
			// Sticky notes are looked up by content_name; id is the note id written back into the
			// POJO on insert.
			db.execSQL("CREATE TABLE IF NOT EXISTS sticky_notes_details ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "content_type INTEGER, " 
					+ "content_id TEXT, " 
					+ "content_name TEXT, "
					+ "message TEXT , "
					+ "page_no TEXT , "
					+ "message_location_on_device_x TEXT , "
					+ "message_location_on_device_y TEXT , "
					+ "created_on TEXT ,"
					+ "updated_on TEXT ,"
					+ "created_BY TEXT ,"
					+ "background_color TEXT DEFAULT 16777215,"
					+ "text_color TEXT ,"
					+ "note_state TEXT ,"
					+ "text_style TEXT "
					+ ");");
			
			// Attachment rows are matched on content_name, to_content_type, page_no and
			// attachment_type.
			db.execSQL("CREATE TABLE IF NOT EXISTS attachment_details_details ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "to_content_type INTEGER, " 
					+ "to_content_id TEXT, " 
					+ "content_name TEXT, "
					+ "page_no TEXT , "
					+ "attachment_type TEXT , "
					+ "attached_content_id TEXT , "
					+ "attached_content_name TEXT ,"
					+ "updated_on TEXT ,"
					+ "created_BY TEXT ,"
					+ "created_on TEXT "
					+ ");");
			
			// One row per portal user; db_version holds the value that insertDBVersion writes and
			// getDBVersion reads.
			db.execSQL("CREATE TABLE IF NOT EXISTS user_details ("
					+ "portal_user_id INTEGER PRIMARY KEY , " 
					+ "user_name TEXT, "
					+ "e_mail TEXT, " 
					+ "password TEXT, "
					+ "name TEXT, "
					+ "is_password_changed TEXT, "
					+ "is_active TEXT, "
					+ "user_photo_path TEXT, "
					+ "auth_google TEXT, "
					+ "created_on TEXT, "
					+ "updated_on TEXT, "
					+ "db_version INTEGER DEFAULT 0 "
					+ ");");

			// Keyed by subtopic_id, which insertIntoContentExtractSubTopicsTable fills from the
			// JSON keyword_id.
			db.execSQL("CREATE TABLE IF NOT EXISTS contentsextractsubtopics ("
					+ "subtopic_id INTEGER PRIMARY KEY, "
					+ "associated_content_id TEXT, "
					+ "page_number TEXT, "
					+ "keywords TEXT"
					+ ");");
        }



        /**
         * Blocks guarded by oldVersion run only for older files, in the order written (the newest
         * change first). Blocks guarded by newVersion run on every upgrade and repeat harmlessly
         * through IF NOT EXISTS, DROP IF EXISTS or a column check. Example: from 22 to 24, the
         * version 24 and 23 steps run, then the repeatable blocks.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion > oldVersion) {

                // Version 24 adds the exam window dates read by getExamDetails and written by
                // ExamDetailsAddDetails.
                if (oldVersion < 24) {
                    db.execSQL("ALTER TABLE examsTable ADD COLUMN exam_start_date DATETIME");
                    db.execSQL("ALTER TABLE examsTable ADD COLUMN exam_end_date DATETIME");
                }
                // Version 23 adds the examdetails and studentanswer tables with the same columns
                // as onCreate.
                if (oldVersion < 23) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS examdetails (exam_id INTEGER PRIMARY KEY, " +
                            "exam_sequence TEXT, exam_code TEXT, exam_description TEXT, subject_name TEXT," +
                            " exam_duration_in_seconds TEXT, exam_category_name TEXT, selected INTEGER DEFAULT 0" +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS studentanswer (Ans_id INTEGER PRIMARY KEY, " +
                            "que_paper_id INTEGER, user_id INTEGER, subject_id INTEGER, que_number INTEGER, question TEXT, " +
                            "aspect TEXT, correct_answer TEXT, selected_ans TEXT, marks TEXT, " +
                            "obtained_score TEXT, date_time DATETIME, posted INTEGER DEFAULT 0" +
                            ");");
                }
                // Version 22 adds sessions.version, which getSessionIDForContentSync sends to the
                // server.
                if (oldVersion < 22) {
                    db.execSQL("ALTER TABLE sessions ADD COLUMN version INTEGER DEFAULT 0 ");
                }
                // Version 21 adds the read flag; existing notifications become 'N'.
                if (oldVersion < 21) {
                    db.execSQL("ALTER TABLE notification ADD COLUMN read TEXT DEFAULT 'N' ");
                }
                // Version 20 adds session_user with the same definition as onCreate.
                if (oldVersion < 20) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS session_user (session_user_id INTEGER PRIMARY KEY, " +
                            "session_id INTEGER,user_id INTEGER, role TEXT," +
                            "  FOREIGN KEY(session_id) REFERENCES session_user (session_id));");
                }
                // Version 19 adds deleted_bin.
                if (oldVersion < 19) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS deleted_bin (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,bin_type_id\tTEXT,posted_to_cloud\tTEXT);");
                }

                // Version 18 rebuilds play_list: rows are copied into a temporary table, play_list
                // is dropped and recreated, and the rows are copied back, so ids and names survive
                // while the table takes its current definition.
                if (oldVersion < 18) {
                    // Backup
                    db.execSQL("CREATE TEMPORARY TABLE play_list_backup (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER ,list_portal_id\tTEXT,bin_type_id\tTEXT,institute_id\tTEXT," +
                            "created_at\tTEXT,updated_at\tTEXT);");

                    // The backup copy names every column, so each of them must exist in the old
                    // play_list.
                    db.execSQL("INSERT INTO play_list_backup SELECT list_id,list_name,parent_list_id," +
                            "list_portal_id,bin_type_id,institute_id,created_at,updated_at " +
                            "FROM play_list;");

                    db.execSQL("DROP TABLE play_list;");

                    // create
                    db.execSQL("CREATE TABLE IF NOT EXISTS play_list (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER ,list_portal_id\tTEXT,bin_type_id\tTEXT,institute_id\tTEXT," +
                            "created_at\tTEXT,updated_at\tTEXT);");
                    // Copying list_id back unchanged keeps play_list_items pointing at the same
                    // lists.
                    db.execSQL("INSERT INTO play_list SELECT list_id,list_name,parent_list_id," +
                            "list_portal_id,bin_type_id,institute_id,created_at,updated_at " +
                            "FROM play_list_backup;");
                    db.execSQL("DROP TABLE play_list_backup;");

                }
                // Version 17 adds the content subtopics table.
                if (oldVersion < 17) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS contentsextractsubtopics (subtopic_id INTEGER PRIMARY KEY," +
                            " associated_content_id TEXT, page_number TEXT, keywords TEXT" +
                            ");");

                }
                // Version 16 adds created_from; rows already stored take the default 'Cloud'.
                if (oldVersion < 16) {
                    db.execSQL("ALTER TABLE contents ADD COLUMN created_from TEXT DEFAULT 'Cloud' ");
                }
                if (oldVersion < 15) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS notification (notification_id INTEGER PRIMARY KEY " +
                            "AUTOINCREMENT, created_at TEXT, message TEXT, type TEXT" +
                            ");");
                }
                // Version 14 creates user_details without db_version and adds that column in a
                // second step, ending with the same columns as onCreate.
                if (oldVersion < 14) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS user_details (portal_user_id INTEGER PRIMARY KEY , " +
                            "user_name TEXT, e_mail TEXT, password TEXT, name TEXT, " +
                            "is_password_changed TEXT, is_active TEXT, user_photo_path TEXT, auth_google TEXT, created_on TEXT, updated_on TEXT );");
                    db.execSQL("ALTER TABLE user_details ADD COLUMN db_version INTEGER DEFAULT 0 ");
                }


                // Adds encryption_version only when contents lacks it. A SELECT over the table
                // reports its columns even with no rows, and getColumnIndex gives -1 for a missing
                // one.
                if (newVersion > 1) {
                    Cursor c = db.rawQuery("SELECT * FROM contents", null);
                    int isExists = c.getColumnIndex("encryption_version");

                    if (isExists < 0)
                        db.execSQL("ALTER TABLE contents ADD COLUMN encryption_version INTEGER DEFAULT 0");

                    if (c != null) {
                        c.close();
                    }
                }

                // Creates rooms and the play-list tables on every upgrade. IF NOT EXISTS makes
                // this a no-op when they exist, and a play_list made here has only its first three
                // columns.
                if (newVersion >= 3) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS rooms (room_id INTEGER PRIMARY KEY , " +
                            "room_name TEXT, ssid TEXT, password TEXT, " +
                            "institution_id INTEGER , created_at TEXT, updated_at TEXT, version INTEGER );");
                    db.execSQL("CREATE TABLE IF NOT EXISTS play_list (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER );");
                    db.execSQL("CREATE TABLE IF NOT EXISTS play_list_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "content_id INTEGER, list_id INTEGER, UNIQUE (list_id,content_id));");


                }
                // Version 13 adds bin_type_id (default '0') and created_at to play_list when
                // either is missing.
                if (oldVersion < 13) {
                    Cursor c = db.rawQuery("SELECT * FROM play_list", null);
                    int isExists = c.getColumnIndex("bin_type_id");

                    if (isExists < 0)
                        db.execSQL("ALTER TABLE play_list ADD COLUMN bin_type_id TEXT  DEFAULT '0'");

                    isExists = c.getColumnIndex("created_at");
                    if (isExists < 0)
                        db.execSQL("ALTER TABLE play_list ADD COLUMN created_at TEXT ");

                }
                // Creates the test bins and exam tables when they are absent.
                if (newVersion >= 4) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list (list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "list_name\tTEXT,parent_list_id INTEGER );");
                    db.execSQL("CREATE TABLE IF NOT EXISTS tests_play_list_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "exam_id INTEGER, list_id INTEGER,exam_description TEXT,  UNIQUE (list_id,exam_id));");

                    db.execSQL("CREATE TABLE IF NOT EXISTS examsTable (exam_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "exam_category_id INTEGER, exam_sequence TEXT, exam_code TEXT, exam_description TEXT," +
                            " subject_name TEXT, exam_duration_in_seconds INTEGER, exam_category_name TEXT," +
                            " class_instance_id INTEGER, institution_id INTEGER, created_at TEXT, updated_at TEXT," +
                            " target_date DATETIME " +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS ExamSectionTable (question_section_id TEXT PRIMARY KEY, " +
                            "question_section_number INTEGER, question_section_description TEXT, question_section_index INTEGER, " +
                            "evaluation_method TEXT, question_type_id INTEGER, exam_id INTEGER, question_type TEXT," +
                            " class_instance_id INTEGER, institution_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS ExamSubSectionTable (question_sub_section_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "question_sub_section_description TEXT, question_section_id TEXT, exam_id INTEGER, class_instance_id INTEGER, " +
                            "institution_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");
                    db.execSQL("CREATE TABLE IF NOT EXISTS QuestionTable (question_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "question TEXT, question_number INTEGER, " +
                            "difficulty_level TEXT, question_explanation TEXT, topic_id INTEGER, aspect_id INTEGER, " +
                            "answer_option_A TEXT, answer_option_B TEXT, answer_option_C TEXT, answer_option_D TEXT, " +
                            "answer_option_E TEXT, answer_option_F TEXT, answer_option_G TEXT, answer_option_H TEXT, " +
                            "answer_option_I TEXT, answer_option_J TEXT, fill_up_blank_1 TEXT, fill_up_blank_2 TEXT, " +
                            "fill_up_blank_3 TEXT, fill_up_blank_4 TEXT, fill_up_blank_5 TEXT, correct_answer TEXT, " +
                            "marks INTEGER, negative_marks INTEGER, question_attachments TEXT, study_attachments TEXT, " +
                            "question_section_id TEXT, question_sub_section_id INTEGER, exam_id INTEGER, topic_name TEXT, aspect_name TEXT, " +
                            "class_instance_id INTEGER, institution_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");

                    db.execSQL("CREATE TABLE IF NOT EXISTS answertable (user_id TEXT, " +
                            "exam_id TEXT, subject_id TEXT, question_id INTEGER, question_number INTEGER, " +
                            "aspect TEXT, correct_answer TEXT, chosen_ans TEXT, given_ans INTEGER, marks INTEGER," +
                            " obtained_score TEXT, posted INTEGER DEFAULT 0, class_instance_id INTEGER, " +
                            "institution_id INTEGER, exam_instance_id INTEGER, created_at TEXT, updated_at TEXT " +
                            ");");


                }

                // Adds student.date_of_birth when missing.
                if (newVersion >= 6) {
                    Cursor c = db.rawQuery("SELECT * FROM student", null);
                    int isExists = c.getColumnIndex("date_of_birth");

                    if (isExists < 0)
                        db.execSQL("ALTER TABLE student ADD COLUMN date_of_birth DATE ");


                    if (c != null) {
                        c.close();
                    }
                }
                // Creates violation_table with its unique message when it is absent.
                if (newVersion >= 6) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS violation_table (portal_user_id TEXT, " +
                            "message TEXT, priority TEXT, send_to_teacher INTEGER, " +
                            "send_to_server INTEGER, created_at TEXT, UNIQUE (message));");
                }

                // Drops the old 'ticker' table if present and makes sure ticker_table exists.
                if (newVersion >= 7) {
                    db.execSQL("DROP TABLE IF EXISTS  'ticker' ");
                    db.execSQL("CREATE TABLE IF NOT EXISTS ticker_table (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "ticker_id INTEGER, ticker_news TEXT, " +
                            "ticker_type TEXT, ticker_start_date DATETIME , ticker_end_date DATETIME , " +
                            "version INTEGER , updated_at DATETIME , created_at DATETIME ," +
                            "class_id INTEGER ,class_instance_id INTEGER ,institution_id INTEGER ," +
                            "ticker_flag_filename TEXT ,ticker_admin_user_id TEXT ," +
                            " UNIQUE (ticker_id));");
                }

                // Version 9 adds sticky notes.
                if (oldVersion < 9) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS sticky_notes_details (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "content_type INTEGER, content_id TEXT, content_name TEXT, " +
                            "message TEXT , page_no TEXT , message_location_on_device_x TEXT , " +
                            "message_location_on_device_y TEXT , created_on TEXT ,updated_on TEXT " +
                            ",created_BY TEXT ,background_color TEXT DEFAULT 16777215,text_color TEXT " +
                            ",note_state TEXT ,text_style TEXT );");
                }

                // Version 10 adds the attachment table and contents.recent_date_time.
                if (oldVersion < 10) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS attachment_details_details (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "to_content_type INTEGER, to_content_id TEXT, content_name TEXT, " +
                            "page_no TEXT , attachment_type TEXT , attached_content_id TEXT , " +
                            "attached_content_name TEXT ,updated_on TEXT " +
                            ",created_BY TEXT ,created_on TEXT );");
                    db.execSQL("ALTER TABLE contents ADD COLUMN recent_date_time DATETIME ");

                }
                // Version 11 adds sessions.session_admin_user_id with default 0.
                if (oldVersion < 11) {
                    db.execSQL("ALTER TABLE sessions ADD COLUMN session_admin_user_id INTEGER DEFAULT 0 ");
                }
                // Version 12 adds user_details, then clearAppData erases the app's stored data.
                if (oldVersion < 12) {

                    db.execSQL("CREATE TABLE IF NOT EXISTS user_details (portal_user_id INTEGER PRIMARY KEY , " +
                            "user_name TEXT, e_mail TEXT, password TEXT, name TEXT, " +
                            "is_password_changed TEXT, is_active TEXT, user_photo_path TEXT, auth_google TEXT, created_on TEXT, updated_on TEXT );");

                    clearAppData();
                }

            }
        }


        /**
         * Reference-counted borrow of the one writable connection. getWritableDatabase returns the
         * helper's cached connection while it is open and reopens it otherwise; synchronized with
         * closeDatabase so the count and the close decision change together.
         */
        public synchronized SQLiteDatabase openDatabase() {
            SQLiteDatabase db = this.getWritableDatabase();
            activeDatabaseCount++;
            return db;
        }

        /**
         * Gives back one borrow, and only the call that brings the count to zero closes the
         * connection. Example: insertExamDetails opens (1), deleteExamDetails opens and closes (2,
         * then 1), insertData opens and closes (2, then 1), and the final close brings it to 0.
         */
        public synchronized void closeDatabase(SQLiteDatabase db1) {
            activeDatabaseCount--;
            if (activeDatabaseCount == 0 && db1 != null && db1.isOpen()) {
                db1.close();
            }
        }

        /**
         * Maps the compact question JSON onto QuestionTable: Q is the question, QNUMBER its
         * number, C the correct answer, ASP the aspect, NM negative marks and M marks. AS holds
         * one object per option, each keyed by its own letter.
         */
        public long insertQuestionDetails(JSONObject json, int exam_id) {
            SQLiteDatabase db_objext = openDatabase();
            long return_value = -1;
            try {
                ContentValues ival = new ContentValues();
                ival.put("question", json.getString("Q"));
                ival.put("question_number", json.getInt("QNUMBER"));
                ival.put("correct_answer", json.getString("C"));
                ival.put("aspect_name", json.getString("ASP"));
                ival.put("negative_marks", json.getInt("NM"));
                ival.put("marks", json.getInt("M"));
                ival.put("exam_id", exam_id);
                JSONArray arry = json.getJSONArray("AS");
                // Options A and B are required: an AS array with fewer than two entries throws,
                // and nothing is inserted.
                ival.put("answer_option_A", arry.getJSONObject(0).getString("A"));
                ival.put("answer_option_B", arry.getJSONObject(1).getString("B"));
                // Example: three entries store A to C, four store A to D, and five store A to C,
                // since D is written only when the length is exactly four.
                if (arry.length() >= 3)
                    ival.put("answer_option_C", arry.getJSONObject(2).getString("C"));
                if (arry.length() == 4)
                    ival.put("answer_option_D", arry.getJSONObject(3).getString("D"));
                // Inserting through insertData borrows the connection again; the count keeps it
                // open because this method still holds its own borrow.
                return_value = dbHelper.insertData("QuestionTable", null, ival);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                // Errors that are not Exceptions are caught as well and reported as -1.
                return_value = -1;
            } finally {
                if (db_objext != null && db_objext.isOpen()) {
                    closeDatabase(db_objext);
                }
            }
            return return_value;
        }


        /**
         * Removes the examdetails rows of one exam; the id is written into the SQL as a number.
         */
        private void deleteExamDetails(int id_of_exam) {

            SQLiteDatabase db_object = openDatabase();
            try {
                // delete the exam details only if they already exist
                Cursor cur = db_object.rawQuery(" SELECT * from examdetails Where exam_id = " + id_of_exam, null);
                if (cur.moveToFirst()) {
                    db_object.delete("examdetails", "exam_id = " + id_of_exam, null);
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db_object != null && db_object.isOpen()) {
                    closeDatabase(db_object);
                }
            }

        }


        /**
         * Removes the QuestionTable rows of one exam, the same way deleteExamDetails does for
         * examdetails.
         */
        private void deleteQuestionDetails(int id_of_exam) {

            SQLiteDatabase db_object = openDatabase();
            try {
                // delete the question details only if they already exist
                Cursor cur = db_object.rawQuery(" SELECT * from QuestionTable Where exam_id = " + id_of_exam, null);
                if (cur.moveToFirst()) {
                    db_object.delete("QuestionTable", "exam_id = " + id_of_exam, null);
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db_object != null && db_object.isOpen()) {
                    closeDatabase(db_object);
                }
            }

        }

        /**
         * Replaces an exam's header: it reads QID, clears the old examdetails and QuestionTable
         * rows for it, then inserts QID, the description argument, TD as duration and QC as
         * subject_name. Questions for the exam must be inserted after this call, because it
         * deletes them.
         */
        private long insertExamDetails(JSONObject exam_details, String exam_des) {
            SQLiteDatabase db_objext = openDatabase();
            long return_val = -1;
            try {
                int id_of_exam = exam_details.getInt("QID");
                deleteExamDetails(id_of_exam);
                deleteQuestionDetails(id_of_exam);

                ContentValues ival = new ContentValues();
                ival.put("exam_id", exam_details.getInt("QID"));
                ival.put("exam_description", exam_des);
                ival.put("exam_duration_in_seconds", exam_details.getInt("TD"));
                ival.put("subject_name", exam_details.getString("QC"));
                return_val = dbHelper.insertData("examdetails", null, ival);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                return_val = -1;
            } finally {
                if (db_objext != null && db_objext.isOpen()) {
                    closeDatabase(db_objext);
                }
            }
            return return_val;
        }

        /**
         * Saves a notification whose first argument goes into message and second into type, the
         * column the category lists group by.
         */
        private long insertNotificationValues(String message, String type) {
            long return_value = -1;
            SQLiteDatabase notification_values_object = openDatabase();
            try {
                ContentValues intialValues = new ContentValues();
                intialValues.put("message", message);
                intialValues.put("type", type);
                // Only the day is kept, in dd/MM/yyyy, so two notifications on one day share the
                // same created_at.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDateandTime = sdf.format(new Date());
                intialValues.put("created_at", currentDateandTime);

                return_value = dbHelper.insertData("notification", null, intialValues);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                return_value = -1;
            } finally {
                if (notification_values_object != null && notification_values_object.isOpen()) {
                    closeDatabase(notification_values_object);
                }
            }
            return return_value;

        }


        /**
         * Adds a locally created content row whose id is one above the last non-Cloud content id;
         * see ContentDataBasedOnContentCretaedFrom.
         */
        private void insertContent(String content_desc, String content_type_id, String createdFrom, String filenames) {

            SQLiteDatabase sqlite_db_object = openDatabase();
            try {

                ContentValues ival = new ContentValues();
                // locally created contents are numbered from 9000000 upwards
                String contentId = ContentDataBasedOnContentCretaedFrom("Cloud", false);
                // Example: with no non-Cloud row the lookup gives "0" and the new id is 9000000;
                // if the last such row holds 9000004 the new id is 9000005. "Last" is the last row
                // of an unordered query, not necessarily the largest id.
                if (contentId.equals("0")) {
                    ival.put("content_id", "9000000");
                } else {
                    int incrementedId = Integer.parseInt(contentId);
                    // A non-numeric id makes parseInt throw; the exception is printed and no row
                    // is inserted.
                    ival.put("content_id", "" + (incrementedId + 1));
                }
                ival.put("content_filename", filenames);
                ival.put("content_type_id", content_type_id);
                ival.put("created_from", createdFrom);
                ival.put("content_description", content_desc);
                // Fixed values for catalog fields that locally added files do not carry: a set
                // author, privilege 2, catalog type 1, subject 0, unencrypted and not vaporized.
                ival.put("author", "examplecorp");
                ival.put("content_privilege","2");
                ival.put("content_catalog_type","1");
                ival.put("subject_id","0");
                ival.put("encryption_status","F");
                ival.put("vaporize","F");

                // insert returns -1 when the generated id already exists, and the row is then
                // simply not added.
                sqlite_db_object.insert("contents", null, ival);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqlite_db_object != null && sqlite_db_object.isOpen())
                    closeDatabase(sqlite_db_object);
            }
        }

        /**
         * Returns the content_id of the last row whose created_from equals (matchListFrom true) or
         * differs from (false) the given value, or "0" when nothing matches or the query fails.
         */
        private String ContentDataBasedOnContentCretaedFrom(String createdFrom, Boolean matchListFrom) {

            String return_value = "0";

            SQLiteDatabase data_cretaed_from_db = openDatabase();
            try {
                String cur_qry = "";
                if (matchListFrom) {
                    cur_qry = " SELECT * from contents Where created_from = ?";
                } else {
                    cur_qry = " SELECT * from contents Where created_from != ?";
                }
                Cursor cur = data_cretaed_from_db.rawQuery(cur_qry, new String[]{String.valueOf(createdFrom)});

                // the content id of the last matching row is returned
                if (cur.moveToFirst()) {
                    do {
                        return_value = cur.getString(cur.getColumnIndex("content_id"));
                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (data_cretaed_from_db != null && data_cretaed_from_db.isOpen())
                    closeDatabase(data_cretaed_from_db);
            }
            return return_value;

        }



		/**
		 * Upsert of one content: it inserts first, and when SQLite returns -1, typically for an
		 * existing content_id, it updates that row with the same values.
		 */
		public void insertToContentTable(ContentDetails content_details) throws JSONException
		{
			SQLiteDatabase db = null;
			try 
			{
				db = openDatabase();
				ContentValues values = new ContentValues();

				values.put("content_id", content_details.getCONTENT_ID());
				values.put("content_description", content_details.getCONTENT_DESCRIPTION());
				values.put("content_isbn", content_details.getCONTENT_ISBN());
				values.put("content_upc", content_details.getCONTENT_UPC());
				values.put("author", content_details.getAUTHOR()); 
				values.put("content_type_id", content_details.getCONTENT_TYPE_ID()); 
				values.put("content_privilege", content_details.CONTENT_PRIVILEGE); 
				values.put("content_catalog_type", content_details.getCONTENT_CATALOG_TYPE());
				values.put("content_filename", content_details.getCONTENT_FILE_NAME());
				values.put("keywords", content_details.getKEYWORDS());
				values.put("institution_id", content_details.getINSTITUTION_ID());
				values.put("student_id", content_details.getSTUDENT_ID());
				values.put("created_at", content_details.getCREATED_AT());
				values.put("updated_at", content_details.getUPDATED_AT());
				values.put("class_instance_id", content_details.getCLASS_INSTANCE_ID());
				values.put("version", content_details.getVERSION()); 
				values.put("encryption_status", content_details.getENCRYPTION_STATUS());
				values.put("content_coverpage_filename", content_details.getCONTENT_COVERPAGE_FILENAME());
				values.put("encryption_salt", content_details.getENCRYPTION_SALT());
				values.put("vaporize", content_details.getVAPOURISE());
				values.put("encryption_version", content_details.getENCRYPTION_VERSION());
				values.put("subject_id", content_details.getSUBJECT_ID());
			
				long n = db.insert("contents", null, values);
				if(n == -1)
				{
					String whereClause = "content_id = " + String.valueOf(content_details.getCONTENT_ID());
					db.update("contents", values, whereClause, null);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
				}
			}
		}
		/**
		 * Writes only into the row of HomeScreen.portalUid, so that field must already hold the
		 * current user.
		 */
		private void insertDBVersion(int version)
		{
			SQLiteDatabase dbIns = openDatabase();
			try
			{
				ContentValues initialValues = new ContentValues();
				initialValues.put("db_version", version);
				dbIns.update("user_details", initialValues, "portal_user_id = " + HomeScreen.portalUid, null);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(dbIns!=null && dbIns.isOpen())
				{
					closeDatabase(dbIns);
				}
			}
		}
		
		/**
		 * notification_id of the last row the query returns for the type ("All" for every type),
		 * or 0 when none. There is no ORDER BY, so the last row follows SQLite's own row order.
		 */
		private int getLastNotification(String type)
		{
			SQLiteDatabase db = openDatabase();
			int count = 0;
			try 
			{
				String selectQuery = "";
				String[] selectionArgs = null;
				if(type.equals("All"))
					selectQuery = " SELECT * from notification"; 
				else
				{
					selectQuery = " SELECT * from notification WHERE type = ?"; 
					selectionArgs = new String[] { type };
				}

				Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
				if (cursor.moveToFirst()) 
				{
					do
					{
						count = cursor.getInt(cursor.getColumnIndex("notification_id"));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
				}
			}
			return count;
		}
		
		/**
		 * Counts the notifications of one type ("All" for every type) by stepping through the
		 * rows; 0 for none or on error.
		 */
		private int getNotification(String type)
		{
			SQLiteDatabase db = openDatabase();
			int count = 0;
			try 
			{
				String selectQuery = "";
				String[] selectionArgs = null;
				if(type.equals("All"))
					selectQuery = " SELECT * from notification"; 
				else
				{
					selectQuery = " SELECT * from notification WHERE type = ?"; 
					selectionArgs = new String[] { type };
				}

				Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
				if (cursor.moveToFirst()) 
				{
					do
					{
						count++;
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
				}
			}
			return count;
		}
		
		/**
		 * True as soon as one play_list row has this list_name and bin_type_id; the loop only
		 * confirms it for each further row.
		 */
		private Boolean getBinDetails(String searchtex, String text)
		{
			Boolean flag = false;
			SQLiteDatabase db = openDatabase();
			try 
			{
				String selectQuery = " SELECT * from play_list WHERE list_name = ? AND bin_type_id = ?"; 

				Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(searchtex), String.valueOf(text) });
				if(cursor != null)
				{
					if (cursor.moveToFirst()) 
					{
						do
						{
							flag = true; 
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
				}
			}
			return flag;
		}
		
		/**
		 * db_version of the user_details row for HomeScreen.portalUid; -1 when the row is missing,
		 * and the last row wins if several match.
		 */
		private int getDBVersion()
		{
			SQLiteDatabase db = openDatabase();
			int version = -1;
			try
			{
				String selectQuery = " SELECT * from user_details WHERE portal_user_id = " + HomeScreen.portalUid; 

				Cursor cursor = db.rawQuery(selectQuery, null);
				if (cursor.moveToFirst()) 
				{
					do
					{
						version = cursor.getInt(cursor.getColumnIndex("db_version"));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
				}
			}
			return version;
		}
		
		/**
		 * Generic insert through a borrowed connection; exceptions are printed and -1 is returned,
		 * the same value SQLite gives for a rejected row.
		 */
		private long insertData(String table_name, String nullColumnHack, ContentValues values)
		{
			long row_id = -1;
			SQLiteDatabase db = openDatabase();
			try 
			{
				row_id = db.insert(table_name, nullColumnHack, values);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
				}
			}
			return row_id;
		}
		/**
		 * Only code 23 maps to a table; any other code does nothing.
		 */
		private void insertOrUpdateDataToDB(int table_id, JSONArray array, int flag) throws JSONException 
		{
			switch (table_id) 
			{
			case 23: // rooms table
				insertOrUpdateInto_RoomsTable(array, flag);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Returns -1 when the pair already exists, because play_list_items is unique on (list_id,
		 * content_id).
		 */
		private long insertDataIntoPlayListItemsTable(int contentId, int listId) 
		{
			ContentValues values = new ContentValues();
			values.put("content_id", contentId);
			values.put("list_id", listId);
			
			SQLiteDatabase db = openDatabase();
			return db.insert("play_list_items", null, values);
		}
		
		/**
		 * Returns -1 when the exam is already in the bin, because tests_play_list_items is unique
		 * on (list_id, exam_id).
		 */
		private long insertDataIntoTestsPlayListItemsTable(int list_id, int exam_Id,String exam_description) 
		{
			ContentValues values = new ContentValues();
			values.put("list_id", list_id);
			values.put("exam_id", exam_Id);
			values.put("exam_description", exam_description);
			
			SQLiteDatabase db = openDatabase();
			return db.insert("tests_play_list_items", null, values);
		}

		/**
		 * Both send flags start at 0 and created_at is the current time in yyyy/MM/dd HH:mm:ss.
		 * CONFLICT_IGNORE keeps the first row for a repeated message and adds no new one.
		 */
		private long insertDataIntoViolationTable(int portal_user_id, String message, int priority) 
		{
			ContentValues values = new ContentValues();
			values.put("portal_user_id",	portal_user_id);
			values.put("message", message);
			values.put("priority", priority);
			values.put("send_to_server", 0);
			values.put("send_to_teacher", 0);
			values.put("created_at", currentDateTime());

			SQLiteDatabase db = openDatabase();
			return db.insertWithOnConflict("violation_table", null,values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		//Insert the data into database from json array
		private void insertData(int table_no, JSONArray array) throws JSONException 
		{
			// Logs the table code and the whole batch before dispatching.
			Utilities.writeMessageForMasterInTxt("INSERT TABLE  : "+table_no +" value "+array.toString());
			// Codes: 1 staff, 2 classes, 3 subjects, 4 institution, 5 contents, 6 content types, 7
			// students, 14 content-class links, 15 teacher connection, 16 class instances, 20
			// sessions, 34 tickers, 39 content subtopics and 41 session users; any other code is
			// ignored.
			switch (table_no)
			{
			case 1:
				insertinto_StaffTable(array);
				break;
				
			case 2:
				insertinto_ClassesTable(array);
				break;
				
			case 3:
				insertinto_SubjectsTable(array);
				break;
				
			case 4:
				insertintoInstitutionTable(array);
				break;
				
			case 5:
				insertToContentsTable(array);
				break;
				
			case 6:
				insertinto_ContentTypeTable(array);
				break;
				
			case 7:
				insertinto_StudentsTable(array);
				break;
			case 15:
				// Code 15 ignores the array and inserts the fixed teacher_connection row.
				insertIntoConnectionTable();
				break;
				
			case 14:
				insertinto_ContentClassInstanceTable(array);
				break;
				
			case 16:
				insertinto_ClassInstanceTable(array);
				break;
				
			case 34: // ticker table
				insertIntoTickerTable(array);
				break;
			case 41: // session users table
				insertInto_sessionUsersTable(array);
				break;
			case 20: // session table
				insertIntoSessionTable(array);
				break;
			case 39: // content extracted sub topics table
				insertIntoContentExtractSubTopicsTable(array);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Inserts (flag 0) or updates by room_id (flag 1) every room in the batch; any other flag
		 * reads the JSON but writes nothing. An empty array returns before the database is opened.
		 */
		@SuppressWarnings("null")
		private void insertOrUpdateInto_RoomsTable(JSONArray array, int flag) throws JSONException 
		{
			if(array.length() > 0)
			{
				ContentValues values = new ContentValues();
				SQLiteDatabase db = openDatabase();
				
				try 
				{
					for(int i=0; i<array.length(); i++)
					{
						// A missing key throws and stops the loop: rooms before it are written,
						// the rest are not.
						values.put("room_id", array.getJSONObject(i).getInt("room_id"));
						values.put("room_name", array.getJSONObject(i).getString("room_name"));
						values.put("ssid", array.getJSONObject(i).getString("ssid"));
						values.put("password", array.getJSONObject(i).getString("password"));
						values.put("institution_id", array.getJSONObject(i).getInt("institution_id"));
										
						if(flag == 0)// insert into rooms table
							db.insert("rooms", null, values);
						else if(flag == 1) // update rooms table 
						{
							String whereClause = "room_id" + " = "+ array.getJSONObject(i).getInt("room_id");
							db.update("rooms", values, whereClause, null);
						}
						// Cleared after each room so no value carries into the next one.
						values.clear();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(db!=null && db.isOpen())
					{
						closeDatabase(db);
					}
				}
			}
		}
		
		/**
		 * Inserts each institution. A row whose institution_id is already stored is rejected by
		 * insert and left unchanged, and a missing JSON key stops the batch at that element.
		 */
		private void insertintoInstitutionTable(JSONArray array) throws JSONException 
		{
			ContentValues initialValues = new ContentValues();
			SQLiteDatabase db = openDatabase();
			try {

				for (int i = 0; i < array.length(); i++) 
				{
					JSONObject object = array.getJSONObject(i);

					initialValues.put("institution_id", object.getInt("institution_id"));
					initialValues.put("institution_name", object.getString("institution_name")); 
					initialValues.put("institution_logo_filename", object.getString("institution_logo_filename"));
					initialValues.put("created_at", object.getString("created_at"));
					initialValues.put("updated_at", object.getString("updated_at"));
					initialValues.put("version", object.getInt("version"));

					db.insert("institution", null, initialValues);
				}
				initialValues.clear(); 
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
					Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
				}
			}
		}

		/**
		 * Inserts each staff member. A staff_id already stored is rejected by insert and kept as
		 * it is, and a missing key stops the batch at that element.
		 */
		private void insertinto_StaffTable(JSONArray array) throws JSONException {
			ContentValues initialValues = new ContentValues();

			SQLiteDatabase db = openDatabase();
			try {

				for (int i = 0; i < array.length(); i++) 
				{
					JSONObject object = array.getJSONObject(i);

					initialValues.put("staff_id", object.getInt("staff_id"));
					initialValues.put("student_id", object.getInt("student_id")); 
					initialValues.put("first_name", object.getString("first_name")); 
					initialValues.put("last_name", object.getString("last_name")); 
					initialValues.put("phone", object.getString("phone")); 
					initialValues.put("email", object.getString("email")); 
					initialValues.put("photo_filename", object.getString("photo_filename")); 
					initialValues.put("institution_id", object.getInt("institution_id")); 
					initialValues.put("portal_user_id", object.getInt("portal_user_id")); 
					initialValues.put("created_at", object.getString("created_at")); 
					initialValues.put("updated_at", object.getString("updated_at")); 
					initialValues.put("version", object.getInt("version")); 
					
					db.insert("staff", null, initialValues);
				}
				initialValues.clear(); 
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
					Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
				}
			}
		}

		/**
		 * Inserts contents built by getContentValues. Content ids already stored are rejected and
		 * left unchanged; changed contents go through updateToContentTable instead.
		 */
		private void insertToContentsTable(JSONArray array) throws JSONException 
		{
			SQLiteDatabase db = openDatabase();
			try {

				for (int i = 0; i < array.length(); i++) 
				{
					JSONObject object = array.getJSONObject(i);
					db.insert("contents", null, getContentValues(object));
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(db!=null && db.isOpen())
				{
					closeDatabase(db);
					Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
				}
			}
		}
		
		/**
		 * Gets the bin type ids of the play lists with the given name.
		 * @param listName
		 * @return
		 */
		public ArrayList<Integer> getBinContentTypeFormBinName(String listName)
		{
			// Values are read with getInt, so a bin_type_id stored as text such as '0' comes back
			// as 0. Null when no row has the name.
			SQLiteDatabase db = openDatabase();
			String Query = "SELECT * FROM play_list Where list_name = ?";
			Cursor Ccontent = db.rawQuery(Query, new String[] { String.valueOf(listName) });
			ArrayList<Integer> binArrayList = null;
			if(Ccontent != null && Ccontent.moveToFirst() )
			{
				binArrayList = new ArrayList<Integer>();
				do
				{
					int id = Ccontent.getInt(Ccontent.getColumnIndex("bin_type_id"));
					binArrayList.add(id);

				}while(Ccontent.moveToNext());
				Ccontent.close();
			}
			return binArrayList;
		}
		
		/**
		 * Get the list of Play list table based on bin name
		 * @param listName
		 * @return
		 */
		public ArrayList<BinListData> getPlayListTableFormBinName(String listName)
		{
			// One BinListData per play_list row with this name; a name stored under several bin
			// types gives several entries.
			SQLiteDatabase db = openDatabase();
			String Query = "SELECT * FROM play_list Where list_name = ?";
			
			Cursor Ccontent = db.rawQuery(Query, new String[] { String.valueOf(listName) });
			ArrayList<BinListData> binArrayList = null;
			if(Ccontent != null && Ccontent.moveToFirst() )
			{
				binArrayList = new ArrayList<BinListData>();
				do
				{
					BinListData data = new BinListData();
					
					data.setBinListId(Ccontent.getInt(Ccontent.getColumnIndex("list_id")));
					data.setBinListName(Ccontent.getString(Ccontent.getColumnIndex("list_name")));
					
					binArrayList.add(data);

				}while(Ccontent.moveToNext());
				Ccontent.close();
			}
			return binArrayList;
		}
		/**
		 * Get All the Latest Notification from notification table
		 * @param category
		 * @return
		 */
		public ArrayList<NotificationDataClass> getAllNotificationsUsingCategory(String category)
		{
			// Maps each matching notification row to a NotificationDataClass, including its read
			// flag; null when none matches.
			SQLiteDatabase db = openDatabase();
			String Query = "";
			String[] selectionArgs = null;
			if(category.equals("All"))
				Query = "SELECT * FROM notification"; 
			else
			{
				// The display name "Sync" stands for the stored type content_sync, the reverse of
				// the mapping in getAllNotificationCategory.
				if(category.equals("Sync"))
					category = "content_sync";
				else
					category = Utilities.makeLowerLetter(category);
				Query = "SELECT * FROM notification Where type = ?";
				selectionArgs = new String[] { String.valueOf(category) };
			}
				
			Cursor Ccontent = db.rawQuery(Query, selectionArgs);
			ArrayList<NotificationDataClass> infoArrayList = null;
			if(Ccontent != null && Ccontent.moveToFirst() )
			{
				infoArrayList = new ArrayList<NotificationDataClass>();
				do
				{
					NotificationDataClass data = new NotificationDataClass();
					
					data.setNotificatonID(Ccontent.getInt(Ccontent.getColumnIndex("notification_id")));
					data.setCreatedAT(Ccontent.getString(Ccontent.getColumnIndex("created_at")));
					data.setMessage(Ccontent.getString(Ccontent.getColumnIndex("message")));
					data.setNotificationType(Ccontent.getString(Ccontent.getColumnIndex("type")));
					data.setRead(Ccontent.getString(Ccontent.getColumnIndex("read")));
					infoArrayList.add(data);

				}while(Ccontent.moveToNext());
				Ccontent.close();
			}
			return infoArrayList;
		}
		
		/**
		 * Update the notification status as 'read' notification table
		 * @param id
		 * @return
		 */
		@SuppressWarnings("finally")		
		public int UpdateNotificationStatus(int id) 
		{
			// The update count is returned from inside try; the finally block still gives the
			// connection back before the value reaches the caller.
			SQLiteDatabase dbIns = openDatabase();
			try 
			{	
				ContentValues initialValues = new ContentValues();
				 
				initialValues.put("read", "Y");
				 
				return dbIns.update("notification", initialValues, "notification_id" + " = " + id, null);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return 0;
			}
			finally
			{
				if(dbIns!=null && dbIns.isOpen())
				{
					closeDatabase(dbIns);
					Log.i("OneMasterT", "In MasterDB : add student ans : DB close instance");
				}
			}
		}
	    	
	    	/**
	    	 * Distinct notification types, headed by "All".
	    	 */
	    	public ArrayList<String> getAllNotificationCategory() {
	    		// Reads every row's type, capitalises it with Utilities.makeCapitalLetter and
	    		// shows "Content_sync" as "Sync".
	    		String selectQuery = "SELECT * FROM notification";
	    		SQLiteDatabase strDb = openDatabase();
	    		Cursor c = strDb.rawQuery(selectQuery, null);
				ArrayList<String> notificationlist = new ArrayList<String>();
				if (c != null  && c.moveToFirst()) {
	    			do {
						String type = Utilities.makeCapitalLetter(c.getString(c.getColumnIndex("type")));

	    				if (type.equals("Content_sync")) {
							type = "Sync";
						}
	    				notificationlist.add(type);

	    			} while (c.moveToNext());
	    			c.close();
	    		}
				ArrayList<String> filteredNotificationlist = new ArrayList<String>();
				if (notificationlist.size() > 0) {
					// The HashSet drops repeated types; its iteration order, not the table order,
					// decides the order after "All".
					HashSet<String> stringHashSet = new HashSet<String>(notificationlist);
					filteredNotificationlist = new ArrayList<String>();
					filteredNotificationlist.add("All");
					ArrayList<String> stringArrayList = new ArrayList<String>(stringHashSet);
					for ( int i = 0; i < stringArrayList.size(); i++) {
						filteredNotificationlist.add(stringArrayList.get(i)) ;
					}
				}else {
					filteredNotificationlist.add("All");
				}


	    		return filteredNotificationlist;
	    	}

	    	/**
	    	 * To get the play lists of the given bin type together with those of bin type 3.
	    	 * 
	    	 * @param binTypeId
	    	 * 
	    	 * @return ArrayList of play lists, or null when there are none
	    	 */
	    	public ArrayList<BinListData> getPlayListTableForAllContent(String binTypeId) {
	    		// Rows of the requested bin type come first, then the bins of type '3'; null only
	    		// when both queries find nothing.
	    		ArrayList<BinListData> play_list_items_details = null;
	    		String selectQuery = "SELECT * FROM play_list Where bin_type_id = ?";
	    		SQLiteDatabase strDb = openDatabase();
	    		Cursor c = strDb.rawQuery(selectQuery, new String[] { String.valueOf(binTypeId) });
	    		if (c != null  && c.moveToFirst()) {
	    			play_list_items_details = new ArrayList<BinListData>();
	    				do {
	    					BinListData play_list_pojo = new BinListData();
	    					play_list_pojo.setBinListId(c.getInt(c
	    							.getColumnIndex("list_id")));
	    					play_list_pojo.setBinListName(c.getString(c
	    							.getColumnIndex("list_name")));
	    					play_list_items_details.add(play_list_pojo);
	    				} while (c.moveToNext());
	    				c.close();
	    		}
	    		// Bins of type '3' are appended whatever type was asked for.
	    		String sql_query = "SELECT * FROM play_list Where bin_type_id = '3'";
	    		Cursor cursor = strDb.rawQuery(sql_query, null);
	    		if (cursor != null  && cursor.moveToFirst()) {
					if (play_list_items_details == null){
						play_list_items_details = new ArrayList<BinListData>();
					}
	    			do {
	    				BinListData play_list_pojo = new BinListData();
	    				play_list_pojo.setBinListId(cursor.getInt(cursor
	    						.getColumnIndex("list_id")));
	    				play_list_pojo.setBinListName(cursor.getString(cursor
	    						.getColumnIndex("list_name")));
	    				play_list_items_details.add(play_list_pojo);
	    			} while (cursor.moveToNext());
	    			cursor.close();
	    		}
	    		return play_list_items_details;
	    	}

	    	public ArrayList<Subject> getContentDetailsByContentIds(
					String contentIds, int contentTypeId) {
	    		ArrayList<Subject> subjects = null;
	    		// Example: "12, 15" splits into "12" and " 15", trimmed to "12" and "15" and bound
	    		// to the placeholders "?,?". contentTypeId is written into the SQL as a number.
	    		String[] ids = contentIds.split(",");
	    		StringBuilder placeholders = new StringBuilder();
	    		for (int i = 0; i < ids.length; i++) {
	    			ids[i] = ids[i].trim();
	    			placeholders.append(i == 0 ? "?" : ",?");
	    		}
	    		String sql_query = "SELECT * FROM contents"
	    				+ " Where content_type_id = " + contentTypeId + " and "
	    				+ "content_id IN (" + placeholders + ")";
	    		SQLiteDatabase strDb = openDatabase();
	    		Cursor cursor = strDb.rawQuery(sql_query, ids);
	    		if (cursor != null && cursor.moveToFirst()) {
	    			subjects = new ArrayList<Subject>();
	    			do {
	    				String fileName = cursor.getString(cursor
	    						.getColumnIndex("content_filename"));

	    				// Rows without a file name are skipped, so the list can be shorter than
	    				// the id list, or empty but not null.
	    				if (fileName != null && !fileName.equalsIgnoreCase("")) {
	    					Subject subject = new Subject();
	    					subject.setId(cursor
	    							.getInt(cursor.getColumnIndex("content_id")));
	    					subject.setName(cursor.getString(cursor
	    							.getColumnIndex("content_description")));

	    					String encryptionStatus = cursor.getString(cursor
	    							.getColumnIndex("encryption_status"));

	    					subject.setEncryptionStatus(encryptionStatus);
	    					String coverpageFileName = cursor.getString(cursor
	    							.getColumnIndex("content_coverpage_filename"));

	    					subject.setCoverPageFileName(coverpageFileName);
	    					// The file path is the content directory, the portal user id from
	    					// HomeScreen.smsp, a slash and the file name, as in <dir>12/notes.pdf.
	    					subject.setFilePath(ParamDefaults.CONTENT_DIRECOTY+ HomeScreen.smsp
	    							.getSpPortalUserId()+ "/"+ fileName);

	    					// The extension is everything after the last dot: "notes.pdf" gives
	    					// "pdf", and a name without a dot gives the whole name, since
	    					// lastIndexOf returns -1 and substring then starts at 0.
	    					String extension = fileName.substring(fileName
	    							.lastIndexOf(".") + 1);
	    					subject.setFileType(extension);
	    					subjects.add(subject);

	    				}

	    			} while (cursor.moveToNext());
	    			cursor.close();
	    		}
	    		return subjects;
	    	
	    	}

	    	/**
	    	 * Adds created_from and content_filename of each matching row in turn, so the caller
	    	 * gets a flattened pair list.
	    	 */
	    	public ArrayList<String> getContentCreatedFromCloud(
	    			String contentId) {
	    		ArrayList<String> content_items_details = null;
	    		String sql_query = "SELECT * FROM contents Where content_id = ?";
	    		SQLiteDatabase strDb = openDatabase();
	    		Cursor cursor = strDb.rawQuery(sql_query, new String[] { String.valueOf(contentId) });
	    		if (cursor != null && cursor.moveToFirst()) {
	    			content_items_details = new ArrayList<String>();
	    			do {
	    				content_items_details.add(cursor.getString(cursor
	    						.getColumnIndex("created_from")));
	    				content_items_details.add(cursor.getString(cursor
	    						.getColumnIndex("content_filename")));
	    			} while (cursor.moveToNext());
	    			cursor.close();
	    		}
	    		return content_items_details;
	    	}

	    	public Boolean  getContentCreatedFromCloudUsingFileName(
	    			String fileName) {

	    		String sql_query = "SELECT * FROM contents Where content_filename = ?";
	    		SQLiteDatabase strDb = openDatabase();
	    		Boolean created_From_cloud = false;
	    		Cursor cursor = strDb.rawQuery(sql_query, new String[] { String.valueOf(fileName) });
	    		if (cursor != null && cursor.moveToFirst()) {
	    			do {
	    				if (cursor.getString(cursor.getColumnIndex("created_from"))
	    						.equals("Cloud")) {
	    					// A 'Cloud' row yields false and any other origin true; the last
	    					// matching row decides.
	    					created_From_cloud = false;
	    				} else {
	    					created_From_cloud = true;

	    				}

	    			} while (cursor.moveToNext());
	    			cursor.close();
	    		}
	    		return created_From_cloud;
	    	}
	    	
			/**
			 * To check whether content exists for the file name passed
			 * 
			 * @param fileName
			 * 
			 * @return true if a content row has that file name
			 */
			public Boolean ContentExists(String fileName) {
				// True when any content row has this file name, false otherwise.
				String sql_query = "SELECT * FROM contents Where content_filename = ?";
				SQLiteDatabase strDb = openDatabase();
				Boolean contentExists = false;
				Cursor cursor = strDb.rawQuery(sql_query, new String[] { String.valueOf(fileName) });
				if (cursor != null && cursor.moveToFirst()) {
					do {
						contentExists = true;
					} while (cursor.moveToNext());
					cursor.close();
				}
				return contentExists;
			}

			/**
			 * To get the content ids of a play list whose contents have the given content type.
			 * 
			 * @param playListId
			 * 
			 * @param playListTypeId
			 * 
			 * @return list content Id's
			 */
			public ArrayList<String> getContentForBin(String playListId,
					String playListTypeId) {
				// For each item of the list, getContentFromContentId checks the content's type in
				// a nested query; only matching ids are kept, in item order.
				ArrayList<String> list = null;
				String sql_query = "SELECT * FROM play_list_items"
						+ " Where list_id = ?";
				SQLiteDatabase strDb = openDatabase();
				Cursor cursor = strDb.rawQuery(sql_query, new String[] { String.valueOf(playListId) });
				if (cursor != null && cursor.moveToFirst()) {
					list = new ArrayList<String>();
					do {
						if (getContentFromContentId(
								cursor.getString(cursor
										.getColumnIndex("content_id")),
								playListTypeId) > 0) {
							list.add(cursor.getString(cursor
									.getColumnIndex("content_id")));
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
				return list;
			}

			/**
			 * Returns 1 when a contents row has this id and type, otherwise -1.
			 */
			public int getContentFromContentId(String content_id,
					String content_type_id) {
				int row_id = -1;
				String sql_query = "SELECT * FROM contents"
						+ " Where content_id = ?"
						+ " And content_type_id = ?";
				SQLiteDatabase strDb = openDatabase();
				Cursor cursor = strDb.rawQuery(sql_query, new String[] {
						String.valueOf(content_id), String.valueOf(content_type_id) });
				if (cursor != null && cursor.moveToFirst()) {

					do {
						row_id = 1;
					} while (cursor.moveToNext());
					cursor.close();
				}

				return row_id;
			}
			
			/**
			 * Creates the same bin for bin types 0, 1 and 2, each row with the name and its own
			 * Utilities.getTime() timestamp. Returns the id of the last row.
			 */
			public int insertIntoPlayListTableForAllContent(String playListName) {
				SQLiteDatabase strDb = openDatabase();
				int row_value = -1;
				// The loop bound 3 fixes the types to 0, 1 and 2, which
				// getBinContentTypeFormBinName later reports for this name.
				for (int i = 0; i < 3; i++) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("list_name", playListName);
					contentValues.put("bin_type_id", i);
					contentValues.put("created_at", Utilities.getTime());
					row_value = (int) strDb.insert("play_list", null,
							contentValues);
				}
				return row_value;
			}

			/**
			 * One play_list row per type id; an empty list inserts nothing and returns -1.
			 */
			public int insertIntoPlayListTableForSpecficContent(
					ArrayList<Integer> typeIds, String playListName) {
				SQLiteDatabase strDb = openDatabase();
				int row_value = -1;
				for (int i = 0; i < typeIds.size(); i++) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("list_name", playListName);
					contentValues.put("bin_type_id", typeIds.get(i));
					contentValues.put("created_at", Utilities.getTime());
					row_value = (int) strDb.insert("play_list", null,
							contentValues);
				}
				return row_value;
			}

			/**
			 * One play_list row with the given name and bin type; returns the new list_id or -1.
			 */
			public int insertIntoPlayListTable(String playListName, int bintype) {
				SQLiteDatabase strDb = openDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put("list_name", playListName);
				contentValues.put("bin_type_id", bintype);
				contentValues.put("created_at", Utilities.getTime());
				int row_value = (int) strDb.insert("play_list", null,
						contentValues);

				return row_value;
			}

			
			//Tests Play List Table
			public int insertIntoTestsPlayListTable(String testsPlayListName) {
				// Only the name is written; list_id comes from AUTOINCREMENT and parent_list_id
				// stays null.
				SQLiteDatabase strDb = openDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put("list_name", testsPlayListName);
				int row_value = (int) strDb.insert("tests_play_list", null,
						contentValues);

				return row_value;
			}
			
		/**
		 * Columns are read by position: 0 is list_id and 1 is list_name.
		 */
		public ArrayList<TestPlayListItemPojo> getTestsPlayListIdsNames() {
			SQLiteDatabase strDb = openDatabase();
			String query = "SELECT list_id,list_name FROM tests_play_list";
			Cursor cursor = strDb.rawQuery(query, null);
			ArrayList<TestPlayListItemPojo> testListDatas = null;
			TestPlayListItemPojo data = null;
			if (cursor != null && cursor.moveToFirst()) {
				testListDatas = new ArrayList<TestPlayListItemPojo>();
				do {
					data = new TestPlayListItemPojo();
					data.setPlayListId(cursor.getInt(0));
					data.setPlayListName(cursor.getString(1));
				     testListDatas.add(data);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return testListDatas;
		}
		
		/**
		 * Positions 0 and 1 are exam_id and exam_description; null when the bin is empty.
		 */
		public ArrayList<TestPlayListDataPojo> getTestsPlayListIdsAndNames(int testsPlayListId) {
			SQLiteDatabase strDb = openDatabase();
			ArrayList<TestPlayListDataPojo> testsPlayListInfo= null;
			String selectQuery = "SELECT exam_id,exam_description FROM tests_play_list_items WHERE list_id = "
					+ testsPlayListId + " ORDER BY  list_id DESC";
			Cursor cursor = strDb.rawQuery(selectQuery, null);
			ArrayList<Integer> testIds; 
			ArrayList<String> testNames = new ArrayList<String>(0);
			TestPlayListDataPojo testPlayListData;
			testIds= new ArrayList<Integer>(0);
			if (cursor != null && cursor.moveToFirst()) {
				testsPlayListInfo = new ArrayList<TestPlayListDataPojo>();
				do {
					testPlayListData = new TestPlayListDataPojo();
					testPlayListData.setTestId(cursor.getInt(0));
					testPlayListData.setTestName(cursor.getString(1));
					testsPlayListInfo.add(testPlayListData);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return testsPlayListInfo;
			
		} 
			
	
	    // Maps a content JSON object to a row of the contents table
	    private ContentValues getContentValues(JSONObject jsonObject)
	            throws JSONException {
	        // Required keys throw JSONException when missing; the optional ones are subject_id,
	        // student_id and encryption_version.
	        ContentValues contentValues = new ContentValues();
	        contentValues.put("content_id",jsonObject.getInt("content_id"));
	        contentValues.put("content_description",jsonObject.getString("content_description"));
	        contentValues.put("content_isbn",jsonObject.getString("content_isbn"));
	        contentValues.put("content_upc",jsonObject.getString("content_upc"));
	        contentValues.put("author", jsonObject.getString("author"));
	        contentValues.put("content_type_id",jsonObject.getInt("content_type_id"));
	        contentValues.put("content_privilege",jsonObject.getString("content_privilege"));
	        contentValues.put("content_catalog_type",jsonObject.getString("content_catalog_type"));
	        // subject_id becomes 0 when absent or when it holds JSON null, which getString returns
	        // as the text "null".
	        if (!jsonObject.has("subject_id")){
	            contentValues.put("subject_id", 0);
	        }else if (jsonObject.getString("subject_id").equals("null")){
	            contentValues.put("subject_id", 0);
	        }else {
	            contentValues.put("subject_id",jsonObject.getInt("subject_id"));
	        }
	        contentValues.put("content_filename",jsonObject.getString("content_filename"));
	        contentValues.put("keywords",jsonObject.getString("keywords"));
			// institution_id must be present; JSON null becomes 0.
			if (jsonObject.getString("institution_id").equals("null")){
				contentValues.put("institution_id",0);
			}else {
				contentValues.put("institution_id", jsonObject.getInt("institution_id"));
			}
			if (jsonObject.has("student_id")){
				contentValues.put("student_id", jsonObject.getInt("student_id"));
			}
	        contentValues.put("created_at",jsonObject.getString("created_at"));
	        contentValues.put("updated_at",jsonObject.getString("updated_at"));
	        contentValues.put("version",jsonObject.getInt("version"));
	        contentValues.put("encryption_status",jsonObject.getString("encryption_status"));
	        contentValues.put("content_coverpage_filename",jsonObject.getString("content_coverpage_filename"));
	        contentValues.put("encryption_salt",jsonObject.getString("encryption_salt"));

			// Example: "T" or "t" is stored as sent, while "F", "" or any other value becomes "F".
			if (jsonObject.getString("vaporize").equalsIgnoreCase("T")){
				contentValues.put("vaporize",jsonObject.getString("vaporize"));
			}else {
				contentValues.put("vaporize","F");
			}
			if (jsonObject.has("encryption_version")){
				contentValues.put("encryption_version",jsonObject.getInt("encryption_version"));

			}
	        return contentValues;
	    }

	  /**
	   * Inserts content-to-class links; an existing content_class_instance_id is rejected and
	   * kept, and a missing key stops the batch.
	   */
	  private void insertinto_ContentClassInstanceTable(JSONArray jsonArray)
	            throws JSONException {
	        SQLiteDatabase strDb = openDatabase();

	        try {
	            ContentValues contentValues = new ContentValues();
	            JSONObject jsonObject;
	            for (int i = 0; i < jsonArray.length(); i++) {
	                jsonObject = jsonArray.getJSONObject(i);
	                contentValues.put(
	                        "content_class_instance_id",
	                        jsonObject.getInt(
	                                "content_class_instance_id"));
	                contentValues.put("content_id",
	                        jsonObject.getInt("content_id"));

	                contentValues.put(
	                        "class_instance_id", jsonObject.getInt(
	                                "class_instance_id"));
	                contentValues.put("institution_id",
	                        jsonObject.getInt("institution_id"));
	                contentValues.put("student_id",
	                        jsonObject.getInt("student_id"));

	                contentValues.put("created_at",
	                        jsonObject.getString("created_at"));
	                contentValues.put("updated_at",
	                        jsonObject.getString("updated_at"));
	                contentValues.put("version",
	                        jsonObject.getInt("version"));
	                contentValues.put("subject_id",
	                        jsonObject.getInt("subject_id"));

	                strDb.insert(
	                        "content_class_instance", null,
	                        contentValues);
	            }
	            contentValues.clear();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (strDb != null && strDb.isOpen()) {
	                closeDatabase(strDb);
	                Log.i("OneMasterT",
	                        "In MasterDB : " +
	                                "storePulseAnwersInToDB : DB close instance");
	            }
	        }
	    }
	    /**
	     * Inserts content types; student_id is written only when the JSON has it.
	     */
	    private void insertinto_ContentTypeTable(JSONArray jsonArray)
	            throws JSONException {
	        SQLiteDatabase strDb = openDatabase();
	        try {
	            ContentValues contentValues = new ContentValues();
	            JSONObject jsonObject;
	            for (int i = 0; i < jsonArray.length(); i++) {
	                jsonObject = jsonArray.getJSONObject(i);
	                contentValues.put(
	                        "content_type_id",
	                        jsonObject.getInt(
	                                "content_type_id"));
	                contentValues.put("content_type",
	                        jsonObject.getString("content_type"));

	                contentValues.put(
	                        "institution_id", jsonObject.getInt(
	                                "institution_id"));
	                contentValues.put("created_at",
	                        jsonObject.getString("created_at"));
	                contentValues.put("updated_at",
	                        jsonObject.getString("updated_at"));
	                contentValues.put("version",
	                        jsonObject.getInt("version"));
					if (jsonObject.has("student_id")){
						contentValues.put("student_id",
								jsonObject.getInt("student_id"));
					}

	                strDb.insert("content_types", null,
	                        contentValues);
	            }
	            contentValues.clear();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (strDb != null && strDb.isOpen()) {
	                closeDatabase(strDb);
	                Log.i("OneMasterT",
	                        "In MasterDB : " +
	                                "storePulseAnwersInToDB : DB close instance");
	            }
	        }
	    }

	    /**
	     * Inserts classes with their internet settings, which getWiFiCredentials reads back; an
	     * existing class_id is rejected.
	     */
	    private void insertinto_ClassesTable(JSONArray jsonArray)
	            throws JSONException {
	        SQLiteDatabase strDb = openDatabase();
	        try {
	            ContentValues contentValues = new ContentValues();
	            JSONObject jsonObject;
	            for (int i = 0; i < jsonArray.length(); i++) {
	                jsonObject = jsonArray.getJSONObject(i);
	                contentValues.put("class_id",
	                        jsonObject.getString("class_id"));
	                contentValues.put("class_name",
	                        jsonObject.getString("class_name"));
					contentValues.put("section_name",
							jsonObject.getString("section_name"));

	                contentValues.put("class_code",
	                        jsonObject.getString("class_code"));
	                contentValues.put("institution_id",
	                        jsonObject.getInt("institution_id"));
	                contentValues.put("student_id",
	                        jsonObject.getInt("student_id"));
	                contentValues.put("internet_ssid",
	                        jsonObject.getString("internet_ssid"));
	                contentValues.put("internet_password",
	                        jsonObject.getString("internet_password"));
	                contentValues.put("internet_type",
	                        jsonObject.getString("internet_type"));
	                contentValues.put("created_at",
	                        jsonObject.getString("created_at"));
	                contentValues.put("updated_at",
	                        jsonObject.getString("updated_at"));
	                contentValues.put("version",
	                        jsonObject.getInt("version"));
	                strDb.insert("classes", null, contentValues);
	            }
	            contentValues.clear();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (strDb != null && strDb.isOpen()) {
	                closeDatabase(strDb);
	                Log.i("OneMasterT",
	                        "In MasterDB : " +
	                                "storePulseAnwersInToDB : DB close instance");
	            }
	        }
	    }
	    /**
	     * Returns "" when no student matches or on any error.
	     */
	    private String getPortalIdByStudentId(int student_id) {
			String selectQuery;
			Cursor cursor;
			String portalUserId="";
			SQLiteDatabase strDb = openDatabase();
			try {
				selectQuery = " SELECT * from student WHERE student_id = " + student_id;
				cursor = strDb.rawQuery(selectQuery, null);
				if (cursor.moveToFirst()) {
					int keyCallerPKColumn = cursor
							.getColumnIndex("portal_user_id");
					if (keyCallerPKColumn != -1) {
						portalUserId = cursor
								.getString(keyCallerPKColumn);
					}

				}
			} catch (Exception e) {
			}
			return portalUserId;
		}
	    
	    /**
	     * teacher_connection has no unique key, so each call adds another row with id 1 and status
	     * 0.
	     */
	    private void insertIntoConnectionTable() {
			ContentValues contentValues = new ContentValues();
			contentValues.put("id", 1);
			contentValues.put("status", 0);
			contentValues.put("ipaddress", "");
			SQLiteDatabase strDb = openDatabase();
			try {
				strDb.insert("teacher_connection", null, contentValues);
				contentValues.clear();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (strDb != null && strDb.isOpen()) {
					closeDatabase(strDb);
					Log.i("OneMasterT", "In MasterDB : "
							+ "storePulseAnwersInToDB : DB close instance");
				}
			}
		}

	    /**
	     * To get all play lists.
	     * 
	     * @return play_list cursor, or null when there are no play lists
	     */
	    public Cursor getPlayList() {
	      // The cursor is returned only when it has a row; the borrow is given back in finally
	      // before the caller reads it.
	      SQLiteDatabase strDb = null;
	      Cursor cursor;
	      try {
	        strDb = openDatabase();
	        String sql_query = "SELECT  *   FROM play_list";
	        cursor = strDb.rawQuery(sql_query, null);
	        if (cursor.moveToFirst()) {
	        	return cursor;
	        } else {
	          return null;
	        }
	      } catch (Exception e) {
	        e.printStackTrace();
	      } finally {
	        if (strDb != null && strDb.isOpen()) {
	          closeDatabase(strDb);
	        }
	      }
	      return null;
	    }


        /**
         * Same pattern as getPlayList for deleted_bin: a positioned cursor or null.
         */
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

        /**
         * Writes seven ticker fields per entry; ticker_id is unique, so a repeated ticker is
         * rejected and the stored one kept. A JSON error is logged and stops the batch.
         */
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

        /**
         * Inserts class instances; an existing class_instance_id is rejected and kept, and a
         * missing key stops the batch.
         */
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

        /**
         * Inserts subjects; a row repeating the subject, class instance and student key is
         * rejected and kept.
         */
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

        /**
         * Inserts students; a student_id already stored is rejected and the stored row kept.
         */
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
                    // A JSON null class instance is stored as -1, and getStudentInfo then finds no
                    // class_instances row for it.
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

        /**
         * Updates contents rows from content JSON by content_id through updateData; it touches no
         * files.
         */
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

        /**
         * Updates stored contents from server JSON by content_id, deleting a replaced file first;
         * see below.
         */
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
                    // The stored file name is compared with the incoming one before the update
                    // overwrites it.
                    if (cc.moveToNext()) {
                        // the stored file is replaced, so the old one is removed
                        if (!sessionObject.getString("content_filename").equals(cc.getString(0))) {
                            // The old file sits at ParamDefaults.CONTENTDIRECOTY, the portal user
                            // id, a slash and the old name; the cache is cleared too.
                            File deletedFile = new File(ParamDefaults.CONTENTDIRECOTY + portalUidString + "/" + cc.getString(0));
                            if(deletedFile.exists())
                            {
                                deletedFile.delete();
                            }
                            Utilities.deleteCache(HomeScreen.mContext);
                        }
                    }
                    // Only an update is issued, so a content id without a row changes nothing.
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
            // The SQL is built with the argument as the table name.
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

        /**
         * One update inside a transaction. Returns the affected count, or -1 when the update
         * throws; the transaction then ends without being marked successful and is rolled back.
         */
        private int updateData(String table, ContentValues cv, String where, String[] args) {
            SQLiteDatabase db = openDatabase();
            db.beginTransaction();
            int success = 0;
            try {
                success = db.update(table, cv, where, args);
                db.setTransactionSuccessful();
                // The update is logged only after it has been marked successful.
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

        /**
         * Same transaction pattern as updateData; a failed delete returns 0 and is rolled back.
         */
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

        /**
         * Runs any query through the helper's borrowed connection and returns the cursor; null
         * when the query throws.
         */
        private synchronized Cursor query(String tableName, String[] tableColumn, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
            Log.i("MASTER_DB query", tableName);
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                cursor = db.query(tableName, tableColumn, where, whereArgs,
                        groupBy, having, orderBy);

                // The cursor is moved to its first row only when rows exist; an empty cursor stays
                // before its first row.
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

		/**
		 * Builds a Student from three lookups: the person, the institution and the class.
		 */
		private Student getStudentInfo(int studentId) {

			Student student = new Student();
			SQLiteDatabase db = null;
			db = openDatabase();
			try {
				// The filter uses portal_user_id although the argument is named studentId, and
				// setStudentId stores that same value.
				Cursor studentCursor = db.query("student", new String[] {
						"first_name", "last_name", "roll_no",
						"class_instance_id", "institution_id",
						"photo_filename", "portal_user_id", "date_of_birth" },
						"portal_user_id" + " = " + studentId, null, null, null,
						null);
				if (studentCursor.moveToFirst()) {
					while (!studentCursor.isAfterLast()) {
						student.setStudentId(studentId);
						student.setStudentFirstName(studentCursor.getString(0));
						// A last_name that is null or the text "null" becomes "".
						if(studentCursor.getString(1) != null)
						{
							if(!studentCursor.getString(1).equalsIgnoreCase("null"))
								student.setStudentLastName(studentCursor.getString(1));
							else
								student.setStudentLastName("");
						}
						else
							student.setStudentLastName("");
						
						student.setStudentRollNo(studentCursor.getString(2));
						student.setClassInstanceId(studentCursor.getInt(3));
						student.setInstitutionId(studentCursor.getInt(4));
						student.setStudentPhoto(studentCursor.getString(5));
						// setPortalUserId is static, so this value is shared by every Student
						// object.
						Student.setPortalUserId(studentCursor.getInt(6));
						student.setDateOfBirth(studentCursor.getString(7));
						studentCursor.moveToNext();
					}
				} else {
					// Not a student: fall back to the generic user details
					String query = "SELECT * FROM user_details" + " WHERE "
							+ "portal_user_id" + " ='" + studentId
							+ "'";
					// When no student row matches, name, photo and portal id come from
					// user_details instead.
					Cursor cursor = db.rawQuery(query, null);

					if (cursor.moveToFirst()) {
						student.setStudentFirstName(cursor.getString(cursor
								.getColumnIndex("name")));
						student.setStudentPhoto(cursor.getString(cursor
								.getColumnIndex("user_photo_path")));
						Student.setPortalUserId(cursor.getInt(cursor
									.getColumnIndex("portal_user_id")));
					}

				}
				studentCursor.close();
				studentCursor.close();

				// Institution name and logo
				Cursor instirutionCursor = db.query("institution", new String[] {
						"institution_name", "institution_logo_filename" }, null,
						null, null, null, null);
				instirutionCursor.moveToFirst();
				while (!instirutionCursor.isAfterLast()) {
					student.setInstitutionName(instirutionCursor.getString(0));
					student.setInstitutionPhoto(instirutionCursor.getString(1));
					instirutionCursor.moveToNext();
				}
				instirutionCursor.close();

				// Class Code
				Cursor classCascade = db.query("class_instances", new String[] {
						"class_code", "batch_name", "class_id" },
						"class_instance_id" + " = " + "'"+student.getClassInstanceId()+"'", null, null, null, null);
				// Looks the class up by the class instance id from the student row; after the
				// user_details fallback that id keeps its default value.
				classCascade.moveToFirst();
				while (!classCascade.isAfterLast()) {
					student.setStudentClassCode(classCascade.getString(0));
					student.setYear(classCascade.getString(1));
					student.setClassId(classCascade.getInt(2));			
					classCascade.moveToNext();
				}
				classCascade.close();

			} 
			
			 catch (Exception e) {
					e.printStackTrace();
				}
			finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	        return student;
	         }

		/**
		 * Builds the staff map by portal id; see getAllTeachers in MasterDB for the key rule.
		 */
		private HashMap<Integer, Teacher> getAllTeachers(String passLevel) {
			Cursor cursor = null;
			HashMap<Integer, Teacher> teachers = new HashMap<Integer, Teacher>();
			SQLiteDatabase db = openDatabase();
			try {
				cursor = db.query("staff", new String[] { "first_name",
						"staff_id", "photo_filename", "portal_user_id" }, null, null,
						null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// The key is portal_user_id (position 3); Teacher gets first_name, staff_id,
					// the passLevel argument, the photo and the portal id as text.
					teachers.put(cursor.getInt(3),
							new Teacher(cursor.getString(0), cursor.getInt(1),
									passLevel, cursor.getString(2), cursor
											.getString(3)));
					cursor.moveToNext();

				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally
			{
				if(cursor!=null){
					cursor.close();
				}
				if(db.isOpen()&&db!=null){	
				    closeDatabase(db);
				}
		     }
	
			return teachers;
		}

		/**
		 * Same staff query as getAllTeachers, keyed by the portal id text.
		 */
		private HashMap<String, Teacher> getAllTeachersWithPortalId(String passLevel) {
			Cursor cursor = null;
			HashMap<String, Teacher> teachers = new HashMap<String, Teacher>();
			SQLiteDatabase db = openDatabase();
			try {
				cursor = db.query("staff", 	new String[] { "first_name",
						"staff_id", "photo_filename", "portal_user_id" }, null, null,
						null, null, null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					teachers.put(cursor.getString(3),
							new Teacher(cursor.getString(0), cursor.getInt(1),
									passLevel, cursor.getString(2), cursor
											.getString(3)));
					cursor.moveToNext();

				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally
			{
				if(cursor!=null){
					cursor.close();
				}
				if(db.isOpen()&&db!=null){	
				    closeDatabase(db);
				}
		     }
	
			return teachers;
		}
		/**
		 * True when at least one subtopic row exists.
		 */
		private Boolean getContentExtract() throws JSONException {
	 		Boolean result = false;
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			String selectQuery = "SELECT * FROM  contentsextractsubtopics";
	 			Cursor cursor = db.rawQuery(selectQuery, null);
	 			if (cursor.moveToFirst()) {
	 				result = true;
	 			}
	 			cursor.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 		return result;
	 	}
	 	/**
	 	 * Collects every content's id and version as text for the server sync.
	 	 */
	 	private JSONArray getContentIds() throws JSONException {
	 		JSONArray jsonArray = new JSONArray();
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			String selectQuery = "SELECT content_id , version  FROM  contents";
	 			Cursor cursor = db.rawQuery(selectQuery, null);
	 			if (cursor.moveToFirst()) {
	 				do {
	 					JSONObject tempJSON = new JSONObject();
	 					tempJSON.put("content_id", cursor.getString(0));
	 					tempJSON.put("version", cursor.getString(1));
	 					jsonArray.put(tempJSON);
	 				} while (cursor.moveToNext());
	 			} else {
	 				// An empty table gives a one-element array holding null, so the receiver gets
	 				// [null] rather than [].
	 				jsonArray.put(null);
	 			}
	 			cursor.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 		return jsonArray;
	 	}

	 	
	 	/**
	 	 * Reads id, name, ssid and password of every room; null when the table is empty.
	 	 */
	 	private List<RoomsPojo> getAllRooms() {
	 		Cursor cursor = null;
	 		List<RoomsPojo> rooms = null;
	 		SQLiteDatabase db = null;
	 		String selectQuery = "SELECT  room_id,  room_name, ssid , password, institution_id  FROM rooms";
	 		try {
                db = openDatabase();
	 			cursor = db.rawQuery(selectQuery, null);
	 			// looping through all rows and adding to list
	 			if (cursor.moveToFirst()) {
	 				rooms = new ArrayList<RoomsPojo>();
	 				do {
	 					RoomsPojo roomData = new RoomsPojo();
	 					roomData.setRoom_id(cursor.getInt(0));
	 					roomData.setRoom_name(cursor.getString(1));
	 					roomData.setSsid(cursor.getString(2));
	 					roomData.setPassword(cursor.getString(3));
	 					rooms.add(roomData);
	 				} while (cursor.moveToNext());
	 				cursor.close();
	 			}
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            }
		        }
			}
	 		return rooms;
	 	}

	 	/**
	 	 * Reads every violation message and its creation time; null when none exist.
	 	 */
	 	private List<String> getAllViolation() {
	 		Cursor cursor = null;
	 		List<String> violation = null;
	 		SQLiteDatabase db = null;
	 		String selectQuery = "SELECT  message, priority , created_at  FROM violation_table";
	 		try {
                db = openDatabase();
	 			cursor = db.rawQuery(selectQuery, null);
	 			// looping through all rows and adding to list
	 			if (cursor.moveToFirst()) {
	 				violation = new ArrayList<String>();
	 				do {
	 					// Message and created_at are joined with "@@".
	 					violation.add(cursor.getString(0) + "@@"
	 							+ cursor.getString(2));
	 				} while (cursor.moveToNext());
	 				cursor.close();
	 			}
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		} finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            }
		        }
			}
	 		return violation;
	 	}
	
	 	
	 	
	 	/**
	 	 * Collects every room's id and version for the server sync.
	 	 */
	 	private JSONArray getExistingRoomIds() throws JSONException {
	 		JSONArray jsonArray = new JSONArray();
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			String selectQuery = "SELECT room_id , version  FROM  rooms";
	 			Cursor cursor = db.rawQuery(selectQuery, null);
	 			if (cursor.moveToFirst()) {
	 				do {
	 					JSONObject tempJSON = new JSONObject();
	 					tempJSON.put("room_id", cursor.getString(0));
	 					// The version is turned into text so both values in each object are
	 					// strings.
	 					tempJSON.put("version", cursor.getInt(1) +"");

	 					jsonArray.put(tempJSON);
	 				} while (cursor.moveToNext());
	 			} else {
	 				jsonArray.put(null);
	 			}
	 			cursor.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	
		            }
		        }
			}
	 		return jsonArray;
	 	}

	 	/**
	 	 * Builds three parallel lists from the rows and pairs them by index into JSON objects; an
	 	 * empty table gives one entry built from null values.
	 	 */
	 	private JSONArray getContentClassInstance() throws JSONException {
	 		Cursor cursorRooms = null;
	 		String PROJECTION_REPLY[] = { "content_id",
	 				"class_instance_id", "version" };
	 		JSONArray jsonArray = new JSONArray();
	 		List<String> ccContentId = new ArrayList<String>();
	 		List<String> ccClassId = new ArrayList<String>();
	 		List<String> versionList = new ArrayList<String>();
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			cursorRooms = db.query("content_class_instance",
	 					PROJECTION_REPLY, null, null, null, null, null);
	 			if (cursorRooms.moveToFirst()) {
	 				do {
	 					ccContentId.add(String.valueOf(cursorRooms.getInt(0)));
	 					ccClassId.add(String.valueOf(cursorRooms.getInt(1)));
	 					versionList.add(String.valueOf(cursorRooms.getInt(2)));
	 				} while (cursorRooms.moveToNext());
	 			} else {
	 				ccContentId.add(null);
	 				ccClassId.add(null);
	 				versionList.add(null);
	 			}
	 			if (ccContentId.size() > 0) {
	 				for (int i = 0; i < ccContentId.size(); i++) {
	 					JSONObject tempJSON = new JSONObject();
	 					tempJSON.put("content_id", ccContentId.get(i));
	 					tempJSON.put("class_instance_id", ccClassId.get(i));
	 					tempJSON.put("version", versionList.get(i));
	 					jsonArray.put(tempJSON);
	 				}
	 			}
	 			cursorRooms.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 		return jsonArray;
	 	}

	 	/**
	 	 * Same pairing as getContentClassInstance for subject_id and class_instance_id.
	 	 */
	 	private JSONArray getSubjectClassId() throws JSONException {
	 		Cursor cursorRooms = null;
	 		String PROJECTION_REPLY[] = { "subject_id",
	 				"class_instance_id" };
	 		JSONArray jsonArray = new JSONArray();
	 		List<String> ccContentId = new ArrayList<String>();
	 		List<String> ccClassId = new ArrayList<String>();
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			cursorRooms = db.query("subjects", PROJECTION_REPLY,
	 					null, null, null, null, null);
	 			if (cursorRooms.moveToFirst()) {
	 				do {
	 					ccContentId.add(String.valueOf(cursorRooms.getInt(0)));
	 					ccClassId.add(String.valueOf(cursorRooms.getInt(1)));
	 				} while (cursorRooms.moveToNext());
	 			} else {
	 				ccContentId.add(null);
	 				ccClassId.add(null);
	 			}
	 			if (ccContentId.size() > 0) {
	 				for (int i = 0; i < ccContentId.size(); i++) {
	 					JSONObject tempJSON = new JSONObject();
	 					tempJSON.put("subject_id", ccContentId.get(i));
	 					tempJSON.put("class_instance_id", ccClassId.get(i));
	 					jsonArray.put(tempJSON);
	 				}
	 			}
	 			cursorRooms.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 		return jsonArray;
	 	}
	 	
	 	/**
	 	 * An empty table gives [null]; a failure returns null.
	 	 */
	 	private JSONArray getContentTypeIds() {
	 		JSONArray jsonArray = new JSONArray();
	 		List<String> contentTypeIds = new ArrayList<String>();
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			String selectQuery = "SELECT content_type_id  FROM  content_types";
	 			Cursor cursor = db.rawQuery(selectQuery, null);
	 			if (cursor.moveToFirst()) {
	 				do {
	 					contentTypeIds.add(cursor.getString(0));
	 				} while (cursor.moveToNext());
	 			} else {
	 				contentTypeIds.add(null);
	 			}
	 			jsonArray = new JSONArray(contentTypeIds);
	 			cursor.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 			return null;
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 		return jsonArray;
	 	}
	 	
	 	/**
	 	 * Plain insert with its own borrow; a failure is printed and the result is not returned.
	 	 */
	 	private void insert(String table, ContentValues values) {
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			db.insert(table, null, values);
	 		} catch (Exception ex) {
	 			ex.printStackTrace();
	 		}finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 	}

	 	
	 	/**
	 	 * Positions 6 and 7 are internet_ssid and internet_password by the CREATE TABLE order; the
	 	 * last matching row wins, and null comes back when none matches.
	 	 */
	 	private List<String> getWiFiCredentials(int classId) {
	 		SQLiteDatabase db = openDatabase();
	 		String query = " SELECT * FROM classes" + " WHERE " + "class_id"
	 				+ " = " + classId;
	 		List<String> credentials = null;
	 		try {
	 			Cursor cursor = db.rawQuery(query, null);
	 			if (cursor.moveToFirst()) {
	 				do {
	 					credentials = new ArrayList<String>();
	 					credentials.add(cursor.getString(6));
	 					credentials.add(cursor.getString(7));
	 				} while (cursor.moveToNext());
	 			}
	 			cursor.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		} finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 		return credentials;
	 		
	 	}
	 	
	 	/**
	 	 * Returns position 1, status, of the first lock_status row, or "false" when there is none.
	 	 */
	 	private String getLockStatus() {
	 		String result = "false";
	 		SQLiteDatabase db = openDatabase();
	 		String query = " SELECT * FROM lock_status";
	 		try {
	 			Cursor cursor = db.rawQuery(query, null);
	 			if (cursor.moveToFirst()) {
	 				result = cursor.getString(1);
	 			}
	 			cursor.close();
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 		} finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 		return result;

	 	}

	 	/**
	 	 * The array is sized from getCount and filled by cursor position; three live tickers fill
	 	 * indexes 0 to 2, and no rows give null.
	 	 */
	 	private String[] getFlickerData(String url, int classInstanceId) {
	 		SQLiteDatabase db = openDatabase();
	 		try {
	 			String query = makeQueryStringForFlicker(url, classInstanceId);
	 			Cursor resultCursor = db.rawQuery(query, null);
	 			String[] flickerData = new String[resultCursor.getCount()];
	 			if (resultCursor != null && resultCursor.moveToFirst()) {
	 				String string = "";
	 				do {
	 					string = resultCursor.getString(0);
	 					flickerData[resultCursor.getPosition()] = string;

	 				} while (resultCursor.moveToNext());

	 			} else
	 				return null;
	 			resultCursor.close();
	 			return flickerData;
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 			return null;
	 		} finally
			{
				if(db != null){
		            if(db != null && db.isOpen())
		            {
		            	closeDatabase(db);
		            	Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
		            }
		        }
			}
	 	}
	 	
	 	// Selects the ticker news that has not yet expired
	 	private String makeQueryStringForFlicker(String url, int classInstance) {
	 		// Compares ticker_end_date as text with SQLite's datetime() of the current local time,
	 		// so stored end dates must use the yyyy-MM-dd HH:mm:ss form to order correctly.
	 		Calendar c = Calendar.getInstance();
	 		Date date = c.getTime();
	 		SimpleDateFormat dateFormat = new SimpleDateFormat(
	 				"yyyy-MM-dd HH:mm:ss");
	 		String currentDate = "datetime('" + dateFormat
	 				.format(date) + "')";
	 		String selection = "ticker_end_date" + " >= "+ currentDate;
	 		return "SELECT " + "ticker_news" + " FROM "
	 				+ "ticker_table" +  " WHERE " + selection;
	 	}
	 	


        /**
         * The id is bound to the query's ? placeholder, and a version is read only when exactly
         * one row comes back.
         */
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

        /**
         * Like getContentVersion, but for a content in one class instance.
         */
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

        /**
         * classOrgId is written into the SQL as a number, while the content id goes through the ?
         * placeholder.
         */
        private String makeQueryStringForContentClass(String ContentID,
                                                      int classOrgId) {

            return "SELECT * FROM " + "content_class_instance" + " WHERE "
                    + "content_id" + " = ?" + " AND "
                    + "class_instance_id" + " = " + classOrgId + "";
        }

        /**
         * Removes contents the server no longer lists; the folder name comes from
         * HomeScreen.portalUid.
         */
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
                        // Only ids that have a contents row are considered.
                        if (cursorfilename.moveToFirst()) {
                            File contentDir = new File(
                                    ParamDefaults.CONTENTDIRECOTY + rootFolderName,
                                    cursorfilename.getString(0));
                            // When the file is already gone, the rows are kept: rows are deleted
                            // only together with a file that exists.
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
                    // Committed only when the array was non-empty and nothing threw. The file
                    // deletions happen outside the transaction and are not undone by a rollback.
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


        /**
         * Inserts session users; an empty array returns before opening the database, and a stored
         * id is rejected and kept.
         */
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


        /**
         * Collects every session_user_id for the server sync.
         */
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
                    // An empty table gives [null].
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

        /**
         * Inserts each session, or updates it when the id is already stored; see the comment
         * below.
         */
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
                        // version and session_admin_user_id are written only when present, so an
                        // update keeps the stored values when the JSON omits them.
                        if(session.getJSONObject(i).has("version")) {
                            initialValues.put("version", session.getJSONObject(i).getString("version"));
                        }
                        if(session.getJSONObject(i).has("session_admin_user_id")) {
                            initialValues.put("session_admin_user_id", session.getJSONObject(i).getString("session_admin_user_id"));
                        }

                        // Fall back to an update when the session row already exists
                        if (db.insert("sessions", null, initialValues) == -1)
                        {
                            // The update is keyed on session_id, using the same values the insert
                            // tried.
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


        /**
         * keyword_id is stored as subtopic_id, and a repeated id updates the stored row.
         */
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


        /**
         * Reads contents newest recent_date_time first into RecentActivityDetails.
         */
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
                        // Rows never marked as recent, with a null date, are skipped.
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

        /**
         * Builds the session list with dates and admin names; see below for the placeholder.
         */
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
                    // The 'Session break' placeholder is added only when at least one session
                    // exists, unlike getSessionDetailsHm, which adds it for an empty table too.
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
                        // Positions count from 1 when the placeholder is present and from 0
                        // otherwise.
                        sessionIdNamePojo.setPosition(arrayListIndex);
                        sessionIdNamePojo.setSessionId(c.getInt(0));
                        sessionIdNamePojo.setSessionName(c.getString(1));
                        sessionIdNamePojo.setSessionStartDateTime(c.getString(3));
                        sessionIdNamePojo.setSessionEndtDateTime(c.getString(4));
                        // An admin id that is null or 0 leaves the teacher name unset.
                        if (!(c.isNull(2))) {
                            int sessionAdminPortalId = c.getInt(2);
                            sessionIdNamePojo.setSessionAdminPortalId(sessionAdminPortalId);
                            if (sessionAdminPortalId != 0) {
                                // getUserDetails borrows the connection again while this cursor is
                                // open; the count keeps it open, and the name comes from
                                // user_details.name.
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


        /**
         * Example: with getSpMdm not "Y" and sessions A and B the map is {0: Session break, 1: A,
         * 2: B}; with "Y" it is {0: A, 1: B}. LinkedHashMap keeps that insertion order.
         */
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


        /**
         * Sessions as id and name pairs in row order; null when there are none.
         */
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

        /**
         * Fills the POJO only when the id is found; otherwise its default values are returned.
         */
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

        /**
         * Any exception counts as not present.
         */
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

        /**
         * Returns the stored ans_sheet values of this staff id in row order; an empty list when
         * there are none.
         */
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

        /**
         * Example: sessions (5, admin 12, version 3) and (6, admin 0) give [{session_id: 5,
         * version: 3}, 0]. An empty table gives [].
         */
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

        /**
         * Matches the content_type text exactly; when several rows match, the last one's id is
         * returned.
         */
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



        /**
         * Example: rows (3, '10'), (3, '11') and (5, '12') give {3: [10, 11], 5: [12]}; with
         * showAllMediaSubjectOption the map also gets -1: ['All Media']. A subjectID of 0 or less
         * keeps every subject.
         */
        public HashMap<Integer, List<String>> getSubjectIDsForVideos(int contentTypeId, int subjectID, int examId, final boolean showAllMediaSubjectOption) {
            HashMap<Integer, List<String>> contentIds = new HashMap<Integer, List<String>>();
            SQLiteDatabase db = null;

            String SELECT_QUERY_FOR_CONTENT_IDS = "SELECT cc.subject_id, cc.content_id" +
                    " FROM content_class_instance cc, contents c, subjects s" +
                    " WHERE c.content_type_id = " + contentTypeId +
                    " AND c.content_id = cc.content_id" +
                    " AND cc.subject_id = s.subject_id";

            if (subjectID > 0) {
                // The subject id is written into the SQL as a number.
                SELECT_QUERY_FOR_CONTENT_IDS = SELECT_QUERY_FOR_CONTENT_IDS + " AND s.subject_id = " + subjectID;
            }

            try {
                db = openDatabase();
                Cursor cursor = db.rawQuery(SELECT_QUERY_FOR_CONTENT_IDS, null);

                if (cursor != null && cursor.moveToFirst()) {

                    if (!showAllMediaSubjectOption) {
                        // Seeding the first subject with an empty list leaves the result
                        // unchanged, since the loop fetches and extends that same list.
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
                // The map built so far is returned even after an error.
                return contentIds;

            } finally {
                if (db != null && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return contentIds;
        }

        /**
         * Name of one subject; "" when no row matches.
         */
        private String getSubjectFromCursor(int subjectID) {
            String subjectName = "";
            SQLiteDatabase db = openDatabase();
            try {
                Cursor cursor = db.query("subjects", null, getSubjectQueryString(subjectID), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Position 1 is subject_name in the subjects table.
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

        /**
         * Every content of one type as MultiMedia; null when anything throws.
         */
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
                        // content_id is read as text and parsed; a non-numeric value ends the
                        // whole call with null.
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

        /**
         * Contents of one type in one play list, or the recent ones when the list id is -2.
         */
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
                        // In recent mode (-2), items whose recent_date_time is null or empty are
                        // dropped as well, so fewer than five may come back.
                        if (subjectId != -2 || (recentDateTime != null && !recentDateTime.equals(""))){ // only Recent needs a play
                            temp = new MultiMedia();
                            temp.setmFileName(cursor.getString(cursor.getColumnIndex("content_description")));
                            temp.setmMultimedia(cursor.getString(cursor.getColumnIndex("content_filename")));
                            temp.setMultimediaId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("content_id"))));
                            // Every item is marked with subject id -1.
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

        /**
         * Collects every staff_id for the server sync.
         */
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

        /**
         * Inserts one answer sheet; id, class_id, staff_id, institution_id and the timestamps stay
         * unset.
         */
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

        /**
         * Builds the sheet from the row with this id; see the comment below for a missing row.
         */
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
                // With no row, moveToFirst fails and the next getString throws, so the method
                // returns null through the catch.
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

        /**
         * Reads every sheet whose subjectname equals the argument.
         */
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
                        // The subject name is trimmed when read, after the match has been made.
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

        /**
         * Same mapping as getAnswerSheetForSubject without the filter.
         */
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


        /**
         * Rows are matched on subjectname = SubCode and userid = UserId, and Score and
         * currentDateTime are written into scoreobtained and date_time; returns the changed count,
         * 0 on failure.
         */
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

        /**
         * Deletes by the sheet's id; 0 rows change when it is unknown.
         */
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

        /**
         * Counts every row of AnswerSheetTb1 through getCount.
         */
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
            // Plain insert of one session; a session_id already stored is rejected and kept.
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

            // Deletes inside a transaction, either one type or every notification.
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                db.beginTransaction();
                // Both branches mark success, so the delete is committed at endTransaction.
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

        /**
         * Layout for one student: 0 student_id, 1 first_name, 2 last_name, 3 roll_no, 4
         * class_instance_id, 5 photo_filename, then one entry per institution name, then
         * class_code and batch_name for each matching class instance. With several student rows,
         * their six fields repeat before the institution names.
         */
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
                // The class query that follows reads studentData.get(4), which is the first
                // student's class_instance_id when a student row was found.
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

        /* The method  getMeaning to get meaning of specific word */
        public String getMeaning(String word) {
            // Looks a word up in the dictionary database; null or blank input returns the prompt
            // text without a query.
            String wd = " ", w = " ";
            if (word != null) {
                w = word.trim();
                if (w.equals("")) {
                    return "Click! on word";
                }
            } else {
                return "Click! on word";
            }
            // Every character that is not a Unicode letter or digit is removed: "Apple," becomes
            // "Apple" and "co-op" becomes "coop".
            word = w.replaceAll("[^\\p{L}\\p{N}]", "");
            Log.d("get_meaning", "get_meaning=" + word);
            char ch = ' ';
            // The first character picks the table dict_<character>. A word emptied by stripping
            // uses a space, which names no table and ends in "not found".
            if (word.length() > 0)
                ch = word.charAt(0);

            try {
                // COLLATE NOCASE lets "apple" match a stored "Apple", while the table name keeps
                // the first character's case.
                String selectQuery = "select * from dict_" + ch + " where word = '" + word + "' COLLATE NOCASE";
                Cursor cursor = db_dict.rawQuery(selectQuery, null);

                if (cursor.moveToFirst()) {
                    do {
                        // Each meaning (position 1) gets a newline before the text so far and one
                        // after: one meaning m1 gives "\n m1\n". No rows leave the initial single
                        // space.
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

        /**
         * Inserts the caller's values unchanged.
         */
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
        /**
         * Reads positions 0 to 6 as id, mid, messagefrom, messagedate, subject, content and
         * status; a repeated id would overwrite the map entry.
         */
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
        /**
         * Deletes the row with this id; the id is written into the SQL as a number.
         */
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
            // For the list row, an older deleted_bin record with the same name and bin type is
            // replaced by a new one with posted_to_cloud "0". Then the list and all its items are
            // deleted.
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
                    // The new deleted_bin record keeps the list's name and bin type for a later
                    // sync.
                    cv.put("list_name", name);
                    cv.put("bin_type_id", binType);
                    cv.put("posted_to_cloud", "0");
                    database.insert("deleted_bin", null, cv);
                }
                // Removing the play list and then its items leaves no item pointing at a deleted
                // list.
                database.delete("play_list", "list_id=" + listID, null);
                database.delete("play_list_items", "list_id=" + listID, null);
            } finally {
                if (database != null && database.isOpen()) {
                    closeDatabase(database);
                }
            }
        }
        /**
         * Deletes every deleted_bin record with this name, whatever bin type it has.
         */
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
            // Removes the test bin and every exam link in it.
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
        /**
         * Returns the number of removed rows; 0 when the content was not in the list.
         */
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
        /**
         * Returns the number of removed rows; 0 when the exam was not in the bin.
         */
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
        /**
         * Status 2 marks a message as acknowledged.
         */
        public void acknowledgeMessage(int id) {

            setMessageStatus(id, 2);
        }
        /**
         * Writes the status on the message with this id; errors are logged and printed.
         */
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
        /**
         * Reads the status of the row with id 1. With no such row, getInt on the empty cursor
         * throws and -1 is returned.
         */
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
        /**
         * Returns the name of the last room whose ssid matches, or null.
         */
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
            // Collects the list's content ids as text, skipping empty values; null when the query
            // fails.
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
            // Collects every exam id in examsTable for the server.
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
                    // An empty table gives a list holding null, which becomes [null].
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
            // Code of the exam from the last matching row, or "" when none.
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
            // Deletes the exam, its questions and its test-bin links, and returns the number of
            // questions removed.
            SQLiteDatabase checkDB = null;
            int isDeleted = 0;
            try {
                checkDB = openDatabase();
                /**delete examid table */
                int i = checkDB.delete("examsTable", "exam_id"
                        + " " + " = ?", new String[]{String.valueOf(examid)});
                // delete returns a count of zero or more, so this branch runs whenever the first
                // delete succeeds, even when no exam matched.
                if (i > -1) {
                    int o = checkDB.delete("QuestionTable", "exam_id"
                            + " " + " = ?", new String[]{String.valueOf(examid)});
                    checkDB.delete("tests_play_list_items", "exam_id" + " " + " = ?", new String[]{String.valueOf(examid)});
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
            // Returns true as soon as a first answer row for the exam is found.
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
            // Only the start and end dates are copied into ExamData; with several rows the last
            // one's dates remain.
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


            // Inserts one exam with its dates; an existing exam_id is rejected and kept.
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

        /**
         * Distinct exam ids that have rows with the given posted state, or null when none;
         * deleteSelfEvaExamExceptLatest calls it with 2.
         */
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

        /**
         * Distinct exam ids of every answer row, or null when the table is empty.
         */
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

        /**
         * question_id comes from ExamData, so a question already stored is rejected and kept.
         */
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

        /**
         * Inserts one sub-section with its id, description, section and exam.
         */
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

        /**
         * Inserts one section row; its key column question_section_id is text.
         */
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


            // Compares target_date as text with the current time in yyyy/MM/dd HH:mm:ss, so stored
            // target dates must use that same form to order by time.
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


        /**
         * The ids are bound to placeholders from Utilities.makePlaceholders, one per id.
         */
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

        /**
         * Finds the latest attempt for this exam and user and returns the score stored on its
         * first row.
         */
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

        /**
         * Returns every exam as id, description and subject, newest exam_id first; null when there
         * are none.
         */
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


        // Get the subjects in exam
        public ArrayList<String> getSubjectsFromExamTable(ArrayList<Integer> ids_list) {
            // The integer ids are turned into text so they can be bound to the placeholders.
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

        /**
         * Positions 0 to 31 follow QuestionTable's column order, so adding or reordering columns
         * there shifts every index below.
         */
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
            // Per matching row adds exam_id, duration, subject and code, in that order.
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

        /**
         * Per matching question adds five values in order: id, aspect, correct answer, marks and
         * negative marks.
         */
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
            // The format uses slashes, which isNotTargetDatePassed compares against; the value is
            // also printed to standard output.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            System.out.println("time => " + dateFormat.format(cal.getTime()));
            return dateFormat.format(cal.getTime());
        }

        /**
         * Writes one answertable row per submitted answer, all under a new attempt number.
         */
        private void addStudentExamData(List<List<String>> questionDetails, JSONArray studentAnswers, String userID, String examID, String obtainedScore, String subjectId) throws JSONException {
            // The new attempt number is one past the user's highest for this exam: an earlier
            // highest of 2 gives 3 for every row written now.
            int examInstanceID = getExamInstanceId(examID, userID);
            examInstanceID++;

            // questionDetails holds parallel lists: index 0 question ids, 1 aspects, 2 correct
            // answers and 5 marks, with entry i paired to answer i.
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
                    // Each answer object carries QN, the question number, and SA, the selected
                    // answer.
                    values.put("question_number", Integer.parseInt(studentAnswers.getJSONObject(i).getString("QN")));
                    values.put("question_id", questionNumber.get(i));
                    values.put("aspect", aspect.get(i));

                    String corAns = correctAns.get(i);
                    values.put("correct_answer", corAns);

                    String chosenAns = studentAnswers.getJSONObject(i).getString("SA");
                    values.put("chosen_ans", chosenAns);

                    // given_ans is 1 for an exact string match with the correct answer and 0
                    // otherwise.
                    if (corAns.equals(chosenAns)) {
                        values.put("given_ans", 1);
                    } else {
                        values.put("given_ans", 0);
                    }
                    values.put("marks", marks.get(i));
                    // Every row of the attempt carries the same obtained score.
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

        /**
         * Highest attempt number for the exam across all users.
         */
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

        /**
         * Highest attempt number for the exam and one user.
         */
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

        /**
         * Joins the latest attempt's answers to QuestionTable on question_id; each entry is
         * [question, number, correct answer, chosen answer].
         */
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

        /**
         * Reads options A to D of the question with this number in the exam.
         */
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
            // Distinct aspect names of the exam's questions.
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


        /**
         * Counts the exam's questions that have this aspect; 0 on failure.
         */
        private int getQuestionsPerAspect(String currentAspect, String selectedExamId) {
            String query = "SELECT  COUNT( * ) FROM QuestionTable WHERE exam_id = ? AND aspect_name = ?";
            SQLiteDatabase db = null;
            try {
                ArrayList<String> list = new ArrayList<String>();
                db = openDatabase();
                Cursor cursor = db.rawQuery(query,
                        new String[]{String.valueOf(selectedExamId), String.valueOf(currentAspect)});
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    cursor.close();
                    return count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return 0;
        }

        /**
         * Counts answers in the current student's latest attempt whose chosen_ans equals
         * correct_answer for this aspect.
         */
        private int getcorrectAnsQuestionsPerAspect(String currentAspect, String selectedExamId) {
            String query = "SELECT  COUNT( * ) FROM answertable WHERE exam_id = ? " +
                    "AND aspect = ? " +
                    "AND chosen_ans = correct_answer AND exam_instance_id = ?";
            SQLiteDatabase db = null;
            try {
                ArrayList<String> list = new ArrayList<String>();
                db = openDatabase();
                Cursor cursor = db.rawQuery(query,
                        new String[]{String.valueOf(selectedExamId), String.valueOf(currentAspect),
                                String.valueOf(getExamInstanceId(selectedExamId, Student.getStudentPortalUserId() + ""))});
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    cursor.close();
                    return count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return 0;
        }

        // Collects the answers not yet fully posted (posted 0 or 1) as JSON for the server
        public JSONArray getSelfEvaDataSendToServer() {

            // Builds one JSON object per answer with posted 0 or 1, keyed student_id, user_id,
            // correctness, chosen_answer_option, marks, exam_id, conducted_date_time, question_id
            // and exam_instance_id.
            SQLiteDatabase db = null;
            JSONArray resultPojoJSONArray = null;
            try {
                db = openDatabase();
                Cursor cursor = db.rawQuery("SELECT  user_id ," +
                        " exam_id , " +
                        " question_number ,  " +
                        " correct_answer , " +
                        "chosen_ans , " +
                        "given_ans , " +
                        "marks , " +
                        "obtained_score  , " +
                        "exam_instance_id  , " +
                        "created_at " +
                        "FROM answertable " +
                        "WHERE posted  = '0' " +
                        "   OR    posted  = '1'", null);
                JSONObject obj;
                if (cursor.moveToFirst()) {
                    resultPojoJSONArray = new JSONArray();
                    do {
                        // getStudentId borrows the connection again for every row; the value is
                        // the last student row's id.
                        String student_id = "" + getStudentId();
                        int eid = cursor.getInt(1);
                        int question_id = cursor.getInt(2);
                        String chosen_ans = cursor.getString(4);
                        String correctness = cursor.getString(5);
                        String marks = cursor.getString(6);
                        String conducted_date_time = cursor.getString(9);
                        String exam_instance_id = cursor.getString(8);
                        obj = new JSONObject();
                        obj.put("student_id", student_id);
                        obj.put("user_id", HomeScreen.portalUid);
                        obj.put("correctness", correctness);
                        obj.put("chosen_answer_option", chosen_ans);
                        obj.put("marks", marks);
                        obj.put("exam_id", eid);
                        obj.put("conducted_date_time", conducted_date_time);
                        obj.put("question_id", question_id);
                        obj.put("exam_instance_id", exam_instance_id);
                        resultPojoJSONArray.put(obj);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db && db.isOpen())
                    closeDatabase(db);
            }
            return resultPojoJSONArray;
        }

        /**
         * student_id of the last student row, or 0 when there is none.
         */
        private int getStudentId() {
            SQLiteDatabase db = null;
            int studentId = 0;
            Cursor cursor = null;
            try {
                db = openDatabase();
                cursor = db.rawQuery("SELECT   student_id  FROM student", null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        do {
                            studentId = cursor.getInt(0);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db && db.isOpen()) {
                    closeDatabase(db);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return studentId;
        }

        /**
         * Example: (1, 0) moves every posted=0 answer to 1 and returns the number moved; -1 on
         * failure.
         */
        public int updateSelfEvaDbTableForPosted(int toPostedStatus, int fromPostedStatus) {
            int rowsAffected = -1;
            ContentValues dataToUpdate = new ContentValues();
            dataToUpdate.put("posted", toPostedStatus);
            SQLiteDatabase db = null;
            try {
                db = openDatabase();
                rowsAffected = db.update("answertable", dataToUpdate, "posted = " + fromPostedStatus,
                        null);
            } catch (Exception e) {
                rowsAffected = -1;
            } finally {
                if (null != db && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return rowsAffected;
        }

        // Removes posted answers of every exam except those of its latest instance
        public int deleteSelfEvaExamExceptLatest() {

            // Example: exam 7 with posted=2 rows in attempts 1, 2 and 3 keeps only the attempt 3
            // rows; the latest attempt is taken over all users through getExamInstanceId(examId).
            ArrayList<String> examIdArrayList = getAllExamIdsFromAnswerTable(2);

            if (null != examIdArrayList) {
                SQLiteDatabase db = openDatabase();
                try {
                    for (int i = 0; i < examIdArrayList.size(); i++) {
                        db.delete("answertable", "posted= 2"
                                + " AND exam_id  = ?"
                                + " AND exam_instance_id  <> ?"
                                , new String[]{String.valueOf(examIdArrayList.get(i)),
                                        String.valueOf(getExamInstanceId(examIdArrayList.get(i)))});
                    }
                } finally {
                    if (null != db && db.isOpen()) {
                        closeDatabase(db);
                    }
                }
            }
            return 0;
        }

        /**
         * An id of -1 means a new note: insert and write the new id back into the POJO; any other
         * id updates that note.
         */
        private long createOrUpdateStickyNotes(StickyNotesPOJO stickyNotesPOJO) {
            ContentValues initialValues = new ContentValues();
            SQLiteDatabase db = openDatabase();
            long id = -1;
            try {
                initialValues.put("message", stickyNotesPOJO.getMessage());
                initialValues.put("message_location_on_device_x", stickyNotesPOJO.getLocation_X());
                initialValues.put("message_location_on_device_y", stickyNotesPOJO.getLocation_Y());
                initialValues.put("page_no", stickyNotesPOJO.getPageNo());
                initialValues.put("content_id", stickyNotesPOJO.getContentID());
                initialValues.put("content_type", stickyNotesPOJO.getContentType());
                initialValues.put("content_name", stickyNotesPOJO.getContentName());
                initialValues.put("created_BY", stickyNotesPOJO.getCratedBy());
                initialValues.put("created_on", stickyNotesPOJO.getCreatedOn());
                initialValues.put("updated_on", stickyNotesPOJO.getUpdatedOn());
                initialValues.put("background_color", stickyNotesPOJO.getBackground());
                initialValues.put("text_color", stickyNotesPOJO.getTextColor());
                initialValues.put("text_style", stickyNotesPOJO.getTextStyle());
                if (stickyNotesPOJO.getNoteID() == -1) {
                    id = db.insert("sticky_notes_details", null, initialValues);
                    stickyNotesPOJO.setNoteID((int) id);
                } else {
                    // The id is written into the SQL inside quotes.
                    String where = "id" + "=" + "'" + stickyNotesPOJO.getNoteID() + "'";
                    id = db.update("sticky_notes_details", initialValues, where, null);
                }
                initialValues.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
            return id;
        }

        // Inserts only those attached file names that are not yet stored for the slide and page
        private long updateAttachedFileDetails(String contentFileName, String selectedSlidename, int contentType, int pageNo, int attachedFileType, ArrayList<String> attachedFileNameArrayList) {
            // Compares the names already stored for this slide, type, page and attachment type,
            // and inserts only the rest.
            ContentValues initialValues = new ContentValues();
            SQLiteDatabase db = openDatabase();
            String getQuery = "SELECT attached_content_name"
                    + " FROM attachment_details_details"
                    + " WHERE content_name=?"
                    + " AND to_content_type='" + contentType + "' AND "
                    + "page_no='" + pageNo + "'"
                    + " AND attachment_type='" + attachedFileType + "'";
            long id = 0;
            try {
                Cursor cursor = db.rawQuery(getQuery, new String[]{String.valueOf(selectedSlidename)});
                String contentName = "";
                if (cursor.moveToFirst()) {
                    do {

                        contentName = cursor.getString(cursor.getColumnIndex("attached_content_name"));
                        // Stored names are removed from the caller's list: passing [a, b, c] with
                        // b stored inserts a and c and leaves [a, c] in the list.
                        if (attachedFileNameArrayList.contains(contentName)) {
                            attachedFileNameArrayList.remove(contentName);
                        }
                    } while (cursor.moveToNext());
                }
                initialValues.put("content_name", selectedSlidename);
                initialValues.put("to_content_type", contentType);
                initialValues.put("page_no", pageNo);
                initialValues.put("attachment_type", attachedFileType);

                for (int i = 0; i < attachedFileNameArrayList.size(); i++) {

                    initialValues.put("attached_content_name", attachedFileNameArrayList.get(i));
                    db.insert("attachment_details_details", null, initialValues);

                }

            } catch (Exception e) {
            }

            return id;
        }

        /**
         * Maps each matching attachment row to an AttachmentDetailsPojo; an empty list when none
         * match or on error.
         */
        public ArrayList<AttachmentDetailsPojo> getAttachmentDetails(int contentType,
                                                                     String slideName, int accountId, int pageNo, int attachmentContentType) {


            ArrayList<AttachmentDetailsPojo> attachedFileNameArrayList = new ArrayList<>();
            SQLiteDatabase db = openDatabase();
            String getQuery = "SELECT * FROM attachment_details_details"
                    + " WHERE content_name=?"
                    + " AND to_content_type='" + contentType + "'"
                    + " AND attachment_type='" + attachmentContentType + "'" + " AND page_no='" + pageNo + "' ";
            try {
                Cursor cursor = db.rawQuery(getQuery, new String[]{String.valueOf(slideName)});

                if (cursor.moveToFirst()) {
                    do {
                        AttachmentDetailsPojo attachmentDetailsPojo = new AttachmentDetailsPojo();

                        attachmentDetailsPojo.setAttachedContentType(cursor.getInt(cursor
                                .getColumnIndex("to_content_type")));
                        attachmentDetailsPojo.setAttachedFileName(cursor.getString(cursor.getColumnIndex("content_name")));
                        attachmentDetailsPojo.setAttachedPageNo(cursor.getInt(cursor.getColumnIndex("page_no")));
                        int attachedFileType = cursor.getInt(cursor.getColumnIndex("attachment_type"));
                        attachmentDetailsPojo.setAttachmentType(attachedFileType);
                        String fileName = cursor.getString(cursor.getColumnIndex("attached_content_name"));
                        attachmentDetailsPojo.setAttachmentContentPath(fileName);
                        // type 1 names a content file, type 2 is shown as it is
                        if (attachedFileType == 1) {
                            // Attachment type 1 names a content file, whose title is looked up in
                            // contents.
                            attachmentDetailsPojo.setAttachmentContentName(getContentTitleFromContentFileNAme(fileName));
                        } else if (attachedFileType == 2) {
                            attachmentDetailsPojo.setAttachmentContentName(fileName);
                        }
                        attachedFileNameArrayList.add(attachmentDetailsPojo);
                    } while (cursor.moveToNext());

                }

            } catch (Exception e) {
            } finally {
                if (null != db && db.isOpen()) {
                    closeDatabase(db);
                }
            }
            return attachedFileNameArrayList;
        }

        /**
         * Cuts the name at the first apostrophe: "it's.pdf" becomes "it". LIKE with no wildcard
         * then compares the whole file name; "" comes back when nothing matches.
         */
        private String getContentTitleFromContentFileNAme(String attachedFileName) {
            SQLiteDatabase db = openDatabase();
            if (attachedFileName.contains("'")) {
                int index = attachedFileName.indexOf("'");
                attachedFileName = attachedFileName.substring(0, index);

            }
            String getQuery = "SELECT content_description"
                    + " FROM contents WHERE content_filename LIKE ?";
            try {
                Cursor cursor = db.rawQuery(getQuery, new String[]{attachedFileName});

                if (cursor.moveToNext()) {

                    return cursor.getString(cursor.getColumnIndex("content_description"));
                }
            } catch (Exception e) {
                return "";
            } finally {
                closeDatabase(db);
            }
            return "";
        }

        /**
         * Reads every note of the content name with all its stored fields.
         */
        private ArrayList<StickyNotesPOJO> getStickyNotes(String contentName) {
            SQLiteDatabase db = openDatabase();
            ArrayList<StickyNotesPOJO> stickyNotesPOJOs = new ArrayList<>();
            StickyNotesPOJO stickyNotesPOJO;

            String getQuery = " SELECT * FROM sticky_notes_details WHERE content_name = ?";
            try {
                Cursor cursor = db.rawQuery(getQuery, new String[]{String.valueOf(contentName)});

                if (cursor.moveToFirst()) {
                    do {
                        stickyNotesPOJO = new StickyNotesPOJO();
                        stickyNotesPOJO.setBackground(cursor.getString(cursor.getColumnIndex("background_color")));
                        stickyNotesPOJO.setNoteID(cursor.getInt(cursor.getColumnIndex("id")));
                        stickyNotesPOJO.setContentID(cursor.getInt(cursor.getColumnIndex("content_id")));
                        stickyNotesPOJO.setContentName(cursor.getString(cursor.getColumnIndex("content_name")));
                        stickyNotesPOJO.setContentType(cursor.getString(cursor.getColumnIndex("content_type")));
                        stickyNotesPOJO.setCratedBy(cursor.getString(cursor.getColumnIndex("created_BY")));
                        stickyNotesPOJO.setCreatedOn(cursor.getString(cursor.getColumnIndex("created_on")));
                        stickyNotesPOJO.setLocation_X(cursor.getString(cursor.getColumnIndex("message_location_on_device_x")));
                        stickyNotesPOJO.setLocation_Y(cursor.getString(cursor.getColumnIndex("message_location_on_device_y")));
                        stickyNotesPOJO.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        stickyNotesPOJO.setPageNo(cursor.getString(cursor.getColumnIndex("page_no")));
                        stickyNotesPOJO.setTextColor(cursor.getString(cursor.getColumnIndex("text_color")));
                        stickyNotesPOJO.setTextStyle(cursor.getString(cursor.getColumnIndex("text_style")));
                        stickyNotesPOJO.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                        stickyNotesPOJOs.add(stickyNotesPOJO);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db && db.isOpen()) {
                    closeDatabase(db);
                    Log.i("OneMasterT", "In MasterDB : storePulseAnwersInToDB : DB close instance");
                }
            }
            return stickyNotesPOJOs;
        }

        /**
         * Maps the server keys user_id, user_name, email, real_name and user_photo_filename onto
         * user_details; an existing portal_user_id is rejected and kept.
         */
        private void addUserDetails(JSONObject userObject) {
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("portal_user_id", userObject.getString("user_id"));
                initialValues.put("user_name", userObject.getString("user_name"));
                initialValues.put("e_mail", userObject.getString("email"));
                initialValues.put("name", userObject.getString("real_name"));
                initialValues.put("user_photo_path", userObject.getString("user_photo_filename"));
                db.insert("user_details", null, initialValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Always returns a User; its fields are set only when the row exists.
         */
        public User getUserDetails(String _userid) {
            User user = new User();
            SQLiteDatabase db = openDatabase();
            String query = "SELECT * FROM user_details WHERE portal_user_id"
                    + " = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(_userid)});
            if (cursor.moveToFirst()) {
                user.seteMail(cursor.getString(cursor.getColumnIndex("e_mail")));
                user.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                user.setIsPasswordChanged(cursor.getString(cursor.getColumnIndex("is_password_changed")));
                user.setName(cursor.getString(cursor.getColumnIndex("name")));
                user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                user.setPortalUserId(cursor.getString(cursor.getColumnIndex("portal_user_id")));
                user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                user.setUserPhotoPath(cursor.getString(cursor.getColumnIndex("user_photo_path")));
                String query1 = "SELECT * FROM institution";
                Cursor cursor1 = db.rawQuery(query1, null);
                if (cursor1.moveToFirst()) {
                    // Any institution row marks the user as associated with an institute.
                    user.setIsAssociatedToInstitute(true);
                }
            }
            return user;
        }

        // Stores each bin from the portal that is not yet known, together with its content ids
        private void insertBinDetailsFromPortal(JSONArray binArray) {
            // Stores each bin from the portal that is not yet known, using the portal's bin_id as
            // list_id.
            JSONObject playlistObj;
            SQLiteDatabase db = openDatabase();
            for (int i = 0; i < binArray.length(); i++) {
                try {
                    playlistObj = binArray.getJSONObject(i);

                    // The existence check runs through the outer singleton, which borrows the same
                    // connection again.
                    Boolean isPlayListExist = masterDB.getBinDetails(playlistObj.getString("bin_name"),
                            playlistObj.getString("bin_type_id"));
                    if (!isPlayListExist) {
                        ContentValues initialValues = new ContentValues();
                        int listId =playlistObj.getInt("bin_id");
                        initialValues.put("list_id", listId);
                        initialValues.put("list_name", playlistObj.getString("bin_name"));
                        initialValues.put("bin_type_id", playlistObj.getString("bin_type_id"));
                        if (playlistObj.has("created_at")) {
                            initialValues.put("created_at", playlistObj.getString("created_at"));
                        } else {
                            initialValues.put("created_at", Utilities.getTime());
                        }

                        if (playlistObj.has("list_portal_id")) {
                            initialValues.put("list_portal_id", playlistObj.getString("list_portal_id"));
                        }
                        db.insert("play_list", null, initialValues);

                        // Example: content_ids "4,9" gives two play_list_items rows for this list;
                        // an empty string adds none.
                        if (!playlistObj.getString("content_ids").isEmpty()) {
                            String[] contentIDArray = playlistObj.getString("content_ids")
                                    .split(",");

                            for (int j = 0; j < contentIDArray.length; j++) {
                                initialValues = new ContentValues();
                                initialValues.put("content_id", contentIDArray[j]);
                                initialValues.put("list_id", listId);
                                db.insert("play_list_items", null, initialValues);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error skips only the current bin, and the loop moves on to the next
                    // one.
                    e.printStackTrace();
                }
            }
        }
    }
}
