/*
 * Shows a floating overlay window above other apps that holds a note for one page of a document
 * open in MuPDFActivity, whose page number and content name arrive as intent extras. Each start
 * command inflates the note view, wires its buttons and adds it to the WindowManager, in that
 * order, because the listeners and the window both need the inflated views. It then loads notes
 * for the page from MasterDB, putting the student's own note in the editor and appending notes by
 * the institution's teachers into a read-only HTML area. The window toggles between a small icon
 * and an expanded square, and the note is written to the database when the user saves it and again
 * when the service is destroyed. State is shared with MuPDFActivity through its static fields: the
 * service reads its context and flags and refreshes its cached list of notes after each save.
 */
package com.ralvatix.one.stickynotes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.master.userInfo.Teacher;

import java.util.ArrayList;
import java.util.HashMap;

public class StickyNoteService extends Service implements View.OnTouchListener, View.OnClickListener {


    /**
     * True while the note is expanded. The toggle reads it to choose which way to switch, and it
     * is set only in minMaxRtcWindow and in the expand branch of onStartCommand.
     */
    boolean isVisible = false;
    private View rtcView;
    /**
     * Replaced only when a start intent carries a "pageNo" extra; otherwise they keep the values
     * from the previous start. Notes are matched on the page number as a string, so an integer
     * extra of 5 is compared as "5".
     */
    private String pageNo = "", contentName = "", contentId = "";
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowMgrParams;
    private RelativeLayout relativeLayoutNoteRoot;
    private ImageView stickyNoteMaxMinIV, stickyNoteSaveIV, stickyNotePenIV, stickyNoteNewIV;
    private TextView teacherNoteET, myNotesHeadingTV;
    private EditText stickyNoteET;
    private View stickyNoteSeperationView;
    private MasterDB masterDB;
    /**
     * HTML built with "\n" line breaks, which are turned into <br> just before display.
     */
    private String teacherNotes = "";
    private ArrayList<StickyNotesPOJO> mStickyNotesPOJOArray = new ArrayList<StickyNotesPOJO>();
    /**
     * The note that save and onDestroy write. On each start it becomes a new object holding only
     * the content name and page, or the student's existing note for that page if one is found.
     */
    private StickyNotesPOJO mStickyNotesPOJO = new StickyNotesPOJO();
    private final String TAG = getClass().getSimpleName();

    /**
     * Side length in pixels of the expanded note. The value 300 is used only if the dimension
     * lookup below throws.
     */
    int noteSize = 300;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stays 1 if the density lookup fails, for example when MuPDFActivity.context is null, so
        // the vertical offset falls back to 55 raw pixels.
        float variableDP = 1;
        try {
            variableDP = MuPDFActivity.context.getResources().getDisplayMetrics().density;
            noteSize = (int) getApplicationContext().getResources().getDimension(R.dimen.sticky_notes_size);
        } catch (Exception e) {
        }
        if (null == intent) {
            stopSelf(); //Stopping the service if any unexpectedly called
            return START_NOT_STICKY;
        }

        if (intent.getExtras() == null) {
            stopSelf();//Stopping the service if any unexpectedly called
            return START_NOT_STICKY;
        }
        if (!MuPDFActivity.isMuPDFActive) {
            stopSelf();
        }
        if (HomeScreen.student == null) {
            stopSelf();
        }

        // Each start inflates a new view, so the overlay from an earlier start is removed first so
        // that two windows do not stack.
        if (rtcView != null && windowManager != null) {
            windowManager.removeView(rtcView);
        }
        // Reset on every start so that teacher notes from the previous page do not carry over. The
        // heading is always present, so the teacher area is always filled.
        teacherNotes = "<b><u>Teacher Notes</u></b>\n\n";
        // The order matters: the views must exist before listeners are attached, and the view must
        // be added to the WindowManager before any updateViewLayout call below.
        initilizeViews();
        setOnClickListners();
        setFloatingView();

