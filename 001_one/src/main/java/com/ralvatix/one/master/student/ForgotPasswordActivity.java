/*
 * Walks a user through password recovery inside one Activity by swapping three layouts in turn: an
 * email form, a four-digit code form and a new-password form. Each submit button checks its fields
 * locally, asks InternetConnectionDetector for connectivity, and on a true result calls
 * SendToServer with one of three integer codes that pick the endpoint and JSON body. A successful
 * server reply advances to the next layout, and the last step returns to LoginActivity. The
 * entered email is kept in a field and reused by the later two requests, and view fields are
 * rebound each time a layout is set, so a form's fields exist only after its SetUi method has run.
 * An inner Handler, published through a static field, repeats the same three requests keyed by
 * Message.what.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.InternetConnectionDetector;
import com.dfoe.one.master.utility.ParamDefaults;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {
    /**
     * Request selectors passed to SendToServer; each picks an endpoint, a body and the success key
     * to read. The same three numbers are the Handler's message codes, so a value works as either.
     */
    public int ForgotPassword = 1993;
    public int VerificationCode = 1994;
    public int ChnagedNewPassword = 1995;

    /**
     * Bound by findViewById when their layout is set: emailid in onCreate and
     * SetUiForForgotPasswordScreen, verificationfourdigitcode in SetUiForVerifyFourDigitCode,
     * newpassword and conformnewpassword in SetUiForChangeNewPassword. Until then they are null,
     * so SendToServer(VerificationCode) or SendToServer(ChnagedNewPassword) needs the matching
     * screen shown first. After a later setContentView a field still refers to the old EditText
     * object, which keeps its text.
     */
    EditText emailid, conformnewpassword, verificationfourdigitcode, newpassword;
    Button submitemailid, submitverificationcode, submitchangedpassword, backToLogin;
    TextView resend_code;
    /**
     * Email address carried from the first form into the code-verification and password-update
     * bodies; each submit sets it again from emailid's text.
     */
    String registeredemailIdforposting;
    /**
     * Spinner shown while a SendToServer request is in flight and dismissed by its listeners; the
     * Handler keeps its own separate dialog.
     */
    private DfoeProgressDialog progressDialog;
    // Handle Server Response
    public static ForgotPasswordTaskHndler mForgotPasswordTaskHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgotpassword_new);

        // Created on the main thread, so the Handler runs its messages on the main looper and its
        // UI calls are allowed. The static field makes it reachable without a reference to this
        // Activity and is replaced whenever the email form is rebuilt.
        mForgotPasswordTaskHandler = new ForgotPasswordTaskHndler();
        progressDialog = new DfoeProgressDialog(this, "ForgotPasswordActivity", R.layout.dfoe_progress_spinner, false);

        /*       Initialization         */
        {
            // Only the email form's views exist at this point; the code and password fields stay
            // null until their screens are set.
            emailid = findViewById(R.id.registeredemailid);

            submitemailid = findViewById(R.id.submitregisteredemailid);
            backToLogin = findViewById(R.id.backtologin);
        }
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving goes to LoginActivity and finishes this Activity, since back navigation
                // on this screen does nothing.
                Intent backToLoginItent = new Intent(ForgotPasswordActivity.this,
                        LoginActivity.class);
                startActivity(backToLoginItent);
                finish();
            }
        });
        submitemailid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input falls to the else branch; non-empty input must pass
                // RegistrationActivity.isEmailValid before any network work starts.
                String message = "";
                if (emailid.getText().length() > 0) {
                    if (!RegistrationActivity.isEmailValid(emailid.getText().toString())) {
                        message = "Please enter a valid email";
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // Stored before the connectivity check, so the address is kept even when the
                    // device is offline and no request is sent.
                    registeredemailIdforposting = emailid.getText().toString();
                    // The connectivity result arrives in the callback: true sends the
                    // ForgotPassword request, false opens the no-internet warning dialog instead.
                    new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {
                        @Override
                        public void internetConnectorDetectorFinish(Boolean responce) {
                            if (responce) {
                                SendToServer(ForgotPassword);
                            } else {
                                wifiDisableAlert(getResources().getString(R.string.no_internet));
                            }
                        }
                    }, ForgotPasswordActivity.this).execute();
                } else {
                    // This branch is only reached with zero characters, so the test always holds
                    // and the toast is never blank; an empty field toasts "Please enter a valid
                    // email id".
                    if (emailid.getText().length() < 1) {
                        message = "Please enter a valid email id";
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

    }

    /**
     * Sends one recovery request chosen by modulesName and drives the screen from the reply. It
     * shows the spinner, builds a string map for the selected step, turns it into a JSON body and
     * queues a Volley POST; the listeners later dismiss the spinner and, on success, call the next
     * SetUi method or return to LoginActivity. A code other than the three selectors leaves the
     * map empty and the endpoint blank.
     */
    public void SendToServer(final int modulesName) {
        try {
            progressDialog.setMessage("Authentication in progress");
            progressDialog.show();

            // A new Volley queue is made and started per call rather than shared between requests.
            RequestQueue queue = Volley.newRequestQueue(this);
            HashMap<String, String> params = new HashMap<String, String>();
            String endpoint = "";
            if (modulesName == ForgotPassword) {
                // Reads the field itself rather than the stored copy; on the first form both hold
                // the same text, and the resend link reaches here with emailid still pointing at
                // the first form's EditText.
                params.put("email_id", emailid.getText().toString());
                endpoint = ParamDefaults.ForgotPassword_Uri;
            } else if (modulesName == VerificationCode) {
                params.put("email_id", registeredemailIdforposting);
                params.put("authentication_code", verificationfourdigitcode.getText().toString());
                endpoint = ParamDefaults.Verify_Authentication_Code_Uri;
            } else if (modulesName == ChnagedNewPassword) {
                // The update endpoint takes the address under the key email, while the other two
                // steps use email_id.
                params.put("email", registeredemailIdforposting);
                params.put("new_password", newpassword.getText().toString());
                endpoint = ParamDefaults.Update_Password_Uri;
            }
            // JSONObject(params) turns the map into the body, e.g. {"email_id": the typed address,
            // "authentication_code": "1234"} for the VerificationCode step.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, endpoint, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressDialog.dismiss();
                        // The first two steps judge success by the boolean "status", the password
                        // update by "result"; both show the server's "msg". getBoolean throws a
                        // JSONException when the key is absent or not boolean, and the catch below
                        // then only closes the spinner, with no toast and no screen change.
                        if (modulesName != ChnagedNewPassword) {
                            if (!response.getBoolean("status")) {
                                Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                // A red background marks a rejected step; the black one below
                                // marks success.
                                toast.getView().setBackgroundColor(Color.RED);
                                toast.show();
                                return;
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.getView().setBackgroundColor(Color.BLACK);
                                toast.show();

                                // Success advances one screen: an accepted email leads to the code
                                // form, an accepted code to the new-password form. A resend that
                                // succeeds also lands here and rebuilds the code form, clearing
                                // any digits already typed.
                                if (modulesName == ForgotPassword) {
                                    SetUiForVerifyFourDigitCode();
                                } else if (modulesName == VerificationCode) {
                                    SetUiForChangeNewPassword();
                                }
                            }
                        } else {
                            if (!response.getBoolean("result")) {
                                Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.getView().setBackgroundColor(Color.RED);
                                toast.show();
                                return;
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.getView().setBackgroundColor(Color.BLACK);
                                toast.show();


                                // A changed password ends the flow at LoginActivity, and finish
                                // removes this screen from the back stack.
                                Intent backToLoginItent = new Intent(ForgotPasswordActivity.this,
                                        LoginActivity.class);
                                startActivity(backToLoginItent);
                                finish();
                            }
                        }
                    } catch (Exception ex) {
                        progressDialog.dismiss();
                    } finally {
                        // The finally block dismisses again whichever path ran, including the
                        // early returns after a red toast.
                        progressDialog.dismiss();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors, HTTP errors and timeouts only close the spinner; the user
                    // sees no message.
                    progressDialog.dismiss();
                    progressDialog.dismiss();
                }
            });

            // DefaultRetryPolicy(timeout, retries, backoff): 30000 ms with 0 retries means a
            // single attempt that fails after 30 seconds, and the 1.0 multiplier has no effect
            // without a retry. The Handler's requests set no policy and keep Volley's default.
            int MyTimeout = 30000;
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(MyTimeout, 0, 1.0f);
            jsObjRequest.setRetryPolicy(retryPolicy);

            // Queueing returns at once; the listeners above run when the reply or error arrives.
            queue.add(jsObjRequest);
        } catch (Exception ex) {

        }
    }

    /**
     * Hides the soft keyboard for whichever view holds focus in the given activity.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();

        // With no focused view a fresh, unattached View is used so getWindowToken is never called
        // on null; its token is null because it has no window.
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Main-thread handler that performs the same three requests as SendToServer, chosen by
     * Message.what, with Message.obj as a connectivity flag: the trimmed string "true", compared
     * ignoring case, sends the request and anything else shows the no-internet dialog. Unlike
     * SendToServer it keeps Volley's default retry policy and uses its own spinner.
     */
    public class ForgotPasswordTaskHndler extends Handler {
        /**
         * Same values as the Activity's selectors, so a sender may build the message with either
         * set.
         */
        public static final int ForgotPassword = 1993;
        public static final int VerificationCode = 1994;
        public static final int ChnagedNewPassword = 1995;

        /**
         * Separate from the Activity's progressDialog field, which it shadows inside this class.
         */
        private final DfoeProgressDialog progressDialog;

        public ForgotPasswordTaskHndler() {
            // As a non-static inner class it can use the enclosing Activity as its Context and
            // read that Activity's view fields.
            progressDialog = new DfoeProgressDialog(ForgotPasswordActivity.this, "ForgotPassword", R.layout.dfoe_progress_spinner, false);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Any other what value reaches default and does nothing.
            switch (msg.what) {
                case ForgotPassword: {
                    try {
                        progressDialog.setMessage("Authentication in progress");
                        progressDialog.show();

                        RequestQueue queue = Volley.newRequestQueue(ForgotPasswordActivity.this);
                        // msg.obj must be a String; e.g. " TRUE " trims to "TRUE", which matches
                        // ignoring case and sends the request. A non-String obj throws
                        // ClassCastException, which the catch below logs.
                        if (((String) msg.obj).trim().equalsIgnoreCase("true")) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // Reads the email EditText directly, like the ForgotPassword branch of
                            // SendToServer.
                            params.put("email_id", emailid.getText().toString());
                            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ParamDefaults.ForgotPassword_Uri, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        progressDialog.dismiss();
                                        if (!response.getBoolean("status")) {
                                            Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.getView().setBackgroundColor(Color.RED);
                                            toast.show();
                                            return;
                                        } else {
                                            Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.getView().setBackgroundColor(Color.BLACK);
                                            toast.show();


                                            // On success moves to the code form, as SendToServer
                                            // does.
                                            SetUiForVerifyFourDigitCode();
                                        }
                                    } catch (Exception ex) {
                                        progressDialog.dismiss();
                                    } finally {
                                        progressDialog.dismiss();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            });
                            queue.add(jsObjRequest);

                        } else {
                            wifiDisableAlert(getResources().getString(R.string.no_internet));
                        }
                    } catch (Exception ex) {
                        Log.d("Error.Response", ex.getMessage().toString());
                    }
                    break;
                }
                case VerificationCode: {
                    try {
                        progressDialog.setMessage("Authentication in progress");
                        progressDialog.show();

                        RequestQueue queue = Volley.newRequestQueue(ForgotPasswordActivity.this);
                        if (((String) msg.obj).trim().equalsIgnoreCase("true")) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // Uses the stored address, so the email form must have been submitted
                            // earlier in this Activity's life for the body to carry an address.
                            params.put("email_id", registeredemailIdforposting);
                            params.put("authentication_code", verificationfourdigitcode.getText().toString());
                            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ParamDefaults.Verify_Authentication_Code_Uri, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        progressDialog.dismiss();
                                        if (!response.getBoolean("status")) {
                                            Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.getView().setBackgroundColor(Color.RED);
                                            toast.show();
                                            return;
                                        } else {
                                            Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.getView().setBackgroundColor(Color.BLACK);
                                            toast.show();
                                            // An accepted code moves on to the new-password form.
                                            SetUiForChangeNewPassword();
                                        }
                                    } catch (Exception ex) {
                                        progressDialog.dismiss();
                                    } finally {
                                        progressDialog.dismiss();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            });
                            queue.add(jsObjRequest);

                        } else {
                            wifiDisableAlert(getResources().getString(R.string.no_internet));
                        }
                    } catch (Exception ex) {
                        Log.d("Error.Response", ex.getMessage().toString());
                    }
                    break;
                }
                case ChnagedNewPassword: {
                    try {
                        progressDialog.setMessage("Authentication in progress");
                        progressDialog.show();

                        RequestQueue queue = Volley.newRequestQueue(ForgotPasswordActivity.this);
                        if (((String) msg.obj).trim().equalsIgnoreCase("true")) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // As in SendToServer, the update body uses the key email and success
                            // is read from "result" rather than "status".
                            params.put("email", registeredemailIdforposting);
                            params.put("new_password", newpassword.getText().toString());
                            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, ParamDefaults.Update_Password_Uri, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        progressDialog.dismiss();
                                        if (!response.getBoolean("result")) {
                                            Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.getView().setBackgroundColor(Color.RED);
                                            toast.show();
                                            return;
                                        } else {
                                            Toast toast = Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.getView().setBackgroundColor(Color.BLACK);
                                            toast.show();


                                            // Success returns to LoginActivity and closes this
                                            // Activity.
                                            Intent backToLoginItent = new Intent(ForgotPasswordActivity.this,
                                                    LoginActivity.class);
                                            startActivity(backToLoginItent);
                                            finish();
                                        }
                                    } catch (Exception ex) {
                                        progressDialog.dismiss();
                                    } finally {
                                        progressDialog.dismiss();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    progressDialog.dismiss();
                                }
                            });
                            queue.add(jsObjRequest);

                        } else {
                            wifiDisableAlert(getResources().getString(R.string.no_internet));
                        }
                    } catch (Exception ex) {
                        Log.d("Error.Response", ex.getMessage().toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the email form as onCreate does, without the window-feature request: it sets the
     * layout, replaces the static handler and the spinner, and rebinds emailid and the two
     * buttons. emailid now points to a new empty field, so the address must be typed again;
     * registeredemailIdforposting keeps its old value until the next submit.
     */
    public void SetUiForForgotPasswordScreen() {
        setContentView(R.layout.activity_forgotpassword_new);
        // A fresh Handler replaces the one in the static field; references taken earlier still
        // point at the previous instance.
        mForgotPasswordTaskHandler = new ForgotPasswordTaskHndler();
        progressDialog = new DfoeProgressDialog(this, "ForgotPasswordActivity", R.layout.dfoe_progress_spinner, false);

        /*       Initialization         */
        {
            emailid = findViewById(R.id.registeredemailid);

            submitemailid = findViewById(R.id.submitregisteredemailid);
            backToLogin = findViewById(R.id.backtologin);
        }
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backToLoginItent = new Intent(ForgotPasswordActivity.this,
                        LoginActivity.class);
                startActivity(backToLoginItent);
                finish();
            }
        });
        submitemailid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "";
                // Same checks as in onCreate: empty input shows a toast, an invalid address is
                // rejected, a valid one is stored and sent after the connectivity check.
                if (emailid.getText().length() > 0) {
                    if (!RegistrationActivity.isEmailValid(emailid.getText().toString())) {
                        message = "Please enter a valid email";
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    registeredemailIdforposting = emailid.getText().toString();
                    new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {
                        @Override
                        public void internetConnectorDetectorFinish(Boolean responce) {
                            if (responce) {
                                SendToServer(ForgotPassword);
                            } else {
                                wifiDisableAlert(getResources().getString(R.string.no_internet));
                            }
                        }
                    }, ForgotPasswordActivity.this).execute();
                } else {
                    if (emailid.getText().length() < 1) {
                        message = "Please enter a valid email id";
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

    }

    /**
     * Swaps to the four-digit code form. The keyboard is hidden through emailid, which still
     * points at the email form's field, before the layout changes. Its back button returns to the
     * email form instead of LoginActivity, the resend link repeats the ForgotPassword request, and
     * submit checks the code length before the VerificationCode request.
     */
    public void SetUiForVerifyFourDigitCode() {
        hideSoftKeyboard(emailid);
        setContentView(R.layout.activity_verify_code);
        verificationfourdigitcode = findViewById(R.id.verificationcode);
        backToLogin = findViewById(R.id.backtologin);
        resend_code = findViewById(R.id.resend_code);
        submitverificationcode = findViewById(R.id.submitverificationcode);
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for the focused view, then rebuilds the email form from
                // scratch.
                hideKeyboard(ForgotPasswordActivity.this);
                SetUiForForgotPasswordScreen();
            }
        });
        resend_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {
                    @Override
                    public void internetConnectorDetectorFinish(Boolean responce) {
                        if (responce) {
                            // Resends through the same path as the first submit; on success the
                            // code form is rebuilt.
                            SendToServer(ForgotPassword);

                        } else {
                            wifiDisableAlert(getResources().getString(R.string.no_internet));
                        }
                    }
                }, ForgotPasswordActivity.this).execute();
            }
        });
        submitverificationcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "";
                // The first test is implied by the second, so only a length of exactly 4 proceeds;
                // "123" and "12345" both fall to the else branch. Only the length is checked here,
                // not the characters.
                if (verificationfourdigitcode.getText().length() > 0 && verificationfourdigitcode.getText().length() == 4) {
                    // emailid still refers to the email form's EditText after the layout swap, so
                    // its text is the address entered earlier.
                    registeredemailIdforposting = emailid.getText().toString();
                    new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {
                        @Override
                        public void internetConnectorDetectorFinish(Boolean responce) {
                            if (responce) {
                                SendToServer(VerificationCode);
                            } else {
                                wifiDisableAlert(getResources().getString(R.string.no_internet));
                            }
                        }
                    }, ForgotPasswordActivity.this).execute();
                } else {
                    // In this branch the length is never 4, so the message is always set.
                    if (verificationfourdigitcode.getText().length() < 4 || verificationfourdigitcode.getText().length() > 4) {
                        message = "Please enter a valid Verification Code";
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

    }

    /**
     * Swaps to the new-password form after hiding the keyboard through the code field. Its one
     * button needs both fields filled and equal before sending ChnagedNewPassword; no back button
     * is bound for this layout.
     */
    public void SetUiForChangeNewPassword() {
        hideSoftKeyboard(verificationfourdigitcode);
        setContentView(R.layout.activity_changepassword_new);
        newpassword = findViewById(R.id.newpassword);
        conformnewpassword = findViewById(R.id.conformnewpassword);
        submitchangedpassword = findViewById(R.id.submitchangaednewpassword);

        submitchangedpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "";
                // Both fields must be non-empty and match exactly, case included; e.g. "abc1" and
                // "Abc1" stop here with the mismatch toast.
                if (newpassword.getText().length() > 0 && conformnewpassword.getText().length() > 0) {
                    if (!newpassword.getText().toString().equals(conformnewpassword.getText().toString())) {
                        message = "Confirm password doesn't match";
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // Refreshes the stored address from the email form's EditText, which the field
                    // still refers to.
                    registeredemailIdforposting = emailid.getText().toString();
                    new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {
                        @Override
                        public void internetConnectorDetectorFinish(Boolean responce) {
                            if (responce) {
                                SendToServer(ChnagedNewPassword);
                            } else {
                                wifiDisableAlert(getResources().getString(R.string.no_internet));
                            }
                        }
                    }, ForgotPasswordActivity.this).execute();
                } else {
                    // Names the first empty field: with both empty the new-password message wins.
                    if (newpassword.getText().length() < 1) {
                        message = "Please enter a valid New Password";
                    } else if (conformnewpassword.getText().length() < 1) {
                        message = "Please enter a valid confirm Password";
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    /**
     * HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly, so a
     * keyboard the user brought up may stay on screen.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Shows a titled warning with the given text in a black TextView. It cannot be cancelled by
     * back or an outside tap, so OK is the only way out.
     */
    public void wifiDisableAlert(final String message) {

        TextView msg = new TextView(this);

        msg.setText(message);
        msg.setTextColor(Color.BLACK);
        msg.setSystemUiVisibility(View.GONE);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                .setTitle("Warning!")
                .setView(msg)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            // Empty body: the AlertDialog button closes the dialog by itself, with
                            // no further action.
                            public void onClick(final DialogInterface dialog, final int id) {

                            }
                        });

        // show() builds and displays the dialog in one call.
        AlertDialog alert11 = builder1.show();

    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
