/*
 * Keeps shared static state for a real-time session. This state is a map of participant
 * connections keyed by uid, a routing table that maps each target uid to the uid whose connection
 * carries its traffic, and the ids of the local teacher, the current convenor and the initial
 * convenor. addParticipant registers entries. Removal prunes routes that pass through a departing
 * teacher, resets these ids and posts messages to UI handlers. Outgoing text goes by IP to a local
 * peer on a shared cached pool, or to the convenor or the socket client. Disconnecting sends leave
 * messages, removes every routed participant, then replaces both maps.
 */
package com.ralvatix.one.master.rtc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ralvatix.one.master.socket.connection.SendMessageThread;
import com.ralvatix.one.master.socket.connection.SendViolationMessageThread;
import com.ralvatix.one.master.student.HomeScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RTCUtilities {
    /**
     * setTeacherMode stores these mode values under the "MODE" preference key, and getTeacherMode
     * falls back to MODE_LOCAL_INSTUCTOR when none is stored.
     */
    public static final int MODE_LOCAL_INSTUCTOR = 0;
    public static final int MODE_LOCAL_COORDINATOR = 1;
    public static final int MODE_REMOTE_COORDINATOR = 2;
    public static boolean isRemoteModeOn = false;

    public static final int PARTICIPANT_TYPE_TEACHER = 1;
    public static final int PARTICIPANT_TYPE_STUDENT = 2;
    /**
     * Command codes; this class also uses the EXAM_ANSWER and EXAM_IMAGES_FILE values as the what
     * field of handler messages posted when a convenor leaves.
     */
    public static final int COMMAND_TYPE_PASS_THROUGH = 0;
    public static final int COMMAND_TYPE_PROCESS_SEND = 1;
    public static final int COMMAND_TYPE_PROJECTION = 2;
    public static final int COMMAND_TYPE_HANDRAISE = 3;
    public static final int COMMAND_TYPE_PDF = 4;
    public static final int COMMAND_TYPE_PPT = 5;
    public static final int COMMAND_TYPE_EPUB = 6;
    public static final int COMMAND_TYPE_LOCK = 7;
    public static final int COMMAND_TYPE_DND = 8;
    public static final int COMMAND_TYPE_PULSE = 9;
    public static final int COMMAND_TYPE_WHITEBOARD_COMMAND_TO_ALL = 10;
    public static final int COMMAND_TYPE_PRESENTEESCOUNT = 11;
    public static final int COMMAND_TYPE_PULSE_ANSWER = 12;
    public static final int COMMAND_TYPE_QUIZ = 13;
    public static final int COMMAND_TYPE_QUIZ_ANSWER = 14;
    public static final int COMMAND_TYPE_FILE_SHARING = 100;
    public static final int COMMAND_TYPE_FILE_SHARING_STARTED = 101;
    public static final int COMMAND_TYPE_FILE_SHARING_ENDED = 102;
    public static final int COMMAND_TYPE_EXAM_ZIP_STARTED = 200;
    public static final int COMMAND_TYPE_EXAM_PUSH = 201;
    public static final int COMMAND_TYPE_EXAM_IMAGES_FILE = 202;
    public static final int COMMAND_TYPE_EXAM_ANSWER = 203;
    public static final int COMMAND_TYPE_SHARE_ANSWER_SHEETS_TO_ALL = 204;
    public static final int COMMAND_TYPE_TO_SERVERSOCKET = 1000;
    public static final int COMMAND_TYPE_WHITEBOARD_SYNC_DATA = 1001;
    public static final int COMMAND_TYPE_LOCAL_PARTICIPANTS_LIST = 1002;
    public static final int COMMAND_TYPE_NEW_LOCAL_PARTICIPANT = 1003;
    public static final int COMMAND_TYPE_DISCONNECT = 999;


    public static final int FILE_TYPE_BOOK_MULTIMEDIA = 400;
    public static final int FILE_TYPE_EXAM_ZIP = 401;
    public static final int FILE_TYPE_OTHER = 402;

    public static final int TO_YOU = 0;
    public static final int TO_ALL = 1;
    public static final int TO_SPECIFIC = 2;
    public static final int TO_ALL_STUDENTS = 3;
    public static final int TO_ALL_TEACHERS = 4;

    /**
     * routingTable maps target uid to the uid of the connection that reaches it; a directly added
     * participant maps to itself. Disconnecting replaces both maps with new instances.
     */
    public static HashMap<String, ParticipantConnection> participantConnections = new HashMap<>();
    public static HashMap<String, String> routingTable = new HashMap<>();
    /**
     * Each outgoing send runs as a task on this pool, so callers return before any network work.
     */
    public static ExecutorService executorService1 = Executors.newCachedThreadPool();
    /**
     * "0" means no id is set; every check in this class compares against "0", not null.
     */
    private static String localTeacherId = "0";
    public static String convenorId = "0";
    /**
     * When the convenor leaves, convenorId falls back to initialConvenorId; all three ids return
     * to "0" on disconnect.
     */
    public static String initialConvenorId = "0";

    public static String getLocalTeacherId() {
        return localTeacherId;
    }

    public static void setLocalTeacherId(String localTeacherId) {
        RTCUtilities.localTeacherId = localTeacherId;
    }

    public static int getTeacherMode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("MODE", MODE_LOCAL_INSTUCTOR);
    }

    public static void setTeacherMode(Context context, int mode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt("MODE", mode).commit();
    }

    /**
     * An id other than "0" counts as connected, and so does a null id. After removeParticipant
     * clears the teacher to "0", this returns false.
     */
    public static boolean isConnectedLocallyToTeacher() {
        return getLocalTeacherId() == null || !getLocalTeacherId().equals("0");
    }

    /**
     * put replaces any earlier entry for the same uid and resets its route to itself. A teacher
     * always becomes the local teacher but becomes convenor only if none is set, so a second
     * teacher leaves convenorId unchanged.
     */
    public static ParticipantConnection addParticipant(String name, String uid, String ip, String email, int participantType, int mode) {
        ParticipantConnection participantConnection = new ParticipantConnection(ip, uid, name, email, participantType, mode);
        participantConnections.put(uid, participantConnection);
        routingTable.put(uid, uid);

        if (participantType == PARTICIPANT_TYPE_TEACHER) {
            setLocalTeacherId(uid);
            if (convenorId.equals("0")) {
                convenorId = localTeacherId;
            }
        }

        return participantConnection;
    }

    /**
     * Routes through a departing teacher are pruned while its entry still exists, then its peer is
     * disposed. The second routingTable check covers uids known only as routed targets.
     */
    public static void removeParticipant(String uid) {

        if (participantConnections.containsKey(uid)) {
            ParticipantConnection connection = participantConnections.get(uid);
            if (connection.participantType == PARTICIPANT_TYPE_TEACHER) {
                removeTargetsConnectedThrough(uid);
            }
            disposePeerConnection(uid);
            participantConnections.remove(uid);
            routingTable.remove(uid);
        }
        if (routingTable.containsKey(uid)) {
            routingTable.remove(uid);
        }

        // The local teacher id is reset before the convenor checks, so isConnectedLocallyToTeacher
        // below already reflects this departure.
        if (uid.equals(localTeacherId)) {
            localTeacherId = "0";
        }

        // When the initial convenor leaves, the mute flag is set and pending handler messages are
        // replaced: message 220 is dropped and 221 is sent after 100 ms, give-mic is swapped for
        // take-back after 200 ms, and video enable is swapped for disable after 100 ms.
        if (uid.equals(initialConvenorId)) {
            RtcService.isCheckedMute =true;
            if(HomeScreen.mTaskHandler!=null)
            {
                HomeScreen.mTaskHandler.removeMessages(220);
                HomeScreen.mTaskHandler.sendEmptyMessageDelayed(221, 100);
            }
            if(RtcService.mRTCActivityTaskHandler!=null) {
                RtcService.mRTCActivityTaskHandler.removeMessages(RtcService.RTCActivityTaskHandler.GIVE_MIC_CONTROLL);
                RtcService.mRTCActivityTaskHandler.sendEmptyMessageDelayed(RtcService.RTCActivityTaskHandler.TAKE_BACK_MIC_CONTROLL, 200);
            }
            if(RtcService.mRTCActivityTaskHandler!=null)
            {
                RtcService.mRTCActivityTaskHandler.removeMessages(RtcService.RTCActivityTaskHandler.VIDEO_ENABLE);
                RtcService.mRTCActivityTaskHandler.sendEmptyMessageDelayed(RtcService.RTCActivityTaskHandler.VIDEO_DISABLE, 100);
            }
            // Both branches end with the same ids. The branch with no local teacher also posts the
            // departed id to the home screen handler. convenorId becomes the local teacher id,
            // which may be "0".
            if (!isConnectedLocallyToTeacher()){
                Message msg = new Message();
                msg.what = COMMAND_TYPE_EXAM_ANSWER;
                msg.obj = initialConvenorId;
                HomeScreen.mTaskHandler.sendMessage(msg);
                convenorId = localTeacherId;
                initialConvenorId = "0";
            }else{
                convenorId = localTeacherId;
                initialConvenorId = "0";
            }
        }

        // If this uid was also the initial convenor, convenorId was just replaced above, so this
        // block is skipped. For example, with convenor "7" and initial "3", removing "7" makes
        // convenorId "3". With no local teacher, a second message then carries "3".
        if (uid.equals(convenorId)) {
            if (!isConnectedLocallyToTeacher()){
                Message msg = new Message();
                msg.what = COMMAND_TYPE_EXAM_ANSWER;
                msg.obj = uid;
                HomeScreen.mTaskHandler.sendMessage(msg);
                convenorId = initialConvenorId;

                msg = new Message();
                msg.what = COMMAND_TYPE_EXAM_IMAGES_FILE;
                msg.obj = convenorId;
                HomeScreen.mTaskHandler.sendMessage(msg);

            }else {
                convenorId = initialConvenorId;
            }
        }
    }


    /**
     * Follows removeParticipant's steps but never disposes the peer and never touches the mute,
     * mic or video handlers.
     */
    public static void removeParticipantAutomatic(String uid) {

        if (participantConnections.containsKey(uid)) {
            ParticipantConnection connection = participantConnections.get(uid);
            if (connection.participantType == PARTICIPANT_TYPE_TEACHER) {
                removeTargetsConnectedThrough(uid);
            }
            participantConnections.remove(uid);
            routingTable.remove(uid);
        }
        if (routingTable.containsKey(uid)) {
            routingTable.remove(uid);
        }

        if (uid.equals(localTeacherId)) {
            localTeacherId = "0";
        }

        if (uid.equals(initialConvenorId)) {

            if (!isConnectedLocallyToTeacher()){
                Message msg = new Message();
                msg.what = COMMAND_TYPE_EXAM_ANSWER;
                msg.obj = initialConvenorId;
                HomeScreen.mTaskHandler.sendMessage(msg);
                convenorId = localTeacherId;
                initialConvenorId = "0";
            }else{
                convenorId = localTeacherId;
                initialConvenorId = "0";
            }
        }

        if (uid.equals(convenorId)) {
            if (!isConnectedLocallyToTeacher()){
                Message msg = new Message();
                msg.what = COMMAND_TYPE_EXAM_ANSWER;
                msg.obj = uid;
                HomeScreen.mTaskHandler.sendMessage(msg);
                convenorId = initialConvenorId;

                msg = new Message();
                msg.what = COMMAND_TYPE_EXAM_IMAGES_FILE;
                msg.obj = convenorId;
                HomeScreen.mTaskHandler.sendMessage(msg);

            }else {
                convenorId = initialConvenorId;
            }
        }
    }

    /**
     * Keys are copied first so routes can be removed during the loop. For example, with routes
     * 2→2, 5→2 and 6→2, where 6 has its own connection, removing via 2 leaves 2→2 and 6→6 and
     * drops 5.
     */
    private static void removeTargetsConnectedThrough(String intermediate) {

        Set<String> set = routingTable.keySet();
        Object[] targets = new ArrayList<>(set).toArray();

        for (Object targetObj : targets) {
            String target = (String) targetObj;
            if (target.equals(intermediate))
                continue;
            String via = routingTable.get(target);
            if (via.equals(intermediate)) {
                routingTable.remove(target);
                if (participantConnections.containsKey(target)) {
                    routingTable.put(target, target);
                }
            }
        }
    }

    /**
     * Synchronized on the class. A local teacher is reached by IP. Otherwise the convenor is used,
     * except that messages prefixed "refreshAttendance@" go to the initial convenor. Every message
     * is also passed to the socket client.
     */
    public synchronized static void sendMessageToTeacher(String messageToSend) {
        if (!localTeacherId.equals("0")) {
            sendMessageToLocalParticipant(localTeacherId, messageToSend);
        } else {
            if (!convenorId.equals("0")) {
                if (messageToSend.startsWith("refreshAttendance@")) {
                    sendMessageToParticipant(initialConvenorId, messageToSend);
                } else {
                    sendMessageToParticipant(convenorId, messageToSend);
                }
            }
        }

        sendMessageToRemoteParticipant("", messageToSend);
    }

    /**
     * With no local teacher, the violation message is dropped.
     */
    public static void sendViolationMessageToTeacher(String messageToSend) {
        if (!localTeacherId.equals("0")) {
            sendViolationMessageToTeacher(localTeacherId, messageToSend);
        }
    }

    /**
     * Sends only when the teacher's connection is local; the send is addressed by IP and runs on
     * the shared pool.
     */
    private static void sendViolationMessageToTeacher(String userId, String messageToSend) {

        if (participantConnections.containsKey(userId)) {

            ParticipantConnection participantConnection = participantConnections.get(userId);
            if (participantConnection.isLocallyConnected()) {
                String ip = participantConnection.getIp();
                SendViolationMessageThread sendMessage = new SendViolationMessageThread(ip, messageToSend);
                executorService1.execute(sendMessage);
            }

        }
    }

    /**
     * An unknown userId sends nothing. A local connection is addressed by id; any other connection
     * falls back to the socket client.
     */
    public static void sendMessageToParticipant(String userId, String message) {

        if (participantConnections.containsKey(userId)) {
            ParticipantConnection participantConnection = participantConnections.get(userId);
            if (participantConnection.isLocallyConnected()) {
                sendMessageToLocalParticipant(userId, message);
            } else {
                sendMessageToRemoteParticipant(userId, message);
            }
        }
    }

    /**
     * Keys are snapshotted, and each participant with a non-null IP gets the message, whether or
     * not it is flagged as local.
     */
    public static void sendMessageToAllLocal(String message, int commandType) {

        Set<String> set = participantConnections.keySet();
        Object[] students = set.toArray();
        for (Object stu : students) {
            sendMessageToLocalParticipant((String) stu, message);
        }
    }

    /**
     * SendMessageThread receives the participant id, not the IP. Appending "" turns a null message
     * into the text "null".
     */
    public static void sendMessageToLocalParticipant(String id, String message) {
        ParticipantConnection participantConnection = participantConnections.get(id);
        if (participantConnection != null) {
            if (participantConnection.getIp() != null) {
                SendMessageThread sendMessage = new SendMessageThread(id, message + "", "");
                executorService1.execute(sendMessage);
            }
        }
    }

    /**
     * Without a socket client on the home screen, the message is dropped.
     */
    private static void sendMessageToRemoteParticipant(String userId, String messageToSend) {

        if (HomeScreen.socketIoClass != null) {
            HomeScreen.socketIoClass.sendMessageToTeacher(messageToSend);
        }

    }

    /**
     * Each comma-separated id is routed via the given uid, skipping this device's own portalUid,
     * and an empty string adds nothing. For example, "4,9" via "2" gives 4→2 and 9→2, overwriting
     * existing routes, self-routes included.
     */
    public static void processAndAddToRoutingTable(String targets, String via) {
        if (!targets.equals("")) {
            String[] ids = targets.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(HomeScreen.portalUid + "")) {
                    continue;
                }
                routingTable.put(ids[i], via);
            }
        }
    }


    /**
     * Leave messages go out before disposal, because sendMessageToAllLocal needs the participant
     * entries. Disposal runs removeParticipant on each routed uid, which can post handler messages
     * before the ids are reset and the maps replaced.
     */
    public static void disconnectFromSession(int type) {
        sendDisconnectMessageToAll(type);
        disposePeerConnections();
        RtcService.clearRemoteVideoTracks();
        localTeacherId = "0";
        convenorId = "0";
        initialConvenorId = "0";
        routingTable.clear();
        participantConnections.clear();
        participantConnections = new HashMap<>();
        routingTable = new HashMap<>();
    }
    /**
     * Runs the same steps in the same order as disconnectFromSession.
     */
    public static void disconnectFromSessionForSession(int type) {
        sendDisconnectMessageToAll(type);
        disposePeerConnections();
        RtcService.clearRemoteVideoTracks();
        localTeacherId = "0";
        convenorId = "0";
        initialConvenorId = "0";
        routingTable.clear();
        participantConnections.clear();
        participantConnections = new HashMap<>();
        routingTable = new HashMap<>();
    }

    /**
     * Keys are copied because removeParticipant edits the routing table during the loop. Only uids
     * present in the routing table are visited.
     */
    private static void disposePeerConnections() {
        Set<String> set = routingTable.keySet();
        Object[] students = new ArrayList<>(set).toArray();

        for (Object stuObj : students) {
            String stuId = (String) stuObj;
            removeParticipant(stuId);
        }
    }

    private static void disposePeerConnection(String uid) {
        if (participantConnections.containsKey(uid)) {
            ParticipantConnection participantConnection = participantConnections.get(uid);
            participantConnection.disposePeer();
        }
    }

    /**
     * The WebRTC leave goes out only when a client instance exists. The "LEAVE:" message carries
     * this device's portal uid.
     */
    private static void sendDisconnectMessageToAll(int type) {
        WebRtcClient webRtcClient = WebRtcClient.getInstance();
        if (webRtcClient != null) {
            webRtcClient.sendLeaveMessageToAll(type);
        }

        sendMessageToAllLocal("LEAVE:" + HomeScreen.portalUid, 1000);

    }
    /**
     * Resets only the convenor ids; the local teacher and both maps stay as they are.
     */
    public static void connectToNewSession(){
        convenorId = "0";
        initialConvenorId = "0";
        WebRtcClient webRtcClient = WebRtcClient.getInstance();
        if (webRtcClient != null) {
            webRtcClient.connectToNewSession();
        }
    }
}
