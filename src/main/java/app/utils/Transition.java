package app.utils;

import android.app.Activity;

import belrinia.mommychi.R;

/**
 * Slide animations between screens: forward slides in from the right, back slides in from the
 * left. Call right after startActivity or finish.
 */
public class Transition {

    public static void goForward(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void goBack(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
