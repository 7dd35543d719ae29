/*
 * Plain data holder for one bus student: thirteen String fields and one int, each stored and
 * returned unchanged by its setter and getter, with no checking or conversion.
 */
package com.sydabex.preschoolapp.teacherapp.bus.bean;

/**
 * One bus student from the GetBusDetailsnStudent feed (a Table1 row). status is the feed's
 * sStatus: "1" means to pick up, anything else to drop. localId is assigned by the parser and
 * identifies the row in BusTrack_Dashboard.totalStudentList. busId and busNumber are stamped on by
 * BusTrack_Dashboard.prepareData. String fields start as "" so the adapters can compare them.
 */
public class StudentDetailsBean {

    /**
     * id and studentId are separate fields; the class never fills one from the other.
     */
    private String id = "";
    private String studentId = "";
    private String name = "";
    private String divisionId = "";
    private String divisionName = "";
    private String classId = "";
    private String className = "";
    /**
     * srNo is text, so compared as a String "10" comes before "2"; nothing here turns it into a
     * number.
     */
    private String srNo = "";
    private String primaryMobile = "";
    private String photo = "";
    /**
     * Only the exact text "1" means pick up, so a value such as " 1" or "01" falls on the drop
     * side.
     */
    private String status = "";
    /**
     * localId is an int with Java's default 0, not "", so a row that was never numbered reads as
     * 0, the same as a row assigned 0.
     */
    private int localId;
    /**
     * Until they are stamped, busId and busNumber hold "", not the bus's values.
     */
    private String busId = "";
    private String busNumber = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getPrimaryMobile() {
        return primaryMobile;
    }

    public void setPrimaryMobile(String primaryMobile) {
        this.primaryMobile = primaryMobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }
}
