/*
 * ArrayAdapter inflates or recycles each closed view and each dropdown row, and both overrides
 * then restyle that view in place with Font.applyFormStyle, using the adapter context's assets.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.utils.Font;

import java.util.List;

/**
 * String adapter for spinners that shows the items, closed and dropped down, in the form font.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// This constructor takes no text view id, so resource must be a layout whose root is a
		// TextView.
		Font.applyFormStyle((TextView) view, getContext().getAssets());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		// Dropdown rows use ArrayAdapter's dropdown resource, which is resource unless it is
		// changed, so they need the same styling.
		Font.applyFormStyle((TextView) view, getContext().getAssets());
		return view;
	}
}
