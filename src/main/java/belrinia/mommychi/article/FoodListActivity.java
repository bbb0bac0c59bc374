/*
 * Shows a searchable list of foods fetched from a web service, grouped into expandable sections by
 * the first letter of each food's name in the current language, and opens a detail screen when a
 * food is tapped. getContentView inflates the layout and wires the search button to reloadContent,
 * and onViewCreated runs the first load. reloadContent swaps in fresh empty group and item lists
 * plus a new adapter built on them, then sends a GetFoods request with the search text. On success
 * it fills those same list instances in place and notifies the adapter, so the adapter and the
 * activity must keep sharing them.
 */
package belrinia.mommychi.article;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.ExpandableAdapter;
import app.models.Food;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetFoods;

import com.andraskindler.quickscroll.QuickScroll;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class FoodListActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener {

	protected ExpandableListView listView;
	protected QuickScroll quickScroll;
	protected ImageButton searchButton;
	protected EditText searchEditText;

	private ArrayList<ArrayList<Food>> items;
	private ArrayList<Character> groups;
	private FoodListAdapter adapter;

	/**
	 * Reads its groups and children straight from the lists passed in, which reloadContent fills
	 * after construction.
	 */
	protected class FoodListAdapter extends ExpandableAdapter<Character, Food> {

		protected Context context;

		public FoodListAdapter(Context ctx, ArrayList<ArrayList<Food>> items,
				ArrayList<Character> groups) {
			super(items, groups);
			this.context = ctx;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Uses the food's own id instead of its position.
			return ((Food) getChild(groupPosition, childPosition)).getId();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when convertView is null, and its holder
			// travels with it as the view tag.
			ChildHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.list_item_scrollable, null);
				holder = new ChildHolder(this.context, convertView,
						R.id.labelTextView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// The language is checked on every bind, so rows show the English name only while
			// Util.getLang returns "en".
			if (Util.getLang(FoodListActivity.this).equals("en")) {
				holder.setName(((Food) getChild(groupPosition, childPosition))
						.getNameEN());
			} else {
				holder.setName(((Food) getChild(groupPosition, childPosition))
						.getName());
			}
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.list_header_food, null);
				holder = new GroupHolder(context, convertView,
						R.id.labelTextView);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.setName(((Character) getGroup(groupPosition)).toString());
			return convertView;
		}
	}

	protected class GroupHolder {

		protected TextView itemTextView;

		protected GroupHolder(Context ctx, View view, int labelResId) {
			this.itemTextView = (TextView) view.findViewById(labelResId);
		}

		protected void setName(String itemName) {
			this.itemTextView.setText(itemName);
		}

		protected String getName() {
			return itemTextView.getText().toString();
		}
	}

	/**
	 * Unlike GroupHolder, applies the list font once, when the row view is first created.
	 */
	protected class ChildHolder {

		protected TextView itemTextView;

		protected ChildHolder(Context ctx, View view, int labelResId) {
			this.itemTextView = (TextView) view.findViewById(labelResId);
			Font.applyListStyle(this.itemTextView, ctx.getAssets());
		}

		protected void setName(String itemName) {
			this.itemTextView.setText(itemName);
		}

		protected String getName() {
			return itemTextView.getText().toString();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs an analytics event every time the screen starts.
		FlurryAgent.logEvent("Food_List");
	}

	@Override
	protected BaseActivity.Theme getPageTheme() {
		return BaseActivity.Theme.BABY;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_food_database);
	}

	@Override
	protected View getContentView() {

		View v = LayoutInflater.from(this).inflate(R.layout.content_food_list,
				null);
		listView = (ExpandableListView) v.findViewById(R.id.listView);
		quickScroll = (QuickScroll) v.findViewById(R.id.quickscroll);
		searchButton = (ImageButton) v.findViewById(R.id.searchButton);
		searchEditText = (EditText) v.findViewById(R.id.searchEditText);

		listView.setOnChildClickListener(this);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadContent();
			}
		});

		return v;
	}

	@Override
	protected void onViewCreated() {
		listView.setOnChildClickListener(this);
		// A null indicator hides the default expand arrow on section headers.
		listView.setGroupIndicator(null);

		reloadContent();
	}

	protected void reloadContent() {
		showProgress(R.string.msg_loading_data);

		// Each reload discards the previous results right away, so the list stays empty until the
		// request answers.
		groups = new ArrayList<Character>();
		items = new ArrayList<ArrayList<Food>>();
		adapter = new FoodListAdapter(FoodListActivity.this, items, groups);
		listView.setAdapter(adapter);

		// Quick scroll is re-bound to the new adapter, because the old adapter no longer backs the
		// list.
		getQuickScroll().init(0, listView, adapter, 0);

		// An empty term asks for the full list and also switches grouping and quick scroll into
		// their unfiltered mode below.
		final String term = searchEditText.getText().toString();
		new GetFoods(term, new MommychiRequest.Handler<ArrayList<Food>>(FoodListActivity.this) {

			@Override
			public void onSuccess(ArrayList<Food> foods) {

				// Only non-empty searches are logged, with the keyword as the event parameter.
				if (!term.equals("")) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Keyword", term);
					FlurryAgent.logEvent("Food_Search", params);
				}

				String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

				// Group foods by the first letter of their name
				for (int i = 0; i < letters.length(); i++) {
					Character letter = letters.charAt(i);
					ArrayList<Food> children = new ArrayList<Food>();
					for (Food food : foods) {
						if (Util.getLang(FoodListActivity.this).equals("en")) {
							// An empty name falls back to 'A'. For example, a food whose English
							// name is "apple" upper-cases to "APPLE" and joins group 'A'.
							Character c = 'A';
							c = food.getNameEN().toUpperCase().length() > 0 ? (Character) food
									.getNameEN().toUpperCase().charAt(0) : c;
							if (c.equals(letter)) {
								children.add(food);
							}
						} else {
							Character c = 'A';
							c = food.getName().length() > 0 ? (Character) food.getName()
									.toUpperCase(Locale.getDefault()).charAt(0) : c;
							if (c.equals(letter)) {
								children.add(food);
							}
						}
					}

					// With no search term every letter is kept, even empty ones, so all 26
					// sections appear. With a term, only letters that matched something appear.
					if (children.size() > 0 || term.trim().equals("")) {
						groups.add(letter);
						items.add(children);
					}
				}

				// Foods whose name starts with anything other than A-Z are grouped under '#'
				ArrayList<Food> others = new ArrayList<Food>();
				for (Food food : foods) {
					String name = Util.getLang(FoodListActivity.this).equals("en") ? food
							.getNameEN().toUpperCase() : food.getName().toUpperCase(
							Locale.getDefault());
					// Empty names are skipped here because they were already put under 'A'. A name
					// like "7up" starts with '7', which indexOf does not find, so it goes to '#'.
					if (name.length() > 0 && letters.indexOf(name.charAt(0)) < 0) {
						others.add(food);
					}
				}
				if (others.size() > 0) {
					// '#' is appended after Z, and only when it has members.
					groups.add('#');
					items.add(others);
				}

				// The notify must come after the lists are filled. Every group is then expanded,
				// so the list never shows collapsed sections.
				adapter.notifyDataSetChanged();
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					listView.expandGroup(i);
				}
				dismissProgress();
				// The letter scroller is shown only for the unfiltered list, where all letter
				// sections are present.
				if (term.trim().equals("")) {
					quickScroll.setVisibility(View.VISIBLE);
				} else {
					quickScroll.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onFailure(String errorMessage) {
				// On failure the message is shown and the list stays empty.
				Toast.makeText(getApplicationContext(), errorMessage,
						Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		}).send();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Food f = adapter.getChild(groupPosition, childPosition);
		Intent i = new Intent(this, FoodDetailActivity.class);
		// The detail screen receives both the default and the English URL and name, so it can
		// choose by language itself.
		i.putExtra("food.url", f.getUrl());
		i.putExtra("food.name", f.getName());
		i.putExtra("food.url_en", f.getUrlEN());
		i.putExtra("food.nama_en", f.getNameEN());
		startActivity(i);
		prepareSlideAnimation();

		// Returning true marks the click as handled.
		return true;
	}

	protected ExpandableListView getListView() {
		return listView;
	}

	protected QuickScroll getQuickScroll() {
		return quickScroll;
	}
}
