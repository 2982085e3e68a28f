package com.ralvatix.one.master.contentprovider.db;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.ralvatix.one.master.contentprovider.db.pojo.RoomsPojo;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.userInfo.Teacher;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDB{

    private class DataBaseHelper extends SQLiteOpenHelper {
		private Student getStudentInfo(int studentId) {

			Student student = new Student();
			SQLiteDatabase db = null;
			db = openDatabase();
			try {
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
						Student.setPortalUserId(studentCursor.getInt(6));
						student.setDateOfBirth(studentCursor.getString(7));
						studentCursor.moveToNext();
					}
				} else {
					// Not a student: fall back to the generic user details
					String query = "SELECT * FROM user_details" + " WHERE "
							+ "portal_user_id" + " ='" + studentId
							+ "'";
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
	 	

	}
 
}
