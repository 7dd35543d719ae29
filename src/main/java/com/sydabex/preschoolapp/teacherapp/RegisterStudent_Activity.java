/*
 * Declares an activity with no members, so it takes all its behavior from Activity.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;

public class RegisterStudent_Activity extends Activity {
}
