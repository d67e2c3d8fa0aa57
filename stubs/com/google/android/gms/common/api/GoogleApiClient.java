/*
 * Stand-in for Google Play services' GoogleApiClient. The served client takes only real APIs, and
 * the one the app adds, app indexing, no registry reached here serves; this one reaches no service
 * and only logs connect and disconnect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public final class GoogleApiClient {

    private GoogleApiClient() {
    }

    /** Connects. */
    public void connect() {
        Log.i("GoogleApiClient", "connect");
    }

    /** Disconnects. */
    public void disconnect() {
        Log.i("GoogleApiClient", "disconnect");
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
