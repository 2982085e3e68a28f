/*
 * Shows a .ppt slideshow as a swipeable, pinch-zoomable pager of rendered slide bitmaps and keeps
 * it in step with colon-separated command strings from the "message" extra of the launch intent
 * and of later intents. A "file" extra opens a local path at page 0; otherwise the message names
 * the file and page, and sync mode blocks local touch while the sender turns pages. Projection
 * saves the current slide as a fixed JPEG and plays it through the UpnpBrowser and ChromeCast
 * instances, with PPTReaderTaskHandler messages reporting results and refreshing it after 240000
 * ms. Projection state is shared through static flags on HomeScreen.
 */
package com.ralvatix.one.reader.ppt;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouter;

import com.dfoe.one.master.utility.ButtonHighlighterOnTouchListener;
import com.dfoe.one.master.utility.DfoeCustomDialog;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.master.projection.UpnpBrowser;
import com.ralvatix.one.master.pulse.PulseActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.QuizActivity;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.utilities.StudentDataHandler;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hslf.model.Picture;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.SlideShow;

/**
 * Serves as its own click, long-click and spinner-selection listener; onClick and onLongClick tell
 * the header views apart by view id.
 */
public class PPTReaderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnLongClickListener {
	private static final String TAG = PPTReaderActivity.class.getSimpleName();

	private ViewPager mViewPager;
	private UpnpBrowser mUpnp;
	private ChromeCast mChromecast;
	/**
	 * URI that mUpnp returns for the saved slide JPEG; a null value stops the older projection
	 * path with a restart toast.
	 */
	private String mUri;

	private PagerAdapter mPagerAdapter;
	private ImageView backIcon;
	private ImageView handraiseView;
	private ImageView imageViewProjectorButton;
	private ImageView mSync_Imageview;
	private ImageView mDND_icon;
	private ImageView mBtryImageView;
	private TextView mTimeTextView;
	private TextView mFileNameTextView;
	private TextView gotopage_view;

	/**
	 * Non-null while a lock dialog exists. enableLockScreen returns early when it is set, and
	 * disableLockDialog clears it after dismissing a showing dialog.
	 */
	public Dialog mLockDialog;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;

	private String mPath;
	private SharedPreferences studentPrefs;

	/**
	 * Public and static, so code outside this activity can reach the live handler. Each onCreate
	 * replaces it, and onDestroy and stopAndStartUpnpService empty its queue.
	 */
	public static PPTReaderTaskHandler mPPTReaderTaskHandler;
	public static StudentDataHandler studentDataHandler;
	private int mPosition;
	/**
	 * True between onStop and onStart. While set, dispatchTouchEvent consumes every touch and the
	 * scroll listener refuses to pan.
	 */
	private boolean mPaused;
	private Toast mPreToast;
	/**
	 * Set when a pinch begins and cleared 300 ms after it ends. Until then the scroll detector and
	 * the pager ignore touches, so the fingers lifting at the end of a pinch are not read as a pan
	 * or a page swipe.
	 */
	private boolean mOnScale = false;
	/**
	 * True while the pager reports scrolling. The touch listener then feeds neither the scroll
	 * detector nor the scale detector, so a page swipe cannot also zoom the slide.
	 */
	private boolean mOnPagerScoll = false;
	private SlideShow ppt;
	/**
	 * Slides of the open deck in order; an index here is the same number as the pager position.
	 */
	private Slide[] slide;
	private int slideCount = 0;
	/**
	 * While true, the touch listener consumes every touch, so the user cannot leave the page that
	 * sync commands set. processIntent and onDestroy clear it.
	 */
	private boolean isSyncMode = false;
	/**
	 * Last path segment of the open file. It is compared case-insensitively with incoming sync
	 * paths to choose between reloading the deck and only turning the page.
	 */
	private String currentFileName;

	private EditText pageNumberInputField = null;
	private int batteryState = -1;
	private int batteryLevel = 1;
	private boolean isFirstTime = true;
	private int currentItem = -1;
	MasterDB localDB;
	private boolean isPPTStarted = false;
	/**
	 * Set by the close broadcast and by a closeppt command. A failed projection result marked as
	 * coming from the teacher then finishes the activity in updateProjectionPlayStatus.
	 */
	private boolean isForceClose = false;
	private boolean isInitialised = false;
	private DfoeCustomDialog mDialog;
	private boolean isPageChanged = false;
	/**
	 * Keeps one projection request in flight at a time. It is set when a request or play starts,
	 * and cleared on success, failure, refusal or stop.
	 */
	private boolean isPlayClicked = false;
	/**
	 * Lets a long press on the projector button offer the stop dialog on older versions. It is
	 * true from a projection:yes reply until projection succeeds or stops.
	 */
	private boolean isProjectionRefreshAllowed = false;

