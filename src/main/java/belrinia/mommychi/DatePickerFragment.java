package belrinia.mommychi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

	protected DatePickerDialog.OnDateSetListener listener;
	
	protected Date date = null;
	
	/**
	 * When true, the picker does not go past today.
	 */
	protected boolean maxToday = true;
	
	public static DatePickerFragment newInstance(Date date, DatePickerDialog.OnDateSetListener listener) {
		DatePickerFragment f = new DatePickerFragment();
		f.listener = listener;
		f.date = date;
		return f;
	}
	
	public static DatePickerFragment newInstance(View view, DatePickerDialog.OnDateSetListener listener) {
		Date date = null;
		// A tag that is not a Date leaves date null, so the dialog then opens at today.
		try {
			date = (Date)view.getTag();
		} catch (Exception e) {
		}
		return newInstance(date, listener);
	}
	
	public void setMaxToday(boolean maxToday) {
		this.maxToday = maxToday;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system recreates this fragment (on rotation, say) without its listener or date, so it
		// closes rather than show a wrong date whose choice goes nowhere.
		if (listener == null) dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (maxToday) {
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		return dialog;
	}

}
