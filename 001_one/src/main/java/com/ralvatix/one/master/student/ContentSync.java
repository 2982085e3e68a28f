/*
 * Runs one content sync for a student: an AsyncTask posts a JSON summary of what the local
 * database already holds, then applies the server's answer to the local tables and, when the
 * answer's status is "true", downloads the listed content files. Control passes from onPostExecute
 * to DownLoadFiles, and from UnZipTask to MovingFiles, each chained through execute() in the
 * previous task's onPostExecute. The parsed response (json), the filename-to-ContentDetails map
 * (content_detils), the shared progress dialog and the result string are outer-class fields that
 * the inner tasks read and write. They therefore depend on onPostExecute having filled json and
 * content_detils before DownLoadFiles starts. Server arrays feed MasterDB through numeric table
 * codes and row-level update and delete calls.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.BuildRequestParams;
import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.StorageInfo;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.contentprovider.db.pojo.ContentDetails;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String... parameters are not read by doInBackground. The String result carries either the
 * raw response body, one of two marker strings, or null.
 */
public class ContentSync extends AsyncTask <String,Void,String>{
	private static final String TAG ="JSON REQUEST OBJECT" ;
	/**
	 * Holds the parsed sync response after onPostExecute. DownLoadFiles reads "filenames" from it
	 * and MovingFiles reads the table arrays from it, so both must start after this is assigned.
	 */
	JSONObject json;
	String mStudentId = null;
	/**
	 * Read once in the constructor. It builds the per-user content directory path and the
	 * content_sync listing URL. doInBackground reads the id again from the session manager for the
	 * request body.
	 */
	int portalUserId = 0;
	/**
	 * Cleared by either catch in doInBackground. onPostExecute combines it with the marker string
	 * to pick which dialog to show.
	 */
	boolean internetStatus = true;
	/**
	 * Written by DownLoadFiles on its background thread and read in its onPostExecute. It starts
	 * as "false", so if the filenames array is empty, no iteration changes it and the error toast
	 * is shown.
	 */
	String result = "false";
	Activity mActivity;
	/**
	 * Shared by DownLoadFiles, UnZipTask and MovingFiles. Each one replaces it with a new dialog
	 * in its onPreExecute, so only the most recently created dialog is reachable through this
	 * field.
	 */
	private DfoeProgressDialog mDfoeProgressDialog = null;
	/**
	 * Spinner shown only while the sync request is in flight; its button cancels this task.
	 */
	private DfoeProgressDialog mDfoeSyncDialog= null;
	private SessionManager smsp = null;
	/**
	 * Keyed by content_filename. It is filled in onPostExecute before DownLoadFiles runs, and each
	 * downloaded file name is looked up here to find the contents row to insert.
	 */
	private HashMap<String, ContentDetails> content_detils;
	private MasterDB masterDB;
	
