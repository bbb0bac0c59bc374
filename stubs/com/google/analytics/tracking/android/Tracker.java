// Plain stand-in for Google Analytics v3's Tracker: accepts fields and hits and sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
    public void set(String key, String value) {}

    public void send(Map<String, String> params) {}
}
