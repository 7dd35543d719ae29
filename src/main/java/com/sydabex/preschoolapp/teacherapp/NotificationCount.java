package com.sydabex.preschoolapp.teacherapp;

/**
 * Number of push messages received and not yet looked at, shown as the notification's number.
 * It lives in memory only, so it starts again at zero after a process restart.
 */
public class NotificationCount {

	private static int pendingNotificationsCount = 0;

	public static int getPendingNotificationsCount() {
		return pendingNotificationsCount;
	}

	public static void setPendingNotificationsCount(int count) {
		pendingNotificationsCount = count;
	}
}
