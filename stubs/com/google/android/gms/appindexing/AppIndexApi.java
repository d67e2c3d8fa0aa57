/*
 * Stand-in for Google App Indexing's AppIndexApi (no registry reached here serves it): start and
 * end of a view are only logged.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {

    AppIndexApi() {
    }

    /** Starts the view. */
    public void start(GoogleApiClient client, Action action) {
        Log.i("AppIndex", "view start " + action.title + " " + action.appUri);
    }

    /** Ends the view. */
    public void end(GoogleApiClient client, Action action) {
        Log.i("AppIndex", "view end " + action.title + " " + action.appUri);
    }
}
