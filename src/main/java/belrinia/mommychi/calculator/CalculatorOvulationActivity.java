/*
 * Collects the first day of the last period and the cycle length, works out a fertile window from
 * them, and opens CalculatorResultActivity to show it. The date field can only be filled through a
 * date picker, which writes a formatted date back into it. Pressing the footer's calculate button
 * validates both fields and parses that text back with the same format and locale. It then sends
 * the window's start and end as epoch seconds in an int array, together with the ovulation result
 * type and description.
 */
package belrinia.mommychi.calculator;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;
import app.utils.Transition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import belrinia.mommychi.DatePickerFragment;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

@SuppressLint("SimpleDateFormat")
public class CalculatorOvulationActivity extends BaseActivity implements View.OnClickListener {
	
	EditText lastPeriodText,
			 cycleLengthText;
	
	ImageButton calculateButton;
	
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.activity_calculator_ovulation);
	}
	
	@Override
	protected View getFooterView	() {
		View v = getLayoutInflater().inflate(R.layout.footer_calculator,null);
		// calculateButton is assigned only here, so onClick can match it only after the footer has
		// been inflated.
		calculateButton = (ImageButton) v.findViewById(R.id.calc);
		calculateButton.setOnClickListener(this);
		return v;
	}
	
	private void startDatePicker(final EditText editText){
		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
		    
		    public void onDateSet(DatePicker view, int year, 
		                          int monthOfYear, int dayOfMonth) {

		        Calendar cal = Calendar.getInstance();
		        cal.set(year, monthOfYear, dayOfMonth);
		        Date date = cal.getTime();
		        // onClick parses this text back with the same format string and locale, so
		        // changing one without the other makes that parse fail.
		        SimpleDateFormat myFormat = new SimpleDateFormat(getString(R.string.date_format), myLocale);
		        String prettyDate = myFormat.format(date);
		        
		        editText.setError(null);
		        // The tag keeps the chosen Date, but onClick reads only the text.
		        editText.setTag(date);
		        editText.setText(prettyDate);
		    }

		};
		
		DatePickerFragment newFragment = DatePickerFragment.newInstance(editText,date);
		newFragment.setMaxToday(false);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	/**
	 * The date is checked first, and the cycle field is checked only when a date is present, so
	 * with both empty only the date field is marked. Padding is read before and set back after
	 * each background change because setBackgroundResource takes the padding of the new drawable.
	 */
	private boolean isValid(){
		boolean isValid = false;
		int paddingBottom = lastPeriodText.getPaddingBottom();
		int paddingTop = lastPeriodText.getPaddingTop();
		int paddingRight = lastPeriodText.getPaddingRight();
		int paddingLeft = lastPeriodText.getPaddingLeft();
		
		if(lastPeriodText.getText().toString().equals("")){
			lastPeriodText.setBackgroundResource(R.drawable.calc_calendar_error);
			lastPeriodText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		} else {
			lastPeriodText.setBackgroundResource(R.drawable.calc_calendar);
			lastPeriodText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			if(cycleLengthText.getText().toString().equals("")){
				cycleLengthText.setBackgroundResource(R.drawable.control_text_error);
			} else {
				cycleLengthText.setBackgroundResource(R.drawable.control_text_normal);
				isValid = true;
			}
		}
		
		return isValid;
		
	}

	@Override
	protected View getContentView() {
		View v = LayoutInflater.from(this).inflate(R.layout.content_calc_ovulation,null);
		
		lastPeriodText = (EditText) v.findViewById(R.id.calc_text_lastperiod);
		cycleLengthText = (EditText) v.findViewById(R.id.calc_text_cycle);
		
		Font.applyFormStyle(lastPeriodText, getAssets());
		Font.applyFormStyle(cycleLengthText, getAssets());
		
		Font.applyFormStyle((TextView) v.findViewById(R.id.calc_ovulation_desc),getAssets());
		
		Font.applyFormStyle((TextView) v.findViewById(R.id.calc_exp_lastperiod),getAssets());
		Font.applyFormStyle((TextView) v.findViewById(R.id.calc_exp_cycle),getAssets());
		
		((TextView) v.findViewById(R.id.calc_exp_lastperiod)).setText(Html.fromHtml("<i>*"+getString(R.string.calc_exp_lastperiod)+"</i>"));
		((TextView) v.findViewById(R.id.calc_exp_cycle)).setText(Html.fromHtml("<i>*"+getString(R.string.calc_exp_cycle)+"</i>"));
		
		((TextView) v.findViewById(R.id.calc_exp_lastperiod)).setTextColor(Color.GRAY);
		((TextView) v.findViewById(R.id.calc_exp_cycle)).setTextColor(Color.GRAY);
		
		Font.applyTitleFont((TextView) v.findViewById(R.id.calc_label_lastperiod),getAssets());
		Font.applyTitleFont((TextView) v.findViewById(R.id.calc_label_cycle),getAssets());
		
		lastPeriodText.setOnClickListener(this);
		// With no key listener the field takes no typed input, so its text comes only from the
		// picker.
		lastPeriodText.setKeyListener(null);
		
		return v;
	}
	
	@Override
	protected void onViewCreated() {
	}

	@Override
	public void onClick(View v) {
		if(v==lastPeriodText){
			startDatePicker(lastPeriodText);
		} else if(v==calculateButton){
			if(isValid()){
				try {
					int cycleLength = Integer.parseInt(cycleLengthText.getText().toString());
					SimpleDateFormat dt = new SimpleDateFormat(getString(R.string.date_format), myLocale);
					
					Date lastPeriodDate = dt.parse(lastPeriodText.getText().toString());
					Calendar lastPeriodeCalendar = new GregorianCalendar();
					
					lastPeriodeCalendar.setTime(lastPeriodDate);
					
					Calendar startCalendar = new GregorianCalendar();
					int startYear = lastPeriodeCalendar.get(Calendar.YEAR);
					int startMonth = lastPeriodeCalendar.get(Calendar.MONTH);
					// The start is cycle length minus 18 days after the last period, and the end
					// below is cycle length minus 12 days after it. Calendar.set accepts an
					// out-of-range day and rolls it into the next month. Example: a period on 25
					// January with a 28-day cycle gives day 35, which is 4 February, and an end
					// day of 41, which is 10 February.
					int startDay = lastPeriodeCalendar.get(Calendar.DAY_OF_MONTH)+cycleLength-18;
					startCalendar.setTime(lastPeriodDate);
					startCalendar.set(startYear, startMonth, startDay);
					
					Calendar endCalendar = new GregorianCalendar();
					int endYear = lastPeriodeCalendar.get(Calendar.YEAR);
					int endMonth = lastPeriodeCalendar.get(Calendar.MONTH);
					int endDay = lastPeriodeCalendar.get(Calendar.DAY_OF_MONTH)+cycleLength-12;
					endCalendar.setTime(lastPeriodDate);
					endCalendar.set(endYear, endMonth, endDay);
					
					Intent i = new Intent(this, CalculatorResultActivity.class);
					i.putExtra(CalculatorResultActivity.ARRAY_RESULT, new int[]{
							(int) (startCalendar.getTime().getTime()/1000),(int) (endCalendar.getTime().getTime()/1000)});
					i.putExtra(CalculatorResultActivity.DESC_RESULT, getString(R.string.cresult_exp_ovulation));
					i.putExtra(CalculatorResultActivity.TYPE_RESULT, CalculatorResultActivity.OVULATION_RESULT);
					
					startActivity(i);
					Transition.goForward(this);
				} catch (ParseException e) {
					// A parse failure only logs the stack trace; no result screen opens and no
					// message is shown.
					e.printStackTrace();
				}
				
			} else {
				Toast.makeText(this, getString(R.string.calc_toast_incomplete), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
