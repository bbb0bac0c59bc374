/*
 * Loads typefaces from the app's assets once per file name and applies fixed combinations of
 * typeface, text size and colour to TextViews and Buttons. Every apply method fetches its typeface
 * through the shared cache, so repeated styling reuses one Typeface object per font file. Sizes
 * come from dimension resources read through App.getContext(), which must be available before any
 * sizing method runs.
 */
package app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import java.util.Hashtable;

import belrinia.mommychi.App;
import belrinia.mommychi.R;

/**
 * Class that has static method(s) for Fonts and Styles
 */
public class Font {
    /**
     * Shared across threads; both get methods lock on it, so a font is created at most once even
     * under concurrent calls.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();
    public static String GOTHAM_BOLD = "gotham-bold.otf", GOTHAM_ULTRA = "gotham-ultra.otf", GOTHAM_BLACK = "gotham-black.otf",
            PRINT_BOLD = "print-bold.otf", PRINT_CLEAR = "print-clearly.otf";
    public static Typeface fontsStyle;
    /**
     * ARGB values whose top byte 0xFF makes each colour fully opaque.
     */
    public static final int DARK_GREY = 0xFF655D50, BODY_COLOR = 0xFF30322F, BIG_NAME_COLOR = 0xFF333333;

    /**
     * Holds the cache lock while delegating; the inner get takes the same lock again, which Java
     * monitors allow.
     */
    public static Typeface get(Context c, String name) {
        synchronized (cache) {
            return get(c.getAssets(), name);
        }
    }

    public static Typeface get(AssetManager asm, String name) {
        synchronized (cache) {
            // A missing name triggers one createFromAsset call with the name unchanged as the
            // asset path; later calls return the cached object.
            if (!cache.containsKey(name)) {
                Typeface t = Typeface.createFromAsset(asm,
                        String.format("%s", name));
                cache.put(name, t);
            }
            return cache.get(name);
        }
    }

    public static void applyListStyle(TextView tv, AssetManager asm) {
        Typeface tf = Font.get(asm, Font.GOTHAM_BOLD);
        tv.setTypeface(tf);
        tv.setTextColor(DARK_GREY);
    }

    public static void applyListStyleBig(TextView tv, AssetManager asm) {
        Typeface tf = Font.get(asm, Font.GOTHAM_BOLD);
        tv.setTypeface(tf);
        // getDimension returns the resource already converted to pixels, so applying it with the
        // pixel unit keeps that size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_list_main));
        tv.setTextColor(DARK_GREY);
    }

    /**
     * Unlike the other list styles, this leaves the current text colour in place.
     */
    public static void applyListStyleSmall(TextView tv, AssetManager asm) {
        Typeface tf = Font.get(asm, Font.PRINT_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_list_sub));
    }

    public static void applyTitleStyle(TextView tv, AssetManager asm) {
        Typeface tf = Font.get(asm, Font.GOTHAM_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_title));
        tv.setTextColor(DARK_GREY);
    }

    public static void applyFormStyle(TextView tv, AssetManager asm) {
        Typeface tf = get(asm, PRINT_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_form));
        tv.setTextColor(DARK_GREY);
    }

    public static void applyForgotStyle(TextView tv, AssetManager asm) {
        Typeface tf = get(asm, PRINT_BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_form));
        tv.setTypeface(tf);
        // Uses its own green rather than one of the colour constants.
        tv.setTextColor(Color.parseColor("#7eb823"));
    }

    public static void applyTitleFont(TextView tv, AssetManager asm) {
        Typeface tf = get(asm, GOTHAM_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_form));
        tv.setTextColor(DARK_GREY);
    }

    /**
     * The caller passes the dimension resource id that sets the size.
     */
    public static void applyDrStyle(TextView tv, AssetManager asm, int id) {
        Typeface tf = get(asm, PRINT_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(id));
        tv.setTextColor(DARK_GREY);
    }

    public static void applyDrStyleBigName(TextView tv, AssetManager asm, int id) {
        Typeface tf = get(asm, GOTHAM_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(id));
        tv.setTextColor(BIG_NAME_COLOR);
    }

    public static void applyDrButton(Button tv, AssetManager asm) {
        Typeface tf = get(asm, GOTHAM_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.dr_font_button));
        tv.setTextColor(App.getContext().getResources().getColor(android.R.color.white));
    }

    public static void applyDrStyleSP(TextView tv, AssetManager asm, int id) {
        Typeface tf = get(asm, PRINT_BOLD);
        tv.setTypeface(tf);
        // The pixel value from getDimension is read here as sp and scaled again by the scaled
        // density; a dimension of 32 px on a screen with scaled density 2 shows at 64 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, App.getContext().getResources().getDimension(id));
        tv.setTextColor(DARK_GREY);
    }

    public static void applyDrStyleBigNameSP(TextView tv, AssetManager asm, int id) {
        Typeface tf = get(asm, GOTHAM_BOLD);
        tv.setTypeface(tf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, App.getContext().getResources().getDimension(id));
        tv.setTextColor(BIG_NAME_COLOR);
    }
}
