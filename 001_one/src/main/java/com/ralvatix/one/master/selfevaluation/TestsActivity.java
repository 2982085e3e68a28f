/*
 * Lists self-evaluation tests in a grid and lets the student sort them into named bins shown in a
 * side list. On create it reads every exam and every bin, with each bin's tests, from MasterDB
 * into parallel lists indexed by bin position, then builds the header, bin popup and both
 * adapters. testIds, testNames and subjects are the lists the grid currently shows, and choosing a
 * bin points them at that bin's lists. Long-pressing a test starts a drag that can copy or move it
 * to another bin or remove it, and each change is written to the database while the in-memory
 * lists are kept in step. Tapping a test checks its deadline and its start and end window before
 * opening SelfEvaluationTestActivity, either directly or through a confirmation dialog.
 */
package com.ralvatix.one.master.selfevaluation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.contentprovider.db.pojo.ExamPojo;
import com.ralvatix.one.master.contentprovider.db.pojo.TestPlayListDataPojo;
import com.ralvatix.one.master.contentprovider.db.pojo.TestPlayListItemPojo;
import com.ralvatix.one.master.student.BuzzerActivity;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.NotificationActivity;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;
import com.ralvatix.one.master.studentData.Student;
import com.ralvatix.one.student.whiteboard.WorkBrowsActivity;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.orhanobut.logger.Logger;
import com.zoom.customizedmeetingui.MyMeetingActivity;
import com.zoom.customizedmeetingui.view.MeetingWindowHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestsActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    TextView lock_layout, content_layout, home_layout, session_layout, quiz_layout, projection_layout, Assesment_layout, contentsync_layout, dnd_layout, handraise_layout, whiteboard_layout;
    TextView textViewBookBinName;
    CircleImageView notification_layout;
    public int batteryState=-1;
    public int batteryLevel=1;
    MasterDB db=null;

    private GridView testsGv;
    private LinearLayout deleteItemLl;
    private ListView testsPlayListLv;
    private Button addSectionButton;

    /**
     * Static, so these values outlive the activity instance. beforeDownloadSize and
     * afterDownloadSize are the size of bin 0 before a download and after a reload, and
     * newExamsLastPosition is their difference, used as the count of leading "new" entries.
     */
    private static int newExamsLastPosition, beforeDownloadSize, afterDownloadSize;

    /**
     * testsPlayListIds, testsPlayListNames, testIdsList, testNamesList and subjectsList are
     * parallel by bin index, so every add or remove has to touch all five together or later index
     * lookups will land on the wrong bin.
     */
    private ArrayList<Integer> testsPlayListIds = new ArrayList<>();
    private ArrayList<String> testsPlayListNames = new ArrayList<>();

    /**
     * These three lists are what the grid adapter reads. At first they hold every exam from the
     * database; after a bin is chosen they alias that bin's inner lists, so removing through
     * either reference changes both.
     */
    private ArrayList<Integer> testIds = new ArrayList<>();
    private ArrayList<String> testNames = new ArrayList<>();
    private ArrayList<String> subjects = new ArrayList<>();

    private ArrayList<ArrayList<Integer>> testIdsList = new ArrayList<>();
    /**
     * One flag per entry of bin 0, true for the first newExamsLastPosition entries.
     */
    private ArrayList<Boolean> testColors = new ArrayList<>();
    private ArrayList<ArrayList<String>> testNamesList = new ArrayList<>();
    private ArrayList<ArrayList<String>> subjectsList = new ArrayList<>();


    private TestsPlayListAdapter testsPlayListAdapter;
    private TestsGridViewAdapter adapter;
    private AlertDialog dialog;
    private EditText folderName;
    private ImageButton okButton, cancelButton;
    /**
     * Position of the selected bin in the side list. Bin 0 acts as a copy source, bin 1 opens the
     * create dialog, and bins from 2 upward can be deleted.
     */
    private int currentIndex = 0;




    private View myView,myView2;
    private Spring spring;
    private SpringSystem springSystem;
    private Button refreshIb, downloadExams, resultsButton;
    /**
     * Public static, so other classes can post REFRESH_LIST without holding a reference to the
     * activity. It is replaced on every onCreate.
     */
    public static TestsTaskHandler testTaskHandler;


    /**
     * Created in onCreate with no Looper argument, so it runs messages on the main thread, where
     * refreshData can safely touch views and adapters.
     */
    class TestsTaskHandler extends Handler
    {

        public static final int REFRESH_LIST = 1;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_LIST) {
                refreshData();
            }
            // Any other message code is passed to the default Handler behaviour without doing
            // anything here.
            super.handleMessage(msg);
        }
    }

    /**
     * Tag attached to each grid cell. Click and drop handlers read the test id and subject back
     * from the view instead of relying on its position.
     */
    class CustomObject
    {
        int testId;
        String subject;
    }

    TextView tvAssessTitle;
    private TextView studentNameTextView = null;
    private ImageView footer_back_icon = null;
    private String studentName = "";
    private Handler mHandler = new Handler();
    private SessionManager smsp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, otherwise requesting a window feature fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        smsp = SessionManager.getInstance(this);
        testTaskHandler = new TestsTaskHandler();
        // When the session's MDM flag is "Y", the activity may appear over the lock screen.
        if (smsp.getSpMdm().equalsIgnoreCase("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        setContentView(R.layout.activity_assessment);

        // Both the database handle and the student name come from shared state. Any exception is
        // swallowed, which leaves db null and studentName empty.
        try {
            db = MasterDB.getInstance(TestsActivity.this);

            // For institution type "S" the entered reference id is appended after the first and
            // last name.
            if (smsp.getSpInstituion_type().equalsIgnoreCase("S"))
                studentName = HomeScreen.student.getStudentFirstName() + " " + HomeScreen.student.getStudentLastName() + " " + HomeScreen.Student_ref_id_entered;
            else
                studentName = HomeScreen.student.getStudentFirstName() + " " + HomeScreen.student.getStudentLastName();
        } catch (Exception e) {
        }
        // Created before getData so the notify calls at the end of getTestsPlayListData find a
        // non-null grid adapter. The bin adapter is still null at this point, so its notify is
        // skipped until setUiComponents creates it.
        adapter = new TestsGridViewAdapter();

        // The order matters: getData fills the lists and the bin popup that setUiComponents and
        // the adapters read.
        getData();
        setUiComponents();

        commonHeader();
    }

    /**
     * Wires the shared header and footer tabs. Each tab either starts another screen or, for the
     * home tab, also finishes this one.
     */
    private void commonHeader() {
        notification_layout=findViewById(R.id.notification_layout);
        notification_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                int cnt = HomeScreen.masterDB.getNotificaton("All");
                // Only a count above zero opens the notification screen. Zero or a negative count
                // shows a red toast instead.
                if ((cnt > -1) && (cnt > 0)) {
                    Intent i = new Intent(TestsActivity.this, NotificationActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    HomeScreen.smsp.putSpSwitchApp(true);
                    startActivity(i);
                } else
                    Utilities.showToast(TestsActivity.this, "No new notification and no new content", Color.RED, 17, 50, 50);
            }
        });
        Assesment_layout=findViewById(R.id.Assesment_layout);

        // dp to px with rounding, for example 14 dp at density 1.5 gives 14 * 1.5 + 0.5 = 21.5,
        // which truncates to 21 px.
        int sidePaddingInPx = convertToPixels(14);
        int verticalPaddingInPx = convertToPixels(6);
        // Marks the assessment tab as the current one with a white bottom background and padding.
        Assesment_layout.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_bottom_white));
        Assesment_layout.setPadding(sidePaddingInPx, verticalPaddingInPx, sidePaddingInPx, verticalPaddingInPx);


        session_layout=findViewById(R.id.session_layout);
        session_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only acts when the Zoom SDK was set up on HomeScreen. It hides the floating
                // meeting window and brings the existing meeting activity forward instead of
                // creating a new one.
                if(HomeScreen.mZoomSDK !=null){
                    MeetingWindowHelper.getInstance().hiddenMeetingWindow(true);
                    Intent intent = new Intent(TestsActivity.this, MyMeetingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                }
            }
        });

        ((TextView) findViewById(R.id.back_icon)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        home_layout=(TextView) findViewById(R.id.home_layout);
        home_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts HomeScreen and closes this screen, unlike the content, whiteboard and
                // quiz tabs, which leave it on the back stack.
                Intent startNewActivityOpen = new Intent(TestsActivity.this, HomeScreen.class);
                startActivity(startNewActivityOpen);
                finish();
            }
        });

        content_layout=(TextView) findViewById(R.id.content_layout);

        content_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startNewActivityOpen = new Intent(TestsActivity.this, ContentActivity.class);
                startActivity(startNewActivityOpen);
            }
        });

        whiteboard_layout = (TextView) findViewById(R.id.whiteboard_layout);
        whiteboard_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startNewActivityOpen = new Intent(TestsActivity.this, WorkBrowsActivity.class);
                // Started in a new task, with the session flag set to record a switch of app.
                startNewActivityOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                smsp.putSpSwitchApp(true);
                startActivity(startNewActivityOpen);
            }
        });
        quiz_layout=findViewById(R.id.quiz_layout);

        quiz_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent startNewActivityOpen = new Intent(TestsActivity.this, BuzzerActivity.class);
                startActivity(startNewActivityOpen);
            }
        });
    }

    //Function for DND
    private void processDND() {
        Utilities.getDNDStatus(this);
    }

    /**
     * Full rebuild. Every list is cleared and the selection returns to bin 0 before the database
     * is read again, so nothing stale survives a refresh.
     */
    private void getData() {
        testIds.clear();
        testNames.clear();
        subjects.clear();
        testIdsList.clear();
        testNamesList.clear();
        subjectsList.clear();
        testsPlayListIds.clear();
        testsPlayListNames.clear();
        currentIndex = 0;

        getAllTestIdsAndNames();
        getTestsPlayListData();
        // Runs last because the popup is built from testsPlayListNames, which getTestsPlayListData
        // has just filled.
        setPopUpMenu();
    }

    PopupMenu popupMenu;
    /**
     * The title view opens the bin popup and starts out showing the first bin's name, if there is
     * one.
     */
    private void setPopUpMenu() {
        tvAssessTitle = findViewById(R.id.tv_assess_title);
        getMediaPopup(tvAssessTitle, testsPlayListNames);

        if(testsPlayListNames.size()>0)
            tvAssessTitle.setText(testsPlayListNames.get(0));

        tvAssessTitle.setOnClickListener(v -> {
            popupMenu.show();
        });
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, for example 6 dp at density 2.0
     * gives 12.5, which becomes 12.
     */
    private int convertToPixels(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds the popup once from the list given. Each item uses its list index as both group and
     * order, and all items share id 1, so clicks are matched back by title.
     */
    private void getMediaPopup(final TextView chart, final ArrayList<String> arrayList) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.MyPopupOtherStyle);
        popupMenu = new PopupMenu(ctw, chart);
        for (int i = 0; i < arrayList.size(); i++) {
            popupMenu.getMenu().add(i, 1, i, arrayList.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The title is searched in the list, so with duplicate names the first match wins.
                // If the title is not found, index is -1 and get throws, which the catch logs
                // while the selection stays unchanged.
                int index = arrayList.indexOf(item.getTitle());
                try {
                    tvAssessTitle.setText(arrayList.get(index));
                    currentIndex = index;
                    testIds = null;
                    testNames = null;
                    subjects = null;
                    // Points the grid at the chosen bin's lists by reference, so later removals
                    // from testIdsList.get(index) also show in the grid.
                    testIds = testIdsList.get(index);
                    testNames = testNamesList.get(index);
                    subjects = subjectsList.get(index);

                    if (testsPlayListAdapter != null)
                        testsPlayListAdapter.notifyDataSetChanged();

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                }
                popupMenu.dismiss();
                // Returning false leaves the click to be handled further by the menu framework.
                return false;
            }
        });
    }

    /**
     * Fills the grid's lists with one entry per exam row, keeping id, description and subject at
     * the same index.
     */
    private void getAllTestIdsAndNames() {
        List<ExamPojo> list = db.getAllTestIdsAndNames();
        if (list == null || list.size() < 0)
            return;

        for(int i = 0;i< list.size();i++){
            testIds.add(list.get(i).getExamId());
            testNames.add(list.get(i).getExamDescription());
            subjects.add(list.get(i).getSubjectName());
        }
    }

    /**
     * For each bin it appends the id and name, then the bin's tests. A null result still adds
     * empty inner lists, so every bin keeps an entry at its index.
     */
    private void getTestsPlayListData() {

        ArrayList<TestPlayListItemPojo> playListItemPojos = db.getTestsPlayListIdsNames();
        if (playListItemPojos != null) {
            for (int i = 0; i < playListItemPojos.size(); i++) {
                testsPlayListIds.add(playListItemPojos.get(i).getPlayListId());
                testsPlayListNames.add(playListItemPojos.get(i).getPlayListName());
                ArrayList<TestPlayListDataPojo> playListDataPojoArrayList = db.getTestsPlayListIdsAndNames(playListItemPojos.get(i).getPlayListId());

                if (playListDataPojoArrayList != null) {
                    ArrayList<Integer> testList = new ArrayList<>(0);
                    ArrayList<String> namesList = new ArrayList<>(0);
                    for (int j = 0; j < playListDataPojoArrayList.size(); j++) {
                        testList.add(playListDataPojoArrayList.get(j).getTestId());
                        namesList.add(playListDataPojoArrayList.get(j).getTestName());
                    }
                    testIdsList.add(testList);
                    testNamesList.add(namesList);
                } else {
                    testIdsList.add(new ArrayList<Integer>(0));
                    testNamesList.add(new ArrayList<String>(0));
                }
            }
        }

        // Subjects are loaded in a second pass, one list per bin, so subjectsList ends up the same
        // length as testIdsList. Empty bins and null results both get an empty list.
        for (int i = 0; i < testIdsList.size(); i++) {
            if (testIdsList.get(i).size() > 0) {
                ArrayList<String> subject = db.getSubjectsFromExamTable(testIdsList.get(i));
                if (subject != null)
                    subjectsList.add(subject);
                else
                    subjectsList.add(new ArrayList<String>());
            } else {
                subjectsList.add(new ArrayList<String>());
            }
        }

        if (testsPlayListAdapter != null)
            testsPlayListAdapter.notifyDataSetChanged();

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the grid, bin list and delete area, attaches the adapters and listeners, and sets
     * up the delete area as a drop target. The add-section button is hidden.
     */
    private void setUiComponents() {
        downloadExams = (Button) findViewById(R.id.downloadTestsIb);
        refreshIb = (Button) findViewById(R.id.refreshIb);
        testsPlayListLv = (ListView) findViewById(R.id.testsPlayListLv);
        testsGv = (GridView) findViewById(R.id.testsGv);
        addSectionButton = (Button) findViewById(R.id.addSectionButton);
        addSectionButton.setVisibility(View.GONE);
        deleteItemLl = (LinearLayout) findViewById(R.id.deleteItemLl);

        downloadExams.setOnClickListener(this);
        refreshIb.setOnClickListener(this);
        testsGv.setAdapter(adapter);
        testsPlayListAdapter = new TestsPlayListAdapter(this);
        testsPlayListLv.setAdapter(testsPlayListAdapter);
        testsPlayListLv.setOnItemLongClickListener(testsPlayListLvItemLongClickListener);
        testsPlayListLv.setOnItemClickListener(testsPlayListLvItemClickListener);
        addSectionButton.setOnClickListener(this);
        addSectionButton.setOnLongClickListener(this);
        // The delete area accepts any drag. It darkens on start when a bin from index 2 is
        // selected and turns white again when the drag ends.
        deleteItemLl.setOnDragListener(new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {

                int action = event.getAction();

                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        if (currentIndex > 1) {
                            int color = Color.parseColor("#616161");
                            deleteItemLl.setBackgroundColor(color);
                        }
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DROP:
                        // Dropping removes only when a bin other than 0 is selected. The dragged
                        // cell's tag gives the test id, and its index in the grid's list is used
                        // to remove the same slot from all three of the bin's lists.
                        if(currentIndex > 0) {
                            // Gets the data from the dragged item.
                            View dragData = (View) event.getLocalState();
                            CustomObject ob = (CustomObject) dragData.getTag();
                            int testId = ob.testId;
                            String subject = ob.subject;
                            int indexOfTestId = testIds.indexOf(testId);
                            testIdsList.get(currentIndex).remove(indexOfTestId);
                            testNamesList.get(currentIndex).remove(indexOfTestId);
                            subjectsList.get(currentIndex).remove(indexOfTestId);
                            int playListId = testsPlayListIds.get(currentIndex);
                            // The database row is deleted after the in-memory removal, then the
                            // grid is re-pointed and redrawn.
                            deleteExamIdAndNameFromPlaylistItems(playListId, testId);
                            onItemDeleteFromPlayList();
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        deleteItemLl.setBackgroundColor(Color.WHITE);
                        // Returning true for ACTION_DRAG_ENDED and for handled actions keeps this
                        // view receiving later events of the same drag. An unknown action returns
                        // false.
                        return (true);
                    default:
                        return false;
                }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The system UI flags are applied again on resume because leaving and returning can reset
        // them.
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();

        switch (vId) {
            case R.id.footer_back_icon:
                finish();
                break;
            case R.id.addSectionButton:
                showDialogToCreateBin();
                break;
            case R.id.downloadTestsIb:

                // Records bin 0's size before the download so refreshData can later compute how
                // many entries are new, for example 5 before and 8 after gives 3.
                if(testNamesList.size()>0 && testNamesList.get(0)!=null)
                    beforeDownloadSize = testNamesList.get(0).size();
                int studentPortalUserId = Student.getStudentPortalUserId();
                // Runs the download asynchronously with the current student's portal user id.
                new DownloadSelfEvaluationResources(TestsActivity.this, studentPortalUserId).execute();
                break;
            case R.id.refreshIb:
                // Reloads from the database and confirms with a long toast.
                refreshData();
                Toast.makeText(getApplicationContext(), "Refreshed!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Reloads everything and recomputes the new-entry count and flags. With no bins, get(0)
     * throws, and the empty catch silently skips the color mapping.
     */
    private void refreshData()
    {
        // get testIds and names
        try {
            getData();
            if (testNamesList != null && testNamesList.get(0) != null) {
                afterDownloadSize = testNamesList.get(0).size();
            }
            newExamsLastPosition = afterDownloadSize - beforeDownloadSize;
            createMappingForColor();
        }catch(Exception e){}
    }

    /**
     * Inserts a flag for each entry of bin 0 at index i, shifting any existing entries along. For
     * example, with newExamsLastPosition 3 and five entries, it inserts true, true, true, false,
     * false.
     */
    private void createMappingForColor() {

        if (testIdsList != null && testIdsList.get(0) != null)
            for (int i = 0; i < testIdsList.get(0).size(); i++) {

                if (i < newExamsLastPosition) {
                    testColors.add(i, true);
                } else {
                    testColors.add(i, false);
                }
            }
    }

    /**
     * Shows a bin-name dialog. OK validates the trimmed name, and only a valid, unused name
     * creates the bin and closes the dialog; otherwise the error appears on the field.
     */
    private void showDialogToCreateBin()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(TestsActivity.this);
        final View view = this.getLayoutInflater().inflate(R.layout.new_folder_dialogue, null);
        folderName = (EditText) view.findViewById(R.id.folderName);
        okButton =  (ImageButton) view.findViewById(R.id.imageButtonBinCreationOk);
        cancelButton = (ImageButton) view.findViewById(R.id.imageButtonBinCreationCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventName=folderName.getText().toString().trim();

                if(eventName!=null)
                {
                    // The name needs more than 3 characters, so "abc" is rejected and "abcd"
                    // passes the length check.
                    if(eventName.length()>3)
                    {
                        boolean newFolderWithCharactersOrNumbers = Utilities.checkNameAndSpace(eventName);
                        if(newFolderWithCharactersOrNumbers)
                        {
                            // Compared against the current bin names so two bins never share a
                            // name, which the popup's title lookup relies on.
                            boolean isFolderPresent = Utilities.checkListWithString(testsPlayListNames, eventName);
                            if(!isFolderPresent) {
                                // The untrimmed field text is what is stored and listed, while
                                // validation used the trimmed copy.
                                addNewFolderToListView(folderName.getText().toString());
                                Toast.makeText(TestsActivity.this, eventName+"created successfully !", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }else{
                                folderName.setError(eventName+" already exist !");
                            }

                        }else
                            folderName.setError("Please enter only alpha-numeric !");

                    }else
                        folderName.setError("Please enter atleast 4 characters !");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        // dialog is a shared field that the OK and cancel listeners dismiss, so it has to be
        // assigned before either button can be pressed.
        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public boolean onLongClick(View v) {
        final int vId = v.getId();
        switch (vId) {

        }
        return false;
    }

    protected void deleteExamIdAndNameFromPlaylistItems(int playListId, int examId) {
        db.deleteExamIdAndNameFromPlaylistItems(playListId, examId);
    }

    /**
     * Points the grid back at the selected bin's lists and redraws it. The bin list is not
     * notified here.
     */
    protected void onItemDeleteFromPlayList() {
        testIds = testIdsList.get(currentIndex);
        testNames = testNamesList.get(currentIndex);
        subjects = subjectsList.get(currentIndex);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Inserts the bin row first to get its id, then appends an entry to each of the five parallel
     * lists so the new bin's index lines up in all of them.
     */
    void addNewFolderToListView(String folderName) {
        int playlistId = db.insertIntoTestsPlayListTable(folderName);
        testsPlayListNames.add(folderName);
        testsPlayListIds.add(playlistId);
        testIdsList.add(new ArrayList<Integer>());
        testNamesList.add(new ArrayList<String>());
        subjectsList.add(new ArrayList<String>());

        if (testsPlayListAdapter != null)
            testsPlayListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes bin index from the database and from all five parallel lists. It also nulls the
     * grid's lists, so the caller must re-point them before the grid asks for its count again.
     */
    void deleteFolderFromTestsPlayList(int index) {
        int integer = testsPlayListIds.get(index);
        db.deleteDataFromTestsPlayList(integer);
        testsPlayListNames.remove(index);
        testsPlayListIds.remove(index);
        testIdsList.remove(index);
        testNamesList.remove(index);
        subjectsList.remove(index);
        testIds=null;
        testNames=null;
        subjects=null;
        if (testsPlayListAdapter != null)
            testsPlayListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Press and release drive the spring toward 1 and 0 respectively and record the focused
        // view. Returning true consumes every touch event this listener receives.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            myView=getWindow().getCurrentFocus();
            spring.setEndValue(1);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            myView=getWindow().getCurrentFocus();
            spring.setEndValue(0);
        }
        return true;
    }

    /**
     * Side-list adapter over testsPlayListNames. It highlights the bin at currentIndex and makes
     * every other bin except 0 a drop target for dragged tests.
     */
    public class TestsPlayListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public TestsPlayListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return testsPlayListNames.size();
        }

        @Override
        public Object getItem(int position) {
            if (testsPlayListNames == null)
                return null;
            else if (position < 0) {
                return null;
            } else {
                return testsPlayListNames.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so clicks are identified by position only.
            return 0;
        }

        public void setSelectedItem(int position) {
            currentIndex = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Clears focus from the focused view before building the row.
            View parentView = ((Activity) context).getCurrentFocus();
            if (parentView != null) {
                parentView.clearFocus();
            }

            // A fresh row is inflated on each call, and convertView is not reused.
            convertView = inflater.inflate(R.layout.item_assessments, null);

            TextView tv = (TextView) convertView.findViewById(R.id.textViewBookBinName);
            tv.setSingleLine(true);

            convertView.setTag(position);
            // Unselected rows get the normal folder shape, and the list scrolls so this position
            // sits at the row's top offset. The selected row uses the highlight shape.
            if (position != currentIndex) {
                convertView.setBackgroundResource(R.drawable.foldershape);
                int top = (convertView == null) ? 0 : convertView.getTop();
                ((ListView) parent).setSelectionFromTop(position, top);
            } else {
                convertView.setBackgroundResource(R.drawable.folder_shape2);
            }


            // Row 1 is the create-bin entry and is drawn in blue.
            if (position == 1)
                tv.setTextColor(context.getResources().getColor(R.color.bg_blue_iv));

            tv.setText(testsPlayListNames.get(position));

            convertView.setOnDragListener(new View.OnDragListener() {

                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // A row accepts drag events only if it is not the selected bin and is not bin
                    // 0. Otherwise it returns false, which stops further events of that drag
                    // reaching this row.
                    if (position != currentIndex && position > 0) {
                        int action = event.getAction();

                        switch (action) {
                            case DragEvent.ACTION_DRAG_STARTED:
                            case DragEvent.ACTION_DRAG_LOCATION:
                                break;
                            // Entering a target row plays the zoom animation and highlights the
                            // row; leaving it stops the animation and restores the shape.
                            case DragEvent.ACTION_DRAG_ENTERED:
                                // animating folder list items on drag enter
                                Animation myAnim = AnimationUtils.loadAnimation(TestsActivity.this, R.anim.zoom_in_zoom_out_animation);
                                myAnim.reset();
                                v.clearAnimation();
                                v.startAnimation(myAnim);
                                v.setBackgroundResource(R.drawable.folder_shape2);
                                return true;
                            case DragEvent.ACTION_DRAG_EXITED:
                                v.clearAnimation();
                                v.setBackgroundResource(R.drawable.foldershape);
                                return true;
                            case DragEvent.ACTION_DROP:
                                v.clearAnimation();

                                // Gets the data from the dragged item.
                                View dragData = (View) event.getLocalState();
                                CustomObject ob = (CustomObject) dragData.getTag();
                                int testId = ob.testId;
                                String subject = ob.subject;
                                // The cell text is subject + ":\n" + name, so splitting on ":" and
                                // dropping the leading newline gives the name. For example,
                                // "Math:\nAlgebra" becomes "\nAlgebra" and then "Algebra".
                                String testName = ((TextView) dragData.findViewById(R.id.textViewBookBinName)).getText().toString().split(":")[1].substring(1);

                                int playListId = testsPlayListIds.get(position);
                                long response = db.insertDataIntoTestsPlayListItemsTable(playListId, testId, testName);
                                // The target bin's lists are updated only if the database insert
                                // did not return -1, which keeps memory and database in step.
                                if (response != -1) {
                                    if (position != currentIndex) {
                                        testIdsList.get(position).add(testId);
                                        testNamesList.get(position).add(testName);
                                        subjectsList.get(position).add(subject);
                                    }
                                }
                                Log.d("Response response", String.valueOf(response));

                                // When the source bin is not 0 the drop is a move, and the test is
                                // removed from the selected bin in both memory and database. From
                                // bin 0 it is a copy. This step runs regardless of the insert
                                // result.
                                if (currentIndex > 0) {
                                    int indexOfTestId = testIds.indexOf(testId);
                                    testIdsList.get(currentIndex).remove(indexOfTestId);
                                    testNamesList.get(currentIndex).remove(indexOfTestId);
                                    subjectsList.get(currentIndex).remove(indexOfTestId);
                                    int playListId1 = testsPlayListIds.get(currentIndex);
                                    deleteExamIdAndNameFromPlaylistItems(playListId1, testId);
                                    onItemDeleteFromPlayList();
                                }

                                break;
                            case DragEvent.ACTION_DRAG_ENDED:
                                v.setBackgroundResource(R.drawable.foldershape);
                                return (true);
                            default:
                                return false;
                        }

                        return true;
                    }
                    return false;
                }
            });

            return convertView;
        }
    }

    /**
     * Tapping bin 1 opens the create dialog. Any other bin becomes the selection, the grid is
     * pointed at its lists, and both lists are redrawn.
     */
    AdapterView.OnItemClickListener testsPlayListLvItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            if (index == 1) {
                showDialogToCreateBin();
            } else {
                currentIndex = index;
                testIds = null;
                testNames = null;
                subjects = null;

                testIds = testIdsList.get(index);
                testNames = testNamesList.get(index);
                subjects = subjectsList.get(index);

                if (testsPlayListAdapter != null)
                    testsPlayListAdapter.notifyDataSetChanged();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    AdapterView.OnItemLongClickListener testsPlayListLvItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long l) {

            // Bins 0 and 1 cannot be deleted. Returning false lets the long press fall through.
            if (index < 2)
                // the first two bins cannot be deleted
                return false;

            // deleting folder from test play list
            currentIndex = index;
            AlertDialog.Builder builder = new AlertDialog.Builder(TestsActivity.this);
            builder.setTitle("Delete the bin");
            builder.setCancelable(true);
            builder.setMessage("Do you want to delete the bin ?");

            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // After deletion the selection goes back to bin 0 and the grid is re-pointed,
                    // which replaces the null lists set by deleteFolderFromTestsPlayList.
                    deleteFolderFromTestsPlayList(index);
                    dialogInterface.dismiss();
                    // reset the selection to the first bin
                    currentIndex = 0;
                    onItemDeleteFromPlayList();

                }
            };

            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };

            builder.setPositiveButton("Yes", yesListener);
            builder.setNegativeButton("No", noListener);

            dialog = builder.create();
            dialog.show();
            return true;
        }
    };


    /**
     * Grid adapter over the current testIds, testNames and subjects lists. It tags each cell for
     * clicks and drags.
     */
    public class TestsGridViewAdapter extends BaseAdapter {

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(0,0);

        @Override
        public Object getItem(int position) {
            if (testNames == null)
                return null;
            else if (position < 0) {
                return null;
            } else {
                return testNames.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Reads testNames directly, so this must not run while the lists are null, as they are
            // just after a bin is deleted.
            return testNames.size();
        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent)
        {
            LinearLayout gridLayout;
            // A recycled cell is reused when one is given. Its tag and listeners are replaced
            // below, so stale data from an earlier position does not stay.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                gridLayout = (LinearLayout)inflater.inflate(R.layout.item_assessments, null);
            }else{
                gridLayout = (LinearLayout)convertView;
            }

            // This shared field is overwritten on every getView call, so it holds the view of
            // whichever cell was built most recently.
            textViewBookBinName = (TextView) gridLayout.findViewById(R.id.textViewBookBinName);
            CustomObject ob = new CustomObject();
            ob.testId = testIds.get(position);
            ob.subject = subjects.get(position);
            gridLayout.setTag(ob);
            gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    myView = paramAnonymousView;
                    CustomObject ob = (CustomObject) paramAnonymousView.getTag();
                    final int testId = ob.testId;
                    String subject = ob.subject;
                    // A test whose target date has passed only gets the selector background and a
                    // toast and is never opened.
                    if(!db.isNotTargetDatePassed(testId) || textViewBookBinName==null){
                        paramAnonymousView.setBackgroundResource(R.drawable.grid_item_selector1);
                        Toast.makeText(getApplicationContext(), "Time limit to attempt this test has been passed!\n Please check for last attempted instance in 'Results'", Toast.LENGTH_LONG).show();
                    }else{
                        String str = ((TextView) paramAnonymousView.findViewById(R.id.textViewBookBinName)).getText().toString();
                        final String examName = str.split(":")[1].substring(1);
                        ExamData examDetails = HomeScreen.masterDB.getExamDetails(testId);
                        if (examDetails == null)
                            return;

                        // Formatting now and parsing it back with the same pattern drops
                        // milliseconds, so the comparisons below work at whole-second precision.
                        String currentDateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        try {
                            Date currDate = sdf1.parse(currentDateTime);
                            // A missing or literal "null" start or end date skips the window
                            // check: the exam status call is made and the start dialog is shown.
                            if (TextUtils.isEmpty(examDetails.getSTARTDATE()) || examDetails.getSTARTDATE().equals("null")) {
                                HomeScreen.masterDB.Examstatus(testId);
                                showStartDialog(testId, subject, examName);
                                return;
                            }  else if (TextUtils.isEmpty(examDetails.getENDDATE()) || examDetails.getENDDATE().equals("null")) {
                                HomeScreen.masterDB.Examstatus(testId);
                                showStartDialog(testId, subject, examName);
                                return;
                            }

                            Date startDate = sdf1.parse(examDetails.getSTARTDATE());
                            Date endDate = sdf1.parse(examDetails.getENDDATE());
                            // Inside the window, inclusive at both ends, the boolean from
                            // Examstatus chooses between the worksheet path and the start dialog.
                            if ((currDate.compareTo(startDate) >= 0) && (currDate.compareTo(endDate) <= 0)) {
                                if (HomeScreen.masterDB.Examstatus(testId)) {
                                    SharedPreferences pref = getSharedPreferences("worksheet", 0);
                                    // The stored value is read as a time in milliseconds per test
                                    // id. With no entry the default "0" is always below the
                                    // current time, so the "already submitted" toast is shown.
                                    Double value = Double.parseDouble(pref.getString((testId + ""), "0"));
                                    if (System.currentTimeMillis() > value) {
                                        Toast.makeText(getApplicationContext(), "You already submitted the exam.", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Inside the stored time limit the test opens in
                                        // worksheet-upload mode with the exam id passed as a
                                        // string.
                                        Intent i = new Intent(TestsActivity.this, SelfEvaluationTestActivity.class);
                                        i.putExtra("examId", "" + testId);
                                        i.putExtra("examName", examName);
                                        i.putExtra("subjectName", subject);
                                        i.putExtra("portalUserId", Student.getStudentPortalUserId());
                                        i.putExtra("isWorksheetUpload", true);
                                        startActivity(i);
                                    }
                                } else
                                    showStartDialog(testId, subject, examName);

                            } else if (currDate.compareTo(startDate) < 0) {
                                // Before the window opens, the start time is reformatted for
                                // display as day-month-year with a 12-hour clock.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");
                                long mMilliSeconds = Date.parse(examDetails.getSTARTDATE());
                                Date date = new Date(mMilliSeconds);
                                String convStartTime = formatter.format(date);
                                Toast.makeText(getApplicationContext(), "Exam will start on " + convStartTime, Toast.LENGTH_LONG).show();

                            } else if (currDate.compareTo(endDate) > 0) {
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");
                                long mMilliSeconds = Date.parse(examDetails.getENDDATE());
                                Date date = new Date(mMilliSeconds);
                                String convEndTime = formatter.format(date);
                                Toast.makeText(getApplicationContext(), "Exam ended on " + convEndTime, Toast.LENGTH_LONG).show();
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // set value into textview
            textViewBookBinName.setText(subjects.get(position) + ":\n"+testNames.get(position));
            // A long press starts a drag with the cell itself as local state, which is how the
            // drop handlers reach its tag and its text.
            gridLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                    v.startDrag(null, shadowBuilder, v, 0);
                    return true;
                }
            });
            return gridLayout;
        }
    }

    /**
     * Shows a non-cancelable confirm dialog sized to 35% of screen width and 26% of height, for
     * example 672 px wide for a 1920 px screen.
     */
    public void showStartDialog(int testId, String subject, String examName) {
        final Dialog DialogConformation;
        DialogConformation = new Dialog(TestsActivity.this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_session_connection_deisonnection_layout);

        LinearLayout mainlayout1 = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainlayout1.getLayoutParams();
        params.width = (int) (HomeScreen.screenWidth * 0.35);
        mainlayout1.setLayoutParams(params);

        LinearLayout mainlayout = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mainlayout.getLayoutParams();
        params1.height = (int) (HomeScreen.screenHeight * 0.26);
        mainlayout.setLayoutParams(params1);

        // The ids do not match the labels: the view from btn_OverWrite, held in noButton, is
        // labelled "Yes" and starts the exam, while btn_cancel, held in yesButton, is labelled
        // "No" and only dismisses.
        Button yesButton = DialogConformation.findViewById(R.id.btn_cancel);
        Button noButton = DialogConformation.findViewById(R.id.btn_OverWrite);
        // Both button backgrounds are cast to GradientDrawable to round their corners, so the
        // layout has to give them shape drawables. Only the "No" button is filled white.
        GradientDrawable gradientDrawable = (GradientDrawable) yesButton.getBackground();
        gradientDrawable.setCornerRadius(50f);
        GradientDrawable gradok = (GradientDrawable) noButton.getBackground();
        gradok.setCornerRadius(50f);
        gradientDrawable.setColor(getResources().getColor(R.color.white));

        TextView mMessage = DialogConformation.findViewById(R.id.dialog_message);

        noButton.setText("Yes");
        yesButton.setText("No");
        mMessage.setText("Do you want to start the exam ?");
        DialogConformation.setCancelable(false);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the test without the worksheet-upload extra, unlike the in-window path in
                // the grid click.
                Intent i = new Intent(TestsActivity.this, SelfEvaluationTestActivity.class);
                i.putExtra("examId", "" + testId);
                i.putExtra("examName", examName);
                i.putExtra("subjectName", subject);
                i.putExtra("portalUserId", Student.getStudentPortalUserId());
                startActivity(i);
                DialogConformation.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConformation.dismiss();
            }
        });

        DialogConformation.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        // Each time the window loses focus, the standard close-system-dialogs broadcast is sent,
        // which asks the system to close panels such as the notification shade.
        if (!hasFocus) {

            Log.d("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            sendBroadcast(closeDialog);

        }

    }

    /**
     * Returns the current time in the same pattern used for the exam window checks and prints it
     * to standard output.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        System.out.println("time => " + df.format(c.getTime()));
        return df.format(c.getTime());
    }

    /**
     * Empty, so the hardware back key does nothing here; the header back icon is the way to leave.
     */
    @Override
    public void onBackPressed() {

    }
}
