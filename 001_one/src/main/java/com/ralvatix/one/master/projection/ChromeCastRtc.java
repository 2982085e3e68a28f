/*
 * Keeps one shared controller that finds Cast receivers through MediaRouter, mirrors the screen to
 * a chosen device through CastRemoteDisplayLocalService, and loads photos or videos into a
 * receiver app through RemoteMediaPlayer. Route discovery fills two parallel lists, route infos
 * and display names, that back an ArrayAdapter for a picker. Selecting a route starts the
 * presentation service for the device. A GoogleApiClient connection, once connected, launches the
 * receiver app and opens the media channel. Results from those asynchronous steps are turned into
 * the calling screen's own Handler codes, chosen by the static caller id set through
 * setCallerActivity.
 */
package com.ralvatix.one.master.projection;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ralvatix.one.master.rtc.PresentationServiceRtc;
import com.ralvatix.one.master.rtc.RtcService;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.PresentationService;
import com.ralvatix.one.reader.ppt.PPTReaderActivity;
import com.ralvatix.one.student.multimedia.activity.MediaHomeScreen;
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
 * Process-wide singleton: most collaborators are static fields, so screens that reach them
 * directly see the state of whichever instance last set them.
 */
public class ChromeCastRtc {

    private static final String TAG = ChromeCastRtc.class.getSimpleName();
    /**
     * Held so getInstance can hand back the same object; releaseResources clears it so the next
     * getInstance builds a fresh one.
     */
    public static ChromeCastRtc mChromeCast;
    /**
     * Receiver app id, used for the route selector category, for launching the receiver app and
     * for starting both presentation services.
     */
    private static String APP_ID = "YOUR_CAST_APP_ID";
    /**
     * One of the CALLER_* values; it picks which Handler receives results in sendMessageToCaller
     * and which screen the mirroring notification reopens in startCastService.
     */
    public static int mCallerActivity;
    /**
     * Set by the remote display callbacks and also written to default SharedPreferences under
     * "isMirroringOn", so the flag outlives the process.
     */
    public static boolean isMirroringOn = false;
    /**
     * True after the RTC casting path has been torn down or given no device; false while a device
     * is set through setSelectedDeviceforTest.
     */
    public static boolean rtcNotGoingOn = false;

    /**
     * Caller ids; only values 1 to 4 have a Handler route in sendMessageToCaller, while 5 and 6
     * only choose a notification target.
     */
    public static final int CALLER_MuPDFActivity = 1;
    public static final int CALLER_PPTReaderActivity = 2;
    public static final int CALLER_WhiteBoardActivity = 3;
    public static final int CALLER_MediaHomeScreen = 4;
    public static final int CALLER_HomeScreen = 5;
    public static final int CALLER_RTCActivity = 6;

    public Context context;
    private UpnpBrowser mUPNP;

    /**
     * Static, so the device stays visible to other code even when a new instance is built;
     * connectApiClient reads it to build the Cast options.
     */
    public static CastDevice mSelectedDevice;
    public GoogleApiClient mApiClient;
    /**
     * Router, selector and callback are static and set together in startChromCast;
     * releaseResources nulls all three.
     */
    public static MediaRouter mMediaRouter;
    public static MediaRouteSelector mMediaRouteSelector;
    public static MediaRouter.Callback mMediaRouterCallback;
    private ConnectionCallbacks mConnectionCallbacks;
    private ConnectionFailedListener mConnectionFailedListener;
    private Cast.Listener mCastListener;
    private SharedPreferences prefs;
    /**
     * Created once per instance; its status listener keeps isPlaying current, and its namespace is
     * the media channel registered after the receiver app launches.
     */
    public RemoteMediaPlayer mRemoteMediaPlayer;
    boolean isPlaying = false;
    /**
     * Display names kept index-for-index with mRouteInfos; onRouteRemoved deletes the same index
     * from both, so every add must go to both lists.
     */
    private ArrayList<String> mRouteNames = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Final, so the adapter's list is cleared and refilled in place rather than replaced.
     */
    public final ArrayList<MediaRouter.RouteInfo> mRouteInfos = new ArrayList<MediaRouter.RouteInfo>();


