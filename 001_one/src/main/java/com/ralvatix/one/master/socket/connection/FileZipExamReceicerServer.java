/*
 * Receives a zipped exam, stores it under ParamDefaults.QUESTION_DIRECTORY, extracts it with
 * UnzipUtil and reports success to the teacher and the app. processAndUnzip() takes a connected
 * socket and the expected byte count. readFileAndSave(long, ...) copies that stream to a zip with
 * a fixed name and unzips it once the count is reached; readFileAndSave(String) does the same from
 * a file already on the device. Both set the examSaved field, which the socket path reads
 * afterwards to send the ack and broadcast, and both end by calling stopExamFileZipSocket() to
 * drop HomeScreen's receiver thread reference.
 */
package com.ralvatix.one.master.socket.connection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.UnzipUtil;
import com.ralvatix.one.master.studentData.ExamQueue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileZipExamReceicerServer {
    private Activity mActivity;
    /**
     * Reset to false at the start of each readFileAndSave call and set to true only after the
     * unzip returns; processAndUnzip reads it straight after readFileAndSave returns.
     */
    private boolean examSaved;

    public FileZipExamReceicerServer(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The fileLength string must parse as a long; a non-number or null throws
     * NumberFormatException, which is caught below and shows the error toast.
     */
    public synchronized void processAndUnzip(Socket socket, String fileLength) {
        try {

            // Make connection and initialize streams

            long receicerPacketTime = Long.valueOf(fileLength);
            Log.i("FILE", "Got exam message and/or file From Teacher");
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
            DataInputStream clientData = new DataInputStream(in);

            // A length of zero means no file follows, so nothing is read and only the receiver
            // thread reference is released.
            if (receicerPacketTime != 0) {
                readFileAndSave(receicerPacketTime, clientData);

                if (examSaved) {
                    // The ack carries HomeScreen.portalUid between "#@#" markers and goes to
                    // HomeScreen.teacherId; setPackage limits the broadcast to this app.
                    Utilities.sendMessegeToTeacherThread(HomeScreen.teacherId, "examReceivedAck#@#" + HomeScreen.portalUid + "#@#");
                    mActivity.sendBroadcast(new Intent(MultipleSocketServer.EXAM_ACTION).setPackage(mActivity.getPackageName()));
                }
            } else {
                stopExamFileZipSocket();
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        } catch (Exception e) {
            Log.i("FILE", "Exception");
            // A Toast needs a looper thread, so the error toast is posted through
            // HomeScreen.mTaskHandler instead of being shown from the socket thread.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies from clientData until the running byte count reaches receicerPacketTime, then checks
     * and extracts the zip. read() may return fewer bytes than asked, and only the total matters.
     * Example: for 150000 bytes with reads of 65536, 65536 and 18928, size goes to 84464, 18928
     * and 0, so the unzip starts after the third read.
     */
    private void readFileAndSave(long receicerPacketTime, DataInputStream clientData) {
        examSaved = false;

        // One fixed name per teacher id, so a new exam from the same teacher replaces the earlier
        // zip, which is deleted first.
        String fileName = "exam_staff_" + HomeScreen.teacherId + ".zip";
        File questionFolder = new File(ParamDefaults.QUESTION_DIRECTORY);
        if (!questionFolder.exists()) {
            questionFolder.mkdirs();
        }

        File file = new File(questionFolder.getAbsolutePath(), fileName);

        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {

            OutputStream output = new FileOutputStream(file);
            Log.i("FILE", "File Created");
            long size = receicerPacketTime;
            byte[] buffer = new byte[(int) (64 * 1024)];
            int read = 0;
            int remaining = 64 * 1024;
            while ((read = clientData.read(buffer, 0, remaining)) != -1) {
                output.write(buffer, 0, read);
                size -= read;

                if (size <= 0) {
                    output.flush();
                    //receiving is complete ... now we need to unzip the file
                    try {
                        // opening the archive checks that it is a valid zip
                        new ZipFile(file).close();
                        UnzipUtil fileUtil = new UnzipUtil(questionFolder.getAbsolutePath() + "/" + fileName, questionFolder.getAbsolutePath() + "/");
                        fileUtil.unzip();
                        // examSaved turns true only if unzip() returns without throwing; the
                        // downloaded zip is then removed.
                        examSaved = true;
                        if (file.exists())
                            file.delete();
                    } catch (Exception e) {
                        Log.i("Zip File receiver", e.toString());
                    } finally {
                        // The success toast is posted only after a successful unzip; a failed
                        // unzip is only logged.
                        if (examSaved) HomeScreen.mTaskHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mActivity, "Exam File Received :-  ready for the exam !", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                                toast.show();
                            }
                        });
                    }
                }

            }
            output.flush();
            output.close();
        } catch (Exception e) {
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

                // Runs whether the copy succeeded or failed, so the receiver thread reference is
                // released after every attempt.
                stopExamFileZipSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copy-and-unzip as the socket version, but it reads a local file whose own length is the
     * expected byte count, and it sends the ack itself instead of leaving it to a caller.
     */
    public void readFileAndSave(String filePath) {
        examSaved = false;
        File sourceFile = new File(filePath);
        Long receicerPacketTime = sourceFile.length();
        FileInputStream input = null;
        try {
            input = new FileInputStream(sourceFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String fileName = "exam_staff_" + HomeScreen.teacherId + ".zip";
        File questionFolder = new File(ParamDefaults.QUESTION_DIRECTORY);
        if (!questionFolder.exists()) {
            questionFolder.mkdirs();
        }

        File file = new File(questionFolder.getAbsolutePath(), fileName);

        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {

            OutputStream output = new FileOutputStream(file);
            Log.i("FILE", "File Created");
            long size = receicerPacketTime;
            byte[] buffer = new byte[(int) (64 * 1024)];
            int read = 0;
            int remaining = 64 * 1024;
            while ((read = input.read(buffer, 0, remaining)) != -1) {
                output.write(buffer, 0, read);
                size -= read;

                if (size <= 0) {
                    output.flush();
                    //receiving is complete ... now we need to unzip the file
                    try {

                        // opening the archive checks that it is a valid zip
                        ZipFile zipFile = new ZipFile(file);
                        UnzipUtil fileUtil = new UnzipUtil(questionFolder.getAbsolutePath() + "/" + fileName, questionFolder.getAbsolutePath() + "/");
                        fileUtil.unzip();
                        examSaved = true;
                        if (file.exists())
                            file.delete();

                    } catch (Exception e) {
                        Log.i("Zip File receiver", e.toString());
                    } finally {
                        if (examSaved) HomeScreen.mTaskHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mActivity, "Exam File Received :-  ready for the exam !", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                                toast.show();
                            }
                        });
                    }
                }

            }
            output.flush();
            output.close();
            // Unlike the socket path, this ack uses "#*#" markers, appends the zip name and goes
            // to the teacher id parsed from index 1 of the first ExamQueue entry; a failed parse
            // lands in the catch below.
            if (examSaved)
                Utilities.sendMessegeToTeacherThread(Integer.parseInt(ExamQueue.getExams().get(0).get(1)), "examReceivedAck#*#" + HomeScreen.portalUid + "#*#" + fileName);
        } catch (Exception e) {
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
                stopExamFileZipSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes one entry of zipfile under outputDir and creates any missing parent folders; a
     * directory entry only gets its folder. The streams are flushed and closed in finally even
     * when copying throws, and the IOException then passes to the caller.
     */
    public void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {

            if (entry.isDirectory()) {
                createDir(resolveEntryFile(outputDir, entry));
                return;
            }

            File outputFile = resolveEntryFile(outputDir, entry);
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

            if (inputStream != null)
                inputStream.close();
        }
    }

    /**
     * Canonicalizes both paths so "..", "." and symlinks are resolved before comparing. Example:
     * outputDir "/q" with entry "a/../../x" gives "/x", which neither equals "/q" nor starts with
     * "/q/", so an IOException is thrown; "a/b.txt" gives "/q/a/b.txt" and is accepted.
     */
    private File resolveEntryFile(String outputDir, ZipEntry entry) throws IOException {
        String basePath = new File(outputDir).getCanonicalPath();
        File target = new File(outputDir, entry.getName()).getCanonicalFile();
        String targetPath = target.getPath();
        // Adds the separator only when it is missing, so a base of "/" does not become "//", and
        // "/q" does not match a sibling such as "/qa".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
        }
        return target;
    }

    /**
     * An existing directory is left as it is; a failed mkdirs becomes an unchecked
     * RuntimeException, which unzipEntry does not catch.
     */
    private void createDir(File dir) {

        if (dir.exists())
            return;

        if (!dir.mkdirs())
            throw new RuntimeException("Can not create dir " + dir);
    }

    /**
     * The static reference is cleared before interrupt(), so any later call finds null and skips
     * the interrupt.
     */
    private void stopExamFileZipSocket() {
        if (HomeScreen.fileZipExamReceiverThread != null) {
            Thread receiverThread = HomeScreen.fileZipExamReceiverThread;
            HomeScreen.fileZipExamReceiverThread = null;
            receiverThread.interrupt();

            Log.d("onStop", "fileZipExamReceiverThread.close()");
        }
    }

}
