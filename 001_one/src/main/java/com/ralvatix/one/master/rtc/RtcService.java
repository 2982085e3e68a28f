/*
 * Runs a floating WebRTC call window as an Android service: the call layout is inflated into a
 * system overlay through WindowManager, and the local and remote video tracks delivered through
 * the WebRtcClient.RTCListener callbacks are attached to renderers on its GLSurfaceView, or to a
 * renderer inside a CastPresentation while a Cast remote display is active. Several static fields
 * (remoteVideoTrackList, chromeCastVideoRenderer, isCheckedMute, volumePorgress, audioManagerObj,
 * mRTCActivityTaskHandler) are shared with other classes and outlive a single service instance.
 * Most taps on the overlay post messages to RTCActivityTaskHandler, whose handleMessage does the
 * volume, mute, audio routing, projection, resize and mic-permission work on the looper of the
 * thread that created it. onCreate builds the views and registers receivers, attaches the overlay,
 * collapses it, and then initializes the peer-connection factory; onDestroy detaches the overlay
 * if still attached and unregisters the receivers.
 */
package com.ralvatix.one.master.rtc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouter;

import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.projection.ChromeCastRtc;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.utility.widgets.CheckBoxImageView;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastPresentation;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoTrack;

public class RtcService extends Service implements WebRtcClient.RTCListener {

    private static final boolean VIDEO_CALL_ENABLED = false;
    private final String VIDEO_CODEC_VP9 = "VP9";
    private final String AUDIO_CODEC_OPUS = "opus";
    /**
     * Renderer rectangles are in percent of the GL view, as VideoRendererGui expects: while
     * connecting, the local preview covers the whole view (0,0,100,100); once a remote stream is
     * shown it shrinks to a 20 by 20 inset whose corner is at 75,5, and remote video covers the
     * whole view.
     */
    private final int LOCAL_X_CONNECTING = 0;
    private final int LOCAL_Y_CONNECTING = 0;
    private final int LOCAL_WIDTH_CONNECTING = 100;
    private final int LOCAL_HEIGHT_CONNECTING = 100;
    private final int LOCAL_X_CONNECTED = 75;
    private final int LOCAL_Y_CONNECTED = 5;
    private final int LOCAL_WIDTH_CONNECTED = 20;
    private final int LOCAL_HEIGHT_CONNECTED = 20;
    private final int REMOTE_X = 0;
    private final int REMOTE_Y = 0;
    private final int REMOTE_WIDTH = 100;
    private final int REMOTE_HEIGHT = 100;
    String TAG = "RtcService";
    ImageView minIv0, minIv1, minize_or_maximize_icon;
    ImageButton checkBoxImageViewRtcMicrphoneOnOff;
    CheckBoxImageView checkBoxImageViewRtcVideoOnOff, checkBoxImageViewRtcSpeakerOnOff;
    /**
     * Returned by onBind to every client, so a bound component can call getService and reach this
     * instance directly.
     */
    IBinder localBinder = new LocalBinder();
    ImageView imageViewRtcExit, imageViewRtcMaxMin;
    LinearLayout rtc_windows, rtcLayout;
    TextView sessionNameTextV;
    ImageView mBattery_icon;
    /**
     * True while the overlay is in its expanded layout; minMaxRtcWindow reads it to decide which
     * way to toggle, and UPDATE_ORIENTATION_CHANGE only resizes when it is true.
     */
    private boolean isVisible = true;
    /**
     * Expanded layout size in pixels; the 500 defaults stand until init or
     * UPDATE_ORIENTATION_CHANGE replaces them with the display size.
     */
    private int glSurfaceViewWidth = 500, glSurfaceViewHeight = 500;
    private View rtcView;
    private RelativeLayout relativeLayoutRtcRoot;
    private ImageView imageViewRtcVolumeUp, imageViewRtcVolumeDown, imageViewProjectorButton;
    private GLSurfaceView glSurfaceViewvsv;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowMgrParams;
    private VideoRenderer.Callbacks remoteRender;
    private VideoRenderer.Callbacks localRender;
    /**
     * Stays null until init has initialized the peer-connection globals and obtained the client,
     * so the listeners that use it check for null first.
     */
    private WebRtcClient webRtcClientObj = null;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    private boolean isServiceStarted = false;
    /**
     * False only between setFloatingView adding rtcView and the exit button removing it;
     * onStartCommand rebuilds the whole view set when it is true, the GL attach methods skip work
     * when it is true, and onDestroy uses it to avoid removing a view that is not attached.
     */
    private boolean isDetachedFromWindow = true;
    /**
     * First video track of the local stream, set in onLocalStream and used to attach or detach the
     * local picture.
     */
    private VideoTrack localVideoTrack = null;
    /**
     * Records each VideoRenderer this service added to a track so removeDeviceRenderers can detach
     * exactly those; renderers added for the Cast presentation go straight onto the track and are
     * not recorded here.
     */
    private final HashMap<VideoTrack, ArrayList<VideoRenderer>> deviceRenderers = new HashMap<>();
    /**
     * Remote video tracks keyed by peer id, filled by onAddRemoteStream; being static, tracks
     * stored by one service instance are attached again when a new instance's init runs.
     */
    public static HashMap<String, VideoTrack> remoteVideoTrackList = new HashMap<>();
    /**
     * Set when FirstScreenPresentationRtc is created and cleared by
     * comeBackAndRenderToDeviceGlSurface; a non-null value together with
     * Utilities.isRemoteDisplaying() sends video to the presentation instead of the local GL view.
     */
    static VideoRenderer.Callbacks chromeCastVideoRenderer = null;
    private static boolean flag = false;
    public static boolean rtcRunning = false;
    private ChromeCastRtc mChromecast;
    /**
     * Debounce for both volume buttons: a tap sets it, later taps return at once, and it is
     * cleared only when a PRE_CHECK message runs with an audio manager present, which
     * volumeUpClick and volumeDownClick schedule.
     */
    private static boolean volumeButtonClicked = false;
    /**
     * Static so other classes can post messages; initilizeViews replaces it with a new handler
     * each time the views are built.
     */
    public static RTCActivityTaskHandler mRTCActivityTaskHandler;
    /**
     * True means the microphone should be muted; it starts true, the mic button toggles it only
     * after mic control is granted, TAKE_BACK_MIC_CONTROLL forces it back to true, and
     * MUTE_FUNCTION applies it to the AudioManager.
     */
    public static boolean isCheckedMute = true;
    public static AudioManager audioManagerObj = null;

    /**
     * Disposes every stored remote track and then empties the map, so no caller may keep using a
     * VideoTrack taken from it earlier.
     */
    public static void clearRemoteVideoTracks() {
        for (String peerId : remoteVideoTrackList.keySet()) {
            remoteVideoTrackList.get(peerId).dispose();
        }
        if (remoteVideoTrackList != null)
            remoteVideoTrackList.clear();
    }

