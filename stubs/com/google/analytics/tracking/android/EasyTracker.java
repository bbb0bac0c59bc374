// Plain stand-in for Google Analytics v3's EasyTracker: one shared tracker; activity start/stop
// are accepted and nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker sInstance;

    private EasyTracker() {}

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) sInstance = new EasyTracker();
        return sInstance;
    }

    public void activityStart(Activity activity) {}

    public void activityStop(Activity activity) {}
}
