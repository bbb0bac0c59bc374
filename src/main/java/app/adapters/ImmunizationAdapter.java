/*
 * Renders immunizations in a grouped, expandable list. Each group header shows the group's label,
 * and each child row shows an immunization's label with a checkbox image marked when it has been
 * given. Group and child data come from ScrollableGroupAdapter; this class supplies only the
 * views, child ids and selectability.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.models.Immunization;
import app.utils.Font;

import belrinia.mommychi.R;

/**
 * Immunization Adapter.
 *
 * @category Adapter
 */
public class ImmunizationAdapter extends ScrollableGroupAdapter<Immunization> {
	protected Context context;
	
	public ImmunizationAdapter(Context context) {
		this.context = context;
	}

	@Override
	public long getChildId(int groupPos, int childPos) {
		// Child ids are the immunization's own id, not its position.
		return getChild(groupPos, childPos).getId();
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild, View view, ViewGroup parent) {
		ImmunizationHolder holder;
		if (view == null) {
			LayoutInflater inflate = LayoutInflater.from(context);
			view = inflate.inflate(R.layout.immunization_list_item, null);
			holder = new ImmunizationHolder(view);
			view.setTag(holder);
		} else {
			holder = (ImmunizationHolder) view.getTag();
		}

		Immunization immun = getChild(groupPos, childPos);
		holder.labelTextView.setText(immun.getLabel());
		holder.setChecked(immun.isGiven());
		
		return view;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup parent) {
		SimpleListAdapter.Holder holder;
		if (view == null) {
			LayoutInflater inflate = LayoutInflater.from(context);
		    view = inflate.inflate(R.layout.list_header_immunization, null); // headerView
		    // The header reuses SimpleListAdapter's Holder, pointed at the header layout's label
		    // view.
		    holder = new SimpleListAdapter.Holder(context, view, R.id.labelTextView);
			view.setTag(holder);
	    } else {
			holder = (SimpleListAdapter.Holder) view.getTag();
		}
		
		holder.setName(getGroup(groupPos));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return true;
	}

	/**
	 * Not static, so its constructor can read the adapter's context to load fonts.
	 */
	protected class ImmunizationHolder {
		protected TextView  labelTextView;
		protected ImageView checkboxImageView;
		
		protected ImmunizationHolder(View view) {
			this.labelTextView = (TextView) view.findViewById(R.id.labelTextView);
			Font.applyListStyle(this.labelTextView, context.getAssets());
			
			this.checkboxImageView = (ImageView) view.findViewById(R.id.checkboxImageView);
		}
		
		/**
		 * The given state is shown through the image view's selected flag rather than a real
		 * checkbox.
		 */
		protected void setChecked(boolean isChecked) { 
			checkboxImageView.setSelected(isChecked); 
		}
	}
}