    /**
     * Internal result codes, used only as the "what" argument to sendMessageToCaller, which
     * translates them into each caller Handler's own codes.
     */
    private final int PLAY_PROJECTION_SUCCESS = 1;
    private final int PLAY_PROJECTION_FAILED = 2;
    private final int PROJECTOR_CONNECTED = 5;
    private final int PLAY_VIDEO_SUCCESS = 6;
    private final int PLAY_VIDEO_FAILED = 7;
    private final int PLAY_PAUSED = 8;
    private final int PLAY_RESUMED = 9;
    private boolean mAutoStop = false;
    /**
     * Last content id handed to Play, kept so a failed image load can be reissued once.
     */
    private String tempFileUri = "";
    /**
     * Limits Play to a single automatic retry per failure run; reset on success or after the retry
     * fails.
     */
    private boolean mPlayRetried = false;

    /**
     * Private: instances come only from getInstance, and construction starts discovery straight
     * away.
     */
    private ChromeCastRtc(Context context) {
        this.context = context;
        startChromCast();
    }

    /**
     * Lazy singleton; on later calls the context argument is ignored, so callers that need a new
     * context must use setCallerActivity.
     */
    public static ChromeCastRtc getInstance(Context context) {
        if (mChromeCast != null) {
            return mChromeCast;
        } else {
            mChromeCast = new ChromeCastRtc(context);
            return mChromeCast;
        }
    }

