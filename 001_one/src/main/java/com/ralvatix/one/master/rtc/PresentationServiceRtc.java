/*
 * Cast remote display service that shows a presentation supplied by RtcService on the cast
 * display. When the framework asks for a presentation, any previous one is dismissed. The service
 * then binds to RtcService and, once connected, asks it for a presentation for the given display
 * and shows it. If the display has already gone, the presentation is dismissed again. Dismissal is
 * also triggered by the framework and clears the stored reference.
 */
package com.ralvatix.one.master.rtc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.cast.CastPresentation;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public class PresentationServiceRtc extends CastRemoteDisplayLocalService {
    private final String TAG = getClass().getSimpleName();
    private CastPresentation mPresentation;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onCreatePresentation(Display display) {
        createPresentation(display);
    }

    @Override
    public void onDismissPresentation() {
        dismissPresentation();
    }

    /**
     * Clearing the reference after dismissing keeps repeated calls from dismissing the same
     * presentation twice.
     */
    private void dismissPresentation() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }

    public CastPresentation getmPresentation() {
        return mPresentation;
    }

    public void setmPresentation(CastPresentation mPresentation) {
        this.mPresentation = mPresentation;
    }

    private void createPresentation(final Display display) {

        // An existing presentation is dismissed before binding, so at most one is held at a time.
        dismissPresentation();
        // The presentation is only created once binding completes, asynchronously;
        // BIND_AUTO_CREATE starts RtcService if it is not running.
        bindService(new Intent(getApplicationContext(), RtcService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                RtcService.LocalBinder binder = (RtcService.LocalBinder) service;
                RtcService mainService = binder.getService();
                mPresentation = mainService.getPresentation(PresentationServiceRtc.this, display);
                try {
                    // The display can disappear between the request and the bind callback; show
                    // then throws and the fresh presentation is dismissed.
                    mPresentation.show();
                } catch (WindowManager.InvalidDisplayException ex) {
                    Log.e(TAG, "Unable to show presentation, display was removed.", ex);
                    dismissPresentation();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }


}
