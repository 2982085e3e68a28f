package com.dfoe.one.master.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks off the main thread that the device is on a network and that the internet answers,
 * then hands the result to the caller on the main thread.
 */
public class InternetConnectionDetector extends AsyncTask<Void, Void, Boolean> {

	public interface InternetConnectionDetectorAsyncResponse {
		void internetConnectorDetectorFinish(Boolean output);
	}

	private static final String PROBE_URL = "http://www.google.co.in/";

	private final InternetConnectionDetectorAsyncResponse delegate;
	private final Context context;

	public InternetConnectionDetector(InternetConnectionDetectorAsyncResponse delegate, Context context) {
		this.delegate = delegate;
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected())
			return false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(PROBE_URL).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			int responseCode = connection.getResponseCode();
			return 200 <= responseCode && responseCode <= 399;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		delegate.internetConnectorDetectorFinish(result);
	}
}
