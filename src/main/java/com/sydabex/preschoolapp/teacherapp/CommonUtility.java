package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and helpers for push messaging.
 */
public final class CommonUtility {

    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM Services";

    /**
     * Action of the broadcast sent by displayMessage. Receivers must register for this exact
     * action and read the text under EXTRA_MESSAGE.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.sydabex.preschoolapp.teacherapp.DISPLAY_MESSAGE";

    /**
     * Extra key that carries the message text.
     */
    static final String EXTRA_MESSAGE = "message";

   
    static final String SERVER_URL = "http://203.0.113.10:10501/gcm/register.php";
    
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     *
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