    /**
     * Disposes and forgets one peer's track; an unknown peer id does nothing, and an entry whose
     * value is null is left in the map.
     */
    public static void disposeVideoTrack(String peerId) {
        if (remoteVideoTrackList.containsKey(peerId)) {
            VideoTrack videoTrack = remoteVideoTrackList.get(peerId);
            if (videoTrack != null) {
                videoTrack.dispose();
                remoteVideoTrackList.remove(peerId);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the exit button has removed the overlay, a new start command rebuilds and re-adds
        // it; while the overlay is attached, the existing views are kept.
        if (isDetachedFromWindow) {
            initilizeViews();
            setOnClickListners();
            setRtc();
            setFloatingView();
        }

        // The projector icon is shown active when a Cast remote display is already running; any
        // exception from the check is ignored and the start proceeds.
        try {
            if (Utilities.isRemoteDisplaying()) {
                if (imageViewProjectorButton != null) {
                    imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
                }
            }
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The two blocks exclude each other: with the overlay attached and no Cast renderer in use,
     * every remote track goes to the shared remoteRender and the local inset moves to its
     * connected spot; with a Cast renderer and an active remote display, every remote track
     * instead gets a renderer for the presentation, which is not recorded in deviceRenderers.
     */
    public void addRemoteVideoTracksToGLSurface() {
        if ((!isDetachedFromWindow) && !(Utilities.isRemoteDisplaying() && chromeCastVideoRenderer != null)) {
            if (remoteVideoTrackList.size() > 0) {
                Iterator iter = remoteVideoTrackList.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    VideoTrack val = remoteVideoTrackList.get(key);
                    addDeviceRenderer(val, remoteRender);
                    // All remote tracks share remoteRender, so the same full-view rectangle is
                    // applied once per track.
                    VideoRendererGui.update(remoteRender,
                            REMOTE_X, REMOTE_Y,
                            REMOTE_WIDTH, REMOTE_HEIGHT,
                            scalingType, true);
                }
                // Runs once after the loop so the local preview is shrunk to the corner inset only
                // when at least one remote track exists.
                VideoRendererGui.update(localRender,
                        LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED,
                        LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED,
                        scalingType, true);
            }
        }
        if (chromeCastVideoRenderer != null && Utilities.isRemoteDisplaying()) {
            if (remoteVideoTrackList.size() > 0) {
                for (String key : remoteVideoTrackList.keySet()) {
                    VideoTrack val = remoteVideoTrackList.get(key);
                    val.addRenderer(new VideoRenderer(chromeCastVideoRenderer));
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // Views must exist before setRtc binds the GL view and setFloatingView adds rtcView, so
        // the order of these calls matters.
        super.onCreate();
        initilizeViews();
        setOnClickListners();
        setRtc();
        setFloatingView();
        // Setting isVisible to true first makes minMaxRtcWindow take its collapse branch, so the
        // service starts with the overlay collapsed and rtcView hidden.
        isVisible = true;
        minMaxRtcWindow();
        // Initializes WebRTC; init also runs from the VideoRendererGui.setView callback set up in
        // setRtc.
        init();
    }

    private void initilizeViews() {
        // Inflated with no parent because the view becomes the root of an overlay window; its
        // window layout comes from windowMgrParams when setFloatingView adds it.
        rtcView = LayoutInflater.from(this).inflate(R.layout.activity_rtc, null);
        rtc_windows = (LinearLayout) rtcView.findViewById(R.id.rtc_windows);

        relativeLayoutRtcRoot = (RelativeLayout) rtcView.findViewById(R.id.relativeLayoutRtcRoot);

        imageViewProjectorButton = (ImageView) rtcView.findViewById(R.id.imageViewProjectorButton);
        imageViewProjectorButton.setVisibility(View.VISIBLE);

        checkBoxImageViewRtcSpeakerOnOff = (CheckBoxImageView) rtcView.findViewById(R.id.checkBoxImageViewRtcSpeakerOnOff);
        checkBoxImageViewRtcVideoOnOff = (CheckBoxImageView) rtcView.findViewById(R.id.checkBoxImageViewRtcVideoOnOff);
        checkBoxImageViewRtcMicrphoneOnOff = (ImageButton) rtcView.findViewById(R.id.checkBoxImageViewRtcMicrphoneOnOff);
        // Tag "1": mic control is not granted, "2": mic control is granted
        checkBoxImageViewRtcMicrphoneOnOff.setTag("1");

        imageViewRtcVolumeDown = (ImageView) rtcView.findViewById(R.id.imageViewRtcVolumeDown);
        imageViewRtcVolumeUp = (ImageView) rtcView.findViewById(R.id.imageViewRtcVolumeUp);

        mBattery_icon = (ImageView) rtcView.findViewById(R.id.common_top_bar_battery_icon);
        sessionNameTextV = (TextView) rtcView.findViewById(R.id.common_top_bar_session_name_text);

        // These three receivers are unregistered in onDestroy; the battery one receives the
        // current sticky battery broadcast straight away.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Custom broadcast whose boolean "status" extra drives the session name shown in the top
        // bar.
        registerReceiver(mConnectionStatusReceiver, new IntentFilter("com.ralvatix.one.reader.setConnection"));
        registerReceiver(headSetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        glSurfaceViewvsv = ((GLSurfaceView) rtcView.findViewById(R.id.glview_call));
        imageViewRtcExit = ((ImageView) rtcView.findViewById(R.id.imageViewRtcExit));
        imageViewRtcMaxMin = ((ImageView) rtcView.findViewById(R.id.imageViewRtcMaxMin));

        minIv0 = (ImageView) rtcView.findViewById(R.id.rtc_min0);
        minIv1 = (ImageView) rtcView.findViewById(R.id.rtc_min1);
        rtcLayout = (LinearLayout) rtcView.findViewById(R.id.rtc_layout);
        minize_or_maximize_icon = (ImageView) rtcView.findViewById(R.id.minize_or_maximize_icon);

        // Created on the thread running initilizeViews, so every message handled by it runs there
        // and may touch views.
        mRTCActivityTaskHandler = new RTCActivityTaskHandler();
        mChromecast = ChromeCastRtc.getInstance(getApplicationContext());
        // Refreshes the Cast helper's route list so the device count read when the projector
        // button is tapped is current.
        mChromecast.getCurrentRoutesAndAddToList();

        minize_or_maximize_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's tag, starting from whatever the layout sets, picks the next mode: "1"
                // switches to full-size and stores "2", "2" shrinks back and stores "1"; any other
                // tag does nothing.
                if (minize_or_maximize_icon.getTag().equals("1")) {
                    minize_or_maximize_icon.setImageResource(R.drawable.rtc_collapse);
                    minize_or_maximize_icon.setTag("2");
                    showVideoMaxizeMode();
                } else if (minize_or_maximize_icon.getTag().equals("2")) {
                    minize_or_maximize_icon.setImageResource(R.drawable.rtc_enlarge);
                    minize_or_maximize_icon.setTag("1");
                    showVideoMinizeMode();
                }
            }
        });

        inililizeAudioManager();
        // Seeds the shared volume step used by the volume buttons from the current voice-call
        // stream volume.
        volumePorgress = audioManagerObj.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        if (audioManagerObj != null) {
            if (isCheckedMute) {
                checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
            } else {
                checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_on);

            }
        }
        checkBoxImageViewRtcMicrphoneOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With tag "1" taps are ignored; otherwise the mute flag flips and the icon
                // updates at once, while the AudioManager change waits for MUTE_FUNCTION.
                if (checkBoxImageViewRtcMicrphoneOnOff.getTag().equals("1")) {
                } else {
                    isCheckedMute = !isCheckedMute;
                    if (isCheckedMute) {checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
                    } else {checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_on);}
                    if(mRTCActivityTaskHandler!=null) {
                        // Dropping any pending MUTE_FUNCTION first means several quick taps lead
                        // to one application, 200 ms after the last tap, of the final mute state.
                        mRTCActivityTaskHandler.removeMessages(RTCActivityTaskHandler.MUTE_FUNCTION);
                        mRTCActivityTaskHandler.sendEmptyMessageDelayed(RTCActivityTaskHandler.MUTE_FUNCTION, 200);
                    }
                }
            }
        });
        checkBoxImageViewRtcSpeakerOnOff.setChecked(false);
      // Unmutes the microphone and shows the on icon, overriding the icon chosen from
      // isCheckedMute above; init mutes it again and resets the icon when it runs.
      audioManagerObj.setMicrophoneMute(false);
        checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_on);
        checkBoxImageViewRtcSpeakerOnOff.setVisibility(View.GONE);
        checkBoxImageViewRtcSpeakerOnOff.setOnCheckedChangeListener(new CheckBoxImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View checkBoxImageView, boolean isChecked) {
                // Unchecked mutes the music stream and checked unmutes it; from API 23
                // adjustStreamVolume is used because setStreamMute is deprecated there.
                audioManagerObj.setMode(AudioManager.MODE_IN_COMMUNICATION);
                if ((audioManagerObj != null)) {
                    if (!isChecked) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            audioManagerObj.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                        } else {
                            audioManagerObj.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            audioManagerObj.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                        } else {
                            audioManagerObj.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        }
                    }
                }
            }
        });

        checkBoxImageViewRtcVideoOnOff.setChecked(false);
        checkBoxImageViewRtcVideoOnOff.setOnCheckedChangeListener(new CheckBoxImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View checkBoxImageView, boolean isChecked) {
                // Checked means video off: the client stops its video source and the GL view is
                // hidden and paused; unchecking resumes the GL view, restarts the source and shows
                // the view again, and nothing happens while the client is null.
                if (isChecked) {
                    if (webRtcClientObj != null) {
                        webRtcClientObj.stopVideoSource();
                        glSurfaceViewvsv.setVisibility(View.INVISIBLE);
                        glSurfaceViewvsv.onPause();
                    }
                } else {
                    if (webRtcClientObj != null) {
                        glSurfaceViewvsv.onResume();
                        webRtcClientObj.restartVideoSource();
                        glSurfaceViewvsv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        imageViewRtcExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the overlay marks it detached, so onDestroy will not remove it again
                // and the next onStartCommand rebuilds it; the registered receivers stay
                // registered.
                glSurfaceViewvsv.onPause();
                if (rtcView != null) {
                    windowManager.removeView(rtcView);
                    isDetachedFromWindow = true;
                }
            }
        });

    }

    /**
     * Gets the AudioManager, sets communication mode and turns the speakerphone on; the noise
     * suppression key is passed to the audio hardware layer, and if that call throws, only a log
     * line results.
     */
    private void inililizeAudioManager() {
        audioManagerObj = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManagerObj.setParameters("noise_suppression=auto");
        }catch (Exception e){ Log.e(TAG, "Noise Suppression"); }
        audioManagerObj.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManagerObj.setSpeakerphoneOn(true);
    }

    private void setOnClickListners() {
        imageViewRtcMaxMin.setOnClickListener(imageViewMinMaxListener);
        minIv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minMaxRtcWindow();
            }
        });
        imageViewProjectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChromecast = ChromeCastRtc.getInstance(getApplicationContext());
                // Starts projection when nothing is displayed remotely; otherwise stops the Cast
                // remote display service, clears the selected device and, 500 ms later,
                // SHOW_CAST_INGL_SURFACE moves video back to the local GL view.
                if (!Utilities.isRemoteDisplaying()) {
                    checkAndProcessProjectionForAboveJ();
                } else {
                    CastRemoteDisplayLocalService.stopService();
                    mChromecast.setSelectedDeviceforTest(null, audioManagerObj);
                    mRTCActivityTaskHandler.sendEmptyMessageDelayed(RTCActivityTaskHandler.SHOW_CAST_INGL_SURFACE, 500);
                }
            }
        });
        imageViewRtcVolumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while an earlier volume change is still waiting for its PRE_CHECK;
                // removing any pending VOLUME_UP before posting keeps at most one queued.
                if (volumeButtonClicked)
                    return;
                else if (mRTCActivityTaskHandler != null) {
                    volumeButtonClicked = true;
                    mRTCActivityTaskHandler.removeMessages(RTCActivityTaskHandler.VOLUME_UP);
                    mRTCActivityTaskHandler.sendEmptyMessageDelayed(RTCActivityTaskHandler.VOLUME_UP, 5);
                }
            }
        });
        imageViewRtcVolumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same debounce as the volume-up button, using the shared volumeButtonClicked flag
                // and the VOLUME_DOWN message.
                if (volumeButtonClicked)
                    return;
                else if (mRTCActivityTaskHandler != null) {
                    volumeButtonClicked = true;
                    mRTCActivityTaskHandler.removeMessages(RTCActivityTaskHandler.VOLUME_DOWN);
                    mRTCActivityTaskHandler.sendEmptyMessageDelayed(RTCActivityTaskHandler.VOLUME_DOWN, 5);
                }
            }
        });
    }

    /**
     * Lowers the shared step by one and writes the same value to the music, system, voice-call and
     * DTMF streams; entering with the step already at 0 mutes all three main streams, turns off
     * speakerphone and wired-headset routing, mutes the client and disables the down button.
     * Example: step 1 becomes 0 and the streams are set to 0; the next tap sees 0 and takes the
     * mute branch.
     */
    private synchronized void volumeDownClick() {
        imageViewRtcVolumeUp.setEnabled(true);
        if (volumePorgress > 0) {
            setRtcVolumeUnMute();
            imageViewRtcVolumeDown.setEnabled(true);
            volumePorgress--;
            if (volumePorgress <= 0) {
                volumePorgress = 0;
            }
            setRtcVolume(AudioManager.STREAM_MUSIC, volumePorgress, 0);
            setRtcVolume(AudioManager.STREAM_SYSTEM, volumePorgress, AudioManager.FLAG_PLAY_SOUND);
            setRtcVolume(AudioManager.STREAM_VOICE_CALL, volumePorgress, 0);
            setRtcVolume(AudioManager.STREAM_DTMF, volumePorgress, 0);
        } else {
            setRtcVolumeMute();
            imageViewRtcVolumeDown.setEnabled(false);
        }
        // Schedules PRE_CHECK, which restores the speaker or headset route after a mute and
        // releases the volume debounce.
        preCheckAudioRoute();
    }

    /**
     * Volume step shared by both buttons, bounded by the voice-call stream's maximum in
     * volumeUpClick and by 0 in volumeDownClick.
     */
    static int volumePorgress = 0;

    /**
     * Unmutes, then raises the shared step by one up to the voice-call maximum and writes it to
     * four streams; a tap that starts at the maximum instead sets each stream to its own maximum
     * and disables the up button. Example: with a maximum of 5, step 4 becomes 5 and is written
     * out; the next tap sees 5 and takes the maximum branch.
     */
    private synchronized void volumeUpClick() {
        imageViewRtcVolumeDown.setEnabled(true);
        setRtcVolumeUnMute();
        int maxMusicVolume = audioManagerObj.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        if (volumePorgress >= maxMusicVolume) {
            setMaxRtcVolume(AudioManager.STREAM_MUSIC, 0);
            setMaxRtcVolume(AudioManager.STREAM_SYSTEM, 0);
            setMaxRtcVolume(AudioManager.STREAM_VOICE_CALL, 1);
            setMaxRtcVolume(AudioManager.STREAM_DTMF, 0);
            imageViewRtcVolumeUp.setEnabled(false);
        } else {
            imageViewRtcVolumeUp.setEnabled(true);
            volumePorgress++;
            if (volumePorgress >= maxMusicVolume) {
                 volumePorgress = audioManagerObj.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            }
            setRtcVolume(AudioManager.STREAM_MUSIC, volumePorgress, 0);
            setRtcVolume(AudioManager.STREAM_SYSTEM, volumePorgress, AudioManager.FLAG_PLAY_SOUND);
            setRtcVolume(AudioManager.STREAM_VOICE_CALL, volumePorgress, 0);
            setRtcVolume(AudioManager.STREAM_DTMF, volumePorgress, 0);
        }
        preCheckAudioRoute();
    }

    /**
     * Coalesces bursts of calls into one PRE_CHECK message 10 ms after the last call.
     */
    private synchronized void preCheckAudioRoute() {
        if (mRTCActivityTaskHandler != null) {
            mRTCActivityTaskHandler.removeMessages(RTCActivityTaskHandler.PRE_CHECK);
            mRTCActivityTaskHandler.sendEmptyMessageDelayed(RTCActivityTaskHandler.PRE_CHECK, 10);
        }
    }

    /**
     * Uses the stream's own maximum, which may differ from the voice-call maximum that bounds the
     * shared step; does nothing without an audio manager.
     */
    private synchronized void setMaxRtcVolume(int streamType, int flag) {
        if (audioManagerObj != null)
            audioManagerObj.setStreamVolume(streamType, audioManagerObj.getStreamMaxVolume(streamType), flag);
    }

    private synchronized void setRtcVolume(int streamType, int value, int flag) {
        if (audioManagerObj != null)
            audioManagerObj.setStreamVolume(streamType, value, flag);
    }

    /**
     * Besides muting the streams, turns off speakerphone and wired-headset routing and mutes the
     * WebRTC client.
     */
    private synchronized void setRtcVolumeMute() {
        if (audioManagerObj != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                audioManagerObj.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                audioManagerObj.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                audioManagerObj.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
            } else {
                audioManagerObj.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioManagerObj.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                audioManagerObj.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
            }
            audioManagerObj.setSpeakerphoneOn(false);
            audioManagerObj.setWiredHeadsetOn(false);
        }
        if (webRtcClientObj != null)
            webRtcClientObj.setMute(true);
    }

    /**
     * Does not restore speakerphone routing itself; the PRE_CHECK that its callers schedule picks
     * speaker or headset again.
     */
    private synchronized void setRtcVolumeUnMute() {
        if (audioManagerObj != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                audioManagerObj.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                audioManagerObj.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
                audioManagerObj.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManagerObj.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManagerObj.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                audioManagerObj.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
            }
        }
        if (webRtcClientObj != null)
            webRtcClientObj.setMute(false);
    }

    /**
     * Reads the Cast device count from the ChromeCastRtc adapter: with none, a toast is shown;
     * with exactly one and nothing selected, the first route is selected; with a selected device,
     * that device is selected again; with two or more and nothing selected, only a log line
     * results. Before any selection the GL view is paused and hidden and every GL renderer is
     * detached.
     */
    private void checkAndProcessProjectionForAboveJ() {
        // The icon is reset here; PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE turns it active once
        // projection has actually started.
        imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
        int deviceCount = 0;
        if (mChromecast != null) {
            deviceCount = mChromecast.getAdapter().getCount();
        } else {
            mChromecast = ChromeCastRtc.getInstance(this);
            deviceCount = mChromecast.getAdapter().getCount();
        }
        Log.i("RTCActivity DeviceCount", "projectorDevice.getDeviceCount() is " + deviceCount);
        if (deviceCount == 0) {
            Utilities.showToast(this, getResources().getString(R.string.no_media_rederer), Color.RED, Gravity.CENTER, 50, 50);
            imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
        } else if ((deviceCount >= 1) && (mChromecast.getSelectedDevice() == null)) {
            Log.i("RTCActivity DeviceCount", "calling openDeviceListDialog()");
            if (deviceCount == 1) {
                glSurfaceViewvsv.onPause();
                glSurfaceViewvsv.setVisibility(View.INVISIBLE);
                removeRemoteVideoTracksFromGLSurface();
                mChromecast.setCallerActivity(RtcService.this, 6);
                // Builds the CastDevice from the extras of the first MediaRouter route held by the
                // Cast helper.
                CastDevice castDevice = CastDevice.getFromBundle(((MediaRouter.RouteInfo) mChromecast.getRouteinfos().get(0)).getExtras());
                mChromecast.setSelectedDeviceforTest(castDevice, audioManagerObj);
            }
        } else if ((deviceCount >= 1) && (mChromecast.getSelectedDevice() != null)) {
            glSurfaceViewvsv.onPause();
            glSurfaceViewvsv.setVisibility(View.INVISIBLE);
            removeRemoteVideoTracksFromGLSurface();
            mChromecast.setSelectedDeviceforTest(mChromecast.getSelectedDevice(), audioManagerObj);
        }
    }

    /**
     * Each call wraps the callbacks in a new VideoRenderer, so attaching the same track and
     * callbacks twice adds two renderers; both are recorded so they can be removed later.
     */
    private void addDeviceRenderer(VideoTrack track, VideoRenderer.Callbacks callbacks) {
        VideoRenderer renderer = new VideoRenderer(callbacks);
        track.addRenderer(renderer);
        if (!deviceRenderers.containsKey(track))
            deviceRenderers.put(track, new ArrayList<VideoRenderer>());
        deviceRenderers.get(track).add(renderer);
    }

    private void removeDeviceRenderers(VideoTrack track) {
        // Removing the map entry first means a second call for the same track, or a call for a
        // track never attached, does nothing.
        ArrayList<VideoRenderer> renderers = deviceRenderers.remove(track);
        if (renderers != null) {
            for (VideoRenderer renderer : renderers)
                track.removeRenderer(renderer);
        }
    }

    /**
     * Detaches only renderers on the local GL view; the tracks stay in remoteVideoTrackList, keep
     * any presentation renderer, and can be attached again later.
     */
    public void removeRemoteVideoTracksFromGLSurface() {
        if (!isDetachedFromWindow) {
            if (localVideoTrack != null)
                removeDeviceRenderers(localVideoTrack);
            if (remoteVideoTrackList.size() > 0) {
                for (String peerId : remoteVideoTrackList.keySet()) {
                    VideoTrack mVideoTrack = remoteVideoTrackList.get(peerId);
                    removeDeviceRenderers(mVideoTrack);
                }
            }
        }
    }

    /**
     * Runs after the Cast service was stopped: chromeCastVideoRenderer is still set during the
     * attach calls, so they attach to the GL view only once isRemoteDisplaying() reports false,
     * and it is cleared afterwards.
     */
    private void comeBackAndRenderToDeviceGlSurface() {
        imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
        glSurfaceViewvsv.onResume();
        glSurfaceViewvsv.setVisibility(View.VISIBLE);
        addLocalVideoTrackToGLSurface();
        addRemoteVideoTracksToGLSurface();
        preCheckAudioRoute();
        chromeCastVideoRenderer = null;
    }

    /**
     * Attaches the local track to localRender and widens localRender to the whole view, unlike
     * onLocalStream, which draws the local track through remoteRender.
     */
    public void addLocalVideoTrackToGLSurface() {
        if ((!isDetachedFromWindow) && !(Utilities.isRemoteDisplaying() && chromeCastVideoRenderer != null)) {
            if (localVideoTrack != null) {
                addDeviceRenderer(localVideoTrack, localRender);
                VideoRendererGui.update(localRender,
                        REMOTE_X, REMOTE_Y,
                        REMOTE_WIDTH, REMOTE_HEIGHT,
                        scalingType, true);
            }
        }
    }

    private void setRtc() {
        // Keeping the EGL context across pauses matters because this class pauses and resumes the
        // GL view often when collapsing, hiding video or projecting.
        glSurfaceViewvsv.setPreserveEGLContextOnPause(true);
        glSurfaceViewvsv.setKeepScreenOn(true);
        // The runnable runs once the GL surface is ready and calls init.
        VideoRendererGui.setView(glSurfaceViewvsv, new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
        // remoteRender covers the whole view unmirrored; localRender starts at the connecting
        // rectangle, also the whole view, and is mirrored.
        remoteRender = VideoRendererGui.create(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT, scalingType, false);
        localRender = VideoRendererGui.create(LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING, LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING, scalingType, true);
    }

    private void setFloatingView() {

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Full-screen overlay window: API 26 and later require TYPE_APPLICATION_OVERLAY for app
        // overlays, older releases use TYPE_PHONE, and FLAG_NOT_FOCUSABLE leaves key input to the
        // window behind.
        windowMgrParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                (Build.VERSION.SDK_INT < 26) ?
                        WindowManager.LayoutParams.TYPE_PHONE :
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Places the window centered at the top, 10 px down.
        windowMgrParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowMgrParams.y = 10;
        windowManager.addView(rtcView, windowMgrParams);

        // Marks the overlay as attached, which enables the GL attach methods and the exit button's
        // removal.
        isDetachedFromWindow = false;

        try {
            // Drags the whole overlay: ACTION_DOWN stores the window position and raw touch point,
            // and each ACTION_MOVE adds the finger's offset. Example: window x 0 and touch down at
            // raw x 300, moving to raw x 340 sets x to 40.
            rtcView.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private long lastEventTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            initialX = windowMgrParams.x;
                            initialY = windowMgrParams.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            lastEventTime = event.getEventTime();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            windowMgrParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                            windowMgrParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                            windowManager.updateViewLayout(rtcView, windowMgrParams);
                            break;
                    }
                    return false;
                }
            });

            // The max/min button uses the same drag logic and starts invisible; the collapse
            // branch of minMaxRtcWindow shows it.
            imageViewRtcMaxMin.setOnTouchListener(touchToMoveListener);
            imageViewRtcMaxMin.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    private void init() {
        try {
            // The microphone starts muted whenever the client is initialized, matching the off
            // icon set next.
            audioManagerObj.setMicrophoneMute(true);
            checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
            Point displaySize = new Point();
            // The display size becomes both the expanded layout size and the capture size passed
            // in the parameters.
            windowManager.getDefaultDisplay().getSize(displaySize);
            glSurfaceViewWidth = displaySize.x;
            glSurfaceViewHeight = displaySize.y;
            PeerConnectionParameters params = new PeerConnectionParameters(
                    false, false, displaySize.x, displaySize.y,
                    30, 1, VIDEO_CODEC_VP9, true, 1, AUDIO_CODEC_OPUS, true);
            // If the global initialization fails, the error text goes to HomeScreen's handler as
            // message 201 and no client is created, so webRtcClientObj stays null.
            boolean ok = PeerConnectionFactory.initializeAndroidGlobals(this, true, true, params.videoCodecHwAcceleration);
            Log.d("ANDROIDGLOBALS", ok + "");
            if (!ok) {
                if (HomeScreen.mTaskHandler != null) {
                    HomeScreen.mTaskHandler.sendMessage(Message.obtain(null, 201, "Could not initialize androidGlobals"));
                }
                return;
            }
            // Registers this service as the listener, so stream and status callbacks arrive in the
            // methods below; then attaches any remote tracks already in the static map.
            webRtcClientObj = WebRtcClient.getInstance(this, params, this);
            addRemoteVideoTracksToGLSurface();
        } catch (Exception e) {
            // Any exception during setup is reported to HomeScreen's handler with the same code
            // 201 as an initialization failure.
            if (HomeScreen.mTaskHandler != null) {
                Message msg = new Message();
                msg.what = 201;
                msg.obj = "Couldn't initialize WebRtcClient";
                HomeScreen.mTaskHandler.sendMessage(msg);
            }

            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (rtcView != null) {
            // WindowManager.removeView throws for a view that is not attached, so removal is
            // skipped after the exit button has already detached it.
            if (!isDetachedFromWindow) {
                windowManager.removeView(rtcView);
            }
        }
        if (mBatInfoReceiver != null) {
            unregisterReceiver(mBatInfoReceiver);
        }
        if (mConnectionStatusReceiver != null) {
            unregisterReceiver(mConnectionStatusReceiver);
        }
        if (headSetReceiver != null) {
            unregisterReceiver(headSetReceiver);
        }
        super.onDestroy();
    }

    /**
     * Posts CONNECTED_TO_SIGNALLING_SERVER to the handler; the call id is not passed on.
     */
    public void onCallReady(String callId) {
        mRTCActivityTaskHandler.sendEmptyMessage(RTCActivityTaskHandler.CONNECTED_TO_SIGNALLING_SERVER);
    }

    /**
     * Needs init to have created the client; it adds the local media and starts the client with a
     * fixed name.
     */
    public void addLocalMediaStreamToGLSurface() {
        webRtcClientObj.addLocalMediaStreamToGLSurface();
        webRtcClientObj.start("android_test");
    }

    @Override
    public void onStatusChanged(String newStatus) {

        // Status text goes to HomeScreen's handler with code 201, the same code init uses for its
        // error messages.
        Message msg = new Message();
        msg.obj = newStatus;
        msg.what = 201;
        HomeScreen.mTaskHandler.sendMessage(msg);
    }

    @Override
    public void onLocalStream(MediaStream localStream) {
        // Streams without video are ignored; the first video track is drawn full-view through
        // remoteRender until remote video arrives.
        if (localStream.videoTracks.size() > 0) {
            localVideoTrack = localStream.videoTracks.get(0);
            if (!isDetachedFromWindow) {
                addDeviceRenderer(localVideoTrack, remoteRender);
                VideoRendererGui.update(remoteRender,
                        REMOTE_X, REMOTE_Y,
                        REMOTE_WIDTH, REMOTE_HEIGHT,
                        scalingType, true);
            }
        }
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, String peerId) {
        // Stores the first video track under the peer id; only the track whose peer id equals
        // RTCUtilities.convenorId starts enabled, and any other peer's track stays disabled until
        // addVideoTrackToGLSurface enables it.
        if (remoteStream.videoTracks.size() > 0) {
            VideoTrack videoTrack = remoteStream.videoTracks.get(0);
            remoteVideoTrackList.put(peerId, videoTrack);
            if (peerId.equals(RTCUtilities.convenorId)) {
                videoTrack.setEnabled(true);
            } else {
                videoTrack.setEnabled(false);
            }
            if (!isDetachedFromWindow) {
                addDeviceRenderer(videoTrack, remoteRender);

                VideoRendererGui.update(remoteRender,
                        REMOTE_X, REMOTE_Y,
                        REMOTE_WIDTH, REMOTE_HEIGHT,
                        scalingType, true);

                // The first visible remote stream moves the local preview into its corner inset.
                VideoRendererGui.update(localRender,
                        LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED,
                        LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED,
                        scalingType, true);
            }
            // While casting, the new track also gets a renderer for the presentation, whether or
            // not the overlay is attached.
            if (chromeCastVideoRenderer != null && Utilities.isRemoteDisplaying()) {
                videoTrack.addRenderer(new VideoRenderer(chromeCastVideoRenderer));
            }

        }
    }



    @Override
    public void onRemoveRemoteStream(MediaStream remoteStream, int endPoint) {
        // Only widens the local renderer back to the whole view; removing the peer's track from
        // the map is left to disposeVideoTrack.
        VideoRendererGui.update(localRender,
                REMOTE_X, REMOTE_Y,
                REMOTE_WIDTH, REMOTE_HEIGHT,
                scalingType, true);
    }



    @Override
    public void onStart(Intent intent, int startId) {

    }

    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    /**
     * Attaches a stored peer's track to the full-view remote renderer and enables it, which is how
     * a peer disabled in onAddRemoteStream becomes visible; an unknown peer id or a null track
     * does nothing.
     */
    public void addVideoTrackToGLSurface(String peerId) {
        if (remoteVideoTrackList.containsKey(peerId)) {
            VideoTrack mRemoteVideoTrack = remoteVideoTrackList.get(peerId);
            if (mRemoteVideoTrack != null) {
                addDeviceRenderer(mRemoteVideoTrack, remoteRender);
                VideoRendererGui.update(remoteRender,
                        REMOTE_X, REMOTE_Y,
                        REMOTE_WIDTH, REMOTE_HEIGHT,
                        scalingType, true);
                mRemoteVideoTrack.setEnabled(true);
            }
        }
    }

    @Override
    public void updateChatBox(String message, String senderName) {

    }

    /**
     * Toggles between the collapsed and expanded overlay.
     */
    View.OnClickListener imageViewMinMaxListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            minMaxRtcWindow();
        }
    };


    /**
     * Uses the same device-count selection as checkAndProcessProjectionForAboveJ but leaves the GL
     * view and its renderers untouched.
     */
    public void checkAndProcessProjectionForAboveL() {
        imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
        int deviceCount = 0;
        if (mChromecast != null) {
            deviceCount = mChromecast.getAdapter().getCount();
        } else {
            mChromecast = ChromeCastRtc.getInstance(this);
            deviceCount = mChromecast.getAdapter().getCount();
        }
        Log.i("RTCActivity DeviceCount", "projectorDevice.getDeviceCount() is " + deviceCount);
        if (deviceCount == 0) {
            Utilities.showToast(this, getResources().getString(R.string.no_media_rederer), Color.RED, Gravity.CENTER, 50, 50);
            imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
        } else if ((deviceCount >= 1) && (mChromecast.getSelectedDevice() == null)) {
            Log.i("RTCActivity DeviceCount", "calling openDeviceListDialog()");
            if (deviceCount == 1) {
                CastDevice castDevice = CastDevice.getFromBundle(((MediaRouter.RouteInfo) mChromecast.getRouteinfos().get(0)).getExtras());
                mChromecast.setSelectedDeviceforTest(castDevice, audioManagerObj);
            }
        } else if ((deviceCount >= 1) && (mChromecast.getSelectedDevice() != null)) {
            mChromecast.setSelectedDeviceforTest(mChromecast.getSelectedDevice(), audioManagerObj);
        }
    }

    /**
     * Builds the presentation shown on the Cast display; it is an inner class, so it can reach
     * this service's renderer state.
     */
    public CastPresentation getPresentation(Context context, android.view.Display display) {
        return new FirstScreenPresentationRtc(context, display);
    }

    /**
     * Presentation on the Cast display: onCreate binds its own GL view to VideoRendererGui, with a
     * callback that calls this service's init, and stores a full-view mirrored renderer in
     * chromeCastVideoRenderer, which later attach calls use for remote tracks.
     */
    public class FirstScreenPresentationRtc extends CastPresentation {

        private final String TAG = "FirstScreenPresentationRtc";
        Context context;

        public FirstScreenPresentationRtc(Context context, android.view.Display display) {
            super(context, display);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.first_screen_layout);
            GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.surface_view);
            glSurfaceView.setPreserveEGLContextOnPause(true);
            glSurfaceView.setKeepScreenOn(true);
            VideoRendererGui.setView(glSurfaceView, new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
            chromeCastVideoRenderer = VideoRendererGui.create(
                    REMOTE_X, REMOTE_Y,
                    REMOTE_WIDTH, REMOTE_HEIGHT,
                    scalingType, true);
        }

        @Override
        protected void onStop() {
            super.onStop();
        }
    }
    /**
     * The collapse branch pauses and hides video and controls, sizes both inner layouts to 50 dp,
     * wraps the window to its content and hides rtcView itself; the expand branch restores the
     * stored screen size and only resumes the GL view when no Cast renderer is active. Example: at
     * density 2.0, 50 dp gives (int)(50 × 2.0 + 0.5) = 100 px.
     */
    private void minMaxRtcWindow() {
        if (isVisible) {
            glSurfaceViewvsv.onPause();
            glSurfaceViewvsv.setVisibility(View.GONE);
            checkBoxImageViewRtcSpeakerOnOff.setVisibility(View.GONE);
            checkBoxImageViewRtcVideoOnOff.setVisibility(View.GONE);
            checkBoxImageViewRtcMicrphoneOnOff.setVisibility(View.GONE);
            imageViewRtcExit.setVisibility(View.GONE);
            imageViewProjectorButton.setVisibility(View.GONE);
            float widthHeight = 50;
            int heightWidthInPx = (int) (widthHeight * getResources().getDisplayMetrics().density + 0.5f);
            relativeLayoutRtcRoot.getLayoutParams().height = heightWidthInPx;
            relativeLayoutRtcRoot.getLayoutParams().width = heightWidthInPx;
            imageViewRtcMaxMin.setVisibility(View.VISIBLE);
            rtcLayout.getLayoutParams().height=heightWidthInPx;
            rtcLayout.getLayoutParams().width=heightWidthInPx;
            rtcLayout.setVisibility(View.GONE);
            rtcView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowMgrParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowMgrParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rtcView.setVisibility(View.GONE);
            windowManager.updateViewLayout(rtcView, windowMgrParams);
            isVisible = false;
        } else {
            // Expanded height comes from glSurfaceViewHeight, so it keeps the 500 default until
            // init or an orientation update stores the display size.
            relativeLayoutRtcRoot.getLayoutParams().height = glSurfaceViewHeight;
            relativeLayoutRtcRoot.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (!Utilities.isRemoteDisplaying() || chromeCastVideoRenderer == null) {
                glSurfaceViewvsv.setVisibility(View.VISIBLE);
                glSurfaceViewvsv.onResume();
            }
            checkBoxImageViewRtcSpeakerOnOff.setVisibility(View.GONE);
            checkBoxImageViewRtcVideoOnOff.setVisibility(View.VISIBLE);
            checkBoxImageViewRtcMicrphoneOnOff.setVisibility(View.VISIBLE);
            if(audioManagerObj!=null) {
                if (audioManagerObj.isMicrophoneMute()) {
                    checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
                } else {
                    checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_on);
                }
            }
            imageViewProjectorButton.setVisibility(View.VISIBLE);
            imageViewRtcExit.setVisibility(View.GONE);
            imageViewRtcMaxMin.setVisibility(View.INVISIBLE);
            rtcLayout.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
            rtcLayout.getLayoutParams().width=glSurfaceViewWidth;
            rtcView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            rtcLayout.setVisibility(View.VISIBLE);
            windowMgrParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowMgrParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowManager.updateViewLayout(rtcView, windowMgrParams);
            isVisible = true;
        }
    }

    /**
     * Lets the max/min button drag the overlay, using the same offset arithmetic as the overlay's
     * own touch listener; it returns false, so the click listener still receives the tap.
     */
    View.OnTouchListener touchToMoveListener = new View.OnTouchListener() {

        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    initialX = windowMgrParams.x;
                    initialY = windowMgrParams.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    windowMgrParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                    windowMgrParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                    windowManager.updateViewLayout(rtcView, windowMgrParams);
                    break;
            }
            return false;
        }
    };

    /**
     * Message codes handled on the service's thread; codes with no case below, such as
     * CONNECTED_TO_SIGNALLING_SERVER and MAXIMIZE_MINIMIZE_BUTTON_CLICKED, are dropped without
     * effect.
     */
    public class RTCActivityTaskHandler extends Handler {
        public static final int PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE = 9;
        public static final int PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE = 10;
        public static final int CONNECTED_TO_SIGNALLING_SERVER = 11;
        public static final int MAXIMIZE_MINIMIZE_BUTTON_CLICKED = 12;
        public static final int SHOW_CAST_INGL_SURFACE = 13;
        public static final int UPDATE_ORIENTATION_CHANGE = 14;
        public static final int MUTE_FUNCTION = 15;
        public static final int PRE_CHECK = 16;
        public static final int VOLUME_UP = 17;
        public static final int VOLUME_DOWN = 18;
        public static final int GIVE_MIC_CONTROLL = 19;
        public static final int TAKE_BACK_MIC_CONTROLL = 20;
        public static final int VIDEO_ENABLE = 22;
        public static final int VIDEO_DISABLE = 23;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_PROJECTION_SUCCESS_FOR_L_AND_ABOVE:
                    // Projection state is mirrored into HomeScreen.mIsPlaying along with the
                    // projector icon.
                    HomeScreen.mIsPlaying = true;
                    imageViewProjectorButton.setImageResource(R.drawable.ic_projection_active);
                    break;
                case PLAY_PROJECTION_FAILED_FOR_L_AND_ABOVE:
                    HomeScreen.mIsPlaying = false;
                    imageViewProjectorButton.setImageResource(R.drawable.ic_projection_inactive);
                    break;
                case SHOW_CAST_INGL_SURFACE:
                    comeBackAndRenderToDeviceGlSurface();
                    break;
                case MUTE_FUNCTION:
                    // Re-creates the audio manager if needed, then applies the current
                    // isCheckedMute value to the microphone and the icon.
                    if (audioManagerObj == null) {
                        inililizeAudioManager();
                    }
                    if (audioManagerObj != null) {
                        audioManagerObj.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManagerObj.setMicrophoneMute(isCheckedMute);
                    }
                    if (isCheckedMute) {
                        checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
                    } else {
                        checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_on);
                    }
                    break;
                case PRE_CHECK:
                    if (audioManagerObj != null) {
                        audioManagerObj.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        // Bluetooth A2DP or a wired headset takes the audio, so speakerphone goes
                        // off; otherwise the speaker is used; this also releases the volume
                        // debounce.
                        if (audioManagerObj.isBluetoothA2dpOn()) {
                            audioManagerObj.setSpeakerphoneOn(false);
                        } else if (audioManagerObj.isWiredHeadsetOn()) {
                            audioManagerObj.setSpeakerphoneOn(false);
                        } else {
                            audioManagerObj.setSpeakerphoneOn(true);
                        }
                        volumeButtonClicked = false;
                    }
                    break;
                case VOLUME_UP:
                    volumeUpClick();
                    break;
                case VOLUME_DOWN:
                    volumeDownClick();
                    break;
                case GIVE_MIC_CONTROLL:
                    // Tag "2" lets the mic button toggle mute; the current mute state is left as
                    // it is.
                    checkBoxImageViewRtcMicrphoneOnOff.setTag("2");
                    break;
                case TAKE_BACK_MIC_CONTROLL:
                    // Forces the mute on in both the flag and the AudioManager, then resets the
                    // tag so later taps are ignored.
                    isCheckedMute = true;
                    if (audioManagerObj != null) {
                        audioManagerObj.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManagerObj.setMicrophoneMute(true);
                    }
                    checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
                    checkBoxImageViewRtcMicrphoneOnOff.setTag("1");
                    break;
                case VIDEO_DISABLE:
                    // Hides the overlay; if the view is not attached, updateViewLayout throws and
                    // the exception is ignored.
                    try {
                        rtcView.setVisibility(View.GONE);
                        windowManager.updateViewLayout(rtcView, windowMgrParams);
                    } catch (Exception e) {
                    }
                    break;
                case VIDEO_ENABLE:
                    // Re-showing video always uses the small window, not the full-size one.
                    showVideoMinizeMode();
                    break;
                case UPDATE_ORIENTATION_CHANGE:
                    // Stores the new display size; the layout is only resized while expanded, and
                    // a collapsed window picks up the size on its next expansion.
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    Point displaySize = new Point();
                    defaultDisplay.getSize(displaySize);
                    glSurfaceViewWidth = displaySize.x;
                    glSurfaceViewHeight = displaySize.y;
                    if (isVisible) {
                        relativeLayoutRtcRoot.getLayoutParams().height = glSurfaceViewHeight;
                        relativeLayoutRtcRoot.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                        rtcLayout.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
                        rtcLayout.getLayoutParams().width=glSurfaceViewWidth;
                        rtcView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        windowMgrParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        windowMgrParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        windowManager.updateViewLayout(rtcView, windowMgrParams);
                        isVisible = true;
                    }
                    break;
            }
        }
    }

    /**
     * Makes the overlay and each nested layout fill the screen; the MATCH_PARENT values set
     * further down override the height taken from glSurfaceViewHeight at the top. The GL view is
     * resumed only when video is not going to a Cast presentation.
     */
    public void showVideoMaxizeMode() {
        relativeLayoutRtcRoot.getLayoutParams().height = glSurfaceViewHeight;
        relativeLayoutRtcRoot.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!Utilities.isRemoteDisplaying() || chromeCastVideoRenderer == null) {
            glSurfaceViewvsv.setVisibility(View.VISIBLE);
            glSurfaceViewvsv.onResume();
        }
        checkBoxImageViewRtcSpeakerOnOff.setVisibility(View.GONE);
        checkBoxImageViewRtcVideoOnOff.setVisibility(View.VISIBLE);
        checkBoxImageViewRtcMicrphoneOnOff.setVisibility(View.VISIBLE);
        if (audioManagerObj != null) {
            if (audioManagerObj.isMicrophoneMute()) {
                checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
            } else {
                checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_on);
            }
        }
        imageViewProjectorButton.setVisibility(View.VISIBLE);
        imageViewRtcExit.setVisibility(View.GONE);
        imageViewRtcMaxMin.setVisibility(View.INVISIBLE);
        rtcLayout.setVisibility(View.VISIBLE);
        rtc_windows.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rtc_windows.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayoutRtcRoot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayoutRtcRoot.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rtcLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rtcLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rtcView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rtcView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowMgrParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowMgrParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManager.updateViewLayout(rtcView, windowMgrParams);
        isVisible = true;
    }

    /**
     * Sizes the window and each nested layout to 35% of HomeScreen.screenHeight by 30% of
     * HomeScreen.screenWidth and makes rtcView visible again. Example: a 1920 by 1080 screen gives
     * (int)(1920 × 0.35) = 672 px high and (int)(1080 × 0.3) = 324 px wide.
     */
    public void showVideoMinizeMode() {
        rtc_windows.getLayoutParams().height = (int) (HomeScreen.screenHeight * 0.35);
        rtc_windows.getLayoutParams().width = (int) (HomeScreen.screenWidth * 0.3);
        relativeLayoutRtcRoot.getLayoutParams().height = (int) (HomeScreen.screenHeight * 0.35);
        relativeLayoutRtcRoot.getLayoutParams().width = (int) (HomeScreen.screenWidth * 0.3);
        rtcLayout.getLayoutParams().height = (int) (HomeScreen.screenHeight * 0.35);
        rtcLayout.getLayoutParams().width = (int) (HomeScreen.screenWidth * 0.3);
        rtcView.getLayoutParams().height = (int) (HomeScreen.screenHeight * 0.35);
        rtcView.getLayoutParams().width = (int) (HomeScreen.screenWidth * 0.3);
        windowMgrParams.height = (int) (HomeScreen.screenHeight * 0.35);
        windowMgrParams.width = (int) (HomeScreen.screenWidth * 0.3);
        if (!Utilities.isRemoteDisplaying() || chromeCastVideoRenderer == null) {
            glSurfaceViewvsv.setVisibility(View.VISIBLE);
            glSurfaceViewvsv.onResume();
        }
        checkBoxImageViewRtcSpeakerOnOff.setVisibility(View.GONE);
        checkBoxImageViewRtcVideoOnOff.setVisibility(View.VISIBLE);
        checkBoxImageViewRtcMicrphoneOnOff.setVisibility(View.VISIBLE);
        if (audioManagerObj != null) {
            if (audioManagerObj.isMicrophoneMute()) {
                checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_off);
            } else {
                checkBoxImageViewRtcMicrphoneOnOff.setImageResource(R.drawable.ic_mic_on);
            }
        }
        imageViewProjectorButton.setVisibility(View.VISIBLE);
        imageViewRtcExit.setVisibility(View.GONE);
        imageViewRtcMaxMin.setVisibility(View.INVISIBLE);
        rtcLayout.setVisibility(View.VISIBLE);
        rtcView.setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(rtcView, windowMgrParams);
        isVisible = true;
    }

    /**
     * Called by the battery receiver on each battery broadcast; it clears the battery icon, and
     * neither argument is read.
     */
    public void setBatteryState(int batteryLevel, int batteryStatus) {
        mBattery_icon.setImageDrawable(null);
    }

    private void initVolumeControls(ImageView iconImageView, final int streamtType) {
    }

    /**
     * Shows the drawable with the given resource id as the battery icon.
     */
    private void setImage(int id) {
        mBattery_icon.setImageDrawable(getResources().getDrawable((id)));
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        boolean isToastShown = false;

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A missing level extra reads as 0 and a missing status as unknown.
            batteryLevel = intent.getIntExtra("level", 0);
            batteryState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // The full-battery toast shows at most once per receiver, because isToastShown is
            // never reset.
            if (batteryState == BatteryManager.BATTERY_STATUS_FULL && !isToastShown) {
                Toast.makeText(arg0, "Battery is Full.\nUnplug the Charger", Toast.LENGTH_SHORT).show();
                isToastShown = true;
            }
            setBatteryState(batteryLevel, batteryState);

        }
    };

    /**
     * Stays -1 and 1 until the first battery broadcast arrives.
     */
    public int batteryState = -1;
    public int batteryLevel = 1;

    private BroadcastReceiver mConnectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the student's class code in green only when the status extra is true and
            // HomeScreen.student is set; every other case shows the red "Join session" text.
            boolean status = intent.getBooleanExtra("status", false);
            if (status) {
                if (HomeScreen.student != null) {
                    sessionNameTextV.setText(HomeScreen.student.getStudent_class_code());
                    sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_green));
                    sessionNameTextV.setSelected(true);
                } else {
                    sessionNameTextV.setText("Join session");
                    sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_red));
                    sessionNameTextV.setSelected(true);
                }
            } else {
                sessionNameTextV.setText("Join session");
                sessionNameTextV.setTextColor(getResources().getColor(R.color.session_text_red));
                sessionNameTextV.setSelected(true);
            }
        }
    };


    private BroadcastReceiver headSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // State 0 means unplugged: the speaker is used unless Bluetooth A2DP is on; state
                // 1 means plugged in, so speakerphone goes off; any other value is only logged.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        if (audioManagerObj != null) {
                            if (audioManagerObj.isBluetoothA2dpOn()) {
                                audioManagerObj.setSpeakerphoneOn(false);
                            } else {
                                audioManagerObj.setSpeakerphoneOn(true);
                            }
                        }
                        break;
                    case 1:
                        if (audioManagerObj != null) {
                            audioManagerObj.setSpeakerphoneOn(false);
                        }
                        break;
                    default:
                        Log.d(TAG, "I have no idea what the headset state is");
                }
            }
        }
    };

    /**
     * Sets the bar's range and position from the stream's current volume; every progress change,
     * from the user or from code, writes the stream volume with FLAG_PLAY_SOUND, since fromUser is
     * not checked.
     */
    private void initControls(SeekBar seekBar, final int streamType) {
        seekBar.setMax(audioManagerObj.getStreamMaxVolume(streamType));
        seekBar.setProgress(audioManagerObj.getStreamVolume(streamType));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManagerObj.setStreamVolume(streamType, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Binder handed out by onBind; getService returns the running service instance so bound
     * clients can call its public methods.
     */
    public class LocalBinder extends Binder {
        public RtcService getService() {
            return RtcService.this;
        }
    }

}
