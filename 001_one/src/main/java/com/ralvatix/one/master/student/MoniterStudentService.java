/*
 * Keeps a student device on this app during a teacher session and reports when the student leaves
 * it. When the downloaded-master flag is set, onCreate starts a timer that checks every 700 ms,
 * while a teacher is connected, whether any app screen is visible. If none is, it reopens the last
 * screen through launchMasterApplication and queues a violation report. Reports go through
 * AppLauncherTask, which looks up the teacher's address and sends one line over a new TCP socket,
 * dropping repeats of the same text within 15 seconds. The service returns START_STICKY and
 * schedules its own restart when its task is removed. On destroy it cancels its timer and, unless
 * HomeScreen's release flag is set, relaunches the app.
 */
package com.ralvatix.one.master.student;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.student.whiteboard.WhiteBoardActivity;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MoniterStudentService extends Service {


    private static final String TAG = "MoniterStudentService";
    private static final String TEACHER_IPADDRESS = "ipaddress";
    /**
     * Student id sent in each report. 0 means not yet known, and then onStartCommand and
     * AppLauncherTask fall back to the id stored in SessionManager.
     */
    private int student_id = 0;
    private ActivityManager activityManager;
    private LaunchHandler mHandler;
    /**
     * Set only in monitorApp. Until then resetTeacherConnection updates nothing and
     * getTeacherIPaddress returns an empty address, because the null access fails inside their own
     * try blocks.
     */
    private ContentResolver contentResolver;
    /**
     * Socket of the most recent report, replaced on each connectAndSendMessage call and closed in
     * its finally block.
     */
    Socket connection;
    private boolean resetTeacherconnected = false;
    /**
     * TCP port on the teacher's device that receives report lines.
     */
    private final int SENDER_PORT = 2111;
    /**
     * Static, so it outlives one service instance. onDestroy sets it to true on a genuine release,
     * which makes the monitor timer cancel itself on its next run; otherwise it resets it to
     * false.
     */
    private static boolean stopTimeTask;
    private PackageManager mPackageManager;
    /**
     * Counts violation reports queued by the timer; used only in a log line.
     */
    private int launchTry = 0;
    private String packageName = "";
    private SessionManager smsp;
    /**
     * Timer started by monitorApp, kept so onDestroy can cancel and purge it.
     */
    private Timer monitorTimer;


    public MoniterStudentService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Monitoring starts only when the downloaded-master flag is set. Any exception while
        // reading the flag or starting monitoring is swallowed, so the service still finishes
        // creation and builds its handler.
        smsp = SessionManager.getInstance(this);
        try {
            boolean isMasterChecked = smsp.getSpDownloadedMasterSync();
            if (isMasterChecked)
                monitorApp();
        } catch (Exception e) {

        }
        mHandler = new LaunchHandler();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Restart path when the task is removed. Two one-shot alarms with different request codes
        // (1001 and 1) each start this service again. This first one passes a trigger time of 1000
        // ms on the wakeup elapsed-realtime clock, not an offset from now.
        PendingIntent service =
                PendingIntent.getService(
                        getApplicationContext(),
                        1001,
                        new Intent(getApplicationContext(), MoniterStudentService.class),
                        PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                1000,
                service);
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // Second restart, with the package set explicitly on the intent, fires one second after
        // the current elapsed realtime.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService1 = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService1.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        try {
            // geninueRelease marks an intended shutdown. Without it, the service broadcasts the
            // restart action and reopens the app before tearing down.
            if (!HomeScreen.geninueRelease) {
                stopTimeTask = false;
                sendBroadcast(new Intent("RestartMonitorStudentService"));
                launchMasterApplication(this, true);
            } else {
                stopTimeTask = true;
            }
            // All steps share one try block, so an exception from any unregister or cancel skips
            // the steps after it. super.onDestroy still runs afterwards.
            if (mShutdownReceiver != null) {
                unregisterReceiver(mShutdownReceiver);
                mShutdownReceiver = null;
            }

            if (mScreenReceiver != null) {
                unregisterReceiver(mScreenReceiver);
                mScreenReceiver = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (monitorTimer != null) {
                monitorTimer.cancel();
                monitorTimer.purge();
                monitorTimer = null;
            }

        } catch (Exception e) {
            Log.e("One", "onDestroy, error occured while unregistering ShutDownReceiver or ScreenReceiver");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        try {
            if (smsp == null) {
                smsp = SessionManager.getInstance(this);
            }
            // Extras are optional. getInt gives 0 when "sid" is missing, so the stored id is used
            // below. A true "resetTeacherconnected" marks the teacher connection rows as
            // disconnected.
            if (intent != null && intent.getExtras() != null) {
                student_id = intent.getExtras().getInt("sid");
                resetTeacherconnected = intent.getExtras().getBoolean("resetTeacherconnected");
                if (resetTeacherconnected) {
                    resetTeacherConnection();
                }
            }
            Log.i(TAG, "student_id : " + student_id);
            if (student_id == 0) {
                if (smsp == null) {
                    smsp = SessionManager.getInstance(this);
                }
                student_id = smsp.getSpStaffOrStudent();
            }


        } catch (NullPointerException e) {
            Log.e(TAG, "MoniterStudentService : in onStartCommand, NullPointerException is " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "MoniterStudentService : in onStartCommand, exception is " + e.toString());
        }
        // START_STICKY asks Android to recreate the service after it is killed. The intent may
        // then be null, which the check above allows for.
        return Service.START_STICKY;
    }


    /**
     * Sets status to 0 on every row of the teacher connection table, since no selection is passed.
     * Runs synchronized on the service. A failure is printed and ignored, including a null
     * resolver before monitorApp has run.
     */
    private void resetTeacherConnection() {
        synchronized (this) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", 0);
            try {
                contentResolver.update(ParamDefaults.TEACHER_CONNECTION_TABLE, contentValues, null, null);
                contentValues.clear();
            } catch (Exception e) {
                e.printStackTrace();
                contentValues.clear();
            }
        }
    }


    /**
     * Registers the shutdown and screen receivers and caches the system services before starting
     * the periodic check, because the timer task needs them.
     */
    private void monitorApp() {
        Log.i(TAG, "Moniter App Started !");
        writeMessageInTxt("1. Service Started ");
        try {
            if (mShutdownReceiver != null) {
                registerReceiver(mShutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
            }
            if (mScreenReceiver != null) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(mScreenReceiver, new IntentFilter(filter));
            }
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            mPackageManager = getPackageManager();
            contentResolver = getContentResolver();
            // First run is immediate, then every 700 ms on the timer's own thread.
            final Timer timer = new Timer();
            monitorTimer = timer;
            timer.schedule(new TimerTask() { // create a new thread
                @Override
                public void run() {
                    // Checks run only during a teacher session; at other times each tick returns
                    // at once.
                    if (!smsp.getSpIsTeacherConnected()) {
                        return;
                    }

                    writeMessageInTxt("2. Timer running ");
                    // Cancelling from inside the task stops future runs, but this run still
                    // continues through the checks below.
                    if (stopTimeTask) {
                        timer.cancel();//this will cancel the timer of the system
                        timer.purge();
                    }


                    // Both signals must say hidden: the live started/stopped count in
                    // MyLifeCycleHandler and the flag it last wrote on an activity stop. Each such
                    // tick reopens the app and queues a report with the same fixed text. The
                    // 15-second filter in AppLauncherTask keeps that to one send: ticks at 0, 0.7
                    // and 1.4 s send only the first.
                    if (!MyLifeCycleHandler.isApplicationVisible() && !MasterSApplication.appVisible) {
                        writeMessageInTxt("3. Launch ");
                        Log.d("APPLICATION BACKGROUND", "APPLICATION BACKGROUND");
                        launchMasterApplication(MoniterStudentService.this, true);
                        sendViolationToTeacherAndLauchMasterApp(packageName);
                        try {
                            this.wait(400);
                        } catch (Exception e) {
                        }

                    }

                    // appVisibleInLifeCycle is cleared when HomeScreen is destroyed outside a
                    // release and set again when any activity is created. While it is false, each
                    // tick relaunches the app.
                    if (!MasterSApplication.appVisibleInLifeCycle) {
                        launchMasterApplication(MoniterStudentService.this, true);
                        try {
                            this.wait(850);
                        } catch (Exception e) {
                        }
                    }
                }
            }, 0, 700);

        } catch (Exception e) {
            writeMessageInTxt("Exception in Moniter app  " + e.getMessage());
        }
    }


    /**
     * Posts the text with a 100 ms delay to LaunchHandler, which starts AppLauncherTask. The same
     * text goes under both keys, so the task's package and app name match.
     */
    private void sendMessageToTeacher(String msg) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("app", msg);
        bundle.putString("package", msg);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, 100);
    }


    /**
     * Starts a new socket connection and send message to teacher
     *
     * @param ipAddress
     * @param message
     */

    public void connectAndSendMessage(String ipAddress, String message) {
        try {
            String serverIP = ipAddress;
            int port = SENDER_PORT;
            InetAddress serverAddr = InetAddress.getByName(serverIP);
            // A new connection is opened per message: one line in UTF-8 ended by a carriage
            // return. The finally block then shuts down output and closes the socket. Failures are
            // only logged, so the caller gets no sign that a report was lost.
            connection = new Socket(serverAddr, port);
            BufferedOutputStream bs = new BufferedOutputStream(connection.getOutputStream());
            OutputStreamWriter aa = new OutputStreamWriter(bs, "UTF-8");
            aa.write(message + "\r");
            aa.flush();
        } catch (IOException e) {
            Log.i("OneAppLock", "IOException failed SocketConnection");
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("OneAppLock", "Exception failed SocketConnection");
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    Log.i(TAG, "connection shutdown Master Send Message Thread ");
                    connection.shutdownOutput();
                    connection.close();
                }
            } catch (Exception e) {
                Log.e("OneAppLock", "Error in connection shutdown");
                e.printStackTrace();
            }
        }
    }

    /**
     * AsyncTask to send an app lock violation to the teacher
     */

    private class AppLauncherTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog pd;
        String packageName;
        String app_Name;

        public AppLauncherTask(String packageName, String app_Name) {
            this.packageName = packageName;
            this.app_Name = app_Name;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The address comes from the content provider first, then from the SessionManager
                // copy. If both are empty, nothing is sent.
                String ipAddress = getTeacherIPaddress();
                if (ipAddress.equals("")) {
                    smsp = SessionManager.getInstance(MoniterStudentService.this);
                    ipAddress = smsp.getSpIsTeacherIp();
                }
                Log.i("AMS Doinback", "sendingmsg to " + ipAddress);
                if (!ipAddress.equalsIgnoreCase("")) {
                    String time = getTime(0);
                    if (student_id == 0) {
                        student_id = smsp.getSpStaffOrStudent();
                    }
                    // Repeat filter shared by all tasks through the service fields. The same
                    // package and app name are sent again only after more than 15000 ms since the
                    // last send. For example, sent at 0 s, the same text at 10 s is dropped and at
                    // 16 s is sent. A different text is sent at once and restarts the window.
                    if (previous_PackageName.equalsIgnoreCase(packageName) && previous_App_Name.equalsIgnoreCase(app_Name)) {
                        if (System.currentTimeMillis() - previous_sentTime > 15000) {
                            previous_PackageName = packageName;
                            previous_App_Name = app_Name;
                            previous_sentTime = System.currentTimeMillis();
                            connectAndSendMessage(ipAddress, "appLockViolation@@" + student_id + "@@" + app_Name + "@@" + time);
                        }
                    } else {
                        previous_PackageName = packageName;
                        previous_App_Name = app_Name;
                        previous_sentTime = System.currentTimeMillis();
                        connectAndSendMessage(ipAddress, "appLockViolation@@" + student_id + "@@" + app_Name + "@@" + time);
                    }
                }

            } catch (Exception ff) {
                ff.printStackTrace();
            }


            // Returns null rather than a Boolean value; onPostExecute does nothing with it.
            return null;
        }


    }

    /**
     * Handles the messages posted by sendMessageToTeacher
     */

    class LaunchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String app_name = bundle.getString("app");
            String packageName = bundle.getString("package");
            // sendMessageToTeacher stores the same text under both keys, so the argument order
            // given to the constructor makes no difference.
            new AppLauncherTask(bundle.getString("app"), bundle.getString("package")).execute();
            super.handleMessage(msg);
        }
    }

    /**
     * Get teacher ipaddress
     *
     * @return String ipaddress
     */

    private String getTeacherIPaddress() {
        try {
            // Reads the ipaddress column of the first row. An empty table makes getString throw,
            // and any exception yields an empty string, which callers treat as no address.
            Cursor cursor = contentResolver.query(ParamDefaults.TEACHER_CONNECTION_TABLE, new String[]{TEACHER_IPADDRESS}, null, null, null);
            cursor.moveToFirst();
            String ipaddress = cursor.getString(0);
            cursor.close();
            return ipaddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * get time in the anyone of the following date formate
     *
     * @return String date time
     */
    private String getTime(int dateNow) {
        SimpleDateFormat dateFormat = null;

        // Only 0 (with seconds) and 1 (minutes only) pick a pattern. Both use a 12-hour clock with
        // an AM/PM marker in the default locale. The shown caller passes 0.
        if (dateNow == 0) {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        } else if (dateNow == 1) {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        }

        Date date = new Date();
        String strDate = dateFormat.format(date);
        return strDate;
    }

    private void sendViolationToTeacherAndLauchMasterApp(String packageName) {
        // Starts AppLauncherTask with a fixed text, so every report from the timer shares one
        // repeat-filter entry.
        launchTry++;
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("app", "Leaving from ONE app");
        bundle.putString("package", "Leaving from ONE app");
        if (!smsp.getSpIsTeacherConnected()) {
            bundle.putBoolean("autoLaunch", false);
        } else {
            bundle.putBoolean("autoLaunch", true);
        }
        message.setData(bundle);
        new AppLauncherTask("Leaving from ONE app", "Leaving from ONE app").execute();
        Log.i("TAG_ LOCK", "LaunchTry:" + launchTry);
    }


    /**
     * State of the last report actually sent. AppLauncherTask reads and writes it to drop repeats
     * within 15 seconds.
     */
    private String previous_PackageName = "";
    private String previous_App_Name = "";
    private long previous_sentTime = 0;
    private boolean previousConnectionStatus = false;

    /**
     * First broadcasts the restart action that MoniterStudentServiceRestartReceiver handles. Then,
     * unless a screen is visible or an exam is running, it reopens the screen named by
     * HomeScreen.className: ContentActivity, the whiteboard for "WhiteBoard", otherwise
     * HomeScreen. NEW_TASK is needed because the service context has no task to start an activity
     * in.
     */
    public void launchMasterApplication(Context context, boolean autoLuanch) {
        sendBroadcast(new Intent("RestartMonitorStudentService"));
        try {
            if (!MasterSApplication.appVisible && !MasterSApplication.examGoingOn) {
                if (!(HomeScreen.className.equals(""))) {
                    if (HomeScreen.className.equals(ContentActivity.class.getSimpleName())) {
                        context.startActivity(new Intent(context, ContentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (HomeScreen.className.equals("WhiteBoard")) {
                        context.startActivity(new Intent(context, WhiteBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        // SINGLE_TOP and REORDER_TO_FRONT bring an existing HomeScreen forward
                        // instead of stacking a new copy. The autoLuanch extra passes the caller's
                        // flag on to it.
                        Intent intent = new Intent(context, HomeScreen.class);
                        intent.putExtra("autoLuanch", autoLuanch);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, HomeScreen.class);
                    intent.putExtra("autoLuanch", autoLuanch);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            }
            return;
        } catch (Exception e) {
            writeMessageInTxt("Launch Exception " + e.getMessage());
        }

    }


    private void writeMessageInTxt(String message) {
    }

    /**
     * Registered in monitorApp for ACTION_SHUTDOWN. During a teacher session it reports the
     * power-off through the delayed handler path.
     */
    private BroadcastReceiver mShutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (smsp == null) {
                smsp = SessionManager.getInstance(MoniterStudentService.this);
            }
            boolean isConnected = smsp.getSpIsTeacherConnected();
            if (isConnected) {
                sendMessageToTeacher("Device powered OFF");
            }
        }
    };

    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals(Intent.ACTION_SCREEN_OFF);
        }
    };
}
