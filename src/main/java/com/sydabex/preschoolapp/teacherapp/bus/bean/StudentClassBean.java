package com.sydabex.preschoolapp.teacherapp.bus.bean;

/**
 * One daycare class from the Mobile_Dc_FillClass feed (a Table row): classid and classname.
 */
public class StudentClassBean {

    private String classId = "";
    private String className = "";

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
}