	private Handler mHandler = new Handler();
	/**
	 * Reschedules itself 100 ms after each run, so the header clock is refreshed about ten times a
	 * second until onDestroy removes the callback. setTime drops runs while isInitialised is
	 * false.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
			setTime(time);
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};

	/**
	 * While projection is playing, a close request only stops projection and leaves isForceClose
	 * set for a later teacher-ended result. Otherwise the activity finishes at once.
	 */
	private BroadcastReceiver mCloseActivityReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isForceClose = true;
			if (HomeScreen.mIsPlaying) {
				if (mUpnp != null) {
					stopAndStartUpnpService();
				}
			} else {
				finish();
			}
		}
	};

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The level extra falls back to 0 when absent, and the status extra falls back to 1.
			int rawlevel = intent.getIntExtra("level", 0);
			batteryLevel = rawlevel;
			batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
			// Every battery broadcast that reports full status shows the toast again, so it
			// repeats while the charger stays in.
			if (batteryState == BatteryManager.BATTERY_STATUS_FULL) {
				Toast.makeText(context, "Battery is Full.\nUnplug the Charger", Toast.LENGTH_SHORT).show();
			}
			setBatteryState(batteryLevel, batteryState);
		}
	};

	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position, int prevPosition) {
			if (mPreToast != null) {
				mPreToast.cancel();
			}
			// Reset the zoom of the slide that was left
			ImageViewTouch prevImageView = (ImageViewTouch) getView(prevPosition);
			// The view for the page just left may already have been destroyed and removed from
			// mCache, so it can be null here.
			if (prevImageView != null) {
				prevImageView.setImageBitmapResetBase(prevImageView.mBitmapDisplayed.getBitmap(), true);
			}
			Log.d(TAG, "onPageSelected: " + position);
			// Shows the 1-based page over the total; for example, moving to position 4 of 12
			// slides shows "5/12". The previous toast is cancelled first so fast swipes do not
			// queue toasts.
			mPreToast = Toast.makeText(PPTReaderActivity.this, String.format("%d/%d", position + 1, slideCount),
					Toast.LENGTH_SHORT);
			// Forward moves show the toast at the right edge and backward moves at the left.
			if (position > prevPosition) {
				mPreToast.setGravity(Gravity.RIGHT, 0, 0);
			} else {
				mPreToast.setGravity(Gravity.LEFT, 0, 0);
			}
			mPreToast.show();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any scroll callback marks the pager as scrolling. onPageScrollStateChanged keeps the
			// flag only for state 1 and clears it for every other state, which re-enables the zoom
			// and pan detectors.
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == 1) {
				mOnPagerScoll = true;
			} else if (state == 2) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}
	};

	public void setBatteryState(int batteryLevel, int batteryState) {
		if (isInitialised) {
			mBtryImageView.setImageDrawable(null);
		}
	}

	private void setImage(int drawableId) {
		if (isInitialised) {
			mBtryImageView.setImageDrawable(getResources().getDrawable(drawableId));
		}
	}

	/**
	 * Dropped while isInitialised is false, which covers clock runs after onDestroy has cleared
	 * it.
	 */
	public void setTime(String time) {
		if (isInitialised) {
			mTimeTextView.setText(time);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("OneReaderS", "PPTReaderActivity : inOnCreate() ");

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		studentPrefs = getSharedPreferences("masterprefs", Context.MODE_PRIVATE);
		// The "mdm" preference is read with "error" as its default, so only an explicit Y lets the
		// window show over the lock screen. The same check makes dispatchKeyEvent consume the
		// power key.
		if (studentPrefs.getString("mdm", "error").equalsIgnoreCase("Y")) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);// Enabling Lock screen feature
		}

		Utilities.setSystemUiVisibility(getWindow().getDecorView());

		setContentView(R.layout.reader_ppt_reader_screen);

		mUpnp = UpnpBrowser.getInstance(getApplicationContext());
		mChromecast = ChromeCast.getInstance(getApplicationContext());
		// The task handler is created before the database is read, so it exists even if reading
		// fails. Any exception here is only logged and can leave studentDataHandler partly filled.
		try {
			studentDataHandler = new StudentDataHandler();
			localDB = HomeScreen.masterDB;
			mPPTReaderTaskHandler = new PPTReaderTaskHandler();

			// Student details are read from the HomeScreen database row by position: 0 is the id,
			// 1 and 2 form the name, 4 is the class instance id, 6 the school and 7 the class
			// code.
			List<String> data = localDB.getStudentInfo();
			studentDataHandler.setStudentid(Integer.parseInt(data.get(0)));

			// The literal string "null" in position 2 means there is no second name part, so the
			// name is taken from position 1 alone.
			if (!data.get(2).equals("null")) {
				studentDataHandler.setStudentname(data.get(1) + " " + data.get(2));
			} else {
				studentDataHandler.setStudentname(data.get(1));
			}

			studentDataHandler.setStudentClassInstanceID(Integer.parseInt(data.get(4)));
			studentDataHandler.setStudentSchool(data.get(6));
			studentDataHandler.setStudentclassCode(data.get(7));

		} catch (Exception e) {
			e.printStackTrace();
		}

		setProgressBarVisibility(true);
		setProgressBarIndeterminate(true);

		mFileNameTextView = (TextView) findViewById(androidx.media.R.id.title);

		backIcon = (ImageView) findViewById(R.id.ppt_back_icon);
		backIcon.setOnClickListener(this);
		handraiseView = (ImageView) findViewById(R.id.handraiseView_ppt);
		handraiseView.setOnTouchListener(new ButtonHighlighterOnTouchListener(handraiseView));
		handraiseView.setOnClickListener(this);

		mDND_icon = (ImageView) findViewById(R.id.teacherDND_ppt);

		imageViewProjectorButton = (ImageView) findViewById(R.id.projectorBtn);

		// When a remote cast display is already running, the button starts in its active image and
		// FLAG_SECURE is cleared so the window content can be shown on the external display.
		if (Utilities.isRemoteDisplaying()) {
			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		imageViewProjectorButton.setOnClickListener(this);
		imageViewProjectorButton.setOnLongClickListener(this);

		mSync_Imageview = (ImageView) findViewById(R.id.sync_icon);
		mTimeTextView = (TextView) findViewById(R.id.header_time);
		mBtryImageView = (ImageView) findViewById(R.id.btry_icon);
		mConstatusImageview = (ImageView) findViewById(R.id.con_icon);

		gotopage_view = (TextView) findViewById(R.id.ppt_gotopage);
		gotopage_view.setOnClickListener(this);
		mTimeTextView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setPageMargin(10);
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
		// With an offscreen limit of 1, the pager holds the current page and at most one neighbour
		// on each side. mCache and createImageofCurrentSlide depend on this small set.
		mViewPager.setOffscreenPageLimit(1);

		mViewPager.setOnPageChangeListener(mPageChangeListener);

		setupOnTouchListeners(mViewPager);
		mConstatusImageview.setOnClickListener(this);

		try {
			// The clock starts after one second. Both receivers registered here are unregistered
			// in onDestroy.
			mHandler.postDelayed(mUpdateTimeTask, 1000);

			registerReceiver(mCloseActivityReciever, new IntentFilter("ClosePPTReaderActivity"));
			registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A "file" extra opens that path at page 0 without sync. Without it, the "message" extra
		// decides: ppt:1 and ppt:3 open the named file in sync mode, while ppt:2, messages whose
		// second field is projection, and LOCK messages close the activity at once.
		Intent intent = getIntent();
		if (intent != null) {
			String path = intent.getStringExtra("file");
			if (path != null) {
				Log.d(TAG, "uri.getPath: " + path);
				mPath = path;
				// The file name is everything after the last slash; for example,
				// "/sdcard/a/deck.ppt" gives "deck.ppt". A path with no slash is kept whole,
				// because lastIndexOf returns -1.
				currentFileName = mPath.substring(mPath.lastIndexOf("/") + 1);
				loadSlides(mPath, 0);
			} else {
				isSyncMode = true;
				String messStr = getIntent().getStringExtra("message");
				// Fields are separated by colons. For example, "ppt:1:deck.ppt:4" gives the type,
				// the mode, the file and the 0-based start page.
				String[] commandArray = messStr != null ? messStr.split(":") : null;
				if (messStr != null) {
					if (messStr.startsWith("ppt:1") || messStr.startsWith("ppt:3")) {
						mSync_Imageview.setVisibility(View.VISIBLE);
						initPPtWithSync(commandArray);
					} else if (messStr.startsWith("ppt:2")) {
						mSync_Imageview.setVisibility(View.GONE);
						finish();
					} else if (commandArray.length > 1 && commandArray[1].equalsIgnoreCase("projection")) {
						finish();
					} else if (messStr.startsWith("LOCK")) {
						finish();
					}
				}
			}
		}

		// Fixed JPEG path that saveImage writes and projection serves. Each capture overwrites the
		// same file.
		filePathImageOrVideoProjection = Environment.getExternalStorageDirectory().toString()
				+ "/DFOE/others/ppt_projection_temp/slide0.jpg";

		processDND();

		// Set last, so the clock and battery callbacks only touch header views after they have
		// been looked up.
		isInitialised = true;
	}

	/**
	 * A field 2 that contains a slash is used as a full path. A bare name is placed under the
	 * content directory for HomeScreen.portalUid. The optional field 3 is the start page after
	 * trimming; for example, "ppt:3:deck.ppt: 7" opens position 7, the eighth slide.
	 */
	private void initPPtWithSync(String[] commandArray) {
		currentFileName = commandArray[2].substring(commandArray[2].lastIndexOf("/") + 1);
		String path = commandArray[2].contains("/") ? commandArray[2]
				: ParamDefaults.CONTENT_DIRECOTY + HomeScreen.portalUid + "/" + commandArray[2];
		loadSlides(path, commandArray.length > 3 ? Integer.parseInt(commandArray[3].trim()) : 0);
	}

	/** Opens the slides of a .ppt into the pager, each drawn onto a bitmap when it comes near the screen. */
	private void loadSlides(String path, int page) {
		// The whole deck is parsed into memory before the stream is closed. On an IOException an
		// error dialog is shown and the pager keeps the adapter it had.
		try {
			FileInputStream in = new FileInputStream(path);
			ppt = new SlideShow(in);
			in.close();
		} catch (IOException e) {
			errorMessage("File Not Found");
			return;
		}
		slide = ppt.getSlides();
		slideCount = slide.length;
		// Each slide is drawn only when the pager creates its page, and the view is stored in
		// mCache by position. getView and getCurrentImageView therefore find only pages the pager
		// currently holds.
		mPagerAdapter = new PagerAdapter() {
			public int getCount() {
				return slideCount;
			}

			public Object instantiateItem(View container, int position) {
				ImageViewTouch view = new ImageViewTouch(PPTReaderActivity.this);
				view.setImageBitmapResetBase(drawSlide(slide[position]), true);
				((ViewGroup) container).addView(view);
				mCache.put(position, view);
				return view;
			}

			public void destroyItem(View container, int position, Object object) {
				((ViewGroup) container).removeView((View) object);
				mCache.remove(position);
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
		// Moves straight to the requested page without a scrolling animation.
		mViewPager.setCurrentItem(page, false);
	}

	/** A slide as a phone can draw it (no java.awt): its text, line by line, then its pictures. */
	private static Bitmap drawSlide(Slide slide) {
		// Every slide is drawn on a fixed 720x540 white canvas, whatever the deck's page size.
		// Text starts at x 40 with its first baseline at 60, uses 28 px type and moves down 40 px
		// per line; anything past the edges is clipped.
		Bitmap bitmap = Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(28);
		float y = 60;
		// Each text run is split at every CR or LF; for example, "Title\rSub" gives two lines, and
		// a CRLF pair gives an extra empty line, which is a 40 px gap.
		for (TextRun run : slide.getTextRuns())
			for (String line : run.getText().split("\r|\n")) {
				canvas.drawText(line, 40, y, paint);
				y += 40;
			}
		// Only picture shapes that carry data are drawn, stacked below the text at x 40 in their
		// decoded pixel size with 20 px between them. Data that BitmapFactory cannot decode
		// returns null and is skipped.
		for (Shape shape : slide.getShapes()) {
			if (!(shape instanceof Picture) || ((Picture) shape).getPictureData() == null)
				continue;
			byte[] data = ((Picture) shape).getPictureData().getData();
			Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (picture != null) {
				canvas.drawBitmap(picture, 40, y, null);
				y += picture.getHeight() + 20;
			}
		}
		return bitmap;
	}

	/**
	 * Used when a sync command turns the page: header controls stop responding and any open page
	 * or error dialog is closed. enableScreen restores the clicks when sync ends.
	 */
	private void dissableScreen() {
		backIcon.setClickable(false);
		backIcon.setLongClickable(false);
		imageViewProjectorButton.setClickable(false);
		imageViewProjectorButton.setLongClickable(false);
		gotopage_view.setClickable(false);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void enableScreen() {
		backIcon.setClickable(true);
		imageViewProjectorButton.setClickable(true);
		imageViewProjectorButton.setLongClickable(true);
		backIcon.setLongClickable(true);
		gotopage_view.setClickable(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			Log.d("OneReaderS", "PPTReaderActivty : In onNewIntent ..1...");
			processIntent(intent);
		} catch (IOException e) {
			Log.e("OneReaderS", "PPTReaderActivty : In onNewIntent : error while receiving intent ");
		}
		super.onNewIntent(intent);
	}

	/**
	 * Handles the message by its prefix. Pulse and quiz messages start their own activities,
	 * force_dis ends lock, sync and DND, and any other message is split on colons and handled by
	 * its first and second fields.
	 */
	private void processIntent(Intent intent) throws IOException {
		Log.d("OneReaderS", "PPTReaderActivty : In processIntent ..1...");

		String messStr = intent.getStringExtra("message");
		Log.d("OneReaderS", "PPTReaderActivty : In processIntent ..2.. message is " + messStr);
		if (messStr.startsWith("pulse")) {
			Intent intennt = new Intent(PPTReaderActivity.this, PulseActivity.class);
			intennt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intennt.putExtra("message", messStr);
			intennt.putExtra("orientation", "landscape");
			startActivity(intennt);
		} else if (messStr.startsWith("quiz") || messStr.startsWith("stop_quiz")) {
			Intent intennt = new Intent(PPTReaderActivity.this, QuizActivity.class);
			intennt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intennt.putExtra("message", messStr);
			startActivity(intennt);
		} else if (messStr.startsWith("force_dis")) {
			disableLockDialog();
			if (isSyncMode) {
				mSync_Imageview.setVisibility(View.GONE);
				isSyncMode = false;
				enableScreen();
			}
			mDND_icon.setVisibility(View.GONE);

		} else {
			Log.d("OneReaderS", "PPTReaderActivty : In processIntent ..3...");
			String[] commandArray = messStr.split(":");
			// Projection replies: yes starts projection by the path for the running version, no
			// resets all projection state and tells the user the request was declined, and 0 stops
			// a running projection.
			if (commandArray[0].equals("projection")) {
				if (commandArray[1].equals("yes")) {
					mChromecast = ChromeCast.getInstance(getApplicationContext());
					mChromecast.getCurrentRoutesAndAddToList();
					// On the newer path, cast consent and device choice happen in
					// checkAndProcessProjectionForAboveL. The older path projects the saved slide
					// image through mUpnp.
					if (Utilities.isVersionAboveL(getApplicationContext())) {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

						Log.i("WhiteBoard", "In processIntent, projection commandArray[1] is " + commandArray[1]);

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
						if (mUpnp != null) {
							checkAndProcessProjection();
						}
					}
				} else if (commandArray[1].equals("no")) {

					// A request that was still pending is only closed. Projection is stopped only
					// when it is already playing.
					if (HomeScreen.isProjectionRequestActive) {
						HomeScreen.isProjectionRequestActive = false;
					} else if (mUpnp != null && HomeScreen.mIsPlaying) {
						stopAndStartUpnpService();
					}
					HomeScreen.isProjectionAllowed = false;
					HomeScreen.mIsPlaying = false;
					isProjectionRefreshAllowed = false;
					isPlayClicked = false;
					imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);

					mPPTReaderTaskHandler.removeMessages(PPTReaderTaskHandler.AUTO_PROJECTION);

					Toast.makeText(this, "Teacher has declined the permission !!", Toast.LENGTH_SHORT).show();
				} else if (commandArray[1].equals("0")) {
					isProjectionRefreshAllowed = false;
					if (Utilities.isVersionAboveL(getApplicationContext())) {
						if (Utilities.isRemoteDisplaying()) {
							CastRemoteDisplayLocalService.stopService();
							imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
							isPlayClicked = false;
							mChromecast.setSelectedDevice(null);
							Utilities.sendProjectionStatus(this, false);
						}

					}

					if (mUpnp != null && HomeScreen.mIsPlaying) {
						HomeScreen.isProjectionAllowed = false;
						HomeScreen.mIsPlaying = false;
						isPlayClicked = false;
						imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
						mPPTReaderTaskHandler.removeMessages(PPTReaderTaskHandler.AUTO_PROJECTION);

						// As elsewhere in this class, the status is sent only when HomeScreen.uid
						// is non-zero.
						if (HomeScreen.uid != 0) {
							Utilities.sendProjectionStatus(PPTReaderActivity.this, false);
						}
						Toast.makeText(this, getResources().getString(R.string.teacher_stopped_projection),
								Toast.LENGTH_SHORT).show();
					}

				}

			}

			Log.d("OneReaderS", "PPTReaderActivty : In processIntent ..4...");

			// LOCK and DND commands return here, so their second field is not read again as a sync
			// mode by the checks below.
			if (commandArray[0].equals("LOCK")) {
				if (commandArray[1].equals("1")) {
					enableLockScreen();
				} else {
					disableLockDialog();
				}

				return;
			} else if (commandArray[0].equals("DND")) {
				if (commandArray[1].equals("0")) {
					mDND_icon.setVisibility(View.GONE);
				} else if (commandArray[1].equals("1")) {
					mDND_icon.setVisibility(View.VISIBLE);
				}
				return;
			}

			// Mode 1 starts sync. It stops any playing projection, reloads when the file name
			// differs, and otherwise turns to the page in field 3 (position 0 when absent) with
			// header controls disabled.
			if (commandArray[1].equals("1")) {
				Log.d("OneReaderS", "PPTReaderActivty : In processIntent ..5...sync ppt");
				isSyncMode = true;

				if (mUpnp != null && HomeScreen.mIsPlaying) {
					stopAndStartUpnpService();
				}
				String cPath = commandArray[2].substring(commandArray[2].lastIndexOf("/") + 1);
				if (!cPath.equalsIgnoreCase(currentFileName)) {
					desTroyCurrentPpt();
					initPPtWithSync(commandArray);
				} else {
					int pageNo = commandArray.length > 3 ? Integer.parseInt(commandArray[3].trim()) : 0;
					dissableScreen();
					mViewPager.setCurrentItem(pageNo);
				}
				mSync_Imageview.setVisibility(View.VISIBLE);
			}

			// Mode 2 ends sync and re-enables the controls. A message that also contains closeppt
			// sets isForceClose and then either stops a playing projection or finishes at once.
			if (commandArray[1].equals("2")) {
				Log.d("OneReaderS", "PPTReaderActivty : In processIntent ..6...stop sync");
				mSync_Imageview.setVisibility(View.GONE);
				isSyncMode = false;
				enableScreen();
				if (messStr.contains("closeppt")) {
					isForceClose = true;
					if (mUpnp != null && HomeScreen.mIsPlaying) {
						stopAndStartUpnpService();
					} else {
						this.finish();
					}
				}
			}

			// Mode 3 is a page change. When not yet in sync it first enters sync like mode 1, then
			// scrolls to the page in field 4 and passes field 5 as the last argument, so the
			// message needs at least six fields; for example, "ppt:3:deck.ppt:2:5:300" ends on
			// position 5.
			if (commandArray[1].equals("3")) {
				Log.d("OneReaderS", "PPTReaderActivty : In processIntent ..7... page change");

				if (!isSyncMode) {
					isSyncMode = true;

					if (mUpnp != null && HomeScreen.mIsPlaying) {
						stopAndStartUpnpService();
					}

					String cPath = commandArray[2].substring(commandArray[2].lastIndexOf("/") + 1);
					if (!cPath.equalsIgnoreCase(currentFileName)) {
						desTroyCurrentPpt();
						initPPtWithSync(commandArray);
					} else {
						int pageNo = Integer.parseInt(commandArray[3]);
						dissableScreen();
						mViewPager.setCurrentItem(pageNo);
					}
					mSync_Imageview.setVisibility(View.VISIBLE);
				}

				mViewPager.setCurrentItemInternal(Integer.valueOf(commandArray[4]), true, true,
						Integer.valueOf(commandArray[5]));
			}
		}
	}

	/**
	 * Serves the saved slide JPEG again through mUpnp and plays it on the chosen cast device.
	 * CREATE_IMAGEANDPROJECT calls it after a page change while projection is playing.
	 */
	private void play() {
		mUri = mUpnp.prepareMediaServerForImageOrVideo(filePathImageOrVideoProjection);
		if (mUri != null) {
			if (mUpnp != null) {
				mChromecast.setCallerActivity(this, 2);
				Log.i(TAG, "calling startProjecting...1..");
				mChromecast.Play(mUri, ParamDefaults.contentTypeJpgForProjection);
			}
		} else {
			Utilities.showToast(this, getResources().getString(R.string.please_restart_and_try), Color.RED, Gravity.CENTER,
					50, 50);
		}
	}

	private String filePathImageOrVideoProjection = "";

	/**
	 * Older-version projection: saves the current slide, prepares its URI, then either plays on a
	 * chosen device, takes the single route automatically, or opens the device list when there are
	 * several. Both early exits after the save reset the button and isPlayClicked.
	 */
	public void checkAndProcessProjection() {

		if (mUpnp != null) {
			boolean imageResult = createImageofCurrentSlide();
			if (!imageResult) {
				Utilities
						.showToast(this, getResources().getString(R.string.unable_to_save_file_and_project), Color.RED,
								Gravity.CENTER, 50, 50);
				return;
			}

			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
			isPlayClicked = true;

			mUri = mUpnp.prepareMediaServerForImageOrVideo(filePathImageOrVideoProjection);

			int deviceCount = 0;
			if (mChromecast != null) {
				deviceCount = mChromecast.getAdapter().getCount();
			}
			Log.i(TAG, "projectorDevice.getDeviceCount() is " + deviceCount);

			if (deviceCount == 0) {
				Utilities
						.showToast(this, getResources().getString(R.string.no_media_rederer), Color.RED, Gravity.CENTER, 50, 50);
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				isPlayClicked = false;
				return;
			}

			if (mUri == null) {
				Utilities.showToast(this, getResources().getString(R.string.please_restart_and_try), Color.RED,
						Gravity.CENTER, 50, 50);
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				isPlayClicked = false;
				return;
			}
			// With exactly one route, its device becomes the selection; this call does not start
			// playback for it.
			if (deviceCount >= 1 && mChromecast.getSelectedDevice() == null) {
				Log.i(TAG, "calling openDeviceListDialog()");
				if (deviceCount == 1) {
					mChromecast.setCallerActivity(this, 2);
					CastDevice selectedDevice = CastDevice
							.getFromBundle(((MediaRouter.RouteInfo) mChromecast.getRouteinfos().get(0)).getExtras());
					mChromecast.setSelectedDevice(selectedDevice);
				} else {
					Utilities.openDeviceListDialog(this, 2, mChromecast);
				}
			} else if (deviceCount >= 1 && ChromeCast.mSelectedDevice != null) {
				if (!HomeScreen.mIsPlaying && mUpnp != null) {
					startProjectionForDefaultDevice();
				}

			}
		} else {
			final Toast toast = Toast.makeText(this, R.string.restart_projection_service, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			@SuppressWarnings("deprecation")
			View toastView = toast.getView();
			toastView.setBackgroundColor(Color.RED);
			toast.show();
		}

	}

	/**
	 * Takes the first entry of the pager's item list when position 0 is shown and the second entry
	 * otherwise. This relies on that list holding the neighbour before the current page at its
	 * front.
	 */
	private boolean createImageofCurrentSlide() {
		ImageViewTouch currentImageView = null;
		if (mViewPager.getCurrentItem() == 0) {
			Object zeroObject = ((ViewPager.ItemInfo) mViewPager.mItems.get(0)).object;
			currentImageView = (ImageViewTouch) zeroObject;
		} else {
			Object oneObject = ((ViewPager.ItemInfo) mViewPager.mItems.get(1)).object;
			currentImageView = (ImageViewTouch) oneObject;
		}
		// An image is saved only when the view has a drawable; otherwise the result is false.
		BitmapDrawable background = (BitmapDrawable) currentImageView.getDrawable();
		if (background != null) {
			return saveImage(background.getBitmap());
		}
		return false;
	}

	/**
	 * Creates the temp folder if needed, writes the bitmap there as slide0.jpg at JPEG quality
	 * 100, and also inserts it into the MediaStore image collection. Any exception makes the
	 * result false.
	 */
	private boolean saveImage(Bitmap mBitmap) {

		try {
			File file_other_temp = new File(Environment.getExternalStorageDirectory() + File.separator
					+ "DFOE/others/ppt_projection_temp");
			if (!file_other_temp.exists()) {
				file_other_temp.mkdirs();
			}

			File file = new File(Environment.getExternalStorageDirectory() + File.separator
					+ "DFOE/others/ppt_projection_temp", "slide0" + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * One-finger drags pan the zoomed slide and re-center it. Drags are refused while paused, and
	 * during a pinch they are reported as handled but not applied.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mOnScale) {
				return true;
			}

			if (mPaused) {
				return false;
			}
			ImageViewTouch imageView = getCurrentImageView();

			if (imageView == null) {
				return false;
			}

			if (imageView != null) {
				imageView.panBy(-distanceX, -distanceY);

				imageView.center(true, true);

			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	}

	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Values from the last onScale, applied again in onScaleEnd to settle the final zoom.
		 */
		float currentScale, currentMiddleX, currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView == null)
				return;

			Log.d(TAG, "currentScale: " + currentScale + ", maxZoom: " + imageView.mMaxZoom);

			// Overshoot is clamped. For example, with mMaxZoom 3 and a pinch reaching 4.5, an
			// animation runs over the ratio 1.5 and the scale is then set to 3. Below mMinZoom the
			// scale snaps to the minimum without animation.
			if (currentScale > imageView.mMaxZoom) {
				float anim = currentScale / imageView.mMaxZoom;
				imageView.zoomToNoCenterWithAni(anim, 1f, currentMiddleX, currentMiddleY);
				currentScale = imageView.mMaxZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
			} else if (currentScale < imageView.mMinZoom) {
				currentScale = imageView.mMinZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
			} else {
				imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
			}
			imageView.center(true, true);

			// mOnScale is cleared 300 ms later, so lifting the last finger of a pinch is not taken
			// as a scroll or a page swipe.
			imageView.postDelayed(new Runnable() {
				public void run() {
					mOnScale = false;
				}
			}, 300);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float middleX, float middleY) {
			// The target scale is the view's current scale times the detector factor, for example
			// 2.0 × 1.1 = 2.2, applied around the gesture's middle point while the pinch is in
			// progress.
			ImageViewTouch imageView = getCurrentImageView();
			currentScale = imageView.getScale() * detector.getScaleFactor();
			currentMiddleX = middleX;
			currentMiddleY = middleY;

			if (detector.isInProgress()) {
				imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
			}
			return true;
		}
	}

	/**
	 * Page views by pager position, filled in instantiateItem and emptied in destroyItem. A
	 * position the pager does not hold looks up as null.
	 */
	HashMap<Integer, View> mCache = new HashMap<Integer, View>();

	public View getView(int position) {
		return mCache.get(position);

	}

	/**
	 * Returns null before the pager is set up, after onDestroy, and when the current position's
	 * view is not cached.
	 */
	public ImageViewTouch getCurrentImageView() {
		if (mViewPager == null) {
			return null;
		}

		if (mViewPager.getCurrentItem() < 0) {
			return null;
		}

		return (ImageViewTouch) getView(mViewPager.getCurrentItem());
	}

	/**
	 * While stopped, every touch is consumed before it reaches any view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mPaused) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Routes each pager touch by hand. Sync mode swallows it; the scroll detector runs unless a
	 * pinch or page scroll is active, and the scale detector runs unless a page scroll is active.
	 * The pager itself gets the event only when the slide is not zoomed past both side edges.
	 */
	private void setupOnTouchListeners(View rootView) {
		mGestureDetector = new GestureDetector(this, new MyGestureListener(), null, true);
		// Scale detection is set up only from API level 7; below that, only panning and paging
		// work.
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener());
		}

		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (isSyncMode) {
					return true;
				}

				if (!mOnScale && !mOnPagerScoll) {
					try {
						mGestureDetector.onTouchEvent(event);
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}

				if (Build.VERSION.SDK_INT >= 7) {
					if (!mOnPagerScoll)
						mScaleGestureDetector.onTouchEvent(event);
				}

				ImageViewTouch imageView = getCurrentImageView();
				if (imageView == null) {
					return false;
				}

				if (!mOnScale && imageView != null && (imageView.mBitmapDisplayed != null)
						&& (imageView.mBitmapDisplayed.getBitmap() != null)) {
					// Maps the bitmap bounds through the view matrix to find where the slide sits
					// on screen; for example, a 720 px slide zoomed to 1440 px in a 720 px view
					// might span -360 to 1080.
					Matrix m = imageView.getImageViewMatrix();
					RectF drawableRect = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed.getBitmap()
							.getHeight());
					m.mapRect(drawableRect);
					boolean pageScroll = true;

					// A slide zoomed past both edges is panned instead of paging
					if (drawableRect.right > imageView.getWidth() + 0.1 && drawableRect.left < -0.1) {
						pageScroll = false;
					}

					if (pageScroll) {
						try {
							mViewPager.onTouchEvent(event);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The event is reported as handled whenever a current page view exists, even if
				// the pager did not receive it.
				return true;
			}
		});
	}

	/**
	 * Rebinds ChromeCast callbacks to this activity. On older versions every start also resets
	 * projection through stopAndStartUpnpService.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mChromecast.setCallerActivity(this, 2);
		mPaused = false;
		if (!Utilities.isVersionAboveL(getApplicationContext())) {
			stopAndStartUpnpService();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	/**
	 * Queued handler messages and the clock task are removed before the receivers are unregistered
	 * and the deck is released. Any exception is logged, and super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			isPPTStarted = false;
			isSyncMode = false;

			if (mPPTReaderTaskHandler != null) {
				mPPTReaderTaskHandler.removeCallbacksAndMessages(null);
			}

			isInitialised = false;
			mHandler.removeCallbacks(mUpdateTimeTask);

			unregisterReceiver(mBatInfoReceiver);
			unregisterReceiver(mCloseActivityReciever);
			desTroyCurrentPpt();
			mViewPager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Newer path: a tap while remote display runs stops it. Otherwise, unless a request is
		// already pending or DND is on, device scanning starts and a projection request message is
		// sent.
		case R.id.projectorBtn:

			mChromecast = ChromeCast.getInstance(getApplicationContext());
			mChromecast.getCurrentRoutesAndAddToList();

			if (Utilities.isVersionAboveL(getApplicationContext())) {
				if (Utilities.isRemoteDisplaying()) {
					CastRemoteDisplayLocalService.stopService();
					imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
					isPlayClicked = false;
					mChromecast.setSelectedDevice(null);
					Utilities.sendProjectionStatus(this, false);
				} else {
					if (isPlayClicked) {
						return;
					}

					mChromecast.startScanDevices();

					if (processDND()) {
						Toast.makeText(this, R.string.teacher_isin_dnd_mode, Toast.LENGTH_SHORT).show();
						break;
					}

					imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
					isPlayClicked = true;
					Utilities.sendProjectionRequestMessage(this);
				}
				return;
			}

			// Older path: when nothing is playing, a request is sent only if none is pending, DND
			// is off and HomeScreen.uid is non-zero. When projection is playing, the tap stops it.
			if (!HomeScreen.mIsPlaying) {
				if (isPlayClicked) {
					return;
				}
				if (processDND()) {
					Toast.makeText(this, R.string.teacher_isin_dnd_mode, Toast.LENGTH_SHORT).show();
					break;
				}

				if (HomeScreen.uid != 0) {
					imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
					isPlayClicked = true;
					Utilities.sendProjectionRequestMessage(this);
				}

			} else if (mUpnp != null) {
				stopAndStartUpnpService();
			}
			break;

		case R.id.ppt_gotopage:
			showGotoPageDialog();

			break;
		// While projection plays, the back icon only stops it. A later tap, with nothing playing,
		// finishes the activity.
		case R.id.ppt_back_icon:
			if (HomeScreen.mIsPlaying) {
				if (mUpnp != null) {
					stopAndStartUpnpService();
				}
				HomeScreen.mIsPlaying = false;
			} else {
				finish();
			}
			break;

		case R.id.handraiseView_ppt:
			// A hand raise needs a connected teacher and DND off; otherwise a toast explains why
			// nothing happens.
			if (Utilities.isTeacherConnected(this) == 0) {
				Toast.makeText(this, R.string.teacher_not_connected, Toast.LENGTH_SHORT).show();
			} else {
				if (!processDND()) {
					Utilities.showHandRiseDialog(this);
				} else {
					Toast.makeText(this, R.string.teacher_isin_dnd_mode, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	// For chromecast
	private void startProjectionForDefaultDevice() {
		// Plays the prepared mUri and schedules one AUTO_PROJECTION in 240000 ms (four minutes),
		// replacing any earlier one, so a running projection is refreshed on that interval.
		Message msg = new Message();
		mChromecast.setCallerActivity(this, 2);
		Log.i(TAG, "calling startProjecting...1..");
		mChromecast.Play(mUri, ParamDefaults.contentTypeJpgForProjection);
		try {
			mPPTReaderTaskHandler.removeMessages(PPTReaderTaskHandler.AUTO_PROJECTION);
		} catch (Exception e) {

		}
		Message msg1 = mPPTReaderTaskHandler.obtainMessage(PPTReaderTaskHandler.AUTO_PROJECTION);
		mPPTReaderTaskHandler.sendMessageDelayed(msg1, 240000);
	}

	/**
	 * Input is 1-based: typing 5 moves to position 4. Text that fails to parse, or a number
	 * outside 1 to slideCount, shows an error dialog instead.
	 */
	private void showGotoPageDialog() {
		mDialog = new DfoeCustomDialog(this);
		mDialog.setTitle(R.string.goto_page_dialog_title);
		Utilities.setSystemUiVisibility(mDialog.getWindow().getDecorView());

		LinearLayout container = new LinearLayout(this);
		Utilities.setSystemUiVisibility(container);

		container.setOrientation(LinearLayout.VERTICAL);

		TextView helpView = new TextView(this);
		// The page count is captured when the dialog opens and is used for the help text, the
		// last-page button and the range check.
		final int pagecount = slideCount;
		helpView.setText("Page number from 1 to " + pagecount);

		pageNumberInputField = new EditText(this);

		if (Build.VERSION.SDK_INT >= 19) {
			pageNumberInputField.setSystemUiVisibility(8);
		} else {
			pageNumberInputField.setSystemUiVisibility(8);
		}

		pageNumberInputField.setInputType(InputType.TYPE_CLASS_NUMBER);
		pageNumberInputField.setText("" + (mViewPager.getCurrentItem() + 1));

		Button goButton = new Button(this);
		goButton.setText(R.string.goto_page_go_button);
		// Each jump while projection plays schedules CREATE_IMAGEANDPROJECT one second later,
		// replacing an earlier one, so several quick jumps project only the final page.
		goButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int pageNumber;
				try {
					pageNumber = Integer.parseInt(pageNumberInputField.getText().toString()) - 1;
				} catch (NumberFormatException e) {
					pageNumber = -1;
				}
				mDialog.dismiss();
				if ((pageNumber >= 0) && (pageNumber < pagecount)) {
					mViewPager.setCurrentItem(pageNumber);
					if (HomeScreen.mIsPlaying) {
						mPPTReaderTaskHandler.removeMessages(PPTReaderTaskHandler.CREATE_IMAGEANDPROJECT);
						mPPTReaderTaskHandler.sendEmptyMessageDelayed(PPTReaderTaskHandler.CREATE_IMAGEANDPROJECT, 1000);
					}
				} else {
					errorMessage("Invalid page number");
				}
			}
		});

		Button firstPageButton = new Button(this);
		firstPageButton.setText(getResources().getString(R.string.firstpage) + " ( 1 ) ");
		firstPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				mViewPager.setCurrentItem(0);
				if (HomeScreen.mIsPlaying) {
					mPPTReaderTaskHandler.removeMessages(PPTReaderTaskHandler.CREATE_IMAGEANDPROJECT);
					mPPTReaderTaskHandler.sendEmptyMessageDelayed(PPTReaderTaskHandler.CREATE_IMAGEANDPROJECT, 1000);
				}
			}
		});

		Button lastPageButton = new Button(this);
		lastPageButton.setText(getResources().getString(R.string.lastpage) + " ( " + pagecount + " ) ");
		lastPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				mViewPager.setCurrentItem(pagecount - 1);
				if (HomeScreen.mIsPlaying) {
					mPPTReaderTaskHandler.removeMessages(PPTReaderTaskHandler.CREATE_IMAGEANDPROJECT);
					mPPTReaderTaskHandler.sendEmptyMessageDelayed(PPTReaderTaskHandler.CREATE_IMAGEANDPROJECT, 1000);
				}
			}
		});

		LayoutParams lpWW = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpWW.leftMargin = 5;
		lpWW.rightMargin = 5;
		lpWW.bottomMargin = 2;
		lpWW.topMargin = 2;

		container.addView(helpView, lpWW);
		container.addView(pageNumberInputField, lpWW);
		container.addView(goButton, lpWW);
		container.addView(firstPageButton, lpWW);
		container.addView(lastPageButton, lpWW);

		mDialog.setContentView(container);
		mDialog.show();
	}

	/**
	 * Replaces mDialog, so a later dissableScreen dismisses this error dialog rather than an older
	 * page dialog.
	 */
	private void errorMessage(String msg) {
		mDialog = new DfoeCustomDialog(this);
		mDialog.setTitle(R.string.error);

		LinearLayout container = new LinearLayout(this);

		if (Build.VERSION.SDK_INT >= 19) {
			container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			container.setSystemUiVisibility(View.GONE);
		}

		container.setOrientation(LinearLayout.VERTICAL);

		TextView errorView = new TextView(this);
		errorView.setText(msg);

		LayoutParams lpWW = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpWW.leftMargin = 20;
		lpWW.rightMargin = 10;
		lpWW.bottomMargin = 10;
		lpWW.topMargin = 10;

		container.addView(errorView, lpWW);

		mDialog.setContentView(container);
		mDialog.show();
	}

	/**
	 * Recycles and clears only the current page's bitmap, then drops the deck, slide array and
	 * adapter references; a following loadSlides installs a new adapter.
	 */
	public void desTroyCurrentPpt() {
		ImageViewTouch imageView = getCurrentImageView();
		if (imageView != null) {
			imageView.mBitmapDisplayed.recycle();
			imageView.clear();
		}
		ppt = null;
		slide = null;
		mPagerAdapter = null;
	}

	/**
	 * From API 19, each focus change re-applies immersive full screen. On focus loss,
	 * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast to close system dialogs such as the notification
	 * shade.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("Focus debug", "Focus changed !");
		try {
			View decor = getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= 19) {
				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}

			if (!hasFocus) {
				Log.d("Focus debug", "Lost focus !");
				Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(closeDialog);
			}
		} catch (Exception e) {
			Log.e("PPTReaderActivity", "in onWindowFocusChanged, error is " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Every result is passed to Utilities.projectionConsentGiven with its request and result
	 * codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utilities.projectionConsentGiven(this, requestCode, resultCode, data);
	}

	/**
	 * Lock and DND state are read again on each resume, so changes made while the reader was
	 * hidden appear on screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			showLockStatus();
			processDND();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showLockStatus() {
		try {
			// Lock is on only for the string "true", compared case-insensitively. An exception
			// leaves the current lock dialog as it is.
			boolean lockStatus = Utilities.getLockStatus(this).equalsIgnoreCase("true") ? true : false;
			if (lockStatus) {
				enableLockScreen();
			} else {
				disableLockDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns whether DND is on and shows or hides the header icon to match. An exception counts
	 * as on, so callers then refuse projection and hand raise.
	 */
	public boolean processDND() {
		try {
			boolean dndStatus = Utilities.getDNDStatus(this).equalsIgnoreCase("true") ? true : false;
			if (dndStatus) {
				mDND_icon.setVisibility(View.VISIBLE);
				return true;
			} else {
				mDND_icon.setVisibility(View.GONE);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Marks the chosen row as checked and stores its index in mPosition.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		CheckedTextView checkedTextView = (CheckedTextView) v;
		if (checkedTextView != null) {
			checkedTextView.setChecked(true);
		}
		mPosition = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
		Adapter adapter = parent.getAdapter();

	}

	/*
	 * Handles projection related messages on the main thread.
	 */
	public class PPTReaderTaskHandler extends Handler {

		public static final int UPNPSTART = 0;
		public static final int PROJECTION_CHECK = 1;
		public static final int AUTO_PROJECTION = 2;
		public static final int CREATE_IMAGEANDPROJECT = 3;
		public static final int PROJECTOR_CONNECTED = 4;
		public static final int PLAY_PROJECTION_SUCCESS = 5;
		public static final int PLAY_PROJECTION_FAILED = 6;
		public static final int PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE = 9;
		public static final int PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE = 10;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only clears a pending projection request flag; nothing else changes.
			case PROJECTION_CHECK:
				if (HomeScreen.isProjectionRequestActive) {
					HomeScreen.isProjectionRequestActive = false;
				}
				break;

			// Saves the newly shown slide and, while projection is playing, serves it again
			// through play().
			case CREATE_IMAGEANDPROJECT:
				createImageofCurrentSlide();
				if (mUpnp != null) {
					if (HomeScreen.mIsPlaying) {
						play();
					}
				}
				break;
			// Periodic refresh scheduled 240000 ms after a start; it runs
			// checkAndProcessProjection again while playing.
			case AUTO_PROJECTION:
				if (mUpnp != null) {
					if (HomeScreen.mIsPlaying && !isPageChanged) {
						checkAndProcessProjection();
					}
				}

				break;
			// Marks a projector as connected and starts playback once projection is allowed and
			// nothing is playing yet.
			case PROJECTOR_CONNECTED:
				HomeScreen.isProjectorConnected = true;
				if (HomeScreen.isProjectionAllowed && mUpnp != null) {
					if (!HomeScreen.mIsPlaying) {
						startProjectionForDefaultDevice();
					}
				}
				break;
			case PLAY_PROJECTION_SUCCESS:
				updateProjectionPlayStatus(msg, true);
				break;
			case PLAY_PROJECTION_FAILED:
				HomeScreen.mIsPlaying = false;
				break;

			// The newer path only updates the button and status here; HomeScreen.mIsPlaying is not
			// set.
			case PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE:
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
				if (HomeScreen.uid != 0) {
					Utilities.sendProjectionStatus(PPTReaderActivity.this, true);
				}
				break;
			case PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE:
				HomeScreen.mIsPlaying = false;
				imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
				break;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for the menu key, so the superclass does not handle it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long presses of back are not passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * On success, sets HomeScreen.mIsPlaying, clears the request flags, shows the active button
	 * and re-arms the 240000 ms refresh. On failure, stops projection and, when the data bundle
	 * has "teacher" set, tells the user and finishes if isForceClose is set.
	 */
	private void updateProjectionPlayStatus(Message msg, boolean showDialogTrue) {
		boolean statusFlagFromTask = showDialogTrue;
		if (statusFlagFromTask) {
			HomeScreen.mIsPlaying = true;
			isPlayClicked = false;
			isFirstTime = false;
			isProjectionRefreshAllowed = false;
			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
			try {
				mPPTReaderTaskHandler.removeMessages(PPTReaderTaskHandler.AUTO_PROJECTION);
			} catch (Exception e) {

			}

			Message msg1 = mPPTReaderTaskHandler.obtainMessage(PPTReaderTaskHandler.AUTO_PROJECTION);
			mPPTReaderTaskHandler.sendMessageDelayed(msg1, 240000);

			if (HomeScreen.uid != 0) {
				Utilities.sendProjectionStatus(PPTReaderActivity.this, true);
			}
		} else {
			stopAndStartUpnpService();

			boolean fromTeacher = msg.getData().getBoolean("teacher", false);
			if (fromTeacher) {

				mPPTReaderTaskHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(PPTReaderActivity.this, "Projection has been terminated by teacher", Toast.LENGTH_SHORT).show();
					}
				});

				if (isForceClose) {
					finish();
				}
			}
		}
	}

	/**
	 * Shows one untitled, non-cancelable dialog with white text on a transparent background.
	 * Repeated calls return early while mLockDialog is set.
	 */
	public void enableLockScreen() {
		try {
			Log.i("OneMasterS", "in PPTReaderActivity, enableLockScreen");
			if (mLockDialog != null) {
				// Lock dialog already created
				return;
			}

			mLockDialog = new Dialog(this);
			mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			TextView textview = new TextView(this);
			textview.setText(getResources().getString(R.string.device_is_locked_by_teacher));
			textview.setTextSize(25);
			textview.setTextColor(Color.WHITE);
			Utilities.setSystemUiVisibility(mLockDialog.getWindow().getDecorView());
			mLockDialog.setContentView(textview);
			mLockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mLockDialog.setCancelable(false);
			mLockDialog.show();
		} catch (Exception e) {
			Log.e("HomeScreen", "PPTReaderActivity, enableLockScreen, error is " + e.toString());
			e.printStackTrace();
		}
	}

	public void disableLockDialog() {
		try {
			if (mLockDialog != null && mLockDialog.isShowing()) {
				mLockDialog.dismiss();
				mLockDialog = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "In disableLockDialog, error is " + e.toString());
			e.printStackTrace();
		}
	}

	private ImageView mConstatusImageview;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// blocks the power button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			// Only when mdm is Y: the key is consumed and system dialogs, such as the power menu,
			// are asked to close.
			if (studentPrefs.getString("mdm", "error").equalsIgnoreCase("Y")) {
				Log.i("", "Dispath event power");

				Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(closeDialog);

				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * A long press on the projector button offers the stop dialog only on older versions and only
	 * after a projection:yes reply. Every long click is reported as handled.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.projectorBtn:
			if (!Utilities.isVersionAboveL(getApplicationContext())) {
				if (isProjectionRefreshAllowed)
					showAlertDialog();
			}
			break;
		}
		return true;
	}

	/**
	 * Confirming stops projection through stopAndStartUpnpService. The dialog cannot be cancelled
	 * by back, so one of its two buttons must be used.
	 */
	private void showAlertDialog() {
		Dialog dialog = Utilities.getCustomDialog(this);
		dialog.setContentView(R.layout.projection_stop_dialog_alert);
		TextView positiveBtn = (TextView) dialog.findViewById(R.id.alertPositive);
		TextView negativeBtn = (TextView) dialog.findViewById(R.id.alertNegative);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopAndStartUpnpService();
				dialog.dismiss();
			}
		});
		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Utilities.setSystemUiVisibility(dialog.getWindow().getDecorView());
		dialog.setCancelable(false);
		dialog.setTitle("Alert");
		dialog.show();
	}

	/**
	 * Resets all projection state. It clears the HomeScreen flags and every queued handler
	 * message, replaces mUpnp with a new UpnpBrowser for this activity, and reports projection off
	 * when HomeScreen.uid is non-zero.
	 */
	private void stopAndStartUpnpService() {
		HomeScreen.isProjectionAllowed = false;
		HomeScreen.mIsPlaying = false;
		isPlayClicked = false;
		if (imageViewProjectorButton != null) {
			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
		}

		if (mPPTReaderTaskHandler != null) {
			mPPTReaderTaskHandler.removeCallbacksAndMessages(null);
		}

		mUpnp = new UpnpBrowser(PPTReaderActivity.this);
		if (HomeScreen.uid != 0) {
			Utilities.sendProjectionStatus(this, false);
		}
		isProjectionRefreshAllowed = false;

	}

	/**
	 * Newer-version projection: with no route it shows an error, with one route it asks Utilities
	 * for cast consent for that device, and with several it opens the device list. When
	 * ChromeCast.mSelectedDevice is already set, it applies that device again. It does not start
	 * playback itself.
	 */
	public void checkAndProcessProjectionForAboveL() {

		imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);

		isPlayClicked = false;

		int deviceCount = 0;
		if (mChromecast != null) {
			deviceCount = mChromecast.getAdapter().getCount();
		}
		Log.i(TAG, "projectorDevice.getDeviceCount() is " + deviceCount);

		if (deviceCount == 0) {
			Utilities.showToast(this, getResources().getString(R.string.no_media_rederer), Color.RED, Gravity.CENTER, 50, 50);
			imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
			isPlayClicked = false;
			return;
		}

		if (deviceCount >= 1 && mChromecast.getSelectedDevice() == null) {
			Log.i(TAG, "calling openDeviceListDialog()");
			if (deviceCount == 1) {
				mChromecast.setCallerActivity(this, 2);
				CastDevice selectedDevice = CastDevice
						.getFromBundle(((MediaRouter.RouteInfo) mChromecast.getRouteinfos().get(0)).getExtras());
				Utilities.askProjectionConsent(this, selectedDevice);
			} else {
				Utilities.openDeviceListDialog(this, 2, mChromecast);
			}
		} else if (deviceCount >= 1 && ChromeCast.mSelectedDevice != null) {
			mChromecast.setSelectedDevice(ChromeCast.mSelectedDevice);
		}
	}

	/**
	 * Left empty, so back presses do nothing here; the header back icon is the way out.
	 */
	@Override
	public void onBackPressed() {

	}

}
