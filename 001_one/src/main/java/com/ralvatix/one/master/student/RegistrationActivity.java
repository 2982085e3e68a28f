/*
 * Runs a student sign-up inside one Activity by swapping layouts with setContentView instead of
 * starting new screens, so the entered values live in instance fields that outlast each layout.
 * The main path: the name screen checks input and connectivity, then EmailVerificationAsyncTask
 * posts the names and email. Its success dialog opens the code screen, where a Volley request
 * checks the four-digit code and, on a true status, opens the password screen. That screen starts
 * RegistrationAsyncTask, whose success dialog returns to LoginActivity. Each setContentView
 * rebinds the widget fields, so a field such as password always refers to the widget in the layout
 * shown most recently.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.InternetConnectionDetector;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Widget fields are re-read by each SetUiFor method after it inflates its layout, so a listener
 * that reads them sees the current screen's views, not those from an earlier screen.
 */
public class RegistrationActivity extends Activity {

    EditText firstname, lastname;
    EditText email;
    EditText password, confirmpassword;
    EditText verificationfourdigitcode;
    Button registration;
    Button login;
    Button next;
    /**
     * Copies of the user's input kept across layout switches; SetUiForFullName refills the name
     * inputs from firstNameStr and lastNameStr only when both are non-empty.
     */
    String firstNameStr = "";
    String lastNameStr = "";
    /**
     * Set only after the email passes isEmailValid (or after the combined email screen validates
     * it); both async tasks and the Volley code check send this value.
     */
    String EmailStr = "";
    /**
     * The registration task gets both values, as params[3] and params[4], but writes params[4]
     * (the confirm value) into the request body; both screens reject mismatches before storing, so
     * the two strings are equal by then.
     */
    String PasswordStr = "";
    String ConformPasswordStr = "";
    Button back;
    Button submitverificationcode;
    Button submitchangedpassword;

    /**
     * Assigned in onCreate, so it belongs to the instance created most recently.
     */
    public static RegistrationTaskHndler mLoginTaskHandler;
    /**
     * Set to EmailStr when either async task gets a true status, which for the verification task
     * happens before the code has been checked.
     */
    public static String registeredEmailId = "";
    // Verification code returned by the server, compared with the user's input
    public String otp = "";

