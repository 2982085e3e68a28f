/*
 * Runs the student sign-in screen: it either forwards a device that already holds a stored session
 * to HomeScreen, or shows a login form and asks for camera, storage and audio permissions. On a
 * login tap, the form is locked and connectivity is checked. LoginAsyncTask then posts the user
 * name and an MD5 hash of the password, and its onPostExecute branches on the returned status. A
 * returning user goes straight to HomeScreen through the static LoginTaskHandler. A new user has
 * the local database, preferences and app folder wiped, the session stored, and MasterSyncTask
 * started; the handler's completion and failure codes are public so other code can post them. If
 * the server demands a first-time password change, a dialog drives PasswordChangeAsyncTask, which
 * reuses the ids and user type saved by the login task.
 */
package com.ralvatix.one.master.student;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.InternetConnectionDetector;
import com.dfoe.one.master.utility.InternetConnectionDetector.InternetConnectionDetectorAsyncResponse;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.task.MasterSyncTask;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form controls and the values parsed from the last successful login response, because
 * the password-change task writes those same values into the session later.
 */
@SuppressLint("NewApi")
public class LoginActivity extends Activity {
    /**
     * Held as a field so that PasswordChangeAsyncTask can dismiss it when the server rejects the
     * new password.
     */
    Dialog passwordResetDialog;
    private EditText usernameTV;
    private EditText password;
    private Button login;
    /**
     * Request codes for the system settings screens handled in onActivityResult; they are distinct
     * from 5 and 112, which are used for runtime permission requests.
     */
    private int WRITE_SETTINGS_PERMISSION_REQUEST = 1;
    private int WRITE_OVERLAY_PERMISSION_REQUEST = 2;
    /**
     * Captured on each login tap and later sent as the user name for the first-time password
     * change.
     */
    String userName = "";

    TextView progressing_login, registration, ForgotPassword;
    LinearLayout progreess_layout;

    private ProgressDialog progressDialog;
    /**
     * Static guard set to false on each login tap and to true in LoginAsyncTask.onPreExecute; the
     * connectivity callback checks it so that it never starts a second login task once one is
     * running.
     */
    public static boolean loginAsyncTaskStarted = false;
    /**
     * Created only when the login form is shown, so it stays null (or keeps an older instance)
     * when onCreate forwards straight to HomeScreen.
     */
    public static LoginTaskHandler mLoginTaskHandler;
    public MasterDB masterDB;

    /**
     * Filled by LoginAsyncTask.onPostExecute and read again by PasswordChangeAsyncTask, so a
     * forced password change stores the same user type, MDM flag and raw response as a normal
     * login.
     */
    String user_type = "", mdm = "", loginResponse = "";
    int mStudentId = 0, mPortalUserId = 0;
    SessionManager smsp = null;

    boolean isAutolaunch = false;

