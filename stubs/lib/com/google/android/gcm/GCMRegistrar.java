/*
 * Stand-in for com.google.android.gcm.GCMRegistrar, the registration helper of Google's retired
 * GCM client library (gcm.jar, served by no registry; the GCM service itself is shut down).
 * Only the calls the app makes. There is no push service to ask: register() makes a
 * registration id itself, keeps it in the app's preferences and hands it to the app's
 * GCMIntentService as a REGISTRATION intent, just as the push service's answer would arrive, so
 * that onRegistered runs.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * The library checks here that the device has the push service; the stand-in needs none.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * The library checks the manifest's GCM permission and receiver here; the stand-in relies on
     * neither.
     */
    public static void checkManifest(Context context) {
    }

    /**
     * Asks for a registration id. The answer reaches the app's GCMIntentService.onRegistered.
     */
    public static void register(Context context, String... senderIds) {
        String regId = "standin-" + UUID.randomUUID().toString();
        Log.v(TAG, "Registering app " + context.getPackageName() + " of senders "
                + java.util.Arrays.toString(senderIds));
        setRegistrationId(context, regId);
        Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
        GCMBaseIntentService.runIntentInService(context, intent);
    }

    /**
     * The library drops its retry receiver here; the stand-in holds nothing to release.
     */
    public static void onDestroy(Context context) {
    }

    /**
     * @return the stored registration id, or "" when the app is not registered
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        Log.v(TAG, "Setting registered on server status as: " + flag);
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /**
     * Stores a new registration id. The app server knows only the old one, so the
     * registered-on-server flag is cleared when the id changes.
     *
     * @return the id stored before
     */
    static String setRegistrationId(Context context, String regId) {
        String oldRegId = getRegistrationId(context);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(PROPERTY_REG_ID, regId);
        if (!oldRegId.equals(regId)) {
            editor.putBoolean(PROPERTY_ON_SERVER, false);
        }
        editor.commit();
        return oldRegId;
    }

    static String clearRegistrationId(Context context) {
        return setRegistrationId(context, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
