// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (sign-in service, not rebuilt): keeps the
// screen's StatusCallback registered from onCreate until onDestroy; the other lifecycle calls
// have nothing to do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (callback != null) {
            Session.callbacks.add(callback);
        }
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        Session.callbacks.remove(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
