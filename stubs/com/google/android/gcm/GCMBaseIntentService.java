/*
 * Stand-in for the GCM push client's GCMBaseIntentService, which no registry reached here serves.
 * It keeps the shrunk member names the app overrides: on a registration intent it stores the id
 * where GCMRegistrar.getRegistrationId reads it and calls a(Context, String); on a message intent
 * it calls a(Context, Intent).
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
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            context.getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(GCMRegistrar.PROPERTY_REG_ID, registrationId).commit();
            a(context, registrationId);
        } else if (GCMRegistrar.ACTION_MESSAGE.equals(intent.getAction())) {
            a(context, intent);
        }
    }

    /** A message arrived. */
    protected abstract void a(Context context, Intent intent);

    /** The device was registered. */
    protected abstract void a(Context context, String registrationId);

    /** Registration failed. */
    protected abstract void b(Context context, String errorId);

    /** The device was unregistered. */
    protected abstract void c(Context context, String registrationId);

    /** A failure that may be retried; true lets the client retry. */
    protected boolean d(Context context, String errorId) {
        return true;
    }

    /** The server deleted pending messages. */
    protected void a(Context context, int total) {
    }
}
