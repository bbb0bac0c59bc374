/*
 * Lists plain strings by copying the given array into a fresh list, using each string as its label
 * and its position as its id.
 */
package app.adapters;

import android.content.Context;

import java.util.ArrayList;

public class StringSimpleListAdapter extends SimpleListAdapter<String> {
	
	public StringSimpleListAdapter(Context context, String[] source){
		// The superclass call must come first, so an empty list is passed here and replaced once
		// the copy is built.
		super(context, new ArrayList<String>());
		ArrayList<String> arrLS = new ArrayList<String>();
		for (String s : source)
			arrLS.add(s);
		setDataSource(arrLS);
	}

	@Override
	public String getItemTitle(int pos) {
		return getItem(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
}
