/*
 * Stand-in for Google Analytics' Tracker: the tracking switches the app turns on; it sends
 * nothing.
 */
package com.google.android.gms.analytics;

public final class Tracker {

    Tracker() {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
