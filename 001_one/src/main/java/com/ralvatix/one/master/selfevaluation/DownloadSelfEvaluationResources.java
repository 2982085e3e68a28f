/*
 * Fetches a user's self-evaluation exams from an exam server and stores them in the local
 * database. The outer task posts the user id and the locally known exam ids. Its onPostExecute
 * then deletes any exams the server lists as removed. It either stores the returned exam JSON at
 * once or, when files are attached, chains DownLoadExamFiles to download each listed file with
 * progress. That task chains UnZipTask, which extracts the archive, sends a confirmation request
 * and finally calls insertIntoDb. The parsed response stays in mainExamDetailsJson for the chained
 * tasks and insertIntoDb, and both inner tasks reuse the mDfoeProgressDialog field, each replacing
 * it with its own dialog.
 */
package com.ralvatix.one.master.selfevaluation;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.StorageInfo;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSelfEvaluationResources extends AsyncTask<String, Void, String> {
    private final String TAG = this.getClass().getSimpleName();

    public Context mContext;
    /**
     * User id put in the exam request, the file-download URL, the zip file name and the
     * confirmation request; the constructor fills it from its staff_id argument.
     */
    public int student_id = 0;
    private MasterDB masterDB;
    /**
     * Null until the outer onPostExecute parses a successful response. insertIntoDb checks for
     * null but DownLoadExamFiles.doInBackground does not, so that task may only start after
     * parsing, as the status branch below does.
     */
    JSONObject mainExamDetailsJson = null;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes background writes visible
     * to onPostExecute. It stays false for non-200 replies and for exceptions, which steers the
     * error toasts.
     */
    boolean internetStatus = false;
    /**
     * mDfoeSyncDialog covers the exam-list request; mDfoeProgressDialog is reassigned first by
     * DownLoadExamFiles and then by UnZipTask.
     */
    private DfoeProgressDialog mDfoeProgressDialog = null, mDfoeSyncDialog = null;

    /**
     * Only stores references; no network or database work happens until execute is called.
     */
    public DownloadSelfEvaluationResources(Context context, int staff_id) {
        mContext = context;
        student_id = staff_id;
        masterDB = MasterDB.getInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog's button cancels this task with interruption, so AsyncTask skips
        // onPostExecute and no exam data is stored or deleted for this run.
        mDfoeSyncDialog = new DfoeProgressDialog(mContext, "Download Exam", R.layout.dfoe_progress_spinner, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(true);
                mDfoeSyncDialog.cancel();
                Toast.makeText(mContext, "Download cancelled", Toast.LENGTH_LONG).show();
            }
        });
        mDfoeSyncDialog.setMessage("Downloading is in progress");
        // Not cancelable by back press or outside touch, so the button above is the only way to
        // stop the request.
        mDfoeSyncDialog.setCancelable(false);
        mDfoeSyncDialog.show();
    }

    protected String doInBackground(String... urls) {

        String response = "Exception";
        String responseString = "Exception";
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParameters = httpclient.getParams();
        // In HttpConnectionParams a value of zero means no connection timeout, so the connect step
        // may wait indefinitely.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 0);
        JSONObject jsonObj = new JSONObject();


        try {
            HttpPost httppost = new HttpPost("http://exam-server.example/api/user_exams");
            // The id is sent as a JSON string here, whereas confirmDownloadStatusRequest sends it
            // as a number.
            jsonObj.put("user_id", student_id + "");
            // The exam ids already stored locally go with the request; their format is whatever
            // MasterDB.edSendExamIdsToserver returns.
            jsonObj.put("existing_exam_ids", masterDB.edSendExamIdsToserver());

            StringEntity se = new StringEntity(jsonObj.toString());
            // Set HTTP parameters
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            se.setContentEncoding(HTTP.UTF_8);
            httppost.setEntity(se);
            Log.d("reqest", httppost.toString());
            // Blocking call on the AsyncTask worker thread; any IOException lands in the generic
            // catch and leaves responseString as "Exception".
            HttpResponse httpResponse = httpclient.execute(httppost);
            // A non-200 status skips the body and returns "Exception" with internetStatus false,
            // which onPostExecute reports as no internet.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                internetStatus = false;
            } else {
                internetStatus = true;
                response = String.valueOf(httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getEntity() != null) {

                    InputStream in = httpResponse.getEntity().getContent();
                    Log.d("content:", in.toString());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder responseData = new StringBuilder();
                    String line = null;
                    // readLine drops line terminators, so the lines are concatenated without
                    // separators; JSON parsing is unaffected by that.
                    while ((line = reader.readLine()) != null) {
                        responseData.append(line);
                    }
                    Log.d("TOTALCONTENT:", responseData.toString());
                    responseString = responseData.toString();
                    // The body passes through Utilities.dLinkResponseCodeHandle, and its boolean
                    // result decides whether onPostExecute treats the body as exam JSON.
                    internetStatus = Utilities.dLinkResponseCodeHandle(responseString, internetStatus);
                } else {
                    // A 200 reply with no entity returns null rather than a marker string.
                    responseString = null;

                }
            }
        } catch (final ConnectTimeoutException e) {
            e.printStackTrace();
            //we have reached this exception when the server is down and cannot be reachable.
            responseString = "ConnectTimeoutException";
        } catch (Exception e) {
            // writing exception to log
            e.printStackTrace();
        }

        // Returns the body text, "Exception", "ConnectTimeoutException" or null; onPostExecute
        // tells them apart together with internetStatus.
        return responseString;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            // The spinner is dismissed before any branch so every outcome, including a JSON error,
            // closes it.
            if (mDfoeSyncDialog != null && mDfoeSyncDialog.isShowing())
                mDfoeSyncDialog.dismiss();

            // A marker string only produces its toast when internetStatus is false; if the handler
            // above kept internetStatus true, the body is parsed as JSON instead.
            if (result.equalsIgnoreCase("Exception") && !internetStatus) {
                Utilities.showToast(mContext, " No internet!\n Please check your internet connection.", Color.RED, Gravity.CENTER, 0, 0);
            } else if (result.equalsIgnoreCase("ConnectTimeoutException") && !internetStatus) {
                Utilities.showToast(mContext, "Server is down", Color.RED, Gravity.CENTER, 0, 0);
            } else if (internetStatus) {
                // Trimming removes surrounding whitespace before parsing; a non-JSON body throws
                // JSONException, which is caught and only printed.
                mainExamDetailsJson = new JSONObject(result.toString().trim());
                String oldExamIds = new String();
                // Deletions are applied before status is read, so a response with status false
                // still removes the listed exams locally.
                if (mainExamDetailsJson.has("deleted_exam_ids")) {
                    JSONArray deletedArray = mainExamDetailsJson.getJSONArray("deleted_exam_ids");
                    if (deletedArray != null && deletedArray.length() > 0) {
                        for (int i = 0; i < deletedArray.length(); i++) {
                            masterDB.DeleteExams(deletedArray.getString(i));
                        }
                    }
                }

                // getBoolean and getInt throw JSONException when the key is missing, ending
                // onPostExecute at the catch with nothing stored.
                if (mainExamDetailsJson.getBoolean("status")) {
                    int noOfFiles = mainExamDetailsJson.getInt("no_of_files");
                    // For example no_of_files 3 starts the file download chain, which stores the
                    // exams only after unzipping; 0 stores the exam JSON immediately.
                    if (noOfFiles > 0) {
                        new DownLoadExamFiles().execute("http://exam-server.example/installer/exam_user_files/" + student_id);
                    } else{
                        insertIntoDb();
                    }
                } else {
                    // With status false nothing is inserted. The tests list still gets a refresh
                    // message after 100 ms, and the server's message is shown only when the
                    // context is a TestsActivity.
                    if (TestsActivity.testTaskHandler != null) {
                        TestsActivity.testTaskHandler.sendEmptyMessageDelayed(TestsActivity.TestsTaskHandler.REFRESH_LIST, 100);
                    }
                    if (mContext instanceof TestsActivity) {
                        Toast.makeText(mContext, mainExamDetailsJson.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Walks the EXAMS array and writes each exam's details, playlist entry, sections, sub-sections
     * and questions through MasterDB. It runs on the UI thread from whichever onPostExecute ends
     * the chain.
     */
    private void insertIntoDb() {
        if (mainExamDetailsJson != null) {
            Log.d("json string ", mainExamDetailsJson.toString());
            try {
                JSONArray examJsonArray = mainExamDetailsJson.getJSONArray("EXAMS");
                Log.d("exam string ", examJsonArray.toString());
                for (int i = 0; i < examJsonArray.length(); i++) {
                    JSONObject mainExamJson = examJsonArray.getJSONObject(i);
                    JSONObject examdetailsJson = mainExamJson.getJSONObject("EXAM_DETAILS");
                    Log.d("details exams string ", examdetailsJson.toString());
                    // The far-future value is the default for any date key that is absent from the
                    // exam details.
                    String tDate = "9999/12/31 23:59:59", staDate = "9999/12/31 23:59:59",
                            endDate = "9999/12/31 23:59:59";
                    // A date of all zeros is replaced by the far-future default, and dashes become
                    // slashes, so YYYY-MM-DD hh:mm:ss is stored as YYYY/MM/DD hh:mm:ss.
                    if (examdetailsJson.has("target_date")) {
                        tDate = examdetailsJson.getString("target_date");
                        if ("0000-00-00 00:00:00".equals(tDate))
                            tDate = "9999/12/31 23:59:59";
                        tDate = tDate.replace("-", "/");
                    }
                    if (examdetailsJson.has("exam_start_date")) {
                        staDate = examdetailsJson.getString("exam_start_date");
                        if ("0000-00-00 00:00:00".equals(staDate))
                            staDate = "9999/12/31 23:59:59";
                        staDate = staDate.replace("-", "/");
                    }
                    if (examdetailsJson.has("exam_end_date")) {
                        endDate = examdetailsJson.getString("exam_end_date");
                        if ("0000-00-00 00:00:00".equals(endDate))
                            endDate = "9999/12/31 23:59:59";
                        endDate = endDate.replace("-", "/");
                    }
                    // Required detail fields are read with getInt and getString, which throw on a
                    // missing key; the throw aborts this and every later exam, while earlier exams
                    // stay inserted.
                    ExamData examdata = new ExamData(examdetailsJson.getInt("exam_id"), examdetailsJson.getInt("exam_category_id"),
                            examdetailsJson.getString("question_sequence"), examdetailsJson.getString("exam_code"),
                            examdetailsJson.getString("exam_description"), examdetailsJson.getInt("exam_duration_in_seconds"),
                            examdetailsJson.getString("subject_name"), examdetailsJson.getString("exam_category_name"),
                            tDate, staDate, endDate);
                    masterDB.ExamDetailsAddDetails(examdata);
                    // Every imported exam is also added to playlist 1, the bin marked as "All
                    // tests".
                    masterDB.insertDataIntoTestsPlayListItemsTable(1, examdetailsJson.getInt("exam_id"),
                            examdetailsJson.getString("exam_description")); // into the "All tests" bin


                    // Sections, sub-sections and questions are read from the same exam object;
                    // each exam's rows carry the exam_id given in their own JSON.
                    JSONArray sectionJsonArray = mainExamJson.getJSONArray("QUESTION_SECTIONS");
                    if (sectionJsonArray.length() > 0) {
                        for (int j = 0; j < sectionJsonArray.length(); j++) {
                            JSONObject sectionJsonObject = sectionJsonArray.getJSONObject(j);
                            ExamData mExamsection = new ExamData(sectionJsonObject.getInt("question_section_id"), sectionJsonObject.getInt("question_section_number"),
                                    sectionJsonObject.getString("question_section_description"), sectionJsonObject.getInt("question_section_index"),
                                    sectionJsonObject.getString("evaluation_method"), sectionJsonObject.getInt("question_type_id"),
                                    sectionJsonObject.getInt("exam_id"), sectionJsonObject.getString("question_type"));
                            masterDB.sectionAddSection(mExamsection);
                        }
                    }
                    JSONArray subSectionJsonArray = mainExamJson.getJSONArray("QUESTION_SUB_SECTIONS");
                    if (subSectionJsonArray.length() > 0) {
                        for (int k = 0; k < subSectionJsonArray.length(); k++) {
                            JSONObject subSectionJsonObject = subSectionJsonArray.getJSONObject(k);
                            ExamData mExamSubsection = new ExamData(subSectionJsonObject.getInt("question_sub_section_id"), subSectionJsonObject.getString("question_sub_section_description"),
                                    subSectionJsonObject.getInt("question_section_id"), subSectionJsonObject.getInt("exam_id"));
                            masterDB.subSectionAddSebuSection(mExamSubsection);
                        }
                    }
                    JSONArray questionJsonArray = mainExamJson.getJSONArray("QUESTIONS");
                    // Unlike the section arrays, an empty QUESTIONS array needs no guard because
                    // the loop body simply never runs.
                    for (int j = 0; j < questionJsonArray.length(); j++) {
                        JSONObject questionJsonObject = questionJsonArray.getJSONObject(j);
                        String question = "", question_explanation = "", opt_A = "", opt_B = "", opt_C = "", opt_D = "",
                                opt_E = "", opt_F = "", opt_G = "", opt_H = "", opt_I = "", opt_J = "", fill_up_blank_1 = "",
                                fill_up_blank_2 = "", fill_up_blank_3 = "", fill_up_blank_4 = "", fill_up_blank_5 = "";
                        // isNull is true for both a missing key and a JSON null, so such text
                        // fields become empty strings instead of throwing.
                        if (!questionJsonObject.isNull("question"))
                            question = replaceImgSrcSerToLoc(questionJsonObject.getString("question"));
                        if (!questionJsonObject.isNull("question_explanation"))
                            question_explanation = replaceImgSrcSerToLoc(questionJsonObject.getString("question_explanation"));
                        if (!questionJsonObject.isNull("answer_option_A"))
                            opt_A = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_A"));
                        if (!questionJsonObject.isNull("answer_option_B"))
                            opt_B = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_B"));
                        if (!questionJsonObject.isNull("answer_option_C"))
                            opt_C = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_C"));
                        if (!questionJsonObject.isNull("answer_option_D"))
                            opt_D = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_D"));
                        if (!questionJsonObject.isNull("answer_option_E"))
                            opt_E = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_E"));
                        if (!questionJsonObject.isNull("answer_option_F"))
                            opt_F = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_F"));
                        if (!questionJsonObject.isNull("answer_option_G"))
                            opt_G = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_G"));
                        if (!questionJsonObject.isNull("answer_option_H"))
                            opt_H = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_H"));
                        if (!questionJsonObject.isNull("answer_option_I"))
                            opt_I = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_I"));
                        if (!questionJsonObject.isNull("answer_option_J"))
                            opt_J = replaceImgSrcSerToLoc(questionJsonObject.getString("answer_option_J"));


                        if (!questionJsonObject.isNull("fill_up_blank_1"))
                            fill_up_blank_1 = replaceImgSrcSerToLoc(questionJsonObject.getString("fill_up_blank_1"));
                        if (!questionJsonObject.isNull("fill_up_blank_2"))
                            fill_up_blank_2 = replaceImgSrcSerToLoc(questionJsonObject.getString("fill_up_blank_2"));
                        if (!questionJsonObject.isNull("fill_up_blank_3"))
                            fill_up_blank_3 = replaceImgSrcSerToLoc(questionJsonObject.getString("fill_up_blank_3"));
                        if (!questionJsonObject.isNull("fill_up_blank_4"))
                            fill_up_blank_4 = replaceImgSrcSerToLoc(questionJsonObject.getString("fill_up_blank_4"));
                        if (!questionJsonObject.isNull("fill_up_blank_5"))
                            fill_up_blank_5 = replaceImgSrcSerToLoc(questionJsonObject.getString("fill_up_blank_5"));

                        // Numeric and remaining string fields have no null check, so a missing or
                        // non-numeric value throws and stops the import at this question.
                        ExamData mExamQue = new ExamData(questionJsonObject.getInt("question_id"), question, questionJsonObject.getInt("question_number"),
                                questionJsonObject.getString("difficulty_level"), question_explanation, questionJsonObject.getInt("topic_id"),
                                questionJsonObject.getInt("aspect_id"), opt_A, opt_B, opt_C, opt_D, opt_E, opt_F, opt_G, opt_H, opt_I, opt_J, fill_up_blank_1,
                                fill_up_blank_2, fill_up_blank_3, fill_up_blank_4, fill_up_blank_5, questionJsonObject.getString("correct_answer"),
                                questionJsonObject.getInt("marks"), questionJsonObject.getInt("negative_marks"), questionJsonObject.getString("question_attachments"),
                                questionJsonObject.getString("study_attachments"), questionJsonObject.getString("question_section_id"),
                                questionJsonObject.getString("question_sub_section_id"), questionJsonObject.getInt("exam_id"),
                                questionJsonObject.getString("topic_name"), questionJsonObject.getString("aspect_name"));
                        masterDB.queAddQuestions(mExamQue);
                    }

                }
                // The refresh message is sent only when every exam parsed without a JSONException,
                // since the catch skips this call.
                if (TestsActivity.testTaskHandler != null) {
                    TestsActivity.testTaskHandler.sendEmptyMessageDelayed(TestsActivity.TestsTaskHandler.REFRESH_LIST, 100);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites image references in an HTML fragment to local relative paths. A failure is
     * swallowed and the text is returned as far as it had been rewritten.
     */
    private String replaceImgSrcSerToLoc(String question) {
        try {
            // The character classes spell out a literal "{{ base_url }}" placeholder, which is
            // removed everywhere before src attributes are examined.
            question = question.replaceAll("[{][{][ ][b][a][s][e][_][u][r][l][ ][}][}]", "");
            // The lazy group captures each src attribute value up to its first closing quote.
            Pattern p = Pattern.compile("src=\"(.*?)\"");
            Matcher m = p.matcher(question);
            while (m.find()) {
                String imgName = m.group(1);
                question = question.replaceAll(imgName.substring(0, imgName.lastIndexOf('/') + 1), "capture/img/");
            }
        } catch (Exception e) {

        }
        return question;
    }

    /**
     * Downloads each file listed in file_details into QUESTION_DIRECTORY, publishing cumulative
     * progress. Its result string picks between unzipping, direct insertion, cleanup after a
     * cancel, or an error toast.
     */
    public class DownLoadExamFiles extends AsyncTask<String, String, String> {
        StorageInfo storageInfo;
        /**
         * Cleared by the dialog's Cancel button; the copy loop checks it on every chunk, and
         * onPostExecute checks it to choose cleanup over unzipping.
         */
        boolean downloadFile = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Used only to compare a file's reported length with the available internal memory.
            storageInfo = new StorageInfo();

            mDfoeProgressDialog = new DfoeProgressDialog(mContext, "Downloading exam...");
            mDfoeProgressDialog.setCancelable(false);
            mDfoeProgressDialog.setButton("Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DownLoadExamFiles().cancel(true);
                    downloadFile = false;
                    mDfoeProgressDialog.cancel();
                }
            });
            mDfoeProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // mkdir creates only the last path level, so the parent of QUESTION_DIRECTORY must
            // already exist for the files to be written.
            File directory = new File(ParamDefaults.QUESTION_DIRECTORY);
            if (!directory.exists()) {
                directory.mkdir();

            }
            int count;
            JSONArray fileDetailsjsonArray;
            String responseString = "false";
            double oldProgressPercent = 0;
            try {
                fileDetailsjsonArray = mainExamDetailsJson.getJSONArray("file_details");
                // Each file is worth an equal share of 100; with 4 entries each completed file
                // adds 25, so progress goes 25, 50, 75, 100.
                double subProgressPercent = 100 / (double) fileDetailsjsonArray.length();

                for (int i = 0; i < fileDetailsjsonArray.length(); i++) {
                    // Each file_details element is itself an array whose first object holds the
                    // file's dirname and basename.
                    JSONObject fileNameJsonObject = fileDetailsjsonArray.getJSONArray(i).getJSONObject(0);
                    String fileUrl = fileNameJsonObject.getString("dirname") + "/" + fileNameJsonObject.getString("basename");
                    URL url = new URL(fileUrl);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    // getContentLength returns -1 when the server sends no length, which takes the
                    // length_zero branch below.
                    int lenghtOfFile = urlConnection.getContentLength();
                    if (lenghtOfFile > 0) {
                        if (lenghtOfFile > storageInfo.getAvailableInternalMemorySize()) {
                            responseString = "false";
                        }
                        Log.d(TAG, "content Type for request " + urlConnection.getContentType());
                        Log.d(TAG, "content Type for request " + String.valueOf(urlConnection.getContentLength()));

                        InputStream input = new BufferedInputStream(url.openStream());
                        // The file is named by its basename alone, so two entries with the same
                        // basename overwrite each other.
                        File mFile = new File(directory, fileNameJsonObject.getString("basename"));
                        OutputStream output = new FileOutputStream(mFile);
                        byte data[] = new byte[4096];
                        long total = 0;

                        // stops early once the user cancels the download
                        while ((count = input.read(data)) != -1 && downloadFile) {
                            // Chunks are up to 4096 bytes; total counts the bytes written so far
                            // for the percentage.
                            total += count;
                            // For example 2048 of 8192 bytes gives (2048*100)/8192 = 25; a
                            // negative value is written to the log file together with the reported
                            // length.
                            int percentage = (int) ((total * 100) / lenghtOfFile);
                            output.write(data, 0, count);
                            if (percentage < 0) {
                                String msg = "\n\n" + Utilities.getTime() + "ContentSync\nvalue HttpURLConnection.getContentLength() from server is " + lenghtOfFile + "\nUpdated value in the downloading progressbar is " + percentage;
                                Utilities.CreateLogFileAndAppendData(ParamDefaults.StorezipFileLocation + "log.txt", msg);
                            }
                            // "true" is set only once a chunk has been written, so the last file
                            // decides the returned string.
                            responseString = "true";
                        }
                        output.close();
                        input.close();
                        double subProgressValue = subProgressPercent;
                        String[] progressValue = new String[1];
                        // The running total is published as text, e.g. "50.0" after two of four
                        // files; onProgressUpdate parses it back.
                        progressValue[0] = "" + (oldProgressPercent += subProgressValue);
                        publishProgress(progressValue);
                    } else {
                        // A file with no positive length is skipped; if it is the last entry, the
                        // whole task reports length_zero.
                        responseString = "length_zero";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a missing file_details array or a failed connection,
                // stops the remaining files and reports "false".
                responseString = "false";
            }
            return responseString;
        }

        protected void onProgressUpdate(String... progress) {
            // The fractional progress is truncated, so 33.33 shows as 33.
            int pt = (int) Double.parseDouble(progress[0]);

            mDfoeProgressDialog.setProgress(pt);
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDfoeProgressDialog != null && mDfoeProgressDialog.isShowing())
                mDfoeProgressDialog.dismiss();
            if (result.equalsIgnoreCase("true")) {
                try {
                    // Argument order matters: UnZipTask reads the destination directory first and
                    // the zip path second.
                    if (downloadFile)
                        new UnZipTask().execute(ParamDefaults.QUESTION_DIRECTORY, ParamDefaults.QUESTION_DIRECTORY + "exam_staff_" + student_id + ".zip");
                    else {
                        // After a cancel, every file named in file_details is deleted from
                        // QUESTION_DIRECTORY, whether or not it was fully written.
                        JSONArray cancelledFiles = mainExamDetailsJson.getJSONArray("file_details");
                        for (int i = 0; i < cancelledFiles.length(); i++)
                            new File(ParamDefaults.QUESTION_DIRECTORY, cancelledFiles.getJSONArray(i).getJSONObject(0).getString("basename")).delete();
                        Toast.makeText(mContext, "Download cancelled", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result.equalsIgnoreCase("length_zero")) {
                // On length_zero the exam JSON is stored without unzipping.
                if (mContext instanceof TestsActivity)
                    Toast.makeText(mContext, "Exam data successfully saved ! ", Toast.LENGTH_LONG).show();
                insertIntoDb();
            } else {
                Toast toast = Toast.makeText(mContext, "Error while downloading..", Toast.LENGTH_LONG);
                // Colours the toast's view red to mark the error; nothing is stored in this
                // branch.
                toast.getView().setBackgroundColor(Color.RED);
                toast.show();
            }
        }
    }

    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * Creates the directory or the (empty) output file for a single zip entry.
     */
    private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {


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

            inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, count);


        } finally {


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
     * Extracts the downloaded zip off the UI thread, then sends the confirmation request, and
     * stores the exams once it finishes successfully.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a non-cancelable spinner while the archive is extracted.
            mDfoeProgressDialog = new DfoeProgressDialog(mContext, "Please Wait...", R.layout.dfoe_progress_spinner, false);
            mDfoeProgressDialog.setMessage("Setting up your files...");
            mDfoeProgressDialog.setCancelable(false);
            mDfoeProgressDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... args) {

            // args[1] is the zip file path and args[0] the destination directory, in the order
            // DownLoadExamFiles passes them.
            String filePath = args[1];

            String destinationPath = args[0];
            File file = new File(filePath);
            try {
                // Only an IOException from unzipping gives false; the confirmation request below
                // is skipped in that case.
                Utilities.unZipFileForContentAndMaster(file, new File(destinationPath));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Runs on this background thread before the result is returned; its own failures are
            // caught inside and do not change the returned true.
            confirmDownloadStatusRequest();
            return true;

        }

        @Override
        protected void onPostExecute(Boolean status) {


            if (mDfoeProgressDialog != null && mDfoeProgressDialog.isShowing())
                mDfoeProgressDialog.dismiss();


            if (status) {
                // The exams are inserted only after extraction, so the stored questions can refer
                // to local image files.
                insertIntoDb();
                if (mContext instanceof TestsActivity)
                    Toast.makeText(mContext, "Successfully downloaded !", Toast.LENGTH_LONG).show();

            } else {
                Toast toast = Toast.makeText(mContext, "Error while unzipping zip file..", Toast.LENGTH_LONG);
                toast.getView().setBackgroundColor(Color.RED);
                toast.show();

            }

        }

    }

    private void createDir(File dir) {

        if (dir.exists()) {

            return;

        }

        if (!dir.mkdirs()) {

            throw new RuntimeException("Can not create dir " + dir);

        }

    }

    /**
     * Tells the server which exams are now held locally and then deletes the downloaded zip. It
     * runs on UnZipTask's worker thread because it blocks on the network.
     */
    private void confirmDownloadStatusRequest() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(ParamDefaults.SELF_EVALUATION_DOWNLOAD_STATUS_URL);
        JSONObject jsonObj = new JSONObject();
        try {

            // The id goes under the key staff_id as a number, unlike the string user_id in the
            // exam request.
            jsonObj.put("staff_id", student_id);
            // The ids come from the database before insertIntoDb has run, since that call happens
            // later in UnZipTask.onPostExecute.
            jsonObj.put("exam_id", masterDB.edSendExamIdsToserver());
            String jsonString = jsonObj.toString();
            StringEntity se = new StringEntity(jsonString);
            Log.d("confirmation request ", jsonString);
            // Set HTTP parameters
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));

            httppost.setEntity(se);
            Log.d("reqest", httppost.toString());

            // Only the status code is logged; the zip below is deleted whatever the code, but not
            // when execute throws.
            HttpResponse response = httpclient.execute(httppost);
            Log.d(TAG, "confirmation response code" + String.valueOf(response.getStatusLine().getStatusCode()));
            // The path matches the one UnZipTask was given, so the archive is removed once the
            // confirmation request has been sent.
            File file = new File(ParamDefaults.QUESTION_DIRECTORY + "exam_staff_" + student_id + ".zip");
            if (file.exists()) {
                file.delete();
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
    }


}
