/*
 * Declares an activity that adds nothing to the base Activity.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;

public class StudentAttendance_Activity extends Activity
{
}
