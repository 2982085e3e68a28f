/*
 * Fetches an exam by its ID and hands it to the local exam server. The outer task POSTs the exam
 * ID as JSON and parses the reply on the UI thread. When the reply lists files, it stores the
 * reply in the shared json field and starts the inner DownLoadFiles task, which saves each listed
 * URL into ParamDefaults.QUESTION_DIRECTORY before building the exam. Both paths convert the
 * server's details and questions into an ED/QS JSON document, pass it to
 * MultipleSocketServer.pushStudentExam and send an acknowledgement through Utilities. The inner
 * task writes the result field and its onPostExecute reads it.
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
import com.ralvatix.one.master.socket.connection.MultipleSocketServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the exam ID from the constructor; doInBackground returns the raw reply body, one of two
 * error marker strings, or null.
 */
public class ExamFileDownloadFromCloudUsingExamID extends AsyncTask<String, Void, String> {
    private Context mContext;
    private Activity mActivity;
    private String exam_id;
    /**
     * Server reply saved by onPostExecute; DownLoadFiles reads its "files", "details" and
     * "questions", so it must be assigned before that task runs.
     */
    JSONObject json;
    /**
     * Download status: "true" after a chunk is written, "false" on failure, "nospace" when storage
     * is short; it starts as "false", so an empty file list ends as an error.
     */
    String result = "false";
    private DfoeProgressDialog mDfoeSyncDialog = null;
    /**
     * Dismissed by DownLoadFiles on success if it is showing.
     */
    private DfoeProgressDialog mDfoeProgressDialog = null;

    /**
     * Downloads every URL in json's "files" (an array of arrays of URLs), tracking a running
     * percentage, then on success builds and pushes the exam.
     */
    public class DownLoadFiles extends AsyncTask<String, String, String> {

