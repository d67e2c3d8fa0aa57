/*
 * Stand-in for the GCM push client's GCMRegistrar, which no registry reached here serves. It keeps
 * the member names the app calls. With no push service to ask, register() makes the
 * registration id itself and hands it to the app's GCMIntentService, as the push service would.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMRegistrar() {
    }

    /** The stored registration id, or "" when the device is not registered yet. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(PROPERTY_REG_ID, "");
    }

    /** Device check: the stand-in needs nothing from the device. */
    public static void checkDevice(Context context) {
    }

    /** Manifest check: the app must declare the service that receives the push intents. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(service(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Service not declared in the manifest: "
                    + service(context).getClassName());
        }
    }

    /** Registers for the given senders and delivers the new id to the app's service. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setComponent(service(context));
        // A new random id on every call; the GCM client asks the push service for one instead.
        intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.startService(intent);
    }

    private static ComponentName service(Context context) {
        return new ComponentName(context, context.getPackageName() + ".GCMIntentService");
    }
}
