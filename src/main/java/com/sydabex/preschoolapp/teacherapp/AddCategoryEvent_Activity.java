/*
 * An Activity subclass with no members of its own, so only inherited behaviour applies.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;

public class AddCategoryEvent_Activity extends Activity {

}
