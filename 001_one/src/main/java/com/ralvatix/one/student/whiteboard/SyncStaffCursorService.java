/*
 * Shows the staff cursor as a small image floating above other apps and moves it to positions
 * received from the network. On creation it restarts the whiteboard receiver thread and publishes
 * a static handler and static layout params. WhiteBoardMultipleSocketServer writes a new position
 * into paramsF and sends message 1, and TaskStaffHandler then applies the params to the overlay on
 * this service's thread. The overlay can also be dragged by touch.
 */
package com.ralvatix.one.student.whiteboard;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvatix.one.master.student.R;

import java.io.IOException;

/*
 * This class represents the service that shows the staff cursor as an
 * overlay and moves it to the positions received from the staff.
 */
public class SyncStaffCursorService extends Service {
	private WhiteBoardSocketThread whiteBoardReceiverThread = null;

	private static WindowManager windowManager;
	static WindowManager.LayoutParams paramsF;

	static ImageView staffCursorImageView;

	public static TaskStaffHandler taskStaffHandler;

	private static DrawView drawview;
	static float xScalingFactor, yScalingFactor;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Any receiver returned by getInstance is closed first, then getInstance is called again
		// and that thread is started, so each creation of the service restarts the receiver.
		whiteBoardReceiverThread = WhiteBoardSocketThread.getInstance();
		if (whiteBoardReceiverThread != null) {
			try {
				whiteBoardReceiverThread.closeServer();
			} catch (IOException e) {
				e.printStackTrace();
			}
			whiteBoardReceiverThread = null;
		}

		if (whiteBoardReceiverThread == null) {
			whiteBoardReceiverThread = WhiteBoardSocketThread.getInstance();
			whiteBoardReceiverThread.start();
		}

		taskStaffHandler = new TaskStaffHandler();

		windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlays, while
		// older versions use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission.
		int layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		paramsF = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, layoutParamsType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Top-left gravity makes x and y pixel offsets from the screen's top-left corner;
		// FLAG_NOT_FOCUSABLE lets key input go to the window underneath.
		paramsF.gravity = Gravity.TOP | Gravity.LEFT;
		paramsF.x = 0;
		paramsF.y = 0;
		xScalingFactor = 0;
		yScalingFactor = 0;
		LayoutInflater.from(this);
		staffCursorImageView = new ImageView(this);
		staffCursorImageView.setMaxHeight(10);
		staffCursorImageView.setMaxWidth(10);
		staffCursorImageView.setImageResource(R.drawable.cursor_new);
		windowManager.addView(staffCursorImageView, paramsF);
		try {
			staffCursorImageView.setOnTouchListener(new View.OnTouchListener() {
				private int initialX;
				private int initialY;
				private float initialTouchX;
				private float initialTouchY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						// Down and up both record the overlay's starting position and the raw
						// touch point, so each drag moves relative to where it began; e.g. a start
						// at (40,60) and a finger moved by (+15,-5) put the cursor at (55,55).
						initialX = paramsF.x;
						initialY = paramsF.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
						paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
						windowManager.updateViewLayout(staffCursorImageView, paramsF);
						break;
					default:
						break;
					}
					return false;
				}
			});
		} catch (Exception e) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (staffCursorImageView != null) {
			windowManager.removeView(staffCursorImageView);
		}
	}

	public class TaskStaffHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 reapplies the shared paramsF to the overlay; the socket side sets
			// paramsF.x and y before sending it, so the window update itself runs on the thread
			// that created this handler.
			if (msg.what == 1) {
				updateStaffCursorViewLayout();
			}
		}
	}

	private void updateStaffCursorViewLayout() {

		try {
			windowManager.updateViewLayout(staffCursorImageView, paramsF);
		} catch (Exception ex) {

		}
	}
}