    /**
     * Decides between skipping login and showing the form, using only what SessionManager already
     * holds. With a stored session it finishes at once; otherwise it sets up the window, the views
     * and the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("MainActivity", " In OnCreate");
        smsp = SessionManager.getInstance(LoginActivity.this);

        isAutolaunch = getIntent().getBooleanExtra("autoLuanch", false);

        int getLongStudentID = smsp.getSpStaffOrStudent();
        String usertype = smsp.getSpUserType();
        masterDB = MasterDB.getInstance(LoginActivity.this);
        // A stored user type plus at least one non-zero id counts as an existing session. For
        // example, a user type with portal id 0 and student id 42 still skips the login form.
        if (usertype != null && (smsp.getSpPortalUserId() != 0 || getLongStudentID != 0)) {

            // When only the student id is known, the portal user id is looked up in the local
            // database. The student's upload folder is renamed to the user naming, so for student
            // 42 and lookup "17", ".../student_42" becomes ".../user_17", and 17 is stored. The
            // looked-up value must be numeric, since Integer.parseInt throws otherwise.
            if (smsp.getSpPortalUserId() == 0) {
                String userid = masterDB.getStudentDetailsForStoreUpdtae(getLongStudentID);
                // Rejects null, the empty string and the literal text "null", any of which the
                // lookup may return.
                if (userid != null && (!userid.equalsIgnoreCase("") && !userid.equalsIgnoreCase("null"))) {
                    File f = new File(Environment.getExternalStorageDirectory() + "/DFOE/assets/uploads/files", "student_" + Integer.toString(getLongStudentID));
                    if (f.exists()) {
                        File newfile = new File(Environment.getExternalStorageDirectory() + "/DFOE/assets/uploads/files/", "user_" + userid);
                        f.renameTo(newfile);
                    }
                    smsp.putportaluseridForStoreUpdate(Integer.parseInt(userid));
                }
            }

            Intent intent = new Intent(LoginActivity.this, HomeScreen.class);
            intent.putExtra("autoLuanch", true);
            startActivity(intent);
            // Finishing removes the login screen from the back stack, so back from HomeScreen does
            // not return here.
            finish();
        } else {
            // Runtime permissions are requested before the form is built; the dialog appears over
            // it and the result only produces a toast.
            checkingOtherPermissions();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            progressDialog = new ProgressDialog(LoginActivity.this);

            // When the stored MDM flag is "Y", the login window may show above the lock screen.
            // getSpMdm must return a non-null string here.
            if (smsp.getSpMdm().equalsIgnoreCase("Y")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            Utilities.setSystemUiVisibility(getWindow().getDecorView());

            setContentView(R.layout.activity_login);

            setUpUi();
            // The no-argument Handler constructor binds to the calling thread's Looper, and
            // onCreate runs on the main thread, so handleMessage can touch views directly.
            mLoginTaskHandler = new LoginTaskHandler();

        }
    }


    /**
     * Deletes depth-first: files are removed inside each directory, subdirectories are recursed,
     * and the directory itself is deleted last, because File.delete fails on a non-empty
     * directory. A plain file passed in skips the loop and is deleted directly. If list() returns
     * null, the children are skipped and the final delete fails without an error.
     */
    void DeleteRecursive(File fileOrDirectory) {

        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());

