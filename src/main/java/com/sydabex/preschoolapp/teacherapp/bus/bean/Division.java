package com.sydabex.preschoolapp.teacherapp.bus.bean;

/**
 * One division of a class, as read from DivisionTable by ClassDivisionSelection.getDivision.
 */
public class Division {

    private String divisionId;
    private String divisionName;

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
}
