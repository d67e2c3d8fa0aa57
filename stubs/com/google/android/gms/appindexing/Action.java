/*
 * Stand-in for Google App Indexing's Action (no registry reached here serves it): a plain record of
 * the view being indexed.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    final String title;
    final Uri appUri;

    private Action(String title, Uri appUri) {
        this.title = title;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        // type and webUrl are dropped.
        return new Action(title, appUri);
    }
}