        StorageInfo storageInfo;
        /**
         * Checked in the copy loop and in onPostExecute; when false, copying stops after the
         * current chunk and completion shows "Download cancelled" instead of pushing the exam.
         */
        boolean downloadFile = true;
        double progreessCount = 0.0;
        double countIncrementBy = 0.0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground uses it for the free-space check.
            storageInfo = new StorageInfo();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {

                // Flattens the nested groups in order, e.g. [[u1,u2],[u3]] becomes u1, u2, u3.
                List<String> list_url = new ArrayList<String>();
                JSONArray jsonFile = json.getJSONArray("files");
                for (int i = 0; i < jsonFile.length(); i++) {
                    JSONArray jsonGroup = jsonFile.getJSONArray(i);
                    for (int j = 0; j < jsonGroup.length(); j++) {
                        list_url.add(jsonGroup.getString(j));
                    }
                }
                int count;
                boolean failed = false;
                progreessCount = 0.0;
                File downloadMediaDir = new File(ParamDefaults.QUESTION_DIRECTORY);
                if (!downloadMediaDir.exists()) {
                    // mkdir creates only the last directory level, so the parent of
                    // QUESTION_DIRECTORY must already exist.
                    downloadMediaDir.mkdir();
                }
                for (int i = 0; i < list_url.size(); i++) {
                    try {
                        // Each file is an equal share of 100; with 4 URLs this is 25.0, so
                        // progress reaches 25, 50, 75 and 100.
                        countIncrementBy = 100.0 / (double) list_url.size();
                        URL url = new URL(list_url.get(i).toString());
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setDoOutput(true);
                        connection.connect();

                        final int lenghtOfFile = connection.getContentLength();
                        // Requires three times the reported size to be free, so a 10 MB file needs
                        // 30 MB; getContentLength gives -1 when the size is unknown, and the check
                        // then passes.
                        if (lenghtOfFile * 3 > storageInfo.getAvailableInternalMemorySize()) {

                            // A cancelled task leaves the loop and returns the current result
                            // instead of showing the alert.
                            if (isCancelled()) {
                                break;
                            }

                            // The dialog is posted to the handler because doInBackground runs off
                            // the UI thread.
                            HomeScreen.mTaskHandler.post(new Runnable() {
                                public void run() {
                                    Utilities.showNOSpaceAlertDialog(mActivity, mContext.getResources().getString(R.string.not_enough_space_title), mContext.getResources().getString(R.string.not_enough_space_text1) + " " + Utilities.convertFileSizeToMB(lenghtOfFile * 3) + " " + mContext.getResources().getString(R.string.not_enough_space_text2), false);
                                }
                            });

                            // "nospace" matches neither branch of onPostExecute, so the alert is
                            // the only feedback and no further files are fetched.
                            result = "nospace";
                            return result;
                        }


                        Log.d("Type for request ", connection.getContentType());
                        int lengthMedia = connection.getContentLength();
                        Log.d("Type for request ", String.valueOf(lengthMedia));
                        InputStream input = connection.getInputStream();
                        // The saved name is the last URL path segment, e.g. ".../media/q1.png"
                        // becomes q1.png; URLs ending in the same name overwrite each other.
                        String[] namefile = list_url.get(i).split("/");
                        File Audiofile = new File(downloadMediaDir, namefile[namefile.length - 1]);
                        OutputStream output = new FileOutputStream(Audiofile);
                        byte data[] = new byte[4096];
                        // Reads up to 1024 bytes per call; the loop ends at end of stream or when
                        // downloadFile turns false.
                        while ((count = input.read(data, 0, 1024)) != -1 && downloadFile == true) {
                            output.write(data, 0, count);

                            // Set only when a chunk is written, so an empty body leaves the
                            // previous value.
                            result = "true";

                        }

                        output.close();
                        input.close();

                        connection.disconnect();

                    } catch (Exception e) {
                        // A failed file is recorded and the loop moves on to the next URL;
                        // progress still advances for it.
                        e.printStackTrace();
                        result = "false";
                        failed = true;
                    }
                    progreessCount = progreessCount + countIncrementBy;
                    publishProgress("" + progreessCount);
                }
                // One failed file makes the whole download report "false", even if later files set
                // "true".
                if (failed) {
                    result = "false";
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

            // Reads the shared field rather than the parameter; both hold the same string here.
            if (result.equalsIgnoreCase("true")) {
                try {
                    if (downloadFile) {
                        if (mDfoeProgressDialog != null && mDfoeProgressDialog.isShowing()) {
                            mDfoeProgressDialog.dismiss();
                        }

                        // Builds the ED entry: QID from exam_id, TD as whole minutes by integer
                        // division (5400 seconds gives "90", 59 gives "0"), QC from
                        // exam_description and QT from exam_code.
                        JSONObject jsonExamDetails = json.getJSONObject("details");
                        JSONObject jsonDetail = new JSONObject();
                        jsonDetail.put("QID", jsonExamDetails.getString("exam_id"));
                        jsonDetail.put("TD", String.valueOf(jsonExamDetails.getInt("exam_duration_in_seconds") / 60));
                        jsonDetail.put("QC", jsonExamDetails.getString("exam_description"));
                        jsonDetail.put("QT", jsonExamDetails.getString("exam_code"));
                        JSONArray jArrayEDdetails = new JSONArray();
                        jArrayEDdetails.put(jsonDetail);


                        // Maps each question to a QS entry; the outer onPostExecute repeats the
                        // same mapping, so both must change together.
                        JSONArray jsonQSArray = json.getJSONArray("questions");
                        JSONArray jArrayQS = new JSONArray();

                        for (int i = 0; i < jsonQSArray.length(); i++) {
                            JSONObject jsonExamQuestions = jsonQSArray.getJSONObject(i);
                            JSONObject jsonQS = new JSONObject();
                            JSONArray jArrayAS = new JSONArray();

                            // AS always holds A and B; C and D are added only when present and not
                            // JSON null, so a two-option question yields [{"A":..},{"B":..}].
                            JSONObject jsonAS1 = new JSONObject();
                            jsonAS1.put("A", jsonExamQuestions.getString("answer_option_A"));
                            jArrayAS.put(jsonAS1);
                            JSONObject jsonAS2 = new JSONObject();
                            jsonAS2.put("B", jsonExamQuestions.getString("answer_option_B"));
                            jArrayAS.put(jsonAS2);
                            JSONObject jsonAS3 = new JSONObject();
                            if (!jsonExamQuestions.isNull("answer_option_C")) {
                                jsonAS3.put("C", jsonExamQuestions.getString("answer_option_C"));
                                jArrayAS.put(jsonAS3);
                            }
                            JSONObject jsonAS4 = new JSONObject();
                            if (!jsonExamQuestions.isNull("answer_option_D")) {
                                jsonAS4.put("D", jsonExamQuestions.getString("answer_option_D"));
                                jArrayAS.put(jsonAS4);
                            }
                            jsonQS.put("AS", jArrayAS);
                            jsonQS.put("Q", jsonExamQuestions.getString("question"));
                            jsonQS.put("QT", "multiple choice");
                            jsonQS.put("NM", jsonExamQuestions.getString("negative_marks"));
                            jsonQS.put("C", jsonExamQuestions.getString("correct_answer"));
                            jsonQS.put("ASP", jsonExamQuestions.getString("aspect_name"));
                            jsonQS.put("M", jsonExamQuestions.getString("marks"));
                            // get keeps question_number in its original JSON type rather than
                            // turning it into a string.
                            jsonQS.put("QNUMBER", jsonExamQuestions.get("question_number"));
                            jArrayQS.put(jsonQS);

                        }

                        JSONObject JexamObj = new JSONObject();
                        JexamObj.put("ED", jArrayEDdetails);
                        JexamObj.put("QS", jArrayQS);

                        String ExamDetails = JexamObj.toString();

                        // The exam description is the key passed along with the serialized ED/QS
                        // document.
                        MultipleSocketServer.pushStudentExam(jsonExamDetails.getString("exam_description"), ExamDetails);

                        // The acknowledgement joins "examReceivedAck", the portal UID and the exam
                        // description with the "#@#" separator.
                        Utilities.sendMessegeToTeacherThread(HomeScreen.teacherId, "examReceivedAck#@#" + HomeScreen.portalUid + "#@#" + jsonExamDetails.getString("exam_description"));

                        // The duration 1 is the value of Toast.LENGTH_LONG.
                        Toast.makeText(mActivity, "Download completed", 1).show();



                    } else {
                        Toast.makeText(mActivity, "Download cancelled", 1).show();
                    }

                } catch (Exception e) {
                    // A missing required key in details or in a question lands here; the exam is
                    // neither pushed nor acknowledged and no toast is shown.
                    e.printStackTrace();
                }

            } else if (result.equalsIgnoreCase("false")) {
                // For "false" the toast is tinted red through the background of its view.
                Toast toast = Toast.makeText(mActivity, "Error while downloading..", 1);
                View view = toast.getView();
                view.setBackgroundColor(Color.RED);
                toast.show();
            }

        }

    }


