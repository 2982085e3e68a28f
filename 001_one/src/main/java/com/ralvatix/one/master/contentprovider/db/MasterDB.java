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

/**
 * Entry point to the master database. All instances share the same underlying SQLite database
 * through a single DataBaseHelper.
 */
public class MasterDB {

    private static Context mContext;

    private static MasterDB masterDB;
	private static SQLiteDatabase db_dict;
    private String DB_NAME = "master.db";
    private int DB_VERSION = 24;
    private DataBaseHelper dbHelper;

    private MasterDB(Context context) {
        dbHelper = new DataBaseHelper(context, DB_NAME, null, DB_VERSION);
        // Opening once creates or upgrades the schema
        dbHelper.getWritableDatabase();
        dbHelper.close();
	}
    public static synchronized SQLiteDatabase getInstanceOfDictionary(Context context) {
        mContext=context;
        if(db_dict!=null) return db_dict;
        else {
            db_dict = SQLiteDatabase.openOrCreateDatabase(ParamDefaults.DICTIONARY_DIRECOTY, null);
            return db_dict;

        }
    }
    /**
     * Should only allow single instance of the database across application.
     */
    public static synchronized MasterDB getInstance(Context context) {
        if (masterDB != null) {
            return masterDB;
        }
        masterDB = new MasterDB(context.getApplicationContext());
        return masterDB;
    }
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
    public void inertContent(String ContentId,String ContentName,String ContentType,String PortalId)
    {
        if(dbHelper!=null)
            try {
                dbHelper.insertContent(ContentId,ContentName,ContentType,PortalId);
            } catch (Exception e){
                e.printStackTrace();
            }
    }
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
        long rowId=-1;
        if(dbHelper!=null)
            try {
               rowId= dbHelper.insertNotificationValues(notificationTitile, notificationMessage);
            } catch (Exception e){
                e.printStackTrace();
            }
        return rowId;
    }
    public void insertContentDataToDB(ContentDetails contentdetails){
        if(dbHelper!=null)
            try {
                dbHelper.insertToContentTable(contentdetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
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
        if (dbHelper != null) {

            return dbHelper.insertData(tableName,nullColumnHack,values );
        }
        return -1;
    }

    /**
     * Returns the PlayListTable (in cursor)
     */

    public Cursor getPlayList() {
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
        if (dbHelper != null) {
            return dbHelper.getPlayListTableFormBinName(binName);
        }
        return null;
    }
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
        if (dbHelper != null) {
            return dbHelper.getPlayListTableForAllContent(binName);
        }
        return null;
    }
    public int UpdateNotificationStatus(int NoticicationID) {
        if (dbHelper != null) {
            return dbHelper.UpdateNotificationStatus(NoticicationID);
        }
        return 0;
    }
    public ArrayList<NotificationDataClass> getAllNotificationsUsingCategory(String category) {
      if (dbHelper != null) {
            return dbHelper.getAllNotificationsUsingCategory(category);
        }
        return null;
    }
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
        if (dbHelper != null) {
            return dbHelper.getAllNotificationCategory();
        }
        return null;
    }
    /**
     * To Check Content Alraeady Exsits Or Not
     */
    public Boolean ContentAlreadyExists(String contentId) {
        if (dbHelper != null) {
            return dbHelper.ContentExists(contentId);
        }
        return null;
    }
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
        if (dbHelper != null) {
            return dbHelper.getContentCreatedFromCloud(portalId);
        }
        return null;
    }
    public ArrayList<String> getContentForBin(String semester,String classId) {
        if (dbHelper != null) {
            return dbHelper.getContentForBin(semester, classId);
        }
        return null;
    }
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
        if (dbHelper != null) {
            return dbHelper.insertIntoPlayListTableForSpecficContent(contentIdList, binName);
        }
        return -1;
    }

    /**
     * To Insert Into  Playlist Table For All Content
     */
    public int insertIntoPlayListTableForAllContent(String binName) {
        if (dbHelper != null) {
            return dbHelper.insertIntoPlayListTableForAllContent(binName);
        }
        return -1;
    }

    /**
     * To Insert Into  Playlist Table
     */
    public int insertIntoPlayListTable(String binName, int contentId) {
        if (dbHelper != null) {
            return dbHelper.insertIntoPlayListTable(binName,contentId);
        }
        return -1;
    }
    public int insertIntoTestsPlayListTable(String binName) {
        if (dbHelper != null) {
            return dbHelper.insertIntoTestsPlayListTable(binName);
        }
        return -1;
    }
    public ArrayList<TestPlayListItemPojo> getTestsPlayListIdsNames() {
        if (dbHelper != null) {
            return dbHelper.getTestsPlayListIdsNames();
        }
        return null;
    }
    public ArrayList<TestPlayListDataPojo> getTestsPlayListIdsAndNames(int pid) {
        if (dbHelper != null) {
            return dbHelper.getTestsPlayListIdsAndNames(pid);
        }
        return null;
    }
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


    public void insertBinDetailsFromPortal(JSONArray jsonArrayObjects){
        if (dbHelper != null) {
            dbHelper.insertBinDetailsFromPortal(jsonArrayObjects);
        }
    }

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
    public long insertDataIntoPlayListItemsTable(int playListId, int contetnId){
        long rowID=-2;
        if (dbHelper != null) {
            rowID= dbHelper.insertDataIntoPlayListItemsTable(playListId, contetnId);
        }
        return rowID;
    }
    public void clearAllRecentActivity(String studentId){
        if (dbHelper != null) {
            dbHelper.clearAllRecentActivityFromDb(studentId);
        }
    }
    public int updateDataToDB(String tableName, ContentValues values,String whereClause){
        if (dbHelper != null) {
            return dbHelper.updateData(tableName, values, whereClause, null);
        }
        return -1;
    }
    /** Delete rows from the given table.
     */
    public int deleteDataFromTable(String tableName,String whereClause, String[] whereArgs){
        if (dbHelper != null) {
            return dbHelper.deleteData(tableName,whereClause,whereArgs);
        }
        return -1;
    }
    public synchronized Cursor query(String tableName, String[] columns, String selection,
                                String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (dbHelper != null) {

            return dbHelper.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }
    public int updateDataToDB(String tableName, ContentValues values, String whereClause,String[] whereargs){
        if (dbHelper != null) {
            return dbHelper.updateData(tableName, values, whereClause, whereargs);

        }
        return -1;
    }
    public void updateContentTable(JSONArray jsonArray, String emailId) throws JSONException {
        if (dbHelper != null) {
            dbHelper.updateToContentTable(jsonArray,emailId);
        }
    }
    public List<String> getWiFiCredentials(int sysCode){
        return dbHelper.getWiFiCredentials(sysCode);
    }
    public String getLockStatus(){
        return dbHelper.getLockStatus();
    }
    public int getContentVersion(String contentId) {
        return dbHelper.getContentVersion(contentId);
    }
    public int getContentClassVersion(String contentId, int classExtract) {
        return dbHelper.getContentClassVersion(contentId, classExtract);
    }

    public String[] getFlickerData(String portalId, int tableName){
        return dbHelper.getFlickerData(portalId, tableName);
    }
    public void deleteContentsServerCheck(JSONArray contentSyncObjectsString, String sessionOrGroupName) throws JSONException {
        dbHelper.deleteContentsServerCheck(contentSyncObjectsString,sessionOrGroupName);
    }
    public Boolean getContentExatract() throws JSONException {
        return dbHelper.getContentExtract();
    }
    public JSONArray getSessionUsersForContentSync(){
        if (dbHelper != null) {
            return dbHelper.getSessionUsersForContentSync();
        }
        return null;
    }
    public JSONArray getContentIdsForSync() throws JSONException {
        return dbHelper.getContentIds();
    }
    public JSONArray getExistingRoomIds() throws JSONException {
        if (dbHelper != null) {
            return dbHelper.getExistingRoomIds();
        }
        return null;
    }
    public List<RoomsPojo> getAllRooms(){
              if (dbHelper != null) {
                  return dbHelper.getAllRooms();
            }
                  return null;
    }
    public List<String> getAllViolation(){
              if (dbHelper != null) {
                  return dbHelper.getAllViolation();
            }
                  return null;
    }
    public JSONArray getContentClassInstanceForSync() throws JSONException{

        return dbHelper.getContentClassInstance();
    }
    public JSONArray getContentTypeIdsForSync() throws JSONException{

        return dbHelper.getContentTypeIds();
    }
    public JSONArray getSubjectClassId() throws JSONException{
        return dbHelper.getSubjectClassId();
    }
    public HashMap<Integer, Teacher> getAllTeachers(String portalId){
        return dbHelper.getAllTeachers(portalId);
    }
    public HashMap<String,Teacher> getAllTeachersWithPortalId(String portalid){
        return dbHelper.getAllTeachersWithPortalId(portalid);
    }
    public ArrayList<SessionIdNamePojo> getSessionDetails(){
        if (dbHelper != null) {
            return dbHelper.getSessionDetails();
        }
        return null;
    }
    public SessionIdNamePojo getSessionDetails(String sessionId){
        if (dbHelper != null) {
            return dbHelper.getSessionDetails(sessionId);
        }
        return null;
    }
    public LinkedHashMap<Integer,SessionIdNamePojo> getSessionDetailsHm(){
        if (dbHelper != null) {
            return dbHelper.getSessionDetailsHm();
        }
        return null;
    }
    public ArrayList<RecentActivityDetails> getRecentActivityDetails(){
        if (dbHelper != null) {
            return dbHelper.getRecentActivityDetalis();
        }
        return null;
    }
    public ArrayList<SessionIdNamePojo> getSessionDetailsForRtc(){
        if (dbHelper != null) {
            return dbHelper.getSessionDetailsForRtc();
        }
        return null;
    }
    public boolean isSessionIdPresentOrNot(String sessionId){
        if (dbHelper != null) {
            return dbHelper.isSessionIdPresentOrNot(sessionId);
        }
        return false;
    }
    public List<String> getPendingAnsSheets(int portalId){
        if(dbHelper!=null)
        return dbHelper.getPendingAnsSheets(portalId);
        else return null;
    }
    public JSONArray getStaffIDForContentSync(){
        if (dbHelper != null) {
            return dbHelper.getStaffIDForContentSync();
        }
        return null;
    }
    public JSONArray getSessionIDForContentSync(){
        if (dbHelper != null) {
            return dbHelper.getSessionIDForContentSync();
        }
        return null;
    }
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
    public HashMap<Integer, List<String>> getSubjectIDsForVideos(int contntTypeId, int sessionNameId, int ClassId, boolean isContentRequired) throws JSONException{
        if(dbHelper!=null)
            return dbHelper.getSubjectIDsForVideos(contntTypeId, sessionNameId, ClassId, isContentRequired);
        else return null;
    }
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
    public String getRoomNameForSsid(String ssid){
        if (dbHelper != null) {
            return dbHelper.getRoomNameForSsid(ssid);
        }
        return null;
    }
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


    public void addAnswerSheet(StudentAnswerSheet studentAnswerSheet){
        if (dbHelper != null)
          dbHelper.addAnswerSheet(studentAnswerSheet);
    }
    public StudentAnswerSheet getAnswerSheet(int testId){
        if (dbHelper != null)
            return dbHelper.getAnswerSheet(testId);
        else
            return null;
    }
    public List<StudentAnswerSheet> getAllAnswerSheet(){
        if (dbHelper != null)
            return dbHelper.getAllAnswerSheet();
        else
            return null;
    }
    public List<StudentAnswerSheet> getAnswerSheetForSubject(String subject){
        if (dbHelper != null)
            return dbHelper.getAnswerSheetForSubject(subject);
        else
            return null;
    }
    public int updateResult(String result, String testId, String externalCamera, String internalCamera){
        if (dbHelper != null)
            return dbHelper.updateResult(result , testId, externalCamera, internalCamera);
        else
            return 0;
    }
    public void deleteAnswerSheet(StudentAnswerSheet studentAnswerSheet){
        if (dbHelper != null)
            dbHelper.deleteAnswerSheet(studentAnswerSheet);
    }

    public int getAnswerSheetCount(){
        if (dbHelper != null)
            return dbHelper.getAnswerSheetCount();
        else return 0;
    }
    public void insertNewSession(int sessionId, String mobileNumber, String roomName, String subjectName) {
        if (dbHelper != null) {
             dbHelper.insertNewSession(sessionId,mobileNumber,roomName,subjectName);
        }
    }

}
