package co.onebit.android.layout;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over an array, with the platform's spinner item and drop-down rows.
 */
public class CustomArrayAdapter<T> extends ArrayAdapter<T> {

	public CustomArrayAdapter(Context context, T[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
