/*
 * An activity that adds nothing to Activity's defaults. The album picker opens it.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;

public class ViewAlbum_PhotoView_Activity extends Activity {
}
