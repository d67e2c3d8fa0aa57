/*
 * Stand-in for the GCM push client's GCMBaseIntentService, which no registry reached here serves.
 * It keeps the member names the app overrides: on a registration intent it stores the id where
 * GCMRegistrar.getRegistrationId reads it and calls onRegistered; on a message intent it calls
 * onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // Error, unregistration and deleted-message intents reach no callback here, unlike the GCM
        // client, which passes them on.
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            context.getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(GCMRegistrar.PROPERTY_REG_ID, registrationId).commit();
            onRegistered(context, registrationId);
        } else if (GCMRegistrar.ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    /** A message arrived. */
    protected abstract void onMessage(Context context, Intent intent);

    /** The device was registered. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** Registration failed. */
    protected abstract void onError(Context context, String errorId);

    /** The device was unregistered. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /** A failure that may be retried; true lets the client retry. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /** The server deleted pending messages. */
    protected void onDeletedMessages(Context context, int total) {
    }
}
