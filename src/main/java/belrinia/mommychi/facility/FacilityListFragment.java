/*
 * Shows facilities of one type in an expandable list grouped by letter or by city, and fetches
 * each group's entries from MommychiAPI only when that group is first expanded. onViewCreated
 * builds the adapter, progress dialog and QuickScroll handle. onGroupExpand and reloadFacilities
 * start requests. onSuccess or onError, called back through GetFacilitiesResponseHandler, fill the
 * adapter and dismiss the dialog. type, sortBy and grouper are shared state set before a request
 * and read when its reply arrives, so a reply is grouped by whatever order is current at that
 * moment. When mode is 0, replies are also kept in one cache per sort order, so switching order
 * without a keyword replays them without a request.
 */
package belrinia.mommychi.facility;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.adapters.FacilityGroupByCity;
import app.adapters.FacilityGroupByName;
import app.adapters.ScrollableGroupAdapter;
import app.adapters.SimpleListAdapter;
import app.models.Facility;
import app.models.Kota;
import app.webservices.GetFacilitiesResponseHandler;
import app.webservices.MommychiAPI;

import com.andraskindler.quickscroll.QuickScroll;

import java.util.ArrayList;

import belrinia.mommychi.R;

public class FacilityListFragment extends Fragment
	implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, GetFacilitiesResponseHandler {

	private static final String TAG = "Facility.List.Fragment";
	private static final int HANDLE_INACTIVE = Color.parseColor("#81bb28");
	private static final int HANDLE_ACTIVE = Color.parseColor("#a9f535");
	
	Facility.Type type;
	/**
	 * Facilities currently shown; cleared on each reload and appended to by onSuccess.
	 */
	private ArrayList<Facility> facilities = new ArrayList<Facility>();
	/**
	 * City groups in adapter order; onGroupExpand looks a city up by group position, so index i
	 * here must match group i in the adapter.
	 */
	private ArrayList<Kota> cities = new ArrayList<Kota>();
	
	private FacilityAdapter adapter;
	private ScrollableGroupAdapter.Grouper<Facility> grouper;
	private ExpandableListView listView;
	private ProgressDialog mDialog;
	private FacilityGroupByName byName = new FacilityGroupByName();
    private FacilityGroupByCity byCity = new FacilityGroupByCity();
    private Listener listener;
    private QuickScroll quickscroll;
    /**
     * Either "nama" for letter groups or "kota" for city groups; reloadFacilities treats anything
     * but "nama" as city order, while onGroupExpand sends city names only for exactly "kota".
     */
    String sortBy = "nama";
    
    // Cache
    private ArrayList<Facility> alphabetFacilities = new ArrayList<Facility>();
    /**
     * Together with alphabetFacilities, holds what was fetched in each order while mode is 0;
     * nothing here clears either list, so they only grow.
     */
    private ArrayList<Facility> cityFacilities = new ArrayList<Facility>();

    // 0: results are cached per sort order, otherwise every group is expanded
    public int mode = 0;
    
	/**
	 * Receives the facility behind a tapped child row; with no listener set, taps are consumed and
	 * ignored.
	 */
	public static interface Listener {
		public void onFacilitySelected(Facility facility);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_facility_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mDialog = new ProgressDialog(getActivity());
		mDialog.setCancelable(false);
		mDialog.setMessage(getActivity().getResources().getString(R.string.msg_loading_data));
		// Set after setType may already have run, so a type passed before the view exists is
		// replaced by HOSPITAL.
		type = Facility.HOSPITAL;
		
		listView = (ExpandableListView)view.findViewById(R.id.facilityListView);
		listView.setOnChildClickListener(this);
		listView.setOnGroupExpandListener(this);
		adapter = new FacilityAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		grouper = this.sortBy.equals("nama") ? byName : byCity;
        quickscroll = (QuickScroll) view.findViewById(R.id.quickscroll);
        quickscroll.init(2, listView, adapter, 1);
        quickscroll.setHandlebarColor(HANDLE_INACTIVE, HANDLE_ACTIVE, HANDLE_ACTIVE);
        // Groups start with no children; entries arrive only when a group is expanded.
        adapter.initItemsAlphabetic();
        adapter.notifyDataSetChanged();
	}
	
	public void setType (Facility.Type type) {
		this.type = type;
	}
	
	public void setCities (ArrayList<Kota> cities) {
		// Appends rather than replaces, so a second call duplicates every city group.
		this.cities.addAll(cities);
	}
	
	public boolean onChildClick(ExpandableListView elv, View v, int groupPos, int childPos, long id) {
		if (listener != null) {
			listener.onFacilitySelected(adapter.getChild(groupPos, childPos));
		}
		// Returning true marks the click as handled.
		return true;
	}
	
	@Override
	public void onStop () {
		mDialog.dismiss();
		super.onStop();
	}
	
	public void initFacilities (Facility.Type type) {
		
	}
	
	/**
	 * keyword must not be null; an empty keyword rebuilds groups for the chosen order from cache,
	 * any other keyword searches the server and groups the reply by name.
	 */
	public void reloadFacilities (Facility.Type type, String sortBy, String keyword) {
		this.type = type;
		this.sortBy = sortBy;
		facilities.clear();
		
		if (keyword.equals("")) {
			if (sortBy.equals("nama")) {
				adapter.initItemsAlphabetic();
				grouper = byName;
				facilities.addAll(alphabetFacilities);
			} else {
				adapter.initItemsKota(cities);
				grouper = byCity;
				facilities.addAll(cityFacilities);
			}
			
			// onGroupExpand fires only on a fresh expand, so a group left open would never request
			// its entries.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
	            listView.collapseGroup(i);
	        }
			loadFacilities(facilities);
		}
		else {
			mDialog.show();
			grouper = byName;
			// An empty initial with a non-empty keyword asks for a search rather than one group's
			// entries.
			MommychiAPI.getFacilities(type, sortBy, "", keyword, FacilityListFragment.this);
		}
	}
	
	public Listener getListener () {
		return listener;
	}
	
	public void setListener (Listener listener) {
		this.listener = listener;
	}
	
	private void loadFacilities (ArrayList<Facility> facilities) {
		adapter.loadItemsByGroup(facilities, grouper);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess (ArrayList<Facility> facilities) {
		// Appends without clearing, so replies for several groups accumulate.
		this.facilities.addAll(facilities);
		
		if (mode == 0) {
			if (sortBy.equals("nama"))
				alphabetFacilities.addAll(facilities);
			else
				cityFacilities.addAll(facilities);
				
			// Only this reply goes to the adapter, not the accumulated list, so each group's
			// entries are added on their own.
			loadFacilities(facilities);
		}
		else {
			// Search results: after loading, every group is expanded; each now has children, so
			// onGroupExpand sends no further requests.
			adapter.loadItems(facilities, grouper);
			Log.d(TAG, "grouper count " + adapter.getGroupCount());
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
	            listView.expandGroup(i);
	        }
		}
		
		mDialog.dismiss();
	}
	
	@Override
	public void onError (String message) {
		Log.e(TAG, message);
		mDialog.dismiss();
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		// Any failure closes the hosting activity, not just this fragment.
		getActivity().finish();
	}
	
	@Override
	public void onGroupExpand (int groupPosition) {
		// Only a group that is still empty triggers a request, so reopening a loaded group costs
		// nothing.
		if (adapter.getChildrenCount(groupPosition) <= 0) {
			// Letter groups count from 'A': group 0 sends "A", group 2 sends "C".
			String init = String.valueOf((char)(65 + groupPosition));
			// In city order the city at the same position in cities is sent instead, so cities
			// needs at least groupPosition + 1 entries.
			if (sortBy.equals("kota"))
				init = cities.get(groupPosition).getKota();
			mDialog.show();
			Log.d("facility", init);
			Log.d("facility", type.getApiEndpoint());
			MommychiAPI.getFacilities(type, sortBy, init, "", FacilityListFragment.this);
		}
	}
	
	private class FacilityAdapter extends ScrollableGroupAdapter<Facility> {

		private Context context;
		
		public FacilityAdapter(Context c) {
			context = c;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids come from the facility's hashCode rather than from its position.
			return getChild(groupPosition, childPosition).hashCode();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			SimpleListAdapter.Holder holder;
			
			// The Holder is built once per new row and kept in its tag, so a recycled row only has
			// its label updated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_scrollable, null);
				holder = new SimpleListAdapter.Holder(context, convertView, R.id.labelTextView);
				convertView.setTag(holder);
			}
			else holder = (SimpleListAdapter.Holder) convertView.getTag();
			
			// Fill data
			holder.setName(getChild(groupPosition, childPosition).getName());
			
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			SimpleListAdapter.Holder holder;
			
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_header_main, null);
				holder = new SimpleListAdapter.Holder(context, convertView, R.id.labelTextView);
				convertView.setTag(holder);
			}
			else holder = (SimpleListAdapter.Holder) convertView.getTag();
			
			// Fill data
			holder.setName(getGroup(groupPosition));
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition,
				int childPosition) {
			// Children must be selectable for ExpandableListView to report child clicks to
			// onChildClick.
			return true;
		}

	}

}
