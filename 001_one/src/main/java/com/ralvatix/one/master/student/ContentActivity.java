/*
 * Drives the student's content screen. A one-page pager shows books, videos or images chosen from
 * a title popup, and a top bar leads to other screens. The screen also imports files from device
 * storage or Google Drive, creates bins and uploads bin data. Command strings in the message extra
 * of new intents lock the screen, toggle do-not-disturb, open quiz or pulse screens, and grant,
 * refuse or stop projection to a Cast device. ContentTaskHandler routes projection, playback, sync
 * and image events into the same methods. Static fields here and on HomeScreen hold shared state,
 * and curSelection (0, 1, 2) picks filters, MIME types, stored content type and fragment casts.
 */
package com.ralvatix.one.master.student;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.dfoe.one.master.utility.DfoeCustomDialog;
import com.dfoe.one.master.utility.DfoeProgressDialog;
import com.dfoe.one.master.utility.ImageLoader;
import com.dfoe.one.master.utility.InternetConnectionDetector;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.ChildFragmentsForContent.BookFragment;
import com.ralvatix.one.master.ChildFragmentsForContent.ImagesFragment;
import com.ralvatix.one.master.ChildFragmentsForContent.VideoFragment;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.contentprovider.db.pojo.BinListData;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.master.projection.ProjectionVariables;
import com.ralvatix.one.master.projection.UpnpBrowser;
import com.ralvatix.one.master.pulse.PulseActivity;
import com.ralvatix.one.master.rtc.RTCUtilities;
import com.ralvatix.one.master.selfevaluation.TestsActivity;
import com.ralvatix.one.master.socket.connection.MultipleSocketServer;
import com.ralvatix.one.master.socket.connection.ServerSocketThread;
import com.ralvatix.one.master.task.GetDBVersionTask;
import com.ralvatix.one.student.whiteboard.WorkBrowsActivity;
import com.ralvatix.one.volley.IResult;
import com.ralvatix.one.volley.VolleyService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.orhanobut.logger.Logger;
import com.zoom.customizedmeetingui.MyMeetingActivity;
import com.zoom.customizedmeetingui.view.MeetingWindowHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends AppCompatActivity {
    /**
     * Filename filter handed to the file picker when the images tab (curSelection 2) is active;
     * the (?i) flag makes the extension match case-insensitive.
     */
    private static final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(/bmp|jpg|gif|png))$)";
    /**
     * Activity request codes: 102 returns the file chosen in the Drive picker, 103 returns from a
     * Drive sign-in resolution, and 0 is passed to the Play services error dialog.
     */
    private static final int REQUEST_CODE_SELECT = 102;
    private static final int REQUEST_CODE_RESOLUTION = 103;
    private static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * Request code for the runtime read-storage permission. It shares the value 0 with
     * REQUEST_CODE_SIGN_IN, but permission results and activity results arrive through different
     * callbacks, so the two never meet.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 0;
    /**
     * Request code of the file picker; onActivityResult reads the chosen path from the returned
     * intent under this code.
     */
    public static final int FILE_PICKER_REQUEST_CODE = 1;
    /**
     * Set to this activity in initView; the title and bin dialogs read resources through it, and
     * the import progress dialog is built on it.
     */
    public static Context mActivity;
    public static String encryptedFileName;
    /**
     * Public static, so the handler is reachable without an activity reference. It is created in
     * onCreate and set back to null in onDestroy, so any caller must expect null outside that
     * window.
     */
    public static ContentTaskHandler contenttaskHandler;
    /**
     * Flipped by the projection button when Utilities.isVersionAboveL is false, and set by
     * PROJECTOR_CONNECTED. While it is false, the player dialog refuses to start UPnP playback.
     */
    public static boolean playModeProjector;
    /**
     * Set true on LOCK:1 and false in disableLockDialog.
     */
    private static boolean isLocked;
    AlertDialog dialog;
    TextView whiteboard_layout, session_layout, projection_layout, handraise_layout;
    ImageView projection_icon;
    TextView content_layout, home_layout, Assesment_layout, quiz_layout, content_sync_layout;
    CircleImageView notification_layout;
    TextView back_icon, lock_layout, tvContentTitle;
    ViewPagerAdapter adapter;
    PopupMenu popupMenu;
    VolleyService mVolleyService;
    DfoeCustomDialog dialogProjection;
    /**
     * Path of the file to project, set through setVideoPath. It is used both to prepare the media
     * server URI and to load the player thumbnail.
     */
    private static String filePathImageOrVideoProjection = "";
    private static String mSelectedVideoName;
    private static String mSelectedVideoDisplayName;
    ImageView mdnd_icon;
    public UpnpBrowser mUpnp;
    private GoogleApiClient googleApiClient;
    /**
     * Built by initVolleyCallback and passed to VolleyService in initView.
     */
    private IResult mResultCallback = null;
    private ImageView play_view, stop_view, volume_plus, volume_minus;
    private ImageLoader imageLoader;
    /**
     * Guards against repeated projection requests: askProjectionPermission returns early while it
     * is true. The stop, refusal and play-result paths set it back to false.
     */
    private boolean isPlayClicked = false;
    private boolean isProjectionRefreshAllowed = false;
    private TabLayout tabLayout;
    ArrayList<String> contentList = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Index of the content type on screen: 0 books, 1 videos, 2 images. It is -1 until
     * setupViewPager sets it to 0. Every cast of adapter.getItem(0) in this class relies on it
     * matching the fragment actually installed.
     */
    int curSelection = -1;
    /**
     * True only between PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE and either a failure message or
     * stopProjectionCode. onDestroy relies on it to decide whether the Cast remote display service
     * must be stopped.
     */
    private boolean isProjected = false;
    private LinearLayout dnd_layout;
    /**
     * Shared ChromeCast instance, fetched in initView and fetched again before each projection
     * step.
     */
    private ChromeCast mChromecast;
    int postion_tabs = 0;
    /**
     * Lets a failed Drive connection start its sign-in resolution once per buildGoogleApiClient
     * call; onActivityResult clears it after reconnecting.
     */
    public boolean OnceTryToLoginInDrive = false;
    /**
     * MIME types offered in the Drive picker. They are chosen from curSelection when the client is
     * built and read later in onConnected.
     */
    public String[] strMimeType;
    /**
     * Media server URI for the file to project, filled by processAndPlayVideo; play() does nothing
     * while it is null.
     */
    private String mUri;
    /**
     * Progress dialog shown during an import. The import paths dismiss it when they end, so it
     * must be set before fileStoreInDataBase, readMetadata or importFromDrive run.
     */
    private DfoeProgressDialog mDfoeProgressDialog = null;
    /**
     * Non-null means the lock dialog exists; enableLockScreen checks this so a second lock dialog
     * is never stacked on the first.
     */
    private Dialog mLockDialog;
    /**
     * Whether cast playback is paused, driven by the PLAY_PAUSED and PLAY_RESUMED messages, so the
     * play button knows whether to pause or resume.
     */
    private boolean mIsPaused = false;
    @Override
    protected void onCreate(Bundle paramBundle) {
        // Keeps the screen awake and applies the immersive UI flags before the layout is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        setContentView(R.layout.activity_content);
        // Created here on the main thread, so the no-argument Handler binds to the main looper and
        // handleMessage can safely touch views and dialogs.
        contenttaskHandler = new ContentTaskHandler();
        // Shared display metrics for the projection code, filled from the default display.
        ProjectionVariables.metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(ProjectionVariables.metrics);
        // initView wires every view and builds the pager; the superclass onCreate runs only after
        // it.
        initView();
        super.onCreate(paramBundle);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the static reference stops pointing at the handler of an activity that
        // is going away.
        contenttaskHandler = null;
        super.onDestroy();
        // Stops an active projection on the isVersionAboveL path, then disconnects the Drive
        // client if one was built.
        stopProjectionCode();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            Log.d("Focus debug", "Focus changed !");
            // Reapplies immersive mode on every focus change, since the system bars can reappear
            // after another window has held focus.
            Utilities.setSystemUiVisibility(getWindow().getDecorView());
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= 19) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // On focus loss, the close-system-dialogs broadcast dismisses system windows such as
            // the notification shade that may have taken focus.
            if (!hasFocus) {
                Log.d("Focus debug", "Lost focus !");
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
            }
        } catch (Exception e) {
            Log.e("MuPDFActivity", "in onWindowFocusChanged, error is " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Asks the user for screen-capture permission. The answer comes back to onActivityResult under
     * request code 100, where the capture intent is kept in ProjectionVariables and the stored
     * Cast device is applied.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startMediaCaptureRequest() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService
                (Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                100);
    }

    /**
     * Starts a check of the server's database version. The stored version is reset to 0, then
     * connectivity is tested asynchronously, and when online GetDBVersionTask runs with the portal
     * user id. When offline, a toast appears only if checkDBVersionFlag is true, so silent callers
     * stay silent. Setup exceptions are swallowed.
     */
    public void getDBVersion(final Boolean checkDBVersionFlag) {
        try {
            // The reset happens before the connectivity result is known, so the stored version
            // stays 0 even when no task runs.
            HomeScreen.smsp.putSpDbVersion(0);
            new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {
                @Override
                public void internetConnectorDetectorFinish(Boolean isConnected) {
                    if (isConnected) {
                        try {
                            new GetDBVersionTask(ContentActivity.this, Integer.toString(HomeScreen.smsp.getSpPortalUserId())).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkDBVersionFlag) {
                        Utilities.showToastWithCornerRadius(ContentActivity.this, " No internet connection. Content sync with cloud not done", Toast.LENGTH_LONG, 0);
                    }
                }
            }, ContentActivity.this).execute();
        } catch (Exception E) {
        }
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // New command messages reach this running activity here and are parsed by processIntent.
        processIntent(paramIntent);
    }

    /**
     * Wires the whole screen. It stores shared references and the screen size on HomeScreen,
     * builds the pager and popup, and attaches click handlers to each top-bar item. Then it
     * creates the network callback and applies the current DND and lock state. It must run after
     * setContentView, because every findViewById result is used without a null check.
     */
    public void initView() {
        imageLoader = new ImageLoader(this);
        mActivity = this;
        mUpnp = UpnpBrowser.getInstance(getApplicationContext());
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen size in pixels is kept on HomeScreen; the dialogs in this class size
        // themselves as fractions of it.
        HomeScreen.screenHeight = displaymetrics.heightPixels;
        HomeScreen.screenWidth = displaymetrics.widthPixels;
        viewPager = findViewById(R.id.viewpager);
        // The pager only ever holds one page, so there are no neighbouring pages for the offscreen
        // limit to keep.
        viewPager.setOffscreenPageLimit(0);
        notification_layout = findViewById(R.id.notification_layout);
        notification_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts notifications of every kind. Only a positive count opens the notification
                // list; zero or a negative value shows the red toast instead.
                int size = HomeScreen.masterDB.getNotificaton("All");
                if (size > -1 && size > 0) {
                    Intent Natification = new Intent(ContentActivity.this, NotificationActivity.class);
                    Natification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    HomeScreen.smsp.putSpSwitchApp(true);
                    startActivity(Natification);
                } else {
                    Utilities.showToast(ContentActivity.this, "No new notification and no new content", Color.RED, Gravity.CENTER, 50, 50);
                }
            }
        });

        session_layout = findViewById(R.id.session_layout);
        // The meeting button is made fully opaque only when a meeting SDK instance exists, and its
        // click does nothing otherwise.
        if (HomeScreen.mZoomSDK != null) {
            session_layout.setAlpha(1);
        }
        session_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeScreen.mZoomSDK != null) {
                    // The floating meeting window is hidden before the full meeting screen comes
                    // to the front; REORDER_TO_FRONT reuses that screen if it is already in the
                    // task.
                    MeetingWindowHelper.getInstance().hiddenMeetingWindow(true);
                    Intent intent = new Intent(ContentActivity.this, MyMeetingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });
        handraise_layout = findViewById(R.id.handraise_layout);
        handraise_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.showHandRiseDialog(ContentActivity.this);
            }
        });
        home_layout = findViewById(R.id.home_layout);
        home_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contentintent = new Intent(ContentActivity.this, HomeScreen.class);
                startActivity(contentintent);
                finish();
            }
        });
        content_layout = findViewById(R.id.content_layout);
        // Marks the content tab as current. At density 2.0, convertToPixels gives (int)(28 + 0.5)
        // = 28 px left and right, and (int)(12 + 0.5) = 12 px top and bottom.
        int paddingInDp = 14;

        int paddingLeftRight = convertToPixels(paddingInDp);
        int paddingTopBottom = convertToPixels(6);


        content_layout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_bottom_white));
        content_layout.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

        Assesment_layout = findViewById(R.id.Assesment_layout);
        Assesment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent assesmentintent = new Intent(ContentActivity.this, TestsActivity.class);
                startActivity(assesmentintent);
                finish();
            }
        });

        whiteboard_layout = findViewById(R.id.whiteboard_layout);
        whiteboard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent assesmentintent = new Intent(ContentActivity.this, WorkBrowsActivity.class);
                assesmentintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeScreen.smsp.putSpSwitchApp(true);
                startActivity(assesmentintent);
                finish();
            }
        });

        quiz_layout = findViewById(R.id.quiz_layout);
        quiz_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent quizintent = new Intent(ContentActivity.this, BuzzerActivity.class);
                startActivity(quizintent);
                finish();
            }
        });

        content_sync_layout = findViewById(R.id.content_sync_layout);
        lock_layout = findViewById(R.id.lock_layout);
        projection_layout = findViewById(R.id.projection_layout);
        dnd_layout = findViewById(R.id.dnd_layout);
        // Builds the pager with the books fragment and the title popup. curSelection becomes 0
        // here, and the listeners below depend on that.
        setupViewPager(viewPager);
        handraise_layout = findViewById(R.id.handraise_layout);
        projection_layout = findViewById(R.id.projection_layout);
        projection_icon = findViewById(R.id.projection_icon);
        projection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Projection is only possible while a teacher is connected; otherwise the click
                // just shows a toast.
                if (HomeScreen.smsp.getSpIsTeacherConnected()) {
                    // The ChromeCast route list is refreshed before either branch reads it.
                    mChromecast = ChromeCast.getInstance(getApplicationContext());
                    mChromecast.getCurrentRoutesAndAddToList();
                    // On this path a tap works as a stop while a remote display is running: the
                    // display is stopped, the teacher is told projection ended, and the device
                    // choice is cleared. A pending request (isPlayClicked) blocks further taps.
                    if (Utilities.isVersionAboveL(getApplicationContext())) {
                        // To check and stop the projection
                        if (Utilities.isRemoteDisplaying()) {
                            CastRemoteDisplayLocalService.stopService();
                            isPlayClicked = false;
                            Utilities.sendProjectionStatus(ContentActivity.this, false);
                            mChromecast.setSelectedDevice(null);
                            return;
                        }
                        if (isPlayClicked) {
                            return;
                        }

                        //only to check DND
                        if (Utilities.processDND(ContentActivity.this)) {
                            Toast.makeText(ContentActivity.this, R.string.teacher_isin_dnd_mode, Toast.LENGTH_SHORT).show();

                        } else if (HomeScreen.portalUid != 0) {
                            if (RTCUtilities.isConnectedLocallyToTeacher()) {
                                Utilities.sendProjectionRequestMessage(ContentActivity.this);

                            } else {
                                try {
                                    MultipleSocketServer multipleSocketServer = new MultipleSocketServer(ServerSocketThread.mContext, "projection:yes");
                                    RTCUtilities.executorService1.execute(multipleSocketServer);

                                } catch (Exception e) {

                                }
                            }
                        }
                    } else {
                        // On the other path the button only flips playModeProjector, which the
                        // player dialog checks before starting UPnP playback.
                        if (!playModeProjector) {
                            playModeProjector = true;
                            Log.i("playModeProjector", "playModeProjector = false to true");
                        } else {
                            playModeProjector = false;
                            Log.i("playModeProjector", "playModeProjector = true to false");
                        }
                    }
                } else {
                    Toast.makeText(ContentActivity.this, R.string.teacher_not_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });
        handraise_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.showHandRiseDialog(ContentActivity.this);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is idle after a swipe settles and state 1 is dragging, which does
                // nothing. The pager holds one fragment, so getItem(0) is always the current page.
                // curSelection picks the fragment type to cast it to before its bin list reloads.
                switch (state) {
                    case 0:
                        int position = curSelection;
                        Fragment fragment = adapter.getItem(0);
                        if (position == 0) {
                            ((BookFragment) fragment).refreshBinList();
                        } else if (position == 1) {
                            ((VideoFragment) fragment).refreshBinList();
                        } else if (position == 2) {
                            ((ImagesFragment) fragment).refreshBinList();
                        }
                        break;
                    case 1:
                        break;
                }
            }
        });

        // The callback must exist before VolleyService is built, since the field's current value
        // is handed to the service.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this);
        TextView txt_createbin = findViewById(R.id.txt_createbin);
        back_icon = findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        content_sync_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual sync: the sync type is set to M, and the true flag makes a missing
                // connection show a toast.
                HomeScreen.Content_sync_type = "M";
                getDBVersion(true);
            }
        });
        txt_createbin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForCreateBin();
            }
        });

        TextView txt_addcontent = findViewById(R.id.txt_addcontent);
        txt_addcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Importing content is only offered outside a live session; while a teacher is
                // connected, a toast says so instead.
                if (!HomeScreen.smsp.getSpIsTeacherConnected()) {
                    showDialogForAddContent();
                } else {
                    Toast.makeText(ContentActivity.this, "Add content does not work in session.", Toast.LENGTH_LONG).show();
                }
            }

        });
        mdnd_icon = findViewById(R.id.dnd_icon);
        // In DND mode the DND badge shows and hand raise hides; otherwise the reverse. The same
        // check runs again in onStart and onResume, so the bar follows changes made while the
        // screen was away.
        if (Utilities.processDND(ContentActivity.this)) {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.VISIBLE);
                handraise_layout.setVisibility(View.GONE);
            }
        } else {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.GONE);
                handraise_layout.setVisibility(View.VISIBLE);
            }
        }
        // Applies the stored lock state, which may show the lock dialog right away.
        showLockStatus();
        mChromecast = ChromeCast.getInstance(getApplicationContext());
    }

    /**
     * Rebuilds the three fixed content choices, creates the popup for the title view and shows the
     * first choice, matching the books fragment that setupViewPager installs. contentList is
     * cleared first, so repeated calls don't duplicate entries.
     */
    private void setPopUpMenu() {
        tvContentTitle = findViewById(R.id.tv_content_title);
        contentList.clear();
        contentList.add("All books");
        contentList.add("All videos");
        contentList.add("All images");
        getMediaPopup(tvContentTitle, contentList);
        if (contentList.size() > 0) {
            tvContentTitle.setText(contentList.get(0));
        }
        tvContentTitle.setOnClickListener(view -> popupMenu.show());
    }

    /**
     * Highlights or clears a top-bar item. Padding is reapplied in both cases because setting a
     * background drawable can replace the view's padding. At density 2.0 that is 20 px
     * horizontally and 12 px vertically.
     */
    private void setSelection(TextView textView, boolean state) {
        if (textView == null) return;

        if (state) {

            textView.setBackground(ContextCompat.getDrawable(ContentActivity.this, R.drawable.bg_top_bar_selection));
        } else {
            textView.setBackground(null);
        }
        int paddingLeftRight = convertToPixels(10);
        int paddingTopBottom = convertToPixels(6);

        textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncating, which rounds halves up. At density 1.5, 6 dp gives (int)(9.0 + 0.5) = 9 and 14
     * dp gives (int)(21.5) = 21.
     */
    private int convertToPixels(int dp) {

        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds a themed popup whose items use their list index as group and order but all share item
     * id 1. Because of that, the click handler finds the chosen entry by matching its title
     * against the list. A tap swaps the single pager fragment for a new one of the chosen type,
     * updates the title and calls notifyDataSetChanged.
     */
    private void getMediaPopup(TextView textView, ArrayList<String> menulist) {
        Context wrapper = new ContextThemeWrapper(this, (R.style.MyPopupOtherStyle));
        popupMenu = new PopupMenu(wrapper, textView);
        for (int i = 0; i < menulist.size(); i++) {
            popupMenu.getMenu().add(i, 1, i, menulist.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int position = menulist.indexOf(item.getTitle());
                // curSelection is written before the try. A title not found in the list leaves it
                // at -1, menulist.get(-1) then throws, and the catch only logs, so the old
                // fragment stays on screen.
                curSelection = position;
                try {
                    if (position == 0) {
                        BookFragment letterDetailFragment = new BookFragment();
                        adapter.replaceFragment(letterDetailFragment, "Books");

                    } else if (position == 1) {
                        VideoFragment letterDetailFragment = new VideoFragment();
                        adapter.replaceFragment(letterDetailFragment, "Videos");

                    } else if (position == 2) {
                        ImagesFragment letterDetailFragment = new ImagesFragment();
                        adapter.replaceFragment(letterDetailFragment, "Images");
                    }
                    tvContentTitle.setText(menulist.get(position));
                    viewPager.invalidate();
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Logger.d(e.getMessage());
                }
                popupMenu.dismiss();
                // Returning false reports the click as not consumed; the popup was already
                // dismissed just above.
                return false;
            }
        });
    }


    /**
     * Applies a server bin response to the local database. Nothing happens unless message equals
     * Success exactly. A non-empty bin_details array is inserted in one call. Each
     * deleted_bin_details entry deletes deleted_bin rows whose list_id equals its bin_id; for
     * example bin_id 7 gives the condition list_id = 7. Any parse or database error stops
     * processing at that point without notice.
     */
    public void SetUpBinDetails(String apiserverResponse) {
        try {
            JSONArray jsonArray = null;
            JSONObject io = new JSONObject(apiserverResponse);
            if (io.has("message") && io.getString("message").equals("Success")) {
                MasterDB DB = MasterDB.getInstance(ContentActivity.this);
                if (io.has("bin_details")) {
                    jsonArray = io.getJSONArray("bin_details");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        HomeScreen.masterDB.insertBinDetailsFromPortal(jsonArray);
                    }
                }
                if (io.has("deleted_bin_details")) {
                    jsonArray = io.getJSONArray("deleted_bin_details");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            HomeScreen.masterDB.deleteDataFromTable("deleted_bin", "list_id" + " = " + row.getString("bin_id"), null);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        // Reapplies immersive mode and the DND and hand-raise visibility, which may have changed
        // while another screen was on top.
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        if (Utilities.processDND(ContentActivity.this)) {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.VISIBLE);
                handraise_layout.setVisibility(View.GONE);
            }
        } else {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.GONE);
                handraise_layout.setVisibility(View.VISIBLE);
            }
        }

        super.onResume();
    }

    /**
     * Success responses are ignored. Errors show a toast chosen by the request's resource type,
     * and unknown types show nothing. postBinDetails uses the sendBinDetails type.
     */
    private void initVolleyCallback() {
        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String resourceType, String response) {
            }

            @Override
            public void notifyError(String resourceType, VolleyError error) {
                if (resourceType.equals("sendBinDetails")) {
                    Toast.makeText(ContentActivity.this, "Error in bin details sending", Toast.LENGTH_SHORT).show();
                } else if (resourceType.equals("registerMagicKey")) {
                    Toast.makeText(ContentActivity.this, "", Toast.LENGTH_LONG).show();
                } else if (resourceType.equals("sendDeviceDetails")) {
                    Toast.makeText(ContentActivity.this, "Error in device details sending", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public static void setVideo(String paramString) {
        mSelectedVideoName = paramString;
    }

    /**
     * The display name becomes the player dialog's title when it is not null.
     */
    public static void setVideoName(String paramString) {
        mSelectedVideoDisplayName = paramString;
    }

    /**
     * processAndPlayVideo hands this path to the UPnP media server, and displayPlayerDialog uses
     * it for the thumbnail.
     */
    public static void setVideoPath(String paramString) {
        filePathImageOrVideoProjection = paramString;
    }

    /**
     * Parses the message extra of an intent. localCommandSaveAndClose closes the screen, and
     * messages starting with pulse or contentpulse go whole to PulseActivity. Other messages are
     * split on ':', and the first part picks the command: projection (any case) with yes, no or 0,
     * then quiz prefixes, then LOCK and DND. An intent without the extra is ignored, and any
     * exception is caught and dropped.
     */
    private void processIntent(Intent intent) {
        try {
            String dataString = intent.getStringExtra("message");
            Log.i("WhiteBoard", "In processIntent, message is " + dataString);
            if (dataString != null) {
                if (dataString.equalsIgnoreCase("localCommandSaveAndClose")) {
                    finish();
                } else if (dataString.startsWith("pulse") || dataString.startsWith("contentpulse")) {
                    Intent pulse = new Intent(ContentActivity.this, PulseActivity.class);
                    pulse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    pulse.putExtra("message", dataString); //Pass the message String
                    startActivity(pulse);
                } else {
                    // For example, projection:yes splits into [projection, yes]. A message such as
                    // projection alone has no index 1, so the access throws into the outer catch.
                    final String[] commandArray = dataString.split(":");
                    if (commandArray[0].equalsIgnoreCase("projection")) {
                        // A grant clears any pending request, marks projection as allowed and not
                        // yet reported, then takes one of two routes. On the isVersionAboveL path
                        // it starts the Cast device choice and screen capture. Otherwise it starts
                        // UPnP playback, unless something is already playing.
                        if (commandArray[1].equalsIgnoreCase("yes")) {
                            //Projection code
                            mChromecast = ChromeCast.getInstance(getApplicationContext());
                            mChromecast.getCurrentRoutesAndAddToList();
                            if (Utilities.isVersionAboveL(getApplicationContext())) {
                                Log.i("Media", "In processIntent, projection commandArray[1] is "
                                        + commandArray[1]);
                                if (HomeScreen.isProjectionRequestActive) {
                                    HomeScreen.isProjectionRequestActive = false;
                                }
                                HomeScreen.isProjectionAllowed = true;
                                HomeScreen.isProjectionResultSent = false;
                                isProjectionRefreshAllowed = true;
                                checkAndProcessProjectionForAboveL();
                            } else {
                                if (HomeScreen.isProjectionRequestActive) {
                                    HomeScreen.isProjectionRequestActive = false;
                                }
                                HomeScreen.isProjectionAllowed = true;
                                isProjectionRefreshAllowed = true;
                                //UPNP code
                                if (mUpnp != null && !HomeScreen.mIsPlaying) {
                                    processAndPlayVideo();
                                }
                            }
                        } else if (commandArray[1].equals("no")) {
                            if (HomeScreen.isProjectionRequestActive) {
                                HomeScreen.isProjectionRequestActive = false;
                            } else if (mUpnp != null && HomeScreen.mIsPlaying) {
                                stopAndStartUpnpService();
                            }
                            if (!HomeScreen.isProjectionRequestActive) {
                                HomeScreen.mIsPlaying = false;
                                isPlayClicked = false;
                            }
                            HomeScreen.isProjectionAllowed = false;
                            HomeScreen.mIsPlaying = false;
                            playModeProjector = false;
                            isProjectionRefreshAllowed = false;
                            isPlayClicked = false;
                            Toast.makeText(ContentActivity.this, "Teacher has declined the permission to project the video!!", Toast.LENGTH_SHORT).show();
                        } else if (commandArray[1].equals("0")) {
                            isProjectionRefreshAllowed = false;
                            isPlayClicked = false;
                            Toast.makeText(ContentActivity.this, getResources().getString(R.string.teacher_stopped_projection), Toast.LENGTH_SHORT).show();
                            if (Utilities.isVersionAboveL(getApplicationContext())) {
                                // To check and stop the projection
                                if (Utilities.isRemoteDisplaying()) {
                                    CastRemoteDisplayLocalService.stopService();
                                    Utilities.sendProjectionStatus(ContentActivity.this, false);
                                }
                            } // Upnp Player stop command or file
                            if (mUpnp != null && HomeScreen.mIsPlaying) {
                                HomeScreen.isProjectionAllowed = false;
                                closingPlayerDialog();
                                playModeProjector = false;
                                HomeScreen.mIsPlaying = false;
                                if (HomeScreen.portalUid != 0) {
                                    Utilities.sendProjectionStatus(ContentActivity.this, false);
                                }
                            }
                        }
                    } else if (dataString.startsWith("quiz") || dataString.startsWith("stop_quiz")) {
                        Intent quizintent = new Intent(ContentActivity.this, QuizActivity.class);
                        quizintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        quizintent.putExtra("message", dataString); //Pass the message String
                        startActivity(quizintent);
                    } else {
                        String[] cmda = dataString.split(":");

                        // LOCK:1 shows the blocking lock dialog and LOCK:2 removes it; other
                        // values are ignored.
                        if (cmda[0].equalsIgnoreCase("LOCK")) {
                            if (cmda[1].equalsIgnoreCase("1")) {
                                Log.i("WhiteBoardS", "LOCK:1");
                                isLocked = true;
                                enableLockScreen();
                            } else if (cmda[1].equalsIgnoreCase("2")) {
                                Log.i("WhiteBoardS", "LOCK:2");
                                disableLockDialog();
                            }
                        } else if (cmda[0].equalsIgnoreCase("DND")) {
                            // DND:0 and DND:1 switch the DND badge; any other value leaves the bar
                            // alone.
                            setDNDStatus(cmda[1]);
                        } else if (cmda[0].equals("projection")) {
                            Log.i("WhiteBoard", "In processIntent, projection message is " + dataString);

                            if (cmda[1].equals("yes")) {
                                //Projection code
                                Log.i("WhiteBoard", "In processIntent, projection commandArray[1] is "
                                        + cmda[1]);
                                if (HomeScreen.isProjectionRequestActive) {
                                    HomeScreen.isProjectionRequestActive = false;
                                }
                                HomeScreen.isProjectionAllowed = true;
                                HomeScreen.isProjectionResultSent = false;
                                isProjectionRefreshAllowed = true;
                                if (Utilities.isVersionAboveL(getApplicationContext())) {
                                    checkAndProcessProjectionForAboveL();
                                }
                            } else if (cmda[1].equals("no")) {
                                if (HomeScreen.isProjectionRequestActive) {
                                    HomeScreen.isProjectionRequestActive = false;
                                } else if (mUpnp != null && HomeScreen.mIsPlaying) {
                                    stopAndStartUpnpService();
                                }
                                HomeScreen.isProjectionAllowed = false;
                                HomeScreen.mIsPlaying = false;
                                isProjectionRefreshAllowed = false;
                                isPlayClicked = false;
                                Toast.makeText(ContentActivity.this, "Teacher has declined the permission !!", Toast
                                        .LENGTH_SHORT).show();
                            } else if (cmda[1].equals("0")) {
                                isProjectionRefreshAllowed = false;
                                if (Utilities.isVersionAboveL(getApplicationContext())) {
                                    // To check and stop the projection
                                    if (Utilities.isRemoteDisplaying()) {
                                        CastRemoteDisplayLocalService.stopService();
                                        isPlayClicked = false;
                                        mChromecast.setSelectedDevice(null);
                                        Utilities.sendProjectionStatus(ContentActivity.this, false);
                                        if (HomeScreen.portalUid != 0) {
                                            Utilities.sendProjectionStatus(ContentActivity.this, false);
                                        }
                                    }
                                }
                                if (mUpnp != null && HomeScreen.mIsPlaying) {
                                    HomeScreen.mIsPlaying = false;
                                    isPlayClicked = false;
                                    if (HomeScreen.portalUid != 0) {
                                        Utilities.sendProjectionStatus(ContentActivity.this, false);
                                    }
                                    Toast.makeText(ContentActivity.this, getResources().getString(R.string.teacher_stopped_projection), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            String s = e.getMessage();
        }
    }

    /**
     * Ends UPnP playback state. It disallows projection, closes the player dialog, clears the play
     * flags, and reports projection as stopped when a portal user id exists. This is the shared
     * stop path for teacher refusals, the player's stop button and STOPED_PROJECTION messages.
     */
    private void stopAndStartUpnpService() {
        HomeScreen.isProjectionAllowed = false;
        // closingPlayerDialog runs while HomeScreen.mIsPlaying is still true, so the ChromeCast
        // stop call inside it still happens before the flag is cleared below.
        closingPlayerDialog();
        playModeProjector = false;
        isPlayClicked = false;
        HomeScreen.mIsPlaying = false;
        if (HomeScreen.portalUid != 0) {
            Utilities.sendProjectionStatus(ContentActivity.this, false);
        }
        isProjectionRefreshAllowed = false;
    }

    /**
     * Acts only when the player dialog is showing; a dialog that exists but is hidden is left
     * alone. Playback is stopped through ChromeCast before dismissal if still marked playing. The
     * field is then nulled, so displayPlayerDialog builds a fresh dialog next time.
     */
    private void closingPlayerDialog() {
        try {
            if (dialogProjection != null && dialogProjection.isShowing()) {
                if (HomeScreen.mIsPlaying) {
                    mChromecast.stopTheHell();
                }
                dialogProjection.dismiss();
                dialogProjection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares UPnP playback of filePathImageOrVideoProjection. It starts a Cast device scan, asks
     * the UPnP browser for a URI serving the file, then decides by device count. No devices or no
     * URI shows a toast and frees the play button. With no device chosen yet, a single route is
     * selected automatically and several open a picker dialog. With a device already chosen,
     * play() starts at once.
     */
    private void processAndPlayVideo() {
        mChromecast = ChromeCast.getInstance(this);
        mChromecast.startScanDevices();
        int deviceCount = 0;
        if (mUpnp != null) {
            mUri = mUpnp.prepareMediaServerForImageOrVideo(filePathImageOrVideoProjection);
            if (mChromecast != null)
                deviceCount = mChromecast.getAdapter().getCount();
            if (deviceCount == 0) {
                Utilities.showToast(ContentActivity.this, getResources().getString(R.string.no_media_rederer), Color.RED, Gravity.CENTER, 50, 50);
                isPlayClicked = false;
            } else if (mUri == null) {
                Utilities.showToast(ContentActivity.this, getResources().getString(R.string.please_restart_and_try), Color.RED, Gravity.CENTER, 50, 50);
                isPlayClicked = false;
            } else {
                if (deviceCount >= 1 && ChromeCast.mSelectedDevice == null) {
                    if (deviceCount == 1) {
                        mChromecast.setCallerActivity(ContentActivity.this, 4);
                        // The Cast device is read from the extras of the first route, which is the
                        // only route in this branch.
                        CastDevice mSelectedDevice = CastDevice.getFromBundle((mChromecast.getRouteinfos().get(0).getExtras()));
                        mChromecast.setSelectedDevice(mSelectedDevice);
                    } else {
                        Utilities.openDeviceListDialog(ContentActivity.this, 4, mChromecast);
                    }
                } else {
                    play();
                }
            }
        }
    }

    /**
     * Starts playback only when nothing is playing and the UPnP browser, the URI and ChromeCast
     * are all present. This activity is registered as the caller first.
     */
    private void play() {
        if (!HomeScreen.mIsPlaying && mUpnp != null && mUri != null && mChromecast != null) {
            mChromecast.setCallerActivity(ContentActivity.this, 4);
            mChromecast.PlayVideo(ContentActivity.this, false, mUri);
        }
    }

    /**
     * Projection start on the isVersionAboveL path, run when the teacher grants projection. With
     * no devices it shows a toast. With one device and none selected, that device goes to
     * ProjectionVariables and screen-capture permission is requested; onActivityResult applies the
     * device afterwards. Several devices open a picker dialog. A device already selected is
     * applied again.
     */
    public void checkAndProcessProjectionForAboveL() {
        int deviceCount = 0;
        isPlayClicked = false;
        if (mChromecast != null)
            deviceCount = mChromecast.getAdapter().getCount();
        Log.i("projectorDevice", "projectorDevice.getDeviceCount() is " + deviceCount);
        if (deviceCount == 0) {
            Utilities.showToast(ContentActivity.this, getResources().getString(R.string.no_media_rederer), Color.RED, Gravity.CENTER, 50, 50);
            isPlayClicked = false;
        } else if (deviceCount >= 1 && ChromeCast.mSelectedDevice == null) {
            Log.i("Caliing", "calling openDeviceListDialog()");
            if (deviceCount == 1) {
                mChromecast.setCallerActivity(ContentActivity.this, 4);
                ProjectionVariables.mSelectedDevice = CastDevice.getFromBundle((mChromecast.getRouteinfos().get(0).getExtras()));
                startMediaCaptureRequest();
            } else {
                Utilities.openDeviceListDialog(ContentActivity.this, 4, mChromecast);
            }
        } else if (deviceCount >= 1 && ChromeCast.mSelectedDevice != null) {
            mChromecast.setSelectedDevice(ChromeCast.mSelectedDevice);
        }

    }

    /**
     * 0 shows hand raise and hides the DND badge, and 1 does the reverse; any other text changes
     * nothing.
     */
    private void setDNDStatus(String paramString) {
        if (paramString.equalsIgnoreCase("0")) {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.GONE);
                handraise_layout.setVisibility(View.VISIBLE);
            }
        } else if (paramString.equalsIgnoreCase("1")) {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.VISIBLE);
                handraise_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with a large white locked message on a transparent background,
     * which stays until disableLockDialog dismisses it. It returns at once when mLockDialog is
     * already set, so repeated LOCK:1 commands, or a lock found at start, never stack dialogs.
     */
    public void enableLockScreen() {
        try {
            Log.i("OneMasterS", "disableScreen");
            if (mLockDialog != null) {
                return;
            }
            mLockDialog = new Dialog(this);
            mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            TextView lockLabel = new TextView(this);
            lockLabel.setText(getResources().getString(R.string.device_is_locked_by_teacher));
            lockLabel.setTextSize(25);
            lockLabel.setTextColor(Color.WHITE);
            // Immersive flags are applied to the dialog's own window, which does not take them
            // from the activity window.
            View decorView = mLockDialog.getWindow().getDecorView();
            Utilities.setSystemUiVisibility(decorView);
            mLockDialog.setContentView(lockLabel);
            mLockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLockDialog.setCancelable(false);
            mLockDialog.show();
        } catch (Exception e) {
            Log.e("HomeScreen", "in enableLockScreen, error is " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Reads the status column of the lock table through the content resolver. With several rows
     * the last one wins; with none, status stays false. A value of true, in any case, shows the
     * lock badge, hides the sync button and locks the screen; anything else does the reverse. A
     * null cursor throws inside the try and is only printed.
     */
    private void showLockStatus() {
        try {
            String status = "false";
            Cursor lockTable = getContentResolver().query(ParamDefaults.LOCK_STATUS_URI, new String[]{"status"}, null, null, null);
            if (lockTable.moveToFirst()) {
                do {
                    status = lockTable.getString(0);
                } while (lockTable.moveToNext());
            }
            lockTable.close();
            if (status.equalsIgnoreCase("true")) {
                lock_layout.setVisibility(View.VISIBLE);
                content_sync_layout.setVisibility(View.GONE);
                enableLockScreen();
            } else {
                lock_layout.setVisibility(View.GONE);
                content_sync_layout.setVisibility(View.VISIBLE);
                disableLockDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears isLocked and dismisses the dialog if it is showing. The reference is reset only on
     * that path, and enableLockScreen treats any non-null reference as already locked.
     */
    private void disableLockDialog() {
        try {
            isLocked = false;
            if (mLockDialog != null && mLockDialog.isShowing()) {
                mLockDialog.dismiss();
                mLockDialog = null;
            }
        } catch (Exception e) {

        }
    }

    private void onSignInSuccess(final GoogleSignInAccount paramAccount) {
        createDriveResourceClient(paramAccount);
    }

    /**
     * Returns true at once when write access is granted. Otherwise it starts the permission
     * request with code 111 and returns false, and onRequestPermissionsResult continues to
     * buildGoogleApiClient for that code.
     */
    public boolean isStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(ContentActivity.this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE},
                    111);
            return false;
        }
    }

    /**
     * Opens the file picker when read access is granted. If the system says a rationale should be
     * shown, only the error toast appears and no request is made. Otherwise the permission is
     * requested with PERMISSIONS_REQUEST_CODE, and a grant there opens the picker from
     * onRequestPermissionsResult.
     */
    private void checkPermissionsAndOpenFilePicker() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showError();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_CODE);
            }
        } else {
            openFilePicker();
        }
    }

    /**
     * Launches the file picker with a filename filter for the current tab: PDFs for books, MP4s
     * for videos and IMAGE_PATTERN for images. With curSelection outside 0 to 2 nothing opens. The
     * chosen path returns to onActivityResult under FILE_PICKER_REQUEST_CODE.
     */
    private void openFilePicker() {
        int position = curSelection;
        Fragment b = adapter.getItem(0);
        if (position == 0) {
            new MaterialFilePicker()
                    .withActivity(ContentActivity.this)
                    .withRequestCode(FILE_PICKER_REQUEST_CODE)
                    .withFilter(Pattern.compile(".*\\.pdf$"))
                    .withTitle("ONE.class")
                    .withCloseMenu(true)
                    .start();
        } else if (position == 1) {
            new MaterialFilePicker()
                    .withActivity(ContentActivity.this)
                    .withRequestCode(FILE_PICKER_REQUEST_CODE)
                    .withFilter(Pattern.compile(".*\\.mp4$")) // Filtering files and directories by file name using regexp
                    .withTitle("ONE.class")
                    .withCloseMenu(true)
                    .start();
        } else if (position == 2) {
            new MaterialFilePicker()
                    .withActivity(ContentActivity.this)
                    .withRequestCode(FILE_PICKER_REQUEST_CODE)
                    .withFilter(Pattern.compile(IMAGE_PATTERN)) // Filtering files and directories by file name using regexp
                    .withTitle("ONE.class")
                    .withCloseMenu(true)
                    .start();
        }
    }

    private void showError() {
        Toast.makeText(ContentActivity.this, "Allow external storage reading", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The back key is ignored; the screen is left through the top-bar buttons, which call finish.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }

    @Override
    protected void onStart() {
        // Records this screen's name on HomeScreen and refreshes immersive mode and the DND state
        // before the screen becomes visible.
        HomeScreen.className = "ContentActivity";
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        if (Utilities.processDND(ContentActivity.this)) {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.VISIBLE);
                handraise_layout.setVisibility(View.GONE);
            }
        } else {
            if (dnd_layout != null) {
                dnd_layout.setVisibility(View.GONE);
                handraise_layout.setVisibility(View.VISIBLE);
            }
        }
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Creates a fresh Drive client for the current tab and connects it. Once connected, it opens
     * Drive's file picker limited to folders plus the tab's MIME types, and the choice returns
     * under REQUEST_CODE_SELECT. A failure with a resolution starts sign-in once under
     * REQUEST_CODE_RESOLUTION; onActivityResult then reconnects and clears OnceTryToLoginInDrive,
     * so a second failure does not loop.
     */
    private void buildGoogleApiClient() {
        if (googleApiClient != null) {
            googleApiClient = null;
        }
        if (googleApiClient == null) {
            // Re-armed on every build, so each user request allows one sign-in attempt.
            OnceTryToLoginInDrive = true;
            int position = curSelection;
            if (position == 0) {
                // The folder MIME type is included with each tab's file types so folders show up
                // in the picker for browsing.
                strMimeType = new String[]{DriveFolder.MIME_TYPE,
                        "application/pdf"};
            } else if (position == 1) {
                strMimeType = new String[]{DriveFolder.MIME_TYPE,
                        "video/mp4"};
            } else if (position == 2) {
                strMimeType = new String[]{DriveFolder.MIME_TYPE,
                        "image/jpeg",
                        "image/png"
                };
            }

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            IntentSender intentSender = Drive.DriveApi.newOpenFileActivityBuilder()
                                    .setMimeType(strMimeType)
                                    .build(googleApiClient);
                            try {
                                startIntentSenderForResult(intentSender, REQUEST_CODE_SELECT, null, 0, 0, 0);
                            } catch (IntentSender.SendIntentException e) {
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult
                                                               connectionResult) {
                            // Without a resolution, the Play services error dialog is shown and no
                            // retry follows.
                            if (!connectionResult.hasResolution()) {
                                GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(),
                                        ContentActivity.this,
                                        REQUEST_CODE_SIGN_IN).show();
                                return;
                            }
                            try {
                                if (OnceTryToLoginInDrive) {
                                    connectionResult.startResolutionForResult(ContentActivity.this, REQUEST_CODE_RESOLUTION);
                                }
                            } catch (IntentSender.SendIntentException e) {

                            }
                        }
                    })
                    .build();
            googleApiClient.connect();
        }
    }

    /**
     * Reapplies immersive mode, since the permission dialog can bring back the system bars, then
     * resumes the flow that asked. Code 0 opens the file picker on a grant or shows the error
     * toast. Code 111 goes on to build the Drive client.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    showError();
                }
                break;
            case 111:
                buildGoogleApiClient();
        }
    }

    /**
     * Asks for a display title before an import. FilePath is either a local path from the file
     * picker or the word Drive, in which case mDriveId names the chosen Drive file. A non-blank
     * trimmed title shows the progress dialog and starts readMetadata for Drive, or
     * fileStoreInDataBase with source Local. A blank title only sets the input error. Only the two
     * buttons close the dialog.
     */
    public void showDialogForRenameTitle(final DriveId mDriveId, String FilePath) {
        final Dialog DialogConformation = new Dialog(this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_add_content_title_layout);

        LinearLayout mainLayout = DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams mainLayout_Params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        // Sized from the stored screen size: on a 1920 by 1200 screen the card is (int)(1920 ×
        // 0.35) = 672 px wide and its body (int)(1200 × 0.3) = 360 px high.
        mainLayout_Params.width = (int) (HomeScreen.screenWidth * 0.35);
        mainLayout.setLayoutParams(mainLayout_Params);

        LinearLayout mainlayout2_Params = DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams mainlayoutlistView = (LinearLayout.LayoutParams) mainlayout2_Params.getLayoutParams();
        mainlayoutlistView.height = (int) (HomeScreen.screenHeight * 0.3);
        mainlayout2_Params.setLayoutParams(mainlayoutlistView);

        Button btnCancel = DialogConformation.findViewById(R.id.btn_cancel);
        Button btnAdd = DialogConformation.findViewById(R.id.btn_Add);

        // The casts require the button backgrounds to be GradientDrawable shapes; they are rounded
        // to a 50 px radius and the cancel button is filled white.
        GradientDrawable cancelShape = (GradientDrawable) btnCancel.getBackground();
        cancelShape.setCornerRadius(50f);
        GradientDrawable addShape = (GradientDrawable) btnAdd.getBackground();
        addShape.setCornerRadius(50f);
        btnAdd.setText("Save");
        cancelShape.setColor(mActivity.getResources().getColor(R.color.white));

        final EditText folderName = DialogConformation.findViewById(R.id.dialog_edittext_message);
        folderName.setHint("Enter title name");

        TextView dialogHeader = DialogConformation.findViewById(R.id.dialog_header);
        dialogHeader.setText("Enter title");
        DialogConformation.setCancelable(false);
        final TextInputLayout textinputerror = (TextInputLayout) DialogConformation.findViewById(R.id.text_input_layout);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderName.getText().toString().trim().length() > 0) {
                    String fileTitle = folderName.getText().toString().trim();
                    // Drive is a marker value passed by onActivityResult, not a path.
                    if (FilePath.equals("Drive")) {
                        mDfoeProgressDialog = new DfoeProgressDialog(mActivity, "Please wait...", R.layout.reader_dfoe_progress_spinner, false);
                        mDfoeProgressDialog.setMessage("Importing file from drive.");
                        mDfoeProgressDialog.show();
                        readMetadata(mDriveId, fileTitle);
                    } else {
                        mDfoeProgressDialog = new DfoeProgressDialog(mActivity, "Please wait...", R.layout.reader_dfoe_progress_spinner, false);
                        mDfoeProgressDialog.setMessage("Importing file from system storage.");
                        mDfoeProgressDialog.show();
                        // For a local file, the picked path itself is recorded, with source Local.
                        fileStoreInDataBase(FilePath, "Local", fileTitle);
                    }
                    DialogConformation.dismiss();
                } else {
                    textinputerror.setError("Please enter file title");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConformation.dismiss();
            }
        });
        DialogConformation.show();
    }

    /**
     * Reapplies immersive mode, then dispatches by request code. A file picker result opens the
     * title dialog for the returned path, and a resolution result reconnects the Drive client
     * once. A Drive selection reads the DriveId and opens the title dialog in Drive mode. Code 100
     * keeps the screen-capture grant and applies the stored Cast device.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Utilities.setSystemUiVisibility(getWindow().getDecorView());
        switch (requestCode) {
            case FILE_PICKER_REQUEST_CODE:
                if (intent != null) {
                    String filePath = intent.getStringExtra(FilePickerActivity.RESULT_FILE_PATH);
                    showDialogForRenameTitle(null, filePath);
                }
                break;

            case REQUEST_CODE_RESOLUTION:
                if (OnceTryToLoginInDrive) {
                    googleApiClient.connect();
                    OnceTryToLoginInDrive = false;
                }
                break;
            case REQUEST_CODE_SELECT:
                if (intent == null) return;
                DriveId mDriveId = intent
                        .getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
                // retrieves the driveID from the OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID
                // extra.
                try {
                    // A null id throws here, and the catch then skips the title dialog.
                    DriveFile driveFile = mDriveId.asDriveFile();
                    showDialogForRenameTitle(mDriveId, "Drive");
                } catch (Exception e) {
                }
                break;
            case 100:
                if (responseCode == RESULT_OK) {
                    // The capture grant intent is kept in ProjectionVariables for the projection
                    // code. The device picked in checkAndProcessProjectionForAboveL is applied
                    // only now that capture is allowed.
                    ProjectionVariables.mProjectionData = intent;
                    if (ProjectionVariables.mSelectedDevice != null)
                        mChromecast.setSelectedDevice(ProjectionVariables.mSelectedDevice);
                } else {
                    Log.d("TAG", "Persmission denied");
                }
                break;
        }
    }

    /**
     * Fetches the Drive file's metadata asynchronously and fits its original name to the current
     * tab's extension before calling importFromDrive. For books, notes becomes notes.pdf, because
     * lastIndexOf returns -1 and substring(-1) throws into the catch. report.PDF becomes
     * report.PDF.pdf, because the comparison is case-sensitive. Images keep .jpeg, .png or .jpg
     * and get .png otherwise. If the request cannot start, the progress dialog is dismissed.
     */
    private void readMetadata(final DriveId mDriveId, final String fileTitle) {
        try {
            DriveFile file = mDriveId.asDriveFile();
            file.getMetadata(googleApiClient).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                @Override
                public void onResult(DriveResource.MetadataResult metadataResult) {
                    String originalPath = metadataResult.getMetadata().getOriginalFilename();
                    int position = curSelection;
                    if (position == 0) {
                        try {
                            String extension = originalPath.substring(originalPath.lastIndexOf("."));
                            if (!extension.equals(".pdf")) {
                                originalPath = originalPath + ".pdf";
                            }
                        } catch (Exception E) {
                            originalPath = originalPath + ".pdf";
                        }
                    } else if (position == 1) {
                        try {
                            String extension = originalPath.substring(originalPath.lastIndexOf("."));
                            if (!extension.equals(".mp4")) {
                                originalPath = originalPath + ".mp4";
                            }
                        } catch (Exception E) {
                            originalPath = originalPath + ".mp4";
                        }
                    } else if (position == 2) {
                        try {
                            String extension = originalPath.substring(originalPath.lastIndexOf("."));
                            if (!extension.equals(".jpeg") && !extension.equals(".png") && !extension.equals(".jpg")) {
                                originalPath = originalPath + ".png";
                            }
                        } catch (Exception E) {
                            originalPath = originalPath + ".png";
                        }
                    }
                    importFromDrive(mDriveId.asDriveFile(), originalPath, fileTitle);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mDfoeProgressDialog.dismiss();
        }
    }

    /**
     * Opens the Drive file read-only and copies it, 1024 bytes at a time, to a file named
     * originalPath2 in the user's content folder. The loop stops once read returns 0 or -1, and an
     * existing file with that name is overwritten. mkdir creates only the last directory level.
     * After the copy, fileStoreInDataBase records the file with source Drive. A failed open or
     * copy shows a toast and dismisses the progress dialog.
     */
    private void importFromDrive(final DriveFile driveFile, final String originalPath2, final String fileTitle) {
        driveFile.open(googleApiClient, DriveFile.MODE_READ_ONLY, null)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
                        if (!driveContentsResult.getStatus().isSuccess()) {
                            Toast.makeText(ContentActivity.this, "Error on loading from Google Drive. Retry", Toast.LENGTH_SHORT).show();
                            mDfoeProgressDialog.dismiss();
                            return;
                        }
                        DriveContents driveContents = driveContentsResult.getDriveContents();
                        try {
                            ParcelFileDescriptor parcelFileDescriptor = driveContents.getParcelFileDescriptor();
                            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                            File file = new File(ParamDefaults.CONTENT_DIRECOTY + HomeScreen.smsp.getSpPortalUserId() + "/");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            byte[] bytes = null;
                            java.io.File file2 = new java.io.File(file, originalPath2);
                            OutputStream outputStream = new FileOutputStream(file2);
                            bytes = new byte[1024];
                            int buffersize = 0;
                            while ((buffersize = fileInputStream.read(bytes)) > 0) {
                                outputStream.write(bytes, 0, buffersize);
                            }
                            outputStream.flush();
                            outputStream.close();
                            fileInputStream.close();
                            fileStoreInDataBase(file2.getPath(), "Drive", fileTitle);
                            Toast.makeText(getApplicationContext(), "Import Completed", Toast.LENGTH_SHORT).show();
                            mDfoeProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error on loading", Toast.LENGTH_SHORT).show();
                            mDfoeProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Records an imported file and refreshes the visible list. curSelection sets the stored
     * content type: 0 gives 1, 1 gives 2, 2 gives 3, and anything else 0. The current fragment is
     * also cast by curSelection, so the tab must not change between the start of an import and
     * this call. mDfoeProgressDialog must already exist, because it is dismissed at the end.
     */
    public void fileStoreInDataBase(String fileUrl, String source, String fileTitle) {
        String[] urlString = fileUrl.split("/");
        String name = urlString[urlString.length - 1];
        int position = curSelection;
        String contnetType = position == 0 ? "1" : position == 1 ? "2" : position == 2 ? "3" : "0";
        MasterDB Master = HomeScreen.masterDB;
        Master.inertContent(fileTitle, contnetType, source, fileUrl);
        Fragment b = adapter.getItem(0);
        if (position == 0) {
            ((BookFragment) b).refreshBookListAfterAddContent();
        } else if (position == 1) {
            ((VideoFragment) b).refreshVideoListAfterAddContent();
        } else if (position == 2) {
            ((ImagesFragment) b).refreshImageListAfterAddContent();
        }
        Toast.makeText(getApplicationContext(), "Import Completed", Toast.LENGTH_SHORT).show();
        mDfoeProgressDialog.dismiss();
    }

    /**
     * Offers import sources. Drive first needs write-storage permission; if it is missing,
     * buildGoogleApiClient runs later from onRequestPermissionsResult. System storage goes through
     * the read-permission check to the file picker. The body is 35% of the screen height here,
     * against 30% in the other dialogs.
     */
    public void showDialogForAddContent() {
        final Dialog DialogConformation = new Dialog(this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_add_content_layout);

        LinearLayout mainLayout = DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams mainLayout_Params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayout_Params.width = (int) (HomeScreen.screenWidth * 0.35);
        mainLayout.setLayoutParams(mainLayout_Params);

        LinearLayout mainlayout2_Params = DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams mainlayoutlistView = (LinearLayout.LayoutParams) mainlayout2_Params.getLayoutParams();
        mainlayoutlistView.height = (int) (HomeScreen.screenHeight * 0.35);
        mainlayout2_Params.setLayoutParams(mainlayoutlistView);

        LinearLayout drivelayout = DialogConformation.findViewById(R.id.drive_layout);
        LinearLayout systemstorage_layout = DialogConformation.findViewById(R.id.system_storage_layout);
        LinearLayout dropoxlayout = DialogConformation.findViewById(R.id.dropox_layout);
        drivelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConformation.dismiss();
                if (isStoragePermissionGranted()) {
                    buildGoogleApiClient();
                }
            }
        });

        systemstorage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsAndOpenFilePicker();
                DialogConformation.dismiss();
            }
        });
        DialogConformation.show();

    }

    /**
     * Creates a bin after validation: the trimmed name needs at least 4 characters, is capitalised
     * by Utilities.makeCapitalLetter, and must pass Utilities.checkNameAndSpace. Any deleted-bin
     * record with that name is removed first. A new name is inserted for all content types. A name
     * with one or two rows gets rows only for the missing types, and three or more rows count as
     * existing. Errors stay in the input field.
     */
    public void showDialogForCreateBin() {
        final Dialog DialogConformation = new Dialog(this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_create_bin_layout);

        LinearLayout mainLayout = DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams mainLayout_Params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayout_Params.width = (int) (HomeScreen.screenWidth * 0.35);
        mainLayout.setLayoutParams(mainLayout_Params);

        LinearLayout mainlayout2_Params = DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams mainlayoutlistView = (LinearLayout.LayoutParams) mainlayout2_Params.getLayoutParams();
        mainlayoutlistView.height = (int) (HomeScreen.screenHeight * 0.3);
        mainlayout2_Params.setLayoutParams(mainlayoutlistView);

        Button btnCancel = DialogConformation.findViewById(R.id.btn_cancel);
        Button btnAdd = DialogConformation.findViewById(R.id.btn_Add);

        GradientDrawable cancelShape = (GradientDrawable) btnCancel.getBackground();
        cancelShape.setCornerRadius(50f);
        GradientDrawable addShape = (GradientDrawable) btnAdd.getBackground();
        addShape.setCornerRadius(50f);
        cancelShape.setColor(mActivity.getResources().getColor(R.color.white));

        final EditText folderName = DialogConformation.findViewById(R.id.dialog_edittext_message);
        folderName.setHint("Enter bin name");

        TextView dialogHeader = DialogConformation.findViewById(R.id.dialog_header);
        DialogConformation.setCancelable(false);
        final TextInputLayout textinputerror = (TextInputLayout) DialogConformation.findViewById(R.id.text_input_layout);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = folderName.getText().toString().trim();

                if (name != null) {
                    if (name.length() > 3) {
                        MasterDB DB = HomeScreen.masterDB;
                        name = Utilities.makeCapitalLetter(name);
                        if (Utilities.checkNameAndSpace(name)) {
                            DB.deleteDeletedBinDetails(name);
                            ArrayList<BinListData> binList = DB.getBinListTableFormBinName(name);
                            // null means no bin of this name exists for any content type; a -1
                            // from the insert is read as a duplicate.
                            if (binList == null) {

                                int position = DB.insertIntoPlayListTableForAllContent(name);
                                if (position != -1) {
                                    position = curSelection;
                                    Fragment b = adapter.getItem(0);
                                    if (position == 0) {
                                        ((BookFragment) b).refreshBinList();
                                    } else if (position == 1) {
                                        ((VideoFragment) b).refreshBinList();
                                    } else if (position == 2) {
                                        ((ImagesFragment) b).refreshBinList();
                                    }
                                    Toast.makeText(ContentActivity.this, "Bin created successfully !", Toast.LENGTH_LONG).show();
                                    DialogConformation.dismiss();
                                } else {
                                    textinputerror.setError(name + " already exists !");
                                }
                            } else {
                                if (binList.size() > 2) {
                                    textinputerror.setError(name + " already exists !");
                                } else {
                                    // Finds which of the type ids 0, 1 and 2 already hold this
                                    // name and removes them from list2. For example, existing
                                    // types [0, 2] leave list2 as [1], so only that type is added.
                                    // remove gets the index from indexOf, so the int argument
                                    // removes by position, not by value.
                                    ArrayList<Integer> binTypeList = DB.getBinContentTypeFormBinName(name);
                                    ArrayList<Integer> list2 = new ArrayList<>();
                                    list2.add(0);
                                    list2.add(1);
                                    list2.add(2);
                                    if (binTypeList != null) {
                                        for (int i = 0; i < 3; i++) {
                                            if (binTypeList.contains(i)) {
                                                int value = list2.indexOf(i);
                                                if (value > -1) {
                                                    list2.remove(value);
                                                }
                                            }
                                        }
                                    }
                                    int position = DB.insertIntoPlayListTableForSpecficContent(list2, name);
                                    if (position != -1) {
                                        position = curSelection;
                                        Fragment b = adapter.getItem(0);
                                        if (position == 0) {
                                            ((BookFragment) b).refreshBinList();
                                        } else if (position == 1) {
                                            ((VideoFragment) b).refreshBinList();
                                        } else if (position == 2) {
                                            ((ImagesFragment) b).refreshBinList();
                                        }
                                        Toast.makeText(ContentActivity.this, "Bin created successfully !", Toast.LENGTH_LONG).show();
                                        DialogConformation.dismiss();
                                    } else {
                                        textinputerror.setError(name + " already exists !");
                                    }
                                }
                            }
                        } else {
                            textinputerror.setError("Please enter atleast 4 characters !");
                        }
                    } else {
                        textinputerror.setError("Please enter atleast 4 characters !");
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConformation.dismiss();
            }
        });
        DialogConformation.show();
    }


    /**
     * Installs a new adapter holding only the books fragment, resets curSelection to 0 and
     * rebuilds the title popup to match. REFRESH_BOOK_BIN calls it too, which returns the screen
     * to books whichever tab was active.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BookFragment(), "Books");
        curSelection = 0;
        viewPager.setAdapter(adapter);
        setPopUpMenu();
    }

    /**
     * Keeps parallel lists of fragments and titles. In this screen it holds one entry at a time,
     * since replaceFragment clears both lists before adding.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void replaceFragment(Fragment fragment, String title) {
            mFragmentList.clear();
            mFragmentTitleList.clear();

            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * POSITION_NONE makes the pager drop and re-create its page on every notifyDataSetChanged,
         * so a replaced fragment is shown instead of the old one being reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Sends a projection request to the teacher; reached through CHECK_AND_SEND_PROJECTIONREQUEST.
     * isPlayClicked is set before sending, so later calls return at once until a reply or stop
     * clears it. In DND mode only a toast is shown and the flag stays unchanged. Without a portal
     * user id, the flag is still set but nothing is sent.
     */
    public void askProjectionPermission() {
        if (isPlayClicked) {
            return;
        }

        //only to check DND
        if (Utilities.processDND(ContentActivity.this)) {
            Toast.makeText(ContentActivity.this, R.string.teacher_isin_dnd_mode, Toast.LENGTH_SHORT).show();
        } else {
            isPlayClicked = true;
            if (HomeScreen.portalUid != 0) {
                Utilities.sendProjectionRequestMessage(ContentActivity.this);
            }
        }
    }

    private void createDriveResourceClient(GoogleSignInAccount googleSignInAccount) {

    }

    /**
     * Builds a JSON body of all local and deleted bins and posts it under the sendBinDetails type;
     * a failure toasts through the Volley callback. Each bin carries id, name, type id, creation
     * time and content ids. The ids are the text of the play-list items with brackets and spaces
     * removed, so [3, 7, 12] becomes 3,7,12. An empty or missing cursor sends JSON null rather
     * than an empty array.
     */
    public void postBinDetails() {
        ContentResolver resolver = getContentResolver();
        Uri uri = ParamDefaults.PLAY_LIST_TABLE_URI;
        String[] projection = new String[]{"list_id", "list_name"};
        Cursor cursor = HomeScreen.masterDB.getPlayList();
        JSONObject postData = new JSONObject();
        try {
            postData.put("user_id", HomeScreen.portalUid);
            JSONArray array = new JSONArray();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jsonObject = new JSONObject();
                        int list_id = cursor.getInt(cursor.getColumnIndex("list_id"));
                        jsonObject.put("bin_id", list_id);
                        jsonObject.put("bin_name", cursor.getString(cursor.getColumnIndex("list_name")));
                        jsonObject.put("bin_type_id", cursor.getString(cursor.getColumnIndex("bin_type_id")));
                        jsonObject.put("created_at", cursor.getString(cursor.getColumnIndex("created_at")));
                        String contentIdsstring = HomeScreen.masterDB.getPlayListItem(list_id).toString().replace("[", "").replace("]", "").replace(" ", "");
                        jsonObject.put("content_ids", contentIdsstring);
                        array.put(jsonObject);
                    } while (cursor.moveToNext());
                }
                if (array.length() > 0) {
                    postData.put("bin_details", array);
                } else {
                    postData.put("bin_details", JSONObject.NULL);
                }
            } else {
                postData.put("bin_details", JSONObject.NULL);
            }
            Cursor cursor1 = HomeScreen.masterDB.getDeletedBinList();
            JSONArray deletedBinDetails = new JSONArray();
            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    do {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("bin_id", cursor1.getInt(cursor1.getColumnIndex("list_id")));
                        jsonObject.put("bin_name", cursor1.getString(cursor1.getColumnIndex("list_name")));
                        jsonObject.put("bin_type_id", cursor1.getString(cursor1.getColumnIndex("bin_type_id")));
                        deletedBinDetails.put(jsonObject);
                    } while (cursor1.moveToNext());
                }
                if (deletedBinDetails.length() > 0) {
                    postData.put("deleted_bin_details", deletedBinDetails);
                } else {
                    postData.put("deleted_bin_details", JSONObject.NULL);
                }
            } else {
                postData.put("deleted_bin_details", JSONObject.NULL);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyService.postDataVolley("sendBinDetails", ParamDefaults.BIN_DETAILS_POST_URL, postData);
    }

    /**
     * Runs only while isProjected is set. It stops the Cast remote display service, clears the
     * chosen device, removes the highlight from the projection button and shows a toast.
     */
    private void stopProjectionCode() {
        if (isProjected) {
            isProjected = false;
            CastRemoteDisplayLocalService.stopService();
            Toast.makeText(ContentActivity.this, "Projection is stopped!", Toast.LENGTH_SHORT).show();
            mChromecast.setSelectedDevice(null);
            setSelection(projection_layout, false);
        }
    }

    /**
     * Shows the player controls for the projected file, and creates nothing if a player dialog is
     * already showing. While something plays, the play button pauses or resumes according to
     * mIsPaused. When idle, it starts UPnP playback only if a projector is connected, the UPnP
     * browser exists and playModeProjector is on. The volume buttons act only while playing, and
     * play does nothing without a connected teacher.
     */
    private void displayPlayerDialog() {
        try {
            if (dialogProjection != null && dialogProjection.isShowing()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        dialogProjection = new DfoeCustomDialog(this);
        dialogProjection.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = dialogProjection.getWindow().getDecorView();
        Utilities.setSystemUiVisibility(decorView);
        // The window is centred, and outside taps do not close it.
        WindowManager.LayoutParams lp = dialogProjection.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogProjection.setCanceledOnTouchOutside(false);
        dialogProjection.getWindow().setAttributes(lp);
        dialogProjection.setContentView(R.layout.multimedia_dialog_player);
        dialogProjection.show();
        play_view = dialogProjection
                .findViewById(R.id.playImageView);
        stop_view = dialogProjection
                .findViewById(R.id.stopImageView);
        volume_plus = dialogProjection
                .findViewById(R.id.volumePlusView);
        volume_minus = dialogProjection
                .findViewById(R.id.volumeMinusView);
        ImageView imageThumbnail = dialogProjection.findViewById(R.id.imageViewProjectionThumbnail);
        TextView mVideoName = dialogProjection.findViewById(R.id.textViewProjectionFileName);
        if (mSelectedVideoDisplayName != null) {
            mVideoName.setText(mSelectedVideoDisplayName);
        }
        if (filePathImageOrVideoProjection != null) {
            imageLoader.DisplayImage(filePathImageOrVideoProjection, imageThumbnail);
        }

        play_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HomeScreen.smsp.getSpIsTeacherConnected()) {
                    return;
                }
                if (HomeScreen.mIsPlaying) {
                    if (mIsPaused) {
                        if (mChromecast != null)
                            mChromecast.resume();
                    } else {
                        if (mChromecast != null)
                            mChromecast.pause();
                    }
                } else {
                    if (!HomeScreen.mIsPlaying) {
                        if (HomeScreen.isProjectorConnected && mUpnp != null) {
                            if (!playModeProjector) {
                                Utilities.showToast(ContentActivity.this, "Please click on project icon before playing video", Color.RED, Gravity.NO_GRAVITY, 50, 50);
                            } else {
                                processAndPlayVideo();
                            }
                        } else {
                            Utilities.showToast(ContentActivity.this, "Chromecast device is not connected", Color.RED, Gravity.NO_GRAVITY, 50, 50);
                        }
                    }
                }
            }
        });

        stop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeScreen.mIsPlaying) {
                    // Stopping first ends the UPnP playback state and reports it, then ChromeCast
                    // is told to stop, then the dialog is closed if it is still showing.
                    stopPlayingFile();
                    stopProjection();
                    closingPlayerDialog();
                } else {
                    closingPlayerDialog();
                }
            }
        });
        volume_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeScreen.mIsPlaying) {
                    if (mChromecast != null) {
                        mChromecast.volumePlus();
                    }
                }
            }
        });
        volume_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeScreen.mIsPlaying) {
                    if (mChromecast != null)
                        mChromecast.volumeMinus();
                }
            }
        });


    }


    /**
     * Runs the shared stop path only while UPnP playback is active, then clears the playing and
     * pending flags either way.
     */
    private void stopPlayingFile() {
        if (mUpnp != null && HomeScreen.mIsPlaying) {
            stopAndStartUpnpService();
        }
        HomeScreen.mIsPlaying = false;
        isPlayClicked = false;
    }

    private void stopProjection() {
        if (mChromecast != null) {
            mChromecast.stopTheHell();
        }
    }

    /**
     * Receives events as Message objects on the main thread and maps each what code to an action
     * in this activity; codes not listed in the switch are ignored.
     */
    public class ContentTaskHandler extends Handler {
        public static final int IMAGEDISPALYED = 1;
        public static final int PLAY_PROJECTION_SUCCESS = 2;
        public static final int PLAY_PROJECTION_FAILED = 3;
        public static final int STOPED_PROJECTION = 4;
        public static final int PLAY_PAUSED = 5;
        public static final int PLAY_RESUMED = 6;
        public static final int PROJECTOR_CONNECTED = 7;
        public static final int PLAY_VIDEO_SUCCESS = 10;
        public static final int PLAY_VIDEO_FAILED = 11;
        public static final int PROJECTION_CHECK = 12;
        public static final int PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE = 13;
        public static final int PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE = 14;
        public static final int CHECK_AND_SEND_PROJECTIONREQUEST = 15;
        public static final int REFRESH_BOOK_BIN = 16;
        public static final int CONTENT_SYNC = 17;
        public static final int START_MEDIA_CAPTURE_REQUEST = 18;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGEDISPALYED:
                    // obj must be a String file path; it is trimmed before the image dialog opens.
                    String filePath = ((String) msg.obj).trim();
                    viewImageContentDialog(filePath);
                    break;
                case PLAY_PROJECTION_SUCCESS:
                    updateProjectionPlayStatus(msg, true);
                    break;
                case STOPED_PROJECTION:
                    updateProjectionPlayStatus(msg, false);
                    break;
                case PLAY_PAUSED:
                    // Pause and resume only update mIsPaused and the play button icon; the icon
                    // change is skipped while the player dialog is not showing.
                    mIsPaused = true;
                    if (dialogProjection != null && dialogProjection.isShowing()) {
                        play_view.setImageResource(R.drawable.ic_play_media_control);
                    }
                    break;
                case PLAY_RESUMED:
                    mIsPaused = false;
                    if (dialogProjection != null && dialogProjection.isShowing()) {
                        play_view.setImageResource(R.drawable.ic_pause_media_control);
                    }
                    break;
                case PLAY_VIDEO_SUCCESS:
                    updateProjectionPlayStatus(msg, true);
                    break;
                case PROJECTION_CHECK:
                    if (HomeScreen.isProjectionRequestActive) {
                        HomeScreen.isProjectionRequestActive = false;
                    }
                    break;
                case PROJECTOR_CONNECTED:
                    // A connected projector turns on play mode. If the teacher already allowed
                    // projection and nothing is playing, playback starts at once.
                    HomeScreen.isProjectorConnected = true;
                    playModeProjector = true;
                    if (HomeScreen.isProjectionRequestActive) {
                        HomeScreen.isProjectionRequestActive = false;
                    }
                    if (mUpnp != null && HomeScreen.isProjectionAllowed && !HomeScreen.mIsPlaying) {
                        play();
                    }
                    break;
                case PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE:
                    // Success on the isVersionAboveL path highlights the projection button and
                    // reports projection as active when a portal user id exists; failure clears
                    // the playing state and the highlight.
                    isProjected = true;
                    setSelection(projection_layout, true);
                    if (HomeScreen.portalUid != 0) {
                        Utilities.sendProjectionStatus(ContentActivity.this, true);
                    }
                    break;
                case PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE:
                    HomeScreen.mIsPlaying = false;
                    isProjected = false;
                    setSelection(projection_layout, false);
                    break;
                case CHECK_AND_SEND_PROJECTIONREQUEST:
                    askProjectionPermission();
                    break;
                case REFRESH_BOOK_BIN:
                    // Rebuilding the pager returns the screen to the books list.
                    setupViewPager(viewPager);
                    break;
                case CONTENT_SYNC:
                    // Runs only when a student record is loaded. The bin upload waits for the
                    // asynchronous connectivity check, while the content sync starts right away
                    // without waiting for it. HomeScreen.sync is then cleared.
                    if (HomeScreen.student != null) {
                        new InternetConnectionDetector(new InternetConnectionDetector.InternetConnectionDetectorAsyncResponse() {
                            @Override
                            public void internetConnectorDetectorFinish(Boolean response) {
                                if (response) {
                                    postBinDetails();
                                }
                            }
                        }, ContentActivity.this).execute();
                        Utilities.startContentSync(ContentActivity.this, HomeScreen.student.getStudent_id(), HomeScreen.smsp.getSpIsTeacherConnected());
                        HomeScreen.sync = "";
                    }
                    break;
                case START_MEDIA_CAPTURE_REQUEST:
                    startMediaCaptureRequest();
                    break;
            }
        }
    }

    /**
     * Shared by PLAY_PROJECTION_SUCCESS, PLAY_VIDEO_SUCCESS and STOPED_PROJECTION. Success marks
     * playback as running, clears the pending flags, opens the player dialog and reports
     * projection as active. A stop runs the shared UPnP stop path and, if the message bundle has
     * teacher set to true, adds a toast saying the teacher ended it.
     */
    private void updateProjectionPlayStatus(Message msg, boolean isPlaying) {
        if (isPlaying) {
            HomeScreen.mIsPlaying = true;
            isPlayClicked = false;
            isProjectionRefreshAllowed = false;
            displayPlayerDialog();
            isPlayClicked = false;
            if (HomeScreen.portalUid != 0) {
                Utilities.sendProjectionStatus(ContentActivity.this, true);
            }
        } else {
            stopAndStartUpnpService();
            boolean isStopedfromTeacher = msg.getData().getBoolean("teacher", false);
            if (isStopedfromTeacher) {
                // The toast is posted to the handler rather than shown inline, so it appears after
                // the current message has been handled.
                contenttaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ContentActivity.this, "Projection has been terminated by teacher", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Shows an image file in a full-screen dialog that closes only through its back button. The
     * layout is sized to the stored screen size. The file is decoded at full resolution with
     * BitmapFactory, and a missing file leaves the image view empty.
     */
    private void viewImageContentDialog(String imageFilePath) {
        final Dialog DialogConformation = new Dialog(this);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogConformation.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        DialogConformation.setContentView(R.layout.dialog_displayed_image_layout);
        DialogConformation.setCancelable(false);
        View decorView = DialogConformation.getWindow().getDecorView();
        // Immersive flags are set on the dialog's window so the system bars stay hidden while the
        // image is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(8);
        }
        LinearLayout LinearSubjectList = DialogConformation
                .findViewById(R.id.mainLayout);
        LinearLayout.LayoutParams mainLayout_Params = (LinearLayout.LayoutParams) LinearSubjectList.getLayoutParams();
        mainLayout_Params.height = HomeScreen.screenHeight;
        mainLayout_Params.width = HomeScreen.screenWidth;
        LinearSubjectList.setLayoutParams(mainLayout_Params);
        ImageView attach_view_IV = DialogConformation
                .findViewById(R.id.attachment_view_IV);
        ImageView attach_view_back_btn = DialogConformation
                .findViewById(R.id.attachment_view_back_btn);

        File imgFile = new java.io.File(imageFilePath);
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            attach_view_IV.setImageBitmap(myBitmap);
        }

        attach_view_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConformation.dismiss();
            }
        });
        DialogConformation.show();
    }
}
