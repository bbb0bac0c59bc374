/*
 * Lists baby names in an expandable list grouped by first letter and loads each letter only when
 * it is needed. Expanding an empty group calls getNames with that letter and the current gender.
 * When online, getNames fetches from the web service and merges the result into a JSON cache in
 * KVStorage; when offline, it filters that cache. Each loaded batch is appended to allNames and
 * genderNames and handed to the adapter through the grouper. Switching gender resets and collapses
 * the groups and reloads names of that gender from allNames. Tapping a name opens
 * NameDetailActivity with the name's fields as extras.
 */
package belrinia.mommychi.pregnancy.nameidea;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import app.adapters.ScrollableGroupAdapter;
import app.adapters.SimpleListAdapter;
import app.models.BabyName;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetBabyNamesByInitial;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.storage.KVStorage;

public class NameListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener, ExpandableListView.OnGroupExpandListener {

	/**
	 * Handlebar colours given to the quick scroller: the first is its inactive state, the second
	 * is used for the other two states.
	 */
	private static final int HANDLE_INACTIVE = Color.parseColor("#9b2088");
	private static final int HANDLE_ACTIVE = Color.parseColor("#df2ec4");
	
	private ExpandableListView listView;
	private QuickScroll quickscroll;
	
	private ImageButton genderMaleButton;
	private ImageButton genderFemaleButton;
	// 1 = male, 2 = female
	private int genderState = 2;
	
	private BabyNameListAdapter adapter;
	
