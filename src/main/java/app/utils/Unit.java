/*
 * Turns dp into unrounded pixels by the resources' display density; 10dp at density 2.0 gives
 * 20.0.
 */
package app.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for sizes.
 */
public class Unit {

    public static float getPixelFromDp(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