        if (intent.getExtras().get("pageNo") != null) {
            pageNo = String.valueOf(intent.getExtras().get("pageNo"));
            contentName = intent.getStringExtra("contentName");
            contentId = intent.getStringExtra("contentId");

        }

        mStickyNotesPOJO = new StickyNotesPOJO();
        mStickyNotesPOJO.setContentName(contentName);
        mStickyNotesPOJO.setPageNo(pageNo);

        if (HomeScreen.student != null) {

            String institution_name = HomeScreen.student.getInstitutionName();
            // The student id is compared as a string against each note's creator id.
            int studentUserId = Student.getStudentPortalUserId();

            if (institution_name != null) {
                // Keyed by teacher portal id as a string, the same form as a note's creator field,
                // so a creator id can be looked up directly.
                HashMap<String, Teacher> allTeacherDetailsHashMap = masterDB.getAllTeachersWithPortalId(institution_name);
                mStickyNotesPOJOArray = masterDB.getStickyNotes(contentName);
                // Only notes on the current page count. The student's own note becomes the
                // editable note, and if there are several the last one wins. A note by a known
                // teacher adds a "Noted By" line and its message. Notes by anyone else are
                // skipped.
                if (mStickyNotesPOJOArray.size() > 0) {
                    for (int i = 0; i < mStickyNotesPOJOArray.size(); i++) {
                        if (mStickyNotesPOJOArray.get(i).getPageNo().equals(pageNo)) {
                            if (mStickyNotesPOJOArray.get(i).getCratedBy().equals(String.valueOf(studentUserId))) {
                                mStickyNotesPOJO = mStickyNotesPOJOArray.get(i);
                            } else if (allTeacherDetailsHashMap.containsKey(mStickyNotesPOJOArray.get(i).getCratedBy())) {
                                Teacher tempTeacher = allTeacherDetailsHashMap.get(mStickyNotesPOJOArray.get(i).getCratedBy());
                                teacherNotes = teacherNotes + "<b>Noted By : " + tempTeacher.getTeacherName() + "</b>" + "\n"
                                        + mStickyNotesPOJOArray.get(i).getMessage() + "\n";
                            }
                        }
                    }
                }

                if (!teacherNotes.equals("")) {
                    // Html.fromHtml does not treat raw newlines as line breaks, so each "\n"
                    // becomes <br>. For example, "Teacher Notes\n\n" ends up followed by two
                    // breaks.
                    String htmlTeacherNotes = teacherNotes.replace("\n", "<br>");
                    teacherNoteET.setText(Html.fromHtml(htmlTeacherNotes));
                }
                // Only a non-empty saved message is placed in the editor, so a new note starts
                // blank.
                if (!mStickyNotesPOJO.getMessage().equals("")) {
                    stickyNoteET.setText(mStickyNotesPOJO.getMessage());
                }

                // The window sits 55dp from the top, converted with the density: at density 2.0, y
                // = 110. x is one pixel past the bottom-menu dimension, so a 40 px dimension gives
                // x = 41.
                int value = (int) (55 * variableDP);

                int hh = (int) getBaseContext().getResources().getDimension(R.dimen.bottom_menu_hegiht_width_40);
                windowMgrParams.x = hh + 1;
                windowMgrParams.y = value;
                // When the note button started the service, the window opens expanded. This
                // repeats the expand branch of minMaxRtcWindow and also tints the toggle icon.
                // FLAG_NOT_TOUCH_MODAL replaces FLAG_NOT_FOCUSABLE, so the editor can take
                // keyboard input while touches outside the window still reach the app behind it.
                if (MuPDFActivity.isNoteButtonClicked) {
                    relativeLayoutNoteRoot.getLayoutParams().height = noteSize;
                    relativeLayoutNoteRoot.getLayoutParams().width = noteSize;
                    windowMgrParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    teacherNoteET.setVisibility(View.VISIBLE);
                    stickyNoteET.setVisibility(View.VISIBLE);
                    myNotesHeadingTV.setVisibility(View.VISIBLE);
                    stickyNoteSeperationView.setVisibility(View.VISIBLE);
                    stickyNoteET.setSelection(stickyNoteET.getText().length());
                    relativeLayoutNoteRoot.setBackgroundResource(R.color.note_background);
                    windowManager.updateViewLayout(rtcView, windowMgrParams);
                    isVisible = true;
                    stickyNoteMaxMinIV.setBackgroundColor(getResources().getColor(R.color.button_normal));
                    stickyNoteMaxMinIV.bringToFront();
                }
                // Applies the x and y offsets, since setFloatingView added the window at 0,0.
                windowManager.updateViewLayout(rtcView, windowMgrParams);
            } else {
                stopSelf();//Stopping the service if any unexpectedly called
            }
        } else {
            stopSelf();//Stopping the service if any unexpectedly called
        }

