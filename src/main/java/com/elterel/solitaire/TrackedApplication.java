/*
 * Base application that lazily builds one analytics Tracker from the tracking ID a subclass
 * returns, and hands the same instance to every caller.
 */
package com.elterel.solitaire;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public abstract class TrackedApplication extends MultiDexApplication {
    private Tracker tracker;

    /**
     * Synchronized so two threads asking at once cannot each create a tracker; the first call
     * creates it and later calls reuse it.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics
                    .getInstance(this).newTracker(getTrackingId());
        }
        return tracker;
    }

    protected abstract String getTrackingId();
}
