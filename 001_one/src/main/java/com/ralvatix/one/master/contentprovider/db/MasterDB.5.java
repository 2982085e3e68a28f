package com.ralvatix.one.master.contentprovider.db;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.pojo.BinListData;
import com.ralvatix.one.master.contentprovider.db.pojo.ContentDetails;
import com.ralvatix.one.master.pushnotification.NotificationDataClass;
import com.ralvatix.one.master.student.HomeScreen;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDB
{
	private class DataBaseHelper extends SQLiteOpenHelper{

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
		
		private long insertDataIntoPlayListItemsTable(int contentId, int listId) 
		{
			ContentValues values = new ContentValues();
			values.put("content_id", contentId);
			values.put("list_id", listId);
			
			SQLiteDatabase db = openDatabase();
			return db.insert("play_list_items", null, values);
		}
		
		private long insertDataIntoTestsPlayListItemsTable(int list_id, int exam_Id,String exam_description) 
		{
			ContentValues values = new ContentValues();
			values.put("list_id", list_id);
			values.put("exam_id", exam_Id);
			values.put("exam_description", exam_description);
			
			SQLiteDatabase db = openDatabase();
			return db.insert("tests_play_list_items", null, values);
		}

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
			Utilities.writeMessageForMasterInTxt("INSERT TABLE  : "+table_no +" value "+array.toString());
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
			SQLiteDatabase db = openDatabase();
			String Query = "";
			String[] selectionArgs = null;
			if(category.equals("All"))
				Query = "SELECT * FROM notification"; 
			else
			{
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
	}
}