    /**
     * requestWindowFeature must run before any content is set, because Android throws once a
     * content view exists; that is why it comes before SetUiForFullName, which calls
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoginTaskHandler = new RegistrationTaskHndler();
        hideKeyboard(this);
        this.SetUiForFullName();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, and falls back to a new
     * unattached View so the call never gets a null view.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /****
     * Method for Validating the Email Field Entry by User
     *
     * @param InputString
     * @return <b>true</b> or <b>false<b>
     */
    public static boolean isEmailValid(String InputString) {

        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = InputString;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Shows the first screen; the login button leaves for LoginActivity and finishes this one, and
     * the next button starts the email verification step.
     */
    public void SetUiForFullName() {
        setContentView(R.layout.activity_sign_up);
        this.firstname = (EditText) findViewById(R.id.rfirstname);
        this.lastname = (EditText) findViewById(R.id.rlastname);
        this.email = (EditText) findViewById(R.id.remail);
        this.login = (Button) findViewById(R.id.backtologin);
        this.next = (Button) findViewById(R.id.mnextregistrationpage);

        // Only the names are restored when the user comes back here; the email input starts empty
        // each time this layout is inflated.
        if ((this.firstNameStr.length() != 0) && (this.lastNameStr.length() != 0)) {
            this.firstname.setText(this.firstNameStr);
            this.lastname.setText(this.lastNameStr);
        }

        this.login.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                Intent localIntent = new Intent(RegistrationActivity.this, LoginActivity.class);
                RegistrationActivity.this.startActivity(localIntent);
                RegistrationActivity.this.finish();
            }
        });
        this.next.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                hideKeyboard(RegistrationActivity.this);
                String firstname = RegistrationActivity.this.firstname.getText().toString();
                String lastname = RegistrationActivity.this.lastname.getText().toString();
                String email = RegistrationActivity.this.email.getText().toString();
                String errorMessage = "";
                // The names are stored before the email is checked, so a rejected email still
                // keeps the names for the next attempt.
                if ((firstname.length() != 0) && (lastname.length() != 0) && (email.length() != 0)) {
                    RegistrationActivity.this.firstNameStr = firstname;
                    RegistrationActivity.this.lastNameStr = lastname;
                    if (RegistrationActivity.isEmailValid(email)) {
                        RegistrationActivity.this.EmailStr = email;
                        // The connectivity check runs asynchronously and reports back through the
                        // callback; when it reports false, this screen starts nothing and shows no
                        // message.
                        new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse(){

                            @Override
                            public void internetConnectorDetectorFinish(Boolean isConnected) {
                                if(isConnected){
                                    new EmailVerificationAsyncTask().execute(RegistrationActivity.this.firstNameStr, RegistrationActivity.this.lastNameStr, RegistrationActivity.this.EmailStr);
                                }
                            }}, RegistrationActivity.this).execute();

                    } else {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Please enter a valid email", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The message names only the first empty field, checked in order: first name,
                    // last name, email.
                    if (firstname.length() < 1) {
                        errorMessage = "Please enter a valid first name";
                    } else if (lastname.length() < 1) {
                        errorMessage = "Please enter a valid last name";
                    } else if (email.length() < 1) {
                        errorMessage = "Please enter a valid EmailID";
                    }
                    Toast.makeText(RegistrationActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }

        });
    }


    /**
     * HIDE_IMPLICIT_ONLY hides the keyboard only when it was opened implicitly, so a keyboard that
     * the user opened on purpose stays visible.
     */
    public void hideSoftKeyboard(View view) {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Shown from the verification task's success dialog; the submit button checks the code with
     * the server, the resend text repeats the verification mail request, and the back button
     * returns to the name screen.
     */
    public void SetUiForOtp() {
        setContentView(R.layout.activity_verify_code);
        this.verificationfourdigitcode = ((EditText) findViewById(R.id.verificationcode));
        this.submitverificationcode = ((Button) findViewById(R.id.submitverificationcode));
        Button backbutton = (Button) findViewById(R.id.backtologin);
        TextView verifyTextView = (TextView) findViewById(R.id.Verify_Four_textview);
        View linearlayout = findViewById(R.id.linearlayoutnew_verify_four_code);
        TextView verfiyText = (TextView) findViewById(R.id.resend_code);
        LinearLayout toplinearLayout_verify = (LinearLayout) findViewById(R.id.layout_top_bar_verify_Four);
        LinearLayout middlelinearLayout_verify = (LinearLayout) findViewById(R.id.layout_between_logo_and_edittextview_verify_Four);
        LinearLayout bottomlinearLayout_verify = (LinearLayout) findViewById(R.id.layout_bottom_activity_verfiy);
        ImageButton imagetring = (ImageButton) findViewById(R.id.imageButton_verify_Four);

        this.submitverificationcode.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                String errorMessage = "";
                RegistrationActivity.this.hideKeyboard(RegistrationActivity.this);
                // Taken together, the condition means the length is exactly 4; "123" or "12345"
                // (and empty input) go to the else-if, which covers every other length and shows
                // the toast.
                if ((RegistrationActivity.this.verificationfourdigitcode.getText().length() > 0) && (RegistrationActivity.this.verificationfourdigitcode.getText().length() == 4)) {
                    // the portal checks the code it mailed
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("email_id", RegistrationActivity.this.EmailStr);
                    params.put("authentication_code", RegistrationActivity.this.verificationfourdigitcode.getText().toString());
                    // The body is built from the HashMap as JSON; optBoolean returns false when
                    // "status" is missing, so a response without it is treated as a wrong code.
                    Volley.newRequestQueue(RegistrationActivity.this).add(new JsonObjectRequest(Request.Method.POST, ParamDefaults.Verify_Authentication_Code_Uri, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optBoolean("status")) {
                                RegistrationActivity.this.SetUiForPassword();
                            } else {
                                Utilities.showToastWithCornerRadius(RegistrationActivity.this.getApplicationContext(), "Please enter a valid Verification Code", Toast.LENGTH_LONG, 1);
                            }
                        }
                    }, null));
                } else if (RegistrationActivity.this.verificationfourdigitcode.getText().length() < 4
                        || RegistrationActivity.this.verificationfourdigitcode.getText().length() > 4) {
                    errorMessage = "Please enter a valid Verification Code";
                    Utilities.showToastWithCornerRadius(RegistrationActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_LONG, 1);
                }
            }

        });

        // Resend repeats the request with the stored names and email; on success its dialog calls
        // SetUiForOtp again, which re-inflates this layout and clears any code typed so far.
        verfiyText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {

                    @Override
                    public void internetConnectorDetectorFinish(Boolean isConnected) {
                        if (isConnected) {
                            new EmailVerificationAsyncTask().execute(RegistrationActivity.this.firstNameStr, RegistrationActivity.this.lastNameStr, RegistrationActivity.this.EmailStr);
                        }
                    }
                }, RegistrationActivity.this).execute();
            }
        });

        // Going back re-inflates the name screen with the stored names refilled; EmailStr is kept,
        // but the email input is shown empty.
        backbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                RegistrationActivity.this.hideKeyboard(RegistrationActivity.this);
                RegistrationActivity.this.SetUiForFullName();
            }
        });

    }

    /**
     * Last step of the main path; it collects the password twice and starts RegistrationAsyncTask
     * with all the stored values.
     */
    public void SetUiForPassword() {
        setContentView(R.layout.activity_changepassword_new_registration);
        this.password = ((EditText) findViewById(R.id.newpassword));
        this.confirmpassword = ((EditText) findViewById(R.id.conformnewpassword));
        this.submitchangedpassword = ((Button) findViewById(R.id.submitchangaednewpassword));
        View myLayout = findViewById(R.id.linearlayoutnew_change_Password);
        LinearLayout toplinearLayout_chgpwd = (LinearLayout) findViewById(R.id.layout_top_bar_change_Password);
        LinearLayout middlelinearLayout_chgpwd = (LinearLayout) findViewById(R.id.layout_between_logo_and_edittextview_change_Password);
        LinearLayout bottomlinearLayout_chgpwd = (LinearLayout) findViewById(R.id.layout_bottom_activity_changepassword);
        ImageButton imagetring = (ImageButton) findViewById(R.id.imageButton_change_Password);

        this.submitchangedpassword.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                String errorMessage = "";
                RegistrationActivity.this.hideKeyboard(RegistrationActivity.this);
                // When both inputs are non-empty, errorMessage stays "", so the toast check at the
                // end of this handler shows nothing on that path.
                if ((RegistrationActivity.this.password.getText().length() > 0) && (RegistrationActivity.this.confirmpassword.getText().length() > 0)) {
                    if (!RegistrationActivity.this.password.getText().toString().equals(RegistrationActivity.this.confirmpassword.getText().toString())) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Confirm password doesn't match", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Stored only after the match check; the early return on a mismatch leaves the
                    // earlier stored values untouched.
                    RegistrationActivity.this.PasswordStr = RegistrationActivity.this.password.getText().toString();
                    RegistrationActivity.this.ConformPasswordStr = RegistrationActivity.this.confirmpassword.getText().toString();

                    new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse(){

                        @Override
                        public void internetConnectorDetectorFinish(Boolean isConnected) {
                            if (isConnected) {
                                // The password is re-read when the connectivity callback fires and
                                // trimmed, so "   " passes the length check above but trims to
                                // empty and starts no request; the task itself still receives the
                                // untrimmed stored strings.
                                if (RegistrationActivity.this.password != null) {
                                    String passwordString = RegistrationActivity.this.password.getText().toString().trim();
                                    Utilities.encryptToMD5(passwordString);// MD5 Encryption of password
                                    if ((passwordString != null) && (passwordString.length() > 0)) {
                                        new RegistrationAsyncTask().execute(RegistrationActivity.this.firstNameStr, RegistrationActivity.this.lastNameStr, RegistrationActivity.this.EmailStr, RegistrationActivity.this.PasswordStr, RegistrationActivity.this.ConformPasswordStr);
                                    }
                                }
                            }
                        }}, RegistrationActivity.this).execute();
                } else if (RegistrationActivity.this.password.getText().length() <= 0) {
                    errorMessage = "Please enter a valid New Password";
                } else if (RegistrationActivity.this.confirmpassword.getText().length() <= 0) {
                    errorMessage = "Please enter a valid confirm Password";
                }
                if (!errorMessage.equals(""))
                    Toast.makeText(RegistrationActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * A one-screen variant that collects email, password and confirmation together and, unlike the
     * other screens, warns the user when there is no connection.
     */
    public void SetUiForEmailAndPassword() {
        setContentView(R.layout.activity_registrationsubmit);
        this.email = ((EditText) findViewById(R.id.remail));
        this.password = ((EditText) findViewById(R.id.rpassword));
        this.confirmpassword = ((EditText) findViewById(R.id.confirm_rpassword));
        this.back = ((Button) findViewById(R.id.backtoNamelayout));
        this.next = ((Button) findViewById(R.id.Register));

        this.back.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                RegistrationActivity.this.SetUiForFullName();
            }
        });
        this.next.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                String email = RegistrationActivity.this.email.getText().toString();
                String password = RegistrationActivity.this.password.getText().toString();
                String confirmpassword = RegistrationActivity.this.confirmpassword.getText().toString();

                String errorMessage = "";
                // Checks run in order: all three non-empty, then the email pattern, then equal
                // passwords; each failure returns after a toast, without storing anything.
                if ((email.length() != 0) && (password.length() != 0) && (confirmpassword.length() != 0)) {
                    if (!RegistrationActivity.isEmailValid(email)) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Please enter a valid Email", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!password.equals(confirmpassword)) {
                        Toast.makeText(RegistrationActivity.this.getApplicationContext(), "Confirm password doesn't match", Toast.LENGTH_LONG).show();
                        return;
                    }
                    RegistrationActivity.this.EmailStr = email;
                    RegistrationActivity.this.PasswordStr = password;
                    RegistrationActivity.this.ConformPasswordStr = confirmpassword;

                    new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse(){
                        @Override
                        public void internetConnectorDetectorFinish(Boolean isConnected) {
                            if (isConnected) {
                                if (RegistrationActivity.this.password != null) {
                                    String passwordString = RegistrationActivity.this.password.getText().toString().trim();
                                    Utilities.encryptToMD5(passwordString); // MD5 Encryption of password
                                    if ((passwordString != null) && (passwordString.length() > 0)) {
                                        // The task gets the stored strings before the input is
                                        // cleared, so clearing the field does not change what is
                                        // sent.
                                        new RegistrationAsyncTask().execute(RegistrationActivity.this.firstNameStr, RegistrationActivity.this.lastNameStr, RegistrationActivity.this.EmailStr, RegistrationActivity.this.PasswordStr, RegistrationActivity.this.ConformPasswordStr);
                                        RegistrationActivity.this.password.setText("");
                                    }
                                }
                            } else {
                                // The no-internet text comes from the string resources and is
                                // shown in a dialog that cannot be cancelled.
                                wifiDisableAlert(getResources().getString(R.string.no_internet));
                            }
                        }}, RegistrationActivity.this).execute();
                } else {
                    // When the email and password are present, the confirmation must be the empty
                    // one, hence the plain else.
                    if (email.length() < 1) {
                        errorMessage = "Please enter a valid email";
                    } else if (password.length() < 1) {
                        errorMessage = "Please enter a valid password";
                    } else {
                        errorMessage = "please enter a valid confirm password";
                    }
                    Toast.makeText(RegistrationActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Checks for phone number
     *
     * @param phoneNumber
     * @return flag
     */
    public static final boolean isValidPhoneNumber(CharSequence phoneNumber) {
        // The length must be exactly 10 before Patterns.PHONE is tried: "5551234567" goes on to
        // the pattern, while "555-123-4567" (12 characters) is rejected without it.
        if (phoneNumber.length() != 10) {
            return false;
        } else {
            return Patterns.PHONE.matcher(phoneNumber).matches();
        }
    }


    /**
     * Shows the message in a black TextView inside a dialog that cannot be cancelled; the OK
     * handler is empty, so pressing it only closes the dialog, as AlertDialog buttons do by
     * default.
     */
    public void wifiDisableAlert(String message) {
        TextView textq = new TextView(RegistrationActivity.this);
        textq.setText(message);
        textq.setTextColor(Color.BLACK);
        textq.setSystemUiVisibility(View.GONE);
        new AlertDialog.Builder(RegistrationActivity.this).setTitle("Warning!").setView(textq).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Expects params in the order first name, last name, email, password, confirm password, as
     * both registration screens pass them.
     */
    class RegistrationAsyncTask extends AsyncTask<String, String, String> {
        /**
         * One dialog per task instance: shown in onPreExecute and dismissed first thing in
         * onPostExecute, so it closes whether the request worked or not.
         */
        private final DfoeProgressDialog progressdialog = new DfoeProgressDialog(RegistrationActivity.this, "Registration", R.layout.dfoe_progress_spinner, false);

        protected void onPreExecute() {
            super.onPreExecute();

            progressdialog.setMessage("Authentication in progress");
            progressdialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Posts to a fixed address written here, while the verification task takes its address
            // from ParamDefaults.
            final HttpPost request = new HttpPost("http://service.example/api/register");
            JSONObject jsonor = new JSONObject();

            StringBuilder builder = null;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                // In Apache HttpClient a connection timeout of zero means no limit, so connecting
                // can wait indefinitely.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 0); // Timeout Limit

                jsonor.put("first_name", params[0]);
                jsonor.put("last_name", params[1]);
                jsonor.put("email", params[2]);
                jsonor.put("password", params[4]);
                // user_type and active are fixed values; only the names, email and password come
                // from the caller.
                jsonor.put("user_type", "Student");
                jsonor.put("active", 1);
                StringEntity stringEntity = new StringEntity(jsonor.toString());
                stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                request.setEntity(stringEntity);

                // The response body is read line by line; readLine drops line terminators, so a
                // multi-line JSON reply is joined into one line, which still parses.
                HttpResponse twitterResponse = httpClient.execute(request);
                HttpEntity resp_entity = twitterResponse.getEntity();
                InputStream content = resp_entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                builder = new StringBuilder();
                String line = "";
                line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                return builder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(final String result) {
            progressdialog.dismiss();
            super.onPostExecute(result);
            try {
                // A null or non-JSON result, or a missing "status" or "msg", throws inside this
                // try and is only printed, so the user sees the progress dialog close and nothing
                // else.
                JSONObject jsonobj = new JSONObject(result);
                if (jsonobj.getBoolean("status")) {

                    // On success the email is recorded in the static field before the dialog
                    // appears; leaving happens only when OK is pressed.
                    RegistrationActivity.registeredEmailId = EmailStr;
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setMessage(jsonobj.getString("msg"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Opens LoginActivity and finishes this one, so the registration screens
                        // are not kept behind it.
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                } else {

                    // A failure shows the server's "msg" centered on a red background, and the
                    // activity stays on the current screen.
                    Toast toast = Toast.makeText(getApplicationContext(), jsonobj.getString("msg"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    View toastContentView = toast.getView();
                    toastContentView.setBackgroundColor(Color.RED);
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Expects params as first name, last name, email; both the name screen and the resend link
     * pass them in that order.
     */
    class EmailVerificationAsyncTask extends AsyncTask<String, String, String> {
        private final DfoeProgressDialog progressdialog = new DfoeProgressDialog(RegistrationActivity.this, "Registration", R.layout.dfoe_progress_spinner, false);

        protected void onPreExecute() {
            super.onPreExecute();


            progressdialog.setMessage("Authentication in progress");
            progressdialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            final HttpPost request = new HttpPost(ParamDefaults.Registration_verify_mail_id_Uri);
            JSONObject jsonor = new JSONObject();
            StringBuilder builder = null;
            try {

                HttpClient httpClient = new DefaultHttpClient();
                // As in the registration task, zero removes the connection timeout.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 0); // Timeout Limit

                jsonor.put("first_name", params[0]);
                jsonor.put("last_name", params[1]);
                jsonor.put("email", params[2]);

                StringEntity stringEntity = new StringEntity(jsonor.toString());
                stringEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                request.setEntity(stringEntity);

                HttpResponse twitterResponse = httpClient.execute(request);
                HttpEntity resp_entity = twitterResponse.getEntity();
                InputStream content = resp_entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                builder = new StringBuilder();
                String line = "";
                line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                return builder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Handles the reply the same way as the registration task, except that success leads to
         * the code screen instead of the login screen.
         */
        protected void onPostExecute(final String result) {
            progressdialog.dismiss();
            super.onPostExecute(result);
            try {
                JSONObject jsonobj = new JSONObject(result);
                if (jsonobj.getBoolean("status")) {

                    RegistrationActivity.registeredEmailId = EmailStr;
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);


                    builder.setMessage(jsonobj.getString("msg"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Moves to the code screen only when the user confirms the dialog;
                            // dismissing it in any other way would leave the name screen showing,
                            // but the dialog offers only OK.
                            SetUiForOtp();

                        }

                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                } else {

                    Toast toast = Toast.makeText(getApplicationContext(), jsonobj.getString("msg"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL
                            | Gravity.CENTER, 0, 0);
                    View toastContentView = toast.getView();
                    toastContentView.setBackgroundColor(Color.RED);
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Empty on purpose in effect: the hardware back key does nothing here, so the only ways out
     * are the on-screen login and back buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Registration Task handler Class
     */
    public class RegistrationTaskHndler extends Handler {

        /**
         * Message code that handleMessage reacts to; messages with any other what value are
         * ignored.
         */
        public static final int Registration = 10;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RegistrationTaskHndler.Registration) {
                try {
                    Volley.newRequestQueue(RegistrationActivity.this);
                    // msg.obj must be a String: anything other than "true" after trimming,
                    // ignoring case, shows the no-internet alert (" TRUE " counts as true), and a
                    // non-String obj throws a ClassCastException that the catch logs.
                    if (!((String) msg.obj).trim().equalsIgnoreCase("true")) {
                        wifiDisableAlert(getResources().getString(R.string.no_internet));

                    }
                } catch (Exception e) {
                    // Errors are only logged under the "Error.Response" tag; the user sees
                    // nothing.
                    Log.d("Error.Response", e.getMessage().toString());
                }
            }
        }
    }

}
