/*
 * Uploads stored self-evaluation answers when the network is reachable. onCreate fetches MasterDB
 * and makes sure the shared session holder on SelfEvaluationTestActivity exists, because
 * onHandleIntent writes a flag to it. onHandleIntent first probes a fixed web address, then reads
 * the pending answers as a JSON array and passes (1, 0) to the posted update before posting. Only
 * after the server replies with a true "status" does it record the session flag, pass (2, 1) and
 * call deleteSelfEvaExamExceptLatest.
 */
package com.ralvatix.one.master.selfevaluation;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendDataToServerService extends IntentService {

	private MasterDB masterDB = null;

	public SendDataToServerService() {
		super("SendDataToServerService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Exceptions are swallowed, which can leave masterDB null; onHandleIntent then skips the
		// upload.
		try{
			masterDB = MasterDB.getInstance(this);
			if (SelfEvaluationTestActivity.smsp == null) // started by CheckInternetReceiver before any test screen ran
				SelfEvaluationTestActivity.smsp = SessionManager.getInstance(this);
		}catch(Exception e){}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		HttpURLConnection connection = null;
		boolean exists = false;
		try {
			// Any 2xx or 3xx reply sets exists, while a failure or timeout leaves it false and
			// nothing is sent. The connect timeout is 3 seconds, and a read timeout of 0 sets no
			// read limit.
			connection = (HttpURLConnection) new URL("http://www.google.co.in/").openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(0);
			connection.setRequestMethod("GET");
			int responseCode = connection.getResponseCode();
			if (200 <= responseCode && responseCode <= 399) {
				exists = true;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(masterDB!=null && exists){
			// Get data and send it to server
			JSONArray stuAnsArray = masterDB.getSelfEvaDataSendToServer();
			if(stuAnsArray!=null){//Data exists
				// Runs before posting, so if the reply is empty, cannot be parsed or has a false
				// status, the second update never happens.
				masterDB.updateSelfEvaDbTableForPosted(1, 0);
				String response = sendSelfEvaToServer(stuAnsArray);
				if(response!=null){
					if(response.trim().length()>0){
						try {
							JSONObject responseJson = new JSONObject(response.trim());
							boolean status = responseJson.getBoolean("status");
							if(status){
								if(SelfEvaluationTestActivity.smsp.getSpMagicPin()!=null){
									// The flag is true only when the magic pin starts with "cjf"
									// in any letter case; a null pin gives false.
									if(SelfEvaluationTestActivity.smsp.getSpMagicPin().toLowerCase().startsWith("cjf"))
										SelfEvaluationTestActivity.smsp.putSpSAForCJF(true);
									else
										SelfEvaluationTestActivity.smsp.putSpSAForCJF(false);
								}else{
									SelfEvaluationTestActivity.smsp.putSpSAForCJF(false);
								}
								updateSelfEvaDbTableForPosted();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		stopSelf();
	}

	/**
	 * The deletion runs only when the update does not return -1.
	 */
	private void updateSelfEvaDbTableForPosted(){
		int val = masterDB.updateSelfEvaDbTableForPosted(2, 1);//update value of posted
		if(val!=-1){//update successfully
			masterDB.deleteSelfEvaExamExceptLatest();
		}
	}

	/**
	 * Send self evaluation exam answers to server
	 * 
	 * @param stuAnsArray
	 *            - JSONARRAY consist of all data to send to server
	 * @return response from server for sent data
	 */
	private String sendSelfEvaToServer(JSONArray stuAnsArray) {
		// Stays empty unless the server answers 200 with a body, and any exception also leaves it
		// empty, so the caller never receives null.
		String response = "";

		JSONObject obj = new JSONObject();
		StringEntity se = null;
		HttpResponse httpResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		// A timeout of 0 puts no limit on the connection attempt.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 0);

		try {
			HttpPost httpPost = new HttpPost("http://exam-server.example/api/exam_answers");

			obj.put("exam_answers_data", stuAnsArray);
			// The body is {"exam_answers_data": [...]}, pretty-printed with two-space indents.
			String objstring = obj.toString(2);
			se = new StringEntity(objstring);
			se.setContentType(new BasicHeader("Content-Type","application/json"));
			httpPost.setEntity(se);

			httpResponse = httpClient.execute(httpPost);

			Log.d("ResponseLine","ResponseLine:"+httpResponse.getStatusLine());
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if(statuscode==200)
			{
				Log.d("SUCESS","SUCESS");

				if(httpResponse.getEntity()!=null)
				{	
					HttpEntity entity2 = httpResponse.getEntity();
					InputStream content = entity2.getContent();
					Log.d("content:",content.toString());
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					StringBuilder builder = new StringBuilder();
					String line = null;

					// Line breaks are dropped while joining, which the JSON parse in
					// onHandleIntent does not need.
					while ((line = reader.readLine()) != null) 
					{	    	    	        
						builder.append(line);
					}
					response =  builder.toString();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.d("upload exam response :::", response);

		return response;
	}
}
