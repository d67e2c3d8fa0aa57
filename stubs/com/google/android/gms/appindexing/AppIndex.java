/*
 * Stand-in for Google App Indexing's AppIndex (no registry reached here serves it). c is the shrunk
 * name of its API object, whose a and b start and end a view; the stand-in only logs them.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = new Object();

    public static final AppIndexApi c = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {

        /** Starts the view. */
        public void a(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "view start " + action.title + " " + action.appUri);
        }

        /** Ends the view. */
        public void b(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "view end " + action.title + " " + action.appUri);
        }
    }
}
