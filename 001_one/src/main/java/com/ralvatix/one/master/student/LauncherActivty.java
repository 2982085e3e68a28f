/*
 * Starts the app by forwarding straight to the splash screen and closing itself, and also holds a
 * permission chain that ends on the login screen. The chain asks first for four runtime
 * permissions (camera, storage read, audio, fine location), then for write-settings access, then
 * for overlay access. Each step resumes in onRequestPermissionsResult or onActivityResult. When
 * the "mdm" preference is "Y", the flow shows the window over the lock screen and consumes the
 * power key.
 */
package com.ralvatix.one.master.student;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class LauncherActivty extends Activity {

    private SharedPreferences prefs;
    /**
     * Sent as the "autoLuanch" extra to both SplashScreen and LoginActivity, and nothing in this
     * class sets it to true.
     */
    boolean isAutolaunch = false;
    /**
     * Request codes for the two settings screens, which onActivityResult uses to tell which screen
     * has returned.
     */
    private int WRITE_SETTINGS_PERMISSION_REQUEST = 1;
    private int WRITE_OVERLAY_PERMISSION_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handing off and finishing inside onCreate leaves this activity off the back stack.
        Intent intent = new Intent(LauncherActivty.this, SplashScreen.class);
        intent.putExtra("autoLuanch", isAutolaunch);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void checkingOtherPermissions() {
        // Below API 23 these runtime permissions and settings screens do not apply, so the chain
        // goes straight to login.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                // Write-settings access is asked for before overlay access, and the chain reaches
                // login only once both are granted.
                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent intentse = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intentse, WRITE_SETTINGS_PERMISSION_REQUEST);

                } else if (!Settings.canDrawOverlays(getApplicationContext())) {
                    Intent intentOverlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intentOverlay, WRITE_OVERLAY_PERMISSION_REQUEST);

                } else {
                    callMainActivity();
                }
            } else {
                requestPermission();
            }
        } else {
            callMainActivity();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reopens the write-settings screen until it is granted, then opens the overlay screen
            // if that access is still missing.
            if (requestCode == WRITE_SETTINGS_PERMISSION_REQUEST) {
                if (!Settings.System.canWrite(LauncherActivty.this)) {
                    Intent intentSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intentSettings, WRITE_SETTINGS_PERMISSION_REQUEST);
                } else {
                    // If overlay access is already granted, no further screen opens and this
                    // activity stays where it is.
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intentOverlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intentOverlay, WRITE_OVERLAY_PERMISSION_REQUEST);
                    }
                }
            } else if (requestCode == WRITE_OVERLAY_PERMISSION_REQUEST) {
                // Any return from the overlay screen goes on to login, whether or not access was
                // granted.
                callMainActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkStorageSelfPermision() {
        boolean resultFile;
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = checkCallingOrSelfPermission(permission);
        resultFile = res == PackageManager.PERMISSION_GRANTED;

        return resultFile;
    }

    private void callMainActivity() {
        // The default "error" makes a missing preference count as not MDM. Only "Y", in either
        // case, adds the lock-screen flag.
        if (prefs.getString("mdm", "error").equalsIgnoreCase(
                "Y")) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        Intent intent = new Intent(LauncherActivty.this, LoginActivity.class);
        intent.putExtra("autoLuanch", isAutolaunch);
        startActivity(intent);
        finish();

    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_POWER:
                // In MDM mode the power key is consumed by returning true, and a
                // close-system-dialogs broadcast dismisses any open system dialog. Otherwise the
                // key is dispatched normally.
                if (prefs.getString("mdm", "error").equalsIgnoreCase
                        ("Y")) {
                    Log.i("", "Dispath event power");
                    Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    sendBroadcast(i);
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
        }
        return super.dispatchKeyEvent(event);
    }


    private void requestPermission() {

        // Request code 5 is what onRequestPermissionsResult matches. Results come back in this
        // order, so index 0 is camera and index 3 is fine location.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission
                        .READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission
                        .ACCESS_FINE_LOCATION, Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.SYSTEM_ALERT_WINDOW},
                5);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:

                // An empty result array, as with a cancelled request, leaves the chain where it
                // is.
                if (grantResults.length > 0) {
                    int cameraPermission = grantResults[0];
                    int storagePermission = grantResults[1];
                    int recordAudioPermission = grantResults[2];
                    int locationAccessPermission = grantResults[3];

                    boolean isCamera = cameraPermission == PackageManager.PERMISSION_GRANTED;
                    boolean isStorage = storagePermission == PackageManager.PERMISSION_GRANTED;
                    boolean isRecord = recordAudioPermission == PackageManager.PERMISSION_GRANTED;
                    boolean isLocation = locationAccessPermission == PackageManager.PERMISSION_GRANTED;
                    // These two tests are independent, so a partial grant triggers both. For
                    // example, with camera granted and location denied, checkingOtherPermissions
                    // runs and then the request and toast repeat.
                    if ((isCamera || isStorage || isRecord || isLocation) == true) {
                        checkingOtherPermissions();
                    }
                    if ((isCamera && isStorage && isRecord && isLocation) != true) {
                        requestPermission();
                        Toast.makeText(LauncherActivty.this, "Please Enable All the Permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }


    /**
     * Checks the same four permissions that requestPermission asks for. Write-settings and overlay
     * access are checked separately through Settings.
     */
    public boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordAudioPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);
        int locationAccessPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        return cameraPermission == PackageManager.PERMISSION_GRANTED
                && storagePermission == PackageManager.PERMISSION_GRANTED
                && recordAudioPermission == PackageManager.PERMISSION_GRANTED
                && locationAccessPermission == PackageManager.PERMISSION_GRANTED;
    }
}
