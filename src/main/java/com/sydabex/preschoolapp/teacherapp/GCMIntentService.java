/*
 * Handles GCM callbacks. On registration it passes the new id, together with the teacher and
 * school ids held statically in TeacherAuth_Activity, to ServerUtilities.register and keeps the id
 * in a static field. On unregistration it calls ServerUtilities.unregister. Each incoming message
 * increments COUNT and posts a notification whose number comes from NotificationCount, then
 * broadcasts a DISPLAY_MESSAGE action. Errors are only logged.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	private static String RegistrationId = "Hello";
	/**
	 * Static, so it counts messages received only while this process lives and starts again at 0
	 * in a new process.
	 */
	public static int COUNT = 0;
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, TeacherAuth_Activity.TeacherID,
				TeacherAuth_Activity.SchoolID, registrationId);

		RegistrationId = registrationId;
		Log.d("Reg ID 1234567890 = ", registrationId);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		System.out.println("Receive Message" + intent.getExtras());
		String message = intent.getExtras().getString("message");
		System.out.println("Message = " + message);
		COUNT ++;
		generateNotification(context, message);

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		String ticker = "New updates coming from KidKonnect";
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, ticker, when);
		// The stored pending count is read, incremented, saved and then used as the notification
		// number. For example, a stored 2 becomes 3, both in storage and on the notification.
		int pendingNotificationsCount = NotificationCount.getPendingNotificationsCount();
		//increment count for new notification pending notification
		pendingNotificationsCount++;
		
		// save the incremented pending notifications count
		NotificationCount.setPendingNotificationsCount(pendingNotificationsCount);
		notification.number = pendingNotificationsCount;
		String title = context.getString(R.string.app_name);
		// Tapping the notification opens SplashScreen. CLEAR_TOP with SINGLE_TOP brings an
		// existing instance forward instead of stacking a new one.
		Intent notificationIntent = new Intent(context, SplashScreen.class);
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, ticker, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The sound URI is built from the package name and the raw resource id of the notification
		// sound.
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// The id is always 0, so each new notification replaces the previous one, and its number
		// carries the running total.
		notificationManager.notify(0, notification);
		Intent newintent = new Intent();
		// The broadcast carries no extras; receivers only learn that a message arrived.
		newintent.setAction("com.sydabex.preschoolapp.teacherapp.DISPLAY_MESSAGE");
		context.sendBroadcast(newintent);
	}

}
