/*
 * Shows the student's profile screen with the name taken from the static HomeScreen.student, and
 * offers back, exit and logout actions. Back just finishes the activity. Exit finishes it and, if
 * HomeScreen's handler exists, sends that handler message 10. Logout opens a non-cancelable Yes/No
 * dialog sized from HomeScreen's screen dimensions. Yes ends the app only when
 * HomeScreen.sessionID is zero or negative, after saving user state and disconnecting from the RTC
 * session; otherwise it shows a toast and closes the dialog.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.rtc.WebRtcClient;

public class UserProfile extends Activity {

    TextView txt_student_name;
    LinearLayout logout_layout;
    LinearLayout exit_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        txt_student_name = (TextView)findViewById(R.id.txt_student_name);

        // HomeScreen.student must already be set before this activity starts, or this line throws.
        txt_student_name.setText(HomeScreen.student.getStudentFirstName() + " " + HomeScreen.student.getStudentLastName());

        logout_layout = (LinearLayout)findViewById(R.id.logout_layout);
        TextView back_imageview = (TextView) findViewById(R.id.back_icon);

        back_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLogOutDialog();
            }
        });

        // exit btn
        exit_layout = (LinearLayout)findViewById(R.id.exit_layout);
        exit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The null check covers the case where HomeScreen's handler has not been created;
                // message 10 is then simply not sent.
                if(HomeScreen.mTaskHandler != null)
                    HomeScreen.mTaskHandler.sendEmptyMessage(10);
            }
        });

    }

    /**
     * Builds a new dialog on each call; both buttons' backgrounds are cast to GradientDrawable, so
     * the layout must give them shape drawables or the casts fail.
     */
    public void ShowLogOutDialog() {

        final Dialog DialogConformation = new Dialog(UserProfile.this);

        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_session_connection_deisonnection_layout);

        LinearLayout li  = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams )li.getLayoutParams();
        // Width is 35% of HomeScreen.screenWidth and height is 26% of screenHeight; for example, a
        // 1280x800 screen gives a panel 448 pixels wide and 208 pixels high.
        lp.width = (int)(HomeScreen.screenWidth*0.35);
        li.setLayoutParams(lp);

        LinearLayout li1  = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams )li1.getLayoutParams();
        lp1.height = (int)(HomeScreen.screenHeight*0.26);
        li1.setLayoutParams(lp1);

        final Button cancel = (Button) DialogConformation.findViewById(R.id.btn_cancel);
        Button overwrite = (Button) DialogConformation.findViewById(R.id.btn_OverWrite);
        GradientDrawable drawable = (GradientDrawable) cancel.getBackground();
        drawable.setCornerRadius(50);
        GradientDrawable drawable1 = (GradientDrawable) overwrite.getBackground();
        drawable1.setCornerRadius(50);

        drawable.setColor( getResources().getColor(R.color.white));
        TextView message = (TextView) DialogConformation.findViewById(R.id.dialog_message);
        overwrite.setText("Yes");
        cancel.setText("No");
        message.setText("Do you want to logout? \n*This will exit the app");
        // Non-cancelable, so back presses and outside taps do not close it; only No or the
        // class-time branch of Yes dismisses it.
        DialogConformation.setCancelable(false);
        overwrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive sessionID blocks logout. At zero or below, the previous user id is
                // saved, the staff-or-student and store-update ids are reset to 0, and the session
                // is left before the process exits.
                if(HomeScreen.sessionID <= 0) {
                    HomeScreen.smsp.putSpPerviousUserID(Integer.toString(HomeScreen.portalUid));
                    HomeScreen.smsp.putSpStaffOrStudent(0);
                    HomeScreen.smsp.putportaluseridForStoreUpdate(0);
                    int sessionid = HomeScreen.sessionID;
                    RTCUtilities.disconnectFromSession(sessionid);
                    WebRtcClient client = WebRtcClient.getInstance();
                    if(client!=null){
                        client.disconnectFromSS();
                    }
                    // finishAffinity closes this task's activities before System.exit ends the
                    // process, so nothing after this runs.
                    finishAffinity();
                    System.exit(0);
                }else {
                    Toast.makeText(UserProfile.this, "It is class time.", Toast.LENGTH_LONG).show();
                    DialogConformation.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogConformation.dismiss();
            }
        });

        DialogConformation.show();
    }

}
