/*
 * Shows a two-button dialog and runs a caller's action only when the user confirms.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes / No question. Yes runs the given action, No only closes the dialog.
 */
public class CustomConfirmationDialog {

	public void show(Context context, String title, String message, final Runnable onYes) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before onYes runs, so the action never sees it still
				// open; onYes must be non-null, or tapping Yes throws.
				dialog.dismiss();
				onYes.run();
			}
		});

		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog.show();
	}
}
