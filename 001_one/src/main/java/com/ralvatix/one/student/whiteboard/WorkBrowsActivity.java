/*
 * Shows the whiteboard images saved in the notes directory as a grid, and lets the student open,
 * delete or return one to the activity that started this screen. Tapping a tile opens it in
 * WhiteBoardActivity, and a long press asks to delete it unless its name starts with "T_". The
 * import button returns the last tapped path as a result; for private content it first asks
 * whether to save and under what name, warning before an existing name is reused. Messages
 * arriving through onNewIntent open pulse or quiz screens or show and hide a lock dialog. A static
 * handler refreshes the grid, a broadcast closes the screen, and immersive mode is reapplied
 * whenever focus changes.
 */
package com.ralvatix.one.student.whiteboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.pulse.PulseActivity;
import com.ralvatix.one.master.selfevaluation.TestsActivity;
import com.ralvatix.one.master.student.BuzzerActivity;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.QuizActivity;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.student.SessionManager;
import com.google.android.material.textfield.TextInputLayout;
import com.zoom.customizedmeetingui.MyMeetingActivity;
import com.zoom.customizedmeetingui.view.MeetingWindowHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkBrowsActivity extends Activity implements
		OnItemClickListener, OnClickListener, OnItemLongClickListener {
	GridView gView;
	/**
	 * Path of the tile tapped most recently in onItemClick; the import, No and overwrite paths put
	 * it into the result intent as "image", so it stays null until a tile has been tapped.
	 */
	private String mImagePath;
	private ImageBrowserAdapter imageBrowserAdapter;
	private TextView home_layout, handraise_layout, session_layout,
			quiz_layout, Assesment_layout,back_icon,content_layout;
	private Button importBtn, cancelBtn;
	/**
	 * Read once from the launching intent; when true, the import button goes through the save
	 * dialogs instead of returning the path straight away.
	 */
	private boolean isPrivateContent;
	private View currentView;

	/**
	 * Static so other code can post REFRESH_LIST without holding this activity; each onCreate
	 * replaces it, so it always points at the newest instance.
	 */
	public static WhiteboardListHandler whiteboardListHandler;
	private SharedPreferences prefs;
	private List<BoardInfo> boardList = new ArrayList<>();
	private TextView whiteboard_layout, tv_new_whiteboard;
	private SessionManager smsp = null;
	private String TAG = "WorkBrowsActivity";
	/**
	 * Non-null while a lock dialog exists; enableLockScreen uses this to avoid stacking a second
	 * dialog, and "LOCK:2" clears it.
	 */
	private Dialog mLockDialog;

	// In WorkBrowsActivity - main onCreate() // whiteboard // student
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, which is why this
		// comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prefs = getSharedPreferences("masterprefs", Context.MODE_PRIVATE);
		// A missing preference reads as "error", so only an explicit "Y" lets the window show over
		// the lock screen.
		String mdmState = prefs.getString("mdm", "error");
		if (mdmState.equalsIgnoreCase("Y")) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		isPrivateContent = getIntent().getBooleanExtra("isPrivateContent",
				false);

		setContentView(R.layout.activity_whiteboard_list);
		// Created on the main thread, so messages posted to it run there and may touch the grid
		// directly.
		whiteboardListHandler = new WhiteboardListHandler();

		gView = (GridView) findViewById(R.id.browsGridView);
		gView.setOnItemClickListener((OnItemClickListener) this);
		gView.setOnItemLongClickListener(this);

		importBtn = (Button) findViewById(R.id.brows_work_btn_ok);
		tv_new_whiteboard = (TextView) findViewById(R.id.tv_new_whiteboard);
		importBtn.setBackgroundColor(Color.LTGRAY);
		back_icon = (TextView) findViewById(R.id.back_icon);
		cancelBtn = (Button) findViewById(R.id.brows_work_btn_cancel);
		importBtn.setOnClickListener(this);
		// The import button starts greyed and not clickable; deleteContent returns it to this
		// state after removing a tile.
		importBtn.setClickable(false);
		cancelBtn.setOnClickListener(this);

		// Returns null when the notes directory does not exist; the adapter setup further down is
		// skipped in that case and the grid stays empty.
		boardList = getBoardList();

		whiteboard_layout = (TextView) findViewById(R.id.whiteboard_layout);
		int px14 = dp(14);
		int px6 = dp(6);
		whiteboard_layout.setBackground(
				ContextCompat.getDrawable(this, R.drawable.bg_bottom_white));
		whiteboard_layout.setPadding(px14, px6, px14, px6);

		// set onclick for back icon
		back_icon = (TextView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// set onclick for handraise

		handraise_layout = (TextView) findViewById(R.id.handraise_layout);
		handraise_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Utilities.showHandRiseDialog(WorkBrowsActivity.this);
			}
		});

		home_layout = (TextView) findViewById(R.id.home_layout);
		home_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WorkBrowsActivity.this, HomeScreen.class);
				startActivity(intent);
				finish();
			}
		});

		session_layout = (TextView) findViewById(R.id.session_layout);
		session_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The meeting screen is only brought forward once the SDK field on HomeScreen has
				// been set; otherwise the tap does nothing.
				if (HomeScreen.mZoomSDK != null) {
					MeetingWindowHelper.getInstance().hiddenMeetingWindow(
							true);
					Intent intent = new Intent(WorkBrowsActivity.this,
							MyMeetingActivity.class);
					// REORDER_TO_FRONT brings an existing meeting activity to the top instead of
					// starting a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}
		});

		Assesment_layout = (TextView) findViewById(R.id.Assesment_layout);
		Assesment_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WorkBrowsActivity.this,
						TestsActivity.class);
				startActivity(intent);
			}
		});

		content_layout = (TextView) findViewById(R.id.content_layout);
		content_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WorkBrowsActivity.this,
						ContentActivity.class);
				startActivity(intent);
			}
		});

		quiz_layout = (TextView) findViewById(R.id.quiz_layout);
		quiz_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WorkBrowsActivity.this,
						BuzzerActivity.class);
				startActivity(intent);
			}
		});

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Converts the screen width to dp and allows about 350 dp per column; for example 1280 px
		// at density 1.0 gives 1280 / 350 = 3.66, which rounds to 4 columns.
		float density = getResources().getDisplayMetrics().density;
		float dpWidth = outMetrics.widthPixels / density;
		int numColumns = Math.round(dpWidth / 350);
		gView.setNumColumns(numColumns);
		// An empty directory still gets an adapter so the grid is cleared; the toast only tells
		// the student there is nothing to show.
		if (boardList != null) {
			if (boardList.size() == 0)
				Toast.makeText(this, "No saved whiteboards!", Toast.LENGTH_SHORT).show();
			imageBrowserAdapter = new ImageBrowserAdapter(this, boardList);
			gView.setAdapter(imageBrowserAdapter);
		}

		// Lets any sender of the "CloseWorkBrowsActivity" action finish this screen; onDestroy
		// unregisters it.
		registerReceiver(mCloseActivityReciever, new IntentFilter(
				"CloseWorkBrowsActivity"));
		tv_new_whiteboard.setOnClickListener(v -> startActivity(new Intent(this, WhiteBoardActivity.class)));
		super.onCreate(savedInstanceState);
	}

	/**
	 * Converts dp to whole pixels, rounding to nearest; for example 14 dp at density 1.5 gives 14
	 * × 1.5 + 0.5 = 21.5, truncated to 21 px.
	 */
	private int dp(int d) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (d * density + 0.5f);
	}


	/**
	 * Builds one BoardInfo per entry in the notes folder under WhiteBoardActivity.ROOT_FILE_PATH,
	 * in whatever order File.list returns them. It returns null when the folder is missing and an
	 * empty list when the listing fails or the folder is empty.
	 */
	private List<BoardInfo> getBoardList() {
		File srcDir = new File(WhiteBoardActivity.ROOT_FILE_PATH + "notes");
		if (!srcDir.exists())
			return null;
		List<BoardInfo> list = new ArrayList<>();
		String[] boardName = srcDir.list();
		if(boardName!=null) for (String s : boardName) list.add(new BoardInfo(s, srcDir.getPath() + "/" + s));
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembers the path so a later import can return it, then opens the board for editing.
		mImagePath = boardList.get(position).getImagePath();
		Intent intent = new Intent(this, WhiteBoardActivity.class);
		intent.putExtra("image", mImagePath);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;

		case R.id.brows_work_btn_cancel:
			finish();
			break;
		// Private content goes through openSaveDialog; otherwise the launching intent is reused as
		// the result with the tapped path under "image".
		case R.id.brows_work_btn_ok:

			Intent intent;
			if (isPrivateContent) {
				openSaveDialog();
			} else {
				intent = getIntent();
				intent.putExtra("image", mImagePath);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * First of up to three dialogs: Save opens the name prompt, No returns the path with no name,
	 * and Cancel just closes and leaves this screen open. Sizes come from HomeScreen.screenWidth
	 * and screenHeight, so those must be set before this runs. Any exception while building the
	 * dialog is only logged.
	 */
	private void openSaveDialog() {
		try {
			final Dialog DialogConformation = new Dialog(this);
			DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Utilities.setSystemUiVisibility(DialogConformation.getWindow()
					.getDecorView());
			DialogConformation.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			DialogConformation.setContentView(R.layout.dialog_unsaved_whiteboard_layout);
			LinearLayout ll = (LinearLayout) DialogConformation
					.findViewById(R.id.mainlayout1);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll
					.getLayoutParams();
			// For example a 1920 px wide screen gives a dialog 1920 × 0.525 = 1008 px wide.
			param.width = (int) (HomeScreen.screenWidth * 0.525);
			ll.setLayoutParams(param);
			LinearLayout ll_main = (LinearLayout) DialogConformation
					.findViewById(R.id.mainlayout);
			LinearLayout.LayoutParams paramLLmain = (LinearLayout.LayoutParams) ll_main
					.getLayoutParams();
			paramLLmain.height = (int) (HomeScreen.screenHeight * 0.35);
			ll_main.setLayoutParams(paramLLmain);
			Button cancelBtn = (Button) DialogConformation
					.findViewById(R.id.btn_cancel);
			Button saveBtn = (Button) DialogConformation
					.findViewById(R.id.btn_Save);
			Button noBtn = (Button) DialogConformation.findViewById(R.id.btn_No);
			// The casts assume each button background in the layout is a GradientDrawable; any
			// other type throws and lands in the catch below.
			GradientDrawable drawableCancel = (GradientDrawable) cancelBtn
					.getBackground();
			drawableCancel.setCornerRadius(50);
			GradientDrawable drawableSaveBtn = (GradientDrawable) saveBtn
					.getBackground();
			drawableSaveBtn.setCornerRadius(50);
			GradientDrawable drawableYesBtn = (GradientDrawable) noBtn
					.getBackground();
			drawableYesBtn.setCornerRadius(50);
			drawableCancel.setColor(getResources().getColor(R.color.white));
			drawableYesBtn.setColor(getResources().getColor(R.color.white));

			// Not cancelable, so the student must pick one of the three buttons.
			DialogConformation.setCancelable(false);
			saveBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The name prompt is opened before this dialog closes; both are built from the
					// activity, so dismissing this one does not affect the new one.
					openTextInputDialog();
					DialogConformation.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogConformation.dismiss();
				}
			});

			noBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogConformation.dismiss();
					Intent intent = getIntent();
					intent.putExtra("image", mImagePath);
					setResult(RESULT_OK, intent);
					finish();

				}
			});
			DialogConformation.show();
		} catch (Exception e) {
			Log.d("Error", e.getMessage());
		}
	}

	/**
	 * Asks for a file name and returns it as "saveFileName" together with "image". An empty name
	 * shows an error on the input layout and keeps the dialog open, while a name already in the
	 * notes folder hands over to OverWriteImage.
	 */
	private void openTextInputDialog() {
		try {
			final Dialog saveDialogConformation = new Dialog(this);
			saveDialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Utilities.setSystemUiVisibility(saveDialogConformation.getWindow()
					.getDecorView());
			saveDialogConformation.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			saveDialogConformation.setContentView(R.layout.dialog_save_file_layout);
			LinearLayout ll = (LinearLayout) saveDialogConformation
					.findViewById(R.id.mainlayout1);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll
					.getLayoutParams();
			param.width = (int) (HomeScreen.screenWidth * 0.35);
			ll.setLayoutParams(param);
			LinearLayout ll_main = (LinearLayout) saveDialogConformation
					.findViewById(R.id.mainlayout);
			LinearLayout.LayoutParams paramLLmain = (LinearLayout.LayoutParams) ll_main
					.getLayoutParams();
			paramLLmain.height = (int) (HomeScreen.screenHeight * 0.35);
			ll_main.setLayoutParams(paramLLmain);
			Button cancelBtn = (Button) saveDialogConformation
					.findViewById(R.id.btn_cancel);
			Button saveBtn = (Button) saveDialogConformation
					.findViewById(R.id.btn_Save);

			GradientDrawable drawableCancel = (GradientDrawable) cancelBtn
					.getBackground();
			drawableCancel.setCornerRadius(50);
			GradientDrawable drawableSaveBtn = (GradientDrawable) saveBtn
					.getBackground();
			drawableSaveBtn.setCornerRadius(50);
			drawableCancel.setColor(getResources().getColor(R.color.white));
			final EditText fileName = (EditText) saveDialogConformation
					.findViewById(R.id.dialog_edittext_message);
			fileName.setHint("Enter file name");
			saveDialogConformation.setCancelable(false);
			final TextInputLayout textinputerror = (TextInputLayout) saveDialogConformation
					.findViewById(R.id.text_input_layout);

			saveBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					String filename = fileName.getText().toString();
					if (filename != null) {
						if (filename.length() > 0) {
							// The check adds ".png", so typing "lesson" matches an existing
							// "lesson.png".
							if (!isFileExist(filename)) {
								saveDialogConformation.dismiss();
								Intent intent = getIntent();
								intent.putExtra("image", mImagePath);
								intent.putExtra("saveFileName", filename);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// The name dialog stays open and is passed along so the overwrite
								// dialog can close it once the student confirms.
								OverWriteImage(saveDialogConformation, filename);
							}
						} else {
							textinputerror.setError("Please enter valid File Name");
						}
					}
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveDialogConformation.dismiss();
				}
			});
			saveDialogConformation.show();
		} catch (Exception e) {
			Log.d("Error", e.getMessage());
		}
	}

	/**
	 * Confirms reuse of an existing name. Overwrite closes both dialogs and returns the same
	 * result as a fresh save; Cancel closes only this dialog, leaving the name prompt open for
	 * another name.
	 */
	private void OverWriteImage(final Dialog savingDialog, final String filename) {
		try {
			final Dialog DialogConformation = new Dialog(this);
			DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Utilities.setSystemUiVisibility(DialogConformation.getWindow()
					.getDecorView());
			DialogConformation.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			DialogConformation.setContentView(R.layout.dialog_overwrite_dialog);
			LinearLayout ll = (LinearLayout) DialogConformation
					.findViewById(R.id.mainlayout1);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll
					.getLayoutParams();
			param.width = (int) (HomeScreen.screenWidth * 0.35);
			ll.setLayoutParams(param);
			LinearLayout ll_main = (LinearLayout) DialogConformation
					.findViewById(R.id.mainlayout);
			LinearLayout.LayoutParams paramLLmain = (LinearLayout.LayoutParams) ll_main
					.getLayoutParams();
			paramLLmain.height = (int) (HomeScreen.screenHeight * 0.35);
			ll_main.setLayoutParams(paramLLmain);
			Button cancelBtn = (Button) DialogConformation
					.findViewById(R.id.btn_cancel);
			Button overWriteBtn = (Button) DialogConformation
					.findViewById(R.id.btn_overwrite);

			GradientDrawable drawableCancel = (GradientDrawable) cancelBtn
					.getBackground();
			drawableCancel.setCornerRadius(50);
			GradientDrawable drawableSaveBtn = (GradientDrawable) overWriteBtn
					.getBackground();
			drawableSaveBtn.setCornerRadius(50);
			drawableCancel.setColor(getResources().getColor(R.color.white));

			DialogConformation.setCancelable(false);

			overWriteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					savingDialog.dismiss();
					DialogConformation.dismiss();
					Intent intent = getIntent();
					intent.putExtra("image", mImagePath);
					intent.putExtra("saveFileName", filename);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogConformation.dismiss();
				}
			});
			DialogConformation.show();
		} catch (Exception e) {
			Log.d("Error", e.getMessage());
		}
	}

	/**
	 * Looks in the notes folder under external storage for an entry named filename plus ".png". It
	 * returns false when the folder is missing or cannot be listed.
	 */
	protected boolean isFileExist(String filename) {
		File sourceDirectory = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DFOE/others/whiteboard/notes");
		if (!sourceDirectory.exists())
			return false;
		String[] boardName = sourceDirectory.list();
		if(boardName!=null) {
			for (String s : boardName) {
				if (s.equals(filename + ".png")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Receiver for finishing WorkBrowsActivity.
	 */
	private BroadcastReceiver mCloseActivityReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// The field is set at construction, so this always unregisters the receiver that onCreate
		// registered.
		if (mCloseActivityReciever != null)
			unregisterReceiver(mCloseActivityReciever);
		super.onDestroy();
	}

	// In WorkBrowsActivity - onNewIntent() // student
	@Override
	protected void onNewIntent(Intent intent) {
		// Each message arriving while this screen is on top goes straight to processIntent.
		processIntent(intent);
	}

	// In WorkBrowsActivity - processIntent() // student
	private void processIntent(Intent intent) {
		String msg = intent.getStringExtra("message");
		if (msg.startsWith("pulse") || msg.startsWith("contentpulse")) {
			Intent intent1 = new Intent(WorkBrowsActivity.this, PulseActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent1.putExtra("message", msg);
			startActivity(intent1);
		} else if (msg.startsWith("quiz") || msg.startsWith("stop_quiz")) {
			Intent intent1 = new Intent(WorkBrowsActivity.this, QuizActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent1.putExtra("message", msg);
			startActivity(intent1);
		} else if (msg.equalsIgnoreCase("LOCK:1")) {
			Log.i("WhiteBoardS", "LOCK:1");
			enableLockScreen();
		} else if (msg.equalsIgnoreCase("LOCK:2")) {
			Log.i("WhiteBoardS", "LOCK:2");
			try {
				// The field is cleared only when the dialog was still showing, so the next
				// "LOCK:1" can build a new one.
				if (mLockDialog != null) {
					if (mLockDialog.isShowing()) {
						mLockDialog.dismiss();
						mLockDialog = null;
					}
				}
			} catch (Exception ex) {
				Log.e(TAG, "error while disabling mLockDialog, error is "
						+ ex.toString());
			}
		}
	}

	/**
	 * Shows a non-cancelable dialog that only holds the "locked by teacher" text, covering the
	 * screen until "LOCK:2" arrives. A second call while one exists returns at once.
	 */
	public void enableLockScreen() {
		try {
			Log.i("OneMasterS",
					"in WorkBrowsActivity, enableLockScreen");
			if (mLockDialog != null)
				return;
			mLockDialog = new Dialog(this);
			mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			TextView mTextView = new TextView(this);
			mTextView.setText(getResources().getString(
					R.string.device_is_locked_by_teacher));
			mTextView.setTextSize(25);
			mTextView.setTextColor(Color.WHITE);

			Utilities.setSystemUiVisibility(mLockDialog.getWindow()
					.getDecorView());

			mLockDialog.setContentView(mTextView);
			mLockDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Not cancelable, so back or an outside tap cannot remove the lock; only processIntent
			// dismisses it.
			mLockDialog.setCancelable(false);
			mLockDialog.show();

		} catch (Exception ex) {
			Log.e("HomeScreen",
					"in enableLockScreen, error is " + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Inner class so it can replace boardList and the grid adapter of the activity that created
	 * it.
	 */
	public class WhiteboardListHandler extends Handler {
		public static final int REFRESH_LIST = 1;

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_LIST:
				// Rescans the folder and builds a new adapter, so files added or removed elsewhere
				// show up; when the folder is missing the old grid is left as it was.
				boardList = getBoardList();
				if (boardList != null) {
					if (boardList.size() == 0)
						Toast.makeText(WorkBrowsActivity.this,
								"No saved whiteboards", Toast.LENGTH_SHORT).show();
					imageBrowserAdapter = new ImageBrowserAdapter(
							WorkBrowsActivity.this, boardList);
					gView.setAdapter(imageBrowserAdapter);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Takes the text after the last "/" as the file name; for example ".../notes/T_intro.png"
		// gives "T_intro.png", which is protected from deletion.
		String imagePath = boardList.get(position).getImagePath();
		String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1,
				imagePath.length());
		if (fileName.startsWith("T_")) {
			Toast.makeText(this, "This file can not be deleted",
					Toast.LENGTH_SHORT).show();
		} else {
			createAlertDialog(position);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	/**
	 * Removes the entry from the list before deleting the file, resets the import button and tells
	 * the adapter to redraw. The position must still match the list, since it was captured when
	 * the confirm dialog opened.
	 */
	private void deleteContent(int position) {
		String imagePath = boardList.get(position).getImagePath();
		boardList.remove(position);
		new File(imagePath).delete();
		importBtn.setClickable(false);
		importBtn.setBackgroundColor(Color.LTGRAY);
		imageBrowserAdapter.notifyDataSetChanged();
		imageBrowserAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Builds a delete confirmation on the dialog from getCustomDialog; only the positive button
	 * calls deleteContent, and the dialog cannot be cancelled from outside.
	 */
	private void createAlertDialog(final int position) {
		final Dialog alertDialog = getCustomDialog();
		alertDialog.setContentView(R.layout.wb_dialog_alert);
		TextView txt = (TextView) alertDialog.findViewById(R.id.alertText);
		txt.setText("Do you want to delete the file ??");
		Button mtv = (Button) alertDialog.findViewById(R.id.alertPositive);
		mtv.setText("Delete");
		alertDialog.findViewById(R.id.alertPositive).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						deleteContent(position);
					}
				});

		((View) alertDialog.findViewById(R.id.alertNegative))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
		alertDialog.setCancelable(false);
		alertDialog.setTitle("Alert");
		alertDialog.show();
	}

	/**
	 * Reads the dialog's current system UI flags and flips the navigation, fullscreen and
	 * immersive-sticky bits in turn depending on the API level. XOR turns on any of these flags
	 * the decor view did not already have.
	 */
	private Dialog getCustomDialog() {
		Dialog customDailog = new Dialog(WorkBrowsActivity.this);
		int uiOptions = customDailog.getWindow().getDecorView()
				.getSystemUiVisibility();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			customDailog.getWindow().getDecorView()
					.setSystemUiVisibility(uiOptions);
		} else {
			customDailog.getWindow().getDecorView()
					.setSystemUiVisibility(8);
		}
		return customDailog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("Focus debug", "Focus changed !");

		try {
			View decorView = getWindow().getDecorView();

			// The system can clear these flags, for example when a bar is swiped in, so they are
			// reapplied on every focus change from API 19.
			if (Build.VERSION.SDK_INT >= 19) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);

			}
			// On focus loss, ACTION_CLOSE_SYSTEM_DIALOGS asks system windows such as the
			// notification shade to close.
			if (!hasFocus) {
				Log.d("Focus debug", "Lost focus !");
				Intent closeDialog = new Intent(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(closeDialog);
			}

		} catch (Exception ex) {
			Log.e("WorkBrowsActivity",
					"in onWindowFocusChanged, error is " + ex.toString());
			ex.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key_code = event.getKeyCode();

		// With the "mdm" preference at "Y", the power key is consumed here and system dialogs are
		// closed; every other key, and the power key in any other state, goes through normally.
		if (key_code == KeyEvent.KEYCODE_POWER) {
			String mdmState = prefs.getString("mdm", "error");
			if (mdmState.equalsIgnoreCase("Y")) {
				Log.i("", "Dispath event power");
				Intent closeDialog = new Intent(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(closeDialog);
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
}
