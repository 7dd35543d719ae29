/*
 * Empty Activity subclass with no behaviour of its own.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;

public class EditEvent_Activity extends Activity{
}
