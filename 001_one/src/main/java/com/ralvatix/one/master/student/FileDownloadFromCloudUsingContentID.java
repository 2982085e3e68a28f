/*
 * Fetches a content item by its ID, saves its files locally and records it in the master database.
 * The outer task POSTs the content ID as JSON. When the reply's status is "true", onPostExecute
 * stores the reply in the shared json field and starts the inner DownLoadFiles task. That task
 * downloads the main file and, if given, the cover page into ParamDefaults.CONTENTDIRECOTY plus
 * the portal UID. It then turns the reply's details into a ContentDetails and passes it to
 * HomeScreen.masterDB.insertContentDataToDB.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.StorageInfo;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.pojo.ContentDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Gets the content ID from the constructor; doInBackground returns the reply body, an error marker
 * string, or null.
 */
public class FileDownloadFromCloudUsingContentID extends AsyncTask<String, Void, String> {
    private Context mContext;
    private Activity mActivity;
    private String content_id;
    /**
     * Server reply; it must be assigned before DownLoadFiles runs, since that task reads "files"
     * and "details" from it.
     */
    JSONObject json;
    /**
     * "true" after a chunk is written, "false" on failure, "nospace" when storage is short; it
     * starts as "false", so a reply naming no files ends as an error.
     */
    String result = "false";
    private DfoeProgressDialog mDfoeSyncDialog = null;
    private DfoeProgressDialog mDfoeProgressDialog = null;

    /**
     * Downloads up to two files named in json's "files" object, stopping at the first failure,
     * then stores the content record.
     */
    public class DownLoadFiles extends AsyncTask<String, String, String> {

        StorageInfo storageInfo;
        /**
         * When false, copying stops after the current chunk and completion shows "Download
         * cancelled" instead of writing to the database.
         */
        boolean downloadFile = true;
        double progreessCount = 0.0;
        double countIncrementBy = 0.0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            storageInfo = new StorageInfo();

        }

