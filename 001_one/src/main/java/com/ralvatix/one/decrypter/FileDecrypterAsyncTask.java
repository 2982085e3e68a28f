package com.ralvatix.one.decrypter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.remoteservice.ForwordMsgToReaderActivities;

import java.io.File;
import java.net.URLDecoder;

/**
 * Opens a book in the PDF reader: an encrypted one ("T") is first decrypted into the app's
 * private decryptdir with its content key, off the main thread.
 */
public class FileDecrypterAsyncTask extends AsyncTask<String, Void, String> {

	private final Activity activity;

	public FileDecrypterAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String path = params[0];
		if (!"T".equalsIgnoreCase(params[1]))
			return path;
		File source = new File(path);
		try {
			String salt = null;
			Cursor cursor = activity.getContentResolver().query(ParamDefaults.CONTENT_URI,
					new String[] { "encryption_salt" }, "content_filename = ?", new String[] { source.getName() }, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					salt = cursor.getString(0);
				cursor.close();
			}
			String key = URLDecoder.decode(new String(new ApiCrypter().decrypt(salt), "UTF-8"), "UTF-8");
			File dir = activity.getDir("decryptdir", Context.MODE_PRIVATE);
			File decrypted = new File(dir, source.getName());
			File part = new File(dir, "part_2" + source.getName());
			if (ForwordMsgToReaderActivities.copy(2, path, decrypted, key, source.length(), part))
				return decrypted.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String path) {
		if (path == null) {
			Toast.makeText(activity, "Can't open this file", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(activity, MuPDFActivity.class);
		intent.setAction("customAction");
		intent.putExtra("message", "pdf:1:" + path + ":0:0");
		activity.startActivity(intent);
	}
}