	/**
	 * Must be called with a live Activity. It resolves the database and session singletons and
	 * captures the portal user id at construction time.
	 */
	public ContentSync(Activity currentActivity, String studentId) {
		mActivity = currentActivity;
		mStudentId = studentId;
		masterDB = MasterDB.getInstance(mActivity);
		smsp = SessionManager.getInstance(mActivity);
		portalUserId = smsp.getSpPortalUserId();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog's button cancels the task with interruption. AsyncTask then calls onCancelled
		// instead of onPostExecute, so no response is parsed or stored after a cancel.
		mDfoeSyncDialog = new DfoeProgressDialog(mActivity, "Sync",
				R.layout.dfoe_progress_spinner, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDfoeSyncDialog.cancel();
						Toast.makeText(mActivity, "Sync cancelled",
								Toast.LENGTH_LONG).show();
						cancel(true);
					}
				});
		mDfoeSyncDialog.setMessage("Sync is in progress");
		mDfoeSyncDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the connection timeout is configured here, taken from ParamDefaults.
		HttpClient httpClient = new DefaultHttpClient();	        
	    // httpClient object is used to send the HTTP request to a server.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams() ,ParamDefaults.CONNECTION_TIMEOUT);
	    try {
	    	// The request body combines the student id, the portal user id and lists read from the
	    	// local database: content ids, content class instances, subject class ids, content
	    	// type ids, sessions, staff, room ids, content extracts and session users.
	    	HttpPost httpPost = new HttpPost("http://portal.example/dfoe/api/user_content_new"); 
	        // Buildind request json
	        JSONObject jsonObject = BuildRequestParams.buildContentSyncRequestJsonObjects(
	        		mStudentId,
	        		smsp.getSpPortalUserId(),
	        		masterDB.getContentIdsForSync(),
	        		masterDB.getContentClassInstanceForSync(),
	        		masterDB.getSubjectClassId(),
	        		masterDB.getContentTypeIdsForSync(),
	        		masterDB.getSessionIDForContentSync(),
	        		masterDB.getStaffIDForContentSync(),
	        		masterDB.getExistingRoomIds(),
	        		masterDB.getContentExatract(),
	        		masterDB.getSessionUsersForContentSync());
	        // The request is sent as a JSON string entity with an explicit application/json
	        // content type.
	        StringEntity stringentity =new StringEntity(jsonObject.toString());
	        stringentity.setContentType(new BasicHeader("Content-Type","application/json"));
	        httpPost.setEntity(stringentity);
	        HttpResponse response = httpClient.execute(httpPost);
	        // Only HTTP 200 reads the body. Any other status skips this block and reaches the
	        // final return null, which onPostExecute reports as a server error.
	        if (response.getStatusLine().getStatusCode() == 200) {// Http status : HTTP/1.1 200 OK
	        	internetStatus =true;
	        	InputStream webInputStream = response.getEntity().getContent();
	        	BufferedReader breader = new BufferedReader(new InputStreamReader(webInputStream));
	        	StringBuilder responseBuilder = new StringBuilder();
	       	 	String line = null;
			    // readLine drops line breaks, so the body is joined without separators; JSON
			    // parsing does not need them. A cancel stops reading early and returns a truncated
			    // body.
			    while ((line = breader.readLine()) != null && !isCancelled()) {
			      responseBuilder.append(line);
				}
			    return responseBuilder.toString();
	        }
	    } catch (ConnectTimeoutException e) {
			e.printStackTrace();
			internetStatus = false;
			return "ConnectTimeoutException";
		} catch (Exception e) {
			e.printStackTrace();
			internetStatus = false;
			return "Exception";
		}
		// Reached only for a non-200 status.
		return null;
	}
	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);		
		try {
		// The sync spinner is dismissed before branching, so no outcome leaves it on screen.
		if(mDfoeSyncDialog!=null && mDfoeSyncDialog.isShowing())
			mDfoeSyncDialog.dismiss();
		// Cases: null gives the server-error dialog; "Exception" or "ConnectTimeoutException" with
		// internetStatus false gives the matching dialog; any other body with internetStatus true
		// is parsed as JSON.
		if(response!=null){
			if(response.equalsIgnoreCase("Exception") && !internetStatus){
				showDailog("Error while communicating with server","Error! ");
			} else if(response.equalsIgnoreCase("ConnectTimeoutException") && !internetStatus){
				showDailog(mActivity.getResources().getString(R.string.no_internet),"");
			} else if(internetStatus) {
				// A body without user_data or institution_data throws a JSONException. That
				// exception is caught at the end of this method, so nothing is written and no
				// dialog appears.
				json = new JSONObject(response);
				JSONObject user_data = json.getJSONObject("user_data");
				JSONArray institutionArray = json.getJSONArray("institution_data");
				
				try {
					// The raw device_exceptions array is saved as a string. "MANUFACTURER MODEL"
					// is then compared with each entry's manufacturer and model joined by one
					// space; for example, Build values "Foo" and "Bar" match an entry
					// {device_manufacturer:"Foo", device_model:"Bar"}. The first match marks the
					// device as blocked and stops the loop. Errors here are ignored so sync
					// continues.
					if(user_data.has("device_exceptions")){
						SessionManager sessionManager = SessionManager.getInstance(mActivity);
						JSONArray exceptionArrayObj = user_data.getJSONArray("device_exceptions");
						sessionManager.setExceptionalDeviceDetails(user_data.getString("device_exceptions"));
						String deviceName = Build.MANUFACTURER +" "+ Build.MODEL;
						
						for(int exIndex=0;exIndex<exceptionArrayObj.length();exIndex++){
							JSONObject exceptionalDeviceObj = (JSONObject) exceptionArrayObj.get(exIndex);
							String exceptionalDeviceName = exceptionalDeviceObj.getString("device_manufacturer")+" "+exceptionalDeviceObj.getString("device_model");
							if(deviceName.equals(exceptionalDeviceName)){
								MasterSApplication.aboveLollipoporNot = 2;
								sessionManager.setIsBlockedDevice(true);
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				
				// Declared outside the loop. An institution whose first entry lacks "mdm" stores
				// the value left by the previous institution, or "error" if it is the first
				// institution.
				String mdmStatus="error";
				for (int i = 0; i < institutionArray.length(); i++) {
					JSONObject instuitionData = institutionArray.getJSONObject(i);
					try {
						// Only the first object of each institution's "institution" array is
						// consulted.
						if (instuitionData.getJSONArray("institution").getJSONObject(0).has("mdm")) {
							mdmStatus = instuitionData.getJSONArray("institution").getJSONObject(0).getString("mdm");
							
							if(instuitionData.getJSONArray("institution").getJSONObject(0).has("institution_type")){
								String instituion_type = instuitionData.getJSONArray("institution").getJSONObject(0).getString("institution_type");
								smsp.putSpInstituion_type(instituion_type);
							}
							
							// Any mdm value other than "Y" (ignoring case) clears the
							// violated-student flag and empties violation_table.
							if(!mdmStatus.equalsIgnoreCase("Y")){
								smsp.putSpViolatedStudent(false);
								if(masterDB!=null){
									masterDB.deleteDataFromTable("violation_table", null, null);
								}
							}
						}
					} catch (Exception e) {
					}
					
					// Written on every pass, so the stored value is the last institution's status.
					smsp.putSpMdm(mdmStatus);
			    }
				
				
				// The comparison is an exact match with "true". That path stores the other tables
				// now and defers the contents rows to the file downloads; any other status inserts
				// everything at once through insertValuesInTables.
				if (json.getString("status").equals("true")) {
					//user_data contents
					JSONArray contentArray = user_data.getJSONArray("contents");
					
					
					content_detils = new HashMap<String,ContentDetails>();
					for (int i = 0; i < contentArray.length(); i++) {
						JSONObject c = contentArray.getJSONObject(i);
						// JSONObject.getString returns "null" for a JSON null, so a null
						// institution_id becomes 0. A missing key throws and ends the whole post
						// step.
						int institutionId = c.getString("institution_id").equals("null") ? 0: c.getInt("institution_id");
						int studentId = c.has("student_id") ? c.getInt("student_id") : 0;
						int classInstanceId = c.has("class_instance_id") ? c.getInt("class_instance_id") : 0;
						int encriptionVersion = c.has("encryption_version") ? c.getInt("encryption_version") : 0;
                        // "t" or "T" is kept as sent, and any other value becomes "F"; for
                        // example, "x" becomes "F". A missing vaporize key throws.
                        String vaporize = c.getString("vaporize").equalsIgnoreCase("T")?c.getString("vaporize"):"F";
                        // A missing subject_id key or a null subject_id both give 0; otherwise the
                        // value is read as an int.
                        int subjectId = (!c.has("subject_id") || c.getString("subject_id").equals("null"))?0: c.getInt("subject_id");
						ContentDetails cd = new ContentDetails(
								c.getInt("content_id"),
								c.getString("content_description"), 
								c.getString("content_isbn"),
								c.getString("content_upc"), 
								c.getString("author"),
								c.getInt("content_type_id"),
								c.getString("content_privilege"),
								c.getString("content_catalog_type"),
								c.getString("content_filename"),
								c.getString("keywords"), 
								institutionId, 
								studentId, 
								c.getString("created_at"), 
								c.getString("updated_at"),
								classInstanceId, 
								c.getInt("version"),
								c.getString("encryption_status"), 
								c.getString("content_coverpage_filename"),
								c.getString("encryption_salt"),
                                vaporize,
								encriptionVersion,
                                subjectId
								);
						// When two entries share a filename, the later one replaces the earlier
						// one.
						content_detils.put(c.getString("content_filename"), cd);
					}

					// Inserting values to the tables
					insertValuesInTablesWithoutContent(json);
					// Starts downloading every name listed under "filenames" in json into the
					// user's content directory.
					new DownLoadFiles().execute("http://portal.example/dfoe/installer/user_files/"+portalUserId+"/content_sync");
				} else {
					insertValuesInTables(json);
				}
			}else{
				showDailog(mActivity.getResources().getString(R.string.no_internet),"");
			}
		}else{
			showDailog("Error while communicating with server","Error! ");
		}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Inserts the synced data into the tables without the contents themselves;
	 * the contents are inserted as their files are downloaded.
	 */
	private void insertValuesInTablesWithoutContent(JSONObject json) {
		// This local variable shadows the field but resolves to the same singleton instance.
		MasterDB masterDB = MasterDB.getInstance(mActivity);
		try {
			JSONObject userData = json.getJSONObject("user_data");
			JSONArray institution_data = json.getJSONArray("institution_data");
			
			
			//Insert into Content types table
			masterDB.insertDataToDB(6, userData.getJSONArray("content_types"));
			
			//deleting deleted session
	        try {
					// A missing deleted_sessions key throws and is caught locally, so the rest of
					// the method still runs. Each id is quoted into the where clause.
					JSONArray deletedSession = userData.getJSONArray("deleted_sessions");
					for (int i = 0; i < deletedSession.length(); i++) {
						masterDB.deleteDataFromTable("sessions", "session_id = '"+ deletedSession.get(i)+"'", null);
					}
	        } catch (Exception e) {
				}
			
			
			//insert into session table
			masterDB.insertDataToDB(20, userData.getJSONArray("sessions"));
			masterDB.insertDataToDB(20, userData.getJSONArray("updated_sessions"));
			
			try {//Update Contents table
				// updated_contents and deleted_contents are optional; a failure in either is
				// ignored.
				masterDB.updateContentTable(userData.getJSONArray("updated_contents"), mStudentId);
			} catch (Exception e) {
			}
			
			try {//Delete Contents table
				masterDB.deleteContentsServerCheck(userData.getJSONArray("deleted_contents"), mStudentId);
			} catch (Exception e) {
			}
			
			final JSONObject userDataObj = userData;
			// Content extracts are written on a separate thread that is never joined. It therefore
			// runs alongside the remaining table writes, and the method can return before it
			// finishes.
			Thread thread = new Thread(new Runnable(){
				@Override
			    public void run() {
			    	try {
						if(!userDataObj.has("contents_extract"))
							return;
						
						try {//Insert contents extract
				        	masterDB.insertDataToDB(39, userDataObj.getJSONArray("contents_extract"));
						} catch (Exception e) {
						}
						
			    	} catch (Exception e) {
						e.printStackTrace();
					}
			    }
		    });

			thread.start();
			
			//session
			deleteSessionUsers(userData.getJSONArray("deleted_session_user"));
			masterDB.insertDataToDB(41, userData.getJSONArray("session_user"));
			
			// Insert other data
			for (int i = 0; i < institution_data.length(); i++) {
				JSONObject instuitionData = institution_data.getJSONObject(i);
				
				try {//Update classes table
					// Classes and class instances are replaced in full rather than merged. A
					// failure in either is ignored.
					updateClassesTable(instuitionData.getJSONArray("classes"));
				} catch (Exception e) {
				}
				
				try {//Update class instance table
					updateClassInstanceTable(instuitionData.getJSONArray("class_instances"));
				} catch (Exception e) {
				}
				
				// Insert into content class instance table
				masterDB.insertDataToDB(14,
						instuitionData.getJSONArray("content_class_instance"));
				masterDB.insertDataToDB(3, instuitionData.getJSONArray("subjects"));
				masterDB.insertDataToDB(1, instuitionData.getJSONArray("staff"));
				// The rooms array is passed with 0 as the last argument and updated_rooms with 1.
				// updated_rooms is applied only when present and non-empty.
				masterDB.insertOrUpdateDataToDB(23, instuitionData.getJSONArray("rooms"), 0);
				if(instuitionData.has("updated_rooms") && instuitionData.getJSONArray("updated_rooms").length() > 0)
					masterDB.insertOrUpdateDataToDB(23, instuitionData.getJSONArray("updated_rooms"), 1);
				
				// Deletions run after the inserts, so a room listed in both rooms and
				// deleted_rooms is removed.
				if(instuitionData.has("deleted_rooms")){
					deleteRooms(instuitionData.getJSONArray("deleted_rooms"));
				}
				
				//update student data
				try {
					updateStudentsData(instuitionData.getJSONArray("student"));
				} catch (Exception e) {
				}
				
				// The whole "institution" array is passed on together with the student id.
				Utilities.renameCalendar(instuitionData.getJSONArray("institution"), mStudentId);
				
				// Each updated entry causes two writes: its version goes to the
				// content_class_instance row by id, and its subject_id goes to the contents row by
				// content_id. For example, {content_class_instance_id:7, content_id:12,
				// version:"3", subject_id:"4"} sets version 3 on instance 7 and subject 4 on
				// content 12.
				if(instuitionData.getJSONArray("updated_content_class_instance")
						.length() > 0){
					for(int contentCountOneStudent=0;contentCountOneStudent < instuitionData.getJSONArray("updated_content_class_instance")
							.length();contentCountOneStudent++){
						masterDB.updateDataToDB("content_class_instance", 
								getContentClassInstanceVersionValue(instuitionData.getJSONArray("updated_content_class_instance")
										.getJSONObject(contentCountOneStudent)), "content_class_instance_id = " 
								+ instuitionData.getJSONArray("updated_content_class_instance")
								.getJSONObject(contentCountOneStudent).getString("content_class_instance_id"));
						masterDB.updateDataToDB("contents", 
								getContentClassInstanceSubjectValue(instuitionData.getJSONArray("updated_content_class_instance")
										.getJSONObject(contentCountOneStudent)), "content_id = " 
								+ instuitionData.getJSONArray("updated_content_class_instance")
								.getJSONObject(contentCountOneStudent).getString("content_id"));
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Used when status is not "true": the same table steps as insertValuesInTablesWithoutContent,
	 * but the contents array is inserted directly and no files are downloaded.
	 */
	private void insertValuesInTables(JSONObject json) {
		MasterDB masterDB = MasterDB.getInstance(mActivity);
		try {
			JSONObject userData = json.getJSONObject("user_data");
			JSONArray institution_data = json.getJSONArray("institution_data");
			
			
			//Insert into Content types table
			masterDB.insertDataToDB(6, userData.getJSONArray("content_types"));
			
			//deleting deleted session
			try {
				
				JSONArray deletedSession = userData.getJSONArray("deleted_sessions");
				for (int i = 0; i < deletedSession.length(); i++) {
					masterDB.deleteDataFromTable("sessions", "session_id = '"+ deletedSession.get(i)+"'", null);
				}
			} catch (Exception e) {}
			
			//insert into session table
			masterDB.insertDataToDB(20, userData.getJSONArray("sessions"));

			//insert into session table
			masterDB.insertDataToDB(20, userData.getJSONArray("updated_sessions"));
			
			final JSONObject userDataObj = userData;
			Thread thread = new Thread(new Runnable(){
				@Override
			    public void run() {
			    	try {
						if(!userDataObj.has("contents_extract"))
							return;
						
						try {//Insert contents extract
				        	masterDB.insertDataToDB(39, userDataObj.getJSONArray("contents_extract"));
						} catch (Exception e) {
						}
						
			    	} catch (Exception e) {
						e.printStackTrace();
					}
			    }
		    });

			thread.start();
			
			try {//Update Contents table
				masterDB.updateContentTable(userData.getJSONArray("updated_contents"), mStudentId);
			} catch (Exception e) {
			}
			
			try {//Delete Contents table
				masterDB.deleteContentsServerCheck(userData.getJSONArray("deleted_contents"), mStudentId);
			} catch (Exception e) {
			}
			
			// Insert into Contents table
			masterDB.insertDataToDB(5, userData.getJSONArray("contents"));
			
			//deleting deleted sessions user data
			deleteSessionUsers(userData.getJSONArray("deleted_session_user"));
			// Insert into sessions_users table
			masterDB.insertDataToDB(41, userData.getJSONArray("session_user"));
			
			// Insert other data
			for (int i = 0; i < institution_data.length(); i++) {
				JSONObject instuitionData = institution_data.getJSONObject(i);
				
				//Update classes table
				try {
					updateClassesTable(instuitionData.getJSONArray("classes"));
				} catch (Exception e) {
				}
				//Update class instance table
				try {
					updateClassInstanceTable(instuitionData.getJSONArray("class_instances"));
				} catch (Exception e) {
				}
				
				// Insert into content class instance table
				masterDB.insertDataToDB(14, instuitionData.getJSONArray("content_class_instance"));
				
				masterDB.insertDataToDB(3, instuitionData.getJSONArray("subjects"));
				
				masterDB.insertDataToDB(1, instuitionData.getJSONArray("staff"));
				
				masterDB.insertOrUpdateDataToDB(23, instuitionData.getJSONArray("rooms"), 0);
				if(instuitionData.has("updated_rooms") && instuitionData.getJSONArray("updated_rooms").length() > 0)
					masterDB.insertOrUpdateDataToDB(23, instuitionData.getJSONArray("updated_rooms"), 1);
				
				if(instuitionData.has("deleted_rooms")){
					deleteRooms(instuitionData.getJSONArray("deleted_rooms"));
				}
				
				//update student data
				try {
					updateStudentsData(instuitionData.getJSONArray("student"));
				} catch (Exception e) {
				}
				
				Utilities.renameCalendar(instuitionData.getJSONArray("institution"), mStudentId);
				
				if(instuitionData.getJSONArray("updated_content_class_instance")
						.length() > 0){
					for(int contentCountOneStudent=0;contentCountOneStudent < instuitionData.getJSONArray("updated_content_class_instance")
							.length();contentCountOneStudent++){
						masterDB.updateDataToDB("content_class_instance", 
								getContentClassInstanceVersionValue(instuitionData.getJSONArray("updated_content_class_instance")
										.getJSONObject(contentCountOneStudent)), "content_class_instance_id = " 
								+ instuitionData.getJSONArray("updated_content_class_instance")
								.getJSONObject(contentCountOneStudent).getString("content_class_instance_id"));
						masterDB.updateDataToDB("contents", 
								getContentClassInstanceSubjectValue(instuitionData.getJSONArray("updated_content_class_instance")
										.getJSONObject(contentCountOneStudent)), "content_id = " 
								+ instuitionData.getJSONArray("updated_content_class_instance")
								.getJSONObject(contentCountOneStudent).getString("content_id"));
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deleting session deleted users from table
	 * @param deletedSessionUserList
	 * @throws JSONException
	 */
	void deleteSessionUsers(JSONArray deletedSessionUserList) throws JSONException{
		for(int i=0;i<deletedSessionUserList.length();i++){
			masterDB.deleteDataFromTable("session_user", 
					"session_user_id = '"+ deletedSessionUserList.getString(i)+"'", null);
		}
	}
	
	private void showDailog(String message,String title) {
		// A message is sent to the home screen handler 200 ms later, but only if that handler
		// exists. This method must run on the UI thread because it builds and shows an
		// AlertDialog.
		if(HomeScreen.mTaskHandler!=null)
		HomeScreen.mTaskHandler.sendEmptyMessageDelayed(213,200);
		TextView myMsg = new TextView(mActivity);
		myMsg.setText(message);
		myMsg.setTextColor(Color.BLACK);
		myMsg.setSystemUiVisibility(View.GONE);
		// The OK listener is empty, so pressing it only dismisses the dialog.
		new AlertDialog.Builder (mActivity)
		.setTitle(title).setView(myMsg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}

	/**
	 * A process that will download data from given url
	 */
	public class DownLoadFiles extends AsyncTask<String, String, String> {
		StorageInfo storageInfo;
        /**
         * Cleared by the Cancel button and checked before each file is started.
         */
        boolean downloadFile = true;
        /**
         * Grows by 100 divided by the file count for every attempt, whether it succeeded or
         * failed; with 4 files it reads 25, 50, 75 and 100.
         */
        double progreessCount = 0.0;
        double countIncrementBy = 0.0;
		protected void onPreExecute() {
			super.onPreExecute();
			storageInfo = new StorageInfo();
			mDfoeProgressDialog = new DfoeProgressDialog(mActivity,
					"Downloading...");
			// The back key cannot dismiss this dialog; only its Cancel button stops the download.
			mDfoeProgressDialog.setCancelable(false);
			mDfoeProgressDialog.setButton("Cancel",	new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel(true);
					downloadFile=false;
					mDfoeProgressDialog.cancel();
				}
			});
			mDfoeProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... url) {
			
			try {				
				
				// Reads the response stored by the outer task. If "filenames" is missing, the
				// outer catch sets result to "false".
				JSONArray FileNamesArray = json.getJSONArray("filenames");
				
				progreessCount = 0.0;
				
				File contentDIrectory = new File(ParamDefaults.CONTENTDIRECOTY+ portalUserId);
				
				// have the object build the directory structure, if needed.
				if (!contentDIrectory.exists()) {
					// mkdir creates only the last path level, so the parent directory must already
					// exist.
					contentDIrectory.mkdir();
				}
				// Once set, this stays true for the rest of the loop. For example, if file 1 fails
				// and file 2 succeeds, result stays "false".
				boolean downloadFailed = false;

				for (int i = 0; i < FileNamesArray.length(); i++) 
				{
					try
					{
						// This early return happens only after Cancel, when cancel(true) is set.
						// AsyncTask then skips onPostExecute.
						if(!downloadFile)
							return "false";
						
						countIncrementBy = 100.00/FileNamesArray.length();
						URL u = new URL("http://portal.example/dfoe_portal/assets/uploads/files/"+FileNamesArray.get(i).toString());
						
						HttpURLConnection c = (HttpURLConnection) u.openConnection();
						c.setRequestMethod("GET");
						c.setDoOutput(true);						
						c.connect();
												
						
						// getContentLength gives -1 when the server sends no length. In that case
						// the space check below compares -3 and always passes.
						final int lenghtOfFile = c.getContentLength();		
						
						// The check needs three times the file size free in internal storage; a 50
						// MB file needs 150 MB. If space is short, an alert is posted to the UI
						// thread and the loop stops with "nospace", which matches neither toast
						// branch.
						if(lenghtOfFile*3 > storageInfo.getAvailableInternalMemorySize())
						{
							if(isCancelled())
								break;
							HomeScreen.mTaskHandler.post(new Runnable() {
								@Override
								public void run() {
									Utilities.showNOSpaceAlertDialog(mActivity, 
											mActivity.getResources().getString(R.string.not_enough_space_title), 
											mActivity.getResources().getString(R.string.not_enough_space_text1)+" "+Utilities.convertFileSizeToMB(lenghtOfFile*3)+" "+mActivity.getResources().getString(R.string.not_enough_space_text2), false);
								}
							});
							result = "nospace";
							return result;
						}
						
						Log.d("Type for request ",c.getContentType());
						Log.d("Type for request ",c.getContentLength()+"");
						
						InputStream in = c.getInputStream();
						
						// The canonical-path check rejects any name that resolves outside the
						// content directory, such as one starting with "../". The IOException it
						// throws is turned into a per-file failure by the catch below.
						final File contentFile = new File(contentDIrectory,FileNamesArray.get(i).toString());
						if (!contentFile.getCanonicalPath().startsWith(contentDIrectory.getCanonicalPath() + File.separator)) {
							in.close();
							c.disconnect();
							throw new IOException("Invalid file name");
						}
						// An existing file with the same name is overwritten.
						FileOutputStream fos = new FileOutputStream(contentFile);
						
						byte[] buffer = new byte[4096];
						int len1 = 0;
						
						
						// Each read takes at most 1024 bytes, and the same count is written.
						while ((len1 = in.read(buffer, 0, 1024)) != -1) 
							
						{ 
							fos.write(buffer, 0, len1); 
							// result becomes "true" after the first written chunk, but only while
							// no earlier file has failed. A zero-byte file never sets it.
							if (!downloadFailed)
								result = "true";
						}
						
						fos.close(); 
						in.close(); 
						c.disconnect();
						// A contents row is inserted only for files that have a matching entry in
						// content_detils. Files without one are stored on disk only.
						if(content_detils.containsKey(FileNamesArray.get(i)
								.toString())){
							masterDB.insertContentDataToDB(
									content_detils.get(FileNamesArray.get(i)
											.toString()));
						}
						
					} catch (Exception ex) {
						ex.printStackTrace();
						downloadFailed = true;
						result = "false";
					}
					progreessCount = progreessCount + countIncrementBy;
					publishProgress("" + progreessCount);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				result = "false";
			}
			return result;
		}		
                       
                
		@Override
		protected void onProgressUpdate(String... progress) 
		{
			// Uses the field rather than the passed string. The cast truncates, so 33.33 becomes
			// 33.
			mDfoeProgressDialog.setProgress((int) progreessCount);
		}
		
		@Override
		protected void onPostExecute(String unused) {
			if (mDfoeProgressDialog != null && mDfoeProgressDialog.isShowing()) {
				mDfoeProgressDialog.dismiss();
			}
			// On success this clears the content_sync notification, records the DB version from
			// the session, deletes the update-zip location, asks the content screen to refresh
			// after 200 ms if its handler exists, and shows a toast.
			if(result.equalsIgnoreCase("true")){
				try {
					if(downloadFile){
						masterDB.deleteNotification("content_sync");
						masterDB.inertDBVersion(smsp.getSpDbVersion());
						deleteRecursive(new File(ParamDefaults.StoreUpdatezipFileLocation));
						if (mDfoeProgressDialog != null && mDfoeProgressDialog.isShowing()) {
							mDfoeProgressDialog.dismiss();
						}
				
						if(ContentActivity.contenttaskHandler!=null)
								ContentActivity.contenttaskHandler.sendEmptyMessageDelayed(ContentActivity.ContentTaskHandler.REFRESH_BOOK_BIN,200);
						
						Toast.makeText(mActivity, "Content sync completed",Toast.LENGTH_SHORT).show();
					}else{
						deleteRecursive(new File(ParamDefaults.StoreUpdatezipFileLocation));
						Toast.makeText(mActivity, "Download cancelled",Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(result.equalsIgnoreCase("false")){
				Toast toast = Toast.makeText(mActivity, "Error while downloading..",Toast.LENGTH_LONG);
				toast.getView().setBackgroundColor(Color.RED);
				toast.show();
			}
		}
	}
	
	/**
	 * A process that will unzip the downloded zip file to store directory
	 */
	private class UnZipTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDfoeProgressDialog = new DfoeProgressDialog(mActivity,
					"Please Wait...", R.layout.dfoe_progress_spinner, false);
			mDfoeProgressDialog.setMessage("Setting up your files...");
			mDfoeProgressDialog.setCancelable(false);
			mDfoeProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {

			// The zip path is taken from the second argument, so callers must pass at least two
			// strings.
			String filePath = args[1];
			File file = new File(filePath);

			if (file.exists()) {
				try {
					// The zip is extracted into the store location. A RuntimeException from
					// createDir is not caught by these handlers.
					File storeDirectory = new File(
							ParamDefaults.StorezipFileLocation);
					createDir(storeDirectory);
					Utilities
							.unZipFileForContentAndMaster(file, storeDirectory);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			} else {
				return false;

			}
		}

		@Override
		protected void onPostExecute(Boolean status) {

			if (mDfoeProgressDialog != null && mDfoeProgressDialog.isShowing()) {
				mDfoeProgressDialog.dismiss();
			}
			// On success, MovingFiles is started. On failure, the update-zip location is deleted
			// and a red toast is shown.
			if (status) {

				try {
					new MovingFiles().execute();
				
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				deleteRecursive(new File(ParamDefaults.StoreUpdatezipFileLocation));

				Toast toast = Toast.makeText(mActivity,
						"Error while unzipping zip file..",
						Toast.LENGTH_LONG);
				toast.getView().setBackgroundColor(Color.RED);
				toast.show();
			}
		}
	}

	/**
	 * A process that will move the unzip files from store directory to down load 
	 */
	public class MovingFiles extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			super.onPreExecute();
			mDfoeProgressDialog = new DfoeProgressDialog(mActivity,"Please Wait...",R.layout.dfoe_progress_spinner,false);
			mDfoeProgressDialog.setMessage("Setting up your files...");
			mDfoeProgressDialog.setCancelable(false);
			mDfoeProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			File src = new File(ParamDefaults.UPDATEFILESDIRECTORY	+ portalUserId);
			File dest = new File(ParamDefaults.CONTENTDIRECOTY + portalUserId);
			try {
				// A copy failure is only logged. onPostExecute still inserts the tables and
				// reports completion.
				copyDirectory(src, dest);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}		

		@Override
		protected void onPostExecute(Void status) {
			super.onPostExecute(status);

			try {					
				// Calls the inner class's insertValuesInTables, which shadows the outer method of
				// the same name.
				insertValuesInTables(json);
				deleteRecursive(new File(ParamDefaults.StoreUpdatezipFileLocation));
				Toast.makeText(mActivity, "Content sync completed",Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
	            e.printStackTrace();
			}			
		}

		/**
		 * Inserts the synced data into the tables once the files are moved
		 */
		private void insertValuesInTables(JSONObject json) {
			MasterDB masterDB = MasterDB.getInstance(mActivity);
			try {
				JSONObject userData = json.getJSONObject("user_data");
				JSONArray institution_data = json.getJSONArray("institution_data");
				
				// Insert into Contents table
				masterDB.insertDataToDB(5, userData.getJSONArray("contents"));
				//Insert into Content types table
				masterDB.insertDataToDB(6, userData.getJSONArray("content_types"));
				//insert into session table
				masterDB.insertDataToDB(20, userData.getJSONArray("sessions"));
				
				try {//Update Contents table
					masterDB.updateContentTable(userData.getJSONArray("updated_contents"), mStudentId);
				} catch (Exception e) {
				}
				
				try {//Delete Contents table
					masterDB.deleteContentsServerCheck(userData.getJSONArray("deleted_contents"), mStudentId);
				} catch (Exception e) {
				}
				
				final JSONObject userDataObj = userData;
				Thread thread = new Thread(new Runnable(){
					@Override
				    public void run() {
				    	try {
							if(!userDataObj.has("contents_extract"))
								return;
							
							try {//Insert contents extract
					        	masterDB.insertDataToDB(39, userDataObj.getJSONArray("contents_extract"));
							} catch (Exception e) {
							}
							
				    	} catch (Exception e) {
							e.printStackTrace();
						}
				    }
			    });

				thread.start();
				
				// Insert other data
				for (int i = 0; i < institution_data.length(); i++) {
					JSONObject instuitionData = institution_data.getJSONObject(i);
					
					//Update classes table
					try {
						updateClassesTable(instuitionData.getJSONArray("classes"));
					} catch (Exception e) {
					}
					//Update class instance table
					try {
						updateClassInstanceTable(instuitionData.getJSONArray("class_instances"));
					} catch (Exception e) {
					}
					
					// Insert into content class instance table
					masterDB.insertDataToDB(14, instuitionData.getJSONArray("content_class_instance"));
					masterDB.insertDataToDB(3, instuitionData.getJSONArray("subjects"));
					masterDB.insertDataToDB(1, instuitionData.getJSONArray("staff"));
					masterDB.insertOrUpdateDataToDB(23, instuitionData.getJSONArray("rooms"), 0);
					if(instuitionData.has("updated_rooms") && instuitionData.getJSONArray("updated_rooms").length() > 0)
						masterDB.insertOrUpdateDataToDB(23, instuitionData.getJSONArray("updated_rooms"), 1);
					
					if(instuitionData.has("deleted_rooms")){
						deleteRooms(instuitionData.getJSONArray("deleted_rooms"));
					}
					
					//update student data
					try {
						updateStudentsData(instuitionData.getJSONArray("student"));
					} catch (Exception e) {
					}
					
					Utilities.renameCalendar(instuitionData.getJSONArray("institution"), mStudentId);
					
					if(instuitionData.getJSONArray("updated_content_class_instance")
							.length() > 0){
						for(int contentCountOneStudent=0;contentCountOneStudent < instuitionData.getJSONArray("updated_content_class_instance")
								.length();contentCountOneStudent++){
							masterDB.updateDataToDB("content_class_instance", 
									getContentClassInstanceVersionValue(instuitionData.getJSONArray("updated_content_class_instance")
											.getJSONObject(contentCountOneStudent)), "content_class_instance_id = " 
									+ instuitionData.getJSONArray("updated_content_class_instance")
									.getJSONObject(contentCountOneStudent).getString("content_class_instance_id"));
							masterDB.updateDataToDB("contents", 
									getContentClassInstanceSubjectValue(instuitionData.getJSONArray("updated_content_class_instance")
											.getJSONObject(contentCountOneStudent)), "content_id = " 
									+ instuitionData.getJSONArray("updated_content_class_instance")
									.getJSONObject(contentCountOneStudent).getString("content_id"));
						}
					}
				}
			} catch (Exception e) {
			}
		}

	}
	
	/** 
	 * A method for unzipping a single zip entry into the output directory
	 * @param zipFile
	 * @param entry
	 * @param outputDir
	 * @throws IOException
	 */
	public  void unzipEntry(ZipFile zipFile, ZipEntry entry, String outputDir) throws IOException {
	        BufferedInputStream inputStream = null;
	        BufferedOutputStream outputStream = null;

	        try {
	            if (entry.isDirectory()) {
	                createDir(new File(outputDir, entry.getName()));
	                return;
	            }

	            File outputFile = new File(outputDir, entry.getName());
	            if (!outputFile.getParentFile().exists()) {
	                createDir(outputFile.getParentFile());
	            }

	            inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
	            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

	            byte[] buffer = new byte[1024];
	            int len;
	            while ((len = inputStream.read(buffer)) != -1) {
	                outputStream.write(buffer, 0, len);
	            }

	        } finally {
	            // Runs even when copying fails. The output is flushed and closed before the input
	            // is closed.
	            if (outputStream != null) {
	                outputStream.flush();
	                outputStream.close();
	            }
	            if (inputStream != null) {
	                inputStream.close();
	            }
	        }
	    }

	/**
	 * Does nothing if the directory exists. If mkdirs fails, it throws an unchecked
	 * RuntimeException instead of returning false.
	 */
	private  void createDir(File dir) {
		if (dir.exists()) {
			return; // The directory already exists, do nothing
		}
		if (!dir.mkdirs()) {
			throw new RuntimeException("Can not create dir " + dir);
		}
	}
	
	/** 
	 * A method for copying source file to destination file.
	 * @param sourceLocation
	 * @param targetLocation
	 * @throws IOException
	 */	
	public  void copyDirectory(File sourceLocation, File targetLocation)throws IOException {

		// Directories are copied recursively child by child, and existing target files are
		// overwritten. The copy loop stops when read returns 0 or -1.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists() && !targetLocation.mkdirs()) {
				throw new IOException("Cannot create dir "+ targetLocation.getAbsolutePath());
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]),new File(targetLocation, children[i]));
			}
		} else {

			// make sure the directory we plan to store the file in exists
			File directory = targetLocation.getParentFile();
			if (directory != null && !directory.exists() && !directory.mkdirs()) {
				throw new IOException("Cannot create dir "+ directory.getAbsolutePath());
			}

			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);

			// Copy the bits from input stream to output stream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	/** 
	 * A method for deleting download file.
	 * @param dirPath
	 * @param fileName
	 */	
	public  void deleteDownloadFile(String dirPath,String fileName) {
		// Deletes the file only if it exists, and the result of delete is ignored.
		File file = new File(dirPath, fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * non-empty directory. A null from listFiles throws, and the catch silently ends the deletion
	 * at that point.
	 */
	void deleteRecursive(File fileOrDirectory) {

		try {
			if (fileOrDirectory.exists()) {
				if (fileOrDirectory.isDirectory()) {
					for (File child : fileOrDirectory.listFiles())
						deleteRecursive(child);
				}
				if (fileOrDirectory.exists()) {
					fileOrDirectory.delete();
				}
			}
		} catch (Exception e) {
		
		}
	}

	void deleteRooms(JSONArray deletedRoomArray) throws JSONException{
		for(int i=0;i<deletedRoomArray.length();i++){
			// Each id is read as a string and quoted into the where clause.
			masterDB.deleteDataFromTable("rooms", 
					"room_id = '"+ deletedRoomArray.getString(i)+"'", null);
		}
	}
	
	/**
	 * method for replacing the classes table data
	 * @param studentsArray
	 * @throws JSONException
	 */
	public void updateClassesTable(JSONArray studentsArray) throws JSONException {
		// lets delete existing class table and insert the class data
		masterDB.deleteDataFromTable("classes", null, null);
		// The table is emptied before inserting, so an empty array leaves it with no rows.
		masterDB.insertDataToDB(2,studentsArray);
		
	}
	
	/**
	 * Update students data table
	 * @param studentsArray
	 */
	void updateStudentsData(JSONArray studentsArray){
		// Each student is written through updateDataToDB keyed by student_id. A failure for one
		// student skips only that student.
		JSONObject student;
		for (int i = 0; i < studentsArray.length(); i++) {
			try {
				student = studentsArray.getJSONObject(i);
				
				ContentValues values = new ContentValues();
				values.put("student_id", student.getInt("student_id"));
				values.put("student_dfoe_id", student.getString("student_dfoe_id"));
				values.put("first_name", student.getString("first_name"));
				values.put("last_name", student.getString("last_name"));
				values.put("phone_1", student.getString("phone_1"));
				values.put("phone_2", student.getString("phone_2"));
				values.put("email", student.getString("email"));
				values.put("roll_no", student.getString("roll_no"));
				// A null date_of_birth leaves the column out of the update, and a null
				// class_instance_id is stored as -1.
				if(!student.isNull("date_of_birth")) 
					values.put("date_of_birth", student.getString("date_of_birth"));
				if(student.isNull("class_instance_id"))
					values.put("class_instance_id", -1);
				else
					values.put("class_instance_id", student.getInt("class_instance_id"));
				values.put("institution_id", student.getInt("institution_id"));
				values.put("photo_filename", student.getString("photo_filename"));
				values.put("portal_user_id", student.getInt("portal_user_id"));
				values.put("created_at", student.getString("created_at"));
				values.put("updated_at", student.getString("updated_at"));
				values.put("version", student.getInt("version"));
		        
		        masterDB.updateDataToDB(
		        		"student", values, 
		        		"student_id"+
		        		" = '"+student.getInt("student_id")+"'");
		        
			} catch (Exception e) {
			}
		}
		
	}
	
	void updateClassInstanceTable(JSONArray classInstances){
		// Replaces every class instance row, then passes the array and the staff-or-student value,
		// converted to a string, to renameTimeTable.
		masterDB.deleteDataFromTable("class_instances", null, null);
		masterDB.insertDataToDB(16,classInstances);
		
		Utilities.renameTimeTable(classInstances, "" + HomeScreen.smsp.getSpStaffOrStudent());
	}

	private ContentValues getContentClassInstanceVersionValue(JSONObject instuitionData) throws JSONException {
		ContentValues values = new ContentValues();
		// The version is stored as the string form of the JSON value.
		values.put("version", instuitionData.getString("version"));
		return values;
	}
	
	private ContentValues getContentClassInstanceSubjectValue(JSONObject instuitionData) throws JSONException {
		ContentValues values = new ContentValues();
		// subject_id is stored as a string, so a JSON null would arrive as "null".
		values.put("subject_id", instuitionData.getString("subject_id"));
		return values;
	}
}
