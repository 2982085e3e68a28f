/*
 * Runs the first master data sync for a portal user: it posts a request built from the portal user
 * id, keeps the parsed JSON reply in the json field, and starts DownloadZipFile. DownloadZipFile
 * fetches every name listed under "filenames" into that user's content directory, then inserts the
 * reply's sections into MasterDB, sets session flags and reports completion or failure to
 * LoginActivity's handler. UnZipTask is an alternative finish path that unpacks a local zip before
 * the same insert steps and falls back to DownloadZipFile if unzipping fails. The json field must
 * be set before either inner task runs, and the "isZipFileAvailable" preference makes a later run
 * skip the download.
 */
package com.ralvatix.one.master.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dfoe.one.master.utility.BuildRequestParams;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.StorageInfo;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.LoginActivity;
import com.ralvatix.one.master.student.MasterSApplication;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSyncTask extends AsyncTask<String, String, String> {
	private SharedPreferences spref;
	private MasterDB masterDB;
	private Activity mActivity;
	private JSONObject json;
	/**
	 * Set only after an HTTP 200 reply and then replaced by the verdict of
	 * Utilities.dLinkResponseCodeHandle; read in onPostExecute.
	 */
	private boolean internetStatus = false;
	private int mStudentId = 0;
	/**
	 * Sent to the server and used to name the download folder; mStudentId is only used when
	 * renaming timetable and calendar data.
	 */
	private int mPortalUserId = 0;
	/**
	 * Outcome string written by DownloadZipFile as "true", "false" or "nospace"; it starts as
	 * "false", so a run that writes no data reports failure.
	 */
	String result = "false";
	/**
	 * Session store for the first-sync, downloaded-sync and institution-type values.
	 */
	private SessionManager smsp = null;

	public MasterSyncTask(Activity mActivity, int portaluserId, int studentId) {
		this.mActivity = mActivity;
		this.mPortalUserId = portaluserId;
		this.mStudentId = studentId;
		spref = PreferenceManager.getDefaultSharedPreferences(mActivity);
		this.smsp = SessionManager.getInstance(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpClient mHttpClient = httpclient;
		String responseStr = null;
		HttpResponse mHttpResponse;
		try {
			HttpPost mHttpPost = new HttpPost("http://server.example/app/api/user_master_new");
			// Send the user information to Api
			JSONObject mJsonObjectRequest = BuildRequestParams.buildMasterSyncRequestJsonObjects(mPortalUserId);

			StringEntity se = new StringEntity(mJsonObjectRequest.toString());
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			mHttpPost.setEntity(se);

			// Execute HTTP Post Request
			mHttpResponse = mHttpClient.execute(mHttpPost);

			if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
				internetStatus = true;
				// Read through getResponseBody rather than EntityUtils, so line breaks in the body
				// are dropped.
				responseStr = getResponseBody(mHttpResponse.getEntity());
				internetStatus = Utilities.dLinkResponseCodeHandle(responseStr, internetStatus);
			}
			return responseStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("MAsterSync", ":" + internetStatus);
		try {
			if (internetStatus) {
				if (result != null) {

					masterDB = MasterDB.getInstance(mActivity);
					// Parsed here, before the download starts, because both inner tasks read this
					// field; a malformed body throws JSONException, which is only logged, and no
					// handler message is sent.
					json = new JSONObject(result);
					// DownloadZipFile builds its own file URLs from json and does not read this
					// argument.
					String url = "http://server.example/app/installer/user_files/" + mPortalUserId;
					new DownloadZipFile().execute(url);
				} else {
					// The handler may be null when LoginActivity is not active, so each failure
					// report is guarded.
					if (LoginActivity.mLoginTaskHandler != null) {
						Message msg = LoginActivity.mLoginTaskHandler.obtainMessage(
								LoginActivity.LoginTaskHandler.MASTER_SYNC_FAILED, "Error while communicating with server");
						LoginActivity.mLoginTaskHandler.sendMessage(msg);

					}

				}
			} else {
				if (LoginActivity.mLoginTaskHandler != null) {
					Message msg = LoginActivity.mLoginTaskHandler.obtainMessage(
							LoginActivity.LoginTaskHandler.MASTER_SYNC_FAILED,
							mActivity.getResources().getString(R.string.no_internet));
					LoginActivity.mLoginTaskHandler.sendMessage(msg);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an error dialog with the given text; pressing OK finishes the activity.
	 */
	private void showDailog(String message) {
		TextView txt = new TextView(mActivity);
		txt.setText(message);
		txt.setTextColor(Color.BLACK);
		txt.setSystemUiVisibility(View.GONE);
		new AlertDialog.Builder(mActivity).setTitle("Error!").setView(txt).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
			}
		}).show();
	}

	// Downloads the listed files into the user's content directory
	class DownloadZipFile extends AsyncTask<String, String, String> {
		/**
		 * Created in onPreExecute on the UI thread so it exists before doInBackground checks free
		 * space.
		 */
		StorageInfo mStorageInfo;
		/**
		 * Checked by the copy loop and in onPostExecute; when false, copying stops and "Download
		 * cancelled" is reported.
		 */
		boolean downloadFile = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mStorageInfo = new StorageInfo();
		}

		@Override
		protected String doInBackground(String... params) {
			// After a successful sync this flag is set, so the task returns "false" at once and
			// onPostExecute reports "Error while downloading..".
			if (spref.getBoolean("isZipFileAvailable", false)) {
				return "false";
			}
			JSONArray jsonarr_filenames_name;
			try {
				// Each entry is appended to the server upload path and also used as the local file
				// name.
				jsonarr_filenames_name = json.getJSONArray("filenames");
				File zipFileLocation = new File(ParamDefaults.StorezipFileLocation);
				if (!zipFileLocation.exists()) {
					zipFileLocation.mkdir();
				}
				// An empty ".nomedia" file tells the Android media scanner to skip this folder.
				File noMedia = new File(zipFileLocation, ".nomedia");
				try {
					FileWriter file = new FileWriter(noMedia);
					file.flush();
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Files are fetched one after another; the first failure returns "false" and keeps
				// any files already written.
				for (int i = 0; i < jsonarr_filenames_name.length(); i++) {

					try {
						URL url = new URL("http://server.example/app_portal/assets/uploads/files/" + jsonarr_filenames_name.get(i).toString());
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						urlConnection.setDoOutput(true);

						urlConnection.connect();
						final int len1 = urlConnection.getContentLength();
						// Requires three times the file size in free internal memory, e.g. a 40 MB
						// file needs 120 MB; an unknown length of -1 always passes.
						if (len1 * 3 > mStorageInfo.getAvailableInternalMemorySize()) {
							// The dialog is posted through HomeScreen's handler because this code
							// runs off the UI thread.
							HomeScreen.mTaskHandler.post(new Runnable() {
								@Override
								public void run() {
									Utilities.showNOSpaceAlertDialog(
											mActivity,
											mActivity.getResources().getString(R.string.not_enough_space_title),
											mActivity.getResources().getString(R.string.not_enough_space_text1) + " "
													+ Utilities.convertFileSizeToMB(len1 * 3) + " "
													+ mActivity.getResources().getString(R.string.not_enough_space_text2), true);
								}
							});
							// "nospace" matches neither branch in onPostExecute, so only the space
							// dialog is shown.
							result = "nospace";
							return result;
						}

						Log.d("Type for request ", urlConnection.getContentType());
						Log.d("Type for request ", String.valueOf(urlConnection.getContentLength()));

						InputStream mInputStream = urlConnection.getInputStream();

						// Files go under CONTENTDIRECOTY followed by the portal user id; mkdirs
						// also creates missing parents.
						File file = new File(ParamDefaults.CONTENTDIRECOTY + "" + mPortalUserId);
						if (!file.exists()) {
							file.mkdirs();
						}

						File outputFile = new File(file, jsonarr_filenames_name.get(i).toString());
						OutputStream mOutputStream = new FileOutputStream(outputFile);
						byte[] mBuffer = new byte[4096];
						int mLen;
						// Reads at most 1024 bytes per call; result becomes "true" only once some
						// data is written, so an empty file leaves it unchanged.
						while ((mLen = mInputStream.read(mBuffer, 0, 1024)) != -1 && downloadFile) {
							mOutputStream.write(mBuffer, 0, mLen);
							result = "true";
						}
						mOutputStream.close();
						mInputStream.close();
						urlConnection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
						result = "false";
						return result;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "false";
			}
			// An empty "filenames" array leaves result at its starting "false", which is reported
			// as a download error.
			return result;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			// A result of "nospace" falls through both branches without a handler message.
			if (result.equalsIgnoreCase("true")) {
				try {
					if (downloadFile) {
						// Tables are filled before the flags are set; if insertValuesInTables
						// throws, the catch below skips the flags and the completion message.
						insertValuesInTables(json);
						deleteDownloadFile(ParamDefaults.StorezipFileLocation, "Download.zip");
						smsp.putSpFirstTimeMasterSync(true);
						smsp.putSpDownloadedMasterSync(true);

						File hideVideosFile = new File(ParamDefaults.LOCAL_VIDEOS_DIRECTORY);
						if (!hideVideosFile.exists()) {
							hideVideosFile.mkdirs();
						}

						LoginActivity.mLoginTaskHandler.sendEmptyMessage(LoginActivity.LoginTaskHandler.MASTER_SYNC_COMPLTED);
						// Set only after a full success, so later syncs skip the download.
						if (!spref.getBoolean("isZipFileAvailable", false)) {
							SharedPreferences.Editor editor = spref.edit();
							editor.putBoolean("isZipFileAvailable", true);
							editor.commit();
						}
					} else {
						if (LoginActivity.mLoginTaskHandler != null) {
							Message msg = LoginActivity.mLoginTaskHandler.obtainMessage(
									LoginActivity.LoginTaskHandler.MASTER_SYNC_FAILED,
									"Download cancelled");
							LoginActivity.mLoginTaskHandler.sendMessage(msg);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result.equalsIgnoreCase("false")) {
				if (LoginActivity.mLoginTaskHandler != null) {
					Message msg = LoginActivity.mLoginTaskHandler.obtainMessage(
							LoginActivity.LoginTaskHandler.MASTER_SYNC_FAILED,
							"Error while downloading..");
					LoginActivity.mLoginTaskHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Copies the reply's JSON sections into MasterDB by numeric table code. "content_types",
	 * "sessions" and every per-institution array are required and throw when absent, while
	 * "user_details", "participant_user_details", "device_exceptions" and "tickers" are optional.
	 */
	private void insertValuesInTables(JSONObject mJsonObject) {
		try {
			JSONObject jobj_user_data = mJsonObject.getJSONObject("user_data");
			JSONArray jsonarr_user_type = mJsonObject.getJSONArray("institution_data");

			if (jobj_user_data.has("user_details")) {
				JSONObject mJsonUserDetail = jobj_user_data.getJSONObject("user_details");
				masterDB.addUserDetails(mJsonUserDetail);
			}
			if (jobj_user_data.has("participant_user_details")) {
				JSONArray mJsonUserDetailArray = jobj_user_data.getJSONArray("participant_user_details");
				for (int i = 0; i < mJsonUserDetailArray.length(); i++) {
					masterDB.addUserDetails(mJsonUserDetailArray.getJSONObject(i));

				}
			}
			masterDB.insertDataToDB(6,
					jobj_user_data.getJSONArray("content_types"));
			masterDB.insertDataToDB(20,
					jobj_user_data.getJSONArray("sessions"));
			if (jobj_user_data.has("device_exceptions")) {
				updateDeviceExceptionDetails(jobj_user_data.getJSONArray("device_exceptions"));
			}
			if (jobj_user_data.has("tickers")) {

				JSONArray mTickerArray = jobj_user_data.getJSONArray("tickers");
				// An empty ticker array is not inserted.
				if (mTickerArray.length() > 0) {
					masterDB.insertDataToDB(34, mTickerArray);
				}
			}

			// Each institution_data entry is stored in turn; the institution type is saved on
			// every pass, so the last entry's value remains.
			for (int i = 0; i < jsonarr_user_type.length(); i++) {
				JSONObject j = jsonarr_user_type.getJSONObject(i);
				masterDB.insertDataToDB(7, j.getJSONArray("student"));
				masterDB.insertDataToDB(4, j.getJSONArray("institution"));
				masterDB.insertDataToDB(1, j.getJSONArray("staff"));
				masterDB.insertDataToDB(16, j.getJSONArray("class_instances"));
				// Passes the student id as a string to the timetable and calendar rename helpers.
				Utilities.renameTimeTable(j.getJSONArray("class_instances"), "" + mStudentId);
				Utilities.renameCalendar(j.getJSONArray("institution"), "" + mStudentId);
				masterDB.insertDataToDB(2, j.getJSONArray("classes"));
				masterDB.insertDataToDB(3, j.getJSONArray("subjects"));
				masterDB.insertOrUpdateDataToDB(23, j.getJSONArray("rooms"), 0);
				String amInstitution = "";
				if (j.has("institution")) {
					// Takes institution_type from the first institution only; if that is missing,
					// an empty string is saved.
					if (j.getJSONArray("institution").length() > 0) {
						JSONObject inst = j.getJSONArray("institution").getJSONObject(0);
						if (inst.has("institution_type")) {
							amInstitution = inst.getString("institution_type");
						}
					}
				}
				smsp.putSpInstituion_type(amInstitution);

			}

		} catch (Exception e) {

			// Reports the failure to the login screen first, then rethrows so the caller stops
			// before setting its sync flags.
			if (LoginActivity.mLoginTaskHandler != null) {
				Message msg = LoginActivity.mLoginTaskHandler.obtainMessage(
						LoginActivity.LoginTaskHandler.MASTER_SYNC_FAILED, "Error in setting data !! ");
				LoginActivity.mLoginTaskHandler.sendMessage(msg);

			}
			throw new RuntimeException(e);

		}

	}

	/**
	 * Creates the directory and its parents if needed, and throws when mkdirs reports failure.
	 */
	private void createDir(File dir) {
		if (dir.exists()) {
			return;
		}

		if (!dir.mkdirs()) {
			throw new RuntimeException("Can not create dir " + dir);
		}
	}

	private class UnZipTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... f_url) {

			// The second argument is the zip file path; the task returns false if that file does
			// not exist.
			String url = f_url[0];
			File file = new File(f_url[1]);
			if (file.exists()) {

				try {
					File zipFileLocation = new File(ParamDefaults.StorezipFileLocation);
					if (!zipFileLocation.exists()) {
						createDir(zipFileLocation);
					}
					// Unzipping
					Utilities.unZipFileForContentAndMaster(file, zipFileLocation);
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success runs the same finishing steps as DownloadZipFile, but an exception here is
			// reported as "Download cancelled".
			if (result) {
				try {
					insertValuesInTables(json);
					deleteDownloadFile(ParamDefaults.StorezipFileLocation, "Download.zip");
					smsp.putSpFirstTimeMasterSync(true);
					smsp.putSpDownloadedMasterSync(true);

					File hideVideosFile = new File(ParamDefaults.LOCAL_VIDEOS_DIRECTORY);
					if (!hideVideosFile.exists()) {
						hideVideosFile.mkdirs();
					}
					LoginActivity.mLoginTaskHandler.sendEmptyMessage(LoginActivity.LoginTaskHandler.MASTER_SYNC_COMPLTED);
				} catch (Exception e) {
					if (LoginActivity.mLoginTaskHandler != null) {
						Message msg = LoginActivity.mLoginTaskHandler.obtainMessage(
								LoginActivity.LoginTaskHandler.MASTER_SYNC_FAILED, "Download cancelled");
						LoginActivity.mLoginTaskHandler.sendMessage(msg);
					}
					e.printStackTrace();
				}
			} else {
				// If unzipping fails, the task falls back to downloading and clears the zip flag.
				String url = "http://server.example/app/installer/user_files/" + mPortalUserId;
				new DownloadZipFile().execute(url);
				SharedPreferences.Editor editor = spref.edit();
				editor.putBoolean("isZipFileAvailable", false);
				editor.commit();
			}
		}
	}

	/**
	 * Deletes fileName inside the directory given as url; a missing file is ignored.
	 */
	public void deleteDownloadFile(String url, String fileName) {
		File dir = new File(url, fileName);
		if (dir.exists()) {
			dir.delete();
		}
	}

	/**
	 * Copies a file from this user's content folder to destination, replacing any existing file,
	 * in 1024-byte chunks.
	 */
	public void copyFile(String url, String destination) throws IOException {
		File sourceLocation = new File(ParamDefaults.CONTENTDIRECOTY + mPortalUserId + "/" + url);
		File targetLocation = new File(destination);

		if (targetLocation.exists()) {
			targetLocation.delete();
			targetLocation.createNewFile();
		} else {
			targetLocation.createNewFile();
		}
		FileInputStream inputStream = new FileInputStream(sourceLocation);
		OutputStream outputStream = new FileOutputStream(targetLocation);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}

		inputStream.close();
		outputStream.close();
	}

	/**
	 * Reads the whole entity as UTF-8 line by line and joins the lines without separators; an
	 * entity with no content stream gives "".
	 */
	public String getResponseBody(final HttpEntity mHttpEntity) throws IOException, ParseException {

		if (mHttpEntity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}

		InputStream instream = mHttpEntity.getContent();

		if (instream == null) {
			return "";
		}

		// getContentLength returns a long, so lengths above Integer.MAX_VALUE are rejected.
		if (mHttpEntity.getContentLength() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
		}

		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
		try {

			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}

		} finally {
			instream.close();
			reader.close();
		}

		return buffer.toString();
	}

	/**
	 * Builds "manufacturer model" from Build and compares it with each entry's
	 * "device_manufacturer device_model". The first match sets
	 * MasterSApplication.aboveLollipoporNot to 2, marks the device as blocked and ends the loop.
	 * The raw device_exceptions text is then stored from the json field, and any exception is
	 * swallowed.
	 */
	public void updateDeviceExceptionDetails(JSONArray resultArray) {
		try {

			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			SessionManager sessionManager = SessionManager.getInstance(mActivity);
			String mDeviceName = manufacturer + " " + model;
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject object = (JSONObject) resultArray.get(i);
				String mName = object.getString("device_manufacturer") + " " + object.getString("device_model");
				if (mDeviceName.equals(mName)) {
					MasterSApplication.aboveLollipoporNot = 2;
					sessionManager.setIsBlockedDevice(true);
					break;
				}
			}
			sessionManager.setExceptionalDeviceDetails(json.getJSONObject("user_data").getString("device_exceptions"));
		} catch (Exception e) {
		}
	}

}
