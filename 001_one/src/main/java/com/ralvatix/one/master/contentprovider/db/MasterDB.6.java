package com.ralvatix.one.master.contentprovider.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.pojo.BinListData;
import com.ralvatix.one.master.contentprovider.db.pojo.TestPlayListDataPojo;
import com.ralvatix.one.master.contentprovider.db.pojo.TestPlayListItemPojo;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.reader.books.Subject;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDB {

	    private class DataBaseHelper extends SQLiteOpenHelper {
	    	
	    	/**
	    	 * Distinct notification types, headed by "All".
	    	 */
	    	public ArrayList<String> getAllNotificationCategory() {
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
	    					subject.setFilePath(ParamDefaults.CONTENT_DIRECOTY+ HomeScreen.smsp
	    							.getSpPortalUserId()+ "/"+ fileName);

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
			
			public int insertIntoPlayListTableForAllContent(String playListName) {
				SQLiteDatabase strDb = openDatabase();
				int row_value = -1;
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
				SQLiteDatabase strDb = openDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put("list_name", testsPlayListName);
				int row_value = (int) strDb.insert("tests_play_list", null,
						contentValues);

				return row_value;
			}
			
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
	        ContentValues contentValues = new ContentValues();
	        contentValues.put("content_id",jsonObject.getInt("content_id"));
	        contentValues.put("content_description",jsonObject.getString("content_description"));
	        contentValues.put("content_isbn",jsonObject.getString("content_isbn"));
	        contentValues.put("content_upc",jsonObject.getString("content_upc"));
	        contentValues.put("author", jsonObject.getString("author"));
	        contentValues.put("content_type_id",jsonObject.getInt("content_type_id"));
	        contentValues.put("content_privilege",jsonObject.getString("content_privilege"));
	        contentValues.put("content_catalog_type",jsonObject.getString("content_catalog_type"));
	        if (!jsonObject.has("subject_id")){
	            contentValues.put("subject_id", 0);
	        }else if (jsonObject.getString("subject_id").equals("null")){
	            contentValues.put("subject_id", 0);
	        }else {
	            contentValues.put("subject_id",jsonObject.getInt("subject_id"));
	        }
	        contentValues.put("content_filename",jsonObject.getString("content_filename"));
	        contentValues.put("keywords",jsonObject.getString("keywords"));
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

	}


}
