/*
 * Plain data holder for one daycare student: eleven String fields, each with a getter and a setter
 * that store and return the value unchanged, with no checking or conversion.
 */
package com.sydabex.preschoolapp.teacherapp.bus.bean;

/**
 * One daycare student from the IN or OUT feed (a Table row). dcTransId, inDate and inTime come
 * only from the OUT feed, where they describe the open check-in. String fields start as "" so the
 * adapters can compare them.
 */
public class DaycareStudent {

    /**
     * A setter stores whatever it is passed, null included, so the "" default only holds for
     * fields that were never set.
     */
    private String studentId = "";
    private String studentName = "";
    private String primaryMobile = "";
    private String classId = "";
    private String className = "";
    private String divisionId = "";
    private String divisionName = "";
    /**
     * The photo value is kept as the text the feed sent; nothing here turns it into an image or a
     * path.
     */
    private String photo = "";
    /**
     * dcTransId, inDate and inTime are set one by one; the class does not check that they arrive
     * together.
     */
    private String dcTransId = "";
    /**
     * The date and the time are two separate strings in whatever format the feed used; nothing
     * here joins or parses them.
     */
    private String inDate = "";
    private String inTime = "";

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPrimaryMobile() {
        return primaryMobile;
    }

    public void setPrimaryMobile(String primaryMobile) {
        this.primaryMobile = primaryMobile;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDcTransId() {
        return dcTransId;
    }

    public void setDcTransId(String dcTransId) {
        this.dcTransId = dcTransId;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
}