        if (fileOrDirectory.isDirectory() && fileOrDirectory != null) {
            String[] children = fileOrDirectory.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {

                    File deleteFileORDir = new File(fileOrDirectory, children[i]);
                    if (deleteFileORDir.isDirectory()) {
                        Log.d("DeleteRecursive", "Recursive Call" + deleteFileORDir.getPath());
                        DeleteRecursive(deleteFileORDir);
                    } else {
                        Log.d("DeleteRecursive", "Delete File" + deleteFileORDir.getPath());

                        // A failed delete is only logged; the loop goes on with the remaining
                        // children.
                        boolean b = deleteFileORDir.delete();
                        if (!b)
                            Log.d("DeleteRecursive", "DELETE FAIL");

                    }
                }
            }
        }
        fileOrDirectory.delete();
    }




    /**
     * Chains two settings screens on API 23 and above. When the write-settings screen returns and
     * the permission is granted, the overlay permission screen opens if it is not yet held. If it
     * is still not granted, the write-settings screen is opened again, so the user is sent back
     * until they allow it. Results for the overlay request code fall through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == WRITE_SETTINGS_PERMISSION_REQUEST) {
                if (Settings.System.canWrite(this)) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, WRITE_OVERLAY_PERMISSION_REQUEST);
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_REQUEST);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when camera, storage read and audio recording are all granted; a single denial
     * makes the login screen request all three again.
     */
    public boolean checkPermissionForPrimaryData() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO);

        return (result == PackageManager.PERMISSION_GRANTED)
                && (result1 == PackageManager.PERMISSION_GRANTED)
                && (result2 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Runtime permissions exist only from API 23; below that they are granted at install time, so
     * nothing is requested.
     */
    public void checkingOtherPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissionForPrimaryData()) {
                requestPermission();

            }
        }
    }

    /**
     * Request code 5 must match the case handled in onRequestPermissionsResult.
     */
    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO},
                5);
    }

    /**
     * An empty grantResults array, as delivered when the request is interrupted, shows no toast.
     * Otherwise the first two entries are checked and then all three permissions are re-queried,
     * so any denial shows the same reminder.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:

                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!cameraAccepted || !writeAccepted || !checkPermissionForPrimaryData()) {
                        Toast.makeText(LoginActivity.this, "Please Enable All the Permissions", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    /**
     * Binds the form and wires its listeners. A user name left by RegistrationActivity is
     * pre-filled; that static field must be non-null for equalsIgnoreCase to run.
     */
    public void setUpUi() {
        //   Initializing the Layout Parameters
        usernameTV = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        registration = (TextView) findViewById(R.id.signup);
        ForgotPassword = (TextView) findViewById(R.id.forgetpassword);

        if (!RegistrationActivity.registeredEmailId.equalsIgnoreCase("")) {
            usernameTV.setText(RegistrationActivity.registeredEmailId);
        }

        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButtonLogin);

        ForgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Finishes the login screen, so leaving the forgot-password screen does not come
                // back to this instance.
                Intent registerintent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(registerintent);
                finish();
            }
        });

        // Formats a code-style user name as it is typed. Typing "in-1234" (seven characters
        // starting with lowercase "in-") makes onTextChanged replace it with "IN-1234-" and put
        // the cursor at position 8. The nested setText calls the watcher again, but the text is
        // now eight characters and uppercase, so the rule cannot fire twice.
        usernameTV.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String mString = usernameTV.getText().toString();
                int length = mString.length();
                // afterTextChanged also requires digits after the prefix, but it reads the field
                // after the nested setText has already lengthened it, so in practice the
                // onTextChanged rule does the formatting.
                if (length == 7 && mString.startsWith("in-")) {
                    if (mString.substring(3).matches("[0-9]+")) {

                        mString = mString.toUpperCase(Locale.getDefault());
                        mString = mString + "-";
                        usernameTV.setText(mString);
                        usernameTV.setSelection(length + 1);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mString = s.toString();
                int length = mString.length();

                if (length == 7 && mString.startsWith("in-")) {
                    mString = mString.toUpperCase(Locale.getDefault());
                    mString = mString + "-";
                    usernameTV.setText(mString);
                    usernameTV.setSelection(length + 1);
                }


            }
        });

        registration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent registerintent = new Intent(LoginActivity.this, RegistrationActivity.class);
                // Registration is started without finishing, so back from that screen returns to
                // this form.
                startActivity(registerintent);

            }
        });


        // Validates the fields, locks the form and defers the request until connectivity is
        // confirmed. Most failure outcomes re-enable the controls and show a toast.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = usernameTV.getText().toString();

                // The zip-availability flag is reset before each attempt; commit writes
                // synchronously, so it is stored before any network work begins.
                SharedPreferences default_pref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                SharedPreferences.Editor editor = default_pref.edit();
                editor.putBoolean("isZipFileAvailable", false);
                editor.commit();


                // The non-empty check uses the untrimmed password, so a password of only spaces
                // passes here but becomes empty after trim in the callback, which then just
                // unlocks the form.
                if ((userName.length() != 0) && (password.getText().toString().length() != 0)) {

                    // Locking the controls prevents a second tap from starting another check while
                    // the first is still pending.
                    usernameTV.setEnabled(false);
                    password.setEnabled(false);
                    login.setEnabled(false);
                    registration.setEnabled(false);
                    ForgotPassword.setEnabled(false);

                    smsp.putSpMdmPassPin("825643");

                    int firstIndex = userName.indexOf('-');
                    if (firstIndex != -1) {
                        userName.indexOf('-', firstIndex + 1);
                    }

                    login.setEnabled(false);
                    // Cleared so that this attempt's connectivity callback is allowed to start the
                    // login task.
                    loginAsyncTaskStarted = false;

                    new InternetConnectionDetector(new InternetConnectionDetectorAsyncResponse() {
                        @Override
                        public void internetConnectorDetectorFinish(Boolean internetAccessFlag) {
                            if (!loginAsyncTaskStarted) {
                                if (internetAccessFlag) {
                                    if (password != null) {
                                        String strPassword = password.getText().toString().trim();

                                        // Only the MD5 hash is passed to the task. Hashing happens
                                        // before the empty check, so an empty trimmed password is
                                        // hashed but never sent.
                                        String md5Password = Utilities.encryptToMD5(strPassword);


                                        if (strPassword != null) {
                                            if (strPassword.length() > 0) { // Sending the MD5 hash of the password
                                                // The password field is cleared as soon as the task
                                                // is queued, so a failed attempt requires the
                                                // password to be typed again.
                                                new LoginAsyncTask().execute(usernameTV.getText().toString(), md5Password);
                                                password.setText("");
                                            } else {
                                                login.setEnabled(true);
                                                usernameTV.setEnabled(true);
                                                password.setEnabled(true);
                                                login.setEnabled(true);
                                                registration.setEnabled(true);
                                                ForgotPassword.setEnabled(true);
                                            }
                                        } else {
                                            login.setEnabled(true);
                                            usernameTV.setEnabled(true);
                                            password.setEnabled(true);
                                            login.setEnabled(true);
                                            registration.setEnabled(true);
                                            ForgotPassword.setEnabled(true);
                                        }
                                    }
                                } else {
                                    login.setEnabled(true);
                                    usernameTV.setEnabled(true);
                                    password.setEnabled(true);
                                    login.setEnabled(true);
                                    registration.setEnabled(true);
                                    ForgotPassword.setEnabled(true);
                                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                usernameTV.setEnabled(true);
                                password.setEnabled(true);
                                login.setEnabled(true);
                                registration.setEnabled(true);
                                ForgotPassword.setEnabled(true);
                            }
                        }
                    }, LoginActivity.this).execute();

                    return;

                } else {
                    usernameTV.setEnabled(true);
                    password.setEnabled(true);
                    login.setEnabled(true);
                    registration.setEnabled(true);
                    ForgotPassword.setEnabled(true);

                    // The user name is checked first, so with both fields empty the user name
                    // message is shown.
                    String msg = "";
                    login.setEnabled(true);

                    if (userName.length() < 1) {
                        msg = "Please enter a valid username";
                    } else if (password.getText().toString().length() < 1) {
                        msg = "Please enter a valid password";
                    } else {
                        msg = "please enter a valid username and password";
                    }

                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Shows a non-cancelable dialog, so the user can leave it only by submitting a password that
     * isPasswordValid accepts. After a connectivity check, PasswordChangeAsyncTask is run with the
     * new password as params[0] and the stored userName as params[1]; that order must match its
     * doInBackground.
     */
    @SuppressLint("InflateParams")
    private void showPasswordResetDialog() {
        passwordResetDialog = new Dialog(LoginActivity.this);
        passwordResetDialog.setContentView(R.layout.dialog_set_portal_password);
        passwordResetDialog.setTitle("First Time Password Setup");
        passwordResetDialog.setCancelable(false);
        final EditText newPasswordET = (EditText) passwordResetDialog.findViewById(R.id.et_password);
        Button passwodSubmit = (Button) passwordResetDialog.findViewById(R.id.password_submit);

        passwodSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final String newPassword = newPasswordET.getText().toString().trim();

                if (isPasswordValid(newPassword)) {

                    new InternetConnectionDetector(new InternetConnectionDetectorAsyncResponse() {
                        @Override
                        public void internetConnectorDetectorFinish(Boolean input) {
                            if (input) {
                                new PasswordChangeAsyncTask().execute(newPassword, userName);
                            } else {
                                wifiDisableAlert(getResources().getString(R.string.no_internet));
                            }

                        }
                    }, LoginActivity.this).execute();

                } else {
                    Toast.makeText(LoginActivity.this, "Please enter a valid password ! ", Toast.LENGTH_LONG).show();
                }
            }
        });

        passwordResetDialog.show();
    }

    /**
     * Requests storage read, storage write and internet with code 112. That code has no case in
     * onRequestPermissionsResult, so the answer is not acted on, and callers do not wait for it.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET}, 112);
        }
    }

    /**
     * Shows a warning with a single OK button whose listener is empty; pressing it only closes the
     * dialog, and cancelling by back or an outside tap is disabled.
     */
    public void wifiDisableAlert(String message) {

        @SuppressWarnings({"deprecation", "deprecation"})
        TextView tx1 = new TextView(this);
        tx1.setText(message);
        tx1.setTextColor(Color.BLACK);
        tx1.setSystemUiVisibility(View.GONE);
        tx1.setGravity(Gravity.CENTER);
        @SuppressWarnings("deprecation")
        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this)

                .setTitle("Warning!")

                .setView(tx1)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).show();
    }

    /**
     * Requires at least six characters, at least one digit, at least one ASCII letter and no
     * whitespace. "abc123" passes; "abcdef" fails with no digit, "abc 123" fails because of the
     * space, and "ab12" fails on length. Null or empty input returns false before the regex.
     */
    public boolean isPasswordValid(String password) {

        if (password == null)
            return false;
        if (password.length() > 0) {
            Pattern p = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(?=\\S+$).{6,}$");
            Matcher m = p.matcher(password);
            return m.matches();
        } else
            return false;
    }


    /**
     * Messages arrive on the main thread because the handler was created there. The completed code
     * opens HomeScreen without the autoLuanch extra and closes the login screen.
     */
    public class LoginTaskHandler extends Handler {
        public static final int MASTER_SYNC_COMPLTED = 121;
        public static final int MASTER_SYNC_FAILED = 122;

        @Override
        public void handleMessage(Message msg) {
            Intent mIntent;
            switch (msg.what) {
                case LoginTaskHandler.MASTER_SYNC_COMPLTED:

                    // Firing HomeScreen Activity Intent
                    mIntent = new Intent(LoginActivity.this, HomeScreen.class);
                    startActivity(mIntent);
                    finish();

                    break;
                case LoginTaskHandler.MASTER_SYNC_FAILED:

                    // For the failed code, msg.obj must be a non-null String, since it is cast and
                    // trimmed; that text becomes the toast.
                    String error = ((String) msg.obj).trim();

                    login.setEnabled(true);
                    usernameTV.setEnabled(true);
                    password.setEnabled(true);
                    login.setEnabled(true);
                    registration.setEnabled(true);
                    ForgotPassword.setEnabled(true);

                    Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();

                    break;

            }
        }
    }


	/*
	 * @desc: LoginAsyncTask  Communication with the server by getting
	 *        Authorization for the user using username and password
	 *        Parsing the Json Response
	 *
	 */


    class LoginAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Runs on the main thread before doInBackground. Setting loginAsyncTaskStarted here tells
         * later connectivity callbacks that a request is already in flight.
         */
        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Logging in... ");
            progressDialog.show();

            super.onPreExecute();
            loginAsyncTaskStarted = true;
        }

        /**
         * Expects params[0] as the user name and params[1] as the password hash, and sends them in
         * a JSON body with the OS type, OS release and a fixed user type. The whole body is read
         * whatever the HTTP status, with lines joined without separators. Any exception leaves the
         * result null. In HttpClient, a connection timeout of 0 means no limit.
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            HttpClient httpClient;
            httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 0);
            String result = null;

            JSONObject json = new JSONObject();
            BasicHeader bhstr;
            try {

                HttpPost httpPost = new HttpPost(ParamDefaults.LOGIN_Uri);
                json.put("username", params[0].toString());
                json.put("password", params[1].toString());
                json.put(ParamDefaults.REQUEST_PARAMS_OS_TYPE, ParamDefaults.OS_TYPE);
                json.put(ParamDefaults.REQUEST_PARAMS_OS_VERSION, Build.VERSION.RELEASE);
                json.put(ParamDefaults.REQUEST_PARAMS_USER_TYPE_KEY, ParamDefaults.REQUEST_PARAMS_USER_TYPE_VALUE);

                StringEntity stringEntity = new StringEntity(json.toString());

                bhstr = new BasicHeader("Content-Type", "application/json");
                stringEntity.setContentType(bhstr);
                httpPost.setEntity(stringEntity);

                // 8. Execute POST request to the given URL
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // 9. receive response as inputStream
                inputStream = httpResponse.getEntity().getContent();


                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder content = new StringBuilder();

                String line;
                while ((line = in.readLine()) != null) {
                    content.append(line);
                }
                result = content.toString();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Dismisses the progress dialog first, then parses the result. A null or malformed result,
         * or a missing key, throws and ends in the catch at the bottom, which only unlocks the
         * form.
         */
        @SuppressWarnings({"static-access"})
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            JSONObject jsonresponse = null;

            /*
             * Handling result Json object
             */
            try {
                jsonresponse = new JSONObject(result);
                loginResponse = result;
                String status = jsonresponse.getString("status");

                // Four outcomes are handled: "true" continues the login, "false" shows the
                // server's msg, "wrong_user_type" rejects non-student accounts, and any other
                // status shows a generic credentials error.
                if (status.equals("true")) {


                    // Read user type and ids from the response
                    user_type = jsonresponse.getString("user_type");
                    mStudentId = Integer.parseInt(jsonresponse.getString("staff_or_student_id"));
                    // A returning user skips the wipe and sync. For example, if the stored
                    // previous id is "17" and the response user_id is "17", the sync flags and ids
                    // are stored and the handler opens HomeScreen. The stored previous id must be
                    // a numeric string. Without user_id, mPortalUserId keeps its earlier value,
                    // which starts at 0.
                    if (jsonresponse.has("user_id")) {
                        int mPrevPortalUserId = Integer.parseInt(smsp.getSpPerviousUserID());
                        mPortalUserId = Integer.parseInt(jsonresponse.getString("user_id"));

                        if (mPrevPortalUserId == mPortalUserId) {
                            smsp.putSpFirstTimeMasterSync(true);
                            smsp.putSpDownloadedMasterSync(true);
                            smsp.putSpStaffOrStudent(mStudentId);
                            smsp.putportaluseridForStoreUpdate(mPortalUserId);
                            mLoginTaskHandler.sendEmptyMessage(LoginTaskHandler.MASTER_SYNC_COMPLTED);
                            return;
                        }
                    }


                    // Deleting Previous Database
                    if (masterDB != null) {
                        // Deletes the database file by name so the coming master sync rebuilds it
                        // for the new user.
                        LoginActivity.this.deleteDatabase("master.db");
                    }


                    // A different user logged in before: clear stored preferences, keeping the push token
                    if (Integer.parseInt(smsp.getSpPerviousUserID()) != 0) {
                        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().apply();
                        SharedPreferences.Editor editor = smsp.sharedPreferenceObj.edit();
                        editor.clear();
                        editor.commit();

                        if (refreshedToken != null && !refreshedToken.equals("0")) {
                            smsp.putSpGcmRegId(refreshedToken);
                        }
                    }


                    /* Read MDM flag from the response */
                    mdm = "error";
                    if (!jsonresponse.isNull("mdm")) {
                        mdm = jsonresponse.getString("mdm");
                    }
                    // mkdir creates only this one level; the subfolders are left to later code.
                    File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/DFOE");
                    if (!folder.exists()) {
                        folder.mkdir();
                    }


                    // Both keys must be present. "T" with "F" means a first-time password is
                    // required, so the dialog is shown; any other pair continues to the full sync
                    // path.
                    if (jsonresponse.has("force_password_change") && jsonresponse.has("is_password_changed")) {
                        if (jsonresponse.getString("force_password_change").equals("T") &&
                                jsonresponse.getString("is_password_changed").equals("F")) {
                            showPasswordResetDialog();
                        } else {
                            if ((smsp.getSpPortalUserId() == 0) && (smsp.getSpStaffOrStudent() != 0)) {

                                File f = new File(Environment.getExternalStorageDirectory() + "/DFOE/assets/uploads/files", "student_" + mStudentId);
                                if (f.exists()) {
                                    File newfile = new File(Environment.getExternalStorageDirectory() + "/DFOE/assets/uploads/files/", "user_" + mPortalUserId);
                                    f.renameTo(newfile);
                                }
                            }

                               /* Deleting all previous User Data angular files, images and Dirs*/
                            folder = new File(Environment.getExternalStorageDirectory() + "/DFOE");
                            if (folder.exists()) {
                                DeleteRecursive(folder);
                            }

                            // Storing these ids and the user type is what makes onCreate skip the
                            // login form on the next launch.
                            smsp.putSpStaffOrStudentIdUserTypeMdm(mPortalUserId, mStudentId, user_type, mdm);
                            smsp.putSpStudentIdSingleLogin(String.valueOf(mStudentId));

                            // A second connectivity check runs before the sync. MasterSyncTask
                            // receives the portal user id read back from the session, together
                            // with the student id from this response.
                            new InternetConnectionDetector(new InternetConnectionDetectorAsyncResponse() {
                                @Override
                                public void internetConnectorDetectorFinish(Boolean internetAccessFlag) {
                                    if (internetAccessFlag) {
                                        // The permission request is fired without waiting for its
                                        // answer; the sync starts right away either way.
                                        requestAppPermissions();
                                        new MasterSyncTask(LoginActivity.this, smsp.getSpPortalUserId(), mStudentId).execute();
                                    } else {
                                        login.setEnabled(true);
                                        usernameTV.setEnabled(true);
                                        password.setEnabled(true);
                                        login.setEnabled(true);
                                        registration.setEnabled(true);
                                        ForgotPassword.setEnabled(true);

                                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, LoginActivity.this).execute();

                        }
                    }

                } else if (status.equals("false")) {

                    login.setEnabled(true);
                    login.setEnabled(true);
                    usernameTV.setEnabled(true);
                    password.setEnabled(true);
                    login.setEnabled(true);
                    registration.setEnabled(true);
                    ForgotPassword.setEnabled(true);

                    String message = jsonresponse.getString("msg");
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.getView().setBackgroundColor(Color.RED);
                    toast.show();


                } else if (status.equals("wrong_user_type")) {

                    login.setEnabled(true);
                    login.setEnabled(true);
                    login.setEnabled(true);
                    usernameTV.setEnabled(true);
                    password.setEnabled(true);
                    login.setEnabled(true);
                    registration.setEnabled(true);
                    ForgotPassword.setEnabled(true);


                    Toast toast = Toast.makeText(getApplicationContext(), "This is not a valid Student credentials ! ", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.getView().setBackgroundColor(Color.RED);
                    toast.show();

                } else {

                    login.setEnabled(true);
                    login.setEnabled(true);
                    login.setEnabled(true);
                    usernameTV.setEnabled(true);
                    password.setEnabled(true);
                    login.setEnabled(true);
                    registration.setEnabled(true);
                    ForgotPassword.setEnabled(true);


                    Toast toast = Toast.makeText(getApplicationContext(), "Please check your user name and passwords ! ", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.getView().setBackgroundColor(Color.RED);
                    toast.show();

                }

            } catch (Exception e) {

                login.setEnabled(true);
                login.setEnabled(true);
                login.setEnabled(true);
                usernameTV.setEnabled(true);
                password.setEnabled(true);
                login.setEnabled(true);
                registration.setEnabled(true);
                ForgotPassword.setEnabled(true);

                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Owns a separate progress dialog that shadows the activity's progressDialog field, so
     * dismissing it leaves the login dialog untouched.
     */
    class PasswordChangeAsyncTask extends AsyncTask<String, String, String> {
        private final DfoeProgressDialog progressDialog;

        public PasswordChangeAsyncTask() {
            progressDialog = new DfoeProgressDialog(LoginActivity.this, "Login", R.layout.dfoe_progress_spinner, false);
        }

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Setting up your new password...");
            progressDialog.show();

            super.onPreExecute();
        }

        /**
         * params[0] is the new password and params[1] the user name. The body is read only on HTTP
         * 200; any other status, or an exception, returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient;
            httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 0);
            String result = null;

            JSONObject json = new JSONObject();
            BasicHeader bhstr;
            try {
                HttpPost httpPost = new HttpPost(ParamDefaults.LOGIN_PASSWORD_RESET_URI);
                json.put("user_name", params[1]);
                json.put("new_password", params[0]);

                StringEntity stringEntity = new StringEntity(json.toString());

                bhstr = new BasicHeader("Content-Type", "application/json");
                stringEntity.setContentType(bhstr);
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // Receiving response
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {// 200
                    result = getResponseBody(httpResponse.getEntity());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * A null result shows a toast and leaves the reset dialog open for another try. A body
         * without a "result" key leaves status empty and takes the failure branch. On "true", the
         * session values saved by the login task are stored and HomeScreen receives the raw login
         * response as the "json" extra; the master sync is not started here. Otherwise the dialog
         * closes and the form is unlocked.
         */
        @SuppressWarnings({"static-access"})
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(LoginActivity.this, "Unable To set password.\n Please retry !", Toast.LENGTH_LONG).show();
                super.onPostExecute(result);
                return;
            }
            JSONObject jsonresponse = null;

            /*
             * Handling result Json object
             */
            String status = "";
            try {
                jsonresponse = new JSONObject(result);
                status = jsonresponse.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status.equals("true")) {
                smsp.putSpStaffOrStudentIdUserTypeMdm(mPortalUserId, mStudentId, user_type, mdm);
                smsp.putSpStudentIdSingleLogin(String.valueOf(mStudentId));
                Intent mIntent = new Intent(LoginActivity.this, HomeScreen.class);
                mIntent.putExtra("json", loginResponse);
                startActivity(mIntent);
                finish();
            } else {
                if (passwordResetDialog != null && passwordResetDialog.isShowing()) {
                    passwordResetDialog.dismiss();
                }
                usernameTV.setEnabled(true);
                password.setEnabled(true);
                login.setEnabled(true);
                registration.setEnabled(true);
                ForgotPassword.setEnabled(true);
                Toast.makeText(LoginActivity.this, "Unable To set password.\n Please retry !", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        /**
         * A null entity throws IllegalArgumentException, which doInBackground's catch turns into a
         * null result. A null stream returns "". A content length of -1 (unknown) passes the size
         * check. The body is always decoded as UTF-8 with lines joined without separators, and the
         * finally block closes both the stream and the reader.
         */
        public String getResponseBody(final HttpEntity entity) throws IOException, ParseException {

            if (entity == null) {
                throw new IllegalArgumentException("HTTP entity may not be null");
            }

            InputStream instream = entity.getContent();
            if (instream == null) {
                return "";
            }
            if (entity.getContentLength() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
            }
            String charset = "UTF-8";
            StringBuilder builder = new StringBuilder();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(instream, charset));
            try {
                String line = "";
                while ((line = bReader.readLine()) != null) {
                    builder.append(line);
                }
            } finally {
                instream.close();
                bReader.close();
            }
            return builder.toString();
        }
    }

    /**
     * The empty override stops the back button from closing this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
