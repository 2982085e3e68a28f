/*
 * Builds a signalling command as a JSON object whose "from" is always HomeScreen.portalUid and
 * whose other fields come from the constructor; a failing put is only printed and leaves a partly
 * filled object.
 */
package com.ralvatix.one.master.rtc;

import com.ralvatix.one.master.student.HomeScreen;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONCommand extends JSONObject {

    public MyJSONCommand(int to, int commandType, String command, String adminSocketId, String users) {
        try {
            this.put("from", HomeScreen.portalUid);
            this.put("to", to);
            this.put("commandType", commandType);
            this.put("command", command);
            this.put("toList", users);
            this.put("toId", adminSocketId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
