/*
 * A due-date calculator. The user picks two dates, the first day of the last period and today,
 * from a date picker. On calculate, the dates are checked and the gestational age in whole weeks
 * is found. The due date is set 280 days after the period start. Both values are sent to
 * CalculatorResultActivity with result type 1. The date fields can't be typed into, so their text
 * always comes from the picker's formatted output or from onResume.
 */
package belrinia.mommychi.calculator;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CalculatorDueDateActivity extends BaseActivity implements
		View.OnClickListener {

	View view;

	EditText lastPeriodText;
	EditText todayText;
	ImageButton calculateButton;

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.activity_calculator_duedate);
	}

	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_calculator,
				null);

		calculateButton = (ImageButton) view.findViewById(R.id.calc);
		calculateButton.setOnClickListener(this);

		return view;
	}

	/**
	 * The picker writes the chosen date into the given field: the text is formatted with the
	 * date_format resource and the chosen Date is stored as the tag. Any error marker on the field
	 * is cleared.
	 */
	private void startDatePicker(final EditText editText) {
		DatePickerDialog.OnDateSetListener dsl = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) {
				Calendar cal = Calendar.getInstance();
				// Only year, month and day are replaced, so the current time of day is kept. The
				// month is zero-based, as the DatePicker sends it.
				cal.set(year, month, day);

				Date date = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat(
						getString(R.string.date_format), myLocale);
				String pretty = sdf.format(date);

				editText.setError(null);
				editText.setTag(date);
				editText.setText(pretty);
			}

		};

		DatePickerFragment fr = DatePickerFragment.newInstance(editText, dsl);
		// Lets the user choose future dates as well.
		fr.setMaxToday(false);
		fr.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Returns true only if both fields are filled, both parse with date_format, and today is not
	 * before the period start. A same-day pair passes. A parse failure returns false.
	 */
	private boolean isValid() {
		boolean flag = false;
		
		// Changing the background resource can reset padding to the drawable's own, so the padding
		// is saved here and put back after each change.
		int p1 = lastPeriodText.getPaddingBottom();
		int p2 = lastPeriodText.getPaddingTop();
		int p3 = lastPeriodText.getPaddingRight();
		int p4 = lastPeriodText.getPaddingLeft();
		
		if (lastPeriodText.getText().toString().equals("")) {
			lastPeriodText
					.setBackgroundResource(R.drawable.calc_calendar_error);
			lastPeriodText.setPadding(p4, p2, p3, p1);
		} else {
			lastPeriodText.setBackgroundResource(R.drawable.calc_calendar);
			lastPeriodText.setPadding(p4, p2, p3, p1);
			if (todayText.getText().toString().equals("")) {
				todayText.setBackgroundResource(R.drawable.calc_calendar_error);
				todayText.setPadding(p4, p2, p3, p1);
			} else {
				todayText.setBackgroundResource(R.drawable.calc_calendar);
				todayText.setPadding(p4, p2, p3, p1);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							getString(R.string.date_format), myLocale);
					Date today = sdf.parse(todayText.getText().toString());
					Date lastPeriod = sdf.parse(lastPeriodText.getText()
							.toString());
					if (today.before(lastPeriod)!=true) {
						flag = true;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}
		return flag;
	}
	
	/**
	 * Today's field is reset to the current date on every resume. A today date picked earlier is
	 * overwritten, for example after coming back from the result screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Calendar cal = Calendar.getInstance();

		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.date_format), myLocale);
		String pretty = sdf.format(date);
		todayText.setText(pretty);
	}

	@Override
	protected View getContentView() {
	
		view = LayoutInflater.from(this).inflate(
				R.layout.content_calc_duedate, null);

		lastPeriodText = (EditText) view
				.findViewById(R.id.calc_text_lastperiod);
		todayText = (EditText) view.findViewById(R.id.calc_text_today);

		ViewGroup result = (ViewGroup) view.findViewById(R.id.calculator);
		Util.iterateViewGroup(result, new Util.ViewModifier() {
			
			@Override
			public void modify(View view) {
				if (view instanceof TextView) {
					Font.applyFormStyle((TextView) view, getAssets());
				}
			}
		});
		
		((TextView) view.findViewById(R.id.calc_exp_lastperiod)).setText(Html.fromHtml("<i>*"+getString(R.string.calc_exp_lastperiod)+"</i>"));
		((TextView) view.findViewById(R.id.calc_exp_today)).setText(Html.fromHtml("<i>*"+getString(R.string.calc_exp_today)+"</i>"));
		((TextView) view.findViewById(R.id.calc_exp_lastperiod)).setTextColor(Color.GRAY);
		((TextView) view.findViewById(R.id.calc_exp_today)).setTextColor(Color.GRAY);
		
		Font.applyTitleFont(
				(TextView) view.findViewById(R.id.calc_label_lastperiod),
				getAssets());
		Font.applyTitleFont(
				(TextView) view.findViewById(R.id.calc_label_today), getAssets());

		lastPeriodText.setOnClickListener(this);
		// With no key listener the fields can't be typed into, so a tap opens the picker instead.
		lastPeriodText.setKeyListener(null);

		todayText.setOnClickListener(this);
		todayText.setKeyListener(null);

		return view;
	}

	@Override
	protected void onViewCreated() {
		
	}

	@Override
	public void onClick(View v) {
		
		if (v == lastPeriodText) {
			startDatePicker(lastPeriodText);
		}
		// This is a separate if, not an else-if, but a tap on lastPeriodText matches neither this
		// test nor the calculate branch.
		if (v == todayText) {
			startDatePicker(todayText);
		} else if (v == calculateButton) {
			if (isValid()) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							getString(R.string.date_format), myLocale);
					Date tDate = sdf.parse(todayText.getText()
							.toString());
					Date lpDate = sdf.parse(lastPeriodText.getText().toString());
					// Whole weeks come from integer division. For example, 45 days gives 6 weeks
					// and 6 days gives 0.
					int ges = Days.daysBetween(new DateTime(lpDate),
							new DateTime(tDate)).getDays() / 7;

					// Due date is 280 days after the first day of the last period
					Calendar cal = new GregorianCalendar();
					cal.setTime(lpDate);
					// Calendar is lenient by default, so a day-of-month past the end of the month
					// rolls into later months and years.
					cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) + 280);

					Intent intent = new Intent(this,
							CalculatorResultActivity.class);
					intent.putExtra("Result.Array",
							new int[] { ges, (int) (cal.getTime().getTime() / 1000) });
					intent.putExtra("Result.Type", 1);
					startActivity(intent);
					Transition.goForward(this);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this,
						getString(R.string.calc_toast_incomplete),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
