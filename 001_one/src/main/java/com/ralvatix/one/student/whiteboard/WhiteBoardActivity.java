package com.ralvatix.one.student.whiteboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.master.projection.UpnpBrowser;
import com.ralvatix.one.master.socket.connection.MultipleSocketServer;
import com.ralvatix.one.master.student.HomeScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The whiteboard: the student draws on a DrawView, which also replays the teacher's strokes and
 * commands (through SyncStaffCursorService's socket). Boards are saved under notes/, the teacher's
 * as T_&lt;name&gt;.png.
 */
public class WhiteBoardActivity extends Activity {

	public static final String ROOT_FILE_PATH = Environment.getExternalStorageDirectory() + "/DFOE/others/whiteboard/";
	public static UpnpBrowser mUpnp;
	public static Handler mWhiteBoardTaskHandler;

	private DrawView drawView;
	private TextView modeView;
	private boolean privateMode;
	private Dialog lockDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeScreen.className = "WhiteBoard";
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		mWhiteBoardTaskHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // a stroke, clear or undo to cast again
					if (mUpnp != null)
						castBoard();
					break;
				case 4: // the board's picture is on the cast device: DrawView casts it again as it changes
					if (HomeScreen.mIsPlaying)
						break;
					HomeScreen.mIsPlaying = true;
				case 9:
					Utilities.sendProjectionStatus(WhiteBoardActivity.this, true);
					Toast.makeText(WhiteBoardActivity.this, "Projection started", Toast.LENGTH_SHORT).show();
					break;
				case 5:
				case 10:
					Toast.makeText(WhiteBoardActivity.this, "Projection stopped", Toast.LENGTH_SHORT).show();
					break;
				case 8: // the cast device can't mirror: the board is cast as a picture
					Toast.makeText(WhiteBoardActivity.this, "Projector connected", Toast.LENGTH_SHORT).show();
					castBoard();
					break;
				}
			}
		};

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout toolbar = new LinearLayout(this);
		modeView = new TextView(this);
		toolbar.addView(modeView);
		addButton(toolbar, "Undo", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawView.undoLastDraw();
			}
		});
		addButton(toolbar, "Clear", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawView.clearCanvas(true);
			}
		});
		addButton(toolbar, "Save", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askNameAndSave();
			}
		});
		addButton(toolbar, "Projector", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HomeScreen.mIsPlaying || Utilities.isRemoteDisplaying())
					stopProjection();
				else {
					ChromeCast.getInstance(getApplicationContext()).startScanDevices();
					Utilities.sendProjectionRequestMessage(WhiteBoardActivity.this);
				}
			}
		});
		addButton(toolbar, "Close", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HorizontalScrollView bar = new HorizontalScrollView(this); // the tools scroll on a phone
		bar.addView(toolbar);
		root.addView(bar);
		drawView = new DrawView(this);
		drawView.setScalingFactor(MultipleSocketServer.xfactor, MultipleSocketServer.yfactor);
		root.addView(drawView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		String image = getIntent().getStringExtra("image");
		if (image != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(image);
			if (bitmap != null)
				drawView.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
		}
		setPrivateMode(false);
		startService(new Intent(this, SyncStaffCursorService.class));
	}

	private void addButton(LinearLayout toolbar, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		toolbar.addView(button);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String message = intent.getStringExtra("message");
		if ("customAction".equals(intent.getAction()) && message != null) {
			if (message.startsWith("LOCK:1")) {
				if (lockDialog == null) {
					lockDialog = new Dialog(this);
					lockDialog.setCancelable(false);
					TextView text = new TextView(this);
					text.setText("The device is locked by the teacher");
					lockDialog.setContentView(text);
				}
				lockDialog.show();
			} else if (message.startsWith("LOCK:2") && lockDialog != null) {
				lockDialog.dismiss();
			} else if (message.equals("projection:yes")) {
				mUpnp = UpnpBrowser.getInstance(getApplicationContext());
				ChromeCast cast = ChromeCast.getInstance(getApplicationContext());
				cast.getCurrentRoutesAndAddToList();
				cast.setCallerActivity(this, ChromeCast.CALLER_WhiteBoardActivity);
				CastDevice device = CastDevice.getFromBundle(cast.getRouteinfos().get(0).getExtras());
				if (Utilities.isVersionAboveL(getApplicationContext()))
					Utilities.askProjectionConsent(this, device);
				else
					cast.setSelectedDevice(device);
			} else if (message.equals("projection:no")) {
				Toast.makeText(this, "Teacher has declined the permission !!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utilities.projectionConsentGiven(this, requestCode, resultCode, data);
	}

	private void stopProjection() {
		HomeScreen.mIsPlaying = false;
		CastRemoteDisplayLocalService.stopService();
		ChromeCast.getInstance(getApplicationContext()).setSelectedDevice(null);
		Utilities.sendProjectionStatus(this, false);
		Toast.makeText(this, "Projection stopped", Toast.LENGTH_SHORT).show();
	}

	/** In private mode the student draws for themself; otherwise the board follows the teacher. */
	public void setPrivateMode(boolean privateMode) {
		this.privateMode = privateMode;
		modeView.setText(privateMode ? "Private mode" : "Following the teacher");
	}

	/** Saves the board as the teacher asked: notes/T_&lt;name&gt;.png. */
	public void saveWhiteBoard(String fileName) {
		saveBoard("T_" + fileName);
	}

	private void askNameAndSave() {
		final EditText name = new EditText(this);
		new android.app.AlertDialog.Builder(this).setTitle("Save whiteboard").setView(name)
				.setPositiveButton("Save", (dialog, which) -> {
					String board = name.getText().toString().trim();
					if (!Utilities.checkNameAndSpace(board))
						Toast.makeText(this, "Please enter a valid name", Toast.LENGTH_SHORT).show();
					else if (new File(ROOT_FILE_PATH + "notes/" + board + ".png").exists())
						new android.app.AlertDialog.Builder(this).setMessage(board + " already exists. Overwrite it?")
								.setPositiveButton("Overwrite", (again, button) -> saveBoard(board))
								.setNegativeButton("Cancel", null).show();
					else
						saveBoard(board);
				}).setNegativeButton("Cancel", null).show();
	}

	/** Writes the board as it is drawn now into a picture file. */
	private void writeBoard(File file, Bitmap.CompressFormat format, int quality) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			drawView.createBitmap(Math.max(drawView.getWidth(), 1), Math.max(drawView.getHeight(), 1))
					.compress(format, quality, out);
		} finally {
			out.close();
		}
	}

	private void saveBoard(String name) {
		try {
			writeBoard(new File(ROOT_FILE_PATH + "notes/" + name + ".png"), Bitmap.CompressFormat.PNG, 100);
			Toast.makeText(this, name + " saved", Toast.LENGTH_SHORT).show();
			if (WorkBrowsActivity.whiteboardListHandler != null)
				WorkBrowsActivity.whiteboardListHandler.sendEmptyMessage(WorkBrowsActivity.WhiteboardListHandler.REFRESH_LIST);
		} catch (Exception e) {
			Toast.makeText(this, "Could not save " + name, Toast.LENGTH_SHORT).show();
		}
	}

	/** Serves the board's current picture to the cast device. */
	private void castBoard() {
		File file = new File(ROOT_FILE_PATH + "cast_board.jpg");
		try {
			writeBoard(file, Bitmap.CompressFormat.JPEG, 90);
			String url = mUpnp.prepareMediaServerForImageOrVideo(file.getPath());
			if (url != null && ChromeCast.mChromeCast != null)
				ChromeCast.mChromeCast.Play(url, ParamDefaults.contentTypeJpgForProjection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		stopService(new Intent(this, SyncStaffCursorService.class));
		mWhiteBoardTaskHandler = null;
		HomeScreen.className = "";
		super.onDestroy();
	}
}
