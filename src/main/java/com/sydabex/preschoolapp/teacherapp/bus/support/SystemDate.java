package com.sydabex.preschoolapp.teacherapp.bus.support;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SystemDate {

    public static String getSystemDate(){
        Calendar c = Calendar.getInstance();
        // Two-digit month, two-digit day, four-digit year, in the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String systemdate = dateFormat.format(c.getTime());
        return systemdate;
    }

    public static String getDateAndTime(){
        Calendar c = Calendar.getInstance();
        // hh gives hours 01 to 12, and the pattern carries no AM/PM marker.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        String systemdate = dateFormat.format(c.getTime());
        return systemdate;
    }
}
