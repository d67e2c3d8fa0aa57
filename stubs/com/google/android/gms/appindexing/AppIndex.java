/*
 * Stand-in for Google App Indexing's AppIndex (no registry reached here serves it): the API the app
 * adds to its client, and AppIndexApi, which starts and ends a view.
 */
package com.google.android.gms.appindexing;

public final class AppIndex {

    public static final Object API = new Object();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