    /**
     * Builds every collaborator, then registers for discovery and takes a first snapshot of routes
     * already known to the router.
     */
    private void startChromCast() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The adapter wraps this list object, so it must exist before the adapter is built.
        mRouteNames = new ArrayList<String>();
        mAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, mRouteNames);
        mMediaRouter = MediaRouter.getInstance(context);
        APP_ID = "YOUR_CAST_APP_ID";
        // Only routes that support the receiver app's Cast control category match this selector,
        // which limits discovery callbacks to those devices.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast(APP_ID)).build();

        mMediaRouterCallback = new MediaRouterCallback();
        mCastListener = new CastListener();
        mConnectionCallbacks = new ConnectionCallbacks();
        mConnectionFailedListener = new ConnectionFailedListener();
        mRemoteMediaPlayer = new RemoteMediaPlayer();
        // isPlaying becomes true only for PLAYER_STATE_PLAYING; paused, buffering, idle or a
        // missing status all give false.
        mRemoteMediaPlayer
                .setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
                    @Override
                    public void onStatusUpdated() {
                        MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
                        if (mediaStatus != null) {
                            isPlaying = mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
                        } else {
                            isPlaying = false;
                        }
                    }
                });

        startScanDevices();
        getCurrentRoutesAndAddToList();
    }

    public void startScanDevices() {
        // Guards against the nulls left by releaseResources; on a released instance this does
        // nothing.
        if (mMediaRouter != null && mMediaRouteSelector != null && mMediaRouterCallback != null) {
            // Active discovery is requested, so the router scans for new devices as long as this
            // callback stays registered.
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        }
    }

    /**
     * Stops discovery and detaches the API client from the router; neither step disconnects the
     * Cast session.
     */
    public void stopScanDevices() {
        if (mMediaRouter != null && mMediaRouterCallback != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        if (mApiClient != null && mMediaRouter != null) {
            mMediaRouter.removeRemoteControlClient(mApiClient);
        }
    }

    /**
     * Must be called before a cast starts so that results go to the right Handler and the
     * notification reopens the right screen; it also swaps the context used for intents and
     * toasts.
     */
    public void setCallerActivity(Context context, int callerActivity) {
        this.context = context;
        mCallerActivity = callerActivity;
    }

    /**
     * Full teardown: stops the receiver app if connected, drops all listeners and lists and clears
     * the singleton so getInstance rebuilds everything.
     */
    public void releaseResources() {
        if (mMediaRouter != null) {
            // Removing the callback before nulling the router ends discovery, since the router
            // would otherwise keep a reference to it.
            mMediaRouter.removeCallback(mMediaRouterCallback);
            mMediaRouter = null;
        }
        if (mApiClient != null) {
            if (mApiClient.isConnected()) {
                Cast.CastApi.stopApplication(mApiClient);
                mApiClient.disconnect();
                mApiClient = null;
            }
        }

        // The router is already null here, so the null path of setSelectedDevice only clears the
        // device and reselects no route.
        setSelectedDevice(null);
        mSelectedDevice = null;
        mAdapter = null;
        mRouteInfos.clear();
        mRouteNames = null;
        mMediaRouteSelector = null;
        mApiClient = null;
        mMediaRouterCallback = null;
        mCastListener = null;
        mConnectionCallbacks = null;
        mConnectionFailedListener = null;
        mRemoteMediaPlayer = null;
        mChromeCast = null;
    }

    /**
     * Rebuilds the picker lists from routes the router already knows, using a stricter filter than
     * onRouteAdded and plain route names without descriptions.
     */
    public void getCurrentRoutesAndAddToList() {
        if (mMediaRouter == null)
            mMediaRouter = MediaRouter.getInstance(context);
        if (mMediaRouter != null) {
            List<MediaRouter.RouteInfo> routes = mMediaRouter.getRoutes();
            mRouteInfos.clear();
            mRouteNames.clear();
            for (int i = 0; i < routes.size(); i++) {
                MediaRouter.RouteInfo route = routes.get(i);
                // Bluetooth routes are audio outputs, not screens to cast to, so they are skipped.
                if (route.isBluetooth()) {
                    continue;
                }
                String name = route.getName();
                String bundleName = route.getProvider().getPackageName();
                if (bundleName != null && name != null) {
                    // Only routes provided by Google Play services are kept, compared
                    // case-insensitively; routes whose name contains "Nearby device" are dropped,
                    // e.g. a route named "Den" from that package stays, but one from another
                    // package does not.
                    if (bundleName.equalsIgnoreCase("com.google.android.gms")) {
                        if (!name.contains("Nearby device")) {
                            mRouteInfos.add(route);
                            mRouteNames.add(route.getName());
                        }
                    }
                }
            }
            // Lists were changed in place, so the adapter must be told to redraw.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Feeds discovery events into the picker lists and forwards selection changes to the outer
     * class.
     */
    private class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {

            // The lock is this callback object, so it orders onRouteAdded and onRouteRemoved
            // against each other but not against getCurrentRoutesAndAddToList.
            synchronized (this) {
                // Skips null routes, names containing "Nearby device" and descriptions containing
                // "Google Cast Ready"; a null description passes.
                if (route != null && !route.getName().contains("Nearby device") && (route.getDescription() == null || !route.getDescription().contains("Google Cast Ready"))) {

                    // Names here are "name (description)", e.g. "Den" with description
                    // "Chromecast" gives "Den (Chromecast)", and a null description gives "Den
                    // (null)"; a route already listed under the same label is not added twice.
                    if (!mRouteNames.contains(route.getName() + " (" + route.getDescription() + ")")) {
                        mRouteInfos.add(route);
                        mRouteNames.add(route.getName() + " (" + route.getDescription() + ")");
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteRemoved: info=" + route);
            synchronized (this) {
                // Searches by route equality and removes the same index from both lists to keep
                // them parallel; only the first match is removed.
                for (int i = 0; i < mRouteInfos.size(); i++) {
                    if (mRouteInfos.get(i).equals(route)) {
                        mRouteInfos.remove(i);
                        mRouteNames.remove(i);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteSelected: " + route);
            ChromeCastRtc.this.onRouteSelected(route);
        }

        @Override
        public void onRouteUnselected(MediaRouter router,
                                      MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteUnselected: " + route);
            ChromeCastRtc.this.onRouteUnselected(route);
        }
    }

    private void onRouteUnselected(MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteUnselected: " + route.getName());
        setSelectedDevice(null);
    }

    /**
     * The CastDevice is read out of the route's extras bundle, where the Cast provider places it.
     */
    private void onRouteSelected(MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteSelected: " + route.getName());
        setSelectedDevice(CastDevice.getFromBundle(route.getExtras()));
    }

    /**
     * A non-null device starts screen mirroring to it; null clears the selection.
     */
    public void setSelectedDevice(CastDevice device) {
        Log.d(TAG, "setSelectedDevice: " + device);
        mSelectedDevice = device;
        if (mSelectedDevice != null) {
            startCastService(device);
        } else {
            if (mMediaRouter != null) {
                // With a null device the router simply reselects whatever route is current.
                mMediaRouter.selectRoute(mMediaRouter.getSelectedRoute());
            }
        }
    }

    /**
     * Once the Cast API client connects, the receiver app is launched; suspension is only logged.
     */
    public class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "ConnectionCallbacks.onConnectionSuspended");
        }

        @Override
        public void onConnected(Bundle bundle) {
            Log.d(TAG, "ConnectionCallbacks.onConnected");
            initilizeApiClient();
        }
    }

    public class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.d(TAG, "ConnectionFailedListener.onConnectionFailed");
            // A failed connection clears the selected device, which takes the null path of
            // setSelectedDevice.
            setSelectedDevice(null);
        }
    }

    /**
     * Builds a Cast API client for mSelectedDevice with this instance's listeners and starts
     * connecting; connect is asynchronous, so the work continues in
     * ConnectionCallbacks.onConnected.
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
            // Reads the state right after an asynchronous connect request, before onConnected has
            // run.
            Log.e("Connection checking", mApiClient.isConnected() + "Status");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the receiver app before disconnecting; does nothing when the client is absent or not
     * connected, and swallows any error.
     */
    private void disconnectApiClient() {
        try{
            if (mApiClient != null && mApiClient.isConnected()) {
                Cast.CastApi.stopApplication(mApiClient);
                mApiClient.disconnect();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Launches the receiver app over the connected client; the outcome arrives in
     * ConnectionResultCallback.
     */
    private void initilizeApiClient() {
        try {
            // With relaunch off, an app already running on the receiver is joined rather than
            // restarted.
            LaunchOptions options = new LaunchOptions.Builder().setRelaunchIfRunning(false).build();
            Cast.CastApi.launchApplication(mApiClient, APP_ID, options)
                    .setResultCallback(new ConnectionResultCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful launch, registers the media channel and tells the caller the projector is
     * connected; a failed launch is only logged.
     */
    private final class ConnectionResultCallback implements ResultCallback<Cast.ApplicationConnectionResult> {

        @Override
        public void onResult(Cast.ApplicationConnectionResult result) {
            Status status = result.getStatus();
            ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
            if (status.isSuccess()) {
                Log.e(TAG, "ConnectionResultCallback: " + applicationMetadata.getName());
                try {
                    // Routes receiver messages on the media namespace to mRemoteMediaPlayer; load,
                    // play and pause need this first.
                    Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
                    // The literal 5 equals PROJECTOR_CONNECTED, so sendMessageToCaller maps it to
                    // the caller's connected code.
                    sendMessageToCaller(mCallerActivity, 5, new Message());

                } catch (IOException e) {
                    Log.w(TAG, "Exception while launching application", e);
                }
            } else {
                Log.e(TAG, "ConnectionResultCallback. Unable to launch the game. statusCode: "
                        + status.getStatusCode());
            }
        }
    }

    /**
     * Stops media playback only; the receiver app keeps running. Errors are ignored.
     */
    public void stop() {
        try {
            if (mApiClient != null && mApiClient.isConnected()) {
                mRemoteMediaPlayer.stop(mApiClient);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Stops playback and then the receiver app; skipped when not connected.
     */
    public void stopTheHell() {
        try {
            if (mApiClient != null && mApiClient.isConnected()) {
                mRemoteMediaPlayer.stop(mApiClient);
                Cast.CastApi.stopApplication(mApiClient);
            }
        }catch (Exception e){
        }
    }

    /**
     * Same as stopTheHell but tolerates a null media player, so it can follow releaseResources
     * partway.
     */
    public void stopChomeCast() {
        try {
            if (mApiClient != null && mApiClient.isConnected()) {
                if (mRemoteMediaPlayer != null) {
                    mRemoteMediaPlayer.stop(mApiClient);
                }

                Cast.CastApi.stopApplication(mApiClient);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Loads an image URL as a live photo stream with autoplay; null or empty ids are ignored.
     */
    public void Play(String contentID, String actionID) {
        if (contentID == null) {
            return;
        }
        if (contentID.length() == 0) {
            return;
        }
        // Saved before loading so the result callback can resend the same URL.
        tempFileUri = contentID;
        try {
            MediaMetadata imageMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);
            imageMetadata.putString(MediaMetadata.KEY_TITLE, "DFoE");
            MediaInfo imageMediaInfo = new MediaInfo.Builder(contentID).setContentType("image/jpg")
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE).setMetadata(imageMetadata).build();

            // Result comes back asynchronously; success sends PLAY_PROJECTION_SUCCESS, other
            // failures send PLAY_PROJECTION_FAILED after a possible retry.
            mRemoteMediaPlayer.load(mApiClient, imageMediaInfo, true).setResultCallback(
                    new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                            Message message = new Message();
                            if (result.getStatus().isSuccess()) {
                                mPlayRetried = false;
                                sendMessageToCaller(mCallerActivity, PLAY_PROJECTION_SUCCESS, message);
                                Log.i("Play Testing", "success");
                            } else if (result.getStatus().getStatusCode() != 2103) {
                                // 2103: the load was replaced by a newer request, so no retry
                                if (!mPlayRetried) {
                                    // First failure: relaunch the receiver app and reload once,
                                    // e.g. failure, then retry with flag true; if that also fails
                                    // the flag resets, so the next call may retry again. Each
                                    // failure still reports FAILED below.
                                    mPlayRetried = true;
                                    initilizeApiClient();
                                    if (tempFileUri != null)
                                        Play(tempFileUri, null);
                                } else
                                    mPlayRetried = false;

                                sendMessageToCaller(mCallerActivity, PLAY_PROJECTION_FAILED, message);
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
     * Loads a video URL as a live MP4 stream with autoplay and reports PLAY_VIDEO_SUCCESS or
     * PLAY_VIDEO_FAILED; unlike Play there is no automatic reload.
     */
    public void PlayVideo(final Activity context, boolean autoStop, String contentID) {
        Log.e("Play **********", (mApiClient != null && mApiClient.isConnected()) + " ++++++++Status");
        if (contentID == null) {
            // A null id with autoStop ends playback state on HomeScreen and closes the given
            // activity.
            if (autoStop) {
                HomeScreen.mIsPlaying = false;
                context.finish();
            }
            return;
        }
        try {
            // The activity becomes the context used later for intents and toasts.
            this.context = context;
            mAutoStop = autoStop;
            Log.e("Play Testing", "mRemoteMediaPlayer is play");
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, "Digital Future Of Education.");
            MediaInfo mediaInfo = new MediaInfo.Builder(contentID).setContentType("video/mp4")
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE).setMetadata(movieMetadata).build();

            mRemoteMediaPlayer.load(mApiClient, mediaInfo, true).setResultCallback(
                    new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                            Message message = new Message();
                            if (result.getStatus().isSuccess()) {
                                sendMessageToCaller(mCallerActivity, PLAY_VIDEO_SUCCESS, message);
                                Log.i("Play Testing Video ", "success");
                            } else {
                                // Relaunches the receiver app after a failed load, but the video
                                // is not reloaded.
                                initilizeApiClient();
                                sendMessageToCaller(mCallerActivity, PLAY_VIDEO_FAILED, message);
                                int i = result.getStatus().getStatusCode();
                                String msg = result.getStatus().getStatusMessage();
                                int k = i;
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
     * Asks the receiver to play and immediately reports PLAY_RESUMED; the result of the play
     * request is not awaited, so the message can precede the actual state change.
     */
    public void resume() {
        if (mApiClient != null && mApiClient.isConnected()) {
            if (mRemoteMediaPlayer != null) {
                try {
                    mRemoteMediaPlayer.play(mApiClient);
                    Message m = new Message();
                    sendMessageToCaller(mCallerActivity, PLAY_RESUMED, m);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirror of resume: issues pause and reports PLAY_PAUSED without waiting for the receiver's
     * answer.
     */
    public void pause() {
        if (mApiClient != null && mApiClient.isConnected()) {
            if (mRemoteMediaPlayer != null) {
                try {
                    mRemoteMediaPlayer.pause(mApiClient);
                    Message m = new Message();
                    sendMessageToCaller(mCallerActivity, PLAY_PAUSED, m);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Raises device volume by 0.1 and caps at 1, e.g. 0.95 becomes 1.0; at 1 or above nothing is
     * sent.
     */
    public void volumePlus() {
        if (mApiClient != null && mApiClient.isConnected()) {
            if (mRemoteMediaPlayer != null) {
                double volume = Cast.CastApi.getVolume(mApiClient);
                if (volume < 1) {
                    try {
                        Cast.CastApi.setVolume(mApiClient, Math.min(volume + 0.1, 1));
                    } catch (Exception e) {
                        Log.e(TAG, "unable to set volume", e);
                    }
                }
            }
        }
    }

    /**
     * Lowers device volume by 0.1 and floors at 0, e.g. 0.05 becomes 0.0; at 0 nothing is sent.
     */
    public void volumeMinus() {
        if (mApiClient != null && mApiClient.isConnected()) {
            if (mRemoteMediaPlayer != null) {
                double volume = Cast.CastApi.getVolume(mApiClient);
                if (volume > 0) {
                    try {
                        Cast.CastApi.setVolume(mApiClient, Math.max(volume - 0.1, 0));
                    } catch (Exception e) {
                        Log.e(TAG, "unable to set volume", e);
                    }
                }
            }
        }
    }

    /**
     * Stored for callers only; nothing in this class reads it.
     */
    public UpnpBrowser getUpnp() {
        return mUPNP;
    }

    public void setUPNP(UpnpBrowser upnp) {
        mUPNP = upnp;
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
     * Returns the live lists, not copies, so callers see later discovery changes and must keep
     * them parallel if they edit them.
     */
    public ArrayList<String> getRouteNames() {
        return mRouteNames;
    }

    public ArrayAdapter<String> getAdapter() {
        return mAdapter;
    }

    public ArrayList<MediaRouter.RouteInfo> getRouteinfos() {
        return mRouteInfos;
    }

    /**
     * Translates an internal code into the Handler code of the screen picked by caller; if that
     * screen's static Handler is null, or the caller or code has no case, the event is dropped.
     */
    private void sendMessageToCaller(int caller, int what, Message message) {
        Log.i("ChromeCast:Task", "TO:" + caller + "What" + what);
        // For the PDF viewer, connected, success and failed map to 9, 5 and 6 on the reused
        // message.
        if (caller == CALLER_MuPDFActivity) {
            if (MuPDFActivity.mMuPDFTaskHandler == null) {
                return;
            }
            switch (what) {
                case PROJECTOR_CONNECTED:
                    message.what = 9;
                    MuPDFActivity.mMuPDFTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_SUCCESS:
                    message.what = 5;
                    MuPDFActivity.mMuPDFTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_FAILED:
                    message.what = 6;
                    MuPDFActivity.mMuPDFTaskHandler.sendMessage(message);
                    break;
            }

        } else if (caller == CALLER_WhiteBoardActivity) {
            if (WhiteBoardActivity.mWhiteBoardTaskHandler == null) {
                return;
            }
            switch (what) {
                case PROJECTOR_CONNECTED:
                    message.what = 8;
                    WhiteBoardActivity.mWhiteBoardTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_SUCCESS:
                    // The whiteboard gets empty messages, so the passed Message is not used on
                    // these two paths.
                    WhiteBoardActivity.mWhiteBoardTaskHandler.sendEmptyMessage(4);
                    break;
                case PLAY_PROJECTION_FAILED:
                    WhiteBoardActivity.mWhiteBoardTaskHandler.sendEmptyMessage(5);
                    break;
            }
        } else if (caller == CALLER_MediaHomeScreen) {
            if (MediaHomeScreen.mMediaTaskHandler == null) {
                return;
            }
            switch (what) {
                case PROJECTOR_CONNECTED:
                    message.what = 7;
                    MediaHomeScreen.mMediaTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_SUCCESS:
                    MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(2);
                    break;
                case PLAY_PROJECTION_FAILED:
                    MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(3);
                    break;
                // Only the media screen handles video and pause or resume events, e.g.
                // PLAY_VIDEO_SUCCESS (6) becomes what 10 here.
                case PLAY_VIDEO_SUCCESS:
                    MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(10);
                    break;
                case PLAY_VIDEO_FAILED:
                    MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(11);
                    break;
                case PLAY_PAUSED:
                    MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(5);
                    break;
                case PLAY_RESUMED:
                    MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(6);
                    break;
            }
        } else if (caller == CALLER_PPTReaderActivity) {
            if (PPTReaderActivity.mPPTReaderTaskHandler == null) {
                return;
            }
            switch (what) {
                case PROJECTOR_CONNECTED:
                    // The slide reader uses its Handler's named constants instead of literal
                    // codes.
                    message.what = PPTReaderActivity.PPTReaderTaskHandler.PROJECTOR_CONNECTED;
                    PPTReaderActivity.mPPTReaderTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_SUCCESS:
                    message.what = PPTReaderActivity.PPTReaderTaskHandler.PLAY_PROJECTION_SUCCESS;
                    PPTReaderActivity.mPPTReaderTaskHandler.sendMessage(message);
                    break;
                case PLAY_PROJECTION_FAILED:
                    message.what = PPTReaderActivity.PPTReaderTaskHandler.PLAY_PROJECTION_FAILED;
                    PPTReaderActivity.mPPTReaderTaskHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Starts mirroring to the device through the presentation service, with a notification that
     * reopens the screen matching mCallerActivity.
     */
    private void startCastService(CastDevice device) {

        Intent intent = null;
        switch (mCallerActivity) {
            case CALLER_MuPDFActivity:
                intent = new Intent(context, MuPDFActivity.class);
                break;
            case CALLER_PPTReaderActivity:
                intent = new Intent(context, PPTReaderActivity.class);
                break;
            case CALLER_WhiteBoardActivity:
                intent = new Intent(context, WhiteBoardActivity.class);
                break;
            case CALLER_MediaHomeScreen:
                intent = new Intent(context, ContentActivity.class);
                break;
            case CALLER_HomeScreen:
                intent = new Intent(context, HomeScreen.class);
                break;
            case CALLER_RTCActivity:
                intent = new Intent(context, RtcService.class);
                break;
        }
        // Clear-top plus single-top reuses an existing instance of the target screen instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 and no flags, so intents to the same class share one PendingIntent.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(context,
                0, intent, 0);
        CastRemoteDisplayLocalService.NotificationSettings settings = new CastRemoteDisplayLocalService.NotificationSettings.Builder()
                .setNotificationPendingIntent(notificationPendingIntent).build();

        CastRemoteDisplayLocalService.startService(context,
                PresentationService.class, APP_ID, device, settings,
                new CastRemoteDisplayLocalService.Callbacks() {
                    @Override
                    public void onServiceCreated(
                            CastRemoteDisplayLocalService service) {

                    }

                    @Override
                    public void onRemoteDisplaySessionStarted(
                            CastRemoteDisplayLocalService service) {
                        Log.d(TAG, "onServiceStarted");
                        // Persisted with commit, a synchronous write, so the flag is on disk
                        // before the callback returns.
                        isMirroringOn = true;
                        prefs.edit().putBoolean("isMirroringOn", isMirroringOn).commit();

                    }

                    @Override
                    public void onRemoteDisplaySessionError(Status errorReason) {
                        int code = errorReason.getStatusCode();
                        Log.d(TAG, "onServiceError: " + code);
                        // Shows a toast and falls back to the default route before the device and
                        // mirroring flag are cleared.
                        initError();
                        mSelectedDevice = null;
                        isMirroringOn = false;
                        prefs.edit().putBoolean("isMirroringOn", isMirroringOn).commit();
                    }
                });
    }

    /**
     * Uses the current context for the toast and needs mMediaRouter to be set, since it selects
     * the router's default route.
     */
    private void initError() {
        Toast toast = Toast.makeText(context, com.ralvatix.one.master.student.R.string.init_error, Toast.LENGTH_SHORT);
        mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
        toast.show();
    }

    /**
     * When the receiver app disconnects, detaches the media channel registered in
     * ConnectionResultCallback; any error is only logged.
     */
    private class CastListener extends Cast.Listener {
        @Override
        public void onApplicationDisconnected(int errorCode) {
            Log.e(TAG, "Cast.Listener.onApplicationDisconnected: "
                    + errorCode);
            try {
                Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace());
            } catch (IOException e) {
                Log.e(TAG, "Exception while launching application", e);
            } catch (Exception e) {
                Log.e(TAG, "Exception while launching application", e);
            }
        }
    }

    /**
     * RTC variant of setSelectedDevice: a device starts the RTC presentation service, null marks
     * RTC as stopped and picks a local output route.
     */
    public void setSelectedDeviceforTest(CastDevice device, AudioManager audio) {
        mSelectedDevice = device;
        if (mSelectedDevice != null) {
            rtcNotGoingOn = false;
            startCastDeviceForTest(device);
        } else {
            rtcNotGoingOn = true;
            if (mMediaRouter != null) {
                // A wired headset or no headset falls back to the default route; active Bluetooth
                // A2DP audio goes to the Bluetooth route instead.
                if (audio.isWiredHeadsetOn()) {
                    mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
                } else if (audio.isBluetoothA2dpOn()) {
                    mMediaRouter.selectRoute(mMediaRouter.getBluetoothRoute());
                } else {
                    mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
                }
            }
        }
    }

    /**
     * Null when teardown has cleared the router.
     */
    public MediaRouter.RouteInfo getSelectedRoute() {
        if (mMediaRouter != null) {
            return mMediaRouter.getSelectedRoute();
        }
        return null;
    }

    /**
     * Stops both RTC presentation services, drops the current route and marks RTC as not running;
     * needs mMediaRouter to be non-null.
     */
    public void stopCastingRtc(){
        CastRemoteDisplayLocalService.getInstance().stopService(new Intent(context, PresentationServiceRtc.class));
        CastRemoteDisplayLocalService.getInstance().stopService(new Intent(context, RtcService.FirstScreenPresentationRtc.class));
        mMediaRouter.unselect(0);
        rtcNotGoingOn = true;
    }

    /**
     * Like startCastService but always uses PresentationServiceRtc and a notification that opens
     * RtcService.
     */
    private void startCastDeviceForTest(CastDevice device) {
        Intent intent = new Intent(context, RtcService.class);

        PendingIntent notificationPendingIntent = PendingIntent.getActivity(
                context, 0, intent, 0);
        CastRemoteDisplayLocalService.NotificationSettings settings = new CastRemoteDisplayLocalService.NotificationSettings.Builder()
                .setNotificationPendingIntent(notificationPendingIntent)
                .build();

        CastRemoteDisplayLocalService.startService(context,
                PresentationServiceRtc.class, APP_ID, device, settings,
                new CastRemoteDisplayLocalService.Callbacks() {
                    @Override
                    public void onServiceCreated(
                            CastRemoteDisplayLocalService service) {

                    }

                    @Override
                    public void onRemoteDisplaySessionStarted(
                            CastRemoteDisplayLocalService service) {
                        Log.d(TAG, "onServiceStarted");
                        isMirroringOn = true;
                        prefs.edit().putBoolean("isMirroringOn", isMirroringOn).commit();
                        // The RTC handler also gets success or failure codes, only when it exists;
                        // the mirroring flag is stored either way.
                        if (RtcService.mRTCActivityTaskHandler != null) {
                            RtcService.mRTCActivityTaskHandler.sendEmptyMessage(RtcService.RTCActivityTaskHandler.PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE);
                        }
                    }

                    @Override
                    public void onRemoteDisplaySessionError(Status errorReason) {
                        int code = errorReason.getStatusCode();
                        Log.d(TAG, "onServiceError: " + code);
                        initError();
                        mSelectedDevice = null;
                        isMirroringOn = false;
                        prefs.edit().putBoolean("isMirroringOn", isMirroringOn).commit();
                        if (RtcService.mRTCActivityTaskHandler != null) {
                            RtcService.mRTCActivityTaskHandler.sendEmptyMessage(RtcService.RTCActivityTaskHandler.PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE);
                        }
                    }
                });
    }
}
