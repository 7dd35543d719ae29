package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device (screen on) while a pushed message is being shown. acquire and release come
 * in pairs; a second acquire drops the lock it still holds first.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		if (wakeLock != null)
			wakeLock.release();

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "teacherapp:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}
}
