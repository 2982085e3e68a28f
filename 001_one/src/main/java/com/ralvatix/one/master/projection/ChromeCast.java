/*
 * A single shared instance finds Google Cast routes through MediaRouter, connects to the chosen
 * device, sends still images or video to it, and reports results to whichever screen registered as
 * caller. When Utilities.isVersionAboveL is true, selecting a device starts
 * CastRemoteDisplayLocalService with PresentationService for screen mirroring. Otherwise a
 * GoogleApiClient connects, onConnected launches the receiver application, and
 * ConnectionResultCallback attaches the RemoteMediaPlayer channel and reports PROJECTOR_CONNECTED.
 * Play and PlayVideo load media through that player, and sendMessageToCaller maps the internal
 * status codes onto the handler codes of MuPDFActivity, WhiteBoardActivity, ContentActivity or
 * PPTReaderActivity. setCallerActivity should run before a route is selected, and releaseResources
 * tears everything down so the next getInstance builds a fresh instance.
 */
package com.ralvatix.one.master.projection;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.PresentationService;
import com.ralvatix.one.reader.ppt.PPTReaderActivity;
import com.ralvatix.one.student.whiteboard.WhiteBoardActivity;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Router fields, the selected device, the caller id and the mirroring flag are static, so they are
 * shared by every caller and outlive an instance unless releaseResources clears them.
 */
public class ChromeCast {
    /**
     * Caller ids are stored in mCallerActivity; sendMessageToCaller and startCastService switch on
     * them to pick the target screen, and any other value reaches no screen.
     */
    public static final int CALLER_MuPDFActivity = 1;
    public static final int CALLER_PPTReaderActivity = 2;
    public static final int CALLER_WhiteBoardActivity = 3;
    public static final int CALLER_MediaHomeScreen = 4;
    /**
     * releaseResources does not reset this, so a rebuilt instance keeps reporting to the last
     * caller until setCallerActivity is called again.
     */
    public static int mCallerActivity;
    /**
     * Built in startChromCast from APP_ID; discovery only reports routes that match its Cast
     * control category.
     */
    public static MediaRouteSelector mMediaRouteSelector;
    public static MediaRouter.Callback mMediaRouterCallback;
    public static MediaRouter mMediaRouter;
    public static CastDevice mSelectedDevice;
    /**
     * Not final: startChromCast replaces it on the isVersionAboveL path, and the same value then
     * feeds the route selector, launchApplication and the remote display service.
     */
    private static String APP_ID = "YOUR_CAST_APP_ID";
    private static final String TAG = ChromeCast.class.getSimpleName();
    /**
     * Holds the singleton; getInstance fills it and releaseResources clears it.
     */
    public static ChromeCast mChromeCast;
    /**
     * Set only by the remote display callbacks in startCastService, and mirrored into default
     * preferences under the key "isMirroringOn".
     */
    public static boolean isMirroringOn = false;
    /**
     * Internal status codes that are used only as input to sendMessageToCaller, which converts
     * each one into the receiving screen's own message code.
     */
    private final int PLAY_PROJECTION_SUCCESS = 1;
    private final int PLAY_PROJECTION_FAILED = 2;
    private final int PROJECTOR_CONNECTED = 5;
    private final int PLAY_VIDEO_SUCCESS = 6;
    private final int PLAY_VIDEO_FAILED = 7;
    private final int PLAY_PAUSED = 8;
    private final int PLAY_RESUMED = 9;
    /**
     * Kept current by the status listener registered in startChromCast.
     */
    boolean isPlaying = false;
    /**
     * Backing list for mAdapter, kept index-aligned with mRouteInfos: every add and remove touches
     * both lists at the same position.
     */
    private ArrayList<String> mRouteNames = new ArrayList<>();
    public final ArrayList<MediaRouter.RouteInfo> mRouteInfos = new ArrayList<>();
    public GoogleApiClient mApiClient;
    public Context context;
    private ArrayAdapter<String> mAdapter;
    private Cast.Listener mCastListener;
    private ConnectionCallbacks mConnectionCallbacks;
    private ConnectionFailedListener mConnectionFailedListener;
    public RemoteMediaPlayer mRemoteMediaPlayer;
    private SharedPreferences prefs;
    /**
     * Only stored and returned here.
     */
    private UpnpBrowser mUPNP;
    private boolean mAutoStop = false;
    /**
     * Last image URI passed to Play, kept so the load callback can retry it once.
     */
    private String tempFileUri = "";
    /**
     * Limits Play to one automatic retry; it is reset on success and after the final failure.
     */
    private boolean mPlayRetried = false;

