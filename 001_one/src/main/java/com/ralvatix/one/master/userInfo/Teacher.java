/*
 * Holds one teacher's display name, numeric unique ID, school name, photo path and portal user ID
 * as a plain mutable value object. Values come in through the five-argument constructor or through
 * setters, and go out through getters, with no validation or derivation.
 */
package com.ralvatix.one.master.userInfo;

public class Teacher {
    /**
     * These start as empty strings, so an object built with the no-argument constructor returns ""
     * from its getters until a setter runs; the five-argument constructor stores whatever it is
     * given, null included.
     */
    private String teacherName = "", schoolName = "", photoPath = "";
    /**
     * Kept as a String even though its default is the digit "0", so callers compare it as text.
     */
    private String portalUserId="0";
    private int uniqueID = 0;


    public Teacher() {


    }

    public Teacher(String teacherName, int uniqueID, String schoolName,
                   String photoPath, String portalUserId) {
        this.teacherName = teacherName;
        this.uniqueID = uniqueID;
        this.schoolName = schoolName;
        this.photoPath = photoPath;
        this.portalUserId=portalUserId;
    }

    public String getPortalUserId() {
        return portalUserId;
    }

    public void setPortalUserId(String portalUserId) {
        this.portalUserId = portalUserId;
    }

    public void setUniqueID(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherName() {
        return this.teacherName;
    }
}
