/*
 * Receives content shared from a teacher over a socket and registers it locally. run reads the
 * stream until the expected byte count is used up, writes it to a temp file in the per-portal
 * content directory and copies it to its named file. It then updates the contents and
 * content_class_instance tables and imports any sticky notes sent with it. If relatedData is the
 * word Image, the stream is saved under the cover page name instead, and without a socket only the
 * database step runs. Progress is shown through the static fileSharingisGoingOn flag and through
 * toasts posted to the home screen handler.
 */
package com.ralvatix.one.master.socket.connection;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.MasterSApplication;
import com.ralvatix.one.stickynotes.StickyNotesPOJO;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileReceicerServer implements Runnable {
    private Socket socketConn;
    private MasterDB masterDB;
    private Activity mActivity;
    /**
     * Bytes still expected; the count drops as chunks arrive, and the file is committed when it
     * reaches exactly zero.
     */
    long fLength;
    int bufferSize = 0;
    boolean status = false;
    int bytesRead;
    /**
     * Content JSON with content_data and content_class_instance_data objects, or the literal Image
     * for a cover image transfer.
     */
    String relatedData;
    /**
     * Set from content_data only for content type 1; getImageFile uses it as the target file name.
     */
    public String coverPageName;
    /**
     * JSON array of sticky notes, or the empty string or fromRemote when there are no notes to
     * import.
     */
    String notesVal = "";

    /**
     * Builds a receiver without a socket, so run only applies jsonValue and notes to the database.
     * fLength must be a decimal string or Long.valueOf throws.
     */
    public FileReceicerServer(Activity mActivity, String fLength, String jsonValue, String notes) {
        this.mActivity = mActivity;
        this.notesVal = notes;
        masterDB = MasterDB.getInstance(mActivity);
        this.fLength = Long.valueOf(fLength);
        this.relatedData = jsonValue;
        File dirs = new File(ParamDefaults.CONTENTDIRECOTY + HomeScreen.portalUid);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }

    }

    /**
     * Sets only the socket and the database handle; fLength, relatedData, coverPageName and
     * notesVal keep their field defaults.
     */
    public FileReceicerServer(Activity mActivity, Socket mSocketConn) {
        this.socketConn = mSocketConn;
        this.mActivity = mActivity;
        this.masterDB = MasterDB.getInstance(mActivity);
    }

    /**
     * Full socket constructor; the portal content directory is created here so that the temp file
     * can later be created inside it.
     */
    public FileReceicerServer(Activity mActivity, Socket mSocketConn, String fLength, String jsonValue, String notes) {
        this.socketConn = mSocketConn;
        this.mActivity = mActivity;
        this.notesVal = notes;
        this.masterDB = MasterDB.getInstance(mActivity);
        this.fLength = Long.valueOf(fLength);
        this.relatedData = jsonValue;
        // The directory path is the content root joined directly with the current portal uid.
        File dirs = new File(ParamDefaults.CONTENTDIRECOTY + HomeScreen.portalUid);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }

    }

    /**
     * Synchronized on this instance, so one object runs one transfer at a time. The socket branch
     * always ends in the finally block, which closes the socket and clears the sharing flag.
     */
    @Override
    public synchronized void run() {
        if (socketConn != null) {
            try {
                // Set before reading so that other code can see a transfer is in progress. It is
                // cleared on completion, on any error and in finally.
                MasterSApplication.fileSharingisGoingOn = true;
                JSONObject jObj1;
                Log.i("FILE", "Got file From Teacher");

                final InputStream is = socketConn.getInputStream();
                BufferedInputStream in = new BufferedInputStream(is);
                DataInputStream dis = new DataInputStream(in);

                // The literal Image, in any case, selects a raw cover image transfer; any other
                // value is parsed as the content JSON.
                if (relatedData.equalsIgnoreCase("Image")) {
                    getImageFile(dis);
                } else {
                    // getJSonObject returns null for bad JSON, so the next line then throws and
                    // the outer catch shows the error toast.
                    JSONObject jObj = getJSonObject(relatedData);
                    jObj1 = jObj.getJSONObject("content_data");
                    if (jObj1.getString("content_type_id").equalsIgnoreCase("1"))
                        coverPageName = jObj1.getString("content_coverpage_filename");
                    final String fileName = jObj1.getString("content_description");
                    // All incoming content first lands in one fixed temp file in the portal
                    // directory and is copied into place only when complete.
                    File file = new File(ParamDefaults.CONTENTDIRECOTY + HomeScreen.portalUid + "/temp");
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // FileOutputStream truncates the temp file, so bytes left from an earlier
                    // transfer are discarded.
                    OutputStream os = new FileOutputStream(file);

                    try {
                        byte[] bytes = new byte[64 * 1024];

                        // Reads until the sender closes its side. For example, a 100000-byte file
                        // read as 65536 and then 34464 bytes brings fLength to 0 on the second
                        // chunk, which triggers the commit.
                        while ((bytesRead = dis.read(bytes, 0, bytes.length)) != -1) {
                            os.write(bytes, 0, bytesRead);
                            fLength = fLength - bytesRead;
                            // Whole file received: copy it into place and register it
                            if (fLength == 0) {
                                // Copies the finished temp file to content_filename, waits 100 ms,
                                // then writes the table rows and notes.
                                addFileToAssets(file, jObj1.getString("content_filename"));
                                Thread.sleep(100);
                                updateTableForNewContent(jObj);
                                // Toasts must be shown on the UI thread, so they are posted to the
                                // home screen handler, which also clears the flag there.
                                HomeScreen.mTaskHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MasterSApplication.fileSharingisGoingOn = false;
                                        Toast toast = Toast.makeText(mActivity, "File Received :- " + fileName, Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                                        toast.show();
                                    }
                                });
                            }

                        }
                    } catch (Exception e) {
                        // Read, copy or database failures inside the loop show a red centred
                        // toast; the temp stream is still closed below.
                        Log.i("FILE", "Exception");
                        MasterSApplication.fileSharingisGoingOn = false;
                        HomeScreen.mTaskHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mActivity, "Error in Receiving the file ", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.getView().setBackgroundColor(Color.RED);
                                toast.show();
                            }
                        });
                        e.printStackTrace();
                    }
                    os.close();
                }
            } catch (Exception e) {
                // Errors before the loop, such as bad JSON, a missing content_data key or a
                // failure to create the temp file, end up here.
                MasterSApplication.fileSharingisGoingOn = false;
                Log.i("FILE", "Exception");
                HomeScreen.mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(mActivity, "Error in Receiving the file ", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.getView().setBackgroundColor(Color.RED);
                        toast.show();
                    }
                });
                e.printStackTrace();
            } finally {
                try {
                    Log.i("FILE", "Finaly Shtdown");
                    // Input is shut down and the socket closed whether or not the transfer
                    // succeeded; closeThreads then stops the home screen's receiver thread.
                    socketConn.shutdownInput();
                    socketConn.close();
                    MasterSApplication.fileSharingisGoingOn = false;
                    closeThreads();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                // Without a socket no bytes are read; the tables and notes are updated from
                // relatedData and the success toast is shown.
                JSONObject jObj = getJSonObject(relatedData);
                JSONObject jObj1 = jObj.getJSONObject("content_data");
                if (jObj1.getString("content_type_id").equalsIgnoreCase("1"))
                    coverPageName = jObj1.getString("content_coverpage_filename");
                final String fileName = jObj1.getString("content_description");
                updateTableForNewContent(jObj);
                HomeScreen.mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(mActivity, "File Received :- " + fileName, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                        toast.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                HomeScreen.mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(mActivity, "Error in Receiving the file ", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.getView().setBackgroundColor(Color.RED);
                        toast.show();
                    }
                });
            }

        }
    }

    /**
     * Clears the static reference before interrupting the thread it held, and does nothing when no
     * thread is set.
     */
    private void closeThreads() {

        if (HomeScreen.fileReceiverThread != null) {
            Thread mtemp = HomeScreen.fileReceiverThread;
            HomeScreen.fileReceiverThread = null;
            mtemp.interrupt();
            Log.d("onStop", "fileReceiverThread.close()");
            MasterSApplication.fileSharingisGoingOn = false;
        }
    }

    /**
     * Copies the temp file to contentFile inside the portal content directory, replacing any
     * existing file. I/O errors are only printed, so the caller goes on to the database step
     * either way.
     */
    private void addFileToAssets(File srcFile, String contentFile) {

        try {
            File destFile = new File(ParamDefaults.CONTENTDIRECOTY + HomeScreen.portalUid + "/" + contentFile);
            // Canonical paths resolve names such as ../x. The target must lie strictly under the
            // directory path plus a separator, or nothing is copied; for example, ../a resolves
            // outside the directory and returns here.
            if (!destFile.getCanonicalPath().startsWith(new File(ParamDefaults.CONTENTDIRECOTY + HomeScreen.portalUid).getCanonicalPath() + File.separator))
                return;
            if (destFile.exists())
                destFile.delete();
            // The old file is deleted and a new empty one created, so a shorter copy leaves no
            // trailing bytes.
            destFile.createNewFile();

            OutputStream out = new FileOutputStream(destFile);
            InputStream in = new FileInputStream(srcFile);

            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            out.flush();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes the rest of the stream, in 8 KiB chunks and with no length check, to the cover page
     * file in the portal directory; any failure is silently ignored.
     */
    private void getImageFile(DataInputStream dis) {
        try {

            File file = new File(ParamDefaults.CONTENTDIRECOTY + HomeScreen.portalUid + "/" + coverPageName);

            OutputStream os = new FileOutputStream(file);

            byte[] bytes = new byte[8 * 1024];

            while ((bytesRead = dis.read(bytes, 0, bytes.length)) != -1) {
                os.write(bytes, 0, bytesRead);
            }
            os.close();
        } catch (Exception e) {
        }
    }

    /**
     * Inserts or updates the contents row and the content_class_instance row by version, imports
     * sticky notes, and finally asks the home screen handler for message 213 after 100 ms.
     */
    private void updateTableForNewContent(JSONObject promptData) {
        try {
            JSONObject obj1 = promptData.getJSONObject("content_data");
            // Both objects are required; if either key is missing, the outer catch skips the whole
            // update.
            JSONObject promptDataClass = promptData.getJSONObject("content_class_instance_data");

            // Versions arrive as strings and must parse as ints. A stored version of -1 means no
            // row exists yet.
            int contentVersion = Integer.parseInt(obj1.getString("version"));
            int currentVersion = masterDB.getContentVersion(obj1.getString("content_id"));

            // Insert when the content is missing, update when the incoming version is newer
            if (currentVersion == -1)
                masterDB.insertDataToDB("contents", null, getContentValue(obj1));
            else if (contentVersion > currentVersion) {
                // content_id is quoted with sqlEscapeString because it goes straight into the
                // where clause. For example, incoming version 3 over stored 2 updates the row,
                // while 2 over 2 does nothing.
                masterDB.updateDataToDB("contents", getContentValue(obj1), "content_id = " + DatabaseUtils.sqlEscapeString(obj1.getString("content_id")));
            }

            //Table content_class_instance
            int contentClassInstanceVersion = -1;
            // Without a version key the incoming version stays -1, so an existing row is never
            // updated, but a missing row is still inserted.
            if (promptDataClass.has("version"))
                contentClassInstanceVersion = Integer.parseInt(promptDataClass.getString("version"));
            try {
                // Looked up by content_id together with the current class instance id; -1 means no
                // row.
                int currentContentClassInstanceVersion = masterDB.getContentClassVersion(promptDataClass.getString("content_id"), HomeScreen.classInstanceID);

                if (currentContentClassInstanceVersion != -1) {
                    if (contentClassInstanceVersion > currentContentClassInstanceVersion) {
                        masterDB.updateDataToDB("content_class_instance",
                                getContentValueForContentClassInstanceTable(promptDataClass, HomeScreen.student.getStudent_id()),
                                "content_id = " + DatabaseUtils.sqlEscapeString(promptDataClass.getString("content_id")) + " AND class_instance_id = " + HomeScreen.classInstanceID);
                    }
                } else {
                    masterDB.insertDataToDB("content_class_instance", null,
                            getContentValueForContentClassInstanceTable(promptDataClass, HomeScreen.student.getStudent_id()));
                }
            } catch (Exception e2) {
                // A failed class-instance lookup or write still lets the notes be imported
            }

            try {
                // Notes are imported only when notesVal holds real JSON; the empty string and the
                // marker fromRemote both skip this step.
                if (!notesVal.equals("") && !notesVal.equals("fromRemote")) {

                    ArrayList<StickyNotesPOJO> mAllNoteInSingleFile = null;
                    final Gson gson = new Gson();
                    JSONArray jArray = new JSONArray(notesVal);
                    for (int i = 0; i < jArray.length(); i++) {
                        // Each array element is parsed by Gson into a JsonElement and then mapped
                        // to StickyNotesPOJO.
                        JsonElement stickyRead = gson.fromJson(jArray.get(i).toString(), JsonElement.class);
                        StickyNotesPOJO stickynotePOJO = gson.fromJson(stickyRead, StickyNotesPOJO.class);
                        String contentName = stickynotePOJO.getContentName();
                        // The stored notes are fetched once, by the first note's content name, and
                        // reused for every later note in the array.
                        if (mAllNoteInSingleFile == null)
                            mAllNoteInSingleFile = HomeScreen.masterDB.getStickyNotes(contentName);

                        // -1 marks the note as new unless a stored note matches on content name,
                        // page number and creator; in that case the stored note's id is used.
                        stickynotePOJO.setNoteID(-1);

                        for (int pos = 0; pos < mAllNoteInSingleFile.size(); pos++) {
                            StickyNotesPOJO myPOJO = mAllNoteInSingleFile.get(pos);
                            if (myPOJO.getContentName().equals(stickynotePOJO.getContentName()) && myPOJO.getPageNo().equals(stickynotePOJO.getPageNo()) && myPOJO.getCratedBy().equals(stickynotePOJO.getCratedBy())) {
                                stickynotePOJO.setNoteID(myPOJO.getNoteID());
                                break;
                            }
                        }

                        HomeScreen.masterDB.createOrUpdateStickyNotes(stickynotePOJO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handler may be null here, and then no refresh message is sent.
            if (HomeScreen.mTaskHandler != null) {
                HomeScreen.mTaskHandler.sendEmptyMessageDelayed(213, 100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null instead of throwing for invalid JSON, so callers fail at their first
     * getJSONObject.
     */
    private JSONObject getJSonObject(String jSonInString) {
        JSONObject object = null;
        try {
            object = new JSONObject(jSonInString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Maps cursor columns 0 to 8, in this fixed order, to content_class_instance keys; the cursor
     * must already be on a row. Returns null on a JSON error.
     */
    private JSONObject contentClass_CreateJsonFromCursor(Cursor cursor) {
        JSONObject object = new JSONObject();
        try {
            object.put("content_class_instance_id", cursor.getString(0));
            object.put("content_id", cursor.getString(1));
            object.put("class_instance_id", cursor.getString(2));
            object.put("institution_id", cursor.getString(3));
            object.put("staff_id", cursor.getString(4));
            object.put("created_at", cursor.getString(5));
            object.put("updated_at", cursor.getString(6));
            object.put("version", cursor.getString(7));
            object.put("subject_id", cursor.getString(8));
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a contents row from content_data plus the current student's id; any missing key makes
     * it return null.
     */
    private ContentValues getContentValue(JSONObject obj) {
        try {
            ContentValues myValue = new ContentValues();
            myValue.put("content_id", obj.getString("content_id"));
            myValue.put("content_description", obj.getString("content_description"));
            myValue.put("content_isbn", obj.getString("content_isbn"));
            myValue.put("content_upc", obj.getString("content_upc"));
            myValue.put("author", obj.getString("author"));
            myValue.put("content_type_id", obj.getString("content_type_id"));
            myValue.put("content_privilege", obj.getString("content_privilege"));
            myValue.put("content_catalog_type", obj.getString("content_catalog_type"));
            myValue.put("subject_id", obj.getString("subject_id"));
            myValue.put("content_filename", obj.getString("content_filename"));
            myValue.put("keywords", obj.getString("keywords"));
            myValue.put("institution_id", obj.getString("institution_id"));
            myValue.put("student_id", HomeScreen.student.getStudent_id());
            myValue.put("updated_at", obj.getString("updated_at"));
            myValue.put("version", obj.getString("version"));

            // Type 1 content also stores encryption fields. encryption_status comes from its own
            // key, or else from content_coverpage_filename when that value is T or F in any case;
            // for example, a cover page value of t is stored as status t.
            if (obj.getString("content_type_id").equalsIgnoreCase("1")) {

                if (obj.has("encryption_status"))
                    myValue.put("encryption_status", obj.getString("encryption_status"));
                else if (obj.has("content_coverpage_filename")) {
                    if (obj.getString("content_coverpage_filename").equalsIgnoreCase("T") || obj.getString("content_coverpage_filename").equalsIgnoreCase("F"))
                        myValue.put("encryption_status", obj.getString("content_coverpage_filename"));
                }


                myValue.put("content_coverpage_filename", obj.getString("content_coverpage_filename"));
                myValue.put("encryption_salt", obj.getString("encryption_salt"));
                myValue.put("vaporize", obj.getString("vaporize"));
            }
            return myValue;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a content_class_instance row with the given student id; any missing key makes it
     * return null.
     */
    private ContentValues getContentValueForContentClassInstanceTable(JSONObject obj, int studentId) {
        try {
            ContentValues myValue = new ContentValues();
            myValue.put("content_class_instance_id", obj.getString("content_class_instance_id"));
            myValue.put("content_id", obj.getString("content_id"));
            myValue.put("class_instance_id", obj.getString("class_instance_id"));
            myValue.put("institution_id", obj.getString("institution_id"));
            myValue.put("student_id", studentId);
            myValue.put("created_at", obj.getString("created_at"));
            myValue.put("updated_at", obj.getString("updated_at"));
            myValue.put("version", obj.getString("version"));
            myValue.put("subject_id", obj.getString("subject_id"));


            return myValue;
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
