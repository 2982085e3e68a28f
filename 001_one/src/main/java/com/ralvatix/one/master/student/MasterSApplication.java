/*
 * Application class whose static fields hold state shared across screens: whiteboard drawings and
 * brush settings, exam progress and answers, and flags for projection, file sharing and app
 * visibility. Each instance also builds one Socket.IO client at construction time and exposes it
 * through getSocket. At startup it installs multidex, overrides the SERIF font, registers
 * lifecycle callbacks and starts ACRA crash reporting.
 */
package com.ralvatix.one.master.student;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.exam.student.StudentExam;
import com.ralvatix.one.student.whiteboard.DrawView;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONArray;

/**
 * ACRA reads these settings in onCreate, and silent mode sends reports without showing the user a
 * dialog.
 */
@ReportsCrashes(formKey = "HI TEst", mailTo = "crashreports@mail.example", mode = ReportingInteractionMode
        .SILENT, resToastText = R.string.app_name)
public class MasterSApplication extends MultiDexApplication {

    /**
     * Static fields live as long as the process, so drawings and exam state carry across
     * activities until reset.
     */
    public static ArrayList<DrawView.Drawing> mDrawingList = new ArrayList<>();
    public static int mBrushColor = Color.BLACK;
    public static int mBrushSize = 5;
    public static StudentExam.ExamTimeCount examTimeCount;
    public static long examDuration = 0;
    public static int quesIndex = 0;
    public static String[] selectedAnsString = null;
    public static boolean isToastShown;
    public static JSONArray quesList = null, examDetailList = null;
    public static boolean mPdfSynced = false;
    public static boolean projectionYes = false;
    public static int aboveLollipoporNot = 0;
    public static boolean examGoingOn = false, appVisible = false, appVisibleInLifeCycle =
            false;
    public static boolean registredORNot = false;
    public static String messageReciviedWhenExam = "";
    public static boolean fileSharingisGoingOn = false;
    public static String pdfOpenedFileName = "";
    /*Notification msg*/
    private static String notificationMsg = "";
    WifiManager wifiManager;
    private Socket mSocket;

    {
        try {
            // The server address comes from the system property "one.signalling.server" when it is
            // set, and from the built-in default otherwise. The client is only created here, not
            // connected. A malformed address throws and stops the application from being
            // constructed.
            mSocket = IO.socket(System.getProperty("one.signalling.server", "http://192.168.1.19:3000/"));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getNotificationMessage() {
        return notificationMsg;
    }

    public static void setNotificationMessage(String message) {
        notificationMsg = message;

    }

    public Socket getSocket() {
        return mSocket;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // A failure while installing multidex is swallowed, and startup continues.
        try {
            MultiDex.install(this);
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate() {
        Utilities.overrideFont(getApplicationContext(), "SERIF", "font/Roboto-Regular.ttf");

        // Registered before any activity starts, so the handler sees every activity lifecycle
        // event.
        registerActivityLifecycleCallbacks(new MyLifeCycleHandler());

        // Initialised before super.onCreate, so the reporter is active for the rest of application
        // startup.
        ACRA.init(this);

        super.onCreate();
    }
}
