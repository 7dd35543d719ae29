/*
 * Plain holder for one bus: three String fields, each with a getter and a setter that store and
 * return the value unchanged.
 */
package com.sydabex.preschoolapp.teacherapp.bus.bean;

/**
 * One bus from the GetBusDetailsnStudent feed (a Table row): BusId, BusNo and SeatingCapacity.
 */
public class BusDetailsBean {

    /**
     * These start as "" rather than null, so a getter returns an empty string for any field that
     * was never set.
     */
    private String busId = "";
    private String busNumber = "";
    private String capacity = "";

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }
}