        @Override
        protected String doInBackground(String... f_url) {
            try {

                List<String> list_url = new ArrayList<String>();
                // Here "files" is an object, not the nested array used for exams, and at most two
                // names are collected from it.
                JSONObject json_files = json.getJSONObject("files");
                if (json_files.has("content_filename")){
                    list_url.add(json_files.getString("content_filename"));
                }
                // The cover page is skipped when absent or when its value reads as the string
                // "null", which is also how a JSON null comes back from getString.
                if (json_files.has("content_coverpage_filename") && json_files.getString("content_coverpage_filename") != null && !json_files.getString("content_coverpage_filename").equals("null")){
                    list_url.add(json_files.getString("content_coverpage_filename"));
                }
                int count;
                progreessCount = 0.0;
                // The portal UID is appended straight to the base path, with no separator added
                // here.
                File downloadMediaDir = new File(ParamDefaults.CONTENTDIRECOTY+HomeScreen.portalUid);
                if (!downloadMediaDir.exists()) {
                    // mkdir creates only the last level, so the base directory must already exist.
                    downloadMediaDir.mkdir();
                }
                for (int i = 0; i < list_url.size(); i++) {
                    try {
                        // With two files each is worth 50.0; with one, 100.0.
                        countIncrementBy = 100.0 / (double) list_url.size();
                        // Server filenames are appended to a fixed upload base URL.
                        URL url = new URL("http://content.example/dfoe_portal/assets/uploads/files/"+list_url.get(i).toString());
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setDoOutput(true);
                        connection.connect();

                        final int lenghtOfFile = connection.getContentLength();
                        // Needs three times the reported size free, e.g. 15 MB for a 5 MB file; an
                        // unknown length of -1 always passes.
                        if(lenghtOfFile*3>storageInfo.getAvailableInternalMemorySize()){

                            // A cancelled task leaves the loop and returns the current result
                            // instead of showing the alert.
                            if(isCancelled())
                            {
                                break;
                            }

                            // The dialog is posted to the handler because doInBackground runs off
                            // the UI thread.
                            HomeScreen.mTaskHandler.post(new Runnable(){
                                public void run()
                                {
                                    Utilities.showNOSpaceAlertDialog(mActivity,mContext.getResources().getString(R.string.not_enough_space_title),mContext.getResources().getString(R.string.not_enough_space_text1)+" "+Utilities.convertFileSizeToMB(lenghtOfFile*3)+" "+mContext.getResources().getString(R.string.not_enough_space_text2),false);
                                }
                            });

                            // "nospace" matches neither branch of onPostExecute, so only the alert
                            // is shown and any remaining file is not fetched.
                            result = "nospace";
                            return result;
                        }else{

                            Log.d("Type for request ", connection.getContentType());
                            int lengthMedia = connection.getContentLength();
                            Log.d("Type for request ", String.valueOf(lengthMedia));
                            InputStream input = connection.getInputStream();

                            // The file keeps the name the server gave, so downloading the same
                            // content again overwrites the earlier copy.
                            File Audiofile = new File(downloadMediaDir, list_url.get(i).toString());

                            OutputStream output = new FileOutputStream(Audiofile);

                            byte data[] = new byte[4096];
                            // Reads up to 1024 bytes per call; stops at end of stream or when
                            // downloadFile turns false.
                            while ((count = input.read(data, 0, 1024)) != -1 && downloadFile == true) {
                                output.write(data, 0, count);

                                result = "true";

                            }

                            output.close();
                            input.close();

                            connection.disconnect();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "false";
                        // The first failed file ends the whole download with "false", skipping any
                        // remaining file.
                        return result;
                    }
                    progreessCount = progreessCount + countIncrementBy;
                    publishProgress("" + progreessCount);
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = "false";
            }
            return result;

        }

        /**
         * Receives the running percentage but shows nothing.
         */
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {

            if (result.equalsIgnoreCase("true")) {
                try {
                    if (downloadFile) {
                        if (mDfoeProgressDialog != null && mDfoeProgressDialog.isShowing()) {
                            mDfoeProgressDialog.dismiss();
                        }

                        // institution_id must be present, but its null value gives 0; student_id,
                        // class_instance_id and encryption_version give 0 when absent; subject_id
                        // gives 0 when absent or null.
                        JSONObject json_details = json.getJSONObject("details");
                        int institutionId = 0;
                        if (!json_details.getString("institution_id").equals("null")){
                            institutionId = json_details.getInt("institution_id");
                        }
                        int studentId = 0;
                        if (json_details.has("student_id")){
                            studentId = json_details.getInt("student_id");
                        }
                        int classInstaceId = 0;
                        if(json_details.has("class_instance_id")){
                            classInstaceId = json_details.getInt("class_instance_id");
                        }
                        int encryptionVersion = 0;
                        if (json_details.has("encryption_version")){
                            encryptionVersion = json_details.getInt("encryption_version");
                        }
                        // Defaults to "F"; a "T" in any case keeps the server's value, so "t"
                        // stays "t", and any other value becomes "F".
                        String vaporizeFlag = "F";
                        if(json_details.getString("vaporize").equalsIgnoreCase("T")){
                            vaporizeFlag = json_details.getString("vaporize");
                        }
                        int subjectId = 0;
                        if (json_details.has("subject_id") && !json_details.getString("subject_id").equals("null")){
                            subjectId = json_details.getInt("subject_id");
                        }

                        // The arguments are positional and must follow the ContentDetails
                        // constructor order; a missing required key throws and is caught below.
                        ContentDetails cd= new ContentDetails(
                                json_details.getInt("content_id"),
                                json_details.getString("content_description"),
                                json_details.getString("content_isbn"),
                                json_details.getString("content_upc"),
                                json_details.getString("author"),
                                json_details.getInt("content_type_id"),
                                json_details.getString("content_privilege"),
                                json_details.getString("content_catalog_type"),
                                json_details.getString("content_filename"),
                                json_details.getString("keywords"),
                                institutionId,
                                studentId,
                                json_details.getString("created_at"),
                                json_details.getString("updated_at"),
                                classInstaceId,
                                json_details.getInt("version"),
                                json_details.getString("encryption_status"),
                                json_details.getString("content_coverpage_filename"),
                                json_details.getString("encryption_salt"),
                                vaporizeFlag,
                                encryptionVersion, subjectId);

                        // The map holds one entry keyed by content_filename, and that same entry
                        // is looked up straight back for the insert.
                        Map<String,ContentDetails> contentIdList = new HashMap<String,ContentDetails>();
                        contentIdList.put(json_details.getString("content_filename"),cd);
                        HomeScreen.masterDB.insertContentDataToDB(contentIdList.get(json_details.getString("content_filename")));
                        Toast.makeText(mActivity, "Download completed", Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(mActivity, "Download cancelled", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // A JSON error in the details is only printed; no toast is shown and no
                    // database row is written.
                    e.printStackTrace();
                }

            } else if (result.equalsIgnoreCase("false")) {
                // For "false" the toast is tinted red through the background of its view.
                Toast toast = Toast.makeText(mActivity, "Error while downloading..", Toast.LENGTH_LONG);
                View view = toast.getView();
                view.setBackgroundColor(Color.RED);
                toast.show();
            }

        }

    }


    /**
     * The context must be an Activity, since the cast throws ClassCastException otherwise.
     */
    public FileDownloadFromCloudUsingContentID(String content_id, Context mContext) {
        this.mContext =  mContext;
        this.content_id = content_id;
        mActivity = (Activity) mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        HttpClient client = new DefaultHttpClient();
        // Only the connection phase is limited to 10 seconds here.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit
        HttpResponse response;
        try {
            HttpPost post = new HttpPost(ParamDefaults.File_Download_Url);
            JSONObject holder = new JSONObject();
            // The request body is {"content_id": <id>}.
            holder.put("content_id", content_id);

            StringEntity se = new StringEntity( holder.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);
            response = client.execute(post);

            /*Checking response */
            if (response.getStatusLine().getStatusCode() == 200) {
                // Only a 200 reply is read; any other status falls through to return null.
                InputStream in = response.getEntity().getContent(); //Get the data in the entity
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder str = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so the body is joined without newlines.
                while ((line = reader.readLine()) != null) {

                    // On cancellation the partial body is returned, but AsyncTask calls
                    // onCancelled instead of onPostExecute, so it is never parsed.
                    if(isCancelled()){
                        break;
                    }

                    str.append(line);
                }

                return str.toString();
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // These markers are not JSON, so parsing in onPostExecute fails and the empty catch
            // leaves timeouts and errors without feedback.
            return "ConnectTimeoutException";

        }catch(Exception e){
            e.printStackTrace();

            return "Exception";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        // null means a non-200 reply; nothing is shown.
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);

                // A reply whose status is anything but "true" is dropped without feedback.
                if(jsonObj.getString("status").equals("true")){

                   /*Download the content files listed by the server*/
                    json = jsonObj;

                    // json was assigned just above, which DownLoadFiles needs before it runs.
                    DownLoadFiles downLoadFiles = new DownLoadFiles();
                    downLoadFiles.execute("http://content.example/dfoe/installer/user_files/" + HomeScreen.portalUid + "/content_sync");


                }
            } catch (Exception e) {
            }
        }
    }

}
