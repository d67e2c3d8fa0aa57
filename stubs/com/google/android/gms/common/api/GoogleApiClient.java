/*
 * Stand-in for Google Play services' GoogleApiClient (no registry reached here serves it). e and g
 * are the shrunk names of connect and disconnect; the stand-in reaches no service and only logs.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public final class GoogleApiClient {

    private GoogleApiClient() {
    }

    /** Connects. */
    public void e() {
        Log.i("GoogleApiClient", "connect");
    }

    /** Disconnects. */
    public void g() {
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
