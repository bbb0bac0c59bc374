// Plain stand-in for Flurry's analytics agent: the app's calls are accepted and nothing is
// recorded or sent.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {}

    public static void onStartSession(Context context, String apiKey) {}

    public static void onEndSession(Context context) {}

    public static void logEvent(String eventId) {}

    public static void logEvent(String eventId, Map<String, String> parameters) {}

    public static void onPageView() {}
}
