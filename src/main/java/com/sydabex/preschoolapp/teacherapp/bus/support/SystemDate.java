/*
 * Formats the current moment in the device's default time zone as text, one form holding only the
 * date and one holding date and minutes.
 */
package com.sydabex.preschoolapp.teacherapp.bus.support;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SystemDate {

    public static String getSystemDate(){
        Calendar c = Calendar.getInstance();
        // Month comes first, then day, then a four-digit year, each part zero-padded and separated
        // by slashes.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String systemdate = dateFormat.format(c.getTime());
        return systemdate;
    }

    public static String getDateAndTime(){
        // The form sorts as text in time order because the fields run from year down to minute.
        Calendar c = Calendar.getInstance();
        // HH gives hours 00 to 23, so afternoon times are not sent as morning ones.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String systemdate = dateFormat.format(c.getTime());
        return systemdate;
    }
}
