package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Dialogs shared by the screens' Logoff buttons and back keys.
 */
public class CustomDialog {

	/**
	 * Asks whether to leave the app. Yes closes the given screen and every screen of the app
	 * below it; the saved login stays, so the next start goes straight to the menu.
	 */
	public static void ExitAppDialog(final Activity activity) {
		new CustomConfirmationDialog().show(activity, "Exit",
				"Do you want to exit the application?", new Runnable() {
					@Override
					public void run() {
						ActivityCompat.finishAffinity(activity);
					}
				});
	}
}