    /**
     * Private so instances come only from getInstance; building one at once starts route discovery
     * and fills the route list.
     */
    private ChromeCast(Context context) {
        this.context = context;
        startChromCast();
    }

    /**
     * Once an instance exists, the context argument is ignored; setCallerActivity or PlayVideo
     * replace the stored context instead.
     */
    public static ChromeCast getInstance(Context context) {
        if (mChromeCast != null)
            return mChromeCast;
        mChromeCast = new ChromeCast(context);
        return mChromeCast;
    }

    /**
     * The adapter is bound to mRouteNames before any route is known, so later changes only need
     * notifyDataSetChanged. The selector is built after APP_ID is chosen because its category is
     * derived from that id.
     */
    private void startChromCast() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mRouteNames = new ArrayList<>();
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, mRouteNames);
        mMediaRouter = MediaRouter.getInstance(context);

        // On this path the receiver id switches to the mirroring one before the selector is built.
        if (Utilities.isVersionAboveL(context.getApplicationContext())) {
            APP_ID = "YOUR_CAST_APP_ID_L";
        }

        mMediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(APP_ID)).build();
        mMediaRouterCallback = new MediaRouterCallback();
        mCastListener = new CastListener();
        mConnectionCallbacks = new ConnectionCallbacks();
        mConnectionFailedListener = new ConnectionFailedListener();
        mRemoteMediaPlayer = new RemoteMediaPlayer();

        // The listener fires on media status messages from the receiver, which only arrive after
        // ConnectionResultCallback registers the player on its namespace.
        mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
                // A null status counts as not playing, as do the paused, buffering and idle
                // states.
                isPlaying = mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
            }
        });

        // The callback is registered first and the existing routes are captured afterwards; the
        // capture clears and rebuilds both lists, so it replaces any entries onRouteAdded has
        // already added.
        startScanDevices();
        getCurrentRoutesAndAddToList();
    }

    /**
     * The null checks matter after releaseResources, which nulls all three fields, so this call
     * then does nothing. The discovery flag asks the router to actively scan rather than passively
     * listen.
     */
    public void startScanDevices() {
        if (mMediaRouter != null && mMediaRouteSelector != null && mMediaRouterCallback != null) {
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }

    /**
     * Does nothing unless an API client exists. The discovery callback stays registered; only
     * releaseResources removes it.
     */
    public void stopScanDevices() {
        if (mApiClient != null && mMediaRouter != null) {
            mMediaRouter.removeRemoteControlClient(mApiClient);
        }
    }

    /**
     * The activity becomes the context for notifications, toasts and new API clients. The id
     * decides which screen receives status messages and which screen the mirroring notification
     * reopens.
     */
    public void setCallerActivity(Activity context, int whichActivity) {
        this.context = context;
        mCallerActivity = whichActivity;
    }

    /**
     * After this the instance must not be reused, because its lists and listeners are null;
     * getInstance creates a new instance.
     */
    public void releaseResources() {
        if (mMediaRouter != null) {
            // The callback is removed before the router reference is dropped, because afterwards
            // there is nothing left to unregister it from.
            mMediaRouter.removeCallback(mMediaRouterCallback);
            mMediaRouter = null;
        }

        if (mApiClient != null && mApiClient.isConnected()) {
            // The receiver application is stopped while the client is still connected; once the
            // client is disconnected it can no longer be told to stop.
            Cast.CastApi.stopApplication(mApiClient);
            this.mApiClient.disconnect();
            this.mApiClient = null;
        }
        // mMediaRouter is already null here, so this clears the device without reselecting the
        // default route.
        setSelectedDevice(null);
        mSelectedDevice = null;
        this.mAdapter = null;
        this.mRouteInfos.clear();
        this.mRouteNames = null;
        this.mMediaRouteSelector = null;
        this.mApiClient = null;
        this.mMediaRouterCallback = null;
        this.mCastListener = null;
        this.mConnectionCallbacks = null;
        this.mConnectionFailedListener = null;
        this.mRemoteMediaPlayer = null;
        mChromeCast = null;
    }

    /**
     * Rebuilds both lists from the router's current routes, keeping only routes whose provider
     * package is com.google.android.gms and whose name lacks "Nearby device". For example, a gms
     * route named "Room" is listed as "Room", while a route from another package is skipped.
     */
    public void getCurrentRoutesAndAddToList() {
        // The router is fetched again if releaseResources nulled it.
        if (mMediaRouter == null) {
            mMediaRouter = MediaRouter.getInstance(context);
        }
        if (mMediaRouter != null) {
            List<MediaRouter.RouteInfo> currentRoutes = mMediaRouter.getRoutes();
            // Both lists are cleared together so that their indexes stay paired.
            mRouteInfos.clear();
            mRouteNames.clear();
            String routeName;
            for (int r = 0; r < currentRoutes.size(); r++) {
                MediaRouter.RouteInfo routeInfos = currentRoutes.get(r);
                routeName = routeInfos.getName();
                String packageName = routeInfos.getProvider().getPackageName();
                // Routes with no name or no provider package are skipped.
                if (packageName != null && routeName != null) {
                    if (packageName.equalsIgnoreCase("com.google.android.gms") && !routeName.contains("Nearby device")) {
                        mRouteInfos.add(routeInfos);
                        mRouteNames.add(routeInfos.getName());
                    }
                }
            }
            // Without this the spinner adapter would keep showing the old entries.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onRouteUnselected(MediaRouter.RouteInfo info) {
        Log.d(TAG, "onRouteUnselected: " + info.getName());
        setSelectedDevice(null);
    }

    private void onRouteSelected(MediaRouter.RouteInfo info) {
        Log.d(TAG, "onRouteSelected: " + info.getName());
        // The CastDevice is read from the route's extras; setSelectedDevice treats a null result
        // as an unselect.
        setSelectedDevice(CastDevice.getFromBundle(info.getExtras()));
    }

    /**
     * Handles both selection and clearing, and the branch depends on isVersionAboveL: either
     * mirroring through the service, or a GoogleApiClient session for media loading.
     */
    public void setSelectedDevice(CastDevice device) {
        Log.d(TAG, "setSelectedDevice: " + device);
        mSelectedDevice = device;
        if (Utilities.isVersionAboveL(context.getApplicationContext())) {
            // A device starts the mirroring service; null sends the router back to its default
            // route.
            if (mSelectedDevice != null) {
                startCastService(mSelectedDevice);
            } else {
                if (mMediaRouter != null)
                    mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
            }
        } else {
            if (mSelectedDevice != null) {
                // Any connected client is disconnected before a new one is built. connectApiClient
                // overwrites mApiClient, so the old client is never reused.
                try {
                    disconnectApiClient();
                    connectApiClient();
                } catch (IllegalStateException e) {
                    Log.w(TAG, "Exception while connecting API client", e);
                    disconnectApiClient();
                }
            } else {
                // Clearing the device also disconnects the session and returns the router to its
                // default route.
                if (mApiClient != null) {
                    mApiClient.isConnected();
                    disconnectApiClient();
                }
                if (mMediaRouter != null)
                    mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
            }
        }
    }

    /**
     * connect() returns immediately. Progress arrives later at ConnectionCallbacks.onConnected,
     * which launches the receiver, or at ConnectionFailedListener, which clears the selection.
     */
    private void connectApiClient() {
        try {
            Cast.CastOptions apiOptions = Cast.CastOptions.builder(mSelectedDevice, mCastListener).build();
            mApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Cast.API, apiOptions)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mConnectionFailedListener)
                    .build();
            mApiClient.connect();
            Log.e("Connection checking", mApiClient.isConnected() + "Status");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the receiver application and disconnects only when connected. The mApiClient reference
     * stays in place, so later calls must still check isConnected.
     */
    private void disconnectApiClient() {
        try {
            if (mApiClient != null && mApiClient.isConnected()) {
                Cast.CastApi.stopApplication(mApiClient);
                mApiClient.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With relaunch off, a receiver that is already running is joined instead of restarted. The
     * result goes to ConnectionResultCallback, and this runs both from onConnected and after
     * failed loads in Play and PlayVideo.
     */
    private void initilizeApiClient() {
        try {
            LaunchOptions options = new LaunchOptions.Builder().setRelaunchIfRunning(false).build();
            Cast.CastApi.launchApplication(mApiClient, APP_ID, options).setResultCallback(new ConnectionResultCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //TO STOP ANY PRESENTATION ON CASTING DEVICE
    public void stop() {
        // Stops only the media session on the receiver; stopTheHell also stops the receiver
        // application.
        try {
            if (mApiClient != null) {
                if (mApiClient.isConnected()) {
                    mRemoteMediaPlayer.stop(mApiClient);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Stops playback, then closes the receiver application. The client itself stays connected, so
     * initilizeApiClient can launch the receiver again.
     */
    public void stopTheHell() {
        try {
            if (mApiClient != null) {
                if (mApiClient.isConnected()) {
                    mRemoteMediaPlayer.stop(mApiClient);
                    Cast.CastApi.stopApplication(mApiClient);
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Loads an image URL as a live photo stream with autoplay, then reports the outcome to the
     * caller. Null or empty URIs are ignored without any message.
     */
    public void Play(String uri, String title) {
        if (uri == null) {
            return;
        }
        if (uri.length() == 0) {
            return;
        }
        tempFileUri = uri;
        try {
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, "ACME");
            MediaInfo mediaInfo = new MediaInfo.Builder(uri)
                    .setContentType("image/jpg")
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setMetadata(mediaMetadata)
                    .build();
            // The result is delivered asynchronously, so the caller learns the outcome only
            // through its handler.
            mRemoteMediaPlayer.load(mApiClient, mediaInfo, true).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                    Message message = new Message();
                    if (mediaChannelResult.getStatus().isSuccess()) {
                        mPlayRetried = false;
                        // Success clears the retry flag, so the next image gets its own retry.
                        sendMessageToCaller(mCallerActivity, PLAY_PROJECTION_SUCCESS, message);
                        Log.i("Play Testing", "success");
                    } else {
                        // STATUS_REPLACED means a newer load replaced this one; no message is
                        // sent, so the caller only hears about the newer load.
                        if (mediaChannelResult.getStatus().getStatusCode() == RemoteMediaPlayer.STATUS_REPLACED) {
                            //Do nothing
                        } else {
                            // Trace: the first load fails with another status, so a relaunch is
                            // requested, mPlayRetried turns true and the same URI is loaded again
                            // at once, without waiting for the relaunch result. If that load also
                            // fails, the flag resets and PLAY_PROJECTION_FAILED is sent.
                            initilizeApiClient();
                            if (tempFileUri != null && !mPlayRetried) {
                                mPlayRetried = true;
                                Play(tempFileUri, null);
                                return;
                            }
                            mPlayRetried = false;
                            sendMessageToCaller(mCallerActivity, PLAY_PROJECTION_FAILED, message);
                        }
                    }
                }
            });
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Loads an MP4 URL as a live movie stream with autoplay. The video codes are only translated
     * for CALLER_MediaHomeScreen, so other callers get no result message.
     */
    public void PlayVideo(Activity context, boolean autoStop, String uri) {
        Log.e("Play **********", (mApiClient != null && mApiClient.isConnected()) + " ++++++++Status");
        // With autoStop set, a null URI ends playback on the home screen and closes the calling
        // activity; otherwise it is simply ignored.
        if (uri == null) {
            if (autoStop) {
                HomeScreen.mIsPlaying = false;
                context.finish();
            }
            return;
        }
        try {
            // The calling activity becomes the stored context for later toasts and notifications.
            this.context = context;
            mAutoStop = autoStop;
            Log.e("Play Testing", "mRemoteMediaPlayer is play");
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, "Acme Learning Suite.");
            MediaInfo mediaInfo = new MediaInfo.Builder(uri)
                    .setContentType("video/mp4")
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setMetadata(mediaMetadata)
                    .build();
            mRemoteMediaPlayer.load(mApiClient, mediaInfo, true).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                    Message message = new Message();
                    if (mediaChannelResult.getStatus().isSuccess()) {
                        sendMessageToCaller(mCallerActivity, PLAY_VIDEO_SUCCESS, message);
                        Log.i("Play Testing Video ", "success");
                    } else {
                        // Unlike Play, there is no retry: a relaunch is requested and the failure
                        // is reported at once.
                        initilizeApiClient();
                        sendMessageToCaller(mCallerActivity, PLAY_VIDEO_FAILED, message);
                        int statusCode = mediaChannelResult.getStatus().getStatusCode();
                        String statusMsg = mediaChannelResult.getStatus().getStatusMessage();
                        int codes = mediaChannelResult.getStatus().getStatusCode();
                        Log.i("Play Testing", "Failed");

                    }
                }
            });
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * PLAY_RESUMED is sent as soon as play is issued, without waiting for the receiver's result.
     * Only ContentActivity handles that code.
     */
    public void resume() {
        if (mApiClient != null && mApiClient.isConnected() && mRemoteMediaPlayer != null) {
            try {
                mRemoteMediaPlayer.play(mApiClient);
                Message message = new Message();
                sendMessageToCaller(mCallerActivity, PLAY_RESUMED, message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Like resume, the PLAY_PAUSED message does not wait for the receiver to confirm.
     */
    public void pause() {
        if (mApiClient != null && mApiClient.isConnected() && mRemoteMediaPlayer != null) {
            try {
                mRemoteMediaPlayer.pause(mApiClient);
                Message message = new Message();
                sendMessageToCaller(mCallerActivity, PLAY_PAUSED, message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Raises the receiver volume by 0.1 and caps it at 1.0. For example, 0.95 becomes min(1.05,
     * 1.0) = 1.0, and at 1.0 nothing is sent.
     */
    public void volumePlus() {
        if (mApiClient == null || !mApiClient.isConnected() || mRemoteMediaPlayer == null) {
            return;
        }
        double currentVolume = Cast.CastApi.getVolume(mApiClient);
        if (currentVolume < 1.0) {
            try {
                Cast.CastApi.setVolume(mApiClient, Math.min(currentVolume + 0.1, 1.0));
            } catch (Exception e) {
                Log.e(TAG, "unable to set volume", e);
            }
        }
    }

    /**
     * Lowers the receiver volume by 0.1 and floors it at 0.0. For example, 0.05 becomes max(-0.05,
     * 0.0) = 0.0, and at 0.0 nothing is sent.
     */
    public void volumeMinus() {
        if (mApiClient == null || !mApiClient.isConnected() || mRemoteMediaPlayer == null) {
            return;
        }
        double currentVolume = Cast.CastApi.getVolume(mApiClient);
        if (currentVolume > 0.0) {
            try {
                Cast.CastApi.setVolume(mApiClient, Math.max(currentVolume - 0.1, 0.0));
            } catch (Exception e) {
                Log.e(TAG, "unable to set volume", e);
            }
        }
    }

    public UpnpBrowser getUpnp() {
        return mUPNP;
    }

    public void setUPNP(UpnpBrowser phone) {
        mUPNP = phone;
    }

    public CastDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public Cast.Listener getCastListener() {
        return mCastListener;
    }

    public ConnectionCallbacks getConnectionCallbacks() {
        return mConnectionCallbacks;
    }

    public ConnectionFailedListener getConnectionFailedListener() {
        return mConnectionFailedListener;
    }

    public MediaRouter getMediaRouter() {
        return mMediaRouter;
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    public MediaRouter.Callback getMediaRouterCallback() {
        return mMediaRouterCallback;
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return mRemoteMediaPlayer;
    }

    /**
     * Returns the live list behind the adapter, not a copy; it is null after releaseResources.
     */
    public ArrayList<String> getRouteNames() {
        return mRouteNames;
    }

    public ArrayAdapter<String> getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the live list, index-aligned with getRouteNames, so position i in the spinner is
     * route i.
     */
    public ArrayList<MediaRouter.RouteInfo> getRouteinfos() {
        return mRouteInfos;
    }


    /*To send message to corresponding activities accorging to caller id*/
    private void sendMessageToCaller(int caller, int status, Message message) {
        // The status is dropped when the caller's handler is null, or when the caller's switch has
        // no case for it. For example, a MuPDF caller with PLAY_PROJECTION_SUCCESS posts the
        // message with what 5, and a whiteboard caller gets empty message 4 instead.
        Log.i("ChromeCast:Task", "TO:" + caller + "What" + status);
        if (caller == CALLER_MuPDFActivity) {
            if (MuPDFActivity.mMuPDFTaskHandler == null)
                return;
            switch (status) {
                case PLAY_PROJECTION_SUCCESS:
                    message.what = 5;
                    MuPDFActivity.mMuPDFTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_FAILED:
                    message.what = 6;
                    MuPDFActivity.mMuPDFTaskHandler.sendMessage(message);
                    break;
                case PROJECTOR_CONNECTED:
                    message.what = 9;
                    MuPDFActivity.mMuPDFTaskHandler.sendMessage(message);
                    break;
            }
        } else if (caller == CALLER_WhiteBoardActivity) {
            if (WhiteBoardActivity.mWhiteBoardTaskHandler == null)
                return;
            switch (status) {
                case PLAY_PROJECTION_SUCCESS:
                    WhiteBoardActivity.mWhiteBoardTaskHandler.sendEmptyMessage(4);
                    break;
                case PLAY_PROJECTION_FAILED:
                    WhiteBoardActivity.mWhiteBoardTaskHandler.sendEmptyMessage(5);
                    break;
                case PROJECTOR_CONNECTED:
                    // The passed Message is used only for this case; the other two cases send
                    // fresh empty messages.
                    message.what = 8;
                    WhiteBoardActivity.mWhiteBoardTaskHandler.sendMessage(message);
                    break;
            }
        } else if (caller == CALLER_MediaHomeScreen) {
            if (ContentActivity.contenttaskHandler == null)
                return;
            switch (status) {
                case PLAY_PROJECTION_SUCCESS:
                    ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.PLAY_PROJECTION_SUCCESS);
                    break;
                case PLAY_PROJECTION_FAILED:
                    ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.PLAY_PROJECTION_FAILED);
                    break;
                case PROJECTOR_CONNECTED:
                    message.what = ContentActivity.ContentTaskHandler.PROJECTOR_CONNECTED;
                    ContentActivity.contenttaskHandler.sendMessage(message);
                    break;
                case PLAY_VIDEO_SUCCESS:
                    ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.PLAY_VIDEO_SUCCESS);
                    break;
                case PLAY_VIDEO_FAILED:
                    ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.PLAY_VIDEO_FAILED);
                    break;
                case PLAY_PAUSED:
                    ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.PLAY_PAUSED);
                    break;
                case PLAY_RESUMED:
                    ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.PLAY_RESUMED);
                    break;
            }
        } else if (caller == CALLER_PPTReaderActivity) {
            if (PPTReaderActivity.mPPTReaderTaskHandler == null)
                return;
            switch (status) {
                case PLAY_PROJECTION_SUCCESS:
                    message.what = PPTReaderActivity.PPTReaderTaskHandler.PLAY_PROJECTION_SUCCESS;
                    PPTReaderActivity.mPPTReaderTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_FAILED:
                    message.what = PPTReaderActivity.PPTReaderTaskHandler.PLAY_PROJECTION_FAILED;
                    PPTReaderActivity.mPPTReaderTaskHandler.sendMessage(message);
                    break;
                case PROJECTOR_CONNECTED:
                    message.what = PPTReaderActivity.PPTReaderTaskHandler.PROJECTOR_CONNECTED;
                    PPTReaderActivity.mPPTReaderTaskHandler.sendMessage(message);
                    break;
            }
        }
    }


    /**
     * setCallerActivity must already have set one of the four ids, because the intent chosen here
     * reopens that screen when the notification is tapped. CLEAR_TOP with SINGLE_TOP brings back
     * an existing instance instead of stacking a new one.
     */
    private void startCastService(CastDevice castDevice) {
        Intent notificationIntent = null;
        switch (mCallerActivity) {
            case CALLER_MuPDFActivity:
                notificationIntent = new Intent(context, MuPDFActivity.class);
                break;
            case CALLER_PPTReaderActivity:
                notificationIntent = new Intent(context, PPTReaderActivity.class);
                break;
            case CALLER_WhiteBoardActivity:
                notificationIntent = new Intent(context, WhiteBoardActivity.class);
                break;
            case CALLER_MediaHomeScreen:
                notificationIntent = new Intent(context, ContentActivity.class);
                break;
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with no flags, so all casting notifications share one PendingIntent slot
        // for the same target activity.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification notification = createNotification(context, "ONE.class", "Casting", notificationPendingIntent);
        CastRemoteDisplayLocalService.NotificationSettings settings = new CastRemoteDisplayLocalService.NotificationSettings.Builder().setNotification(notification).build();
        // Starts the mirroring service, which renders PresentationService on the device's remote
        // display; outcomes arrive through the callbacks below.
        CastRemoteDisplayLocalService.startService(context, PresentationService.class, APP_ID, castDevice, settings, new CastRemoteDisplayLocalService.Callbacks() {
            @Override
            public void onServiceCreated(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {

            }

            @Override
            public void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service) {
                Log.d(TAG, "onServiceStarted");
                // The flag is held in memory and also persisted, so other parts of the app can
                // read it from preferences.
                isMirroringOn = true;
                prefs.edit().putBoolean("isMirroringOn", true).commit();
            }

            @Override
            public void onRemoteDisplaySessionError(Status status) {
                int errorCode = status.getStatusCode();
                Log.d(TAG, "onServiceError: " + status.getStatusCode());
                initError();
                mSelectedDevice = null;
                isMirroringOn = false;
                prefs.edit().putBoolean("isMirroringOn", false).commit();
            }
        });
    }

    /**
     * Builds a high-priority, auto-cancelling notification. Below Android O the channel id is
     * null, which NotificationCompat ignores. The vibration pattern waits 1000 ms and then
     * vibrates for 1000 ms.
     */
    public Notification createNotification(Context context, String title, String messageBody, PendingIntent pISubject) {
        String NOTIFICATION_CHANNEL_ID = createNotificationChannel(context);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setSmallIcon(com.ralvatix.one.master.student.R.drawable.student_new_logo)
                        .setColor(ContextCompat.getColor(context, com.ralvatix.one.master.student.R.color.bg_blue_iv))
                        .setVibrate(new long[]{1000, 1000})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(pISubject)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);
        return notificationBuilder.build();
    }

    /**
     * From Android O onwards, creates or refreshes the fixed channel and returns its id;
     * registering an existing id again does not duplicate it. Older versions have no channels, so
     * null is returned.
     */
    public String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Channel_id";
            String channelName = "Application_name";
            String channelDescription = "Application_name Alert";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return channelId;

        } else {
            return null;
        }
    }

    /**
     * mMediaRouter must be non-null here, so this belongs only to a live instance, not to one
     * after releaseResources.
     */
    private void initError() {
        Toast toast = Toast.makeText(context, com.ralvatix.one.master.student.R.string.init_error, Toast.LENGTH_SHORT);
        mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
        toast.show();
    }

    /**
     * This is the second step of the non-mirroring chain: once the client connects, the receiver
     * launch starts.
     */
    public class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle connectionHint) {
            Log.d(TAG, "ConnectionCallbacks.onConnected");
            initilizeApiClient();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // A suspension is only logged; nothing is retried or cleared.
            Log.d(TAG, "ConnectionCallbacks.onConnectionSuspended");
        }
    }

    public class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.d(TAG, "ConnectionFailedListener.onConnectionFailed");
            setSelectedDevice(null);
        }
    }

    /**
     * This is the last step of the connection chain. On success, the RemoteMediaPlayer is
     * registered for its namespace, so load results and status updates reach it, and the caller is
     * told the projector is connected.
     */
    private final class ConnectionResultCallback implements ResultCallback<Cast.ApplicationConnectionResult> {
        @Override
        public void onResult(Cast.ApplicationConnectionResult result) {
            Status status = result.getStatus();
            ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
            if (status.isSuccess()) {
                Log.e(TAG, "ConnectionResultCallback: " + applicationMetadata.getName());
                try {
                    Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
                    sendMessageToCaller(mCallerActivity, PROJECTOR_CONNECTED, new Message());
                } catch (IOException e) {
                    Log.w(TAG, "Exception while launching application", e);
                }
            } else {
                // A failed launch is only logged, so the caller is never sent PROJECTOR_CONNECTED.
                Log.e(TAG, "ConnectionResultCallback. Unable to launch the game. statusCode: " + status.getStatusCode());
            }
        }
    }

    /**
     * When the receiver application goes away, the media channel is detached; any exception is
     * logged and not rethrown.
     */
    private class CastListener extends Cast.Listener {
        @Override
        public void onApplicationDisconnected(int errorCode) {
            Log.e(TAG, "Cast.Listener.onApplicationDisconnected: " + errorCode);
            try {
                Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace());
            } catch (IOException e) {
                Log.e(TAG, "Exception while launching application", e);
            } catch (Exception ex) {
                Log.e(TAG, "Exception while launching application", ex);
            }
        }
    }

    /**
     * Keeps the spinner lists in step with discovery. Both mutating callbacks lock on this
     * callback object, so their list edits do not interleave.
     */
    private class MediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            synchronized (this) {
                // Unlike the route snapshot, this does not check the provider package. Routes
                // named "Nearby device" or described as "Google Cast Ready" are skipped.
                if (info != null && !info.getName().contains("Nearby device") && (info.getDescription() == null || !info.getDescription().contains("Google Cast Ready"))) {
                    // The label is "name (description)": "Room" described as "Projector" becomes
                    // "Room (Projector)", and a null description gives "Room (null)". A label
                    // already listed is not added twice.
                    if (!mRouteNames.contains(info.getName() + " (" + info.getDescription() + ")")) {
                        mRouteInfos.add(info);
                        mRouteNames.add(info.getName() + " (" + info.getDescription() + ")");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            // Removes only the first matching route, at the same index in both lists, so the two
            // lists stay aligned.
            Log.d(TAG, "onRouteRemoved: info=" + info);
            synchronized (this) {
                for (int i = 0; i < mRouteInfos.size(); i++) {
                    MediaRouter.RouteInfo routeInfo = mRouteInfos.get(i);
                    if (routeInfo.equals(info)) {
                        mRouteInfos.remove(i);
                        mRouteNames.remove(i);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        /**
         * Forwards to the outer handler, which reads the CastDevice from the route extras.
         */
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected: " + info);
            ChromeCast.this.onRouteSelected(info);
        }

        /**
         * Forwards to the outer handler, which clears the selected device.
         */
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected: " + info);
            ChromeCast.this.onRouteUnselected(info);
        }
    }


}
