/*
 * Gives the drawer list its rows: ArrayAdapter takes the R.array.drawer_items strings, inflates or
 * recycles each row from R.layout.list_item_drawer, and getView then restyles it with
 * Font.applyListStyle.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.utils.Font;

import belrinia.mommychi.R;

/**
 * Entries of the navigation drawer, in the order BaseActivity.OnDrawerClickListener maps
 * positions to screens (R.array.drawer_items).
 */
public class DrawerListAdapter extends ArrayAdapter<String> {

	public DrawerListAdapter(Context context) {
		super(context, R.layout.list_item_drawer, context.getResources().getStringArray(R.array.drawer_items));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The constructor gives no text view id, so the row layout's root must be the TextView for
		// this cast to hold; recycled rows are restyled on every call.
		Font.applyListStyle((TextView) view, getContext().getAssets());
		return view;
	}
}
