/*
 * Stand-in for com.google.android.gcm.GCMBroadcastReceiver from Google's retired GCM client
 * library (gcm.jar, served by no registry; the GCM service itself is shut down). The manifest
 * declares it for the push service's c2dm RECEIVE and REGISTRATION broadcasts; it hands each
 * one to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        GCMBaseIntentService.runIntentInService(context, intent);
    }
}
