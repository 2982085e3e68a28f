/*
 * Shows sessions as rows with session name and teacher name, marks the currently active session,
 * and lets a tap open an OK/Cancel dialog. Confirming the dialog posts a start or stop message to
 * HomeScreen.mTaskHandler. Row state and tap rules read static fields on HomeScreen: sessionID,
 * where 0 means none active, plus isRemoteTeacher, smsp, mZoomSDK and mTaskHandler. The list
 * reference is kept here and swapped by updatSessionList, so getCount and getView follow the
 * latest list.
 */
package com.ralvatix.one.master.utility.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.studentData.SessionIdNamePojo;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomSDK;

public class CustomSpinnerAdapterForSessionList extends ArrayAdapter<SessionIdNamePojo> {

    Context mContext;
    List<String> details;
    boolean isSessionList = false;
    int mResource;
    int defaultIconResource = 0;
    ArrayList<Integer> itemBackgroundColor;
    int selectedPosiotion = -1;
    private ZoomSDK mZoomSDK;
    public int getSelectedPosiotion() {
        return selectedPosiotion;
    }

    private ArrayList<SessionIdNamePojo> alSessionNameWithStaffName = null;

    public CustomSpinnerAdapterForSessionList(Context context,
                                              ArrayList<SessionIdNamePojo> alSessionNameWithStaffName) {
        super(context, 0, alSessionNameWithStaffName);
        this.alSessionNameWithStaffName = alSessionNameWithStaffName;
        mContext = context;
    }

    @Override
    public int getCount() {
        return alSessionNameWithStaffName == null ? 0 : alSessionNameWithStaffName.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionIdNamePojo currentSessionObject;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.custom_session_listview_layout, parent, false);
        }
        currentSessionObject = alSessionNameWithStaffName.get(position);
        TextView lblListHeader = convertView.findViewById(R.id.txt_session_name);
        TextView txtStaffName = convertView.findViewById(R.id.txt_staff_name);
        TextView txtSessionActive = convertView.findViewById(R.id.txt_active_seesion);
        lblListHeader.setText(currentSessionObject.getSessionName());
        txtStaffName.setText(currentSessionObject.getSessionTeacherName());

        LinearLayout sessionDetailsLayout = convertView.findViewById(R.id.session_details_layout);
        // With no active session, every row hides its active label.
        if(HomeScreen.sessionID==0)
        {
            txtSessionActive.setVisibility(View.GONE);
        }
        else
        {
            // Only the row whose ID matches HomeScreen.sessionID can show the label. It is first
            // shown or hidden by the teacher-connected flag, and then forced visible whenever
            // HomeScreen.mZoomSDK is non-null.
            if(HomeScreen.sessionID==currentSessionObject.getSessionId()) {
                if(HomeScreen.smsp.getSpIsTeacherConnected()){
                    txtSessionActive.setVisibility(View.VISIBLE);
                }
                else{
                    txtSessionActive.setVisibility(View.GONE);
                }
                if (HomeScreen.mZoomSDK!=null) {
                    txtSessionActive.setVisibility(View.VISIBLE);
                    // Sent every time the matching row is bound, so scrolling or
                    // notifyDataSetChanged repeats the message.
                    if (HomeScreen.mTaskHandler != null)
                        HomeScreen.mTaskHandler.sendEmptyMessage(232);
                }

            }
            else{
                txtSessionActive.setVisibility(View.GONE);
            }
        }


        // A new listener is attached on every bind and captures this row's position. With no
        // active session any row opens the dialog; otherwise only the active row does, and only
        // when isRemoteTeacher is not -1.
        sessionDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeScreen.sessionID == 0) {
                    openDisconnectionOrConnectionDialogBox(position);
                }
                else {
                    if (HomeScreen.sessionID == alSessionNameWithStaffName.get(position).getSessionId()) {
                        if(HomeScreen.isRemoteTeacher != -1)
                            openDisconnectionOrConnectionDialogBox(position);
                    }
                }
            }
        });
        lblListHeader.setSelected(true);

        lblListHeader.setSelected(true);
        return convertView;
    }

    /**
     * Picks stop or start from isRemoteTeacher at tap time, builds the title from the session
     * name, and shows the dialog; nothing is sent until OK is pressed.
     */
    public void openDisconnectionOrConnectionDialogBox(int position) {
        String strDialogMsg = "";
        DialogInterface.OnClickListener okDialogCLickListener = null;
        boolean isDisconnectBoolean = false;

        // Only the value 1 selects stop; 0, -1 or any other value selects start.
        if(HomeScreen.isRemoteTeacher != -1 &&
                HomeScreen.isRemoteTeacher == 1)
        {
            isDisconnectBoolean = true;
        }

        if (isDisconnectBoolean) {
            strDialogMsg = "This will stop " + alSessionNameWithStaffName.get(position).getSessionName();
            okDialogCLickListener = (dialog, which) -> {
                // Stop carries no data; the handler gets only the message code.
                HomeScreen.mTaskHandler.sendEmptyMessage(226);
                dialog.dismiss();
            };
        } else {
            strDialogMsg = "This will start  " + alSessionNameWithStaffName.get(position).getSessionName();
            okDialogCLickListener = (dialog, which) -> {
                // Packs the new session ID, the current HomeScreen.sessionID and the row position
                // with "@@" separators. For example, session 7 picked at row 2 with nothing
                // running gives "7@@0@@2".
                String strArguments = alSessionNameWithStaffName.get(position).getSessionId() + "@@" + HomeScreen.sessionID + "@@" + position;
                // The packed string travels as the message's obj field under code 225.
                Message selectedSession = HomeScreen.mTaskHandler.obtainMessage(225, strArguments);
                HomeScreen.mTaskHandler.sendMessage(selectedSession);
                dialog.dismiss();
            };

        }
        DialogInterface.OnClickListener cancelDialogCLickListener = (dialog, which) -> {
            dialog.cancel();
        };
        new AlertDialog.Builder(mContext)
                .setTitle(strDialogMsg)
                .setMessage("Do you want to proceed?")
                .setPositiveButton("OK", okDialogCLickListener)
                .setNegativeButton("Cancel", cancelDialogCLickListener).show();
    }

    /**
     * Stores the position for getSelectedPosiotion and rebinds all rows.
     */
    public void updateBackgroundForSelectedItem(int position) {
        itemBackgroundColor = new ArrayList<Integer>();
        this.selectedPosiotion = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list that getCount and getView read, then redraws; a null list shows zero rows.
     */
    public void updatSessionList(ArrayList<SessionIdNamePojo> alNewSessionNameWithStaffName) {
        this.alSessionNameWithStaffName = alNewSessionNameWithStaffName;
        notifyDataSetChanged();

    }

}