    /**
     * The context must be an Activity, since the cast throws ClassCastException otherwise.
     */
    public ExamFileDownloadFromCloudUsingExamID(String exam_id, Context mContext) {

        this.mContext = mContext;
        this.exam_id = exam_id;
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
            HttpPost post = new HttpPost(ParamDefaults.EXAM_File_Download_Url);
            JSONObject holder = new JSONObject();

            // The request body is {"exam_id": <id>}.
            holder.put("exam_id", exam_id);

            StringEntity se = new StringEntity(holder.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);
            response = client.execute(post);

            /*Checking response */
            if (response.getStatusLine().getStatusCode() == 200) {
                // Only a 200 reply is read; any other status falls through to return null, which
                // onPostExecute ignores.
                InputStream in = response.getEntity().getContent(); //Get the data in the entity
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder str = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so the body is joined without newlines, which
                // JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {

                    // On cancellation the partial body is returned, but AsyncTask then calls
                    // onCancelled instead of onPostExecute, so it is never parsed.
                    if (isCancelled()) {
                        break;
                    }

                    str.append(line);
                }

                return str.toString();
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // These marker strings are not JSON, so onPostExecute fails to parse them and shows
            // the error toast.
            return "ConnectTimeoutException";

        } catch (Exception e) {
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
                if (jsonObj.getString("status").equals("true")){

                   /*Download the exam files if the server lists any, otherwise hand the exam over directly*/
                    json = jsonObj;
                    Log.d("Json Value :", "Hi");
                    // The key is literally "No. of files"; if it is missing, getInt throws and the
                    // error toast is shown.
                    int noOfFiles = jsonObj.getInt("No. of files");
                    if (noOfFiles > 0) {

                        Toast.makeText(HomeScreen.mContext, "Exam File downloading...", Toast.LENGTH_LONG).show();

                        // json was assigned above, which DownLoadFiles needs before it runs.
                        DownLoadFiles downLoadFiles = new DownLoadFiles();
                        downLoadFiles.execute("http://content.example/dfoe/installer/user_files/" + HomeScreen.portalUid + "/content_sync");
                    } else {

                        // With no files, the exam is built and pushed at once, using the same
                        // mapping as DownLoadFiles.onPostExecute but without a completion toast.
                        JSONObject jsonExamDetails = json.getJSONObject("details");

                        JSONObject jsonDetail = new JSONObject();
                        jsonDetail.put("QID", jsonExamDetails.getString("exam_id"));
                        jsonDetail.put("TD", String.valueOf(jsonExamDetails.getInt("exam_duration_in_seconds") / 60));
                        jsonDetail.put("QC", jsonExamDetails.getString("exam_description"));
                        jsonDetail.put("QT", jsonExamDetails.getString("exam_code"));
                        JSONArray jArrayEDdetails = new JSONArray();
                        jArrayEDdetails.put(jsonDetail);


                        JSONArray jsonQSArray = json.getJSONArray("questions");
                        JSONArray jArrayQS = new JSONArray();

                        for (int i = 0; i < jsonQSArray.length(); i++) {
                            JSONObject jsonExamQuestions = jsonQSArray.getJSONObject(i);
                            JSONObject jsonQS = new JSONObject();
                            JSONArray jArrayAS = new JSONArray();

                            JSONObject jsonAS1 = new JSONObject();
                            jsonAS1.put("A", jsonExamQuestions.getString("answer_option_A"));
                            jArrayAS.put(jsonAS1);
                            JSONObject jsonAS2 = new JSONObject();
                            jsonAS2.put("B", jsonExamQuestions.getString("answer_option_B"));
                            jArrayAS.put(jsonAS2);
                            JSONObject jsonAS3 = new JSONObject();
                            if (!jsonExamQuestions.isNull("answer_option_C")) {
                                jsonAS3.put("C", jsonExamQuestions.getString("answer_option_C"));
                                jArrayAS.put(jsonAS3);
                            }
                            JSONObject jsonAS4 = new JSONObject();
                            if (!jsonExamQuestions.isNull("answer_option_D")) {
                                jsonAS4.put("D", jsonExamQuestions.getString("answer_option_D"));
                                jArrayAS.put(jsonAS4);
                            }
                            jsonQS.put("AS", jArrayAS);
                            jsonQS.put("Q", jsonExamQuestions.getString("question"));
                            jsonQS.put("QT", "multiple choice");
                            jsonQS.put("NM", jsonExamQuestions.getString("negative_marks"));
                            jsonQS.put("C", jsonExamQuestions.getString("correct_answer"));
                            jsonQS.put("ASP", jsonExamQuestions.getString("aspect_name"));
                            jsonQS.put("M", jsonExamQuestions.getString("marks"));
                            jsonQS.put("QNUMBER", jsonExamQuestions.get("question_number"));
                            jArrayQS.put(jsonQS);

                        }

                        JSONObject JexamObj = new JSONObject();
                        JexamObj.put("ED", jArrayEDdetails);
                        JexamObj.put("QS", jArrayQS);

                        String ExamDetails = JexamObj.toString();

                        MultipleSocketServer.pushStudentExam(jsonExamDetails.getString("exam_description"),ExamDetails);

                        Utilities.sendMessegeToTeacherThread(HomeScreen.teacherId,"examReceivedAck#@#"+HomeScreen.portalUid+"#@#"+jsonExamDetails.getString("exam_description"));


                    }
                }
            } catch (Exception e) {
                // Covers unparseable replies, including the two error markers, and any missing
                // keys.
                e.printStackTrace();
                Toast.makeText(mActivity, "Error while downloading..", Toast.LENGTH_LONG).show();
            }
        }
    }
}
