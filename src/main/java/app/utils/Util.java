package app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinia.mommychi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens and models.
 */
public class Util {

	/**
	 * Called for every view inside a group passed to iterateViewGroup.
	 */
	public interface ViewModifier {
		void modify(View view);
	}

	/**
	 * The typed number, or the fallback for text that is not one, such as "", "." or "-".
	 */
	public static float parseFloat(String text, float fallback) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * Server numbers may come as JSON numbers or as text. A missing, null or empty value reads as
	 * 0; text that is not a number throws NumberFormatException.
	 */
	public static float getFloatJson(JSONObject json, String key) throws JSONException {
		String value = numberText(json, key);
		return value.equals("") ? 0 : Float.parseFloat(value);
	}

	public static int getIntJson(JSONObject json, String key) throws JSONException {
		String value = numberText(json, key);
		return value.equals("") ? 0 : new BigDecimal(value).intValue();
	}

	public static long getLongJson(JSONObject json, String key) throws JSONException {
		String value = numberText(json, key);
		return value.equals("") ? 0 : new BigDecimal(value).longValue();
	}

	private static String numberText(JSONObject json, String key) {
		return json.isNull(key) ? "" : json.optString(key).trim();
	}

	public static int dpToPixel(Context ctx, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics()));
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Calls the modifier on every view below the group, nested groups included.
	 */
	public static void iterateViewGroup(ViewGroup group, ViewModifier modifier) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			modifier.modify(child);
			if (child instanceof ViewGroup) iterateViewGroup((ViewGroup) child, modifier);
		}
	}

	/**
	 * Language code of the current resource locale, e.g. "en" or "in".
	 */
	public static String getLang(Context ctx) {
		return ctx.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * The Date kept in the view's tag, in the given format; "" when the tag holds no date.
	 */
	public static String getStringFromDateTag(String format, View view) {
		Object tag = view.getTag();
		if (!(tag instanceof Date)) return "";
		return new SimpleDateFormat(format, Locale.US).format((Date) tag);
	}

	/**
	 * The view's tag as text; "" when there is none.
	 */
	public static String getStringTag(View view) {
		return view.getTag() == null ? "" : view.getTag().toString();
	}

	public static int[] toIntArray(List<Integer> list) {
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) result[i] = list.get(i);
		return result;
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Screen diagonal in inches.
	 */
	public static double getScreenInches(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = dm.widthPixels / (double) dm.xdpi;
		double y = dm.heightPixels / (double) dm.ydpi;
		return Math.sqrt(x * x + y * y);
	}

	public static void hideSoftKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The R.array.genders label of a gender code: "male" is the first entry, "female" the second;
	 * any other code gives "".
	 */
	public static String getPrettyGender(Context ctx, String gender) {
		String[] genders = ctx.getResources().getStringArray(R.array.genders);
		if ("male".equals(gender)) return genders[0];
		if ("female".equals(gender)) return genders[1];
		return "";
	}

	/**
	 * from minus to, borrowing 30 days per month and 12 months per year as the Denver age count
	 * does. Null when to is later than from.
	 */
	public static MonthDenver getMonthDifferent(MonthDenver from, MonthDenver to) {
		int date = from.date - to.date;
		int month = from.month - to.month;
		int year = from.year - to.year;
		while (date < 0) {
			date += 30;
			month--;
		}
		while (month < 0) {
			month += 12;
			year--;
		}
		return year < 0 ? null : new MonthDenver(date, month, year);
	}

	/**
	 * Number of days in a month, month counted from 1.
	 */
	public static int getMaxDayOfMonth(int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