        // Returning the sticky flag to start the service again
        // if the service is terminated explicitly by Android
        return super.onStartCommand(intent, flags, startId);
    }

    private void setOnClickListners() {

        stickyNoteMaxMinIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isVisible is read before minMaxRtcWindow flips it, so true means the note is
                // about to collapse, and the shared max flag is set to match the new state.
                if (isVisible) {
                    MuPDFActivity.isStickyNoteMax = false;
                    stickyNoteMaxMinIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_with_boarder));
                    int padding = (int) getResources().getDimension(R.dimen.homeScreen_top_bar_icon_padding);
                    stickyNoteMaxMinIV.setPadding(padding, padding, padding, padding);
                } else {
                    MuPDFActivity.isStickyNoteMax = true;
                    stickyNoteMaxMinIV.setBackgroundColor(getResources().getColor(R.color.button_normal));
                }
                minMaxRtcWindow();
            }
        });

        stickyNoteSaveIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text is refused with a toast and nothing is written.
                String noteMessage = stickyNoteET.getText().toString();
                if (!noteMessage.equals("")) {

                    mStickyNotesPOJO.setMessage(noteMessage);
                    // The creator is set to the student id so that the next start recognises this
                    // note as the student's own.
                    mStickyNotesPOJO.setCratedBy(String.valueOf(Student.getStudentPortalUserId()));

                    // A result above 0 is taken as success. MuPDFActivity's cached notes for this
                    // content are then reloaded so the viewer sees the change.
                    if (masterDB.createOrUpdateStickyNotes(mStickyNotesPOJO) > 0) {
                        MuPDFActivity.mStickyNotesPOJOsArray = masterDB.getStickyNotes(contentName);

                        Toast.makeText(StickyNoteService.this, "Notes Saved Sucessfully", Toast.LENGTH_SHORT).show();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state, so it hides the keyboard if it
                        // is showing and shows it otherwise.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                    }
                } else {
                    Toast.makeText(StickyNoteService.this, "Enter Some Notes to save", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stickyNotePenIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Toggles the keyboard so the user can start or stop typing in the note.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            }
        });
    }


    /**
     * Must run after initilizeViews because it adds rtcView, and it must run before any
     * updateViewLayout call on that view.
     */
    private void setFloatingView() {

        //Getting the window manager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Create new layout parameters for specifying the window.
        windowMgrParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With top-left gravity, windowMgrParams.x and y are offsets from the top-left corner of
        // the screen.
        windowMgrParams.gravity = Gravity.TOP | Gravity.LEFT;

        //Adding the mainframe layout in the WindowManager
        windowManager.addView(rtcView, windowMgrParams);

    }

    private void initilizeViews() {
        // Inflated without a parent because the view is added directly to the WindowManager as its
        // own window.
        rtcView = LayoutInflater.from(this).inflate(R.layout.service_sticky_note_view, null);
        relativeLayoutNoteRoot = rtcView.findViewById(R.id.relativeLayoutStickyNoteRoot);
        stickyNoteMaxMinIV = rtcView.findViewById(R.id.stickyNoteMaxMinIV);
        stickyNoteET = rtcView.findViewById(R.id.sticky_note_ET);
        stickyNoteSaveIV = rtcView.findViewById(R.id.stickyNoteSaveIV);
        stickyNotePenIV = rtcView.findViewById(R.id.stickyNotepen);
        stickyNoteNewIV = rtcView.findViewById(R.id.stickyNoteNewIV);
        teacherNoteET = rtcView.findViewById(R.id.stickyNoteTeacherNoteTV);
        stickyNoteSeperationView = rtcView.findViewById(R.id.stickyNoteSeperatorView);
        myNotesHeadingTV = rtcView.findViewById(R.id.myNotesHeading);

        teacherNoteET.bringToFront();
        stickyNoteNewIV.bringToFront();

        // One database instance is kept for the life of the service and reused across start
        // commands.
        if (masterDB == null) {
            masterDB = MasterDB.getInstance(StickyNoteService.this);
        }


    }


    // toggles the note window between minimised and expanded
    private void minMaxRtcWindow() {
        // Collapse: the root shrinks to wrap its content, leaving only the toggle icon visible.
        // The window goes back to FLAG_NOT_FOCUSABLE so typing returns to the app behind.
        if (isVisible == true) {
            relativeLayoutNoteRoot.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
            relativeLayoutNoteRoot.getLayoutParams().width =  WindowManager.LayoutParams.WRAP_CONTENT;

            stickyNoteET.setVisibility(View.GONE);
            teacherNoteET.setVisibility(View.GONE);
            stickyNoteSeperationView.setVisibility(View.GONE);
            myNotesHeadingTV.setVisibility(View.GONE);
            stickyNoteNewIV.setVisibility(View.GONE);
            stickyNoteMaxMinIV.setVisibility(View.VISIBLE);
            float factor3 = getResources().getDisplayMetrics().density;
            relativeLayoutNoteRoot.setBackgroundResource(R.color.transprent_90);
            windowMgrParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowMgrParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowMgrParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


            windowManager.updateViewLayout(rtcView, windowMgrParams);
            isVisible = false;

        } else {
            // Expand: the root becomes a noteSize square showing the teacher notes and the editor,
            // and the window becomes focusable so the editor can receive keys.
            relativeLayoutNoteRoot.getLayoutParams().height = noteSize;
            relativeLayoutNoteRoot.getLayoutParams().width = noteSize;
            stickyNoteET.setVisibility(View.VISIBLE);
            teacherNoteET.setVisibility(View.VISIBLE);
            windowMgrParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            myNotesHeadingTV.setVisibility(View.VISIBLE);
            stickyNoteSeperationView.setVisibility(View.VISIBLE);
            // Puts the cursor after any existing text so that typing continues the note.
            stickyNoteET.setSelection(stickyNoteET.getText().length());
            relativeLayoutNoteRoot.setBackgroundResource(R.color.note_background);
            windowManager.updateViewLayout(rtcView, windowMgrParams);
            isVisible = true;
            stickyNoteMaxMinIV.bringToFront();
        }


    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Saves the same way as the save button, with no toast and no keyboard change, so text
        // typed since the last save is kept when the service stops.
        String noteMessage = stickyNoteET.getText().toString();
        if (!noteMessage.equals("")) {

            mStickyNotesPOJO.setMessage(noteMessage);
            mStickyNotesPOJO.setCratedBy(String.valueOf(Student.getStudentPortalUserId()));

            if (masterDB.createOrUpdateStickyNotes(mStickyNotesPOJO) > 0) {
                MuPDFActivity.mStickyNotesPOJOsArray = masterDB.getStickyNotes(contentName);
            }
        }
        // Removes the overlay so the window does not stay on screen after the service ends.
        if (rtcView != null)
            windowManager.removeView(rtcView);

        super.onDestroy();
    }

    public class TaskHandler extends Handler {
        public static final int UPDATE_NOTE_MESSAGE = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_NOTE_MESSAGE:
                    String screenMessage = (String) msg.obj;

                    break;

            }
            super.handleMessage(msg);
        }
    }
}
