/*
 * Stand-in for Google Analytics' Tracker (no registry reached here serves it). a, b and c are the
 * shrunk names of the tracking switches the app turns on; the stand-in sends nothing.
 */
package com.google.android.gms.analytics;

public final class Tracker {

    Tracker() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
