/*
 * Declares no members, so it has only default Activity behaviour.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;

public class EditAlbum_Activity extends Activity {

}
