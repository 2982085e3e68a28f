package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dfoe.one.master.datapojo.AttachmentDetailsPojo;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.studentData.User;
import com.ralvatix.one.stickynotes.StickyNotesPOJO;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDB {

    private static MasterDB masterDB;

/* private class corresponding the DataBase Helper */
    private class DataBaseHelper extends SQLiteOpenHelper {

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
                } else {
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
                    user.setIsAssociatedToInstitute(true);
                }
            }
            return user;
        }

        // Stores each bin from the portal that is not yet known, together with its content ids
        private void insertBinDetailsFromPortal(JSONArray binArray) {
            JSONObject playlistObj;
            SQLiteDatabase db = openDatabase();
            for (int i = 0; i < binArray.length(); i++) {
                try {
                    playlistObj = binArray.getJSONObject(i);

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
                    e.printStackTrace();
                }
            }
        }
    }
}
