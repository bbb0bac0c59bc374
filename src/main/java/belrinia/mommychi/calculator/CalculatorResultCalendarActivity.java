/*
 * Shows a calculator result screen built from content_calc_result_calendar. It also acts as
 * CalendarFragment's adapter-change listener and keeps the cresult layout found in getContentView
 * for that callback.
 */
package belrinia.mommychi.calculator;

import android.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class CalculatorResultCalendarActivity extends BaseActivity implements CalendarFragment.onAdapterChangedListener {
	
	Fragment calendar;
	
	LinearLayout ll;
	
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.cresult_title);
	}
	
	@Override
	protected View getContentView() {
		View v = LayoutInflater.from(this).inflate(R.layout.content_calc_result_calendar,null);
		
		ll = (LinearLayout) v.findViewById(R.id.cresult);
		
		return v;
	}
	
	@Override
	protected void onViewCreated() {
	}

	@Override
	public void onAdapterChanged() {
		// Invalidates the cresult layout so it redraws after the fragment's adapter changes;
		// getContentView must have run first so that ll is set.
		ll.invalidate();
		Log.d("FRAGMENT", "masuk");
	}
}
