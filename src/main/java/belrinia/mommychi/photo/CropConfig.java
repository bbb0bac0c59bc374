/*
 * Holds crop settings (maximum output size, aspect ratio and whether that ratio is fixed) and
 * moves them between intents. loadIntent reads the extras, and getBundle writes them back under
 * the same keys, so settings pass unchanged from one activity's intent to the next.
 */
package belrinia.mommychi.photo;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

public class CropConfig {
    //Config constants
    public static final String IS_FIXED_ASPECT_RATIO
        = "CropConfig.IsFixedAspectRatio";
    public static final String MAX_WIDTH = "CropConfig.MaxWidth";
    public static final String MAX_HEIGHT = "CropConfig.MaxHeight";
    public static final String ASPECT_X = "CropConfig.AspectX";
    public static final String ASPECT_Y = "CropConfig.AspectY";

    /**
     * Field defaults: 1000 by 1000 maximum, 1:1 ratio, fixed.
     */
    protected int maxWidth = 1000;
    protected int maxHeight = 1000;
    protected int aspectX = 1;
    protected int aspectY = 1;
    protected boolean isFixedRatio = true;

    /**
     * A null intent leaves every field as it is. Missing extras do not all fall back to the field
     * defaults: the maximum size keeps its current value, the aspect parts become 1 and the fixed
     * flag becomes false; e.g. an intent holding only ASPECT_X 4 gives 4:1, a free ratio and 1000
     * by 1000.
     */
    public void loadIntent(Intent intent) {
        if(intent != null) {
            isFixedRatio = intent.getBooleanExtra(IS_FIXED_ASPECT_RATIO, false);
            maxWidth = intent.getIntExtra(MAX_WIDTH, maxWidth);
            maxHeight = intent.getIntExtra(MAX_HEIGHT, maxHeight);
            aspectX = intent.getIntExtra(ASPECT_X, 1);
            aspectY = intent.getIntExtra(ASPECT_Y, 1);
        }
    }

    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putBoolean(IS_FIXED_ASPECT_RATIO, isFixedRatio);
        b.putInt(MAX_WIDTH, maxWidth);
        b.putInt(MAX_HEIGHT, maxHeight);
        b.putInt(ASPECT_X, aspectX);
        b.putInt(ASPECT_Y, aspectY);
        return b;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public boolean isFixedRatio() {
        return isFixedRatio;
    }

    public void setFixedRatio(boolean isFixedRatio) {
        this.isFixedRatio = isFixedRatio;
    }

    @Override
    public String toString() {
        // Gson serializes the five fields into a JSON object.
        return new Gson().toJson(this).toString();
    }

}
