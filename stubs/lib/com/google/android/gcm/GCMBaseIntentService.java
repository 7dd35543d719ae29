/*
 * Stand-in for com.google.android.gcm.GCMBaseIntentService from Google's retired GCM client
 * library (gcm.jar, served by no registry; the GCM service itself is shut down). An
 * IntentService that turns the intents of the push service into callbacks: a REGISTRATION
 * intent gives onRegistered / onUnregistered / onError, a RECEIVE intent gives onMessage (or
 * onDeletedMessages when the service reports dropped messages). The intents come from
 * GCMRegistrar (registration) and from GCMBroadcastReceiver (anything the push service, or a
 * test standing in for it, broadcasts).
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String TAG = "GCMBaseIntentService";

    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK =
            "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    static final String VALUE_DELETED_MESSAGES = "deleted_messages";
    static final String EXTRA_TOTAL_DELETED = "total_deleted";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
        mSenderIds = senderIds;
    }

    /**
     * The device got a registration id; the app sends it to its own server.
     */
    protected abstract void onRegistered(Context context, String registrationId);

    /**
     * The device gave up the registration id it had.
     */
    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * A pushed message; its data are the intent's extras.
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * Registration or unregistration failed for good.
     */
    protected abstract void onError(Context context, String errorId);

    /**
     * The push service dropped total messages it could not deliver.
     */
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Deleted messages: " + total);
    }

    /**
     * Registration failed because the service was not reachable.
     *
     * @return true to ask for a registration id again
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            handleRegistration(context, intent);
        } else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
            String messageType = intent.getStringExtra(EXTRA_SPECIAL_MESSAGE);
            if (VALUE_DELETED_MESSAGES.equals(messageType)) {
                String total = intent.getStringExtra(EXTRA_TOTAL_DELETED);
                try {
                    onDeletedMessages(context, Integer.parseInt(total));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "GCM returned invalid number of deleted messages: " + total);
                }
            } else {
                onMessage(context, intent);
            }
        } else {
            Log.w(TAG, "Unexpected intent: " + intent);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(EXTRA_ERROR);
        String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (unregistered != null) {
            String oldRegistrationId = GCMRegistrar.clearRegistrationId(context);
            onUnregistered(context, oldRegistrationId);
        } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)
                && onRecoverableError(context, error)) {
            GCMRegistrar.register(context, mSenderIds);
        } else {
            onError(context, error);
        }
    }

    /**
     * Hands an intent of the push service to the app's GCMIntentService (the class the library
     * looks for: the app package followed by ".GCMIntentService").
     */
    static void runIntentInService(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(serviceIntent);
    }
}
