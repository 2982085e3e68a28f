/*
 * Asks the server for the content database version of one user on a background thread, then
 * compares it on the UI thread with the version stored in MasterDB. doInBackground returns the raw
 * response and sets the internetStatus field, and onPostExecute reads both after AsyncTask hands
 * over the result. What happens next depends on HomeScreen.Content_sync_type: in "A" mode a newer
 * server version is saved, a notification row is inserted and HomeScreen's handler is signalled.
 * In "M" mode the version is saved and a content sync is requested through ContentActivity's
 * handler once InternetConnectionDetector reports a connection.
 */
package com.ralvatix.one.master.task;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dfoe.one.master.utility.InternetConnectionDetector;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.SessionManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It will check scheduled content availability by checking content version in
 * DB.
 * 
 */
public class GetDBVersionTask extends AsyncTask<String, String, String> {

	/**
	 * Parsed server response, filled in onPostExecute just before its "db_version" field is read.
	 */
	JSONObject json;
	private MasterDB masterDB;
	private static String TAG = "CheckingDbVersion";
	Activity mActivity;
	String result = "false";
	String userId = null;
	/**
	 * Becomes true only after an HTTP 200 reply, and is then replaced by the verdict of
	 * Utilities.dLinkResponseCodeHandle; a false value makes onPostExecute show the no-internet
	 * toast.
	 */
	boolean internetStatus = false;

	public GetDBVersionTask(Activity activity, String userId) {
		this.mActivity = activity;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Only connection setup is bounded to 5000 ms; no read timeout is set here.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000); // Timeout
																					// Limit
		HttpClient mHttpClient = httpclient;
		JSONObject mJsonObjectRequest = new JSONObject();
		String responseStr = null;
		HttpResponse mHttpResponse;
		try {
			HttpPost mHttpPost = new HttpPost("http://server.example/app/api/get_db_version");
			// Send the user information to Api
			mJsonObjectRequest.put("user_id", userId);
			StringEntity se = new StringEntity(mJsonObjectRequest.toString());
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			mHttpPost.setEntity(se);

			// Execute HTTP Post Request
			mHttpResponse = mHttpClient.execute(mHttpPost);
			// Any status other than 200 leaves responseStr null and internetStatus false, so the
			// method returns null.
			if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
				internetStatus = true;
				responseStr = EntityUtils.toString(mHttpResponse.getEntity());
				internetStatus = Utilities.dLinkResponseCodeHandle(responseStr.toString(), internetStatus);
			}
			return responseStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; the caller then sees a null result.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			// internetStatus is tested before the result, so a 200 reply rejected by
			// dLinkResponseCodeHandle gets the no-internet toast, not the server-error one.
			if (internetStatus) {
				if (result != null) {

					int apkdbVersion = -1;

					masterDB = MasterDB.getInstance(mActivity);
					apkdbVersion = masterDB.getDBVersion();

					SessionManager sessionManager = SessionManager.getInstance(mActivity);

					json = new JSONObject(result);
					// Example: server db_version 5 and local version 4 passes the comparison; 4
					// against 4 does nothing.
					if ("A".equals(HomeScreen.Content_sync_type)) {
						if (json.getInt("db_version") > apkdbVersion) {
							// userId must be non-null here; an empty id skips the update silently.
							if (!userId.equals("")) {
								// Without Wi-Fi nothing is stored and no message is sent, so the
								// same check will fire again on a later run.
								if (Utilities.hasWIFI(mActivity)) {
									sessionManager.putSpDbVersion(json.getInt("db_version"));
									masterDB.inertNotificationValues("Please do content sync", "content_sync");
									HomeScreen.mTaskHandler.sendEmptyMessage(223);
								}
								
							}
						}
					}else if ("M".equals(HomeScreen.Content_sync_type)) {
						// Unlike "A" mode, this branch stores the server version without comparing
						// it to the local one.
						if (!userId.equals("")) {
							if(Utilities.hasWIFI(mActivity)){
								sessionManager.putSpDbVersion(json.getInt("db_version"));
								sessionManager.putSpDbVersion(json.getInt("db_version"));
								// The callback runs only after the connectivity check finishes; a
								// failure to reach the handler is caught and only logged.
								new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {

									@Override
									public void internetConnectorDetectorFinish(Boolean output) {
										if (output) {
											try {
												ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.CONTENT_SYNC);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}, mActivity).execute();
							}
						}
					}
				} else {
					Utilities.showToastWithCornerRadius(mActivity, "Error while communicating with server", Toast.LENGTH_LONG,Color.TRANSPARENT);
				}
			} else {
				Utilities.showToastWithCornerRadius(mActivity, " No internet connection. Content sync with cloud not done", Toast.LENGTH_LONG,Color.TRANSPARENT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
