/*
 * Lets the user pick a food for a child's nutrition entry, either from a list of recent foods or
 * by typing into an autocomplete search, and passes the choice on to an add screen or a create
 * screen. initData reads the child, screen mode, edit flag and date from the intent, and
 * getContentView builds the views. onViewCreated then fills the recent list from local storage,
 * builds the search catalogue from tag, nutrient and mom-created rows, and asks the server for
 * newer recent foods. The list field is shared by reference with NutritionFoodAdapter, so the
 * server callback refills it in place and notifies the adapter. Mode 0 narrows both lists to the
 * ids in KONST_SUSU and drops the create footer.
 */
package belrinia.mommychi.baby.nutrition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.ListFoodRecent;
import app.models.Nutrisi;
import app.models.NutrisiInfo;
import app.models.dao.ChildDAO;
import app.models.db.DM_NutriTag;
import app.models.db.DM_NutriTagName;
import app.models.db.DM_NutrisiInfo;
import app.models.db.LogLastUpdateUser;
import app.models.db.UD_FoodRecent;
import app.models.db.UD_MomNutrisiInfo;
import app.utils.Font;
import app.utils.Transition;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetFoodRecent;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import belrinia.mommychi.App;
import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class NutritionFoodChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Intent extra keys set when opening NutritionFoodAddActivity: the chosen food id and its
	 * type. From the recent list, type is 0 for a DM_NutrisiInfo row and 1 for a UD_MomNutrisiInfo
	 * row.
	 */
	public static final String EXTRA_NUTRI_INFO_ID = "nutritionfoodchooseactivity.nutri_info.id";
	public static final String EXTRA_NUTRI_INFO_TYPE = "nutritionfoodchooseactivity.nutri_info.type";
	/**
	 * Ids allowed in mode 0. They are compared against recent rows' idServer and search entries'
	 * id.
	 */
	public static final List<Integer> KONST_SUSU = new ArrayList<Integer>(Arrays.asList(76,77,78));
	
	private NutritionFoodAdapter adapter;
	private DMFoodAdapter autocompleteAdapter;
	/**
	 * Recent-food rows shown in listView. After loadContent, adapter holds this same object, so
	 * the list must be changed in place rather than reassigned.
	 */
	private List<UD_FoodRecent> list;
	private ArrayList<Nutrisi> listNutrisiInfo;
	private Child child;
	private Date selectedDate;
	private ListView listView;
	private AutoCompleteTextView searchInput;
	/**
	 * Search result picked from the autocomplete. Any text edit resets it to null, and the search
	 * button needs it to be non-null.
	 */
	private Nutrisi itemSelected;
	private ImageButton searchButton;
	private ImageButton createButton;
	private boolean editMode;
	/**
	 * Screen mode from the intent, default 1. Mode 0 restricts both lists to KONST_SUSU and builds
	 * no create footer.
	 */
	private int mode;
	
	@Override
	protected void initData() {
		ChildDAO dao = new ChildDAO(this);
		// A missing child.id gives -1, which is passed to findOne unchanged.
		int childId = getIntent().getIntExtra("child.id", -1);
		child = dao.findOne(childId);
		
		mode =  getIntent().getIntExtra("mommychi.nutrition.screen_mode", 1);
		editMode = getIntent().getBooleanExtra("mommychi.nutrition.edit_mode", false);
		// Falls back to the current time when the caller sent no date. These millis are passed
		// unchanged to every screen opened from here.
		selectedDate = new Date(getIntent().getLongExtra("NutritionMainActivity.date", new Date().getTime()));
		
	}
	
	@Override
	protected String getPageTitle() {
		return getString(R.string.title_activity_food_add);
	}

	@Override
	protected Theme getPageTheme() {
		return Theme.BABY;
	}
	
	@Override
	protected View getFooterView() {
		View v = null;
		// In mode 0 no footer is built, so createButton stays null and onClick never matches it.
		if (mode != 0) {
			v = getLayoutInflater().inflate(R.layout.footer_kpsp_intro,null);
			createButton = (ImageButton) v.findViewById(R.id.nextQ);
			createButton.setImageResource(R.drawable.nutrition_create_food_button);
			createButton.setOnClickListener(this);
		}
		return v;
	}
	
	/**
	 * Rebuilds list with temporary rows first and recent rows after them, so temporary entries
	 * come first in the displayed order.
	 */
	private void addRecentList() {
		// mode 0 only lists the milk foods
		if (mode == 0) {
			list = new ArrayList<UD_FoodRecent>();
			List<UD_FoodRecent> temp = UD_FoodRecent.getTemporaryData(child.getId());
			for (UD_FoodRecent t : temp) {
				if (KONST_SUSU.contains(t.idServer)) {
					list.add(t);
				}
			}
			
			for (UD_FoodRecent r : UD_FoodRecent.getRecentFood(child.getId())) {
				if (KONST_SUSU.contains(r.idServer)) {
					list.add(r);
				}
			}
		} else {
			// The list returned by getTemporaryData becomes the field itself, and the recent rows
			// are appended to it.
			list = UD_FoodRecent.getTemporaryData(child.getId());
			list.addAll(UD_FoodRecent.getRecentFood(child.getId()));
		}
	}
	
	/**
	 * Needs listView and searchInput from getContentView. It builds one Nutrisi per DM_NutriTag,
	 * so a food with three tags appears three times and can be matched by any of those tags.
	 */
	protected void loadContent() {		
		addRecentList();
		
		adapter = new NutritionFoodAdapter(this, list);
		listView.setAdapter(adapter);
		
		listNutrisiInfo = new ArrayList<Nutrisi>();
		
		SparseArray<DM_NutrisiInfo> nutrisiInfos = DM_NutrisiInfo.getAllNutrisi();
		SparseArray<DM_NutriTagName> nutriTagNames = DM_NutriTagName.getAllNutriTagName();
		List<DM_NutriTag> nutriTags = DM_NutriTag.getAllNutriTag();
		
		for (DM_NutriTag nutriTag : nutriTags) {
			try {
				// If the tag-name entry is missing, the .tag access throws. The catch logs it and
				// skips only that tag.
				DM_NutrisiInfo temp = nutrisiInfos.get((int) nutriTag.idNutri);
				
				// skip food id 143
				if (nutriTag.idNutri != 143) {
					Nutrisi nutrisi = new Nutrisi(temp, nutriTagNames.get((int) nutriTag.idTagName).tag);
					listNutrisiInfo.add(nutrisi);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// add the foods the mom created herself
		List<UD_MomNutrisiInfo> listMomNutrisiInfo = UD_MomNutrisiInfo.getAllNustrisiInfo();
		for (UD_MomNutrisiInfo momNutrisiInfo : listMomNutrisiInfo) {
			Nutrisi nutrisi = new Nutrisi(momNutrisiInfo);
			listNutrisiInfo.add(nutrisi);
		}
		
		// DMFoodAdapter keeps listNutrisiInfo as its live backing list and a clone of it as the
		// full catalogue for filtering.
		autocompleteAdapter = new DMFoodAdapter(this, listNutrisiInfo);
		searchInput.setAdapter(autocompleteAdapter);		
	}
	
	@Override
	protected View getContentView() {
		View v = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_choose_food, null);
		
		searchInput = (AutoCompleteTextView) v.findViewById(R.id.text_search);
		Font.applyTitleFont(searchInput, getAssets());
		searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_subtitle));
		// Suggestion clicks go to the else branch of onItemClick.
		searchInput.setOnItemClickListener(this);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit invalidates an earlier pick, so the search button cannot open a food
				// whose name no longer matches the text.
				itemSelected = null;
			}
		});		
		
		searchButton = (ImageButton) v.findViewById(R.id.button_search);
		searchButton.setOnClickListener(this);
				
		listView = (ListView) v.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		return v;
	}

	@Override
	protected void onViewCreated() {
		// Local data is shown first. updateFoodRecent then refreshes list asynchronously when the
		// server answers.
		loadContent();
		updateFoodRecent();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(createButton)) {
			Intent intent = new Intent(this, NutritionFoodCreateActivity.class);
			// The create screen gets the child, date and edit flag but not the screen mode.
			intent.putExtra("child.id", child.getId());
			intent.putExtra("NutritionMainActivity.date", selectedDate.getTime());
			intent.putExtra("mommychi.nutrition.edit_mode", editMode);
			startActivity(intent);
			Transition.goForward(this);
			
		} else if (v.equals(searchButton)) {
			if (itemSelected == null) {
				Toast.makeText(this, getString(R.string.nutrition_empty_field_search_food), Toast.LENGTH_SHORT).show();
			} else {
				
				Intent intent = new Intent(this, NutritionFoodAddActivity.class);
				intent.putExtra(EXTRA_NUTRI_INFO_ID, itemSelected.id);
				// Type 0 when idMom is negative, otherwise 1, the same rule the suggestion click
				// uses.
				intent.putExtra(EXTRA_NUTRI_INFO_TYPE, itemSelected.idMom < 0 ? 0 : 1);
				intent.putExtra("child.id", child.getId());
				intent.putExtra("mommychi.nutrition.screen_mode", mode);
				intent.putExtra("NutritionMainActivity.date", selectedDate.getTime());
				intent.putExtra("mommychi.nutrition.edit_mode", editMode);
				startActivity(intent);
				Transition.goForward(this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks come either from listView or from the autocomplete dropdown. Anything not from
		// listView is treated as a suggestion.
		if (parent.equals(listView)) {
			UD_FoodRecent recent = list.get(position);
			NutrisiInfo nutrisiInfo = null;
			
			// An idFood of 0 marks a mom-created food whose id is in idFoodUser; any other value
			// points to DM_NutrisiInfo. The id forwarded comes from the NutrisiInfo built from
			// that row.
			if (recent.idFood != 0) {
				nutrisiInfo = new NutrisiInfo(DM_NutrisiInfo.getNutrisiInfo((int) recent.idFood));				
			} else {
				nutrisiInfo = new NutrisiInfo(UD_MomNutrisiInfo.getNutrisiInfo((int) recent.idFoodUser));
			}

			Intent intent = new Intent(this, NutritionFoodAddActivity.class);
			intent.putExtra(EXTRA_NUTRI_INFO_ID, nutrisiInfo.id);
			intent.putExtra(EXTRA_NUTRI_INFO_TYPE, recent.idFood == 0 ? 1 : 0);
			intent.putExtra("child.id", child.getId());
			intent.putExtra("mommychi.nutrition.screen_mode", mode);
			intent.putExtra("NutritionMainActivity.date", selectedDate.getTime());
			intent.putExtra("mommychi.nutrition.edit_mode", editMode);
			startActivity(intent);
			Transition.goForward(this);
			
		} else {
			// The position indexes the adapter's current rows, the last published filter result.
			itemSelected = autocompleteAdapter.getSuggestionItem(position);
			Intent intent;
			// Non-negative ids are real foods. A negative id is the create row, which opens
			// NutritionFoodCreateActivity without a food id or mode.
			if (itemSelected.id >= 0) {
				intent = new Intent(this, NutritionFoodAddActivity.class);
				intent.putExtra(EXTRA_NUTRI_INFO_ID, itemSelected.id);
				intent.putExtra("mommychi.nutrition.screen_mode", mode);
				intent.putExtra(EXTRA_NUTRI_INFO_TYPE, itemSelected.idMom < 0 ? 0 : 1);
				Log.d("NutritionFoodChooseActivity", "itemSelected = " + itemSelected.name);
				
			} else {
				intent = new Intent(this, NutritionFoodCreateActivity.class);				
			}
			intent.putExtra("child.id", child.getId());
			intent.putExtra("NutritionMainActivity.date", selectedDate.getTime());
			intent.putExtra("mommychi.nutrition.edit_mode", editMode);
			startActivity(intent);
			Transition.goForward(this);
		}	
	}

	/**
	 * Asks the server for recent foods changed since the time stored in LogLastUpdateUser under
	 * key 6 for this child. The language is fixed to "id".
	 */
	private void updateFoodRecent() {
		Log.d("NutritionFoodChooseActivity", "Refreshing recent food from server");
		String since = LogLastUpdateUser.getLastUpdate(6, child.getId());
		Log.d("NutritionFoodChooseActivity", "since = " + since);
		String lang = "id";
		
		new GetFoodRecent(child.getId(), SessionLib.getAppToken(this), since, lang, new MommychiRequest.Handler<ListFoodRecent>(this) {

			@Override
			public void onSuccess(ListFoodRecent result) {
				try {
					Log.d("NutritionFoodChooseActivity", "since update = " + result.lastUpdated);
					// All row saves and the new timestamp share one ActiveAndroid transaction. If
					// any save throws, setTransactionSuccessful is skipped and endTransaction
					// rolls everything back, so the old since value stays and the next call asks
					// again.
					ActiveAndroid.beginTransaction();
					// This local list shadows the field. The finally block is outside its scope,
					// so there list means the activity's field again.
					ArrayList<UD_FoodRecent> list = result.list;
					for (UD_FoodRecent nutrisiInfo : list) {
						nutrisiInfo.save();
						UD_FoodRecent.checkTemporaryExist(nutrisiInfo);
					}
					
					// Storing result.lastUpdated makes the next request fetch only changes made
					// after this one.
					LogLastUpdateUser log = new LogLastUpdateUser(6, child.getId(), result.lastUpdated);
					log.save();
					
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
					// The field is cleared and refilled in place because adapter holds this same
					// object. This rebuild runs even when saving failed.
					list.clear();
					
					if (mode == 0) {
						list.addAll(UD_FoodRecent.getTemporaryData(child.getId()));
						
						for (UD_FoodRecent r : UD_FoodRecent.getRecentFood(child.getId())) {
							if (KONST_SUSU.contains(r.idServer)) {
								list.add(r);
							}
						}
					} else {
						list.addAll(UD_FoodRecent.getTemporaryData(child.getId()));
						List<UD_FoodRecent> recent = UD_FoodRecent.getRecentFood(child.getId());
						for (UD_FoodRecent r : recent) {
							list.add(r);
						}
					}
					
					adapter.notifyDataSetChanged();
					Log.d("NutritionFoodChooseActivity", "updateFoodRecent finish");
				}
			}

			@Override
			public void onFailure(String message) {
				// On failure only a log line is written. The list keeps the locally loaded rows
				// and the since timestamp is unchanged.
				Log.d("NutritionFoodChooseActivity", "updateFoodRecent = " + message);
			}
			
		}).send();
	}
	
	
	/**
	 * Autocomplete adapter over the food catalogue. ArrayAdapter uses items as its backing list,
	 * so clear and add in publishResults rewrite listNutrisiInfo itself. itemsAll is a clone taken
	 * at construction, so filtering always searches the full catalogue, and suggestions is a
	 * scratch list reused by every filter pass.
	 */
	public class DMFoodAdapter extends ArrayAdapter<Nutrisi> {
	    private ArrayList<Nutrisi> items;
	    private ArrayList<Nutrisi> itemsAll;
	    private ArrayList<Nutrisi> suggestions;

	    @SuppressWarnings("unchecked")
	    public DMFoodAdapter(Context context, ArrayList<Nutrisi> items) {
	        super(context, 0, items);
	        this.items = items;
	        this.itemsAll = (ArrayList<Nutrisi>) items.clone();
	        this.suggestions = new ArrayList<Nutrisi>();
	    }

	    /**
	     * Returns the row at position among the currently published suggestions, because after
	     * filtering the backing list holds only those rows.
	     */
	    public Nutrisi getSuggestionItem(int position) {
	    	return getItem(position);
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.list_item_nutrition_autocomplete, null);
	        }
	        
	        // Reads the backing list, which after a filter pass holds the suggestion rows.
	        Nutrisi food = items.get(position);
	        if (food != null) {
	        	TextView textName = (TextView) v.findViewById(R.id.label_name);
	        	TextView textInfo = (TextView) v.findViewById(R.id.label_info);
	        	View add = v.findViewById(R.id.button_add);
	            
	        	textName.setText(food.name);
	        	Font.applyTitleFont(textName, getAssets());
	        	textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_label));
	        	
	        	// Real foods show energy per unit and hide the add button. Negative-id rows show
	        	// the add button and only the satuan text.
	        	if (food.id >= 0) {
	        		add.setVisibility(View.GONE);
	        		textInfo.setText(food.energi + " kalori / " + food.satuan);
	        	} else {
	        		add.setVisibility(View.VISIBLE);
	        		textInfo.setText(food.satuan);	        		
	        	}
	        	
	        	Font.applyFormStyle(textInfo, getAssets());
	        }

	        return v;
	    }

	    Filter nameFilter = new Filter() {
	        @Override
	        public String convertResultToString(Object resultValue) {
	           // Choosing a real food writes its name into the search box; the create row writes
	           // an empty string.
	           return ((Nutrisi)(resultValue)).id >= 0 ? ((Nutrisi)(resultValue)).name : "";
	        }

	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	            FilterResults results = null;
	            
	        	if (constraint != null) {
		            suggestions.clear();
		            for (Nutrisi food : itemsAll) {
		            	String filter = food.tag;
		                if (filter.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
		                	// A food listed under two matching tags is kept once, because the
		                	// second entry has the same id and is skipped.
		                	boolean exist = false;
		                	for (Nutrisi n : suggestions) {
		                		if (n.id == food.id) {
		                			exist = true;
		                		}
		                	}
		                	if (!exist) {
		                		// food.id is cast to int so that it boxes to an Integer; a boxed
		                		// Long would never equal the Integer values in KONST_SUSU.
		                		if (mode == 0) {
			                		if (KONST_SUSU.contains((int)food.id)) {
			                    		suggestions.add(food);	                			
			                		}
			                	} else {	                			
			                		suggestions.add(food);
			                	}
		                	}
		                }
		            }
		        	
		        	// empty entry that leads to creating a new food
		        	if (suggestions.size() == 0) {
		        		if (mode != 0) {	        			
		        			suggestions.add(new Nutrisi());
		        		}
		        	}
		        	
		            results = new FilterResults();
		            // A clone is published so the next pass clearing suggestions cannot alter rows
		            // already handed to publishResults.
		            results.values = suggestions.clone();
		            results.count = suggestions.size();
			        
	        	} else {
	        		// A null constraint yields empty results with count 0, which publishResults
	        		// ignores.
	        		results = new FilterResults();
	        	}
	            return results;
	        }

	        @Override
	        @SuppressWarnings("unchecked")
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            ArrayList<Nutrisi> filteredList = (ArrayList<Nutrisi>) results.values;
	            // Only non-empty results replace the rows. When a pass yields zero rows, the
	            // previous rows stay in the adapter.
	            if(results != null && results.count > 0) {
	                clear();
	                for (Nutrisi f : filteredList) {
	                    add(f);
	                }
	                notifyDataSetChanged();
	            }
	        }
	    };

	    @Override
	    public Filter getFilter() {
	        return nameFilter;
	    }
	}
	
	//--------------------------------------------------------------------------------
	// NutritionFoodChooseActivity.NutritionFoodAdapter
	//--------------------------------------------------------------------------------
	protected class NutritionFoodAdapter extends BaseAdapter {
		
		private Context context;
		/**
		 * Same object as the activity's list field, so refills of that field appear after
		 * notifyDataSetChanged.
		 */
		private List<UD_FoodRecent> food;
		
		//--------------------------------------------------------------------------------
		// NutritionFoodChooseActivity.NutritionFoodAdapter - Constructor
		//--------------------------------------------------------------------------------
		public NutritionFoodAdapter(Context context, List<UD_FoodRecent> food) {
			this.context = context;
			this.food = food;
		}
		
		//--------------------------------------------------------------------------------
		// NutritionFoodChooseActivity.NutritionFoodAdapter - Base Methods
		//--------------------------------------------------------------------------------
		@Override
		public int getCount() {
			return food.size();
		}

		@Override
		public UD_FoodRecent getItem(int pos) {
			return food.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Uses the stored row's own getId as the item id, not the position.
			return food.get(pos).getId();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View view, ViewGroup container) {
			Holder holder;
			// A new row gets a Holder stored as the view's tag, and recycled rows reuse it, so the
			// font and size are set once per inflated view.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_nutrition_food_choose, null);
				holder = new Holder(context,view);
				view.setTag(holder);
			} else
				holder = (Holder) view.getTag();

			UD_FoodRecent menu = getItem(pos);
			// Each bind looks the name up in the database: a non-zero idFood reads DM_NutrisiInfo,
			// otherwise UD_MomNutrisiInfo is read by idFoodUser.
			if (menu.idFood != 0) {
				DM_NutrisiInfo nutrisiInfo = DM_NutrisiInfo.getNutrisiInfo((int) menu.idFood);
				holder.setTitle(nutrisiInfo.name);
				
			} else {
				UD_MomNutrisiInfo nutrisiInfo = UD_MomNutrisiInfo.getNutrisiInfo((int) menu.idFoodUser);
				holder.setTitle(nutrisiInfo.name);
			}

			return view;
		}

		//--------------------------------------------------------------------------------
		// NutritionFoodChooseActivity.NutritionFoodAdapter.Holder
		//--------------------------------------------------------------------------------
		protected class Holder {
			
			protected TextView itemTitleTextView;
			protected TextView itemDateTextView;

			protected Holder(Context context, View view) {
				itemTitleTextView = (TextView) view.findViewById(R.id.itemTitleTextView);
				// Font and pixel size are applied here once, because setTitle only changes the
				// text.
				Font.applyTitleFont(itemTitleTextView, getAssets());
				itemTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.kalnut_font_tab));
			}

			protected void setTitle(String name) {
				itemTitleTextView.setText(name);
			}

			protected String getTitle() {
				return itemTitleTextView.getText().toString();
			}
		}
		
	}

	
}
