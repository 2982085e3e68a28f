/*
 * Runs a Cast remote-display service: when the cast display is ready, it shows a presentation
 * whose SurfaceView receives a MediaProjection virtual display of the device screen. Starting or
 * stopping the presentation sends a message to whichever screen began casting, chosen by
 * ChromeCast.mCallerActivity, through that screen's static handler, and each handler is checked
 * for null first. The projection consent data and the display metrics come from
 * ProjectionVariables and must be set before a presentation is created. On dismissal the
 * presentation, the virtual display and the projection are torn down in that order.
 */
package com.ralvatix.one.master.student;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ralvatix.one.master.projection.ChromeCast;
import com.ralvatix.one.master.projection.ProjectionVariables;
import com.ralvatix.one.reader.ppt.PPTReaderActivity;
import com.ralvatix.one.student.whiteboard.WhiteBoardActivity;
import com.google.android.gms.cast.CastPresentation;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public class PresentationService extends CastRemoteDisplayLocalService {
	private static final String TAG = "PresentationService";
	private CastPresentation mPresentation;
	private VirtualDisplay mDisplay;
	private MediaProjection mProjection;
	@Override
	public void onCreate() {
		// Exceptions thrown by the base service's startup are printed and not rethrown.
		try {
			super.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreatePresentation(Display display) {
		createPresentation(display);
	}
	@Override
	public void onDismissPresentation() {
		dismissPresentation();
		if (mDisplay != null) {
			mDisplay.release();
		}
		if (mProjection != null) {
			mProjection.stop();
			// After the projection is stopped, the field is cleared; the next presentation fetches
			// a new one in its onCreate.
			mProjection = null;
		}
	}
	/**
	 * The caller is told that casting stopped only when a presentation actually existed.
	 */
	private void dismissPresentation() {
		if (mPresentation != null) {
			mPresentation.dismiss();
			mPresentation = null;
			// notify the calling screen that casting has stopped
			switch(ChromeCast.mCallerActivity) {
			case 1: // MuPDF reader
				if(MuPDFActivity.mMuPDFTaskHandler!=null)
					MuPDFActivity.mMuPDFTaskHandler.sendEmptyMessage(12);
				break;
			case 2: // PPT reader
				if (PPTReaderActivity.mPPTReaderTaskHandler != null) {
					PPTReaderActivity.mPPTReaderTaskHandler.sendEmptyMessage(PPTReaderActivity.PPTReaderTaskHandler.PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE);
				}
				break;
			case 4: // content screen
				if (ContentActivity.contenttaskHandler != null)
					ContentActivity.contenttaskHandler
					.sendEmptyMessage(14);

				break;

			case 3: // whiteboard
				if (WhiteBoardActivity.mWhiteBoardTaskHandler != null) {
					WhiteBoardActivity.mWhiteBoardTaskHandler
					.sendEmptyMessage(10);
				}
				break;
			}
		}
	}

	private void createPresentation(Display display) {
		// Any earlier presentation is dismissed first, which also sends that caller its stop
		// message.
		dismissPresentation();
		mPresentation = new FirstScreenPresentation(this, display);
		try {
			// show() runs the presentation's onCreate, which obtains the MediaProjection before
			// any surface callback can use it.
			mPresentation.show();
			// notify the calling screen that casting has started
			switch(ChromeCast.mCallerActivity) {
			case 1: // MuPDF reader
				if(MuPDFActivity.mMuPDFTaskHandler!=null)
					MuPDFActivity.mMuPDFTaskHandler.sendEmptyMessage(11);
				break;
			case 2: // PPT reader
				if (PPTReaderActivity.mPPTReaderTaskHandler != null) {
					PPTReaderActivity.mPPTReaderTaskHandler.sendEmptyMessage(PPTReaderActivity.PPTReaderTaskHandler.PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE);
				}
				break;

			case 4: // content screen
				if (ContentActivity.contenttaskHandler != null)
					ContentActivity.contenttaskHandler
					.sendEmptyMessage(13);
				break;

			case 3: // whiteboard
				if (WhiteBoardActivity.mWhiteBoardTaskHandler != null) {
					WhiteBoardActivity.mWhiteBoardTaskHandler
					.sendEmptyMessage(9);
				}
				break;
			}

		} catch (WindowManager.InvalidDisplayException ex) {
			// If the cast display disappears before show() completes, the start message is skipped
			// and dismissing the presentation sends the caller its stop message instead.
			Log.e(TAG,"Unable to show presentation, display was removed.",ex);
			dismissPresentation();
		}
	}

	private class FirstScreenPresentation extends CastPresentation implements
	SurfaceHolder.Callback {

		SurfaceHolder surfaceHolder;
		SurfaceView mSurfaceView;
		private int mDensity;
		private static final String VIRTUAL_DISPLAY_NAME = "CastScreenVirtualDisplay";

		public FirstScreenPresentation(Context context, Display display) {
			super(context,display);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_presentation_cast_service);
			mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
			surfaceHolder = mSurfaceView.getHolder();
			surfaceHolder.addCallback(this);
			MediaProjectionManager mProjectionManager = (MediaProjectionManager) PresentationService.this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			mDensity = ProjectionVariables.metrics.densityDpi;
			// Each new presentation builds its projection from the stored consent data, replacing
			// mProjection.
			mProjection = mProjectionManager.getMediaProjection(-1,
					ProjectionVariables.mProjectionData);
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// The virtual display is built in surfaceChanged rather than surfaceCreated because
			// the view's width and height are known by then; each size change rebuilds it.
			drawOnSurfaceView(mSurfaceView);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if(HomeScreen.mVirtualDisplay!=null)
			HomeScreen.mVirtualDisplay.setSurface(null);
		}
		
		public void drawOnSurfaceView(SurfaceView mSurfaceView) {
			// Mirror the projected screen onto the cast surface
			if (mDisplay != null) {
				mDisplay.release();
			}
			Surface mediaCodecSurface = mSurfaceView.getHolder().getSurface();
			// The virtual display takes the SurfaceView's pixel size and the stored density, so a
			// 1280x720 surface yields a 1280x720 display.
			mDisplay = mProjection.createVirtualDisplay(VIRTUAL_DISPLAY_NAME,
					mSurfaceView.getWidth(), mSurfaceView.getHeight(),
					mDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
					mediaCodecSurface, null /* Callbacks */, null /* Handler */);
		}
	}	
}
