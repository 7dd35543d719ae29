package com.sydabex.preschoolapp.teacherapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a simple message dialog with an OK button that only closes it.
 */
public class AlertDialogManager {

	/**
	 * @param context the Activity the dialog belongs to
	 * @param title dialog title
	 * @param message dialog text
	 * @param status true shows the information icon, false the warning icon, null no icon
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		if (status != null) {
			alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info
					: android.R.drawable.ic_dialog_alert);
		}

		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.show();
	}
}
