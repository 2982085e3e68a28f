/*
 * Tracks activity lifecycle events across the app to tell whether any screen is visible and to
 * keep the monitor service running. Started/stopped and resumed/paused counters give the
 * visibility tests that the service's timer reads, and each stop writes the result into
 * MasterSApplication.appVisible. When HomeScreen is destroyed outside a genuine release, it clears
 * appVisibleInLifeCycle and schedules a start of MoniterStudentService. An activity start
 * registers the restart receiver for the service's broadcast until a registration succeeds.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.dfoe.one.master.utility.ReceiverManager;

public class MyLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    private final String TAG = "MyLifeCycleHandler";

    /**
     * Static counters shared by all activities; only their differences matter. For example, after
     * three starts and two stops started > stopped, so a screen counts as visible.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    /** The app's screen in front: the teacher's commands go to it. */
    public static Activity frontActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.overridePendingTransition(R.anim.activity_enter_from_right,
                R.anim.activity_exit_to_left);

        // Any created activity marks the app as present again, which turns off the monitor timer's
        // second relaunch branch.
        MasterSApplication.appVisibleInLifeCycle = true;
        Log.i(TAG, "onActivityCreated " + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityDestroyed(final Activity activity) {

        Log.i(TAG, "onActivityDestroyed " + activity.getClass().getSimpleName());

        // Matches by simple-name prefix, so any class whose name begins with HomeScreen counts.
        // Skipped while a process retain is in progress or on a genuine release.
        if (activity.getClass().getSimpleName().startsWith(HomeScreen.class.getSimpleName())
                && !HomeScreen.processRetainCalledOrNot
                && !HomeScreen.geninueRelease) {
            MasterSApplication.appVisibleInLifeCycle = false;
            PendingIntent service =
                    PendingIntent.getService(
                            activity.getApplicationContext(),
                            1001,
                            new Intent(activity.getApplicationContext(), MoniterStudentService.class),
                            PendingIntent.FLAG_ONE_SHOT);

            AlarmManager alarmService = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // One-shot alarm with request code 1001 that starts the monitor service, the same code
            // and target as the first alarm in the service's onTaskRemoved.
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    1000,
                    service);
            relaunchApp(activity);
        }
    }

    private void relaunchApp(final Activity activity) {
        try {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (!HomeScreen.geninueRelease) {

                        activity.startService(new Intent(activity.getApplicationContext(), MoniterStudentService.class));
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        ++resumed;
        frontActivity = activity;
        Log.i(TAG, "onActivityResumed " + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused " + activity.getClass().getSimpleName());
        // Slide animations: creation enters from the right, and pauses use the reverse direction.
        activity.overridePendingTransition(R.anim.activity_enter_from_left,
                R.anim.activity_exit_to_right);

        ++paused;

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(TAG, "onActivitySaveInstanceState " + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityStarted(Activity activity) {

        ++started;
        Log.i(TAG, "onActivityStarted " + activity.getClass().getSimpleName());

        // registredORNot is set once the receiver is registered, so later activity starts skip
        // registration.
        if (MasterSApplication.registredORNot) {
            return;
        }
        MoniterStudentServiceRestartReceiver mMoniterStudentServiceRestartReceiver = new MoniterStudentServiceRestartReceiver();

        IntentFilter mIntentFilter = new IntentFilter();

        mIntentFilter.addAction("RestartMonitorStudentService");

        ReceiverManager mReceiverManager = ReceiverManager.init(activity);

        if (!mReceiverManager.isReceiverRegistered(mMoniterStudentServiceRestartReceiver)) {

            mReceiverManager.registerReceiver(mMoniterStudentServiceRestartReceiver, mIntentFilter);
            MasterSApplication.registredORNot = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        Log.i(TAG, "onActivityStopped " + activity.getClass().getSimpleName());
        ++stopped;

        Log.w("test", "application is visible: " + (started > stopped));
        // appVisible is refreshed only on stops, so after a start it keeps its old value until the
        // next stop. isApplicationVisible computes the same test from the counters at call time.
        MasterSApplication.appVisible = started > stopped;
    }


    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForegroundOne() {
        return resumed > paused;
    }

    /**
     * Same test as isApplicationInForegroundOne: more resumes than pauses.
     */
    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

}
