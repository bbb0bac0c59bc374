/*
 * Lists facilities by name only, one text row per facility, inflating each row once and reusing
 * its Holder through the view tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.models.Facility;
import app.utils.Font;

import java.util.ArrayList;

import belrinia.mommychi.R;

/**
 * Facility Adapter.
 *
 * @category Adapter
 */
public class FacilityListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, and counts and items are read straight
	 * from it.
	 */
	private ArrayList<Facility> facilities = new ArrayList<Facility>();
	private Context context;
	
	public FacilityListAdapter(Context context, ArrayList<Facility> facilities) {
		this.context = context;
		this.facilities = facilities;
	}
	
	@Override
	public int getCount() {
		return this.facilities.size();
	}

	@Override
	public Facility getItem(int pos) {
		return this.facilities.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The item id is the position, so it identifies a facility only while the list order stays
		// the same.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup container) {
		Holder holder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			view = inflater.inflate(R.layout.fragment_facility_list_item, null);
			holder = new Holder(this.context, view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		holder.setName(getItem(pos).getName());
		
		
		return view;
	}
	
	protected static class Holder {
		protected TextView  itemTextView;
		
		/**
		 * Styling happens when the Holder is made, once per inflated row; recycled rows keep the
		 * font and only get new text.
		 */
		protected Holder(Context context, View view) {
			this.itemTextView = (TextView) view.findViewById(R.id.itemTextView);
			Font.applyListStyle(this.itemTextView, context.getAssets());
		}
		
		protected void setName(String name) { this.itemTextView.setText(name); }
		protected String getName() { return this.itemTextView.getText().toString(); }
	}
}
