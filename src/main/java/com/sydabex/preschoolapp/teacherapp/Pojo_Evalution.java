/*
 * Plain holder for one evaluation record's text fields: category ID, icon, activity name, student
 * name, time, result and report date. Each field is read and written through a getter/setter pair
 * with no checks.
 */
package com.sydabex.preschoolapp.teacherapp;

/**
 * The fields are package-private, so classes in this package can bypass the accessors. Every field
 * is null until set.
 */
public class Pojo_Evalution {
    String Category_ID;
    String Icon,ActivityName,Student_name,Time,Result,Report_Date;

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public String getCategory_ID() {
        return Category_ID;
    }

    public void setCategory_ID(String category_ID) {
        Category_ID = category_ID;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getReport_Date() {
        return Report_Date;
    }

    public void setReport_Date(String report_Date) {
        Report_Date = report_Date;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getStudent_name() {
        return Student_name;
    }

    public void setStudent_name(String student_name) {
        Student_name = student_name;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
