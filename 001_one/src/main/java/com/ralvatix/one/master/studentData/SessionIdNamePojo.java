/*
 * Serializable value holder describing a single session, with a plain getter and setter for each
 * field and no validation or logic.
 */
package com.ralvatix.one.master.studentData;

import java.io.Serializable;

/**
 * to hold session id and name of session...
 */


public class SessionIdNamePojo implements Serializable{

    /**
     * Numeric fields default to 0 when no setter has been called.
     */
    private int sessionId;
    private String sessionName;


    /**
     * Position has no meaning inside this class; it is stored and returned as given, defaulting to
     * 0.
     */
    private int position;

    private int sessionAdminPortalId;
    /**
     * Start and end times are kept as unparsed strings and default to null when never set.
     */
    private String sessionStartDateTime;
    private String sessionEndtDateTime;


    /**
     * Unlike the other strings, the teacher name starts empty rather than null.
     */
    private String sessionTeacherName ="";


    public int getSessionId() { return sessionId; }

    public void setSessionId(int sessionId) { this.sessionId = sessionId; }

    public String getSessionName() { return sessionName; }

    public void setSessionName(String sessionName) { this.sessionName = sessionName; }

    public int getPosition() { return position; }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSessionAdminPortalId() { return sessionAdminPortalId; }

    public void setSessionAdminPortalId(int sessionAdminPortalId) { this.sessionAdminPortalId = sessionAdminPortalId; }

    public String getSessionStartDateTime() { return sessionStartDateTime; }

    public void setSessionStartDateTime(String sessionStartDateTime) { this.sessionStartDateTime = sessionStartDateTime; }

    public String getSessionEndtDateTime() { return sessionEndtDateTime; }

    public void setSessionEndtDateTime(String sessionEndtDateTime) { this.sessionEndtDateTime = sessionEndtDateTime; }

    public String getSessionTeacherName() { return sessionTeacherName; }

    public void setSessionTeacherName(String sessionTeacherName) { this.sessionTeacherName = sessionTeacherName; }

}
