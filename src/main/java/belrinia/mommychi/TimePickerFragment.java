/*
 * Dialog fragment that opens a 24-hour TimePickerDialog preset from a Date and reports the chosen
 * time straight to the given listener. Both values live in fields set by newInstance, which is why
 * onCreate closes a recreated instance.
 */
package belrinia.mommychi;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment {

	protected TimePickerDialog.OnTimeSetListener listener;
	
	protected Date date = null;
	
	public static TimePickerFragment newInstance(Date date, TimePickerDialog.OnTimeSetListener listener) {
		TimePickerFragment f = new TimePickerFragment();
		f.listener = listener;
		f.date = date;
		return f;
	}
	
	public static TimePickerFragment newInstance(View view, TimePickerDialog.OnTimeSetListener listener) {
		Date date = null;
		try {
			// The view's tag is expected to hold a Date. A missing tag or one of another type
			// leaves date null, and the dialog then opens at 00:00.
			date = (Date)view.getTag();
		} catch (Exception e) {
		}
		return newInstance(date, listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system recreates this fragment (on rotation, say) without its listener or date, so it
		// closes rather than show a wrong time whose choice goes nowhere.
		if (listener == null) dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int hour = 0;
		int minute = 0;
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}
		return new TimePickerDialog(getActivity(), listener, hour, minute, true);
	}

}