	/**
	 * Every name loaded so far in this screen, of both genders. It is only appended to, and a
	 * gender switch rebuilds the displayed names from it.
	 */
	private ArrayList<BabyName> allNames = new ArrayList<BabyName>();
	/**
	 * Names of the selected gender. It is cleared and refilled from allNames on a gender switch,
	 * and getNames also appends to it.
	 */
	private ArrayList<BabyName> genderNames = new ArrayList<BabyName>();
	
	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}
	
	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_name_list);
	}
	
	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_name_list, null);
    	
		genderMaleButton = (ImageButton) view.findViewById(R.id.genderMaleButton);
		genderFemaleButton = (ImageButton) view.findViewById(R.id.genderFemaleButton);
		listView = (ExpandableListView)view.findViewById(R.id.listView);
		quickscroll = (QuickScroll)view.findViewById(R.id.quickscroll);

		
		// These tags equal the genderState codes, so onClick can compare a tapped button's tag
		// with genderState directly.
		genderMaleButton.setTag(1);
		genderFemaleButton.setTag(2);
		
		genderMaleButton.setOnClickListener(this);
		genderFemaleButton.setOnClickListener(this);
		// Female starts selected, matching the initial genderState of 2.
		genderFemaleButton.setSelected(true);
		
		listView.setOnGroupExpandListener(this);
		listView.setOnChildClickListener(this);
		
		return view;
	}
	
	@Override
	protected void onViewCreated() {
		loadContent();
	}
	
	protected void loadContent() {
		adapter = new BabyNameListAdapter(this);

		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);

		quickscroll.init(2, listView, adapter, 1);
		quickscroll.setHandlebarColor(HANDLE_INACTIVE, HANDLE_ACTIVE, HANDLE_ACTIVE);
		
		// onGroupExpand turns group position p into the letter with code 65 + p (0 gives A, 2
		// gives C), so the groups set up here are expected to run from A in alphabetical order.
		adapter.initItemsAlphabetic();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * init must be non-empty because charAt(0) is read. pos is its offset from 'A', so "C" gives
	 * 2, the same group index that onGroupExpand used.
	 */
	private void getNames(String gender, String init){		
		
		final char ch = init.charAt(0);
		final int pos = ch - 'A';
		
		if(Util.isNetworkAvailable(this)) {
			showProgress(R.string.msg_loading_data);
			
			new GetBabyNamesByInitial(init, gender, new MommychiRequest.Handler<ArrayList<BabyName>>(this) {

				@Override
				public void onSuccess(ArrayList<BabyName> result) {
					// Appended before caching, so a later gender switch finds these names in
					// allNames without another request.
					allNames.addAll(result);
					genderNames.addAll(result);
					// The cache keeps every name stored so far, both genders and every letter
					// fetched, with this result merged in. The offline branch filters it back down.
					String cached = KVStorage.getString(getApplicationContext(), "pregnancy.nameidea.list", null);
					ArrayList<BabyName> stored = null;
					if(cached != null)
						stored = new Gson().fromJson(cached, new TypeToken<ArrayList<BabyName>>(){}.getType());
					if(stored == null)
						stored = new ArrayList<BabyName>();
					// Merge by id: stored entries whose id is in the new result are removed and
					// the result is appended, so each id appears once and the fetched copy wins.
					// Stored ids {1,2,3} with result {2,4} become {1,3,2,4}.
					Set<Integer> fetchedIds = new HashSet<Integer>();
					for(BabyName name : result)
						fetchedIds.add(name.getId());
					Iterator<BabyName> storedIterator = stored.iterator();
					while(storedIterator.hasNext())
						if(fetchedIds.contains(storedIterator.next().getId()))
							storedIterator.remove();
					stored.addAll(result);
					KVStorage.putString(getApplicationContext(), "pregnancy.nameidea.list", new Gson().toJson(stored));
					// The names are loaded into the adapter before scrolling, so the scroll
					// position is computed with the new children in place.
					loadNames(result);
					
					int scrollPos = adapter.getScrollPosition(0, pos);
					listView.setScrollY(scrollPos);
					
					dismissProgress();
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(NameListActivity.this, message, Toast.LENGTH_SHORT).show();
					dismissProgress();
					// A failed request closes the whole list screen, not just the expanded letter.
					finish();
				}
			}).send();
		} else {
			// Offline path: the cache can hold both genders and every letter fetched before, so it
			// is filtered below. No scroll is done on this path.
			String data = KVStorage.getString(this, "pregnancy.nameidea.list", null);
			
			if(data != null) {
				ArrayList<BabyName> result = new Gson().fromJson(data, new TypeToken<ArrayList<BabyName>>(){}.getType());
				
				// keep only cached names of the selected gender that start with the requested initial
				Iterator<BabyName> iterator = result.iterator();
				while(iterator.hasNext()) {
					BabyName name = iterator.next();
					if((genderState == 2 && name.getGender().equals("female")) || (genderState == 1 && name.getGender().equals("male"))) {
						// Compares the raw first character, so only names stored with this exact
						// uppercase initial are kept.
						if(name.getName().charAt(0) != init.charAt(0)) {
							iterator.remove();
						}
					} else {
						iterator.remove();
					}
				}
				
				allNames.addAll(result);
				genderNames.addAll(result);
				loadNames(result);
			} else {
				// With no network and no cache, nothing can be shown, so the screen closes.
				Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	private void loadNames(ArrayList<BabyName> names) {
		adapter.loadItemsByGroup(names, grouper);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The group title is the first character of the trimmed name, upper-cased in the default
	 * locale, so " bella" falls under "B". A name that is empty after trimming would fail on
	 * charAt(0). The name's id is used as the group id.
	 */
	private ScrollableGroupAdapter.Grouper<BabyName> grouper = new ScrollableGroupAdapter.Grouper<BabyName>() {
		
		@Override
		public String getGroupTitle(BabyName item) {
			return String.valueOf(item.getName().trim().toUpperCase(Locale.getDefault()).charAt(0));
		}
		
		@Override
		public int getGroupId(BabyName item) {
			return item.getId();
		}
	};
	
	/**
	 * Both row types reuse recycled views by keeping a SimpleListAdapter.Holder in the view's tag.
	 */
	private class BabyNameListAdapter extends ScrollableGroupAdapter<BabyName> {

		private Context context;
		
		public BabyNameListAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public long getChildId(int groupPos, int childPos) {
			return ((BabyName)getChild(groupPos, childPos)).getId();
		}
		
		@Override
		public View getChildView(int groupPos, int childPos, boolean arg2, View view, ViewGroup parent) {
			SimpleListAdapter.Holder holder;
			
			// Inflates and attaches a holder only when there is no recycled view; a recycled view
			// already carries its holder.
			if(view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_scrollable, null);
                holder = new SimpleListAdapter.Holder(context, view, R.id.labelTextView);
                view.setTag(holder);
			} else {
                holder = (SimpleListAdapter.Holder) view.getTag();
            }
			
			holder.setName(((BabyName)getChild(groupPos, childPos)).getName());
			
			return view;
		}
		
		@Override
		public View getGroupView(int groupPos, boolean arg1, View view, ViewGroup parent) {
			SimpleListAdapter.Holder holder;
			
			if(view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_header_pregnancy, null);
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
			// Children must report selectable for ExpandableListView to deliver onChildClick.
			return true;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView elv, View view,
			int groupPos, int childPos, long id) {
		BabyName name = adapter.getChild(groupPos, childPos);
		
		Intent intent = new Intent(this, NameDetailActivity.class);
		intent.putExtra("babyname.name", name.getName());
		intent.putExtra("babyname.origin", name.getOrigin());
		intent.putExtra("babyname.description", name.getDescription());
		intent.putExtra("babyname.gender", name.getGender());
		startActivity(intent);
		Transition.goForward(this);
		
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	public void onClick(View view) {
		final int viewTag = (Integer)view.getTag();
		// Tapping the button that is already selected does nothing.
		if(viewTag != genderState) {
			genderState = viewTag;
			genderNames.clear();
			
			// Groups are reset and all of them collapsed. Expanding one again then goes through
			// onGroupExpand, which fetches only if that group has no children.
			adapter.initItemsAlphabetic();
			for (int i = 0; i < adapter.getGroupCount(); i++)
				listView.collapseGroup(i);
			
			switch (genderState) {
				case 1:
					genderFemaleButton.setSelected(false);
					genderMaleButton.setSelected(true);
					
					// Rebuilt only from names already in allNames, so letters fetched earlier for
					// this gender reappear without a request.
					for(BabyName name : allNames)
						if(name.getGender().equals("male"))
							genderNames.add(name);
				
					loadNames(genderNames);
				
				break;
				case 2:
					genderFemaleButton.setSelected(true);
					genderMaleButton.setSelected(false);
					
					for(BabyName name : allNames)
						if(name.getGender().equals("female"))
							genderNames.add(name);
					
					loadNames(genderNames);
				
				break;
			}
			
		}
	}

	@Override
	protected int getBannerCategoryId(){
		return 2;
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
		// Fetches only when the group is empty; a group that already holds names just expands.
		if(adapter.getChildrenCount(groupPosition) <= 0) {
			// 65 is the code of 'A': position 0 gives "A" and 3 gives "D".
			String alphabet = String.valueOf((char)(65 + groupPosition));
			// Any genderState other than 1 requests female names.
			String gender = "female";
			
			if(genderState == 1)
				gender = "male";
			else if(genderState == 1)
				gender = "female";
			
			getNames(gender, alphabet);
		}
	}
}
